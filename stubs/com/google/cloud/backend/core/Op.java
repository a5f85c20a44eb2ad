/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: filter operator. */
package com.google.cloud.backend.core;

/**
 * Only EQ exists here; the real Op also has ordering and other comparison operators.
 */
public enum Op {
	EQ
}
