/*
 * A TextView that counts down whole seconds on a background Timer and writes the remaining time
 * once per second through the ej_remaining_time format string. While counting it is not clickable.
 * It reports start and end through TimingListener, and isTiming stops a second start from
 * scheduling another task while one is running.
 */
package com.galrelor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.galrelor.utils.ResIdUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 剩余时间TextView
 */

public class RemainingTimeTextView extends AppCompatTextView {

    //剩余时间
    long mCurrentSecond;
    /**
     * One Timer for the life of the view; each countdown schedules its own task on it.
     */
    private Timer mTimer = new Timer();

    //是否正在倒计时
    boolean isTiming;
    TimingListener mTimingListener;

    public RemainingTimeTextView(Context context) {
        super(context);
    }

    public RemainingTimeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemainingTimeTextView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startRemainingTime(long remainingTime) {
        this.mCurrentSecond = remainingTime;
        // A start made while counting, or with a value of zero or less, schedules nothing and only
        // reports onTimingEnd. A start made while counting still replaces mCurrentSecond, which
        // the running task picks up.
        if (!isTiming && mCurrentSecond > 0) {
            setClickable(false);
            if (mTimingListener != null) {
                mTimingListener.onTimingStart();
            }

            // 先置标记：第一次计时在定时器线程上立即执行，可能先于后面的语句结束倒计时
            isTiming = true;
            //启动定时器
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // With a delay of 0 the first tick runs at once, so a start of 3 shows 2, 1
                    // and 0 and ends about two seconds later.
                    mCurrentSecond--;
                    // Text and clickability belong to the main thread, so they are posted there
                    // from the timer thread.
                    new Handler(Looper.getMainLooper()).post(() ->
                            setText(getResources().getString(
                                    ResIdUtil.getStringId(getContext(), "ej_remaining_time"),
                                    mCurrentSecond)));
                    if (mCurrentSecond <= 0) {
                        //倒计时结束
                        isTiming = false;
                        new Handler(Looper.getMainLooper()).post(() ->
                                setClickable(true)
                        );
                        // onTimingEnd runs here on the timer thread, not the main thread.
                        if (mTimingListener != null) {
                            mTimingListener.onTimingEnd();
                        }
                        // Cancels only this task; the Timer stays usable for the next start.
                        cancel();
                    }
                }
            }, 0, 1000);

        } else {
            if (mTimingListener != null) {
                mTimingListener.onTimingEnd();
            }
        }
    }

    public void setTimingListener(TimingListener timingListener) {
        mTimingListener = timingListener;
    }

    /**
     * 计时间事件
     */
    public interface TimingListener {
        void onTimingStart();

        void onTimingEnd();
    }
}
