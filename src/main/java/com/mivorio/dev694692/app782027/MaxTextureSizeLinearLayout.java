package com.mivorio.dev694692.app782027;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A layout designed to report the maximum hardware texture size.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout {

	//region Constructor
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Layouts skip onDraw by default. This forces one draw so the canvas limits can be read.
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}
	//endregion

	//region Methods
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Will only get called once on the first draw when view will not draw
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
			canvas.isHardwareAccelerated()) {
			// Only a hardware-accelerated canvas reports these limits. Otherwise the stored values
			// are left unchanged.
			TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
			TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
		}

		// Turns drawing off again after the first pass.
		setWillNotDraw(true);
	}
	//endregion
}
