/*
 * Names the broadcasts the player sends on starting and stopping.
 */
package com.renrerix.app.receiver;

public class Action {

    public static final String ACTION_PLAY = "com.renrerix.app.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.renrerix.app.ACTION_PAUSE";
}
