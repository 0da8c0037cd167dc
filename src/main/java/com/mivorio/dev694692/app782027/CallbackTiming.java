/*
 * InterstitialHelper returns RUN_ON_CLOSED_OR_FAILED from getCallbackTiming.
 */
package com.mivorio.dev694692.app782027;

/**
 * When InterstitialHelperBase runs the caller's action around an interstitial.
 */
public enum CallbackTiming {
    RUN_BEFORE_SHOWING,
    RUN_AFTER_SHOWING,
    RUN_ON_CLOSED,
    RUN_ON_CLOSED_OR_FAILED
}
