/*
 * AdHelper.loadContentAd branches on AdPosition, and showAd always passes BOTTOM.
 */
package com.mivorio.dev694692.app782027;

/**
 * Where a screen shows its content ad.
 */
public final class AdConfig {
    public enum AdPosition {
        /** No ad: the ad layout is hidden. */
        NONE,
        /** The ad network's banner fills the ad layout below the content. */
        BOTTOM
    }
}
