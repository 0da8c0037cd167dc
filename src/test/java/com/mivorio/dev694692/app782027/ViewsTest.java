package com.mivorio.dev694692.app782027;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AttributeSet attrs(int attr, String value) {
        return Robolectric.buildAttributeSet().addAttribute(attr, value).build();
    }

    @Test
    public void maxTextureSizeLayoutRecordsTheLimitsOnAHardwareDrawThenStopsDrawing() {
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(activity, Robolectric.buildAttributeSet().build());
        layout.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 8192;
            }
        });
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        assertEquals(8192, TextureLimits.maxBitmapHeight);
        assertTrue(layout.willNotDraw());
    }

    @Test
    public void nestedScrollWebViewOffersTheDragToItsParentBeforeAndAfterScrolling() {
        List<String> calls = new ArrayList<>();
        FrameLayout parent = new FrameLayout(activity) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return true;
            }

            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                calls.add("pre " + dy);
                if (dy == -10) {
                    // The parent takes this drag by moving the view down, as a collapsing bar does.
                    consumed[1] = dy;
                    target.offsetTopAndBottom(10);
                }
            }

            @Override
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                calls.add("scroll " + dyConsumed + " " + dyUnconsumed);
            }
        };
        NestedScrollWebView webView = new NestedScrollWebView(activity, Robolectric.buildAttributeSet().build());
        parent.addView(webView);
        activity.setContentView(parent);
        long now = SystemClock.uptimeMillis();
        webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
        // A downward drag at the top: the view consumes nothing and offers all 30 to the parent.
        webView.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 530, 0));
        assertEquals(List.of("pre -30", "scroll 0 -30"), calls);

        // The parent moves the view 10 down; the caller's next event still reads as sent.
        MotionEvent moved = MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, 540, 0);
        webView.onTouchEvent(moved);
        MotionEvent next = MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 10, 545, 0);
        webView.onTouchEvent(next);
        assertEquals(545, next.getY(), 0);
    }

    @Test
    public void scrimInsetsLayoutsDrawTheirDrawableOverTheFourInsetBands() throws Exception {
        for (Class<? extends ViewGroup> type : List.of(ScrimInsetsFrameLayout.class, ScrimInsetsLinearLayout.class,
                ScrimInsetsRelativeLayout.class)) {
            ViewGroup layout = type.getConstructor(android.content.Context.class, AttributeSet.class)
                    .newInstance(activity, attrs(R.attr.insetForeground, "#FFFF0000"));
            Method fit = type.getDeclaredMethod("fitSystemWindows", Rect.class);
            fit.setAccessible(true);
            fit.invoke(layout, new Rect(10, 24, 10, 48));
            layout.layout(0, 0, 100, 200);
            Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
            layout.draw(new Canvas(bitmap));
            String name = type.getSimpleName();
            assertEquals(name, Color.RED, bitmap.getPixel(50, 10));
            assertEquals(name, Color.RED, bitmap.getPixel(50, 190));
            assertEquals(name, Color.RED, bitmap.getPixel(5, 100));
            assertEquals(name, Color.RED, bitmap.getPixel(95, 100));
            assertEquals(name, Color.TRANSPARENT, bitmap.getPixel(50, 100));
        }
    }

    @Test
    public void scrollingTextViewStaysFocused() {
        ScrollingTextView text = new ScrollingTextView(activity, Robolectric.buildAttributeSet().build());
        assertTrue(text.isFocused());
    }

    @Test
    public void selectiveDividerGivesEdgeSpacingAndDividersToTheItemsThatAskForThem() {
        // LinearLayoutManager's orientations are the decoration's: 1 vertical, 0 horizontal.
        for (int orientation : new int[] { 1, 0 }) {
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View item = new View(activity);
                    item.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                    if (viewType == 0) {
                        return new RecyclerView.ViewHolder(item) { };
                    }
                    class Divided extends RecyclerView.ViewHolder implements SelectiveDividerItemDecoration.DividerAware {
                        Divided() {
                            super(item);
                        }

                        @Override
                        public boolean showsDivider() {
                            return true;
                        }
                    }
                    return new Divided();
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                }

                @Override
                public int getItemViewType(int position) {
                    return position == 2 ? 0 : 1;
                }

                @Override
                public int getItemCount() {
                    return 4;
                }
            });
            SelectiveDividerItemDecoration decoration = new SelectiveDividerItemDecoration(activity, null, orientation);
            GradientDrawable divider = new GradientDrawable();
            divider.setSize(3, 7);
            ReflectionHelpers.setField(decoration, "divider", divider);
            list.addItemDecoration(decoration);
            list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 300, 800);

            int line = orientation == 1 ? 7 : 3;
            int spacing = activity.getResources().getDimensionPixelOffset(R.dimen.material_padding);
            int[][] expected = { { 0, 0 }, { spacing + spacing + line, 0 }, { 0, 0 }, { spacing + line, spacing } };
            for (int position = 0; position < 4; position++) {
                Rect offsets = new Rect();
                list.getLayoutManager().calculateItemDecorationsForChild(list.getChildAt(position), offsets);
                assertEquals("before " + position, expected[position][0], orientation == 1 ? offsets.top : offsets.left);
                assertEquals("after " + position, expected[position][1], orientation == 1 ? offsets.bottom : offsets.right);
            }
            decoration.onDraw(new Canvas(Bitmap.createBitmap(300, 800, Bitmap.Config.ARGB_8888)), list, new RecyclerView.State());
            // Drawn in the gap reserved before the item, not over it.
            View last = list.getChildAt(3);
            assertEquals(orientation == 1 ? new Rect(0, last.getTop() - line, 300, last.getTop())
                    : new Rect(last.getLeft() - line, 0, last.getLeft(), 800), divider.getBounds());
        }
    }

    @Test
    public void tintableImageViewTintsByStateAndClears() {
        TintableImageView fromResource = new TintableImageView(activity, attrs(R.attr.tint, "@color/colorAccent"));
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.SRC_IN),
                fromResource.getColorFilter());

        TintableImageView view = new TintableImageView(activity, attrs(R.attr.tint, "#FF00FF00"));
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN), view.getColorFilter());
        view.setTint(new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} }, new int[] { Color.RED, Color.BLUE }),
                PorterDuff.Mode.MULTIPLY);
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY), view.getColorFilter());
        view.setPressed(true);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY), view.getColorFilter());
        view.setTint(null, PorterDuff.Mode.MULTIPLY);
        assertNull(view.getColorFilter());
    }

    @Test
    public void slidingPanelReadsItsDurationOr300() {
        SlidingPanel panel = new SlidingPanel(activity, attrs(R.attr.animationDuration, "500"));
        assertEquals(500, (int) ReflectionHelpers.getField(panel, "animDuration"));
        SlidingPanel unset = new SlidingPanel(activity, Robolectric.buildAttributeSet().build());
        assertEquals(300, (int) ReflectionHelpers.getField(unset, "animDuration"));
    }

    /** Counts what it creates and recycles. */
    private static final class Pool extends SparseObjectPool<StringBuilder> {
        final List<StringBuilder> recycled = new ArrayList<>();

        Pool() {
            super(8, 16);
        }

        @Override
        protected StringBuilder create() {
            return new StringBuilder();
        }

        @Override
        protected void recycle(StringBuilder element) {
            recycled.add(element);
        }

        @Override
        protected StringBuilder[] newArray(int size) {
            return new StringBuilder[size];
        }
    }

    @Test
    public void sparseObjectPoolHandsBackPooledObjectsAndGrowsByBlocks() {
        Pool dense = new Pool();
        dense.ensureCapacity(10, 10);
        StringBuilder third = dense.get(3);
        assertSame(third, dense.get(3));
        assertNotSame(third, dense.get(4));
        dense.ensureCapacity(12, 12);
        assertSame(third, dense.get(3));
        assertEquals(16, ((Object[]) ReflectionHelpers.getField(dense, "elements")).length);

        Pool sparse = new Pool();
        sparse.ensureCapacity(4, 100);
        StringBuilder tenth = sparse.get(10);
        assertSame(tenth, sparse.get(10));
        // Position 18 shares slot 2 with 10: the element is recycled and handed out again.
        assertSame(tenth, sparse.get(18));
        assertEquals(List.of(tenth), sparse.recycled);
        sparse.ensureCapacity(20, 100);
        assertEquals(24, ((Object[]) ReflectionHelpers.getField(sparse, "elements")).length);
        assertSame(tenth, sparse.get(18));
    }
}
