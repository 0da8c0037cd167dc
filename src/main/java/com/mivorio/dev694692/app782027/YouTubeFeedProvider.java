/*
 * Stores channels and their video entries in a local SQLite database and serves them through
 * content URIs. Each matcher code picks a table and, for item and list URIs, an id or channel
 * filter taken from the path. query, update and delete map straight onto the tables and notify
 * observers of the request URI. insert avoids duplicates: it reuses a channel with the same title
 * and link, and rewrites an entry with the same video id in the same channel instead of adding a
 * row. Each time the provider starts, the helper creates the schema if needed, trims channels with
 * many entries and evicts those entries' thumbnails from Picasso.
 */
package com.mivorio.dev694692.app782027;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeFeedProvider extends ContentProvider {
    /**
     * Codes shared by every method below: 1 all channels, 2 one channel, 7 one channel's icon, 3
     * all entries, 4 one entry, 5 the entries of one channel, where # matches a numeric path
     * segment.
     */
    private static final UriMatcher uriMatcher;

    // Create and initialize a projection map that returns all columns
    private static HashMap<String, String> channelProjectionMap;
    /**
     * Each map sends a column name to itself. Once a map is set on the query builder, a requested
     * projection may only name these columns, and only codes 1, 3 and 5 set one.
     */
    private static HashMap<String, String> entryProjectionMap;

    static {
        // Create and initialize URI matcher.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.mivorio.dev694692.app782027.provider.YouTubeFeed", "channels", 1);
        uriMatcher.addURI("com.mivorio.dev694692.app782027.provider.YouTubeFeed", "channels/#", 2);
        uriMatcher.addURI("com.mivorio.dev694692.app782027.provider.YouTubeFeed", "channels/#/icon", 7);
        uriMatcher.addURI("com.mivorio.dev694692.app782027.provider.YouTubeFeed", "entries", 3);
        uriMatcher.addURI("com.mivorio.dev694692.app782027.provider.YouTubeFeed", "entries/#", 4);
        // Here the number is a channel id, not an entry id; query filters channel_id with it.
        uriMatcher.addURI("com.mivorio.dev694692.app782027.provider.YouTubeFeed", "entrieslist/#", 5);
		
        // Create and initialize a channel projection map that returns all columns
        channelProjectionMap = new HashMap<String, String>();
        channelProjectionMap.put("_id", "_id");
        channelProjectionMap.put("title", "title");
        channelProjectionMap.put("last_update", "last_update");
        channelProjectionMap.put("link", "link");

        // Create and initialize an entry projection map that returns all columns
        entryProjectionMap = new HashMap<String, String>();
        entryProjectionMap.put("_id", "_id");
        entryProjectionMap.put("channel_id", "channel_id");
        entryProjectionMap.put("title", "title");
        entryProjectionMap.put("video_id", "video_id");
        entryProjectionMap.put("description", "description");
        entryProjectionMap.put("pubdate", "pubdate");
        entryProjectionMap.put("thumb", "thumb");
        entryProjectionMap.put("has_been_read", "has_been_read");
        entryProjectionMap.put("last_update", "last_update");
    }

    /**
     * Created in onCreate; every query, insert, update and delete opens its database through this
     * helper.
     */
    private FeedDatabaseHelper dbHelper;

    private static final class FeedDatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "youtubefeed.db";
        private static final int DATABASE_VERSION = 1;
		Context context;

        FeedDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
			// Pruning opens the database while the provider is being created, so trimming runs
			// once per provider start, before any request is served.
			pruneOldEntries(context);
			this.context = context;
        }

		// Keeps only the newest 100 entries of every channel that has more than 200
		private void pruneOldEntries(Context context) {
			Cursor c = null;
			Cursor cEntries = null;
			// The first open runs onCreate, so both tables exist before the channel scan below.
			SQLiteDatabase db = this.getWritableDatabase();
			String sql = "SELECT * FROM youtubefeed_channel";
			c = db.rawQuery(sql, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						// Column 0 is _id because onCreate declares _id first.
						long channelId = c.getLong(0);
						SQLiteStatement countStatement = db.compileStatement("SELECT COUNT(*) FROM youtubefeed_entry WHERE channel_id=" + channelId);
						long count = countStatement.simpleQueryForLong();
						countStatement.close();
						// Example: a channel with 250 entries passes 250 > 200; the subquery skips
						// the 100 newest by pubdate and picks the other 150, whose thumbnails are
						// evicted and whose rows are deleted, leaving 100. A channel with exactly
						// 200 entries is left alone.
						if (count > 200) {
							// Closes the previous channel's entry cursor before the variable is
							// reused.
							if (cEntries != null) {
								cEntries.close();
							}
							// In SQLite, LIMIT -1 means no limit, so OFFSET 100 selects every row
							// after the newest 100 of this channel.
							cEntries = db.rawQuery("SELECT * FROM youtubefeed_entry WHERE _id in( SELECT _id FROM youtubefeed_entry WHERE channel_id=" + channelId + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)", null);
							if (cEntries != null) {
								if (cEntries.moveToFirst()) {
									do {
		                                int index = cEntries.getColumnIndex("thumb");
		                                if (index != -1) {
	                                        String thumbUrl = cEntries.getString(index);
	    		                            // Evicts the image cached under that URL, so rows
	    		                            // about to be deleted leave no thumbnail in Picasso's
	    		                            // cache.
	    		                            Picasso.with(context).invalidate(thumbUrl);
		                                }
									} while (cEntries.moveToNext());
								}
							}
							// Uses the same subquery as the select above, so it deletes exactly
							// the rows whose thumbnails were just evicted.
							db.execSQL("DELETE FROM youtubefeed_entry WHERE _id in( SELECT _id FROM youtubefeed_entry WHERE channel_id=" + channelId + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)");
						}
					} while (c.moveToNext());
				}
			}
			if (c != null) {
				c.close();
			}
			if (cEntries != null) {
				cEntries.close();
			}
		}
		
        @Override
        public final void onCreate(SQLiteDatabase db) {
            // title and link are each UNIQUE on their own, which matters to insert's duplicate
            // check below.
            db.execSQL("CREATE TABLE youtubefeed_channel (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "title TEXT UNIQUE," +
                    "link TEXT UNIQUE," +
					"last_update TEXT);");

            // channel_id has no foreign key, so deleting a channel through this provider leaves
            // its entries in place.
            db.execSQL("CREATE TABLE youtubefeed_entry (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "channel_id INTEGER," +
                    "title TEXT," +
                    "video_id TEXT," +
                    "description TEXT," +
                    "pubdate TEXT," +
                    "thumb TEXT," +
                    "has_been_read boolean," +
					"last_update TEXT);");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            assert newVersion == DATABASE_VERSION;

            // Returns without touching data when the old version is between 1 and
            // DATABASE_VERSION. Any other old version drops both tables and all their rows.
            if (newVersion == DATABASE_VERSION && oldVersion > 0 && oldVersion <= DATABASE_VERSION) {
                return;
            }

            // Drop and recreate the entire database
            db.execSQL("DROP TABLE IF EXISTS youtubefeed_channel");
            db.execSQL("DROP TABLE IF EXISTS youtubefeed_entry");
            // The image cache is cleared as well, because the dropped entries' thumbnails would
            // otherwise stay cached.
            PicassoTools.clearCache(Picasso.with(this.context));

            onCreate(db);
        }

    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only entries/# is accepted; any other URI fails with IllegalArgumentException rather
        // than FileNotFoundException.
        if (uriMatcher.match(uri) != 4) {
            throw new IllegalArgumentException("openFile only supported for entry id");
        }
        try {
            // openFileHelper is ContentProvider's standard helper, which opens the file path
            // stored in the row's _data column. The catch rethrows the exception without its
            // message.
            return openFileHelper(uri, mode);
        } catch (FileNotFoundException ex) {
            throw new FileNotFoundException();
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String finalWhere;

        int count;
        switch (uriMatcher.match(uri)) {
            case 1: // channels
                count = db.delete("youtubefeed_channel", where, whereArgs);
                break;

            case 2: // channels/#
                // Segment 1 is the numeric id. Example: channels/12 with where "title='x' OR 1"
                // becomes "_id=12 AND (title='x' OR 1)"; the parentheses keep the caller's OR from
                // widening past the id.
                finalWhere = "_id=" + uri.getPathSegments().get(1);

                if (!TextUtils.isEmpty(where)) {
                    finalWhere = finalWhere + " AND (" + where + ")";
                }

                count = db.delete("youtubefeed_channel", finalWhere, whereArgs);
                break;

            case 3: // entries
                count = db.delete("youtubefeed_entry", where, whereArgs);
                break;

            case 4: // entries/#
                finalWhere = "_id=" + uri.getPathSegments().get(1);

                if (!TextUtils.isEmpty(where)) {
                    finalWhere = finalWhere + " AND (" + where + ")";
                }

                count = db.delete("youtubefeed_entry", finalWhere, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Sent for every matched URI, even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Code 7 (a channel's icon) has no case here, so it falls through to the exception.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.mivorio.youtubefeed.channel";

            case 2:
                return "vnd.android.cursor.item/vnd.mivorio.youtubefeed.channel";

            case 3:
                return "vnd.android.cursor.dir/vnd.mivorio.youtubefeed.entry";

            case 4:
                return "vnd.android.cursor.item/vnd.mivorio.youtubefeed.entry";

            // An entries-of-one-channel list has the same MIME type as the full entry list.
            case 5:
                return "vnd.android.cursor.dir/vnd.mivorio.youtubefeed.entry";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        if (initialValues != null) {
            // Works on a copy, so the defaults added below never change the caller's object.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        Uri rowUri;
		Resources resources;
        int match = uriMatcher.match(uri);
		ContentResolver resolver;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (match) {
            case 1: { // channels

                // Make sure that the fields are all set
                if (values.containsKey("title") == false) {
					// Resources.getSystem() holds only framework resources, so the default title
					// is the platform's "untitled" string.
					resources = Resources.getSystem();
					values.put("title", resources.getString(android.R.string.untitled));
                }

                if (values.containsKey("link") == false) {
                    values.put("link", "");
                }

				if (values.containsKey("last_update") == false) {
                    values.put("last_update", "");
                }

				// Looked up after the defaults are filled in, so an omitted link matches a stored
				// empty link. Example: inserting the same title and link twice returns the first
				// row's URI the second time, with no write and no notification.
				Long channelId = findChannelId(db, (String) values.get("title"), (String) values.get("link"));
				
				if (channelId == null) {
	                // If only one of title or link matches a stored row, that column's UNIQUE
	                // constraint makes insert return -1, and the branch below throws.
	                long rowId = db.insert("youtubefeed_channel", "title", values);

	                // If the insert succeeded, the rowId exists
	                if (rowId >= 0) {
	                    // Creates a URI with the channel ID pattern and the new row ID appended to it.
	                    rowUri = ContentUris.withAppendedId(YouTubeContract.ChannelContract.CONTENT_URI, rowId);
	                } else {
	                    // If the insert didn't succeed, then the rowID is < 0
	                    throw new IllegalStateException("could not insert content values: " + values);
	                }
	                assert rowUri != null;
	                getContext().getContentResolver().notifyChange(rowUri, null);
				} else {
					rowUri = ContentUris.withAppendedId(YouTubeContract.ChannelContract.CONTENT_URI, channelId);
				}

                // Return the URI pointing to the row.
                break;
            }

            case 3: { // entries
                // Make sure that the fields are all set
                if (values.containsKey("channel_id") == false) {
                    // Stored as a Long to match the cast to Long further down.
                    values.put("channel_id", 0L);
                }

                if (values.containsKey("title") == false) {
					resources = Resources.getSystem();
                    values.put("title", resources.getString(android.R.string.untitled));
                }

                if (values.containsKey("video_id") == false) {
                    values.put("video_id", "");
                }

                if (values.containsKey("description") == false) {
                    values.put("description", "");
                }

                if (values.containsKey("pubdate") == false) {
                    values.put("pubdate", DateUtils.now());
                }

                if (values.containsKey("thumb") == false) {
                    values.put("thumb", "");
                }

                if (values.containsKey("has_been_read") == false) {
                    values.put("has_been_read", Boolean.FALSE);
                }

                // An empty last_update counts as missing and is stamped with the current time, so
                // every stored entry gets a non-empty timestamp.
                if (values.containsKey("last_update") == false ||
                    values.get("last_update").equals("")) {
                    values.put("last_update", DateUtils.now());
                }

                // Existing entry for this video in the channel, if any
                Map<String, String> entryValues = null;

                long iParentId = (Long)values.get("channel_id");
				resolver = getContext().getContentResolver();
				
                String videoId = (String)values.get("video_id");
                // findEntry returns null for an empty video id, so such entries are always
                // inserted as new rows.
                entryValues = findEntry(db, iParentId, videoId);
                Long previousId = null;
                if (entryValues == null) {
					// Perform a database insert and get an ID
					long rowId = db.insert("youtubefeed_entry", "title", values);
					if (rowId < 0) {
						// If the insert didn't succeed, then the rowId is < 0
						throw new IllegalStateException("could not insert content values: " + values);
					}

					// Creates a URI with the entry ID pattern and the new row ID appended to it.
					rowUri = ContentUris.withAppendedId(YouTubeContract.EntryContract.CONTENT_URI, rowId);

					String key[] = { String.valueOf(rowId) };
					db.update("youtubefeed_entry", values, "_id=?", key);
					assert rowUri != null;
					resolver.notifyChange(rowUri, null);
					break;
                } else {
					String previous = entryValues.get("_id");
					if (previous != null) {
						previousId = Long.parseLong(previous);
					}
                    // Major fields are title, video_id, pubdate and thumb; minor fields are
                    // description and last_update. Example: if only the description differs, the
                    // row is rewritten but no notification is sent.
                    boolean majorChange = isDifferent(entryValues, values, Arrays.asList("title", "video_id", "pubdate", "thumb"));
                    boolean minorChange = isDifferent(entryValues, values, Arrays.asList("description", "last_update"));
					// Because last_update defaults to the current time, a stored timestamp that
					// differs is enough on its own to cause a minor rewrite.
					if (majorChange || minorChange) {
	                    rowUri = ContentUris.withAppendedId(YouTubeContract.EntryContract.CONTENT_URI, previousId);

	                    String key[] = { String.valueOf(previousId) };
	                    db.update("youtubefeed_entry", values, "_id=?", key);
	                    assert rowUri != null;
						if (majorChange) {
							resolver.notifyChange(rowUri, null);
						}
						break;
					}
                }

                // Reached only when nothing differs: no write, and the existing row's URI is
                // returned. previousId is set because findEntry always fills _id.
                rowUri = ContentUris.withAppendedId(YouTubeContract.EntryContract.CONTENT_URI, previousId);

                // Return the URI pointing to the row.
                break;
            }

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return rowUri;
    }

    @Override
    public boolean onCreate() {
        // The helper's constructor also runs the pruning pass, so startup includes that work.
        dbHelper = new FeedDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;
		String query;


        switch (uriMatcher.match(uri)) {
            case 1: // channels
                qb.setTables("youtubefeed_channel");
                qb.setProjectionMap(channelProjectionMap);
				orderBy = null;
                break;

            // Codes 2 and 4 set no projection map, so any column the caller names passes through.
            case 2: // channels/#
                qb.setTables("youtubefeed_channel");
                query = "_id=" + uri.getPathSegments().get(1);
                qb.appendWhere(query);
				orderBy = null;
                break;

            case 3: // entries
                qb.setTables("youtubefeed_entry");
                qb.setProjectionMap(entryProjectionMap);
				// Entry lists default to newest first; a non-empty sortOrder from the caller
				// replaces any default.
				orderBy = "pubdate DESC";
                break;

            case 4: // entries/#
                qb.setTables("youtubefeed_entry");
                query = "_id=" + uri.getPathSegments().get(1);
                qb.appendWhere(query);
				orderBy = null;
                break;

            case 5: // entrieslist/#
                qb.setTables("youtubefeed_entry");
                query = "channel_id=" + uri.getPathSegments().get(1);
                qb.appendWhere(query);
                qb.setProjectionMap(entryProjectionMap);
				orderBy = "pubdate DESC";
                break;

            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (!TextUtils.isEmpty(sortOrder)) {
			orderBy = sortOrder;
        } 

        // Get a readable database
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Make the query.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // Tells the Cursor what URI to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String finalWhere;

        int count;

        // Same id-plus-caller-filter rules as delete, and the same notification, even when no rows
        // change.
        switch (uriMatcher.match(uri)) {
            case 1: // channels
                count = db.update("youtubefeed_channel", values, where, whereArgs);
                break;

            case 2: // channels/#
                finalWhere = "_id=" + uri.getPathSegments().get(1);

                if (!TextUtils.isEmpty(where)) {
                    finalWhere = finalWhere + " AND (" + where + ")";
                }

                count = db.update("youtubefeed_channel", values, finalWhere, whereArgs);
                break;

            case 3: // entries
                count = db.update("youtubefeed_entry", values, where, whereArgs);
                break;

            case 4: // entries/#
                finalWhere = "_id=" + uri.getPathSegments().get(1);

                if (!TextUtils.isEmpty(where)) {
                    finalWhere = finalWhere + " AND (" + where + ")";
                }

                count = db.update("youtubefeed_entry", values, finalWhere, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    // True if any of the given keys holds a different value in the stored entry than in the new values
    private static boolean isDifferent(Map<String, String> existing, ContentValues values, List<String> keys) {
        boolean different = false;
        for (String key : keys) {
            Object oldValue = existing.get(key);
            Object newValue = values.get(key);
            // The stored side is always text from the cursor, so a non-String new value never
            // equals it. Every key is checked; the loop does not stop early. Example: stored null
            // and new "" count as different, while stored "A" and new "A" do not.
            if (oldValue != null && newValue != null) {
                if (!oldValue.equals(newValue)) {
                    different = true;
                }
            } else if (oldValue != newValue) {
                different = true;
            }
        }
        return different;
    }
	
    /**
     * Returns the first row in this channel with this video id, as a map from column name to text
     * value, or null when there is none.
     */
    private static Map<String, String> findEntry(SQLiteDatabase db, long channelId, String videoId) {
        Map<String, String> values = null;
        Cursor c = null;
		
		// A null or empty video id returns null without querying.
		if (videoId != null && videoId.length() > 0) {
			try {
				String sql = "SELECT * FROM youtubefeed_entry WHERE video_id=? AND channel_id=?";
	            c = db.rawQuery(sql, new String[] { videoId, Long.toString(channelId) });
	            if (c.moveToFirst()) {
	                values = new HashMap<String, String>();
	                // Column 0 is _id; it is read as a long and stored as text, so insert can
	                // parse it back.
	                values.put("_id", Long.toString(c.getLong(0)));
	                for(int i=1; i<c.getColumnCount(); i++) {
	                    values.put(c.getColumnName(i), c.getString(i));
					}
	            }
			} finally {
	            if (c != null) {
	                c.close();
	            }
	        }
		}
    	return values;
    }

    /**
     * Both title and link must match exactly. Returns the first matching row's _id, or null.
     */
    private static Long findChannelId(SQLiteDatabase db, String title, String link) {
		Long channelId = null;
		
        Cursor c = null;
        try {
			String sql = "SELECT * FROM youtubefeed_channel WHERE title=? AND link=?";
			c = db.rawQuery(sql, new String[] { title, link });
            if (c.moveToFirst()) {
                channelId = c.getLong(0);
			}
		} finally {
            if (c != null) {
                c.close();
			}
        }
        return channelId;
    }
}
