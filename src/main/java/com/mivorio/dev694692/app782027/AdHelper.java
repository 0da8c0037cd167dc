/*
 * Static entry points over one shared InterstitialHelper, which is created lazily from the
 * application context. Each showInterstitial call points that helper at the calling activity
 * first. onInterstitialFinished clears that activity again and starts a new load if no ad is
 * ready. loadContentAd rebuilds the banner slot from nothing on every call.
 */
package com.mivorio.dev694692.app782027;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import adnetwork.BannerView;

/**
 * Puts the ad network's banner into a screen's ad layout, and runs the app's interstitial.
 */
public final class AdHelper {
	/**
	 * Shared by every screen. It is null until the first loadInterstitial or showInterstitial
	 * call, and it is never replaced afterwards.
	 */
	private static InterstitialHelper interstitial;

	private AdHelper() {
	}

	public static void showAd(Activity activity, LinearLayout adLayout) {
		loadContentAd(activity, adLayout, AdConfig.AdPosition.BOTTOM);
	}

	/**
	 * With NONE the layout is emptied and hidden; otherwise it shows the network's banner.
	 */
	public static void loadContentAd(Activity activity, LinearLayout adLayout, AdConfig.AdPosition position) {
		if (adLayout == null) {
			return;
		}
		// Clearing first means repeated calls never stack several banners in one layout.
		adLayout.removeAllViews();
		if (position == AdConfig.AdPosition.NONE) {
			adLayout.setVisibility(View.GONE);
			return;
		}
		adLayout.addView(new BannerView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts loading the interstitial, so that it is ready when showInterstitial is called.
	 */
	public static void loadInterstitial(Activity activity) {
		if (interstitial == null) {
			interstitial = new InterstitialHelper(activity.getApplicationContext());
		}
	}

	/**
	 * Shows the interstitial over the activity and runs the action as the helper's timing says.
	 */
	public static boolean showInterstitial(Activity activity, Runnable action) {
		loadInterstitial(activity);
		// Set on every call so that canShow checks, and shows over, the screen asking now rather
		// than the one that created the helper.
		interstitial.activity = activity;
		return interstitial.showAd(action);
	}

	/**
	 * Ends the interstitial that was shown or skipped, and loads the next one.
	 */
	public static void onInterstitialFinished() {
		if (interstitial != null) {
			interstitial.activity = null;
			// A new load starts only when no ad is ready, so an ad that is already loaded stays
			// for the next showInterstitial.
			if (!interstitial.isLoaded()) {
				interstitial.loadAd();
			}
		}
	}
}
