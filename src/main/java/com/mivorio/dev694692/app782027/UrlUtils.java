/*
 * Sorts link URIs by scheme and turns them into dial URIs or shortened display text. Each check
 * looks at the scheme alone and ignores its case.
 */
package com.mivorio.dev694692.app782027;

import android.net.Uri;

/**
 * Tells the kinds of link that the web page screen meets apart, and turns them into text to show.
 */
public final class UrlUtils {

	private UrlUtils() {
	}

	/**
	 * intent: and android-app: links name an app to open; Intent.parseUri reads both.
	 */
	public static boolean isExternalAppUri(Uri uri) {
		String scheme = uri.getScheme();
		// A null scheme, as in a relative link, matches neither and gives false.
		return "intent".equalsIgnoreCase(scheme) || "android-app".equalsIgnoreCase(scheme);
	}

	/**
	 * The tel: URI that a dialer takes: the number alone, without the "//" that a WebView may put
	 * before it, or any query.
	 */
	public static Uri getDialUri(Uri uri) {
		String number = uri.getSchemeSpecificPart();
		if (number.startsWith("//")) {
			number = number.substring(2);
		}
		int query = number.indexOf('?');
		if (query >= 0) {
			number = number.substring(0, query);
		}
		return Uri.fromParts("tel", number, null);
	}

	public static String getDisplayUrl(Uri uri) {
		return Uri.decode(uri.toString());
	}

	/**
	 * Drops the web scheme, a leading "www." and a trailing "/".
	 */
	public static String formatDisplayUrl(String text) {
		String display = text.replaceFirst("^(?i)https?://", "").replaceFirst("^(?i)www\\.", "");
		if (display.endsWith("/")) {
			display = display.substring(0, display.length() - 1);
		}
		return display;
	}

	/**
	 * Links that the WebView loads itself.
	 */
	public static boolean isInternalUri(Uri uri) {
		String scheme = uri.getScheme();
		// A null scheme gives false, so a relative link is neither internal nor external.
		return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
				|| scheme.equalsIgnoreCase("file") || scheme.equalsIgnoreCase("about")
				|| scheme.equalsIgnoreCase("data") || scheme.equalsIgnoreCase("javascript"));
	}
}
