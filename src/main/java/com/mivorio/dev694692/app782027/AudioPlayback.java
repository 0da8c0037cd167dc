/*
 * A holder with no members of its own beyond the nested PlaybackState enum.
 */
package com.mivorio.dev694692.app782027;

/**
 * The states that the audio service broadcasts.
 */
public final class AudioPlayback {
    public enum PlaybackState {
        Playing,
        Paused,
        Stopped
    }
}
