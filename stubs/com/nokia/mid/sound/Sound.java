/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves. The speaker is a device: this
 * one makes no sound. It only keeps its state: playing from play() until stop().
 */
package com.nokia.mid.sound;

public class Sound {

    public Sound(byte data[], int type) {
        state = SOUND_STOPPED;
    }

    public void play(int loops) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    private int state;
}
