/*
 * Robolectric tests of the store link at position 14 of the home list. The device manufacturer
 * picks the store URI scheme and the label logged through Analytics. When activity checking is on
 * and only a browser for the store's web page resolves, that page opens instead. A link naming no
 * package shows a toast and logs an empty event.
 */
package com.mivorio.dev694692.app782027;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    private static final String ID = "com.mivorio.dev694692.app782027";
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops the screen-view log from opening home, so only the tap's logs remain.
        ShadowLog.clear();
    }

    /** Taps the store link on the home list and returns the URI that it opened. */
    private Uri tapStoreLink() {
        home.<android.widget.ListView>findViewById(R.id.list).performItemClick(null, 14, 14);
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Null when nothing started, as when only a toast was shown.
        return opened == null ? null : opened.getData();
    }

    private static String loggedEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Analytics.TAG);
        // The newest log under Analytics.TAG. With no log at all, get throws.
        return logs.get(logs.size() - 1).msg;
    }

    /** Only an app for this web page is installed. */
    private void installBrowserFor(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        // With checkActivities on, starting an intent that nothing resolves fails. The store
        // scheme then fails and only the registered web URL can open.
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void ordinaryDeviceOpensThePlayStoreOrElseItsWebPage() {
        // Without activity checking any start succeeds, so the store URI opens as it is and is
        // logged with its label.
        assertEquals(Uri.parse("market://details?id=" + ID), tapStoreLink());
        assertEquals("Market parameters={Market=market://details?id=" + ID + "} attributes={Market=Google Play}", loggedEvent());

        installBrowserFor("http://play.google.com/store/apps/details?id=" + ID);
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + ID), tapStoreLink());
    }

    @Test
    public void amazonDeviceOpensTheAmazonStoreOrElseItsWebPage() {
        // This manufacturer value switches both the store URI and the web page URL.
        ShadowBuild.setManufacturer("Amazon");
        assertEquals(Uri.parse("amzn://apps/" + ID), tapStoreLink());
        assertEquals("Market parameters={Market=amzn://apps/" + ID + "} attributes={Market=Amazon}", loggedEvent());

        installBrowserFor("http://www.amazon.com/gp/mas/dl/" + ID);
        assertEquals(Uri.parse("http://www.amazon.com/gp/mas/dl/" + ID), tapStoreLink());
    }

    @Test
    public void amazonDeviceShowsTheToastWhenTheLinkNamesNoPackage() {
        ShadowBuild.setManufacturer("Amazon");
        Resources resources = app.getResources();
        // Returns a sub-link holding no package id for Market242420_sublink, and the real string
        // for every other id.
        Resources otherLink = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Market242420_sublink ? "search?q=mivorio" : super.getString(id);
            }
        };
        Context appWithOtherLink = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return otherLink;
            }
        };
        // The wrapper keeps home's context but supplies an application context whose resources
        // hold that sub-link.
        new Market242420().runIntent(new ContextWrapper(home) {
            @Override
            public Context getApplicationContext() {
                return appWithOtherLink;
            }
        });
        // Nothing starts, the failure toast shows, and the logged event has no market parameter or
        // label.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
        assertEquals("Market parameters={} attributes={}", loggedEvent());
    }

    @Test
    public void samsungDeviceOpensTheSamsungStore() {
        ShadowBuild.setManufacturer("samsung");
        // The lowercase manufacturer value samsung selects the samsungapps: scheme.
        assertEquals(Uri.parse("samsungapps://ProductDetail/" + ID), tapStoreLink());
        assertEquals("Market parameters={Market=samsungapps://ProductDetail/" + ID + "} attributes={Market=Samsung Apps}", loggedEvent());
    }
}
