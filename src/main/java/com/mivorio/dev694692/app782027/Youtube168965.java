/*
 * Defines a video feed grid screen for YouTubeActivityBase: the feed address comes from the
 * Youtube168965_youtube_feed_url string, items go through a 16:9 AspectRatioAdapter, and fixed
 * values set span limits and the toolbar and analytics titles. A swipe on swipe_container runs
 * refreshFeed(true). clearItems starts the refresh spinner and onFeedLoading stops it. Static
 * fields give every instance of this class the same binding helper and parent checker.
 */
package com.mivorio.dev694692.app782027;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube168965 extends YouTubeActivityBase {

    /**
     * Class-wide checker; isParentReachable queries it with this activity and the "material" key.
     */
    private static MivorioActivity.ParentReachabilityChecker parentChecker = new MivorioActivity.ParentReachabilityChecker();
    /**
     * Left null until the first getItemBindingUtils call, after which the same helper serves every
     * instance of this class.
     */
    private static DefaultItemBinding itemBindingUtils;

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Youtube168965_youtube_feed_url);
    }

    /**
     * Set in onCreate only, and null if swipe_container is missing from the layout, which is why
     * each use is guarded.
     */
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected final void clearItems() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected final void onFeedLoading() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Returns a new adapter on each call, built with this activity and the fixed "16:9" ratio
        // string.
        return new AspectRatioAdapter(this, "16:9");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Youtube168965_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

    @Override
    protected float getDecorationSize() {
        return 4.0f;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // Creates the helper once on first use; subsequent calls return the stored object.
        if (itemBindingUtils == null) {
            itemBindingUtils = new DefaultItemBinding();
        }
        return itemBindingUtils;
    }

    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0f;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0f;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Youtube168965_activity_title);
        // The listener is attached only when findViewById finds swipe_container, since it returns
        // null otherwise.
        refreshLayout = findViewById(R.id.swipe_container);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    refreshFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        // Passing back the superclass result lets it decide whether the menu shows.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setContentView() {
        // Chooses youtube_main as the layout, which must include swipe_container for swipe
        // refresh.
        setContentView(R.layout.youtube_main);
    }
}
