package com.mivorio.dev694692.app782027;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

	//region Inherited Methods
	@Override
	public final void a(GlideBuilder builder) {
		// Asks for 32-bit ARGB_8888 decoding, trading memory for colour depth.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
	//endregion
}
