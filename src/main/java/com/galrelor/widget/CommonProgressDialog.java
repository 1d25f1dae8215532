/*
 * Progress dialog on a transparent window, with a progress bar and an optional message line. The
 * message, text size and colour are stored by setters and applied in onCreate through initView.
 * Only setMessage also updates the view once it exists, so size and colour must be set before the
 * dialog is created. The Builder wraps one instance and, unlike CommonDialog's, returns the dialog
 * itself from create and show.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrelor.utils.ResIdUtil;

public class CommonProgressDialog extends Dialog {
    private ProgressBar mProgressBar;
    private TextView mMessageTv;
    private String mMessage;
    /**
     * -1 marks no colour chosen; initView applies any other colour (opaque colours are negative).
     */
    private int mMessageTextColor = -1;
    /**
     * 0 keeps the layout's size. A positive value goes to TextView.setTextSize(float), which reads
     * it as scaled pixels, so 16 means 16sp.
     */
    private int mMessageTextSize;

    public CommonProgressDialog(@NonNull Context context) {
        super(context);
    }

    public CommonProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommonProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResIdUtil.getLayoutId(getContext(),"ej_view_common_progress_dialog"));
        // A transparent window background leaves only the layout's own drawing visible around the
        // progress bar.
        getWindow().setBackgroundDrawableResource(ResIdUtil.getColorId(getContext(),"ej_transparent"));

        initView();
    }

    private void initView() {
        mProgressBar = findViewById(ResIdUtil.getViewId(getContext(),"ej_common_progress_dialog_pb"));
        mMessageTv = findViewById(ResIdUtil.getViewId(getContext(),"ej_common_progress_dialog_msg_tv"));

        // A null or empty message hides the line completely, and the size and colour are then not
        // applied.
        if (!TextUtils.isEmpty(mMessage)){
            mMessageTv.setText(mMessage);

            if (mMessageTextSize > 0){
                mMessageTv.setTextSize(mMessageTextSize);
            }

            if (mMessageTextColor != -1){
                mMessageTv.setTextColor(mMessageTextColor);
            }
        }else {
            mMessageTv.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        mMessage = message;

        // Before onCreate the view is still null, so only the field is stored for initView.
        // Afterwards the text is updated, and the line is shown again in case initView hid it.
        if (null != mMessageTv){
            mMessageTv.setText(message);
            if (mMessageTv.getVisibility() != View.VISIBLE){
                mMessageTv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMessageTextSize(int messageTextSize) {
        mMessageTextSize = messageTextSize;
    }

    public void setMessageTextColor(int messageTextColor) {
        mMessageTextColor = messageTextColor;
    }

    public static class Builder{
        private CommonProgressDialog mDialog;

        public Builder(Context context) {
            mDialog = new CommonProgressDialog(context);
        }

        public Builder setMessage(String message){
            mDialog.setMessage(message);
            return this;
        }

        public Builder setMessageTextSize(int textSize){
            mDialog.setMessageTextSize(textSize);
            return this;
        }

        public Builder setMessageTextColor(int textColor){
            mDialog.setMessageTextColor(textColor);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel){
            mDialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public CommonProgressDialog create(){
            // Same version guard as CommonDialog's Builder: below API 21 the dialog is only
            // created when show is called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mDialog.create();
            }
            return mDialog;
        }

        public CommonProgressDialog show(){
            // Showing a dialog that is not yet created runs onCreate first, so the stored message
            // settings are applied here.
            mDialog.show();
            return mDialog;
        }
    }
}
