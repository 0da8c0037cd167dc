/*
 * A template for every screen. onCreate applies the theme before super.onCreate, then calls the
 * subclass's setContentView, wires R.id.toolbar when the subclass enables it, and logs a Screen
 * View through Analytics. The abstract getters feed that flow and the Up handling. On Up, a detail
 * screen only finishes; any other screen brings its first parent class to the front and then
 * finishes. ParentReachabilityChecker is a separate helper that looks up and caches whether a
 * named parent exists.
 */
package com.mivorio.dev694692.app782027;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: applies the theme, sets the subclass's layout and its Toolbar, handles Up
 * and logs the screen view.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Sets the screen's layout.
     */
    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    /**
     * A detail screen just finishes on Up; others open their parent.
     */
    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    /**
     * The class names of the screens that Up leads to, the first one opened.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Whether the subclass colours the window itself rather than leaving it to the theme.
     */
    protected abstract boolean getHandleCustomWindowColor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate, which builds the window from the current
        // theme.
        setTheme(ThemeHelper.getThemeId(this));
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The Up arrow appears only when the subclass reports a reachable parent.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // The whole Analytics cycle runs here in order. resetEvent at the end keeps this screen's
        // Title and Type out of the next event.
        Analytics.addEventParameter("Title", getActivityTitleForAnalytics());
        Analytics.addEventAttribute("Type", getActivityTypeForAnalytics());
        Analytics.commitEventParameters();
        Analytics.logEvent("Screen View");
        Analytics.resetEvent();
    }

    protected final void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!isDetailActivity()) {
                // CLEAR_TOP with SINGLE_TOP reuses a parent already in the task and removes the
                // screens above it, instead of stacking a new copy.
                Intent parent = new Intent();
                // Only the first name is used, even when the array lists several. An empty array
                // throws ArrayIndexOutOfBoundsException here.
                parent.setClassName(this, getParentClassNamesArray()[0]);
                parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(parent);
            }
            // Both branches finish, so a detail screen simply closes back to whatever is below it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether the parent screen that an activity names is in the app, and remembers the
     * answer.
     */
    public static class ParentReachabilityChecker {
        /**
         * null until the first isReachable call. The answer is then fixed for this checker, even
         * when later calls pass another activity.
         */
        private Boolean reachable;

        /**
         * navigationStyle is the Up-arrow style; "material" is the app's only one.
         */
        public boolean isReachable(MivorioActivity activity, String navigationStyle) {
            if (reachable == null) {
                reachable = false;
                for (String className : activity.getParentClassNamesArray()) {
                    try {
                        // getActivityInfo throws NameNotFoundException for a class that this
                        // package does not declare as an activity. The first class found ends the
                        // search.
                        activity.getPackageManager().getActivityInfo(new ComponentName(activity, className), 0);
                        reachable = true;
                        break;
                    } catch (PackageManager.NameNotFoundException e) {
                        // Not in this app; try the next one.
                    }
                }
            }
            return reachable;
        }
    }
}
