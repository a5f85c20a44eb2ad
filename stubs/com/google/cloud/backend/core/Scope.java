/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: query scope. */
package com.google.cloud.backend.core;

public enum Scope {
	PAST
}
