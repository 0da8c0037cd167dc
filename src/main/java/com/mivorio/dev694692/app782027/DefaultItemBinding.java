/*
 * Fills one list row from the cursor's current row, so the caller must position the cursor first,
 * as AspectRatioAdapter.onBindViewHolder does. A missing column makes getColumnIndexOrThrow throw
 * IllegalArgumentException.
 */
package com.mivorio.dev694692.app782027;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.Date;

/**
 * Binds the feed loader's columns: title, description, pubdate (shown as a date) and thumb
 * (loaded through Picasso).
 */
public class DefaultItemBinding implements ItemBindingUtils {

    @Override
    public void bindItem(View itemView, Cursor cursor) {
        ((TextView) itemView.findViewById(R.id.title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        ((TextView) itemView.findViewById(R.id.description)).setText(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        String pubdate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        // A pubdate that DateUtils can't read is shown as its raw text. A readable one is shown in
        // the default locale's date style, without the time.
        Date date = DateUtils.parseDate(pubdate);
        ((TextView) itemView.findViewById(R.id.pubdate)).setText(date == null ? pubdate : DateFormat.getDateInstance().format(date));
        ImageView thumb = itemView.findViewById(R.id.thumb);
        String thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
        // Rows are recycled, so a row with no thumb must drop the previous row's image. Cancelling
        // stops a pending load from landing in this view, and the drawable is cleared, which
        // leaves that thumb null.
        if (TextUtils.isEmpty(thumbUrl)) {
            Picasso.with(itemView.getContext()).cancelRequest(thumb);
            thumb.setImageDrawable(null);
        } else {
            Picasso.with(itemView.getContext()).load(thumbUrl).into(thumb);
        }
    }
}
