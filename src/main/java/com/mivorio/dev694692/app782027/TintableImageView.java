/*
 * Image view that applies a color-state-list tint as a color filter and reapplies it whenever the
 * drawable state changes. The tint comes from XML at construction or from setTint, and the mode
 * defaults to SRC_IN.
 */
package com.mivorio.dev694692.app782027;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {
    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }
    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }
    
    private void readAttributes(Context context, AttributeSet attrs, final int defStyle) {
        try {
            if (context != null) {
                final TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyle, 0);
                // A resource id is resolved through AppCompatResources, which can read
                // color-state-list resources on older platforms; otherwise the attribute's value
                // is read directly.
                int tintResource = typedArray.getResourceId(R.styleable.TintableImageView_tint, 0);
                if (tintResource != 0)
                    tint = AppCompatResources.getColorStateList(context, tintResource);
                else
                    tint = typedArray.getColorStateList(R.styleable.TintableImageView_tint);
                typedArray.recycle();
                applyTint();
            }
        } catch (Resources.NotFoundException e) {
        }
    }
    
    private void applyTint() {
        // The color for the current drawable state is used, with 0 when no state matches.
        if (tint != null)
            setColorFilter(tint.getColorForState(getDrawableState(), 0), tintMode);
    }

    /**
     * A null list clears the filter; the mode is stored either way.
     */
    public final void setTint(ColorStateList tintList, PorterDuff.Mode mode) {
        tint = tintList;
        tintMode = mode;
        
        if (tintList != null) {
            super.setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
            invalidate();
        }
        else {
            super.clearColorFilter();
        }
    }
    
    private ColorStateList tint;
    /**
     * SRC_IN keeps the drawable's shape and alpha and replaces its colors.
     */
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        
        // Only a stateful list can change color with state, so other lists are not reapplied.
        if (tint != null && tint.isStateful())
            applyTint();
    }
}
