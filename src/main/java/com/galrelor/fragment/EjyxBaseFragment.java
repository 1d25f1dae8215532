/*
 * Base for the old login fragments. onAttach gives each subclass a Seference built from the
 * attached context and a fresh UserInfo, so both fields are null until the fragment is attached.
 * Helpers show toasts, post messages to a caller's Handler, report login outcomes to the Notifier
 * singleton, open a web page in EjWebViewActivity and add a fragment to a container.
 */
package com.galrelor.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrelor.activity.EjWebViewActivity;
import com.galrelor.common.Notifier;
import com.galrelor.model.LoginInfo;
import com.galrelor.utils.Seference;
import com.galrelor.utils.UserInfo;
import com.galrelor.utils.Utils;

/**
 * 旧版登录界面的基础 fragment，由游戏放在 id 为 sycontent 的容器中
 */
public class EjyxBaseFragment extends Fragment {

    protected Seference mSeference;
    protected UserInfo mUserinfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here rather than in a constructor because Seference needs a Context, which a
        // fragment only has once it is attached.
        mSeference = new Seference(context);
        mUserinfo = new UserInfo();
    }

    // 显示提示信息
    public void showMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The message is taken from the handler's own pool and sent back to that same handler, so what
     * and obj arrive in its handleMessage on the handler's thread.
     */
    public void sendData(int what, Object obj, Handler handler) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    /**
     * 通过 Notifier 返回用户登录结果
     */
    public void wrapaLoginInfo(String result, String msg, String sign,
                               String uid, String timestamp,
                               String gametoken, String sessid) {
        // Only the exact string "success" counts as success; any other value, null included,
        // reports msg as a failure. On success sign is stored as the user name and the result flag
        // is set to true.
        if ("success".equals(result)) {
            LoginInfo info = new LoginInfo();
            info.setResult(true);
            info.setMsg(msg);
            info.setUserName(sign);
            info.setUid(uid);
            info.setTime(timestamp);
            info.setGameToken(gametoken);
            Notifier.getInstance().loginSuccess(info);
        } else {
            Notifier.getInstance().loginFailure(msg);
        }
    }

    // 打开网页，地址为空时不打开
    public void turnToIntent(String url) {
        if (!TextUtils.isEmpty(url)) {
            EjWebViewActivity.startAction(getActivity(), url);
        }
    }

    /**
     * Both arguments are checked before the transaction starts. commit is asynchronous, so the
     * fragment is added when the main thread runs the transaction, not on return.
     */
    public void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        Utils.checkNotNull(fragmentManager);
        Utils.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }
}
