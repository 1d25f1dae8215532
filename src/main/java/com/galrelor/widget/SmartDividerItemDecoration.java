/*
 * A RecyclerView divider decoration for linear layouts that leaves out the divider after the final
 * adapter item. It takes the theme's listDivider drawable, or one passed to setDrawable, and keeps
 * its own divider and orientation. getItemOffsets reserves the divider's intrinsic height below
 * each item except the last, or its intrinsic width to the right of each. onDraw paints the
 * divider inside that reserved strip and skips the same last item.
 */
package com.galrelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

/**
 * 最后一项不绘制分隔线的 DividerItemDecoration
 */

public class SmartDividerItemDecoration extends DividerItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /** 默认 Divider */
    private Drawable mDivider;

    /** Divider 方向 */
    private int mOrientation;

    /**
     * Reused for every child's decorated bounds, so drawing allocates no Rect per frame.
     */
    private final Rect mBounds = new Rect();

    public SmartDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        // Read with a one-entry attribute array, so index 0 is listDivider. A missing value only
        // logs a warning; with no divider, onDraw draws nothing and getItemOffsets reserves
        // nothing.
        TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        mDivider = typedArray.getDrawable(0);
        if (mDivider == null) {
            Log.w("DividerItem", "@android:attr/listDivider was not set in the theme used for this "
                    + "DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        // The TypedArray goes back to its pool once read and must not be used after this.
        typedArray.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted; anything else throws before
        // mOrientation changes.
        if (orientation != LinearLayoutManager.HORIZONTAL &&
                orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    public void setDrawable(@NonNull Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        mDivider = drawable;
    }

    @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a layout manager there are no laid-out children to decorate.
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();

        final int left;
        final int right;
        //noinspection AndroidLintNewApi
        if (parent.getClipToPadding()) {
            // With clipToPadding, the divider spans only the padded width and drawing is clipped
            // to the padded area, so dividers of items scrolled into the padding stay hidden.
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // Only the last adapter item gets no divider, as in getItemOffsets.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Compared with the adapter's item count: the item at the last adapter position gets
            // no divider, matching getItemOffsets.
            if (parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // The divider sits at the bottom of the decorated bounds, which include the offset
            // from getItemOffsets, and follows translationY so it moves with animated items. With
            // a bottom of 300 and an intrinsic height of 2, it covers 298 to 300.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }

        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        //noinspection AndroidLintNewApi
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            // The same as the vertical case but on the x axis, with the divider at the right edge
            // of the decorated bounds.
            final int right = mBounds.right + Math.round(child.getTranslationX());
            final int left = right - mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // For example, with five items, positions 0 to 3 get the offset and position 4 gets none.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
