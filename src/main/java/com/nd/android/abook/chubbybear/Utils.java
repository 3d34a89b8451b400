/*
 * String helpers for blank checks and for the language part of an audio path.
 */
package com.nd.android.abook.chubbybear;

public class Utils {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * The folder of a language between "audio" and the file name: "en" gives "/en/".
	 */
	public static String getLanguage(String language) {
		// A null or blank language gives just "/", so the path has no language folder.
		return isEmpty(language) ? "/" : "/" + language + "/";
	}
}
