/*
 * Process-wide static bitmap bounds, which stay 0 until some code assigns them.
 */
package com.mivorio.dev694692.app782027;

/**
 * The largest bitmap a hardware canvas takes, recorded by MaxTextureSizeLinearLayout on its first
 * draw; 0 until then.
 */
public final class TextureLimits {
    public static int maxBitmapWidth;
    public static int maxBitmapHeight;
}
