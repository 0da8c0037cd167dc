/*
 * A plain ListView of titles whose positions map onto SCREENS, with one more title at the end that
 * goes to Market242420. onCreate starts loading the interstitial up front, so an ad may be ready
 * by the first tap. A tap on a screen title hands the start of that screen to
 * AdHelper.showInterstitial, which decides when the start runs relative to the ad. As the root
 * screen, it shows no Up arrow and names no parent.
 */
package com.mivorio.dev694692.app782027;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen and the parent of every other: lists the app's screens by their titles and
 * the store link. A screen opens through the interstitial.
 */
public class HomeActivity extends MivorioActivity {
    /**
     * SCREENS and TITLES are matched by index. TITLES has one extra entry, the store title, at
     * index SCREENS.length. A new screen needs its class and its title at the same index, both
     * before that last entry.
     */
    private static final Class<?>[] SCREENS = {
            Facebook64855.class, Youtube168955.class, Youtube168956.class, Youtube168957.class,
            Youtube168958.class, Youtube168959.class, Youtube168960.class, Youtube168961.class,
            Youtube168962.class, Youtube168963.class, Youtube168964.class, Youtube168965.class,
            Youtube168966.class, Youtube168967.class };
    private static final int[] TITLES = {
            R.string.Facebook64855_activity_title, R.string.Youtube168955_activity_title,
            R.string.Youtube168956_activity_title, R.string.Youtube168957_activity_title,
            R.string.Youtube168958_activity_title, R.string.Youtube168959_activity_title,
            R.string.Youtube168960_activity_title, R.string.Youtube168961_activity_title,
            R.string.Youtube168962_activity_title, R.string.Youtube168963_activity_title,
            R.string.Youtube168964_activity_title, R.string.Youtube168965_activity_title,
            R.string.Youtube168966_activity_title, R.string.Youtube168967_activity_title,
            R.string.Market242420_title };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);
        AdHelper.loadInterstitial(this);
        // Titles are resolved once, from the resources of the configuration this activity was
        // created in.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);
            }
        });
    }

    private void open(int position) {
        // Example: with 14 screens, position 14 is the store entry and never indexes SCREENS.
        if (position == SCREENS.length) {
            new Market242420().runIntent(this);
            return;
        }
        // Built now and captured as final, so the action that AdHelper runs later, before or after
        // the ad depending on its timing, only has to start it.
        final Intent intent = new Intent(this, SCREENS[position]);
        AdHelper.showInterstitial(this, new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setContentView() {
        // Called by MivorioActivity.onCreate before the Toolbar lookup, so home_main must hold
        // both R.id.toolbar and R.id.list.
        setContentView(R.layout.home_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    /**
     * With no Up arrow shown, MivorioActivity has no parent entry to read from this empty array.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    /**
     * The app name identifies this screen in the Screen View event that MivorioActivity.onCreate
     * logs.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
}
