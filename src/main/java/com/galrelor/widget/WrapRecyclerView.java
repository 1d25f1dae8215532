/*
 * A RecyclerView that installs a WrapRecyclerAdapter in place of any plain adapter, so footers
 * added through addFloorView go to that wrapper.
 */
package com.galrelor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可添加底部 View（floor）的 RecyclerView，Adapter 会被包装成 WrapRecyclerAdapter
 */
public class WrapRecyclerView extends RecyclerView {

    private WrapRecyclerAdapter mWrapAdapter;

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
        // An adapter that is already a wrapper is used as it is, so it is never wrapped twice;
        // null clears both the field and the view's adapter.
        if (adapter == null || adapter instanceof WrapRecyclerAdapter) {
            mWrapAdapter = (WrapRecyclerAdapter) adapter;
        } else {
            mWrapAdapter = new WrapRecyclerAdapter(adapter);
        }
        super.setAdapter(mWrapAdapter);
    }

    /**
     * 添加底部 View，显示在列表最后；须在 setAdapter 之后调用
     */
    public void addFloorView(View view) {
        mWrapAdapter.addFloorView(view);
    }
}
