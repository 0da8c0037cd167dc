/*
 * Hosts a WebView screen whose start page is a bundled asset page named by an intent extra, the
 * restored WebView state, or a URL from a string resource. PageWebViewClient sends every
 * navigation through handleUrl. handleUrl passes special schemes to other apps as intents, lets
 * ordinary URLs load in place, and records the last target in currentUrl. Page start and finish
 * toggle pageLoading and the refresh item's action view. PageChromeClient answers geolocation
 * prompts, keeping the callback and origin in fields until onRequestPermissionsResult completes
 * them under request code 1. The lifecycle methods pause and resume the WebView through reflection
 * and start and stop cookie syncing.
 */
package com.mivorio.dev694692.app782027;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Facebook64855 extends MivorioActivity {

	//region Variables
	WebView webView;
	/**
	 * Stays null until onCreateOptionsMenu runs, so every use checks for null first.
	 */
	MenuItem refreshItem;
	/**
	 * The value -1 means the theme is not resolved yet; onCreate asks ThemeHelper only in that
	 * case.
	 */
	int themeId = -1;
	/**
	 * When true, sms/smsto links skip their own branch and, like other unlisted schemes, go
	 * through the branch that opens non-internal URIs outside the app.
	 */
	private boolean customSchemeMode = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished, so a menu inflated during a load can
	 * still start the refresh animation.
	 */
	private boolean pageLoading = false;
	/**
	 * Gates both the WebView geolocation setting in onCreate and the prompt handler; when false,
	 * every prompt is denied at once.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives the built-in zoom, support-zoom, overview-mode and wide-viewport settings together.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Kept together with pendingLocationOrigin while a rationale dialog or runtime permission
	 * request is open; onRequestPermissionsResult invokes both and clears them.
	 */
	private GeolocationPermissions.Callback pendingLocationCallback = null;
	private String pendingLocationOrigin = null;
	/**
	 * Both location permissions are requested together under request code 1, which
	 * onRequestPermissionsResult matches.
	 */
	private static String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
	/**
	 * One checker shared by all instances of this screen and used only by isParentReachable.
	 */
	private static ParentReachabilityChecker reachability = new ParentReachabilityChecker();
	//endregion

	//region WebViewClient Class
	private final class PageWebViewClient extends WebViewClient {

		/**
		 * Last URL handled or launched. The about:blank branch of handleUrl replays it, either as
		 * an intent or as a reload.
		 */
		String currentUrl = "";

		@Override
		public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Newer overload; converting the request to a Uri and calling handleUrl makes both
		 * overloads follow the same rules.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Uri uri = request.getUrl();
			return handleUrl(view, uri);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is stored and reported as handled, so the WebView loads nothing.
			if (url == null || url.equals("")) {
				currentUrl = url;
				return true;
			} else {
				Uri uri = Uri.parse(url);
				return handleUrl(view, uri);
			}
		}

		// Returns true when the WebView should not load the URL itself.
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			// Stays true unless the target should load in the WebView: internal URIs in
			// custom-scheme mode, the asset webkit root, and any URL that matches no special case.
			boolean overridden = true;
			// Checked before any scheme test, so a URI that counts as external wins over the
			// tel/mailto/geo handling below.
			if (UrlUtils.isExternalAppUri(uri)) {
				if (!IntentUtils.openUri(Facebook64855.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				currentUrl = uri.toString();
			} else if ("tel".equals(scheme)) {
				// The tel URI becomes a dial URI, is rewritten, and is sent with ACTION_DIAL,
				// which opens the dialer without placing the call.
				Uri newUri = IntentFactory.rewriteUri(UrlUtils.getDialUri(uri), IntentFactory.MODE_APP_LINK);
				startIntentWithFallback(Intent.ACTION_DIAL, newUri, R.string.dialer_not_available);
			} else if (!customSchemeMode && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				Uri newUri = IntentFactory.rewriteUri(uri, IntentFactory.MODE_APP_LINK);
				startIntentForUri(newUri, scheme);
			} else if ("mailto".equals(scheme)) {
				Uri newUri = IntentFactory.rewriteUri(uri, IntentFactory.MODE_VIEW_LINK);
				startIntentWithFallback(Intent.ACTION_VIEW, newUri, R.string.no_email_clients_configured);
			} else if ("geo".equals(scheme)) {
				Uri newUri = IntentFactory.rewriteUri(uri, IntentFactory.MODE_VIEW_LINK);
				startIntentWithFallback(Intent.ACTION_VIEW, newUri, R.string.no_app_found_to_open_map_location);
			} else if ("market".equals(scheme)) {
				Uri newUri = IntentFactory.rewriteUri(uri, IntentFactory.MODE_APP_LINK);
				startIntentWithFallback(Intent.ACTION_VIEW, newUri, R.string.no_app_found_to_open_market_link);
			} else if ("vnd.youtube".equals(scheme)) {
				Uri newUri = IntentFactory.rewriteUri(uri, IntentFactory.MODE_VIDEO_LINK);
				startIntentWithFallback(Intent.ACTION_VIEW, newUri, R.string.no_app_found_to_open_url);
			} else if (customSchemeMode) {
				Uri newUri = null;
				String newUrl = null;
				try {
					if (UrlUtils.isInternalUri(uri)) {
						currentUrl = url;
						overridden = false;
					} else {
						newUri = IntentFactory.toExternalUri(uri);
						newUrl = newUri.toString();
						try {
							IntentUtils.openUrl(view.getContext(), newUrl);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
						}
						currentUrl = newUrl;
					}
				} catch (Exception e) {
					if (UrlUtils.isInternalUri(uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlUtils.formatDisplayUrl(UrlUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
						currentUrl = url;
					} else if (newUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlUtils.getDisplayUrl(newUri)), Toast.LENGTH_SHORT).show();
						currentUrl = newUrl;
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
						currentUrl = url;
					}
				}
			} else if ("file:///android_asset/webkit/".equals(url)) {
				overridden = false;
			} else if ("about:blank".equalsIgnoreCase(url)) {
				Uri thisUri = Uri.parse(currentUrl);
				boolean handledScheme = false;
				if (thisUri != null) {
					String thisScheme = thisUri.getScheme();
					if ("mivorio".equals(thisScheme) || "tel".equals(thisScheme) || "mailto".equals(thisScheme) || "geo".equals(thisScheme) || "market".equals(thisScheme) || "vnd.youtube".equals(thisScheme) || "sms".equals(thisScheme) || "smsto".equals(thisScheme)) {
						handledScheme = true;
					}
				}
				if (handledScheme) {
					handleUrl(view, thisUri);
				} else {
					view.loadUrl(currentUrl);
				}
			} else {
				// Ordinary URLs load in the WebView and become the URL that about:blank would
				// reload.
				currentUrl = url;
				overridden = false;
			}
			return overridden;
		}

		/**
		 * currentUrl is set before the launch attempt, so even a failed launch is what about:blank
		 * replays. A fallbackText of 0 suppresses the toast; handleUrl ignores the boolean result.
		 */
		private boolean startIntentWithFallback(String action, Uri uri, int fallbackText) {
			currentUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (fallbackText != 0) {
					Toast.makeText(getApplicationContext(), fallbackText, Toast.LENGTH_SHORT).show();
				}
			}
			return false;
		}

		/**
		 * Same pattern as startIntentWithFallback, except that IntentUtils builds the message
		 * intent from the URI and its scheme, and a failure always shows the generic toast.
		 */
		private boolean startIntentForUri(Uri uri, String scheme) {
			currentUrl = uri.toString();
			try {
				Intent intent = IntentUtils.createMessageIntent(uri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		@Override
		public final void onLoadResource(WebView view, String url) {

		}

		/**
		 * Collapsing the refresh item's action view ends the animation started in onPageStarted;
		 * the cookie sync writes the finished page's cookies to storage.
		 */
		@Override
		public final void onPageFinished(WebView view, String url) {
			pageLoading = false;
			if (refreshItem != null) {
				MenuItemCompat.collapseActionView(refreshItem);
			}
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageLoading = true;
			startRefreshAnimation();
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		}
	}
	//endregion

	//region WebChromeClient Class
	private final class PageChromeClient extends WebChromeClient {
		/**
		 * Always grants twice the estimated size; a request estimated at 5 MB gets a quota of 10
		 * MB.
		 */
		public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		/**
		 * The final false in each invoke stops the WebView from remembering the answer, so later
		 * requests come back here. Both fine and coarse permission must already be granted to
		 * allow at once; otherwise the callback is parked and either the rationale dialog opens or
		 * the permissions are requested directly.
		 */
		@Override
		public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (!geolocationEnabled) {
				callback.invoke(origin, false, false);
				return;
			}
			boolean gotPermission = ContextCompat.checkSelfPermission(Facebook64855.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Facebook64855.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			if (gotPermission) {
				callback.invoke(origin, true, false);
			} else {
				pendingLocationCallback = callback;
				pendingLocationOrigin = origin;
				if (ActivityCompat.shouldShowRequestPermissionRationale(Facebook64855.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Facebook64855.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					String geolocationText = getString(R.string.location_permission_request);
					DialogInterface.OnClickListener geolocationClickListener = new DialogInterface.OnClickListener() {
						// OK starts the real permission request, whose answer reaches
						// onRequestPermissionsResult. Cancel, like dismissing the dialog, denies
						// through the parked callback.
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							switch (which) {

								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Facebook64855.this, locationPermissions, 1);
									break;

								case DialogInterface.BUTTON_NEGATIVE:
									pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
									break;
							}
						}
					};
					DialogInterface.OnCancelListener geolocationOnCancelListener = new DialogInterface.OnCancelListener() {
						@Override
						public final void onCancel(DialogInterface dialog) {
							pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
						}
					};
					new AlertDialog.Builder(Facebook64855.this).setMessage(geolocationText).setPositiveButton(android.R.string.ok, geolocationClickListener).setNegativeButton(android.R.string.cancel, geolocationClickListener).setOnCancelListener(geolocationOnCancelListener).create().show();
				} else {
					ActivityCompat.requestPermissions(Facebook64855.this, locationPermissions, 1);
				}
			}
		}
	}
	//endregion

	//region Lifecycle Events
	@SuppressWarnings("ConstantConditions")
	@SuppressLint("SetJavaScriptEnabled")
	@Override

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resolves the theme only when no theme has been set yet.
		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}
		setToolbarTitle(R.string.Facebook64855_activity_title);
		// The CookieSyncManager instance must exist before the page callbacks and onResume/onPause
		// call getInstance.
		CookieSyncManager.createInstance(this);
		this.webView = findViewById(R.id.webView1);
		this.webView.setWebChromeClient(new PageChromeClient());
		if (geolocationEnabled) {
			this.webView.getSettings().setGeolocationEnabled(true);
		}
		this.webView.setWebViewClient(new PageWebViewClient());
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.getSettings().setLightTouchEnabled(true);
		this.webView.getSettings().setDatabaseEnabled(true);
		// The database directory is built from the package name under the app's data directory.
		this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		this.webView.getSettings().setDomStorageEnabled(true);
		// Lollipop and later: allow mixed HTTP/HTTPS content in compatibility mode and accept
		// third-party cookies for this WebView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// Pinch zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden.
		this.webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		this.webView.getSettings().setDisplayZoomControls(false);
		this.webView.getSettings().setSupportZoom(zoomEnabled);
		this.webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		this.webView.getSettings().setUseWideViewPort(zoomEnabled);
		// Downloads go to any app that can view the URL with its MIME type; if no such app exists,
		// the URL is opened without a type.
		this.webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					Facebook64855.this.startActivity(i);
				} catch (ActivityNotFoundException e) {
					IntentUtils.openUrl(Facebook64855.this.webView.getContext(), url);
				}
			}
		});
		String navigationPage = "";
		Intent intent = getIntent();
		if (intent != null) {
			navigationPage = intent.getStringExtra("com.mivorio.dev694692.app782027.NAVIGATION_PAGE");
		}
		if (navigationPage != null && !navigationPage.equals("")) {
			String url = "file:///android_asset/Facebook64855" + navigationPage;
			this.webView.loadUrl(url);
		} else {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				this.webView.loadUrl(this.getString(R.string.Facebook64855_webview_content));
			}
		}
		AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPosition.NONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// If a page started loading before the menu existed, onPageStarted found no item, so the
		// animation is started here instead.
		refreshItem = menu.findItem(R.id.refresh);
		if (pageLoading) {
			startRefreshAnimation();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; only with no history left does the superclass
		// handle the key.
		boolean handled = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			// Reports the refresh as handled even when there is no WebView to reload.
			case R.id.refresh:
				if (webView != null) {
					webView.reload();
				}
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView through reflection and stops the cookie sync timer; onResume reverses
		// both.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1:
				// Allows access only if the result array is non-empty and every entry is granted:
				// [GRANTED, DENIED] denies, and an empty array from an interrupted request also
				// denies. With no parked callback, the break is skipped and the call falls through
				// to the superclass.
				if (pendingLocationCallback != null && pendingLocationOrigin != null) {
					boolean allow = false;
					if (grantResults.length > 0) {
						allow = true;
						for (int n : grantResults) {
							if (n != PackageManager.PERMISSION_GRANTED) {
								allow = false;
								break;
							}
						}
					}
					pendingLocationCallback.invoke(pendingLocationOrigin, allow, false);
					pendingLocationCallback = null;
					pendingLocationOrigin = null;
					break;
				}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Writes the WebView back/forward state that onCreate restores when no navigation extra is
		// given.
		webView.saveState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	//endregion

	//region Inherited Methods
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Facebook64855_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return reachability.isReachable(this, "material");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}
	//endregion

	//region Other Methods
	@SuppressWarnings("ConstantConditions")
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException ex) {
			} catch (IllegalAccessException ex) {
			} catch (InvocationTargetException ex) {
			}
		}
	}

	/**
	 * Expanding the refresh item's action view is the loading animation; it does nothing until the
	 * menu has been created.
	 */
	protected final void startRefreshAnimation() {
		if (refreshItem != null) {
			MenuItemCompat.expandActionView(refreshItem);
		}
	}
	//endregion
}
