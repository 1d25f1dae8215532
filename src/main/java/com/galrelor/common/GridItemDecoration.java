/*
 * Adds spacing between the cells of a grid RecyclerView. Each side of an item gets half the space
 * or nothing, depending on the item's column and row. A shared inner edge between two neighbours
 * adds up to the full space. Outer edges of the grid get no spacing.
 */
package com.galrelor.common;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid 型RecyclerView的分割线
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
   // 每行Item的个数
   private int mSpanCount;
   // Item之间的间距
   private int mSpace;
   
   public GridItemDecoration(int spanCount, int space) {
      mSpanCount = spanCount;
      mSpace = space;
   }
   
   
   @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
         @NonNull RecyclerView.State state) {
      
      // Converts to a 1-based position so that `position % mSpanCount == 1` marks the first column
      // and `== 0` marks the last column. With one column every position falls into the `== 0`
      // branch, and with two columns the middle branch is never reached.
      int position = parent.getChildAdapterPosition(view) + 1;
      int totalCount = state.getItemCount();
      
      // 最后一行的Item个数
      int lastRowCount = totalCount % mSpanCount > 0 ? totalCount % mSpanCount : mSpanCount;
      // Worked case: span 3 with 7 items gives lastRowCount 1. Position 7 gives 7 % 3 == 1, so it
      // is first in its row; its top is 6 (7 - 3 > 0) and its bottom is 0 (7 - 7 < 1).
      if (position % mSpanCount == 1) {
         // 每行的第一项
         outRect.right = mSpace / 2;
         // Only rows after the first get top spacing, since the positions of the first row are at
         // most mSpanCount.
         if (position - mSpanCount > 0) {
            outRect.top = mSpace / 2;
         }
         // Bottom spacing is skipped exactly when fewer than lastRowCount items follow, which
         // means the item is in the last row.
         if (totalCount - position >= lastRowCount) {
            outRect.bottom = mSpace / 2;
         }
      } else if (position % mSpanCount == 0) {
         // 每行最后一项
         outRect.left = mSpace / 2;
         if (position - mSpanCount > 0) {
            outRect.top = mSpace / 2;
         }
         if (totalCount - position >= lastRowCount) {
            outRect.bottom = mSpace / 2;
         }
      } else {
         // Middle columns take half the space on both sides, so the gap to each neighbour totals
         // mSpace.
         outRect.left = mSpace / 2;
         outRect.right = mSpace / 2;
         if (position - mSpanCount > 0) {
            outRect.top = mSpace / 2;
         }
         if (totalCount - position >= lastRowCount) {
            outRect.bottom = mSpace / 2;
         }
      }
   }
}
