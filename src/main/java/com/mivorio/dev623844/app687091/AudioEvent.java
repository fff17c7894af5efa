/*
 * Names a single event type, Paused, in a class that cannot be instantiated.
 */
package com.mivorio.dev623844.app687091;

/**
 * The events that an audio player broadcasts. This app has no player.
 */
public final class AudioEvent {

    public enum Type {
        Paused
    }

    private AudioEvent() {
    }
}
