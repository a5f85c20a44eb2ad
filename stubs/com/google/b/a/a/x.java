/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: filter operator. */
package com.google.b.a.a;

public enum x {
	EQ
}
