/*
 * Robolectric tests of the home screen and shared screen chrome. They cover the home list's
 * entries and analytics log, the interstitial shown before a screen opens, and the image library's
 * app module. They also cover a feed screen's toolbar, banner and Up navigation. Buttons inside
 * the interstitial are found by walking its view tree.
 */
package com.mivorio.dev694692.app782027;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void freshProcess() {
        // Statics outlive a Robolectric test; a new process starts without an interstitial.
        ReflectionHelpers.setStaticField(AdHelper.class, "interstitial", null);
    }

    private static ListView homeList(HomeActivity home) {
        return home.findViewById(R.id.list);
    }

    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        // Depth-first, so the first Button in child order wins. A view with no Button inside gives
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button button = findButton(((ViewGroup) view).getChildAt(i));
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void homeListsTheScreensAndOpensOneWhenItsInterstitialCloses() {
        ShadowLog.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = homeList(home);
        // Fifteen entries, with fixed first and last titles.
        assertEquals(15, list.getAdapter().getCount());
        assertEquals(home.getString(R.string.Facebook64855_activity_title), list.getAdapter().getItem(0));
        assertEquals(home.getString(R.string.Market242420_title), list.getAdapter().getItem(14));
        // Opening home logs one screen view through Analytics, matched by its message prefix. The
        // ShadowLog.clear above drops earlier logs.
        assertTrue(ShadowLog.getLogsForTag(Analytics.TAG).get(0).msg.startsWith("Screen View parameters={Title=Mivorio}"));

        // Tapping position 1 shows the interstitial first and starts nothing until it closes.
        list.performItemClick(null, 1, 1);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        // Clicking the dialog's first Button closes it. Once the main looper idles, the screen for
        // position 1, Youtube168955, starts.
        findButton(ad.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isShowing());
        assertEquals(Youtube168955.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void glideAppliesTheAppsModule() {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // getDecodeFormat is called by reflection. PREFER_ARGB_8888 shows the app's module was
        // applied.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.callInstanceMethod(glide, "getDecodeFormat"));
    }

    @Test
    public void screenOpensAtOnceWhenTheInterstitialIsNotLoaded() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clearing the interstitial after home has started leaves nothing loaded. Tapping position
        // 0 then opens Facebook64855 at once, with no dialog.
        freshProcess();
        homeList(home).performItemClick(null, 0, 0);
        assertEquals(Facebook64855.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedScreenShowsItsTitleAndTheBannerAndUpReturnsHome() {
        Youtube168955 screen = Robolectric.buildActivity(Youtube168955.class).setup().get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertEquals(screen.getString(R.string.Youtube168955_activity_title), toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        LinearLayout adLayout = screen.findViewById(R.id.contentAdLayout);
        // The banner layout is visible and its first child is a TextView reading Ad.
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        assertEquals("Ad", ((TextView) adLayout.getChildAt(0)).getText().toString());

        // Up starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen, so an
        // existing home is brought back rather than stacked.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
