/*
 * Draggable floating button shown in its own window over an Activity, with a pop-out menu of
 * web-page shortcuts and a close item. Touches move the window; on release it snaps to the left or
 * right edge, the menu layout is mirrored to that side, and a repeating Timer starts whose tick
 * posts a message to TimeHandler. The handler runs the hide callback, which swaps in a
 * side-specific logo image, fades the window to 70% alpha and collapses the menu. Window manager
 * and window parameters are static fields shared by all instances; destroy() removes the window
 * and stops the timer.
 */
package com.galrelor.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrelor.activity.EjWebViewActivity;
import com.galrelor.config.AppConfig;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class EJYXFloatView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * Message code sent both by hide() and by each timer tick; TimeHandler ignores every other
     * code.
     */
    private static final int HANDLER_TYPE_HIDE_LOGO = 100;

    private Context mContext;

    /**
     * Screen size in pixels, read at init and again on configuration change; the width sets the
     * edge snap midpoint and the right-edge x.
     */
    private int mScreenWidth, mScreenHeight;

    /**
     * Set by timerForHide and cleared by the first hide tick that finds the view visible, so a
     * repeating timer hides the logo only once per restart.
     */
    private boolean isAllowHide;  //是否允许隐藏悬浮按钮
    /**
     * Stays false until the first release, so the menu starts laid out for the left edge.
     */
    private boolean isRight;    // 是否在右边
    private Timer mTimer;
    /**
     * A fresh TimerTask is made on each timerForHide because a cancelled TimerTask cannot be
     * scheduled again; the Timer itself lives until destroy().
     */
    private TimerTask mTimerTask;
    private TimeHandler mHandler;
    private Callback mHideCallback;  // 强引用回调，避免只被 handler 弱引用持有而被回收
    /**
     * Reset on each ACTION_DOWN and set once a move passes the 3-pixel threshold; onClick reads it
     * to skip the click that ends a drag.
     */
    private boolean mDragging;  // 是否处于拖动中

    /**
     * Static, so every instance shares one window manager and one set of window parameters, and
     * each new view's init replaces them.
     */
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams mWmParams;

    private View mRootView;

    /**
     * Touch point inside the view at ACTION_DOWN, subtracted from raw screen coordinates while
     * dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;

    private FrameLayout mFloatLogoLayout;
    private ImageView mFloatLogoIv;  //logo
    private LinearLayout mFloatMenuLayout;
    private TextView mUserTv;
    private TextView mGsTv;
    private TextView mGiftBagTv;
    private TextView mRecommendTv;
    private TextView mAnnouncementTv;
    private TextView mCloseTv;

    public EJYXFloatView(Context context) {
        super(context);
        // The window is added during construction; show() only makes the view visible and starts
        // the auto-hide timer.
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // The context must be an Activity, otherwise this cast throws ClassCastException; its
        // window manager hosts the floating window.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mWindowManager = windowManager;
        mWmParams = new WindowManager.LayoutParams();
        // FLAG_NOT_FOCUSABLE keeps key focus with the Activity window underneath, and TOP|LEFT
        // gravity makes x and y offsets from the top-left corner.
        mWmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Height is read again from the display before centring; for a 1920-pixel display the
        // button starts at x = 0, y = 960.
        mScreenHeight = windowManager.getDefaultDisplay().getHeight();
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 2;  // 默认放到屏幕中间

        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.alpha = 1.0f;

        // Inflation or window-add failures are only printed; construction continues and still
        // creates the timer and handler.
        try {
            addView(createView());
            mWindowManager.addView(this, mWmParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        mTimer = new Timer();
        mHideCallback = new Callback() {
            @Override
            public void onHideLogo() {
                // Acts only while visible and allowed; clearing isAllowHide makes later ticks of
                // the same repeating timer do nothing until timerForHide runs again.
                if (EJYXFloatView.this.getVisibility() == VISIBLE && isAllowHide) {
                    isAllowHide = false;
                    if (isRight) {
                        // The image follows the docked side and whether any new marker is pending,
                        // e.g. right edge with a pending gift-bag marker loads
                        // ej_ic_float_right_new.
                        if (AppConfig.isShowFloatCsNew || AppConfig.isShowFloatGiftBagNew) {
                            mFloatLogoIv.setImageResource(ResIdUtil.getDrawableId(mContext, "ej_ic_float_right_new"));
                        } else {
                            mFloatLogoIv.setImageResource(ResIdUtil.getDrawableId(mContext, "ej_ic_float_right"));
                        }
                    } else {
                        if (AppConfig.isShowFloatCsNew || AppConfig.isShowFloatGiftBagNew) {
                            mFloatLogoIv.setImageResource(ResIdUtil.getDrawableId(mContext, "ej_ic_float_left_new"));
                        } else {
                            mFloatLogoIv.setImageResource(ResIdUtil.getDrawableId(mContext, "ej_ic_float_left"));
                        }
                    }

                    // 透明
                    mWmParams.alpha = 0.7f;
                    // The alpha change takes effect only when the window parameters are pushed
                    // through updateViewLayout.
                    mWindowManager.updateViewLayout(EJYXFloatView.this, mWmParams);

                    refreshFloatMenu(isRight);
                    // 隐藏子菜单
                    mFloatMenuLayout.setVisibility(GONE);
                }
            }
        };
        // TimeHandler binds to the Looper of the thread running the constructor, so the hide
        // callback runs there even though the timer ticks on its own thread.
        mHandler = new TimeHandler(mHideCallback);

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 屏幕旋转时，刷新屏幕宽高
        DisplayMetrics metrics = new DisplayMetrics();
        // Re-reads the screen size so later edge snapping uses the rotated width.
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        int x = mWmParams.x;
        int y = mWmParams.y;

        // Both orientations do the same: a right-docked button moves to the new width (e.g. 1920
        // in landscape) and a left-docked one keeps its x; y is kept, and the layout is pushed for
        // every orientation value.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:

                if (isRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (isRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            default:
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    private View createView() {
        // Inflated with no parent; initView must run before initEvent, which attaches listeners to
        // the views initView finds.
        mRootView = LayoutInflater.from(mContext).inflate(ResIdUtil.getLayoutId(mContext, "ej_view_float"), null);

        initView();
        initEvent();

        // isRight is still false here, so the first layout is the left-edge one.
        refreshFloatMenu(isRight);
        return mRootView;
    }

    private void initView() {
        // Ids are resolved by resource name at runtime through ResIdUtil.
        mFloatLogoLayout = mRootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_logo_fl"));
        mFloatLogoIv = mRootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_logo_iv"));

        mFloatMenuLayout = mRootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_menu_ll"));
        mUserTv = mRootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_user_tv"));
        mGsTv = mRootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_gs_tv"));
        mGiftBagTv = mRootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_gift_bag_tv"));
        mRecommendTv = mRootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_recommend_tv"));
        mAnnouncementTv = mRootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_announcement_tv"));
        mCloseTv = mRootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_close_tv"));


        mFloatLogoIv.setImageResource(AppConfig.resourceId(mContext, "ej_ic_float_logo", "drawable"));
        // Items whose AppConfig switch is off are set GONE, so the remaining items close up in the
        // menu row.
        if (!AppConfig.isShowFloatUser) {
            mUserTv.setVisibility(GONE);
        }
        if (!AppConfig.isShowFloatGiftBag) {
            mGiftBagTv.setVisibility(GONE);
        }
        if (!AppConfig.isShowFloatCs) {
            mGsTv.setVisibility(GONE);
        }
        if (!AppConfig.isShowFloatRecommend) {
            mRecommendTv.setVisibility(GONE);
        }
        if (!AppConfig.isShowFloatAnnouncement) {
            mAnnouncementTv.setVisibility(GONE);
        }

        // Gift-bag and customer-service items show a new background while their AppConfig marker
        // is set; clicking them clears it in onClick.
        if (AppConfig.isShowFloatGiftBagNew) {
            mGiftBagTv.setBackgroundResource(ResIdUtil.getDrawableId(mContext, "ej_ic_float_gift_bag_new"));
        } else {
            mGiftBagTv.setBackgroundResource(ResIdUtil.getDrawableId(mContext, "ej_ic_float_gift_bag_normal"));
        }

        if (AppConfig.isShowFloatCsNew) {
            mGsTv.setBackgroundResource(ResIdUtil.getDrawableId(mContext, "ej_ic_float_customer_service_new"));
        } else {
            mGsTv.setBackgroundResource(ResIdUtil.getDrawableId(mContext, "ej_ic_float_customer_service_normal"));
        }
    }

    private void initEvent() {
        // The root gets both listeners; onTouch always returns false, so the framework still
        // delivers the click after a touch sequence, and mDragging decides whether onClick acts on
        // it.
        mRootView.setOnTouchListener(this);
        mRootView.setOnClickListener(this);

        mUserTv.setOnClickListener(this);
        mGsTv.setOnClickListener(this);
        mGiftBagTv.setOnClickListener(this);
        mRecommendTv.setOnClickListener(this);
        mAnnouncementTv.setOnClickListener(this);
        mCloseTv.setOnClickListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Every touch event cancels the pending hide task; the timer is restarted only on release.
        removeTimerTask();

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX/getY are relative to the view, so this is the finger's offset inside the
                // button.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();

                mFloatLogoIv.setImageResource(AppConfig.resourceId(mContext, "ej_ic_float_logo", "drawable"));
                // 触摸时设为不透明
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(this, mWmParams);

                mDragging = false; // 初始化拖动标记
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();

                // Movement is measured in view-relative coordinates against a 3-pixel threshold;
                // smaller moves return early without marking a drag.
                if (Math.abs(mTouchStartX - moveX) > 3
                        || Math.abs(mTouchStartY - moveY) > 3) {
                    mDragging = true; // 拖动标记
                    // Raw screen position minus the start offset keeps the touched point under the
                    // finger: touched at (20, 30) inside and now at raw (500, 800) gives x = 480,
                    // y = 770.
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    mFloatMenuLayout.setVisibility(GONE);
                } else {
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 如果x超过屏幕的一半，则让x到最右方
                if (mWmParams.x >= mScreenWidth / 2) {
                    // With a 1080-pixel width, x = 600 reaches the 540 midpoint and snaps to 1080
                    // with isRight true; x = 300 snaps to 0.
                    mWmParams.x = mScreenWidth;
                    isRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    isRight = false;
                    mWmParams.x = 0;
                }
                mFloatLogoIv.setImageResource(ResIdUtil.getDrawableId(getContext(), "ej_ic_float_logo"));

                // Menu margins and logo gravity follow the new side before the auto-hide timer
                // restarts and the snapped position is pushed.
                refreshFloatMenu(isRight);

                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                // Start offsets are cleared once the gesture ends.
                mTouchStartY = 0;
                mTouchStartX = 0;


                break;
            default:
                break;
        }
        return false;
    }

    private void removeTimerTask() {
        // Cancels only the pending task; the Timer keeps running for later tasks.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void removeFloatView() {
        try {
            // Removal failures, such as when the window was never added, are only printed.
            mWindowManager.removeView(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hide() {
        // Visibility is GONE before the message is sent and onHideLogo requires VISIBLE, so this
        // message only changes the logo if show() runs before the handler processes it.
        setVisibility(GONE);
        Message msg = mHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mHandler.sendMessage(msg);

        removeTimerTask();
    }

    public void show() {
        try {
            // Making the view visible restarts the auto-hide timer; any exception here is
            // swallowed.
            if (this.getVisibility() != VISIBLE) {
                this.setVisibility(VISIBLE);
            }
            timerForHide();
        } catch (Exception ex) {
        }

    }

    /**
     * 调整子菜单
     *
     * @param isRight true:设置为在右边弹出 ； false：设置为在左边弹出
     */
    private void refreshFloatMenu(boolean isRight) {

        // The parameter shadows the field, so callers choose the side explicitly.
        if (isRight) { //右边
            FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) mFloatLogoIv.getLayoutParams();
            flParams.gravity = Gravity.RIGHT;
            mFloatLogoIv.setLayoutParams(flParams);

            FrameLayout.LayoutParams flParams2 = (FrameLayout.LayoutParams) mFloatLogoLayout.getLayoutParams();
            flParams2.gravity = Gravity.RIGHT;
            mFloatLogoLayout.setLayoutParams(flParams2);

            // 调整右间距
            int space4dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            // Both margins are converted from dp with the current density: at density 3, space4dp
            // is 12 px and space is 135 px.
            int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, mContext.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) mUserTv.getLayoutParams();
            llParams.rightMargin = space4dp;
            // On the right edge the first item gets a 16 dp left margin and the close item a 45 dp
            // right margin at the logo's end; the announcement item's margins are set on neither
            // side.
            llParams.leftMargin = space4dp * 4;
            mUserTv.setLayoutParams(llParams);

            LinearLayout.LayoutParams llParams1 = (LinearLayout.LayoutParams) mGsTv.getLayoutParams();
            llParams1.rightMargin = space4dp;
            llParams1.leftMargin = space4dp;
            mGsTv.setLayoutParams(llParams1);

            LinearLayout.LayoutParams llParams2 = (LinearLayout.LayoutParams) mGiftBagTv.getLayoutParams();
            llParams2.rightMargin = space4dp;
            llParams2.leftMargin = space4dp;
            mGiftBagTv.setLayoutParams(llParams2);

            LinearLayout.LayoutParams llParams3 = (LinearLayout.LayoutParams) mRecommendTv.getLayoutParams();
            llParams3.rightMargin = space4dp;
            llParams3.leftMargin = space4dp;
            mRecommendTv.setLayoutParams(llParams3);

            LinearLayout.LayoutParams llParams4 = (LinearLayout.LayoutParams) mCloseTv.getLayoutParams();
            llParams4.rightMargin = space;
            llParams4.leftMargin = space4dp;
            mCloseTv.setLayoutParams(llParams4);

        } else { //左边

            FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) mFloatLogoIv.getLayoutParams();
            // The left branch also zeroes the logo's margins; the right branch keeps whatever
            // margins it had.
            flParams.setMargins(0, 0, 0, 0);
            flParams.gravity = Gravity.LEFT;
            mFloatLogoIv.setLayoutParams(flParams);

            FrameLayout.LayoutParams flParams2 = (FrameLayout.LayoutParams) mFloatLogoLayout.getLayoutParams();
            flParams2.gravity = Gravity.LEFT;
            mFloatLogoLayout.setLayoutParams(flParams2);

            // 调整间距
            int space4dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, mContext.getResources().getDisplayMetrics());


            LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) mUserTv.getLayoutParams();
            llParams.rightMargin = space4dp;
            // Mirrors the right-edge layout: the 45 dp gap moves to the first item's left and the
            // close item's right margin becomes 16 dp.
            llParams.leftMargin = space;
            mUserTv.setLayoutParams(llParams);

            LinearLayout.LayoutParams llParams1 = (LinearLayout.LayoutParams) mGsTv.getLayoutParams();
            llParams1.rightMargin = space4dp;
            llParams1.leftMargin = space4dp;
            mGsTv.setLayoutParams(llParams1);

            LinearLayout.LayoutParams llParams2 = (LinearLayout.LayoutParams) mGiftBagTv.getLayoutParams();
            llParams2.rightMargin = space4dp;
            llParams2.leftMargin = space4dp;
            mGiftBagTv.setLayoutParams(llParams2);

            LinearLayout.LayoutParams llParams3 = (LinearLayout.LayoutParams) mRecommendTv.getLayoutParams();
            llParams3.rightMargin = space4dp;
            llParams3.leftMargin = space4dp;
            mRecommendTv.setLayoutParams(llParams3);

            LinearLayout.LayoutParams llParams4 = (LinearLayout.LayoutParams) mCloseTv.getLayoutParams();
            llParams4.rightMargin = space4dp * 4;
            llParams4.leftMargin = space4dp;
            mCloseTv.setLayoutParams(llParams4);

        }
    }

    private void timerForHide() {
        // isAllowHide is set before scheduling, so the check below passes and a task is scheduled
        // on every call.
        isAllowHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception ex) {
            }
        }
        // The task runs on the Timer's thread and only posts a message; the view work happens in
        // onHideLogo on the handler's thread.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mHandler.sendMessage(message);
            }
        };

        // Repeats every 3000 ms after a 3000 ms delay; only the first tick that finds the view
        // visible hides the logo, because onHideLogo then clears isAllowHide.
        if (isAllowHide) {
            // 3秒后检查是否可以隐藏logo，如果可以，则隐藏；
            mTimer.schedule(mTimerTask, 3000, 3000);
        }
    }

    public void destroy() {
        // hide() posts a message and cancels the task, then the window is removed; the Timer is
        // cancelled last, which discards its tasks and ends its thread, and set to null.
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void startWebView(String url) {
        // A null or empty URL shows a short toast instead of opening the web activity.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, "此功能暂未开通", Toast.LENGTH_SHORT).show();
        } else {
            EjWebViewActivity.startAction(mContext, url);
        }
    }

    // 供同包的点击监听类访问私有成员
    static LinearLayout getFloatMenuLayout(EJYXFloatView floatView) {
        return floatView.mFloatMenuLayout;
    }

    static TextView getGsTv(EJYXFloatView floatView) {
        return floatView.mGsTv;
    }

    static Context getActivityContext(EJYXFloatView floatView) {
        return floatView.mContext;
    }

    static void startWebView(EJYXFloatView floatView, String url) {
        floatView.startWebView(url);
    }

    /**
     * 防 handler 造成内存泄漏的问题
     */
    static class TimeHandler extends Handler {
        /**
         * Holds the callback weakly, so a queued message does not keep it alive; the view's
         * mHideCallback field keeps it reachable.
         */
        private WeakReference<EJYXFloatView.Callback> callbackWeakReference;

        public TimeHandler(EJYXFloatView.Callback callback) {
            callbackWeakReference = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with another code, or arriving after the callback was collected, only reach
            // super.
            if (msg.what == HANDLER_TYPE_HIDE_LOGO && callbackWeakReference.get() != null) {
                callbackWeakReference.get().onHideLogo();
            }
            super.handleMessage(msg);
        }
    }

    private interface Callback {
        void onHideLogo();
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves the id by resource name on every click and compares it with the
        // clicked view's id.
        if (v.getId() == ResIdUtil.getViewId(getContext(), "ej_float_root_rl")) {
            // Ignores the click that ends a drag so moving the button does not toggle the menu.
            if (mDragging) {
                return;
            }

            if (mFloatMenuLayout.getVisibility() == VISIBLE) { // 显示了，则隐藏掉
                mFloatMenuLayout.setVisibility(GONE);
            } else {
                mFloatMenuLayout.setVisibility(VISIBLE);

                // Runs only when the menu opens, not when it closes.
                Utils.getSeferencegameuser(mContext);
            }
        } else if (v.getId() == ResIdUtil.getViewId(getContext(), "ej_float_user_tv")) {
            mFloatMenuLayout.setVisibility(GONE);
            startWebView(AppConfig.userInfoUrl);
        } else if (v.getId() == ResIdUtil.getViewId(getContext(), "ej_float_gs_tv")) {
            // Clearing the shared flag also changes which logo onHideLogo picks, once the gift-bag
            // flag is clear too.
            AppConfig.isShowFloatCsNew = false;
            mGsTv.setBackgroundResource(ResIdUtil.getDrawableId(getContext(), "ej_ic_float_customer_service_normal"));
            startWebView(AppConfig.customerServiceUrl);
            mFloatMenuLayout.setVisibility(GONE);
        } else if (v.getId() == ResIdUtil.getViewId(getContext(), "ej_float_gift_bag_tv")) {
            AppConfig.isShowFloatGiftBagNew = false;
            mGiftBagTv.setBackgroundResource(ResIdUtil.getDrawableId(getContext(), "ej_ic_float_gift_bag_normal"));
            startWebView(AppConfig.giftBagUrl);
            mFloatMenuLayout.setVisibility(GONE);
        } else if (v.getId() == ResIdUtil.getViewId(getContext(), "ej_float_recommend_tv")) {
            startWebView(AppConfig.recommendUrl);
            mFloatMenuLayout.setVisibility(GONE);
        } else if (v.getId() == ResIdUtil.getViewId(getContext(), "ej_float_announcement_tv")) {
            startWebView(AppConfig.announcementUrl);
            mFloatMenuLayout.setVisibility(GONE);
        } else if (v.getId() == ResIdUtil.getViewId(getContext(), "ej_float_close_tv")) {
            mFloatMenuLayout.setVisibility(GONE);
            // Close removes the whole floating window and stops its timer, not just the menu.
            destroy();
        }
    }
}
