/*
 * Base class for the SDK's screens: onCreateView inflates the subclass layout, then calls
 * initView, initEvent and initData in that order, so views are bound before listeners attach and
 * listeners exist before data fills them. It also routes fragment navigation through the hosting
 * EjBaseActivity, posts handler messages and consumes touches on the root view. onActivityClose is
 * an empty hook that subclasses override.
 */
package com.galrelor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galrelor.activity.EjBaseActivity;
import com.galrelor.activity.EjWebViewActivity;

public abstract class EjBaseFragment extends Fragment implements View.OnTouchListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);

        initView(view);

        initEvent();

        initData();

        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initEvent();

    protected abstract void initData();

    protected EjBaseActivity getBaseActivity() {
        // Any other host gives null, and addFragment and replaceFragment then do nothing.
        if (getActivity() instanceof EjBaseActivity) {
            return (EjBaseActivity) getActivity();
        }
        return null;
    }

    /**
     * 添加fragment到activity
     */
    protected void addFragment(Fragment fragment) {
        EjBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.addFragment(fragment);
        }
    }

    /**
     * 替换当前的fragment
     */
    protected void replaceFragment(Fragment fragment) {
        EjBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.replaceFragment(fragment);
        }
    }

    public void sendMessage(int what, Object object, Handler handler) {
        // obtainMessage takes a pooled message with this handler as its target; sendToTarget
        // queues it on that handler's thread.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = object;
        msg.sendToTarget();
    }

    public void showMsg(String msg) {
        // Any exception is swallowed, so a failed toast never reaches the caller.
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registers onTouch on the root view so that touches are consumed.
        view.setOnTouchListener(this);
    }

    // Consume touches so they do not reach views underneath this fragment
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void startWebView(String url) {
        EjWebViewActivity.startAction(getActivity(), url);
    }

    public void finishActivity() {
        // Null once the fragment is detached; nothing is finished then.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void onActivityClose() {

    }
}
