/*
 * Holds the one AudioRecorderPlayer that MainActivity.onCreate creates, in a static field.
 */
package com.pritetix.dancingcactus;

public class AppState {
    public static AudioRecorderPlayer recorder;
}
