/*
 * A numeric EditText with its cursor, text and background hidden, so it only captures digits that
 * another view displays. Long-press is turned off, and the cursor is kept pinned after the last
 * character. Taps that come within 500 ms of the previous tap are swallowed.
 */
package com.galrelor.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galrelor.utils.ResIdUtil;

public class VerifyCodeEditText extends AppCompatEditText {

    /**
     * Time of the last ACTION_DOWN in milliseconds; it starts at 0, so the first tap is never
     * treated as fast.
     */
    private long mLastClickTime;

    public VerifyCodeEditText(Context context) {
        super(context);
        init();
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //隐藏系统默认样式
        setCursorVisible(false);
        setTextColor(ContextCompat.getColor(getContext(),
                ResIdUtil.getColorId(getContext(), "ej_transparent")));
        setBackgroundColor(ContextCompat.getColor(getContext(),
                ResIdUtil.getColorId(getContext(), "ej_transparent")));
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setLongClickable(false);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        //光标始终保持在末尾
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long nowTime = System.currentTimeMillis();
            boolean isFast = mLastClickTime > -1L && (nowTime - mLastClickTime) < 500L;
            // The time is updated even for swallowed taps, so after the first tap, taps 300 ms
            // apart are all ignored until a gap of 500 ms or more.
            mLastClickTime = nowTime;
            if (isFast) {
                //忽略快速连续点击
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
