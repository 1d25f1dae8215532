package com.galrelor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加底部 View（floor）的 RecyclerView，Adapter 会被包装成 WrapRecyclerAdapter
 */
public class WrapRecyclerView extends RecyclerView {

    private WrapRecyclerAdapter mWrapAdapter;
    // 设置 Adapter 之前添加的底部 View
    private final List<View> mPendingFloorViews = new ArrayList<View>();

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (adapter == null) {
            mWrapAdapter = null;
        } else if (adapter instanceof WrapRecyclerAdapter) {
            mWrapAdapter = (WrapRecyclerAdapter) adapter;
        } else {
            mWrapAdapter = new WrapRecyclerAdapter(adapter);
        }
        if (mWrapAdapter != null) {
            for (View view : mPendingFloorViews) {
                mWrapAdapter.addFloorView(view);
            }
            mPendingFloorViews.clear();
        }
        super.setAdapter(mWrapAdapter);
    }

    /**
     * 添加底部 View，显示在列表最后
     */
    public void addFloorView(View view) {
        if (mWrapAdapter != null) {
            mWrapAdapter.addFloorView(view);
        } else if (view != null && !mPendingFloorViews.contains(view)) {
            mPendingFloorViews.add(view);
        }
    }
}
