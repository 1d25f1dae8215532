/*
 * A sample game Activity. onCreate builds three buttons for login, pay and exit. It then calls
 * EJYXApi.init with the demo id and key, registers an account callback, and passes onCreate on to
 * the SDK. Each later lifecycle callback, and onNewIntent and onActivityResult, calls super first
 * and then the matching EJYXApi method. Results are only printed, except the init result, which is
 * kept in a public field that DemoRun polls.
 */
package com.galrelor.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galrelor.common.EJYXApi;
import com.galrelor.listener.AccountCallback;
import com.galrelor.model.InitParams;
import com.galrelor.model.InitResult;
import com.galrelor.model.LoginResult;
import com.galrelor.model.PayParams;

/** A game's Activity using the SDK the way a game does: init, account callback, login, pay, exit, lifecycle. */
public class DemoGameActivity extends Activity {
    /**
     * These are the same values SdkTestCase starts the server with; with others, init gets an
     * appid or sign error from the server.
     */
    public static final String APP_ID = "10001";
    public static final String APP_KEY = "ej10001demoappkey";

    /**
     * Set by the init callback and null until that callback runs; DemoRun waits on it.
     */
    public InitResult initResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        addButton(buttons, "登录", this::login);
        addButton(buttons, "支付 6 元", this::pay);
        addButton(buttons, "退出", this::exit);
        setContentView(buttons);

        InitParams params = new InitParams();
        params.appId = APP_ID;
        params.appKey = APP_KEY;
        params.isSwitchAccountAutoLogin = true;
        EJYXApi.init(this, params, result -> {
            initResult = result;
            System.out.println("[game] init: " + result);
        });
        EJYXApi.registerAccountCallback(new AccountCallback() {
            @Override
            public void onSwitchAccount() {
                System.out.println("[game] switch account");
            }

            @Override
            public void onLoginResult(LoginResult result) {
                System.out.println("[game] login: " + result);
            }
        });
        EJYXApi.onCreate(this);
    }

    private void addButton(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        // The click listener ignores the clicked view and just runs the given action.
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
    }

    public void login() {
        EJYXApi.login(this);
    }

    public void pay() {
        PayParams params = new PayParams();
        // The order id is made unique by a millisecond timestamp, so two calls in the same
        // millisecond would produce the same id.
        params.orderId = "demo" + System.currentTimeMillis();
        // The amount is a string. The server parses it as a double and accepts only values above
        // zero, so "6" passes and "0" or "abc" would not.
        params.amount = "6";
        params.subject = "60 钻石";
        params.serverId = "1";
        params.roleId = "1001";
        params.roleName = "demo";
        params.roleLevel = "1";
        // extraInfo is sent as an empty string, not null.
        params.extraInfo = "";
        EJYXApi.pay(this, params, result -> System.out.println("[game] pay: " + result));
    }

    public void exit() {
        EJYXApi.exit(this, result -> System.out.println("[game] exit: " + result));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super.onResume, as are the other lifecycle methods below.
        EJYXApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EJYXApi.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EJYXApi.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EJYXApi.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EJYXApi.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the other forwarded calls, this one passes only the intent and not the Activity.
        EJYXApi.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EJYXApi.onActivityResult(this, requestCode, resultCode, data);
    }
}
