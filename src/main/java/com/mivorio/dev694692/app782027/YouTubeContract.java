/*
 * Holds the provider authority and the content URIs of the channel and entry tables. Both URIs are
 * built from that single authority.
 */
package com.mivorio.dev694692.app782027;

import android.net.Uri;

/**
 * The URIs of YouTubeFeedProvider's tables.
 */
public final class YouTubeContract {
    public static final String AUTHORITY = "com.mivorio.dev694692.app782027.provider.YouTubeFeed";

    private YouTubeContract() {
    }

    public static final class ChannelContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");
    }

    public static final class EntryContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/entries");
    }
}
