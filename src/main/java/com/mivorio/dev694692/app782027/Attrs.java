package com.mivorio.dev694692.app782027;

/**
 * The custom views' styleable attributes, declared in res/values/attrs.xml.
 */
final class Attrs {
    static final class Styleable {
        /** Index 0: the inset drawable. The Linear and Relative variants read it too. */
        static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;
        /** Index 0: the animation duration in milliseconds. */
        static final int[] SlidingPanel = R.styleable.SlidingPanel;
        /** Index 0: the tint, a colour or a colour state list. */
        static final int[] TintableImageView = R.styleable.TintableImageView;
    }
}
