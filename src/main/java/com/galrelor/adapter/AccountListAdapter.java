/*
 * Shows a list of accounts in a RecyclerView, each row with the user name and a delete icon whose
 * visibility depends on one shared mode flag. deleteUser toggles that mode between normal and
 * delete and rebinds every row. onBindViewHolder then shows or hides the icon and enables or
 * disables clicks on the row. In normal mode a row tap goes to the item click listener. Tapping a
 * delete icon opens a confirmation dialog; confirming removes the account through AccountManager
 * by position, refreshes the list, and calls the add-user listener if no accounts remain.
 */
package com.galrelor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.common.account.Account;
import com.galrelor.common.account.AccountManager;
import com.galrelor.listener.AddUserListener;
import com.galrelor.listener.OnItemClickListener;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.widget.CommonDialog;

import java.util.List;

/**
 * 用户列表适配器
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.ViewHolder> {

  /** 当前状态 */
  private State mState = State.NORMAL;

  /**
   * Set only in onCreateViewHolder, so removeItem and the ViewHolder id lookups need at least one
   * row to have been created first.
   */
  private Context mContext;
  /** 账号数据 */
  private List<Account> mAccounts;
  /** 条目点击事件监听器 */
  private OnItemClickListener mOnItemClickListener;
  /** 添加账号事件监听器 */
  private AddUserListener mAddUserListener;

  /**
   * The list is kept by reference; getItemCount treats null as zero rows, but onBindViewHolder
   * reads it without a null check.
   */
  public AccountListAdapter(List<Account> accounts) {
    mAccounts = accounts;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    mContext = parent.getContext();
    View v =
        LayoutInflater.from(mContext)
            .inflate(ResIdUtil.getLayoutId(mContext, "ej_view_account_list_item"), parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    // Both visibility and clickability are set on every bind because RecyclerView reuses holders,
    // and a recycled row could otherwise keep the other mode's icon or click state.
    Account account = mAccounts.get(position);
    holder.accountTv.setText(account.getUserName());
    switch (mState) {
      case NORMAL:
        // 正常状态显示账号名
        // 先设置删除按钮不可见
        if (holder.deleteIv.getVisibility() == View.VISIBLE) {
          // INVISIBLE keeps the icon's space in the layout, so the name does not shift when
          // switching modes.
          holder.deleteIv.setVisibility(View.INVISIBLE);
        }
        if (!holder.rootView.isClickable()) holder.rootView.setClickable(true);
        break;
      case DELETE_USER:
        // 删除状态显示账号名和删除按钮
        if (holder.deleteIv.getVisibility() != View.VISIBLE) {
          holder.deleteIv.setVisibility(View.VISIBLE);
        }
        // 删除时禁止点击账号条目
        if (holder.rootView.isClickable()) holder.rootView.setClickable(false);
        break;
      default:
        break;
    }
  }

  @Override
  public int getItemCount() {
    if (mAccounts != null) {
      return mAccounts.size();
    }
    return 0;
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    mOnItemClickListener = onItemClickListener;
  }

  public void setAddUserListener(AddUserListener addUserListener) {
    mAddUserListener = addUserListener;
  }

  /**
   * The dialog captures this position, and the confirm handler removes the account at that index.
   * The emptiness check then reads mAccounts: if removing leaves size 0, the add-user callback
   * runs.
   */
  public void removeItem(int position) {
    Resources res = mContext.getResources();
    String msg = res.getString(ResIdUtil.getStringId(mContext, "ej_delete_user_dialog_msg"));
    String negative = res.getString(ResIdUtil.getStringId(mContext, "ej_delete_user_dialog_negative"));
    String positive = res.getString(ResIdUtil.getStringId(mContext, "ej_delete_user_dialog_positive"));
    new CommonDialog.Builder(mContext)
        .setMessage(msg)
        .setNegativeButton(negative, null)
        .setPositiveButton(
            positive,
            v -> {
              // 确认删除
              AccountManager.getDefault().removeAccount(mContext, position);
              // A full refresh rebinds every row rather than animating a single removal.
              notifyDataSetChanged();
              // 删除账号后没有剩余账号时，回调添加账号监听器
              if (mAccounts.size() <= 0) {
                if (mAddUserListener != null) mAddUserListener.execute();
              }
            })
        .show();
  }

  /**
   * Acts as a toggle, so two calls return to NORMAL. notifyDataSetChanged rebinds all visible rows
   * so each one picks up the new mode.
   */
  public void deleteUser() {
    // 只进行状态切换，具体的显示交由onBindViewHolder
    switch (mState) {
      case NORMAL:
        mState = State.DELETE_USER;
        break;
      case DELETE_USER:
        mState = State.NORMAL;
        break;
      default:
        break;
    }
    notifyDataSetChanged();
  }

  /** 当前状态 */
  private enum State {
    /** 正常展示 */
    NORMAL,
    /** 切换到删除模式 */
    DELETE_USER
  }

  /**
   * Non-static so it can read the adapter's mContext, mState and listeners; view ids are resolved
   * by name when the holder is built.
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    // 整个view
    View rootView;
    // 账号文本控件
    TextView accountTv;
    // 删除图标
    ImageView deleteIv;

    public ViewHolder(View itemView) {
      super(itemView);
      initView(itemView);
      initEvent();
    }

    private void initView(View itemView) {
      rootView = itemView;
      accountTv =
          itemView.findViewById(
              ResIdUtil.getViewId(mContext, "ej_account_list_item_account_tv"));
      deleteIv =
          itemView.findViewById(
              ResIdUtil.getViewId(mContext, "ej_account_list_item_delete_iv"));
    }

    /**
     * Listeners are attached once per holder and check mState when tapped, so a mode switch needs
     * no rebinding of listeners.
     */
    private void initEvent() {
      rootView.setOnClickListener(
          v -> {
            switch (mState) {
              case NORMAL:
                // 正常状态时才调用条目点击事件回调
                if (mOnItemClickListener != null) {
                  mOnItemClickListener.onItemClick(v, getAdapterPosition());
                }
                break;
              default:
                break;
            }
          });
      // The icon is visible only in delete mode, so in practice this fires only there; the
      // position is read when the icon is tapped.
      deleteIv.setOnClickListener(v -> removeItem(getAdapterPosition()));
    }
  }
}
