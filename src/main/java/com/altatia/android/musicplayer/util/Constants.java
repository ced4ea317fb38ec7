/*
 * Holds the application's package name as one shared string constant.
 */
package com.altatia.android.musicplayer.util;

public class Constants {
	public static final String PKG_NAME = "com.altatia.android.musicplayer";
}
