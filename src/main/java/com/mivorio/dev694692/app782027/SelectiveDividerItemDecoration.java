/*
 * Decoration for a RecyclerView list that spaces items and draws a divider only before items that
 * ask for one. getItemOffsets reserves edge spacing at the first and last items. It also reserves
 * divider spacing plus the divider's own size before each item that passes isDividerVisible.
 * onDraw then paints the divider at the end of that reserved gap, next to the child. Both passes
 * skip position 0 and share the orientation, so the gaps and the drawn dividers line up.
 */
package com.mivorio.dev694692.app782027;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SelectiveDividerItemDecoration extends RecyclerView.ItemDecoration {
	private Drawable divider;

	private boolean drawAll;
	private boolean hasHeader;
	private int edgeSpacing;
	private int dividerSpacing;
	private int orientation;

	public SelectiveDividerItemDecoration(Context context, AttributeSet attributeSet, int orientation) {
		// The divider drawable comes from the theme's listDivider attribute.
		final TypedArray a = context.obtainStyledAttributes(attributeSet, new int[] { android.R.attr.listDivider });
		divider = a.getDrawable(0);
		a.recycle();

		if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
			throw new IllegalArgumentException("invalid orientation");
		}

		this.orientation = orientation;
		// With a header, position 1 counts as the first item and gets the leading edge spacing.
		hasHeader = true;
		dividerSpacing = context.getResources().getDimensionPixelOffset(R.dimen.material_padding);
		// Edge spacing equals the divider spacing taken from the material_padding dimension.
		edgeSpacing = dividerSpacing;
	}

	/**
	 * Holders implementing DividerAware decide for themselves; all other holders follow drawAll,
	 * which starts false.
	 */
	private boolean isDividerVisible(View view, RecyclerView parent) {
		final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
		final boolean dividerVisible;
		if (holder instanceof DividerAware) {
			dividerVisible = ((DividerAware) holder).showsDivider();
		} else {
			dividerVisible = drawAll;
		}
		return dividerVisible;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		final int position = parent.getChildLayoutPosition(view);
		int dividerOffsetBefore = 0; // used to offset divider edges
		int dividerOffsetAfter = 0; // used to offset divider edges

		// The first-item check wins, so a single item that is both first and last gets only
		// leading spacing.
		if (position == (hasHeader ? 1 : 0)) {
			// First item, so add spacing before it.
			dividerOffsetBefore = edgeSpacing;
		} else if (position == parent.getAdapter().getItemCount() - 1) {
			// Last item, so add spacing after it.
			dividerOffsetAfter = edgeSpacing;
		}

		// With both spacings at 16 and a 2-pixel divider in vertical mode, the first item after a
		// header that shows a divider gets top 16+16+2=34 and bottom 0. A middle item without a
		// divider gets 0 and 0.
		if (position > 0 && isDividerVisible(view, parent)) {
			dividerOffsetBefore += dividerSpacing;
			if (orientation == RecyclerView.VERTICAL) {
				outRect.set(0, dividerOffsetBefore + divider.getIntrinsicHeight(), 0, dividerOffsetAfter);
			} else {
				outRect.set(dividerOffsetBefore + divider.getIntrinsicWidth(), 0, dividerOffsetAfter, 0);
			}
		} else if (orientation == RecyclerView.VERTICAL) {
			outRect.set(0, dividerOffsetBefore, 0, dividerOffsetAfter);
		} else {
			outRect.set(dividerOffsetBefore, 0, dividerOffsetAfter, 0);
		}
	}	

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (orientation == RecyclerView.VERTICAL) {
			// Dividers span the parent's width inside its padding.
			final int left = parent.getPaddingLeft();
			final int right = parent.getWidth() - parent.getPaddingRight();

			final int childCount = parent.getChildCount();

			final int dividerHeight = divider.getIntrinsicHeight();

			// Position 0 never gets a divider, as in getItemOffsets. Each other child that asks for
			// one gets it in the gap reserved above its top edge.
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);
				if (parent.getChildLayoutPosition(child) == 0 || !isDividerVisible(child, parent)) {
					continue;
				}
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

				// Translation is rounded to the nearest pixel so the divider follows animated
				// children.
				final int translationY = (int) (child.getTranslationY() + 0.5f);

				// The divider sits just above the child's top margin, at the end of the gap that
				// getItemOffsets reserved.
				final int top = child.getTop() - params.topMargin - dividerHeight + translationY;
				final int bottom = top + dividerHeight;

				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
		} else {
			final int top = parent.getPaddingTop();
			final int bottom = parent.getHeight() - parent.getPaddingBottom();

			final int childCount = parent.getChildCount();

			final int dividerWidth = divider.getIntrinsicWidth();
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);
				// Same skip rule as in the vertical pass.
				if (parent.getChildLayoutPosition(child) == 0 || !isDividerVisible(child, parent)) {
					continue;
				}
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				final int translationX = (int) (child.getTranslationX() + 0.5f);
				// This mirrors the vertical case: the divider ends at the child's left margin.
				final int left = child.getLeft() - params.leftMargin - dividerWidth + translationX;
				final int right = left + dividerWidth;
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
		}
	}

	/**
	 * Lets a view holder choose its own divider, overriding drawAll.
	 */
	public static interface DividerAware {
		// Whether this list item shows a list divider
		boolean showsDivider();
	}
}
