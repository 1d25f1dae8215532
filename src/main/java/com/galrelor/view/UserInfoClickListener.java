/*
 * Click handler for the user-info item: collapses the EJYXFloatView menu, then opens
 * AppConfig.userInfoUrl through the view's package accessor, which toasts instead when the URL is
 * empty.
 */
package com.galrelor.view;

import android.view.View;

import com.galrelor.config.AppConfig;

class UserInfoClickListener implements View.OnClickListener {
    final EJYXFloatView floatView;

    UserInfoClickListener(EJYXFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onClick(View view) {
        EJYXFloatView.getFloatMenuLayout(floatView).setVisibility(View.GONE);
        EJYXFloatView.startWebView(floatView, AppConfig.userInfoUrl);
    }
}
