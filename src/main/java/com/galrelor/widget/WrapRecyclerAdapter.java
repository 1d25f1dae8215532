/*
 * Wraps an inner RecyclerView adapter and adds footer views after its items. Positions below the
 * inner count belong to the inner adapter and are passed to it unchanged. Each later position maps
 * to one footer. Each footer gets its own view type, counting up from TYPE_FLOOR_BASE, so
 * onCreateViewHolder can find its View again. An observer on the inner adapter repeats its change
 * events on the wrapper; this works because footers never shift the inner positions.
 */
package com.galrelor.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个 Adapter，在其条目之后加上底部 View（floor）。内部 Adapter 的数据变化会转发出来
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class WrapRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 底部 View 的 viewType 从这里开始依次递增，避免与内部 Adapter 的类型冲突
     */
    private static final int TYPE_FLOOR_BASE = Integer.MAX_VALUE / 2;

    private final RecyclerView.Adapter mAdapter;
    private final List<View> mFloorViews = new ArrayList<View>();

    public WrapRecyclerAdapter(@NonNull RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // 内部 Adapter 的条目在前，位置不变，直接转发
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView's notifyItemMoved moves only one item, so a move of several items
                // falls back to a full refresh.
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition, toPosition);
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 添加底部 View，显示在所有条目之后
     */
    public void addFloorView(View view) {
        // Null is ignored, and a View already in the list is not added again, since a View can
        // have only one parent.
        if (view == null || mFloorViews.contains(view)) {
            return;
        }
        mFloorViews.add(view);
        // After the add, the new footer is the last item: with 5 inner items and no footers, it is
        // inserted at position 5.
        notifyItemInserted(getItemCount() - 1);
    }

    private boolean isFloorType(int viewType) {
        // The range grows with the footer list: with two footers, only TYPE_FLOOR_BASE and
        // TYPE_FLOOR_BASE+1 count as footer types.
        return viewType >= TYPE_FLOOR_BASE && viewType < TYPE_FLOOR_BASE + mFloorViews.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isFloorType(viewType)) {
            return new FloorViewHolder(mFloorViews.get(viewType - TYPE_FLOOR_BASE));
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders wrap Views that are already built, so nothing is bound for them.
        if (position < mAdapter.getItemCount()) {
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int count = mAdapter.getItemCount();
        if (position < count) {
            return mAdapter.getItemViewType(position);
        }
        // With 3 inner items, position 4 gives TYPE_FLOOR_BASE+1, which onCreateViewHolder maps
        // back to mFloorViews.get(1).
        return TYPE_FLOOR_BASE + position - count;
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + mFloorViews.size();
    }

    private static class FloorViewHolder extends RecyclerView.ViewHolder {
        FloorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
