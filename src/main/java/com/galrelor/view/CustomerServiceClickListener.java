/*
 * Click handler for the customer-service item: clears AppConfig.isShowFloatCsNew, sets the item
 * background to the drawable named ejyx_kefut, opens the customer-service URL, then collapses the
 * menu.
 */
package com.galrelor.view;

import android.view.View;

import com.galrelor.config.AppConfig;

class CustomerServiceClickListener implements View.OnClickListener {
    final EJYXFloatView floatView;

    CustomerServiceClickListener(EJYXFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onClick(View view) {
        AppConfig.isShowFloatCsNew = false;
        EJYXFloatView.getGsTv(floatView).setBackgroundResource(AppConfig.resourceId(EJYXFloatView.getActivityContext(floatView), "ejyx_kefut", "drawable"));
        EJYXFloatView.startWebView(floatView, AppConfig.customerServiceUrl);
        EJYXFloatView.getFloatMenuLayout(floatView).setVisibility(View.GONE);
    }
}
