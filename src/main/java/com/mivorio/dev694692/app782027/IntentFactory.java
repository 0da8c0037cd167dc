/*
 * Stateless Uri rewriting. rewriteUri removes the '//' that some links carry right after the
 * scheme and keeps the query and fragment. toExternalUri only normalizes the scheme through
 * normalizeScheme, which lowercases it. The mode constants are only compared by value.
 */
package com.mivorio.dev694692.app782027;

import android.net.Uri;

/**
 * Rewrites a link from a web page into the URI that the app it is handed to takes.
 */
public final class IntentFactory {
	/** Dialer, messaging and store links (tel, sms, smsto, market). */
	public static final int MODE_APP_LINK = 5432;
	/** Mail and map links (mailto, geo). */
	public static final int MODE_VIEW_LINK = 5418;
	/** Video links (vnd.youtube). */
	public static final int MODE_VIDEO_LINK = 5383;

	private IntentFactory() {
	}

	/**
	 * A WebView may write tel://5550100 or geo://0,0?q=x; the target apps take the opaque form,
	 * tel:5550100 or geo:0,0?q=x, with any query kept. Store links keep their
	 * market://details?id=... form in MODE_APP_LINK, and so does a URI that is already opaque.
	 */
	public static Uri rewriteUri(Uri uri, int mode) {
		String part = uri.getEncodedSchemeSpecificPart();
		if (part == null || !part.startsWith("//")) {
			// A URI with no scheme-specific part, or one that is already opaque, comes back as the
			// same object.
			return uri;
		}
		if (mode == MODE_APP_LINK && "market".equalsIgnoreCase(uri.getScheme())) {
			return uri;
		}
		String fragment = uri.getEncodedFragment();
		return Uri.parse(uri.getScheme() + ":" + part.substring(2) + (fragment == null ? "" : "#" + fragment));
	}

	/**
	 * The URI that another app takes for a link that the WebView does not load itself.
	 */
	public static Uri toExternalUri(Uri uri) {
		return uri.normalizeScheme();
	}
}
