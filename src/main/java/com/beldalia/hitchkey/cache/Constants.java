/*
 * Holds shared, reassignable static strings: a message key, a false literal and three
 * placeholders.
 */
package com.beldalia.hitchkey.cache;

public class Constants {
	public static String MESSAGE_KEY = "message";
	public static String FALSE_VALUE = "false";
	public static String placeholderOne = "";
	public static String placeholderTwo = "";
	public static String placeholderThree = "";
}
