/*
 * Fetches YouTube Data API JSON with OkHttp and inserts one entry row per video through a
 * ContentResolver, tagged with the caller's channel id. A channels response is read only for its
 * uploads playlist id, and a second request then reads that playlist. Every failure calls
 * setError, which formats errorMessage, and the fetch returns false. errorMessage is never cleared
 * here, so it holds the latest failure only.
 */
package com.mivorio.dev694692.app782027;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads a YouTube Data API v3 feed (channels, playlistItems or search) and stores one entry per
 * video for the channel row.
 */
public class YouTubeFetcher {
    /** The HTTP status, when the API answered with an error. Below 100, the fetcher's own: */
    static final int ERROR_NETWORK = 52;
    static final int ERROR_UNREADABLE = 53;
    static final int ERROR_NO_UPLOADS = 54;

    private final Context context;
    public final OkHttpClient client;
    public String errorMessage = "";

    public YouTubeFetcher(Context context) {
        this.context = context;
        // Timeouts of 15 s to connect and 30 s to read bound each call.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public void setError(int code) {
        // Each call replaces the last message. The code is either an HTTP status or one of the
        // constants above.
        errorMessage = context.getString(R.string.youtube_feed_error, code);
    }

    /**
     * A channels feed lists the channel's uploads playlist through playlistItems.
     */
    public boolean fetchChannels(Uri uri, long channelId, ContentResolver resolver) {
        JSONObject response = get(uri);
        if (response == null) {
            return false;
        }
        String uploads;
        try {
            // Only the first item is read. An empty or missing items array, or a missing uploads
            // id, throws and gives ERROR_NO_UPLOADS.
            uploads = response.getJSONArray("items").getJSONObject(0).getJSONObject("contentDetails")
                    .getJSONObject("relatedPlaylists").getString("uploads");
        } catch (JSONException e) {
            setError(ERROR_NO_UPLOADS);
            return false;
        }
        String path = uri.getPath();
        // Example: …/youtube/v3/channels?part=contentDetails&id=X&key=k becomes
        // …/youtube/v3/playlistItems?part=snippet&playlistId=(uploads id)&maxResults=25&key=k.
        // Only the last path segment changes, and key is the only parameter carried over.
        Uri playlistUri = uri.buildUpon()
                .path(path.substring(0, path.lastIndexOf('/') + 1) + "playlistItems")
                .clearQuery()
                .appendQueryParameter("part", "snippet")
                .appendQueryParameter("playlistId", uploads)
                .appendQueryParameter("maxResults", "25")
                .appendQueryParameter("key", uri.getQueryParameter("key"))
                .build();
        return fetchPlaylistItems(playlistUri, channelId, resolver);
    }

    public boolean fetchPlaylistItems(Uri uri, long channelId, ContentResolver resolver) {
        // get returns null after it sets the error, and insertEntries turns that null into false.
        return insertEntries(get(uri), false, channelId, resolver);
    }

    public boolean fetchSearch(Uri uri, long channelId, ContentResolver resolver) {
        return insertEntries(get(uri), true, channelId, resolver);
    }

    /**
     * Search items carry the video id in id.videoId; playlist items in snippet.resourceId.videoId.
     */
    private boolean insertEntries(JSONObject response, boolean search, long channelId, ContentResolver resolver) {
        if (response == null) {
            return false;
        }
        try {
            JSONArray items = response.getJSONArray("items");
            // Rows are inserted as each item is parsed. A JSONException partway through keeps the
            // earlier rows but still returns false.
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject snippet = item.getJSONObject("snippet");
                JSONObject ids = search ? item.getJSONObject("id") : snippet.getJSONObject("resourceId");
                ContentValues values = new ContentValues();
                values.put("channel_id", channelId);
                // optString stores an empty string for a missing title, description or date. A
                // missing videoId throws instead.
                values.put("title", snippet.optString("title"));
                values.put("video_id", ids.getString("videoId"));
                values.put("description", snippet.optString("description"));
                values.put("pubdate", snippet.optString("publishedAt"));
                values.put("thumb", thumbnail(snippet.optJSONObject("thumbnails")));
                resolver.insert(YouTubeContract.EntryContract.CONTENT_URI, values);
            }
            return true;
        } catch (JSONException e) {
            setError(ERROR_UNREADABLE);
            return false;
        }
    }

    private static String thumbnail(JSONObject thumbnails) {
        if (thumbnails != null) {
            // Preference order is medium, then high, then default. With no thumbnails object, or
            // none of these sizes, the result is an empty string.
            for (String size : new String[] { "medium", "high", "default" }) {
                JSONObject thumbnail = thumbnails.optJSONObject(size);
                if (thumbnail != null) {
                    return thumbnail.optString("url");
                }
            }
        }
        return "";
    }

    /**
     * The response's JSON, or null after setError.
     */
    private JSONObject get(Uri uri) {
        Request request = new Request.Builder().url(NetworkUtils.withOrigin(uri.toString())).build();
        // try-with-resources closes the response, and its body with it, on every path.
        try (Response response = client.newCall(request).execute()) {
            // Any non-2xx status becomes the error code as it is, for example 403.
            if (!response.isSuccessful()) {
                setError(response.code());
                return null;
            }
            // A body that is not a JSON object gives ERROR_UNREADABLE.
            return new JSONObject(response.body().string());
        } catch (IOException e) {
            setError(ERROR_NETWORK);
            return null;
        } catch (JSONException e) {
            setError(ERROR_UNREADABLE);
            return null;
        }
    }
}
