/*
 * Shows a payment page in a WebView. newInstance puts the page URL in the fragment arguments,
 * initView sets up the WebView and decides where each link goes, and initData flags the app as
 * paying and loads the URL. Web links stay in the view, and links with other schemes are passed to
 * other apps as intents. When the host activity closes, a notice is shown and Notifier reports
 * payment without checking any result from the page.
 */
package com.galrelor.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrelor.common.Notifier;
import com.galrelor.config.AppConfig;
import com.galrelor.utils.JsInterface;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ToastUtil;

public class EjPayWebFragment extends EjBaseFragment {
    private static final String KEY_URL = "key_url";
    private WebView mWebView;

    public static Fragment newInstance(String url) {
        Fragment fragment = new EjPayWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_view_pay_web");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(View view) {
        mWebView = (WebView) view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_pay_web_wv"));
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setSupportZoom(false);
        //关闭自动填充等
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        // Page scripts reach a JsInterface for the host activity under the global name
        // AndroidWebView, which works only because JavaScript is enabled.
        mWebView.addJavascriptInterface(new JsInterface(getActivity()), "AndroidWebView");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.requestFocus(View.FOCUS_DOWN);
        // Returning false leaves the touch to the WebView. Taking focus on press and release keeps
        // the WebView focused after each touch.
        mWebView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
            }
            return false;
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                //证书错误时取消加载，不忽略该错误
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截url,判断其scheme
                if (url.startsWith("intent://") || url.startsWith("alipays://")){
                    try {
                        isAliPay = true;
                        Intent intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME );
                        intent.addCategory(Intent.CATEGORY_BROWSABLE );
                        // With no component or selector and the BROWSABLE category, only
                        // activities that accept browsable links can resolve the intent.
                        intent.setComponent(null );
                        intent.setSelector(null);
                        Activity activity = getActivity();
                        if (activity != null) {
                            // Request code -1 asks for no result. startActivityIfNeeded launches
                            // only when the resolved activity is not this caller.
                            activity.startActivityIfNeeded(intent, -1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }else if (isAliPay && (url.startsWith("http:") || url.startsWith("https:"))){
                    // Once such a link has been seen, web links are loaded into this same view
                    // explicitly instead of through the default path.
                    view.loadUrl(url);
                    return true;
                }else if (url.startsWith("weixin://")) {
                    try {

                        Intent intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);

                        // Any failure here, including no app to handle the link, shows the install
                        // prompt toast instead of throwing.
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showToast(getActivity(), "请安装微信");
                        e.printStackTrace();
                    }
                    return true;
                } else if (!url.startsWith("weixin://")
                        && !url.startsWith("http:") && !url.startsWith("https:")) {
                    // Every other scheme, e.g. mailto:a@b, goes to the system as ACTION_VIEW. If
                    // nothing can open it, the link is still consumed and the exception is only
                    // logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 没有可处理该链接的应用
                        e.printStackTrace();
                    }
                    return true;
                }
                // Reached only by http and https links while isAliPay is false; the default
                // handling lets the WebView load them.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private boolean isAliPay;

    @Override
    protected void initData() {
        // With no arguments the flag is still set but nothing loads. This method uses mWebView, so
        // initView must have run first.
        AppConfig.isPay = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString(KEY_URL);
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onActivityClose() {
        super.onActivityClose();
        ToastUtil.showToast(getActivity(), "支付页面关闭，支付结果请查看订单记录");
        Notifier.getInstance().paySuccess();
    }
}
