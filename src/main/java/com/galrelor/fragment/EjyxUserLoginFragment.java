/*
 * Login screen that fills the account and password fields from saved accounts and then logs in
 * automatically after a short countdown, or lets the user log in, register, reset the password or
 * pick another saved account. Saved accounts are read from preferences first, then from a record
 * file; with neither, a visitor registration is requested, and its returned credentials feed the
 * same auto-login. Network callbacks never touch views directly: they post numbered messages to a
 * static Handler, which forwards them to a callback object built in onCreate. The handler
 * therefore has to exist before onCreateView runs, and initView must run before initPopupWindow.
 */
package com.galrelor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrelor.activity.EjWebViewActivity;
import com.galrelor.common.EJYXApi;
import com.galrelor.config.AppConfig;
import com.galrelor.http.ApiRequestListener;
import com.galrelor.model.LoginInfo;
import com.galrelor.sdk.EjSDK;
import com.galrelor.utils.Utils;
import com.galrelor.view.AutiLoginDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clicks from its own buttons come back to onClick, which tells them apart by comparing the view
 * id with ids looked up by name through AppConfig.resourceId.
 */
public class EjyxUserLoginFragment extends EjyxBaseFragment implements View.OnClickListener{

    private EditText mNameEt;//账号
    private EditText mPasswordEt;//密码
    private TextView mForgetpassword;//忘记密码
    private Button mBlogin;//登录
    private Button mBphoneregister;//手机注册
    private Button mBuserregister;//用户注册
    private ImageView mIuserlist;//账号列表

    /**
     * Hold the last trimmed field text, refreshed both by the login button and by the auto-login
     * message.
     */
    private String pwd;
    private String username = "";
    private PopupWindow popupWindow;
    private LinearLayout mLinearUl;
    /**
     * Message code for the delayed auto-login; the other codes handled below are the literals 4,
     * 5, 14 and 20.
     */
    private static final int FLAG_AUTO_LOGIN_HTTP = 52;
    private AutiLoginDialog mAutodialog;
    /**
     * Milliseconds between showing the auto-login dialog and sending the request, which is the
     * window in which the user can cancel.
     */
    private static final int AUTO_LOGIN_DELAY = 2000;
    private static final int POPUP_WINDOWS_DELAY = 5;
    /**
     * Shared by the width-measuring runnable and onShowPopWindow; each call overwrites it with the
     * name field's on-screen bounds.
     */
    private Rect mRectSrc = new Rect();
    /**
     * These three lists run in parallel: index i in each one describes the same account. The
     * adapter shows moreCountList, and an item click reads all three at the same position, so they
     * must always grow and shrink together.
     */
    List<String> moreCountList = new ArrayList<String>();
    List<String> morePwdList = new ArrayList<String>();
    List<String> moreUidList = new ArrayList<String>();
    /**
     * Replaced by the preference list in insertDataFromSerference; each map is read with the keys
     * account, password and uid.
     */
    List<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();
    private LoginCallback mLoginCallback;

    private interface LoginCallback {
        void onRegisterSuccess(LoginInfo msg);
        void onLoginSuccess(LoginInfo msg);
        void onFail(String msg);
        void onAutoLoginHttp();
        void onShowPopWindow();
    }

    private LoginHandler mHandler;

    /**
     * Static and holding the callback only weakly, so the handler and its queued delayed messages
     * do not by themselves keep the fragment's callback reachable.
     */
    private static class LoginHandler extends Handler {
        private WeakReference<LoginCallback> mCallbackRef;

