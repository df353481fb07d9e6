/*
 * Holds one static string, null until something assigns it.
 */
package com.renrerix.app.utilities;

public class Constant {

    public static String IS_PLAYING;
}
