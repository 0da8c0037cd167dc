/*
 * Linear layout that covers the edges taken by system window insets with a scrim drawable.
 * fitSystemWindows keeps a copy of the insets, enables drawing when a drawable came from XML, and
 * posts a redraw. draw renders the children first and then the four inset strips over them. While
 * the view is attached, the drawable can request redraws of this view through its callback.
 */
package com.mivorio.dev694692.app782027;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScrimInsetsLinearLayout extends LinearLayout {
    public ScrimInsetsLinearLayout(Context context, AttributeSet set) {
        super(context, set);
        readAttributes(context, set, 0);
    }
    public ScrimInsetsLinearLayout(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        readAttributes(context, set, defStyle);
    }
    
    /**
     * Reads insetForeground from the same styleable as the frame variant; the typed array is
     * recycled once read.
     */
    private void readAttributes(Context context, AttributeSet set, final int defStyle) {
        final TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
        if (typedArray != null) {
            insetsDrawable = typedArray.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
            typedArray.recycle();
            // Until insets arrive there is nothing of ours to draw, so drawing is switched off.
            setWillNotDraw(true);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The scrim is painted after the children so it stays above them.
        super.draw(canvas);
        
        int width = getWidth();
        int height = getHeight();
        if (insets != null && insetsDrawable != null) {
            int saveCount = canvas.save();
            // The translation cancels any scroll, so the strips stay at the visible edges.
            canvas.translate(getScrollX(), getScrollY());
            // For width 720, height 1280, top 50 and bottom 100, the strips are 0,0 to 720,50 on
            // top and 0,1180 to 720,1280 at the bottom.
            scratchRect.set(0, 0, width, insets.top);
            insetsDrawable.setBounds(scratchRect);
            insetsDrawable.draw(canvas);
            scratchRect.set(0, height - insets.bottom, width, height);
            insetsDrawable.setBounds(scratchRect);
            insetsDrawable.draw(canvas);
            // The left and right strips stop at the top and bottom strips, so corners are not
            // painted twice.
            scratchRect.set(0, insets.top, insets.left, height - insets.bottom);
            insetsDrawable.setBounds(scratchRect);
            insetsDrawable.draw(canvas);
            scratchRect.set(width - insets.right, insets.top, width, height - insets.bottom);
            insetsDrawable.setBounds(scratchRect);
            insetsDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect systemInsets) {
        insets = new Rect(systemInsets);
        setWillNotDraw(insetsDrawable == null);
        ViewCompat.postInvalidateOnAnimation(this);
        // Without a call to super no padding is set, and true marks the insets as consumed.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (insetsDrawable != null) {
            // The drawable may invalidate this view while attached; the callback is cleared on
            // detach so no reference to the view is kept.
            insetsDrawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetsDrawable != null)
            insetsDrawable.setCallback(null);
    }

    public void setOnInsetsCallback(OnInsetsCallback onInsetCallback) {
        this.insetsCallback = onInsetCallback;
    }

    private Rect insets;    
    private Drawable insetsDrawable;
    /**
     * One rectangle is reused for all strips, avoiding allocation during draw.
     */
    private Rect scratchRect = new Rect();
    private OnInsetsCallback insetsCallback;

    public static interface OnInsetsCallback {
    }
}
