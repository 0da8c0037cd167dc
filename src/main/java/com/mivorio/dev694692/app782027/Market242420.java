package com.mivorio.dev694692.app782027;

import android.content.Context;
import android.widget.Toast;

public class Market242420 {

	//region Methods
	public void runIntent(Context activityContext) {
		Context context = activityContext.getApplicationContext();
		String destination = context.getResources().getString(R.string.Market242420_sublink);
		if (IntentUtils.isAmazonDevice()) {
			// The package id is taken from the destination; if it is empty, only a toast is shown.
			String id = IntentUtils.extractPackageName(destination);
			if (id.length() > 0) {
				String uri = "amzn://apps/" + id;
				String fallback = "http://www.amazon.com/gp/mas/dl/" + id;
				IntentUtils.openUrlWithFallback(activityContext, uri, fallback);
				Analytics.addEventParameter("Market", uri);
				Analytics.addEventAttribute("Market", "Amazon");
				Analytics.commitEventParameters();
			} else {
				Toast.makeText(activityContext, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} else if (IntentUtils.isSamsungDevice()) {
			String url = IntentUtils.getSamsungAppsUrl(activityContext, destination);
			// A null or empty store URL opens nothing and adds no parameters, but the event is
			// still logged below.
			if (url != null && !url.equals("")) {
				IntentUtils.openUrlWithFallback(activityContext, url, url);
				Analytics.addEventParameter("Market", url);
				Analytics.addEventAttribute("Market", "Samsung Apps");
				Analytics.commitEventParameters();
			}
		} else {
			String uri = "market://" + destination;
			String fallback;
			if (destination.startsWith("details?") || destination.startsWith("developer?")) {
				fallback = "http://play.google.com/store/apps/" + destination;
			} else if (destination.startsWith("dev?")) {
				fallback = "https://play.google.com/store/apps/" + destination;
			} else {
				fallback = "http://play.google.com/store/" + destination;
			}
			IntentUtils.openUrlWithFallback(activityContext, uri, fallback);
			Analytics.addEventParameter("Market", uri);
			Analytics.addEventAttribute("Market", "Google Play");
			Analytics.commitEventParameters();
		}
		Analytics.logEvent("Market");
		Analytics.resetEvent();
	}
	//endregion
}
