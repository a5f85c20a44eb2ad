/*
 * Callback interface that receives one string result, e.g. NoOpStringListener.
 */
package com.beldalia.hitchkey;

public interface StringListener {
	void onResult(String result);
}
