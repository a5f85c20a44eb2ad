/*
 * A type that supplies a text label through getLabel.
 */
package com.beldalia.hitchkey;

public interface Titled {

	String getLabel();
}
