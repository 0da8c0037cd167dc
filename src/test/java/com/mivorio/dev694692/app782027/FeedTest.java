/*
 * Robolectric tests of the feed path end to end. Activities start YouTubeService, HostRun runs the
 * started services, and YouTubeFetcher reads from a YouTubeStandIn serving a per-test copy of a
 * TSV file. Results are checked in the RecyclerView or through YouTubeFeedProvider. Tests edit the
 * copy, the channel rows or the origin to force removals, stale feeds and failures.
 */
package com.mivorio.dev694692.app782027;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import youtubestub.YouTubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * This host appears in every feed URL but is replaced by the youtube.origin rewrite, so only
     * the path and query reach YouTubeStandIn.
     */
    private static final String API = "https://www.googleapis.com/youtube/v3/";
    private static final List<String> MAIN_UPLOADS = List.of("Weekly update", "Behind the scenes at the studio",
            "Tutorial: advanced tips", "Tutorial: getting started");
    private final Application app = RuntimeEnvironment.getApplication();
    private Path data;
    private YouTubeStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // Each test edits its own temporary copy, so changes never reach the checked-in file or
        // the next test.
        data = Files.createTempFile("youtube", ".tsv");
        Files.copy(Paths.get("stubs/youtube/data.tsv"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        standIn = new YouTubeStandIn(0, data);
        System.setProperty("youtube.origin", standIn.origin());
    }

    @After
    public void stopStandIn() throws Exception {
        standIn.close();
        // The property is left pointing at another local origin rather than cleared. A cleared
        // property would send later requests to the real API host unchanged.
        System.setProperty("youtube.origin", "http://127.0.0.1:9");
        Files.delete(data);
    }

    private static List<String> titles(YouTubeActivityBase activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        // Reads only attached child views, so the result is what is laid out, not every adapter
        // row.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Waits for the expected rows (the loader queries again on its own thread), then checks them. */
    private static void assertTitles(List<String> expected, YouTubeActivityBase activity) throws InterruptedException {
        // If the titles still differ after idling, the assertion reports the actual list.
        HostRun.idleUntil(() -> expected.equals(titles(activity)));
        assertEquals(expected, titles(activity));
    }

    private void runService(String feedUrl) {
        // Channel id 7 tags every stored entry, and eachFeedKindStoresItsVideos selects rows by
        // it.
        Intent intent = new Intent(app, YouTubeService.class).putExtra("URL", feedUrl).putExtra("CHANNEL_ID", 7L);
        Robolectric.buildIntentService(YouTubeService.class, intent).create().handleIntent();
        // Idles the main looper so toasts posted by the service show before the checks run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void screenListsItsFeedNewestFirstAndATapOpensTheVideo() throws Exception {
        Youtube168955 activity = Robolectric.buildActivity(Youtube168955.class).setup().get();
        // Opening the screen starts exactly one fetch for its feed.
        assertEquals(1, HostRun.runStartedServices());
        assertTitles(MAIN_UPLOADS, activity);

        RecyclerView list = activity.findViewById(R.id.list);
        ImageView thumb = list.getChildAt(0).findViewById(R.id.thumb);
        HostRun.idleUntil(() -> thumb.getDrawable() != null);
        // The first row must hold a decoded bitmap 320 pixels wide, not an empty view.
        assertEquals(320, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        list.getChildAt(0).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        // A tap opens a vnd.youtube: URI holding the row's video id, main0004 for the top row.
        assertEquals(Uri.parse("vnd.youtube:main0004"), video.getData());
    }

    @Test
    public void reopeningWithinFiveMinutesFetchesNothingButAStaleFeedRefreshes() throws Exception {
        Robolectric.buildActivity(Youtube168956.class).setup();
        // The first open fetches and an immediate second open starts nothing. Backdating
        // last_update on every channel row makes the third open fetch again.
        assertEquals(1, HostRun.runStartedServices());
        Robolectric.buildActivity(Youtube168956.class).setup();
        assertEquals(0, HostRun.runStartedServices());

        ContentValues values = new ContentValues();
        values.put("last_update", "2020-01-01T00:00:00.000Z");
        app.getContentResolver().update(YouTubeContract.ChannelContract.CONTENT_URI, values, null, null);
        Robolectric.buildActivity(Youtube168956.class).setup();
        assertEquals(1, HostRun.runStartedServices());
    }

    @Test
    public void refreshFetchesAtOnceWithTheSpinnerAndDropsRemovedVideos() throws Exception {
        Youtube168955 activity = Robolectric.buildActivity(Youtube168955.class).setup().get();
        HostRun.runStartedServices();
        assertTitles(MAIN_UPLOADS, activity);
        List<String> lines = new ArrayList<>(Files.readAllLines(data));
        // Deleting main0004's lines removes that video from the next response, so the refresh must
        // drop it.
        lines.removeIf(line -> line.contains("main0004"));
        Files.write(data, lines);

        List<Boolean> spinner = new ArrayList<>();
        MenuItem refresh = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
        refresh.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return spinner.add(true);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return spinner.add(false);
            }
        });
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(1, HostRun.runStartedServices());
        // Expand, then collapse: the spinner showed during the fetch and was gone after it.
        assertEquals(List.of(true, false), spinner);
        // The top title is gone and the other three keep their order.
        assertTitles(MAIN_UPLOADS.subList(1, 4), activity);

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertEquals(1, HostRun.runStartedServices());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aFailedRefreshKeepsTheStoredVideos() throws Exception {
        Youtube168955 activity = Robolectric.buildActivity(Youtube168955.class).setup().get();
        HostRun.runStartedServices();
        assertTitles(MAIN_UPLOADS, activity);
        // With the origin moved and no active network, the refresh fails.
        System.setProperty("youtube.origin", "http://127.0.0.1:9");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(1, HostRun.runStartedServices());
        // A fresh activity still lists all four titles, so the failed fetch deleted nothing.
        assertTitles(MAIN_UPLOADS, Robolectric.buildActivity(Youtube168955.class).setup().get());
    }

    @Test
    public void aScreenKeepsItsOwnFeedWhenAnotherWasOnTop() {
        ActivityController<Youtube168955> first = Robolectric.buildActivity(Youtube168955.class).setup();
        HostRun.runStartedServices();
        // The first screen is paused under the second, and only its own channel row, matched by
        // link, is made stale.
        first.pause();
        Robolectric.buildActivity(Youtube168956.class).setup();
        HostRun.runStartedServices();
        ContentValues stale = new ContentValues();
        stale.put("last_update", "");
        app.getContentResolver().update(YouTubeContract.ChannelContract.CONTENT_URI, stale, "link = ?",
                new String[] { app.getString(R.string.Youtube168955_youtube_feed_url) });
        first.resume();
        // On resume the first screen starts the service for its own URL, not for the feed of the
        // screen that was on top.
        assertEquals(app.getString(R.string.Youtube168955_youtube_feed_url),
                shadowOf(app).getNextStartedService().getStringExtra("URL"));
    }

    @Test
    public void theServiceEndsItsWorkerThreadWhenItStops() throws Exception {
        IntentServiceController<YouTubeService> service = Robolectric.buildIntentService(YouTubeService.class,
                new Intent(app, YouTubeService.class)).create();
        // The worker thread is found through IntentService's private mServiceLooper field.
        Thread worker = ((android.os.Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).getThread();
        service.destroy();
        // Waits up to 5 s for the thread to end after destroy.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void laterScreensShowTheSpinnerWhileFetchingAndHideItAfter() throws Exception {
        Youtube168962 activity = Robolectric.buildActivity(Youtube168962.class).setup().get();
        HostRun.runStartedServices();
        // Waits for the first fetch to fill the list, then marks every channel stale with an empty
        // last_update.
        HostRun.idleUntil(() -> !titles(activity).isEmpty());
        ContentValues stale = new ContentValues();
        stale.put("last_update", "");
        app.getContentResolver().update(YouTubeContract.ChannelContract.CONTENT_URI, stale, null, null);
        // On a stale feed, refreshFeed(false) must show the swipe indicator at once and clear it
        // once the service has run.
        activity.refreshFeed(false);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        assertTrue(swipe.isRefreshing());
        HostRun.runStartedServices();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void eachFeedKindStoresItsVideos() {
        // maxResults=2 stores only two playlist videos, and the search adds its results.
        // Everything is stored under channel 7.
        runService(API + "playlistItems?part=snippet&playlistId=PLmivorioEvents&maxResults=2&key=k");
        runService(API + "search?part=snippet&channelId=UCmivorioMusic&q=acoustic&type=video&order=date&maxResults=25&key=k");
        ContentResolver resolver = app.getContentResolver();
        List<String> videos = new ArrayList<>();
        try (Cursor c = resolver.query(YouTubeContract.EntryContract.CONTENT_URI, new String[] { "video_id", "thumb" },
                "channel_id = 7", null, null)) {
            while (c.moveToNext()) {
                videos.add(c.getString(0));
                // Every stored thumbnail is the medium size, whose URL ends in /vi/(video
                // id)/mqdefault.jpg.
                assertTrue(c.getString(1).endsWith("/vi/" + c.getString(0) + "/mqdefault.jpg"));
            }
        }
        // The query passes no sort order, so this is the provider's default entry order.
        assertEquals(List.of("musi0003", "evnt0003", "evnt0002", "musi0001"), videos);
    }

    @Test
    public void failuresShowTheirToast() {
        // A videos feed gives code 51, a playlist request without key gives 403, and a channel
        // without items gives ERROR_NO_UPLOADS.
        runService(API + "videos?part=snippet&id=x&key=k");
        assertEquals(app.getString(R.string.youtube_feed_error, 51), ShadowToast.getTextOfLatestToast());

        runService(API + "playlistItems?part=snippet&playlistId=PLmivorioNews");
        assertEquals(app.getString(R.string.youtube_feed_error, 403), ShadowToast.getTextOfLatestToast());

        runService(API + "channels?part=contentDetails&id=UCnobody&key=k");
        assertEquals(app.getString(R.string.youtube_feed_error, YouTubeFetcher.ERROR_NO_UPLOADS), ShadowToast.getTextOfLatestToast());

        System.setProperty("youtube.origin", "http://127.0.0.1:9");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        runService(API + "playlistItems?part=snippet&playlistId=PLmivorioNews&key=k");
        // With a failing origin and no active network, the no-connection text replaces the coded
        // error.
        assertEquals(app.getString(R.string.no_data_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void providerKeepsOneRowPerChannelAndVideo() {
        ContentResolver resolver = app.getContentResolver();
        ContentValues channel = new ContentValues();
        channel.put("title", "feed");
        channel.put("link", "feed");
        Uri first = resolver.insert(YouTubeContract.ChannelContract.CONTENT_URI, channel);
        // Inserting the same link twice returns the first row's URI instead of adding a row.
        assertEquals(first, resolver.insert(YouTubeContract.ChannelContract.CONTENT_URI, channel));

        ContentValues entry = new ContentValues();
        entry.put("channel_id", 3L);
        entry.put("video_id", "v1");
        entry.put("title", "old");
        Uri row = resolver.insert(YouTubeContract.EntryContract.CONTENT_URI, entry);
        entry.put("title", "new");
        // A repeated channel and video pair updates the title in place and keeps the same row URI.
        assertEquals(row, resolver.insert(YouTubeContract.EntryContract.CONTENT_URI, entry));
        try (Cursor c = resolver.query(row, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("new", c.getString(c.getColumnIndexOrThrow("title")));
        }
        assertNull(DateUtils.parseDate("yesterday"));
    }

    @Test
    public void providerStartKeepsTheNewest100OfAChannelOver200() {
        ContentResolver resolver = app.getContentResolver();
        ContentValues channel = new ContentValues();
        channel.put("link", "busy");
        long channelId = android.content.ContentUris.parseId(resolver.insert(YouTubeContract.ChannelContract.CONTENT_URI, channel));
        // 201 entries put the channel over 200. Pubdate seconds 000 to 200 make v200 the newest
        // and v0 the oldest.
        for (int i = 0; i < 201; i++) {
            ContentValues entry = new ContentValues();
            entry.put("channel_id", channelId);
            entry.put("video_id", "v" + i);
            entry.put("pubdate", String.format("2026-01-01T00:00:%03d", i));
            resolver.insert(YouTubeContract.EntryContract.CONTENT_URI, entry);
        }
        // Creating the provider runs its start-up trim.
        Robolectric.buildContentProvider(YouTubeFeedProvider.class).create();
        try (Cursor c = resolver.query(YouTubeContract.EntryContract.CONTENT_URI, new String[] { "video_id" },
                "channel_id = ?", new String[] { Long.toString(channelId) }, null)) {
            assertEquals(100, c.getCount());
            c.moveToLast();
            // v101 is the oldest of the 100 kept, and it comes last, so the rows run newest first.
            assertEquals("v101", c.getString(0));
        }
    }
}
