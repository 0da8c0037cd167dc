/*
 * Runs one feed refresh per intent on the IntentService worker thread. It reads the channel id and
 * feed URL from the extras and broadcasts a start. Then it checks connectivity and picks a fetcher
 * call from the URL's last path segment. On success it stores the refresh start time for the
 * channel and can delete entries the fetch did not touch. A static counter brackets the work so
 * the finish broadcast goes out only when it drops back to zero, and toasts are posted to the main
 * thread through a Handler made in onCreate.
 */
package com.mivorio.dev694692.app782027;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

public class YouTubeService extends IntentService {
    /**
     * Overwritten by each intent that has extras; they hold only the current request.
     */
    private long channelId = -1;
    private String feedUrl = "";
    private Handler handler = null;
    /**
     * Static, so it is shared by every instance. It goes up before a fetch and down after it, and
     * FEED_PROCESSED is sent only when it is back at 0.
     */
    private static int activeCount = 0;
    private static final class ToastRunnable implements Runnable {
        private final String message;
        private final Context context;

        public ToastRunnable(String m, Context c) {
            this.message = m;
            // Keeps the application context, so a queued toast does not hold on to the service.
            this.context = c.getApplicationContext();
        }

        @Override
        public final void run() {
            if (context != null) {
                Toast.makeText(this.context, this.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showToast(String message) {
        if (this.handler != null) {
            // onHandleIntent runs on a worker thread; posting to the Handler created in onCreate
            // shows the toast on the main thread. With no handler, the message is dropped.
            this.handler.post(new ToastRunnable(message, this.getApplicationContext()));
        }

    }

    public YouTubeService() {
        super("YouTubeService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String lastUpdate;

        // An intent without extras does nothing: no broadcasts, no fetch, no counter change.
        Bundle b = intent.getExtras();
		
        this.feedUrl = "";
        if (b != null) {
            // A missing CHANNEL_ID reads as 0, the Bundle default for getLong.
            this.channelId = b.getLong("CHANNEL_ID");
            this.feedUrl = b.getString("URL");
            boolean removeItemsNotInFeed = b.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false);

            Intent notifyStart = new Intent();
            notifyStart.setAction("com.mivorio.dev694692.app782027.intent.action.FEED_STARTING");
            notifyStart.addCategory(Intent.CATEGORY_DEFAULT);
            notifyStart.putExtra("URL", this.feedUrl);
            notifyStart.putExtra("STARTING", true);
            // The start broadcast goes out before the connectivity check, so listeners hear of
            // every attempt, including ones that fetch nothing.
            this.sendBroadcast(notifyStart);

            YouTubeService.activeCount++;

            //The time at which we start updating, saved once the fetch succeeds
            lastUpdate = DateUtils.now();
            String channelIdString = String.valueOf(this.channelId);

            boolean status;
            boolean result = false;

            ContentResolver resolver = this.getContentResolver(); 
            
            // The reachability probe comes first; the system's active-network state is consulted
            // only when the probe fails and the permission is held.
            if (NetworkUtils.isReachable("http://www.youtube.com/")) {
                status = true;
            } else {
                // Check the network state permission only once
                if (!NetworkUtils.permissionChecked) {
                    // The permission result is kept in static fields, so the check runs once per
                    // process.
                    NetworkUtils.hasNetworkStatePermission = this.getApplicationContext()
                            .checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
                    NetworkUtils.permissionChecked = true;
                }
                if (NetworkUtils.hasNetworkStatePermission) {
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getActiveNetworkInfo();
                    status = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                } else {
                    status = false;
                }
            }

            // With no connection nothing is fetched, but the counter and the finish broadcast
            // still run.
            if (!status) {
                this.showToast(this.getString(R.string.no_data_connection));
            } else {
        		YouTubeFetcher fetcher = new YouTubeFetcher(this);

                // With an empty URL or no fetcher client, result stays false and the fetcher's
                // error message is shown as a toast.
                if (this.feedUrl != null && !this.feedUrl.equals("") && fetcher.client != null) {
                    Uri uri = Uri.parse(this.feedUrl);
                    if (uri != null) {
                        // The last path segment tells which API request the feed URL is
                        int requestType;
                        // Example: a URL whose path ends in "/search" gives "search" and request
                        // type 2. Query parameters do not affect the last path segment.
                        String lastPathSegment = uri.getLastPathSegment();
                        if (lastPathSegment != null && !lastPathSegment.equals("")) {
                            if (lastPathSegment.equals("channels")) {
                                requestType = 0;
                            } else if (lastPathSegment.equals("playlistItems")) {
                                requestType = 1;
                            } else if (lastPathSegment.equals("search")) {
                                requestType = 2;
                            } else {
                                requestType = -1;
                            }
                        } else {
                            requestType = -1;
                        }
                        switch (requestType) {
                            case 0:
                                result = fetcher.fetchChannels(uri, this.channelId, resolver);
                                break;
                            case 1:
                                result = fetcher.fetchPlaylistItems(uri, this.channelId, resolver);
                                break;
                            case 2:
                                result = fetcher.fetchSearch(uri, this.channelId, resolver);
                                break;
                            default:
                                // Any other segment records an error and leaves result false, so
                                // the failure toast below shows.
                                fetcher.setError(51);
                                break;
                        }
                    }
                }
                
				if (!result) {
					this.showToast(fetcher.errorMessage);
				}
	        }

			// Per-channel refresh times, keyed by the channel id as text. A failed fetch keeps the
			// previous time, which the screens' entry filter reads.
			SharedPreferences sp = this.getSharedPreferences("com.mivorio.dev694692.app782027.YouTubeRefreshDates", Context.MODE_PRIVATE);
			if (sp != null && result) {
				SharedPreferences.Editor editor = sp.edit();
				if (editor != null) {
			        editor.putString(channelIdString, lastUpdate);
                        editor.commit();
				}
			}

            YouTubeService.activeCount--;

            // Only after a successful fetch, so a failed one keeps the stored entries. It compares
            // the stored last_update text against the start time.
            if (removeItemsNotInFeed && result) {
                // Remove items not in feed
                String selection = "channel_id= ? AND last_update < ?";
                String[] selectionArgs = { String.valueOf(channelId), lastUpdate };
                // Goes through the entries collection URI (code 3), so the provider applies this
                // filter unchanged and notifies observers of that URI.
                resolver.delete(YouTubeContract.EntryContract.CONTENT_URI, selection, selectionArgs);
            }

            if (YouTubeService.activeCount == 0) {
                Intent notifyFinish = new Intent();
                notifyFinish.setAction("com.mivorio.dev694692.app782027.intent.action.FEED_PROCESSED");
                notifyFinish.addCategory(Intent.CATEGORY_DEFAULT);
                notifyFinish.putExtra("URL", this.feedUrl);
                notifyFinish.putExtra("STARTING", false);
                this.sendBroadcast(notifyFinish);
            }
        }
    }
}
