/*
 * Holds an empty public class with no fields or methods.
 */
package com.beldalia.hitchkey.utility;

public class Placeholder {}
