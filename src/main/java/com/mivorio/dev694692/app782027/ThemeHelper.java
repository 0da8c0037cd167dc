/*
 * Maps a context to a theme resource through an index into a one-entry table.
 */
package com.mivorio.dev694692.app782027;

import android.content.Context;

/**
 * The app's theme. It ships one, an AppCompat theme without an action bar: each layout holds its
 * Toolbar.
 */
public final class ThemeHelper {
    private static final int[] THEMES = { R.style.AppTheme };

    private ThemeHelper() {
    }

    public static int getThemeIndex(Context context) {
        // The index is always 0 whatever the context, so getThemeId only ever returns THEMES[0].
        return 0;
    }

    public static int getThemeId(Context context) {
        return THEMES[getThemeIndex(context)];
    }
}
