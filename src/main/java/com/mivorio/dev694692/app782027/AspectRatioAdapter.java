/*
 * A RecyclerView adapter over a cursor that MivorioRecyclerActivity.swapCursor hands in. Binding a
 * row moves the cursor, delegates to the activity's ItemBindingUtils, and then stores the row's
 * video_id in the holder. A tap therefore uses the stored id and does not depend on where the
 * cursor is. A layout listener on each thumbnail derives its height from the width it was laid out
 * at.
 */
package com.mivorio.dev694692.app782027;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lists a cursor's rows. Each item's thumbnail keeps the given width:height ratio, the row is bound
 * through the activity's getItemBindingUtils(), and a tap opens the video.
 */
public class AspectRatioAdapter extends RecyclerView.Adapter<AspectRatioAdapter.ViewHolder> {
    private final MivorioRecyclerActivity activity;
    private final int ratioWidth;
    private final int ratioHeight;
    private Cursor cursor;

    /**
     * @param ratio width and height, as "16:9"
     */
    public AspectRatioAdapter(MivorioRecyclerActivity activity, String ratio) {
        this.activity = activity;
        // A ratio without a colon throws ArrayIndexOutOfBoundsException, and a side that is not a
        // number throws NumberFormatException, both here in the constructor. A width side of 0
        // would make the division in onLayoutChange throw.
        String[] sides = ratio.split(":");
        ratioWidth = Integer.parseInt(sides[0].trim());
        ratioHeight = Integer.parseInt(sides[1].trim());
    }

    public void swapCursor(Cursor cursor) {
        // The adapter never closes a cursor. notifyDataSetChanged rebinds every row, and a null
        // cursor empties the list through getItemCount.
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_item, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        holder.thumb.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Example: a thumbnail laid out 400 px wide at 16:9 gets 400 * 9 / 16 = 225 px.
                // Integer division rounds down.
                int height = (right - left) * ratioHeight / ratioWidth;
                // Setting the height causes another layout pass. Once the height matches, this
                // check stops the cycle.
                if (v.getLayoutParams().height != height) {
                    v.getLayoutParams().height = height;
                    // Posting defers requestLayout until the current layout pass, inside which
                    // this listener runs, has finished.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            v.requestLayout();
                        }
                    });
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoId stays null until the holder is first bound, so a tap before that does
                // nothing.
                if (holder.videoId != null) {
                    // The vnd.youtube URI targets an installed YouTube app. Without one, the watch
                    // URL goes to whatever handles web links, and failing that a Toast is shown.
                    IntentUtils.openUrlWithFallback(activity, "vnd.youtube:" + holder.videoId,
                            "https://www.youtube.com/watch?v=" + holder.videoId);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cursor is shared by all rows, so bindItem and the video_id read must both use this
        // row before another row is bound.
        cursor.moveToPosition(position);
        activity.getItemBindingUtils().bindItem(holder.itemView, cursor);
        holder.videoId = cursor.getString(cursor.getColumnIndexOrThrow("video_id"));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View thumb;
        String videoId;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
        }
    }
}
