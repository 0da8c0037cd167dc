/*
 * Stateless helpers around Intent and Uri. openUrl lets ActivityNotFoundException escape.
 * openUrlWithFallback catches it once for a second URL and then shows a Toast. openUri turns both
 * parse and lookup failures into false. createMessageIntent, extractPackageName and
 * getSamsungAppsUrl share queryParameter, which splits the text after the first '?' on '&'.
 */
package com.mivorio.dev694692.app782027;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.net.URISyntaxException;

/**
 * Starts the intents that hand links to other apps, and tells which store the device has.
 */
public final class IntentUtils {

	private IntentUtils() {
	}

	/**
	 * Opens an intent: or android-app: link. Returns whether an app took it.
	 */
	public static boolean openUri(Activity activity, Uri uri) {
		try {
			// Both flags let parseUri read intent: and android-app: forms. A malformed string
			// raises URISyntaxException, and an intent that no app handles raises
			// ActivityNotFoundException; both end in false.
			Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME);
			activity.startActivity(intent);
			return true;
		} catch (URISyntaxException | ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Views the URL in the app that takes it; throws ActivityNotFoundException where none does.
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// A context that is not an activity has no task to add the activity to, so startActivity
		// requires FLAG_ACTIVITY_NEW_TASK there.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens url, else fallback, else shows that no app takes the link.
	 */
	public static void openUrlWithFallback(Context context, String url, String fallback) {
		try {
			openUrl(context, url);
		} catch (ActivityNotFoundException e) {
			try {
				openUrl(context, fallback);
			} catch (ActivityNotFoundException e2) {
				Toast.makeText(context, R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * An SMS to the link's number, with the body when the link has one (sms:5550100?body=Hi).
	 */
	public static Intent createMessageIntent(Uri uri, String scheme) {
		// getSchemeSpecificPart decodes, so smsto:5550123?body=Hi%20there gives the part
		// 5550123?body=Hi there, the body Hi there, and the number 5550123 once the query is cut
		// off.
		String part = uri.getSchemeSpecificPart();
		String body = queryParameter(part, "body");
		int query = part.indexOf('?');
		if (query >= 0) {
			part = part.substring(0, query);
		}
		// fromParts encodes the number again as the scheme-specific part, with no fragment.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(scheme, part, null));
		if (body != null) {
			intent.putExtra("sms_body", body);
		}
		return intent;
	}

	public static boolean isAmazonDevice() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isSamsungDevice() {
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * The id of a details?id=... link, "" when there is none.
	 */
	public static String extractPackageName(String destination) {
		String id = queryParameter(destination, "id");
		return id == null ? "" : id;
	}

	/**
	 * The value of the first name=value pair after the text's '?', or null.
	 */
	private static String queryParameter(String text, String name) {
		// Example: details?id=a.b&x=1 with the name id returns a.b. Matching is by the prefix
		// name=, so idx=2 does not match id, values come back exactly as they appear in the text,
		// and text without '?' gives null.
		int query = text.indexOf('?');
		if (query >= 0) {
			for (String parameter : text.substring(query + 1).split("&")) {
				if (parameter.startsWith(name + "=")) {
					return parameter.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	/**
	 * The Samsung store's page for the link's package, "" when the link names none.
	 */
	public static String getSamsungAppsUrl(Context context, String destination) {
		// Example: a destination ending in details?id=a.b yields the URL ending in /a.b. With no
		// id, it yields "" rather than a bare prefix.
		String id = extractPackageName(destination);
		if (id.length() == 0) {
			return "";
		}
		return "samsungapps://ProductDetail/" + id;
	}
}
