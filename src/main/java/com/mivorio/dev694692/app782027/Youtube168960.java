/*
 * Sets up a YouTube feed list screen on YouTubeActivityBase. The feed address comes from the
 * Youtube168960 string resource, and items go through a 16:9 AspectRatioAdapter into the
 * youtube_main layout with fixed grid and decoration numbers. The base class drives loading and
 * calls onFeedLoading and clearItems, which only toggle the pull-to-refresh spinner. Those calls
 * do nothing until onCreate has looked up swipe_container, because swipeRefresh begins as null.
 */
package com.mivorio.dev694692.app782027;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube168960 extends YouTubeActivityBase {


    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Youtube168960_youtube_feed_url);
    }

    /**
     * Turns the swipe spinner off. The null check covers a call made before onCreate's lookup, or
     * a layout with no swipe_container.
     */
    @Override
    protected final void onFeedLoading() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Turns the spinner on, the reverse of onFeedLoading, guarded identically.
     */
    @Override
    protected final void clearItems() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    /**
     * As a static field, it holds one DefaultItemBinding, created on the first request and
     * returned to every instance of this class from then on.
     */
    private static DefaultItemBinding itemBindingUtils;
    @Override
    public ItemBindingUtils getItemBindingUtils()
    {
        if (itemBindingUtils == null)
            itemBindingUtils=new DefaultItemBinding();
        return itemBindingUtils;
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Youtube168960_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Every instance of this class shares this checker. isParentReachable gives it this activity
     * and the literal "material".
     */
    private static MivorioActivity.ParentReachabilityChecker parentChecker = new MivorioActivity.ParentReachabilityChecker();
    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    private SwipeRefreshLayout swipeRefresh;


    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected RecyclerView.Adapter createAdapter()
    {
        return new AspectRatioAdapter(this, "16:9");
    }

    @Override
    protected float getLayoutMinSpanSize()
    {
        return 180;
    }

    @Override
    protected float getLayoutMaxSpanSize()
    {
        return 0;
    }

    /**
     * With a minimum of 4 spans and maxima of 5 in landscape and 4 in portrait, portrait has both
     * bounds at 4 while landscape allows one more.
     */
    @Override
    protected int getLayoutMinSpans()
    {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansLandscape()
    {
        return 5;
    }
    @Override
    protected int getLayoutMaxSpansPortrait()
    {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize()
    {
        return true;
    }

    @Override
    protected int getLayoutStyle()
    {
        return 0;
    }

    @Override
    protected int getLayoutColumns()
    {
        return 4;
    }

    @Override
    protected int getDecorationType()
    {
        return 1;
    }

    @Override
    protected float getDecorationSize()
    {
        return 4;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.youtube_main);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The base class sets up first. findViewById returns null when the layout lacks
        // swipe_container, and the null checks then leave the screen without pull-to-refresh.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Youtube168960_activity_title);
        swipeRefresh = findViewById(R.id.swipe_container);
        if(swipeRefresh != null) {
        	swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        		@Override
        		public final void onRefresh() {
        			// Pulling down asks the base class to reload the feed, passing true.
        			refreshFeed(true);
        		}
        	});
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        // The items are inflated first, then the base class result decides whether the menu shows.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
