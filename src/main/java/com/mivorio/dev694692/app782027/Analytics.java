/*
 * A two-stage buffer of event data shared by all callers. addEventParameter and addEventAttribute
 * fill the pending maps, commitEventParameters merges them into the committed maps that logEvent
 * prints, and resetEvent clears all four. Every method locks on the class, so each call is atomic,
 * but a sequence of add, commit, log and reset calls from two threads can interleave.
 */
package com.mivorio.dev694692.app782027;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gathers an event's parameters and attributes, commits them, then logs the event with its name.
 * The analytics service is not rebuilt: logEvent writes the event to the Android log.
 */
public final class Analytics {
    static final String TAG = "Analytics";
    /**
     * LinkedHashMap keeps insertion order, so the log lists keys in the order they were first
     * added. A repeated key keeps its first position and takes the last value.
     */
    private static final Map<String, String> parameters = new LinkedHashMap<>();
    private static final Map<String, String> attributes = new LinkedHashMap<>();
    private static final Map<String, String> committedParameters = new LinkedHashMap<>();
    private static final Map<String, String> committedAttributes = new LinkedHashMap<>();

    private Analytics() {
    }

    public static synchronized void addEventParameter(String key, String value) {
        parameters.put(key, value);
    }

    public static synchronized void addEventAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /**
     * Moves what was gathered into the event that logEvent writes.
     */
    public static synchronized void commitEventParameters() {
        // putAll merges rather than replaces: keys committed earlier stay until resetEvent, so
        // committing Title twice logs only the second value.
        committedParameters.putAll(parameters);
        committedAttributes.putAll(attributes);
        parameters.clear();
        attributes.clear();
    }

    public static synchronized void logEvent(String name) {
        Log.i(TAG, name + " parameters=" + committedParameters + " attributes=" + committedAttributes);
    }

    public static synchronized void resetEvent() {
        parameters.clear();
        attributes.clear();
        committedParameters.clear();
        committedAttributes.clear();
    }
}
