/*
 * Two helpers sit on one system property. withOrigin rebuilds a URL on the origin that
 * youtube.origin names. isReachable sends a HEAD request through withOrigin, and so does
 * YouTubeFetcher.get, so setting the property once moves every request. The two public static
 * flags are process-wide state that code outside this class sets and reads.
 */
package com.mivorio.dev694692.app782027;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network checks for the feed pipeline. The system property youtube.origin (as
 * http://127.0.0.1:8080) points its requests at another origin, keeping path and query.
 */
public final class NetworkUtils {
    /** Set by YouTubeService once it has checked the permission below. */
    public static boolean permissionChecked;
    /**
     * Nothing in this class reads or writes either flag.
     */
    public static boolean hasNetworkStatePermission;

    private NetworkUtils() {
    }

    /**
     * The URL with the origin that youtube.origin names, if it is set.
     */
    public static String withOrigin(String url) {
        String origin = System.getProperty("youtube.origin");
        // Unset and empty both return the URL unchanged, fragment included.
        if (origin == null || origin.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return origin + path + query;
    }

    /**
     * True when the URL answers an HTTP request within a few seconds, whatever the status.
     */
    public static boolean isReachable(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(withOrigin(url)).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("HEAD");
            // Any status counts as reachable, 404 and 500 included. getResponseCode gives -1 when
            // the reply is not valid HTTP, and that counts as not reachable.
            return connection.getResponseCode() > 0;
        } catch (IOException e) {
            // Malformed URLs, refused connections and 3000 ms timeouts all end here.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
