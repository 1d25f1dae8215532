/*
 * Lists payment methods in a RecyclerView, each row showing an icon chosen from the method's pay
 * code and its display name. Data arrives through setData, which only stores the reference, so the
 * caller has to trigger any refresh itself. A tap on any row goes to the item click listener with
 * the adapter position. Icon and view ids are resolved by name through ResIdUtil, using the
 * context captured when rows are created.
 */
package com.galrelor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.listener.OnItemClickListener;
import com.galrelor.model.PayData;
import com.galrelor.utils.ResIdUtil;

import java.util.List;

public class PayModeAdapter extends RecyclerView.Adapter<PayModeAdapter.ViewHolder> {

  private Context mContext;
  private List<PayData> mData;
  private OnItemClickListener mOnItemClickListener;

  /**
   * No notify call is made here; rows update only if the caller sets data before the list is shown
   * or notifies afterwards.
   */
  public void setData(List<PayData> data) {
    mData = data;
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    mOnItemClickListener = onItemClickListener;
  }

  @NonNull
  @Override
  public PayModeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // getIconDrawableResId and the ViewHolder lookups use this context, and both run after this
    // assignment.
    mContext = parent.getContext();
    View v =
            LayoutInflater.from(parent.getContext())
                    .inflate(
                            ResIdUtil.getLayoutId(
                                    mContext, "ej_view_pay_mode_item"),
                            parent,
                            false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull PayModeAdapter.ViewHolder holder, int position) {
    PayData payMode = mData.get(position);
    holder.iconIv.setImageDrawable(
        ContextCompat.getDrawable(
            holder.iconIv.getContext(), getIconDrawableResId(payMode.getPayChar())));
    holder.nameTv.setText(payMode.getPayName());
  }

  /**
   * Codes credit, deposit and union share the deposit icon, and any other code, including null,
   * falls back to the credit icon. For example, "credit" yields ej_ic_deposit and "xyz" yields
   * ej_ic_credit. The literal is on the left of equals, so null does not throw.
   */
  private int getIconDrawableResId(String payChar) {
    if ("alipaywap".equals(payChar)) {
      return ResIdUtil.getDrawableId(mContext, "ej_ic_alipay");
    } else if ("wechat".equals(payChar)) {
      return ResIdUtil.getDrawableId(mContext, "ej_ic_wechat");
    } else if ("credit".equals(payChar)) {
      return ResIdUtil.getDrawableId(mContext, "ej_ic_deposit");
    } else if ("deposit".equals(payChar)) {
      return ResIdUtil.getDrawableId(mContext, "ej_ic_deposit");
    } else if ("union".equals(payChar)) {
        return ResIdUtil.getDrawableId(mContext, "ej_ic_deposit");
    } else if ("platform".equals(payChar)) {
      return ResIdUtil.getDrawableId(mContext, "ej_ic_platform");
    } else {
      return ResIdUtil.getDrawableId(mContext, "ej_ic_credit");
    }
  }

  @Override
  public int getItemCount() {
    if (mData != null) {
      return mData.size();
    }
    return 0;
  }

  /**
   * Non-static so it can use mContext and mOnItemClickListener; the click handler reads the
   * current listener when a row is tapped.
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    View rootView;
    ImageView iconIv;
    TextView nameTv;

    public ViewHolder(View itemView) {
      super(itemView);
      initView(itemView);
      initEvent();
    }

    private void initView(View itemView) {
      rootView = itemView;
      iconIv = itemView.findViewById(ResIdUtil.getViewId(mContext, "ej_pay_mode_item_icon_iv"));
      nameTv = itemView.findViewById(ResIdUtil.getViewId(mContext, "ej_pay_mode_item_name_tv"));
    }

    private void initEvent() {
      rootView.setOnClickListener(
          v -> {
            if (mOnItemClickListener != null) {
              mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
          });
    }
  }
}
