/*
 * Shows a focusable popup listing the accounts from AccountManager.getDefault(), with a footer of
 * add, delete and finish buttons appended below the list. The constructor sets up the window,
 * inflates the content, then runs initView, initEvent and initData in that order, because
 * initEvent attaches listeners to views that initView and initFloorView look up. Picking an
 * account or an add action dismisses the popup before calling the listener the caller supplied.
 * The delete and finish buttons leave the popup open and only swap which footer controls are
 * visible.
 */
package com.galrelor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrelor.adapter.AccountListAdapter;
import com.galrelor.common.account.Account;
import com.galrelor.common.account.AccountManager;
import com.galrelor.listener.AddUserListener;
import com.galrelor.listener.OnItemClickListener;
import com.galrelor.utils.ResIdUtil;

public class AccountListPopupWindow extends PopupWindow implements View.OnClickListener,OnItemClickListener{
    private Context mContext;
    /**
     * Footer group holding the add and delete buttons; it is hidden while the finish button shows,
     * and shown again when finish is tapped.
     */
    private ViewGroup mAddDeleteLayout;
    private TextView mAddUserTv;
    private TextView mDeleteUserTv;
    private TextView mDeleteFinishTv;
    private WrapRecyclerView mRecyclerView;
    private AccountListAdapter mAdapter;
    private AddUserListener mAddUserListener;
    private SelectAccountListener mSelectAccountListener;

    public AccountListPopupWindow(Context context, int width, int height) {
        super(context);

        mContext = context;
        setBackgroundDrawable(ContextCompat.getDrawable(mContext,ResIdUtil.getDrawableId(mContext,"ej_shape_popup_window_background")));
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setWidth(width);
        setHeight(height);

        // Inflated with a null parent, so the size comes from setWidth and setHeight rather than
        // from the layout's root parameters.
        View view = LayoutInflater.from(context).inflate(ResIdUtil.getLayoutId(mContext,"ej_view_account_selector_popup"),null);
        setContentView(view);

        // initView must run first: initEvent dereferences the footer buttons and the adapter,
        // which are still null until initView and initFloorView assign them.
        initView(view);
        initEvent();
        initData();
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(ResIdUtil.getViewId(mContext,"ej_account_selector_popup_rv"));
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        // The adapter is built from the account list, and onItemClick indexes that same list by
        // position, so the two have to stay in step.
        mAdapter = new AccountListAdapter(AccountManager.getDefault().getAccounts());
        WrapRecyclerAdapter wrapAdapter = new WrapRecyclerAdapter(mAdapter);
        mRecyclerView.setAdapter(wrapAdapter);

        initFloorView();
        addDividerItemDecoration();
    }

    private void initFloorView() {
        // The parent is passed only so the row's layout parameters resolve against the list;
        // attachToRoot is false because addFloorView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(ResIdUtil.getLayoutId(mContext,"ej_view_account_list_floor"),mRecyclerView,false);

        mAddDeleteLayout = view.findViewById(ResIdUtil.getViewId(mContext,"ej_account_list_floor_add_delete_ll"));
        mAddUserTv = view.findViewById(ResIdUtil.getViewId(mContext,"ej_account_list_floor_add_user_tv"));
        mDeleteUserTv = view.findViewById(ResIdUtil.getViewId(mContext,"ej_account_list_floor_delete_user_tv"));
        mDeleteFinishTv = view.findViewById(ResIdUtil.getViewId(mContext,"ej_account_list_floor_delete_finish_tv"));

        // Index 0 is the left compound drawable, so the footer layout must give both buttons a
        // left drawable. setCompoundDrawables draws a drawable at its current bounds, so each one
        // is given a square of the dp_20 dimension first.
        Drawable addDrawable = mAddUserTv.getCompoundDrawables()[0];
        addDrawable.setBounds(0,0,mContext.getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(mContext,"dp_20")),mContext.getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(mContext,"dp_20")));
        mAddUserTv.setCompoundDrawables(addDrawable,null,null,null);

        Drawable deleteDrawable = mDeleteUserTv.getCompoundDrawables()[0];
        deleteDrawable.setBounds(0,0,mContext.getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(mContext,"dp_20")),mContext.getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(mContext,"dp_20")));
        mDeleteUserTv.setCompoundDrawables(deleteDrawable,null,null,null);

        mRecyclerView.addFloorView(view);
    }

    private void initData() {
    }

    private void addDividerItemDecoration() {
        SmartDividerItemDecoration decoration = new SmartDividerItemDecoration(mContext,DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(mContext,ResIdUtil.getDrawableId(mContext,"ej_shape_account_list_divider")));
        mRecyclerView.addItemDecoration(decoration);
    }

    private void initEvent() {
        mAddUserTv.setOnClickListener(this);
        mDeleteUserTv.setOnClickListener(this);
        mDeleteFinishTv.setOnClickListener(this);

        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name through ResIdUtil, the same lookup used to find the
        // views, so each comparison matches the view found in initFloorView.
        if (v.getId() == ResIdUtil.getViewId(mContext,"ej_account_list_floor_add_user_tv")){
            addUser();
        }else if (v.getId() == ResIdUtil.getViewId(mContext,"ej_account_list_floor_delete_user_tv")){
            // Both the delete and the finish branch call deleteUser on the adapter. This method
            // only swaps the footer: delete shows finish and hides the add/delete group, and
            // finish does the reverse.
            mAdapter.deleteUser();

            if (mDeleteFinishTv.getVisibility() != View.VISIBLE){
                mDeleteFinishTv.setVisibility(View.VISIBLE);
            }
            if (mAddDeleteLayout.getVisibility() == View.VISIBLE){
                mAddDeleteLayout.setVisibility(View.GONE);
            }
        }else if (v.getId() == ResIdUtil.getViewId(mContext,"ej_account_list_floor_delete_finish_tv")){
            mAdapter.deleteUser();

            if (mDeleteFinishTv.getVisibility() == View.VISIBLE){
                mDeleteFinishTv.setVisibility(View.GONE);
            }
            if (mAddDeleteLayout.getVisibility() != View.VISIBLE){
                mAddDeleteLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The popup is dismissed before the listener runs, so any window the listener opens is not
        // stacked under this one.
        dismiss();

        if (null != mSelectAccountListener){
            // The position is used as an index into the list read again now, so a position outside
            // it makes get throw IndexOutOfBoundsException.
            mSelectAccountListener.select(AccountManager.getDefault().getAccounts().get(position));
        }
    }

    public void setAddUserListener(AddUserListener addUserListener) {
        mAddUserListener = addUserListener;
        // The adapter's own add action is routed through addUser, so it dismisses the popup and
        // reaches the same listener as the footer button.
        mAdapter.setAddUserListener(()->addUser());
    }

    private void addUser() {
        dismiss();

        if (null != mAddUserListener){
            mAddUserListener.execute();
        }
    }

    public void setSelectAccountListener(SelectAccountListener selectAccountListener) {
        mSelectAccountListener = selectAccountListener;
    }

    /**
     * Callback given the account the user tapped, after the popup has been dismissed.
     */
    public interface SelectAccountListener{
        void select(Account account);
    }
}
