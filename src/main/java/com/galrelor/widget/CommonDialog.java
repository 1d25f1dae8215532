/*
 * Message dialog showing either a two-button row or a single button. The setters only store the
 * message, labels and listeners, which are pushed into the views during onCreate. Anything set
 * after the dialog is created never reaches the screen. The nested Builder wraps one instance, so
 * its setters must be called before create or show. Which row appears is decided once from which
 * labels are non-empty, and every button dismisses the dialog before running its listener.
 */
package com.galrelor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.utils.ResIdUtil;

public class CommonDialog extends Dialog implements View.OnClickListener{
    private String mMessage;
    /**
     * Button labels; whether each one is empty decides which button row initView shows.
     */
    private String mNegative;
    private String mPositive;
    private Button mNegativeBtn;
    private Button mPositiveBtn;
    private Button mSingleBtn;
    private View.OnClickListener mNegativeListener;
    private View.OnClickListener mPositiveListener;

    public CommonDialog(@NonNull Context context) {
        super(context);
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must come before setContentView, because the window rejects feature
        // requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResIdUtil.getLayoutId(getContext(),"ej_view_common_dialog"));
        // Only taps outside the dialog are blocked; whether it can be cancelled in other ways
        // follows the constructor used.
        setCanceledOnTouchOutside(false);

        initView();
        initEvent();
    }

    private void initView() {
        TextView messageTv = findViewById(ResIdUtil.getViewId(getContext(),"ej_common_dialog_msg_tv"));
        ViewGroup bottomMultiLayout = findViewById(ResIdUtil.getViewId(getContext(),"ej_common_dialog_bottom_multi_ll"));
        ViewGroup bottomSingleLayout = findViewById(ResIdUtil.getViewId(getContext(),"ej_common_dialog_bottom_single_ll"));
        mNegativeBtn = findViewById(ResIdUtil.getViewId(getContext(),"ej_common_dialog_multi_negative_btn"));
        mPositiveBtn = findViewById(ResIdUtil.getViewId(getContext(),"ej_common_dialog_multi_positive_btn"));
        mSingleBtn = findViewById(ResIdUtil.getViewId(getContext(),"ej_common_dialog_single_btn"));

        messageTv.setText(mMessage);

        // Both labels set ("No", "Yes") shows the two-button row. Only "No" shows the single
        // button labelled "No", and only "Yes" shows it labelled "Yes". With neither set, initView
        // makes no row visible.
        if (!TextUtils.isEmpty(mNegative) && !TextUtils.isEmpty(mPositive)){
            bottomMultiLayout.setVisibility(View.VISIBLE);

            mNegativeBtn.setText(mNegative);
            mPositiveBtn.setText(mPositive);
        }else if (!TextUtils.isEmpty(mNegative)){
            bottomSingleLayout.setVisibility(View.VISIBLE);

            mSingleBtn.setText(mNegative);
        }else if (!TextUtils.isEmpty(mPositive)){
            bottomSingleLayout.setVisibility(View.VISIBLE);

            mSingleBtn.setText(mPositive);
        }
    }

    private void initEvent() {
        // All three buttons get this listener whichever row is visible; onClick tells them apart
        // by id.
        mNegativeBtn.setOnClickListener(this);
        mPositiveBtn.setOnClickListener(this);
        mSingleBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResIdUtil.getViewId(getContext(),"ej_common_dialog_multi_negative_btn")){
            dismiss();

            if (null != mNegativeListener){
                mNegativeListener.onClick(v);
            }
        }else if (v.getId() == ResIdUtil.getViewId(getContext(),"ej_common_dialog_multi_positive_btn")
                || v.getId() == ResIdUtil.getViewId(getContext(),"ej_common_dialog_single_btn")){
            dismiss();

            // The single button stands for the negative action when only that one was set
            View.OnClickListener listener = mPositiveListener;
            if (v.getId() == ResIdUtil.getViewId(getContext(),"ej_common_dialog_single_btn")
                    && TextUtils.isEmpty(mPositive)){
                listener = mNegativeListener;
            }
            if (null != listener){
                listener.onClick(v);
            }
        }
    }

    public void setMessage(String message){
        mMessage = message;
    }

    public void setNegativeButton(String negative, View.OnClickListener listener){
        mNegative = negative;
        mNegativeListener = listener;
    }

    public void setPositiveButton(String positive, View.OnClickListener listener){
        mPositive = positive;
        mPositiveListener = listener;
    }

    public static class Builder{
        private CommonDialog mDialog;
        /**
         * Window width in pixels applied by show; the default 0 keeps the width the theme and
         * layout give.
         */
        private int mWidth;

        public Builder(Context context) {
            mDialog = new CommonDialog(context);
        }

        public Builder setMessage(String message){
            mDialog.setMessage(message);
            return this;
        }

        public Builder setNegativeButton(String negative, View.OnClickListener listener){
            mDialog.setNegativeButton(negative,listener);
            return this;
        }

        public Builder setPositiveButton(String positive, View.OnClickListener listener){
            mDialog.setPositiveButton(positive,listener);
            return this;
        }

        public Builder setWidth(int width){
            mWidth = width;
            return this;
        }

        public Builder create(){
            // Dialog.create() exists only from API 21. On older devices, onCreate runs instead on
            // the first show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mDialog.create();
            }
            return this;
        }

        public Builder show(){
            mDialog.show();
            // Set after show so it overrides the window's laid-out width; a value of 0 or less
            // leaves the window as it is.
            if (mWidth > 0){
                WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
                params.width = mWidth;
                mDialog.getWindow().setAttributes(params);
            }
            return this;
        }
    }
}
