package com.mivorio.dev694692.app782027;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private final ActivityController<Facebook64855> controller = Robolectric.buildActivity(Facebook64855.class).setup();
    private final Facebook64855 activity = controller.get();
    private final WebView webView = activity.findViewById(R.id.webView1);
    private final WebViewClient client = shadowOf(webView).getWebViewClient();

    private Intent follow(String url, boolean overridden) {
        assertEquals(url, overridden, client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithItsTitleLoadsThePageAndShowsNoAd() {
        assertEquals(activity.getString(R.string.Facebook64855_activity_title), activity.getSupportActionBar().getTitle());
        assertEquals(activity.getString(R.string.Facebook64855_webview_content), shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void linksForOtherAppsStartTheMatchingIntent() {
        assertNull(follow("https://example.com/page", false));

        Intent dial = follow("tel://5550100", true);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:5550100"), dial.getData());

        Intent sms = follow("sms:5550100?body=Hello%20there", true);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("sms:5550100"), sms.getData());
        assertEquals("Hello there", sms.getStringExtra("sms_body"));
        assertEquals(Uri.parse("smsto:5550100"), follow("smsto://5550100", true).getData());

        assertEquals(Uri.parse("mailto:info@example.com"), follow("mailto:info@example.com", true).getData());
        assertEquals(Uri.parse("geo:52.1,4.3?q=park"), follow("geo://52.1,4.3?q=park", true).getData());
        Intent market = follow("market://details?id=com.example.app", true);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.app"), market.getData());
        assertEquals(Uri.parse("vnd.youtube:abc123"), follow("vnd.youtube://abc123", true).getData());

        Intent app = follow("intent://scan/#Intent;scheme=zxing;package=com.example.scan;end", true);
        assertEquals("com.example.scan", app.getPackage());
        assertEquals(Uri.parse("zxing://scan/"), app.getData());

        // about:blank after a handed-off link hands it off again.
        assertEquals(Uri.parse("vnd.youtube:abc123"), follow("vnd.youtube://abc123", true).getData());
        assertEquals(Uri.parse("vnd.youtube:abc123"), follow("about:blank", true).getData());
        assertNull(follow("https://example.com/next", false));
        assertNull(follow("about:blank", true));
        assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linkThatNoAppTakesShowsItsToast() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(follow("tel:5550100", true));
        assertEquals(activity.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
        follow("geo:0,0?q=x", true);
        assertEquals(activity.getString(R.string.no_app_found_to_open_map_location), ShadowToast.getTextOfLatestToast());
        follow("sms:5550100", true);
        assertEquals(activity.getString(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
        String intentUri = "intent://scan/#Intent;scheme=zxing;package=com.example.scan;end";
        follow(intentUri, true);
        assertEquals(activity.getString(R.string.failed_to_open_url, intentUri), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshReloadsAndBackWalksTheHistoryFirst() {
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.refresh);
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadIsHandedToAnAppAndGeolocationIsDenied() {
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/file.pdf", "agent", "", "application/pdf", 10);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/file.pdf"), download.getData());
        assertEquals("application/pdf", download.getType());

        boolean[] answer = { true };
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                (origin, allow, retain) -> answer[0] = allow);
        assertFalse(answer[0]);
    }

    @Test
    public void navigationPageLoadsFromTheAssetsAndRecreationRestoresTheState() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Facebook64855.class)
                .putExtra("com.mivorio.dev694692.app782027.NAVIGATION_PAGE", "/about.html");
        Facebook64855 navigated = Robolectric.buildActivity(Facebook64855.class, intent).setup().get();
        WebView navigatedView = navigated.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/Facebook64855/about.html", shadowOf(navigatedView).getLastLoadedUrl());

        shadowOf(webView).pushEntryToHistory("https://example.com/second");
        controller.recreate();
        WebView restored = controller.get().findViewById(R.id.webView1);
        assertEquals("https://example.com/second", restored.getUrl());
    }
}
