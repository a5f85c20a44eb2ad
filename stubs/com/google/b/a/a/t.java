/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: query. */
package com.google.b.a.a;

/**
 * A query of one kind; with no filter it matches every entity of the kind.
 */
public class t {
	final String kind;
	w filter;

	public t(String kind) {
		this.kind = kind;
	}

	public void a(w filter) {
		this.filter = filter;
	}
}
