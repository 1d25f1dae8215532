/*
 * Shows an update notice in a themed dialog. The constructor stores the text, the forced flag and
 * the listener, and inflates the layout. onCreate fills in the text and sends both buttons to one
 * UpdataListener, which tells the update button from the "next time" button by the view it
 * receives.
 */
package com.galrelor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.config.AppConfig;

/**
 * 版本更新对话框，强制更新时不显示"下次再说"
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {
    private UpdataListener mListener;
    private String mContent;
    private boolean mForced;
    private View mView;
    private Context mContext;

    public UpdataDialog(Context context, int theme, String content, boolean forced, UpdataListener listener) {
        super(context, theme);
        this.mContext = context;
        this.mContent = content;
        this.mForced = forced;
        this.mListener = listener;
        this.mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "ejyx_updata", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(this.mView);
        TextView contentTv = findViewById(AppConfig.resourceId(mContext, "updata_content", "id"));
        contentTv.setText(mContent);
        Button updata = findViewById(AppConfig.resourceId(mContext, "button_updata", "id"));
        // This dialog handles clicks for both buttons but only forwards them, so dismissing or
        // starting the update is up to the listener.
        updata.setOnClickListener(this);
        Button next = findViewById(AppConfig.resourceId(mContext, "next_button_updata", "id"));
        next.setOnClickListener(this);
        // When forced is true, the later button is removed from the layout (GONE, not INVISIBLE),
        // so the update button is the only one left.
        next.setVisibility(mForced ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        mListener.onClick(view);
    }

    public interface UpdataListener {
        void onClick(View v);
    }
}
