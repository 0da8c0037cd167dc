/*
 * Adapts the ad network's InterstitialAd to InterstitialHelperBase. The constructor forwards the
 * ad's shown, closed and failed callbacks to the base class and starts the first load at once.
 * canShow requires a set activity that is not finishing and a loaded ad, and its last check
 * performs the show itself.
 */
package com.mivorio.dev694692.app782027;

import android.app.Activity;
import android.content.Context;

import adnetwork.InterstitialAd;

/**
 * The app's interstitial over the ad network's InterstitialAd. The action runs when the ad is
 * closed, or at once when it fails or can't show.
 */
class InterstitialHelper extends InterstitialHelperBase {
	private final InterstitialAd interstitialAd;
	/**
	 * The activity the next ad shows over; set by AdHelper before each showAd.
	 */
	Activity activity;

	InterstitialHelper(Context context) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setListener(new InterstitialAd.Listener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdShown() {
				InterstitialHelper.this.onAdShown();
			}

			@Override
			public void onAdClosed() {
				InterstitialHelper.this.onAdClosed();
			}

			@Override
			public void onAdFailed() {
				InterstitialHelper.this.onAdFailed();
			}
		});
		loadAd();
	}

	@Override
	protected boolean canShow() {
		// The order of the && matters: displayAd actually shows the ad, so it runs only after
		// every other check passes, and a true result means show returned true.
		return activity != null && !activity.isFinishing() && isLoaded() && displayAd(activity);
	}

	@Override
	protected void loadAd() {
		interstitialAd.load();
	}

	@Override
	protected boolean isLoaded() {
		return interstitialAd.isLoaded();
	}

	@Override
	protected boolean displayAd(Activity activity) {
		return interstitialAd.show(activity);
	}

	@Override
	protected CallbackTiming getCallbackTiming() {
		return CallbackTiming.RUN_ON_CLOSED_OR_FAILED;
	}
}
