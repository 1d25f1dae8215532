package com.galrelor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrelor.utils.JsInterface;
import com.galrelor.utils.ResIdUtil;

public class EjWebViewActivity extends EjBaseActivity {
    /**
     * Written by startAction and read back in initData.
     */
    private static final String EXTRA_URL = "extra_url";

    public static void startAction(Context context, String url) {
        // A null or empty URL returns without starting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK allows starting from a non-Activity context; SINGLE_TOP reuses an instance
        // already on top of the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_URL, url);
        intent.setClass(context, EjWebViewActivity.class);
        context.startActivity(intent);
    }

    private WebView mWebView;


    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(this, "ej_activity_web");
    }

    @Override
    protected void initView() {
        // Assigned here and used by initEvent, initData and isShowBack, so it depends on the base
        // onCreate calling initView before those.
        mWebView = (WebView) findViewById(ResIdUtil.getViewId(this, "ej_web_view"));
        mWebView.setVerticalScrollBarEnabled(false); //取消滚动条
        mWebView.getSettings().setSupportZoom(false);// 不能缩放
        mWebView.getSettings().setSaveFormData(false);// 不保存表单数据
        mWebView.getSettings().setSavePassword(false);// 不保存密码

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        // 与js交互
        mWebView.addJavascriptInterface(new JsInterface(EjWebViewActivity.this), "AndroidWebView");

        // 允许js自动打开窗口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.requestFocus(View.FOCUS_DOWN);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initEvent() {

        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // On press or release the WebView takes focus if it lacks it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!view.hasFocus())
                            view.requestFocus();
                        break;
                    default:
                        break;
                }

                // The activity's onTouchEvent result is returned, and a false result lets the
                // WebView still handle the touch.
                return EjWebViewActivity.super.onTouchEvent(event);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // showBack and hideBack consult the overridden isShowBack, which is also
                // canGoBack, so the check here and theirs agree.
                if (mWebView.canGoBack()) {
                    showBack();
                } else {
                    hideBack();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView,
                                                    String webUrl) {
                // parseUri turns the link into an intent; if no app can handle it, the exception
                // is caught. true is returned either way, so the WebView never loads it.
                if (webUrl.startsWith("weixin://wap/pay")) {
                    try {
                        final Intent intent = Intent.parseUri(webUrl,
                                Intent.URI_INTENT_SCHEME);
                        webView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        // 防止没有安装的情况
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // All other URLs keep the default WebViewClient handling.
                    return super.shouldOverrideUrlLoading(webView, webUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书错误时终止加载
                handler.cancel();
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void initData() {
        // startAction guarantees a non-empty value when launched through it.
        String url = getIntent().getStringExtra(EXTRA_URL);
        mWebView.loadUrl(url);
    }

    @Override
    protected boolean isShowBack() {
        // Overrides the fragment-stack test, so onKeyDown and the title button follow page
        // history.
        return mWebView.canGoBack();
    }

    @Override
    protected void onBack() {
        // super.onBack calls back(), which pops nothing with one fragment, then hideBack, which
        // still sees canGoBack as true. goBack then runs, and onPageFinished updates the button
        // afterwards.
        super.onBack();
        mWebView.goBack();
    }
}
