/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: query. */
package com.google.cloud.backend.core;

/**
 * A query of one kind; with no filter it matches every entity of the kind.
 */
public class CloudQuery {
	final String kind;
	Filter filter;

	public CloudQuery(String kind) {
		this.kind = kind;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}
}
