/*
 * Sets up one video list screen for a fixed feed URL resource by overriding the hooks of its base
 * activity. It supplies the layout, the adapter, the title strings, and the grid and decoration
 * settings, and wires pull-to-refresh to refreshFeed(true). The swipe spinner is turned on in
 * clearItems and off in onFeedLoading, so it follows whenever the base class calls those hooks.
 */
package com.mivorio.dev694692.app782027;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube168955 extends YouTubeActivityBase {
	/**
	 * Static, so every instance of this screen shares one checker.
	 */
	private static MivorioActivity.ParentReachabilityChecker parentChecker = new MivorioActivity.ParentReachabilityChecker();
	private SwipeRefreshLayout swipeRefresh;
    /**
     * Created on first request and then reused by every instance, since the field is static.
     */
    private static DefaultItemBinding cachedItemBindings = null;


    @Override
    protected final String getFeedUrl() {
        return this.getString(R.string.Youtube168955_youtube_feed_url);
    }

    @Override
    protected final void onFeedLoading() {
        if (swipeRefresh != null) {
            // Turns the spinner off; it was turned on in clearItems.
            swipeRefresh.setRefreshing(false);
        }
    }

	@Override
	public ItemBindingUtils getItemBindingUtils() {
		if (cachedItemBindings == null) {
				cachedItemBindings = new DefaultItemBinding();
		}
		return cachedItemBindings;
	}

    @Override
	protected void clearItems() {
		if (swipeRefresh != null) {
			// Only starts the spinner; no items are removed here.
			swipeRefresh.setRefreshing(true);
		}
	}

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Passes a fixed 16:9 ratio string to the adapter.
        return new AspectRatioAdapter(this, "16:9");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Youtube168955_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

    @Override
    protected float getDecorationSize() {
        return 4.00f;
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
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.00f;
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
        return 180.00f;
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
        // Parent screens come from an array resource of class names.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared checker with the "material" argument.
        return parentChecker.isReachable(this, "material");
    }

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set the toolbar title
        this.setToolbarTitle(R.string.Youtube168955_activity_title);

        //Set up swipe refresh
        swipeRefresh = findViewById(R.id.swipe_container);
        // findViewById gives null when the layout has no such view; without the view,
        // pull-to-refresh is simply not set up, and the spinner hooks above check for null too.
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public final void onRefresh() {
                            // Pulling down asks the base class to reload the feed with true.
                            refreshFeed(true);
                        }
                    }
            );
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated before super runs, so the base class sees these items already in
        // the menu.
        this.getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //Call parent
        super.onRestoreInstanceState(savedInstanceState);

    }


    @Override
    protected void onResume() {
        //Call parent function
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        //Call parent
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.youtube_main);
    }
}
