/*
 * Dialog that shows a web page with a back image on top. The constructor stores the URL and
 * listener, sets AppConfig.isNotPaying and inflates the layout; onCreate installs it, configures
 * the WebView with JavaScript and a JsInterface bridge, and loads the URL. Tapping the back image
 * reports "back" to the listener and clears isNotPaying; the dialog does not dismiss itself there.
 */
package com.galrelor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galrelor.config.AppConfig;
import com.galrelor.log.Logger;
import com.galrelor.utils.JsInterface;

public class Noticedialog extends Dialog implements View.OnClickListener {
    /**
     * Static, so each new dialog replaces the listener for every instance.
     */
    public static NoticeListener mNoticeListener;
    public WebView mWebView;
    public String mUrl;
    public ImageView mImageview;
    public View mView;
    public Context mContext;

    public Noticedialog(Context context, int theme, String url, NoticeListener noticeListener) {
        super(context, theme);
        this.mContext = context;
        this.mUrl = url;
        mNoticeListener = noticeListener;
        // Set as soon as a dialog is constructed, even before it is shown; only the back click
        // clears it.
        AppConfig.isNotPaying = true;
        // Inflated here but only set as content in onCreate, which Dialog runs when first shown.
        this.mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "syuserinfo", "layout"), null);
        Logger.d(url);
    }

    @Override
    public void onClick(View view) {

        mNoticeListener.onClick("back");
        AppConfig.isNotPaying = false;


    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(this.mView);
        this.mImageview = findViewById(AppConfig.resourceId(this.mContext, "iphoneback", "id"));
        this.mWebView = findViewById(AppConfig.resourceId(this.mContext, "webview", "id"));
        this.mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        this.mWebView.setVerticalScrollBarEnabled(false);
        this.mWebView.getSettings().setSupportZoom(false);
        this.mWebView.getSettings().setSaveFormData(false);
        this.mWebView.getSettings().setSavePassword(false);
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setBuiltInZoomControls(false);
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setSupportZoom(false);
        // Page scripts reach the JsInterface methods through the global name AndroidWebView, which
        // needs JavaScript enabled as above.
        this.mWebView.addJavascriptInterface(new JsInterface(this.mContext), "AndroidWebView");
        this.mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.mWebView.requestFocus(View.FOCUS_DOWN);
        // Loads only after the views and settings are ready; the back listener is attached last.
        this.mWebView.loadUrl(this.mUrl);
        this.mImageview.setOnClickListener(this);
    }

    public interface NoticeListener {
        void onClick(String action);
    }
}
