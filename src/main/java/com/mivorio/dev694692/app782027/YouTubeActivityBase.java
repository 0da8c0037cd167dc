/*
 * Base activity for a screen that lists the entries of one feed, backed by a content provider and
 * a background service. refreshFeed makes sure a channel row exists for the subclass's feed URL
 * and decides from its last_update column whether a fetch is due. If one is due, it registers a
 * receiver and starts YouTubeService. The receiver hides the refresh indicator and stamps
 * last_update when the service reports the feed done. A loader reads the channel's entries into
 * the recycler list, and onPause drops both receivers and stops the service until onResume
 * registers again and rechecks.
 */
package com.mivorio.dev694692.app782027;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

public abstract class YouTubeActivityBase
        extends MivorioRecyclerActivity
        implements LoaderManager.LoaderCallbacks {

    /**
     * A value of -1 means not yet read; onCreate fills it from ThemeHelper.
     */
    int themeIndex = -1;
    protected abstract String getFeedUrl();
    /**
     * Per instance, so each screen keeps its own feed while another is on top.
     */
    private String feedUrl;
    /**
     * Null until the options menu is built; while it is null, showRefreshing sets refreshPending
     * instead.
     */
    private MenuItem refreshMenuItem;
    /**
     * Non-null while a refresh is running, which makes refreshFeed return at once.
     */
    private YouTubeResponseReceiver responseReceiver;
    private YouTubeStartReceiver startReceiver;
    private boolean refreshPending;
    /**
     * Stays -1 until refreshFeed finds the channel row; the entry loader selects on it.
     */
    private long channelId = -1;

    protected abstract void onFeedLoading();
    protected abstract void clearItems();

    /**
     * Does nothing while a refresh is already running or when there is no feed URL. A forced call
     * skips the five-minute check and keeps the items already shown.
     */
    public final void refreshFeed(boolean bForceUpdate) {
        if (responseReceiver != null)
            return;
        if (feedUrl == null || feedUrl.equals(""))
            return;
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("title", feedUrl);
        values.put("link", feedUrl);
        // The channel row is inserted with the URL as both title and link, and the returned URI is
        // then queried and parsed for the channel id.
        Uri insertUri = resolver.insert(YouTubeContract.ChannelContract.CONTENT_URI, values);
        String lastUpdate = null;
        String currentTimestamp = DateUtils.currentTimestamp();
        boolean refreshNeeded = false;
        Cursor channelCursor = resolver.query(insertUri, null, null, null, null);
        // An absent or empty cursor leaves refreshNeeded false and channelId unchanged.
        if (channelCursor != null && channelCursor.moveToFirst()) {
            channelId = ContentUris.parseId(insertUri);
            if (bForceUpdate) {
                refreshNeeded = true;
            }
            else {
                lastUpdate = channelCursor.getString(channelCursor.getColumnIndexOrThrow("last_update"));
                // An empty or unparsable last_update counts as never updated.
                if (lastUpdate == null || lastUpdate.equals(""))
                    refreshNeeded = true;
                else {
                    Date lastUpdateDate = DateUtils.parseDate(lastUpdate);
                    if (lastUpdateDate == null) {
                        refreshNeeded = true;
                    }
                    else {
                        Calendar lastUpdateCal = Calendar.getInstance();
                        lastUpdateCal.setTime(lastUpdateDate);
                        // Only check every 5 minutes
                        lastUpdateCal.add(Calendar.MINUTE, 5);
                        // With a last update at 10:00 the minimum is 10:05. At 10:04 the compare
                        // is positive and nothing is fetched; at 10:06 it is negative and a
                        // refresh starts.
                        Date minimumUpdateDate = lastUpdateCal.getTime();  // datetime + 5 mins
                        Date currentDate = DateUtils.parseDate(currentTimestamp);
                        // Starting at -1 means that a failed parse of either date triggers a
                        // refresh.
                        int dateCompare = -1;
                        if (minimumUpdateDate != null && currentDate != null)
                            dateCompare = minimumUpdateDate.compareTo(currentDate);
                        if (dateCompare < 0)
                            refreshNeeded = true;
                    }
                }
            }
            channelCursor.close();
        }
        if (refreshNeeded) {
            if (!bForceUpdate) {
                // Only an automatic refresh empties the list first.
                clearItems();
            }
            // Listen for service updating us.
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev694692.app782027.intent.action.FEED_PROCESSED");
            // The receiver is registered before the service starts, so the completion broadcast
            // cannot be missed.
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            responseReceiver = new YouTubeResponseReceiver();
            registerReceiver(responseReceiver, intentFilter);

            // Clear the channel's last update time
            values = new ContentValues();
            // Blanking last_update means a refresh cut short, for example by onPause stopping the
            // service, is retried by the next refreshFeed.
            values.put("last_update", "");
            resolver.update(YouTubeContract.ChannelContract.CONTENT_URI, values, "_id=?", new String[] { Long.toString(channelId) });

            // Start service to process feed
            Intent serviceIntent = new Intent(this, YouTubeService.class);
            serviceIntent.putExtra("URL", feedUrl);
            serviceIntent.putExtra("CHANNEL_ID", channelId);
            // The service gets the URL and channel id and is told to drop stored items missing
            // from the feed.
            serviceIntent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
            startService(serviceIntent);
        }
        else {
            unregisterResponseReceiver();
        }
    }

    protected final void unregisterResponseReceiver() {
        // Nulling the field makes a second call do nothing and lets refreshFeed start again.
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    protected final void showRefreshing() {
        // Before the menu exists, the request is kept in refreshPending and replayed by
        // onCreateOptionsMenu.
        if (refreshMenuItem != null) {
            MenuItemCompat.expandActionView(refreshMenuItem);
            refreshPending = false;
        }
        else
            refreshPending = true;
    }

    protected final void hideRefreshing() {
        if (refreshMenuItem != null)
            MenuItemCompat.collapseActionView(refreshMenuItem);
        // onFeedLoading runs every time the indicator is hidden, including from onPause.
        onFeedLoading();
        refreshPending = false;
    }

    @Override
     public void onBackPressed() {        
         super.onBackPressed();
     }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL must be read before refreshFeed, and refreshFeed must run before initLoader so
        // that onCreateLoader sees the channel id it sets.
        feedUrl = getFeedUrl();
        if (themeIndex == -1)
            themeIndex = ThemeHelper.getThemeIndex(this);

        registerStartReceiver();

        // Update feed
        refreshFeed(false);

        if (feedUrl != null && !feedUrl.equals(""))
            getSupportLoaderManager().initLoader(1, null, this);

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, adLayout);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = new String[] {
                "_id",
                "title",
                "video_id",
                "description",
                "pubdate",
                "thumb",
        };
        // Entries are limited to this channel. When the refresh-date preferences hold a date under
        // the channel id, they are further limited to rows whose last_update is at least that
        // date.
        String selectClause = "channel_id = ?";
        String channelIdStr = Long.toString(channelId);
        String[] selectionArgs = new String[] { channelIdStr };
        SharedPreferences refreshPrefs = getSharedPreferences("com.mivorio.dev694692.app782027.YouTubeRefreshDates", Context.MODE_PRIVATE);
        String lastUpdate = null;
        if (refreshPrefs != null) {
            lastUpdate = refreshPrefs.getString(channelIdStr, null);
        }
        if (lastUpdate != null) {
            selectClause = "channel_id = ?" + " AND last_update >= ?";
            selectionArgs = new String[] { channelIdStr, lastUpdate };
        }
        return new CursorLoader(
                this,
                YouTubeContract.EntryContract.CONTENT_URI,
                projection,
                selectClause,
                selectionArgs,
                null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        refreshMenuItem = menu.findItem(R.id.refresh);
        // Replays a refresh indicator requested before the menu existed.
        if (refreshPending)
            showRefreshing();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        switch (loader.getId()) {
            // Loader 1 is the entry loader started in onCreate.
            case 1:
                swapCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The cursor is removed from the list before the loader closes it.
        swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bHandled = true;
        switch(item.getItemId()) {
            // The refresh item forces a fetch regardless of the last update time.
            case R.id.refresh:
                // Refresh
                refreshFeed(true);
                break;
            default:
                bHandled = super.onOptionsItemSelected(item);
                break;
        }
        return bHandled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both receivers are dropped and the service is stopped, so no refresh runs while paused.
        // A refresh cut short here left last_update blank, so onResume fetches again.
        if (startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }
        unregisterResponseReceiver();
        hideRefreshing();
        Intent serviceIntent = new Intent(this, YouTubeService.class);
        stopService(serviceIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // registerStartReceiver ignores the call if onCreate already registered. On first launch,
        // refreshFeed returns early while the refresh started in onCreate is still running.
        registerStartReceiver();
        refreshFeed(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void registerStartReceiver() {
        // The null check keeps the receiver from being registered twice.
        if (startReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev694692.app782027.intent.action.FEED_STARTING");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            startReceiver = new YouTubeStartReceiver();
            registerReceiver(startReceiver, intentFilter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public class YouTubeResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts for this activity's feed URL are acted on; STARTING set to true just
            // shows the indicator.
            String feed = intent.getStringExtra("URL");
            boolean starting = intent.getBooleanExtra("STARTING", false);
            if (intent.getAction().equals("com.mivorio.dev694692.app782027.intent.action.FEED_STARTING")) {
                showRefreshing();
            }
            else {
                if (feed != null && feed.equals(feedUrl)) {
                    if (starting)
                        showRefreshing();
                    else {
                        // Completion hides the indicator, drops this receiver and stamps
                        // last_update, which starts the next five-minute window.
                        hideRefreshing();
                        unregisterResponseReceiver();
                        String currentTimestamp = DateUtils.currentTimestamp();
                        ContentResolver resolver = getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put("last_update", currentTimestamp);
                        resolver.update(
                                YouTubeContract.ChannelContract.CONTENT_URI,
                                values,
                                "_id=?",
                                new String[] { Long.toString(channelId) });
                    }
                }
            }
        }
    }

    public class YouTubeStartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String feed = intent.getStringExtra("URL");
            // Starting broadcasts for other feeds are ignored.
            if (feed != null && feed.equals(feedUrl)) {
                showRefreshing();
            }
        }
    }
}
