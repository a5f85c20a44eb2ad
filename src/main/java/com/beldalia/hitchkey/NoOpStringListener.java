/*
 * A StringListener that discards every result, for callers that need none.
 */
package com.beldalia.hitchkey;

class NoOpStringListener implements StringListener {
	@Override
	public void onResult(String result) {}
}
