/*
 * A draggable floating button that is added to the WindowManager as soon as it is constructed. It
 * snaps to the nearer screen edge, fades into a half-hidden logo after three idle seconds, and
 * opens a menu whose items launch web pages. Touches and clicks all feed one state machine,
 * updateView, which is the only place mCurState changes; it calls itself recursively to pass
 * through intermediate states. Position and window alpha share one WindowManager.LayoutParams, and
 * each change to it is pushed with updateViewLayout. A Handler posts a delayed message whose
 * callback berths an edge-docked button, and each touch, root click, hide and destroy removes any
 * pending message first.
 */
package com.galrelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrelor.activity.EjWebViewActivity;
import com.galrelor.config.AppConfig;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ScreenUtil;
import com.galrelor.utils.ToastUtil;

/**
 * The class itself is the click listener for the menu items only; taps on the button as a whole go
 * to the separate lambda set in initEvent.
 */
public class FloatWindow extends RelativeLayout implements View.OnClickListener {

    /**
     * The only message code FloatWindowHandler reacts to; it is both posted and removed under this
     * value.
     */
    private static final int HANDLER_HIDE_LOGO = 1;
    /**
     * Idle time in milliseconds before an edge-docked button berths.
     */
    private static final int DELAY_TIME = 3000;

    /**
     * ACTIVE never lasts: updateView(ACTIVE) always ends by moving on to ACTIVE_LEFT or
     * ACTIVE_RIGHT, depending on which half of the screen the x offset lies in.
     */
    private enum State {
        INIT,                   // 初始状态
        ACTIVE,                 // 活动状态
        ACTIVE_LEFT,            // 活动状态，停靠在左侧
        ACTIVE_RIGHT,           // 活动状态，停靠在右侧
        ACTIVE_SHOWING_MENU,    // 活动状态，显示菜单栏
        BERTH_LEFT,             // 停泊状态，停泊在左侧，显示logo
        BERTH_RIGHT,            // 停泊状态，停泊在右侧，显示logo
        MOVING                  // 移动中
    }

    private State mCurState = State.INIT;

    /**
     * Starts true because the constructor already attaches and shows the window. It makes repeated
     * show or hide calls no-ops.
     */
    private boolean isShowing = true;  // 当前是否需要显示悬浮窗

    private FloatWindowHandler mHandler;

    /**
     * Shared by dragging, edge snapping and translucence. Edits take effect only after
     * updateViewLayout is called.
     */
    private WindowManager.LayoutParams mParams;
    private WindowManager mWindowManager;

    private ViewGroup mMenuLayout;
    private ViewGroup mRootLayout;

    private ImageView mLogoLeftIv;
    private ImageView mLogoRightIv;
    private ImageView mUserIv;
    private ImageView mCustomerServiceIv;
    private ImageView mGiftBagIv;
    private ImageView mRecommendIv;
    private ImageView mAnnouncementIv;
    private ImageView mCloseIv;

    /**
     * Raw screen coordinates of the last touch point that was applied to the window position.
     */
    private float mLastX;
    private float mLastY;

    public FloatWindow(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The callback acts only in ACTIVE_LEFT or ACTIVE_RIGHT. A stale message that arrives
        // while the menu is open, while dragging or after berthing does nothing.
        mHandler = new FloatWindowHandler(() -> {         // 延时回调
            switch (mCurState) {
                case ACTIVE_RIGHT:
                    updateView(State.BERTH_RIGHT);
                    break;
                case ACTIVE_LEFT:
                    updateView(State.BERTH_LEFT);
                    break;
                default:
                    break;
            }
        });
        // The handler must exist before initView, because initView ends in updateView, which posts
        // to mHandler. initEvent must run after initView, because it attaches listeners to the
        // views initView looks up.
        initView();
        initEvent();
    }

