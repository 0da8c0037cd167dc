/*
 * Glide module that only sets the decode format, asking for ARGB_8888 (four bytes per pixel)
 * bitmaps, and registers no extra components.
 */
package com.mivorio.dev694692.app782027;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {

	//region Inherited Methods
	@Override
	public final void applyOptions(Context context, GlideBuilder builder) {
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public void registerComponents(Context context, Glide glide) {
	}
	//endregion
}