        private LoginHandler(LoginCallback callback) {
            mCallbackRef = new WeakReference<LoginCallback>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the callback has been collected, the message is dropped without any action.
            if (mCallbackRef.get() != null) {
                // 5 means login success, 20 a failure text, 4 registration success and 14 show the
                // account popup; any other code is ignored.
                switch (msg.what) {
                    case FLAG_AUTO_LOGIN_HTTP:
                        mCallbackRef.get().onAutoLoginHttp();
                        break;
                    case 5:
                        mCallbackRef.get().onLoginSuccess((LoginInfo) msg.obj);
                        break;
                    case 20:
                        mCallbackRef.get().onFail((String) msg.obj);
                        break;
                    case 4:
                        mCallbackRef.get().onRegisterSuccess((LoginInfo) msg.obj);
                        break;
                    case 14:
                        mCallbackRef.get().onShowPopWindow();
                        break;
                    default:

                        break;
                }

            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before any view exists, because initView may already call showAutoDialog or
        // getRegister, and both of them post to mHandler.
        mLoginCallback = new LoginCallback() {
            @Override
            public void onRegisterSuccess(LoginInfo msg) {
                // Registration returns a username and password; putting them in the fields and
                // starting the countdown makes the auto-login use them.
                mNameEt.setText(msg.getUserName());
                mPasswordEt.setText(msg.getPwd());
                showAutoDialog();
            }

            @Override
            public void onLoginSuccess(LoginInfo msg) {
                if (mAutodialog != null) {
                    mAutodialog.dismiss();
                }
                showMsg("登录成功");
                // Passes the returned validity value on, then closes the host activity, so the
                // login screen does not stay behind after success.
                turnToIntent(msg.getValid());
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFail(String msg) {
                if (mAutodialog != null) {
                    mAutodialog.dismiss();
                }
                showMsg(msg);
            }

            @Override
            public void onAutoLoginHttp() {
                // The fields are read when the message fires rather than when it was queued, so
                // edits made during the countdown are the ones sent.
                username = mNameEt.getText().toString().trim();
                pwd = mPasswordEt.getText().toString().trim();
                login(username, pwd);
            }

            @Override
            public void onShowPopWindow() {
                mNameEt.getGlobalVisibleRect(mRectSrc);
                // Together these give the field's bottom-left corner. For a rect from (40,100) to
                // (440,180): centerX 240 minus half of width 400 gives x = 40, and centerY 140
                // plus half of height 80 gives y = 180, so the list opens just below the field.
                int x = mRectSrc.centerX() - mRectSrc.width() / 2;
                int y = mRectSrc.centerY() + mRectSrc.height() / 2;
                popupWindow.showAtLocation(mLinearUl, Gravity.NO_GRAVITY, x, y);
            }
        };
        mHandler = new LoginHandler(mLoginCallback);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is looked up by name at runtime. Making the root clickable keeps touches on
        // its empty areas from reaching views underneath it in the container.
        View view = inflater.inflate(AppConfig.resourceId(getActivity(),"ejlogin_main","layout"), container, false);
        view.setClickable(true);
        initView(view);
        // Must follow initView: the runnable posted there reads popupWindow, and that field is
        // only assigned here. The runnable runs later on the main thread, so the field is set by
        // then.
        initPopupWindow();
        return view;
    }

    private void initView(View view){
        mNameEt = (EditText) view.findViewById(AppConfig.resourceId(getActivity(), "sy_edit_user", "id"));
        // Posted so that it runs after layout, when getGlobalVisibleRect reports the field's real
        // size; the popup is then given the field's width.
        mNameEt.post(new Runnable() {
            @Override
            public void run() {
                mNameEt.getGlobalVisibleRect(mRectSrc);
                popupWindow.setWidth(mRectSrc.width());
            }
        });
        mPasswordEt=(EditText) view.findViewById(AppConfig.resourceId(getActivity(), "sy_edit_pwd", "id"));
        mForgetpassword = (TextView) view.findViewById(AppConfig.resourceId(getActivity(), "sy_forgetpassword", "id"));
        mForgetpassword.setOnClickListener(this);
        mBlogin = (Button) view.findViewById(AppConfig.resourceId(getActivity(), "sy_login", "id"));
        mBlogin.setOnClickListener(this);
        mBphoneregister = (Button) view.findViewById(AppConfig.resourceId(getActivity(), "sy_phonerregister", "id"));
        mBphoneregister.setOnClickListener(this);
        mBuserregister = (Button) view.findViewById(AppConfig.resourceId(getActivity(), "sy_userregister", "id"));
        mBuserregister.setOnClickListener(this);
        mIuserlist = (ImageView)view.findViewById(AppConfig.resourceId(getActivity(), "sy_userlist", "id"));
        mIuserlist.setOnClickListener(this);
        mLinearUl=(LinearLayout) view.findViewById(AppConfig.resourceId(getActivity(), "linear", "id"));
        // Preference path: the keys with suffix _1 are read as the account to fill in, it is also
        // registered in AppConfig's map, and the auto-login countdown starts.
        if(mSeference.isExistData()){
            String temUser = mSeference.getPreferenceData("ejyx_account_file_name", "account_1");
            String temPwd = mSeference.getContentPW("password_1");
            String temUid = mSeference.getPreferenceData("ejyx_account_file_name", "uid_1");
            mNameEt.setText(temUser);
            mPasswordEt.setText(temPwd);
            AppConfig.saveMap(temUser, temPwd, temUid);
            showAutoDialog();
        }else{
            if(mUserinfo.isFile()){
                // Loads the valid file records into the lists and also copies them into
                // preferences. If no record is valid, get(0) throws, the exception is caught, and
                // control falls through to visitor registration.
                insertDataFromFile();
                try {
                    String temUser = moreCountList.get(0);
                    String temPwd = morePwdList.get(0);
                    String temUid = moreUidList.get(0);
                    mNameEt.setText(temUser);
                    mPasswordEt.setText(temPwd);
                    AppConfig.saveMap(temUser, temPwd, temUid);
                    showAutoDialog();
                    return;
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            // With no saved account, a registration is sent with empty username, password and code
            // and a visitor value of "1"; success arrives as message 4.
            getRegister("", "", "", "1");
        }
    }


    /**
     * On a successful result the session values and URLs go into AppConfig's static fields. The
     * account is then saved to preferences, AppConfig's map, the game-user preferences and SD
     * storage, and only then is message 5 posted.
     */
    private void login(String userName, String passWord) {
        EjSDK.get().startLogon(getActivity(), AppConfig.appId, AppConfig.appKey, Utils.getAgent(getActivity()), userName, passWord, new ApiRequestListener() {

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    LoginInfo result = (LoginInfo) obj;
                    if (result.getResult()) {
                        AppConfig.gametoken = result.getGameToken();
                        AppConfig.time = result.getTime();
                        AppConfig.uid = result.getUid();
                        // The name stored is the one typed in, not a value taken from the
                        // response.
                        AppConfig.userName = userName;
                        AppConfig.userInfoUrl = result.getUserInfoUrl();
                        AppConfig.ORDERURL = result.getOrderUrl();
                        AppConfig.giftBagUrl = result.getGiftBagUrl();
                        AppConfig.customerServiceUrl = result.getGsUrl();
                        AppConfig.recommendUrl = result.getRecommendUrl();
                        mSeference.saveAccount(userName, passWord, result.getUid());
                        AppConfig.saveMap(userName, passWord, result.getUid());
                        Utils.saveSeferencegameuser(getActivity(), result);
                        EJYXApi.saveUserToSd(getActivity());
                        wrapaLoginInfo("success", result.getMsg(), userName,result.getUid(),result.getTime(),result.getGameToken(),AppConfig.sessionId);
                        sendData(5, obj, mHandler);
                    } else {
                        // A rejected login posts the server's own message text as a failure.
                        sendData(20, result.getMsg(), mHandler);
                    }
                } else {
                    wrapaLoginInfo("fail", "", "","","","","");
                    sendData(20, "网络连接失败，请检查您的网络连接!", mHandler);
                }
            }

            @Override
            public void onError(int statusCode) {
                // The HTTP status code is appended to the generic network error text.
                sendData(20, "网络连接失败，请检查您的网络连接!" + statusCode, mHandler);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppConfig.resourceId(getActivity(),"sy_login","id")) {
            username = mNameEt.getText().toString().trim();
            pwd = mPasswordEt.getText().toString().trim();
            // Both checks run on the trimmed text, so a field holding only spaces counts as empty.
            if(TextUtils.isEmpty(username)){
                showMsg("账号不能为空！");
            }else if(TextUtils.isEmpty(pwd)){
                showMsg("密码不为空！");
            }else{
                login(username, pwd);
            }
        } else if (id == AppConfig.resourceId(getActivity(),"sy_userregister","id")) {
            // Both register screens are placed in the container looked up by the name sycontent.
            addFragmentToActivity(getFragmentManager(), new EjAccountRegisterFragment(), AppConfig.resourceId(getActivity(),"sycontent","id"));
        } else if (id == AppConfig.resourceId(getActivity(),"sy_phonerregister","id")) {
            addFragmentToActivity(getFragmentManager(), new EjyxPhoneRegisterFragment(), AppConfig.resourceId(getActivity(),"sycontent","id"));
        }else if (id == AppConfig.resourceId(getActivity(),"sy_forgetpassword","id")){
            Intent intent = new Intent();
            // The password-reset page opens as a web activity; the URL comes from
            // AppConfig.forgetPwUrl.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_url", AppConfig.forgetPwUrl);
            intent.setClass(getActivity(), EjWebViewActivity.class);
            startActivity(intent);
        }else if(id == AppConfig.resourceId(getActivity(),"sy_userlist","id")){
            // The list only opens when some account source exists. It is shown through message 14
            // after a short delay rather than called directly.
            if(mSeference.isExistData() || mUserinfo.isFile()){
                mHandler.sendEmptyMessageDelayed(14, POPUP_WINDOWS_DELAY);
            }else{
                showMsg("亲,快点登陆吧!");
            }
        }
    }

    /**
     * Each entry of userMap is read under the keys user0 up to user(size-1), and its value is
     * split on colons. For example "name:pw:42" gives name, pw and 42, while "name:42", a missing
     * key, or any part equal to "empty" is skipped.
     */
    private void insertDataFromFile(){
        moreCountList.clear();
        morePwdList.clear();
        moreUidList.clear();
        String temUid = "", temPwd = "", temUser = "";
        Map<String, String> tempMap = mUserinfo.userMap();
        //添加的是正序
        for(int i=0;i<tempMap.size();i++){
            String record = tempMap.get("user" +i);
            temUser = (record != null&&record.split(":").length == 3) ? record.split(":")[0] : "empty";
            temPwd = (record != null&&record.split(":").length == 3) ? record.split(":")[1] : "empty";
            temUid = (record != null&&record.split(":").length == 3) ? record.split(":")[2] : "empty";
            //只添加三项都有效的记录
            if(!temUid.equals("empty")&&!temUser.equals("empty")&&!temPwd.equals("empty")){
                moreCountList.add(temUser);/// 客户端读出帐号
                morePwdList.add(temPwd);//客户端读出密码
                moreUidList.add(temUid);//客户端读出uid
            }
        }
        //往sp里面添加的是逆序
        for(int i=tempMap.size()-1;i>=0;i--){
            String record = tempMap.get("user" +i);
            temUser = (record != null&&record.split(":").length == 3) ? record.split(":")[0] : "empty";
            temPwd = (record != null&&record.split(":").length == 3) ? record.split(":")[1] : "empty";
            temUid = (record != null&&record.split(":").length == 3) ? record.split(":")[2] : "empty";
            //将用户名添加到sp中
            if(!temUser.equals("empty")&&!temPwd.equals("empty")&&!temUid.equals("empty")){
                mSeference.saveAccount(temUser, temPwd, temUid);
            }
        }
    }

    /**
     * Refills the three lists from the saved preference entries and returns false, leaving them
     * empty, when getContentList returns null.
     */
    public boolean insertDataFromSerference() {
        moreCountList.clear();
        morePwdList.clear();
        moreUidList.clear();
        contentList = mSeference.getContentList();
        if (contentList != null) {
            for (int i = 0; i < contentList.size(); i++) {
                moreCountList.add(contentList.get(i).get("account"));
                morePwdList.add(contentList.get(i).get("password"));
                moreUidList.add(contentList.get(i).get("uid"));
            }
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                AppConfig.resourceId(getActivity(),"ejpopwindow","layout"), null);
        // Any touch on the popup content closes the popup; returning false leaves the event
        // unconsumed by this listener.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // The lists must be filled before the adapter is built, because the adapter displays
        // moreCountList itself.
        if (mSeference.isExistData()) {
            insertDataFromSerference();
        } else {
            insertDataFromFile();
        }
        ListView myListView = (ListView) contentView.findViewById(AppConfig.resourceId(getActivity(), "poplist", "id"));
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), AppConfig.resourceId(getActivity(),
                "ejitemcountlist", "layout"), AppConfig.resourceId(getActivity(), "TextView", "id"), moreCountList);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an account fills both fields and sets AppConfig.uid, but it does not
                // start a login.
                mNameEt.setText(moreCountList.get(position));
                mPasswordEt.setText(morePwdList.get(position));
                AppConfig.uid = moreUidList.get(position);
                popupWindow.dismiss();
            }
        });
        // Starts with a wrap-content width; the runnable posted in initView later resizes it to
        // the name field's width.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes focus and receives key events such as back while it is
        // open.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(AppConfig.resourceId(getActivity(), "ejyx_popwindow_anim_style", "style"));
    }