    private void initView() {
        // 初始悬浮窗布局
        View rootView = LayoutInflater.from(getContext())
                .inflate(ResIdUtil.getLayoutId(getContext(), "ej_view_float_window"), this, false);

        // View ids are resolved by resource name at runtime through ResIdUtil, not through a
        // generated R class.
        mRootLayout = rootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_window_root_rl"));
        mLogoLeftIv = rootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_window_logo_left_iv"));
        mLogoRightIv = rootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_window_logo_right_iv"));
        mMenuLayout = rootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_window_menu_ll"));
        mUserIv = rootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_window_user_iv"));
        mCustomerServiceIv = rootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_window_customer_service_iv"));
        mGiftBagIv = rootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_window_gift_bag_iv"));
        mRecommendIv = rootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_window_recommend_iv"));
        mAnnouncementIv = rootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_window_announcement_iv"));
        mCloseIv = rootView.findViewById(ResIdUtil.getViewId(getContext(), "ej_float_window_close_iv"));

        refreshMenuItem();

        addView(rootView);

        // 初始布局参数
        mParams = new WindowManager.LayoutParams();
        mParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mParams.format = PixelFormat.TRANSPARENT;
        mParams.x = 0;
        // With TOP|START gravity, x and y are offsets from the top-left corner. On a screen 1920
        // px high the button starts at y = 960, flush with the left edge.
        mParams.y = ScreenUtil.getScreenHeight(getContext()) / 2;
        mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mParams.gravity = Gravity.TOP | Gravity.START;

        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Construction alone puts the window on screen; it stays attached until destroy removes
        // it.
        mWindowManager.addView(this, mParams);

        // Starting from INIT, this passes through ACTIVE, which hides the menu and snaps left
        // since x is 0. It then settles in ACTIVE_LEFT and starts the berth timer.
        updateView(State.ACTIVE_LEFT);
    }

