/*
 * Linear layout panel that reads an animation duration attribute and loads the fade animation. It
 * hides itself with GONE when an animation its listener is attached to ends. SavedState carries
 * its visibility through a parcel.
 */
package com.mivorio.dev694692.app782027;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

/**
 * Linear layout whose duration is read from its animationDuration attribute, defaulting to 300 ms
 * when unset.
 */
public class SlidingPanel extends LinearLayout {
    private int animDuration = 300;
    private boolean visible = false;
    private Animation slideAnimation = null;

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
        animDuration = attrArray.getInt(R.styleable.SlidingPanel_animationDuration, 300);
        attrArray.recycle();
        // The fade animation is loaded once, at construction.
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }

    /**
     * When any animation this listener is attached to ends, the panel is set to GONE, which
     * removes it from layout and does not merely hide it.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public final void onAnimationEnd(Animation animation) {
            SlidingPanel.this.setVisibility(View.GONE);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }
    };

    /**
     * Holds the panel's visibility on top of the parent view state.
     */
    static class SavedState extends BaseSavedState {
        int savedVisibility;

        private SavedState(Parcel in) {
            super(in);
            // Reads in the same order that writeToParcel writes: the parent state first, then the
            // visibility int.
            savedVisibility = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedVisibility);
        }

        /**
         * Parcelable requires this public static CREATOR to rebuild saved states from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }



}