    /**
     * Handles results the same way login does, but on success it only posts message 4 with the
     * returned info and saves nothing itself.
     */
    public void getRegister(String username, String password, String verifycode, String visitor){
        EjSDK.get().startRegister(getActivity(), AppConfig.appId, AppConfig.appKey, Utils.getAgent(getActivity()), username, password, verifycode, visitor, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    LoginInfo result = (LoginInfo) obj;
                    if(result.getResult()){
                        sendData(4, obj, mHandler);
                    } else {
                        sendData(20, result.getMsg(), mHandler);
                    }
                } else {
                    sendData(20, "网络连接失败，请检查您的网络连接!", mHandler);
                }
            }

            @Override
            public void onError(int statusCode) {
                sendData(20, "网络连接失败，请检查您的网络连接!" + statusCode, mHandler);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 界面销毁后不再自动登录
        mHandler.removeMessages(FLAG_AUTO_LOGIN_HTTP);
    }

    /**
     * 显示自动登录dialog
     */
    public void showAutoDialog() {
        // When ISACCOUNT is false, this call skips the dialog and auto-login once and sets the
        // flag back to true, so the next call shows them.
        if (AppConfig.ISACCOUNT) {
            // Created once and reused; its cancel button removes the pending auto-login message,
            // so no request goes out.
            if (mAutodialog == null) {
                mAutodialog = new AutiLoginDialog(getActivity(),
                        AppConfig.resourceId(getActivity(), "ejyx_MyDialog", "style"), // 加载style
                        new AutiLoginDialog.CancelListener() {
                            @Override
                            public void onClick(View v) {//点击取消，取消handler消息
                                mHandler.removeMessages(FLAG_AUTO_LOGIN_HTTP);
                                mAutodialog.dismiss();
                            }
                        });
            }

            // Not cancelable, so back or an outside touch cannot close the dialog while leaving
            // the queued login running; only the cancel button stops it.
            mAutodialog.setCancelable(false);
            mAutodialog.show();

            // Each call queues one new delayed login, which onAutoLoginHttp sends with whatever
            // the fields hold at that moment.
            mHandler.sendEmptyMessageDelayed(FLAG_AUTO_LOGIN_HTTP, AUTO_LOGIN_DELAY);
        } else {
            AppConfig.ISACCOUNT = true;
        }
    }
}
