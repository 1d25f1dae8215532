/*
 * Shows the auto-login layout in a themed dialog and passes clicks on its cancel button to the
 * CancelListener given to the constructor. The constructor inflates the view, and onCreate
 * attaches it and wires the button.
 */
package com.galrelor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.galrelor.config.AppConfig;

/**
 * 自动登录提示框，点击取消停止自动登录
 */
public class AutiLoginDialog extends Dialog {
    private CancelListener mListener;
    private View mView;
    private Context mContext;

    public AutiLoginDialog(Context context, int theme, CancelListener listener) {
        super(context, theme);
        this.mContext = context;
        this.mListener = listener;
        // Inflated with no parent, so setContentView in onCreate can attach it.
        this.mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "ejyx_autologin", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(this.mView);
        Button cancel = findViewById(AppConfig.resourceId(mContext, "autologin_cancel", "id"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself here; the listener gets the clicked button
                // and decides what happens.
                mListener.onClick(v);
            }
        });
    }

    public interface CancelListener {
        void onClick(View v);
    }
}
