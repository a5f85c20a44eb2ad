/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: query scope. */
package com.google.b.a.a;

public enum v {
	PAST
}
