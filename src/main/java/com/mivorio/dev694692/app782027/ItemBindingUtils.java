/*
 * DefaultItemBinding implements it, and AspectRatioAdapter calls it after moving the cursor to the
 * row being bound.
 */
package com.mivorio.dev694692.app782027;

import android.database.Cursor;
import android.view.View;

/**
 * Binds a row of a screen's cursor to the views of its list item.
 */
public interface ItemBindingUtils {
    void bindItem(View itemView, Cursor cursor);
}
