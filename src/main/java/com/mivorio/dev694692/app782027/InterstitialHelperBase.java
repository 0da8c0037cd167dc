/*
 * Base for interstitial ad helpers. Subclasses load and display ads and report results through
 * onAdFailed and onAdClosed, while showAd stores the action that must run around the ad. The
 * subclass's CallbackTiming decides whether that action runs before showing, after showing, on
 * close, or on close or failure, and AdHelper.onInterstitialFinished follows each run.
 * runPendingAction nulls the action after running it, so each action given to showAd runs at most
 * once. The static audio fields are shared by all helpers and updated by AudioServiceReceiver.
 */
package com.mivorio.dev694692.app782027;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

	//region Variables
	static Context appContext;
	static AudioItem currentAudioItem;
	static boolean audioPending;
	static InterstitialHelperBase.AudioServiceReceiver audioReceiver;
	boolean ready = true;
	/**
	 * Set by each showAd call and cleared once it runs, so a later callback cannot run it a second
	 * time.
	 */
	private Runnable pendingAction;
	//endregion

	//region Abstract Methods
	protected abstract boolean canShow();

	protected abstract void loadAd();

	protected abstract boolean isLoaded();

	protected abstract boolean displayAd(Activity activity);

	protected abstract CallbackTiming getCallbackTiming();

	//endregion

	//region Audio Receiver Class
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || !"".equals(intent.getAction())) {
				return;
			}
			String stateName = intent.getStringExtra("");
			AudioPlayback.PlaybackState playbackState = AudioPlayback.PlaybackState.valueOf(stateName);
			switch (playbackState) {
				case Paused:
					if (audioPending) {
						currentAudioItem = (AudioItem) intent.getParcelableExtra("");
						audioPending = false;
					}
					break;
			}
		}
	}
	//endregion

	//region Protected Methods
	protected final void onAdFailed() {
		if (getCallbackTiming() == CallbackTiming.RUN_ON_CLOSED_OR_FAILED) {
			runPendingAction();
		}
		AdHelper.onInterstitialFinished();
	}

	protected void onAdShown() {
	}

	protected final void onAdClosed() {
		if (getCallbackTiming() == CallbackTiming.RUN_ON_CLOSED || getCallbackTiming() == CallbackTiming.RUN_ON_CLOSED_OR_FAILED) {
			runPendingAction();
		}
		AdHelper.onInterstitialFinished();
	}
	//endregion

	//region Public Methods
	public final boolean showAd(Runnable pendingAction) {
		this.pendingAction = pendingAction;
		if (getCallbackTiming() == CallbackTiming.RUN_BEFORE_SHOWING) {
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}
		boolean showing = canShow();
		if (!showing || getCallbackTiming() == CallbackTiming.RUN_AFTER_SHOWING) {
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}
		return showing;
	}
	//endregion

	//region Private Methods
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}
	//endregion
}
