/*
 * Abstract content provider base that keeps one Boolean batch flag per calling thread.
 */
package com.mivorio.dev694692.app782027;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> batchFlag = new ThreadLocal<>();
}