    /**
     * 根据设置更新悬浮窗菜单栏显示
     */
    private void refreshMenuItem() {
        // Items are only ever hidden or given a different drawable here, never made VISIBLE again.
        // Calling this again after a "new" flag is cleared swaps that icon to its normal drawable.
        if (!AppConfig.isShowFloatUser) {
            mUserIv.setVisibility(GONE);
        }

        if (AppConfig.isShowFloatCs) {
            if (AppConfig.isShowFloatCsNew) {
                mCustomerServiceIv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        ResIdUtil.getDrawableId(getContext(), "ej_ic_float_customer_service_new")));
            } else {
                mCustomerServiceIv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        ResIdUtil.getDrawableId(getContext(), "ej_ic_float_customer_service_normal")));
            }
        } else {
            mCustomerServiceIv.setVisibility(GONE);
        }

        if (AppConfig.isShowFloatGiftBag) {
            if (AppConfig.isShowFloatGiftBagNew) {
                mGiftBagIv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        ResIdUtil.getDrawableId(getContext(), "ej_ic_float_gift_bag_new")));
            } else {
                mGiftBagIv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        ResIdUtil.getDrawableId(getContext(), "ej_ic_float_gift_bag_normal")));
            }
        } else {
            mGiftBagIv.setVisibility(GONE);
        }

        if (!AppConfig.isShowFloatRecommend) {
            mRecommendIv.setVisibility(GONE);
        }

        if (AppConfig.isShowFloatAnnouncement) {
            if (AppConfig.isShowFloatAnnouncementNew) {
                mAnnouncementIv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        ResIdUtil.getDrawableId(getContext(), "ej_ic_float_announcement_new")));
            } else {
                mAnnouncementIv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        ResIdUtil.getDrawableId(getContext(), "ej_ic_float_announcement_normal")));
            }
        } else {
            mAnnouncementIv.setVisibility(GONE);
        }
    }

    private void initEvent() {
        setOnClickListener(v -> {
            // Cancels any pending berth before toggling, so the button cannot fold while the user
            // is acting on it.
            mHandler.removeMessages(HANDLER_HIDE_LOGO);

            if (mCurState == State.ACTIVE_SHOWING_MENU) {
                updateView(State.ACTIVE);
            } else {
                updateView(State.ACTIVE_SHOWING_MENU);
            }
        });
        mUserIv.setOnClickListener(this);
        mCustomerServiceIv.setOnClickListener(this);
        mGiftBagIv.setOnClickListener(this);
        mRecommendIv.setOnClickListener(this);
        mAnnouncementIv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
    }

    /**
     * 显示悬浮窗
     */
    public void show() {
        // updateView(ACTIVE) restores the full logo if the window was hidden while berthed, snaps
        // to an edge and restarts the berth timer.
        if (!isShowing) {
            setVisibility(VISIBLE);
            updateView(State.ACTIVE);
            isShowing = true;
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hide() {
        if (isShowing) {
            setVisibility(GONE);
            // With the pending message removed, the hidden window keeps its current state instead
            // of berthing while invisible.
            mHandler.removeMessages(HANDLER_HIDE_LOGO);
            isShowing = false;
        }
    }

    /**
     * 移除悬浮窗
     */
    public void destroy() {
        // 移除前取消待执行的停靠消息，否则它会更新已移除的窗口
        mHandler.removeMessages(HANDLER_HIDE_LOGO);
        mWindowManager.removeView(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch stops the berth timer; it restarts only when updateView next reaches
        // ACTIVE_LEFT or ACTIVE_RIGHT.
        mHandler.removeMessages(HANDLER_HIDE_LOGO);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();

                // Claiming ACTION_DOWN is what makes the later MOVE and UP events reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Deltas are truncated to whole pixels and must exceed 3 px on either axis. Two
                // successive 2 px moves give dx 2 (ignored), then dx 4 (applied), because mLastX
                // is only reset after a move is applied.
                int dx = (int) (event.getRawX() - mLastX);
                int dy = (int) (event.getRawY() - mLastY);

                // 根据变化的位移，重新更新布局位置
                if (Math.abs(dx) > 3 || Math.abs(dy) > 3) {
                    // The first drag step from a berthed or menu-open state passes through ACTIVE
                    // to restore the logo and close the menu before entering MOVING.
                    updateView(State.MOVING);

                    mParams.x += dx;
                    mParams.y += dy;
                    mWindowManager.updateViewLayout(this, mParams);

                    mLastX = event.getRawX();
                    mLastY = event.getRawY();

                    return true;
                }
                // A jitter within the 3 px threshold is handed to the default handling without
                // moving the window.
                break;
            case MotionEvent.ACTION_UP:
                switch (mCurState) {
                    case MOVING:
                        // Releasing after a drag goes through ACTIVE, which snaps the button to
                        // the nearer edge and restarts the berth timer.
                        updateView(State.ACTIVE);
                        return true;
                    default:
                        // A release without dragging counts as a tap; performClick runs the root
                        // listener, which toggles the menu.
                        performClick();
                        break;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // The tapped item is matched by looking up each id by resource name on every click.
        if (view.getId() == ResIdUtil.getViewId(getContext(), "ej_float_window_user_iv")) {
            // 用户中心
            startWebView(AppConfig.userInfoUrl);
        } else if (view.getId() == ResIdUtil.getViewId(getContext(), "ej_float_window_customer_service_iv")) {
            // 客服中心
            if (AppConfig.isShowFloatCsNew) {
                // Because this is a static field on AppConfig, clearing it here makes
                // refreshMenuItem show the normal icon, and the change holds for later windows in
                // the same process.
                AppConfig.isShowFloatCsNew = false;
                refreshMenuItem();
            }

            startWebView(AppConfig.customerServiceUrl);
        } else if (view.getId() == ResIdUtil.getViewId(getContext(), "ej_float_window_gift_bag_iv")) {
            // 礼包领取
            if (AppConfig.isShowFloatGiftBagNew) {
                AppConfig.isShowFloatGiftBagNew = false;
                refreshMenuItem();
            }

            startWebView(AppConfig.giftBagUrl);
        } else if (view.getId() == ResIdUtil.getViewId(getContext(), "ej_float_window_recommend_iv")) {
            // 平台游推荐
            startWebView(AppConfig.recommendUrl);
        } else if (view.getId() == ResIdUtil.getViewId(getContext(), "ej_float_window_announcement_iv")) {
            // 游戏公告
            if (AppConfig.isShowFloatAnnouncementNew) {
                AppConfig.isShowFloatAnnouncementNew = false;
                refreshMenuItem();
            }

            startWebView(AppConfig.announcementUrl);
        } else if (view.getId() == ResIdUtil.getViewId(getContext(), "ej_float_window_close_iv")) {
            // Close only hides the window, leaving it attached to the WindowManager so show can
            // bring it back.
            hide();
        }
    }

    private void startWebView(String url) {
        // A null or empty URL means the feature is not configured, so a toast is shown instead of
        // opening a page.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(getContext(), getContext().getString(
                    ResIdUtil.getStringId(getContext(), "ej_float_window_msg_function_not_enabled")));
        } else {
            EjWebViewActivity.startAction(getContext(), url);
        }
    }

    /**
     * 移动到左边
     */
    private void toLeft() {
        // Writes to the window only when x is positive, so no layout update is made when the
        // button is already at 0.
        if (mParams.x > 0) {
            mParams.x = 0;
            mWindowManager.updateViewLayout(this, mParams);
        }
    }

    /**
     * 移动到右边
     */
    private void toRight() {
        // On a 1080 px wide screen, a 135 px wide button at x = 600 gives 735 < 1080, so x becomes
        // 945 and the right edge touches the screen edge.
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        // mParams.width 是 WRAP_CONTENT 常量，用视图的实际宽度
        if (mParams.x + getWidth() < screenWidth) {
            mParams.x = screenWidth - getWidth();
            mWindowManager.updateViewLayout(this, mParams);
        }
    }

    /**
     * Each case is guarded by a check that mCurState differs from the target, so repeated requests
     * are no-ops. Several cases first call updateView(ACTIVE) and then overwrite mCurState with
     * their own target.
     */
    private void updateView(State state) {
        switch (state) {
            case MOVING:
                // Leaving a berthed or menu-open state goes through ACTIVE first. That pass also
                // snaps and posts a berth message, which the callback ignores while in MOVING.
                if (mCurState != State.MOVING) {
                    if (mCurState == State.ACTIVE_SHOWING_MENU ||
                            mCurState == State.BERTH_LEFT || mCurState == State.BERTH_RIGHT) {
                        updateView(State.ACTIVE);
                    }

                    mCurState = State.MOVING;
                }
                break;
            case BERTH_LEFT:
                if (mCurState != State.BERTH_LEFT) {
                    // The berthed logo shows a variant drawable when AppConfig reports a new logo.
                    if (AppConfig.isShowFloatLogoNew()) {
                        mLogoLeftIv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                                ResIdUtil.getDrawableId(getContext(), "ej_ic_float_logo_left_new")));
                    } else {
                        mLogoLeftIv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                                ResIdUtil.getDrawableId(getContext(), "ej_ic_float_logo_left")));
                    }

                    // Letting the logo shrink to its image width, together with 0.7 window alpha,
                    // gives the half-hidden berthed look; the ACTIVE case undoes both.
                    ViewGroup.LayoutParams params = mLogoLeftIv.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mLogoLeftIv.setLayoutParams(params);

                    translucence(true);

                    // Closes the menu in case the berth is reached while it is open, so no menu is
                    // left showing beside a folded logo.
                    if (mCurState == State.ACTIVE_SHOWING_MENU) {
                        hideMenu();
                    }

                    mCurState = State.BERTH_LEFT;
                }
                break;
            case BERTH_RIGHT:
                if (mCurState != State.BERTH_RIGHT) {
                    if (AppConfig.isShowFloatLogoNew()) {
                        mLogoRightIv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                                ResIdUtil.getDrawableId(getContext(), "ej_ic_float_logo_right_new")));
                    } else {
                        mLogoRightIv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                                ResIdUtil.getDrawableId(getContext(), "ej_ic_float_logo_right")));
                    }

                    ViewGroup.LayoutParams params = mLogoRightIv.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mLogoRightIv.setLayoutParams(params);

                    translucence(true);

                    if (mCurState == State.ACTIVE_SHOWING_MENU) {
                        hideMenu();
                    }

                    mCurState = State.BERTH_RIGHT;
                }
                break;
            case ACTIVE_SHOWING_MENU:
                // From a berthed state the button must first be restored. updateView(ACTIVE) lands
                // on ACTIVE_LEFT or ACTIVE_RIGHT, and the recursive call then opens the menu on
                // the matching side. The berth message posted along the way is ignored once the
                // menu is showing.
                if (mCurState != State.ACTIVE_SHOWING_MENU) {
                    switch (mCurState) {
                        case BERTH_LEFT:
                        case BERTH_RIGHT:
                            updateView(State.ACTIVE);
                            updateView(State.ACTIVE_SHOWING_MENU);
                            break;
                        case ACTIVE_LEFT:
                            showMenuLeft();
                            break;
                        case ACTIVE_RIGHT:
                            showMenuRight();
                            break;
                        default:
                            break;
                    }

                    mCurState = State.ACTIVE_SHOWING_MENU;
                }
                break;
            case ACTIVE:
                if (mCurState != State.ACTIVE) {
                    switch (mCurState) {
                        case BERTH_LEFT:
                            // Restores the normal logo at the dp_45 width and full opacity,
                            // undoing the berthed look.
                            mLogoLeftIv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                                    ResIdUtil.getDrawableId(getContext(), "ej_ic_float_logo")));

                            ViewGroup.LayoutParams leftParams = mLogoLeftIv.getLayoutParams();
                            leftParams.width = getContext().getResources()
                                    .getDimensionPixelOffset(ResIdUtil.getDimenId(getContext(), "dp_45"));
                            mLogoLeftIv.setLayoutParams(leftParams);

                            translucence(false);
                            break;
                        case BERTH_RIGHT:
                            mLogoRightIv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                                    ResIdUtil.getDrawableId(getContext(), "ej_ic_float_logo")));

                            ViewGroup.LayoutParams rightParams = mLogoRightIv.getLayoutParams();
                            rightParams.width = getContext().getResources()
                                    .getDimensionPixelOffset(ResIdUtil.getDimenId(getContext(), "dp_45"));
                            mLogoRightIv.setLayoutParams(rightParams);

                            translucence(false);
                            break;
                        // Both INIT and the open menu leave the menu hidden and the root
                        // background transparent before the snap below.
                        case INIT:
                        case ACTIVE_SHOWING_MENU:
                            hideMenu();
                            break;
                        default:
                            break;
                    }

                    mCurState = State.ACTIVE;

                    // Halfway is the split: on a 1080 px wide screen, x = 540 snaps right and x =
                    // 539 snaps left.
                    if (mParams.x >= ScreenUtil.getScreenWidth(getContext()) / 2) {
                        toRight();

                        updateView(State.ACTIVE_RIGHT);
                    } else {
                        toLeft();

                        updateView(State.ACTIVE_LEFT);
                    }
                }
                break;
            case ACTIVE_LEFT:
                if (mCurState != State.ACTIVE_LEFT) {
                    // Only the logo on the docked side stays visible, so the menu can open toward
                    // the screen centre.
                    if (mLogoRightIv.getVisibility() == VISIBLE) {
                        mLogoRightIv.setVisibility(GONE);
                    }
                    if (mLogoLeftIv.getVisibility() != VISIBLE) {
                        mLogoLeftIv.setVisibility(VISIBLE);
                    }

                    // States other than ACTIVE first pass through ACTIVE to restore the logo,
                    // close the menu and snap, and then the state is forced to ACTIVE_LEFT.
                    switch (mCurState) {
                        case MOVING:
                        case BERTH_LEFT:
                        case BERTH_RIGHT:
                        case INIT:
                        case ACTIVE_SHOWING_MENU:
                        case ACTIVE_RIGHT:
                            updateView(State.ACTIVE);
                            mCurState = State.ACTIVE_LEFT;
                            break;
                        case ACTIVE:
                            mCurState = State.ACTIVE_LEFT;
                            break;
                        default:
                            break;
                    }

                    // Starts the three-second countdown to BERTH_LEFT.
                    notifyHideLogo();
                }
                break;
            case ACTIVE_RIGHT:
                if (mCurState != State.ACTIVE_RIGHT) {
                    if (mLogoLeftIv.getVisibility() == VISIBLE) {
                        mLogoLeftIv.setVisibility(GONE);
                    }
                    if (mLogoRightIv.getVisibility() != VISIBLE) {
                        mLogoRightIv.setVisibility(VISIBLE);
                    }

                    // Mirrors the left case, except that INIT here is set directly, like ACTIVE,
                    // without the ACTIVE pass.
                    switch (mCurState) {
                        case MOVING:
                        case BERTH_LEFT:
                        case BERTH_RIGHT:
                        case ACTIVE_SHOWING_MENU:
                        case ACTIVE_LEFT:
                            updateView(State.ACTIVE);
                            mCurState = State.ACTIVE_RIGHT;
                            break;
                        case INIT:
                        case ACTIVE:
                            mCurState = State.ACTIVE_RIGHT;
                            break;
                        default:
                            break;
                    }

                    // Starts the three-second countdown to BERTH_RIGHT.
                    notifyHideLogo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Alpha applies to the whole window through its layout params, so it must be pushed with
     * updateViewLayout to take effect.
     */
    private void translucence(boolean isTranslucence) {
        if (isTranslucence) {
            mParams.alpha = 0.7f;
        } else {
            mParams.alpha = 1.0f;
        }

        mWindowManager.updateViewLayout(this, mParams);
    }

    /**
     * The 10dp margin goes on the menu's right side, spacing it from the logo on that side. The
     * cast requires the menu's parent to be a LinearLayout, and the visibility guard makes repeat
     * calls no-ops.
     */
    private void showMenuLeft() {
        if (mMenuLayout.getVisibility() != VISIBLE) {
            mMenuLayout.setVisibility(VISIBLE);

            mRootLayout.setBackgroundResource(
                    ResIdUtil.getDrawableId(getContext(), "ej_shape_float_background"));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMenuLayout.getLayoutParams();
            params.setMargins(0, 0, getContext().getResources()
                    .getDimensionPixelOffset(ResIdUtil.getDimenId(getContext(), "dp_10")), 0);
            mMenuLayout.setLayoutParams(params);
        }
    }

    /**
     * Mirror of showMenuLeft, with the 10dp margin on the menu's left side instead.
     */
    private void showMenuRight() {
        if (mMenuLayout.getVisibility() != VISIBLE) {
            mMenuLayout.setVisibility(VISIBLE);
            mRootLayout.setBackgroundResource(
                    ResIdUtil.getDrawableId(getContext(), "ej_shape_float_background"));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMenuLayout.getLayoutParams();
            params.setMargins(getContext().getResources()
                    .getDimensionPixelOffset(ResIdUtil.getDimenId(getContext(), "dp_10")), 0, 0, 0);
            mMenuLayout.setLayoutParams(params);
        }
    }

    /**
     * The background shape is drawn only while the menu is open; closing it resets the root to
     * transparent.
     */
    private void hideMenu() {
        if (mMenuLayout.getVisibility() == VISIBLE) {
            mMenuLayout.setVisibility(GONE);

            mRootLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Earlier messages are not removed here, so several may be queued. Repeats are harmless,
     * because once berthed the callback finds no ACTIVE_LEFT or ACTIVE_RIGHT state to act on.
     */
    private void notifyHideLogo() {
        // 延时隐藏logo
        mHandler.sendEmptyMessageDelayed(HANDLER_HIDE_LOGO, DELAY_TIME);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates it, so
     * FloatWindow must be built on a thread that has one, such as the UI thread.
     */
    private static class FloatWindowHandler extends Handler {
        private FloatWindowCallback mCallback;

        public FloatWindowHandler(FloatWindowCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            if (msg.what == HANDLER_HIDE_LOGO) {
                mCallback.hideLogo();
            }
        }
    }

    /**
     * A single-method hook, implemented by the lambda in init, that lets the static handler reach
     * the window's state.
     */
    private interface FloatWindowCallback {
        void hideLogo();
    }
}
