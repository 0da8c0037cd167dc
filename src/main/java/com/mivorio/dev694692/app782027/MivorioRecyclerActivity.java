/*
 * Extends the base onCreate: after the layout is set, it sizes a GridLayoutManager by
 * getSpanCount, adds even spacing for decoration type 1, and attaches the subclass's adapter.
 * getItemBindingUtils is what AspectRatioAdapter calls for each row, and swapCursor forwards a
 * cursor to that adapter.
 */
package com.mivorio.dev694692.app782027;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * A screen whose layout holds a RecyclerView, R.id.list, laid out as a grid by the subclass's
 * settings and filled from a cursor.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    private RecyclerView.Adapter adapter;

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    /** Item spacing in dp, for decoration type 1. */
    protected abstract float getDecorationSize();

    /** 1 spaces the items by getDecorationSize(); any other type adds no decoration. */
    protected abstract int getDecorationType();

    protected abstract int getLayoutColumns();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    /** The largest span in dp; 0 means no maximum. */
    protected abstract float getLayoutMaxSpanSize();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract int getLayoutMaxSpansPortrait();

    /** The smallest span in dp. */
    protected abstract float getLayoutMinSpanSize();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutStyle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already set the layout, so R.id.list can be found here.
        super.onCreate(savedInstanceState);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        if (getDecorationType() == 1) {
            // Half the size on each side of an item, so neighbours sit the whole size apart.
            final int half = Math.round(getDecorationSize() * getResources().getDisplayMetrics().density / 2);
            list.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(half, half, half, half);
                }
            });
        }
        adapter = createAdapter();
        list.setAdapter(adapter);
    }

    /**
     * As many spans of at least the minimum span size as the width holds, and enough that none is
     * wider than the maximum span size; at least the minimum count, at most the orientation's
     * maximum.
     */
    int getSpanCount() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        // Example: 411 dp wide with a 150 dp minimum gives (int) 2.74 = 2. A 200 dp maximum raises
        // that to ceil(2.055) = 3 so that no span is wider than 200 dp. A portrait maximum of 2
        // then brings it back to 2.
        int spans = (int) (widthDp / getLayoutMinSpanSize());
        if (getLayoutMaxSpanSize() > 0) {
            spans = Math.max(spans, (int) Math.ceil(widthDp / getLayoutMaxSpanSize()));
        }
        spans = Math.max(spans, getLayoutMinSpans());
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The orientation maximum is applied after the span-size bounds, so it wins over them.
        spans = Math.min(spans, landscape ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait());
        // GridLayoutManager rejects a span count below 1, which this final bound prevents.
        return Math.max(spans, 1);
    }

    /**
     * Requires that onCreate has run and that createAdapter returned an AspectRatioAdapter;
     * otherwise the null adapter or the cast throws.
     */
    public void swapCursor(Cursor cursor) {
        ((AspectRatioAdapter) adapter).swapCursor(cursor);
    }
}
