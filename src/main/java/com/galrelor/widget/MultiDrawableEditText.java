/*
 * An EditText that puts up to two tappable icons at its right edge: the normal right compound
 * drawable, and a second drawable that it paints itself just left of that, separated by
 * mRight2Offset pixels. The PreType passed to preType decides what the icons do. TYPE_CLEAR shows
 * a delete icon only while the field is focused and not empty, and tapping it clears the text.
 * TYPE_PASSWORD_AND_CLEAR puts an eye icon on the right that switches between masked and visible
 * password input, with a delete icon beside it that clears the text. onTouchEvent finds which icon
 * was tapped by comparing the release x with the icon widths, and the built-in action for the type
 * runs before any listener the caller has set. onDraw, getCompoundPaddingRight and onTouchEvent
 * all read the bounds of mDrawableRight2, and setDrawableRight2 does not fill them in, so that
 * drawable must already carry its size.
 */
package com.galrelor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galrelor.utils.ResIdUtil;

/**
 * 支持多种点击的输入框
 */
public class MultiDrawableEditText extends AppCompatEditText {

    //右侧第二个drawable
    private Drawable mDrawableRight2;

    //两个drawable之间的距离
    private int mRight2Offset = 10;

    /**
     * Called after the built-in action when the right compound drawable is tapped; null means no
     * callback.
     */
    private OnDrawableClickListener mDrawableRightListener;

    /**
     * Called after the built-in action when the second drawable's zone is tapped; null means no
     * callback.
     */
    private OnDrawableClickListener mDrawableRight2Listener;

    /**
     * Starts as TYPE_NORMAL, which adds no icons and handles no taps, but onTextChanged can still
     * see it as null; see there.
     */
    private PreType mPreType = PreType.TYPE_NORMAL;

    /**
     * Whether the password is shown as clear text; openPassword keeps it in step with the input
     * type.
     */
    private boolean isOpenPassword;

    public MultiDrawableEditText(Context context) {
        super(context);
    }

    public MultiDrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiDrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only TYPE_PASSWORD_AND_CLEAR installs icons here. TYPE_CLEAR waits for focus and text
     * changes, and TYPE_NORMAL adds nothing and leaves any existing icons in place.
     */
    public void preType(PreType type) {
        mPreType = type;
        switch (mPreType) {
            case TYPE_PASSWORD_AND_CLEAR:
                //输入框密码圆眼图标
                //选择器
                changePasswordState(isOpenPassword);

                //第二个图标（清除按钮）
                Drawable drawable2 = ContextCompat.getDrawable(getContext(), ResIdUtil
                        .getDrawableId(getContext(), "ej_img_src_icon_float_editor_delete"));
                // Sized to the dp_30 dimension on both sides, the same square size used for every
                // icon in this class.
                drawable2.setBounds(0, 0,
                        getResources().getDimensionPixelOffset(
                                ResIdUtil.getDimenId(getContext(), "dp_30")),
                        getResources().getDimensionPixelOffset(
                                ResIdUtil.getDimenId(getContext(), "dp_30")));
                setDrawableRight2(drawable2);
                break;
        }
    }

    // true：显示状态   false：隐藏状态
    private void changePasswordState(boolean state) {
        // Picks the eye image that matches the new state and switches the input type through
        // openPassword, so the icon and the masking always agree.
        Drawable drawable = null;
        if (state) {
            drawable = ContextCompat.getDrawable(getContext(), ResIdUtil
                    .getDrawableId(getContext(), "ej_selector_edit_passwd_eye_open"));
            openPassword(true);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), ResIdUtil
                    .getDrawableId(getContext(), "ej_selector_edit_passwd_eye_close"));
            openPassword(false);
        }
        // Bounds are set here, so setDrawableRight keeps them instead of falling back to the
        // intrinsic size.
        drawable.setBounds(0, 0,
                getResources().getDimensionPixelOffset(
                        ResIdUtil.getDimenId(getContext(), "dp_30")),
                getResources().getDimensionPixelOffset(
                        ResIdUtil.getDimenId(getContext(), "dp_30")));
        setDrawableRight(drawable);
    }

    //设置右侧图标，未设置尺寸时使用图标固有尺寸
    public void setDrawableRight(Drawable right) {
        // setCompoundDrawables uses each drawable's current bounds unchanged, so a drawable with
        // zero width or height would be invisible; in that case it is given its intrinsic size.
        if (right != null
                && (right.getBounds().width() == 0 || right.getBounds().height() == 0)) {
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        }

        // Passing null for the other sides removes any left, top or bottom drawable, and passing
        // null for right removes the right icon.
        setCompoundDrawables(null, null, right, null);
    }

    //右侧第二个图标设置
    public void setDrawableRight2(Drawable right2) {
        // Only stored, with no invalidate and no bounds fix-up; it shows up at the next draw,
        // layout pass or touch that reads it.
        mDrawableRight2 = right2;
    }

    /**
     * Gap in pixels between the two icons, used for both drawing and hit testing; the default is
     * 10.
     */
    public void setRight2Offset(int offset) {
        mRight2Offset = offset;
    }

    public void setOnDrawableRightClickListener(OnDrawableClickListener listener) {
        mDrawableRightListener = listener;
    }

    public void setOnDrawableRight2ClickListener(OnDrawableClickListener listener) {
        mDrawableRight2Listener = listener;
    }

    // 对应切换加密功能
    public void openPassword(boolean openPassword) {
        isOpenPassword = openPassword;
        // setInputType can move the cursor, so the start of the selection is saved here and
        // restored after the change.
        int nowSelect = getSelectionStart();
        if (openPassword) {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        setSelection(nowSelect);
    }

    //是否明文显示
    public boolean isOpenPassword() {
        return isOpenPassword;
    }

    public void clearText() {
        setText("");
    }

    /**
     * Widens the right padding by the second icon's width so the text stops before the area where
     * onDraw paints that icon.
     */
    public int getCompoundPaddingRight() {
        if (mDrawableRight2 != null) {
            return super.getCompoundPaddingRight() + mDrawableRight2.getBounds().width();
        } else {
            return super.getCompoundPaddingRight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The second icon is painted only while the field has focus and contains text.
        if (isFocused() && mDrawableRight2 != null && getText().length() > 0) {
            canvas.save();
            // Index 2 of getCompoundDrawables is the right drawable.
            final Drawable[] drawables = getCompoundDrawables();
            final Drawable drawableRight = drawables[2];
            int rightDrawableWidth = drawableRight != null ? drawableRight.getBounds().width() : 0;
            // Moves to the second icon's top-left corner. x steps left from the right padding past
            // the right icon, the gap and the icon itself, plus getScrollX because the canvas
            // scrolls with the text. y centres the icon between the compound top and bottom
            // padding. For example, width 400, right padding 20, right icon 90, gap 10 and second
            // icon 90 give x = 400 - 20 - 90 - 10 - 90 = 190.
            canvas.translate(getScrollX() + getWidth() - getPaddingRight()
                            - rightDrawableWidth - mRight2Offset
                            - mDrawableRight2.getBounds().width(),
                    getScrollY() + getCompoundPaddingTop() +
                            (getHeight()
                                    - getCompoundPaddingTop()
                                    - getCompoundPaddingBottom()
                                    - mDrawableRight2.getBounds().height()) / 2);
            mDrawableRight2.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        switch (mPreType) {
            case TYPE_CLEAR:
                // For TYPE_CLEAR the delete icon follows focus, though showDrawableRight also
                // requires the text to be non-empty.
                showDrawableRight(focused);
                break;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This can run from the TextView constructor when it sets the initial text, before this
        // class's field initialisers have assigned TYPE_NORMAL, and a switch on null would throw
        // NullPointerException.
        if (mPreType == null) {
            mPreType = PreType.TYPE_NORMAL;
        }
        switch (mPreType) {
            case TYPE_CLEAR:
                showDrawableRight(text.length() > 0);
                break;
        }
    }

    //show or hide the right drawable
    private void showDrawableRight(boolean isVisible) {
        // Loads a fresh delete drawable each time it is shown, and removes it by setting the right
        // drawable to null.
        if (isVisible && getText().length() > 0) {
            //输入框内容清除图标
            Drawable drawableRight = ContextCompat.getDrawable(getContext(), ResIdUtil
                    .getDrawableId(getContext(), "ej_img_src_icon_float_editor_delete"));
            drawableRight.setBounds(0, 0,
                    getResources().getDimensionPixelOffset(
                            ResIdUtil.getDimenId(getContext(), "dp_30")),
                    getResources().getDimensionPixelOffset(
                            ResIdUtil.getDimenId(getContext(), "dp_30")));
            setDrawableRight(drawableRight);
        } else {
            setDrawableRight(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up event is checked, and the event goes on to super either way, so
        // normal focus and cursor handling still happen.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final Drawable drawableRight = getCompoundDrawables()[2];
            if (drawableRight != null
                    && event.getX() > (getWidth() - getPaddingRight()
                    - drawableRight.getBounds().width())) {
                //the onclick for right drawable is clicked
                onClickDrawableRight();
            } else {
                if (mDrawableRight2 != null) {
                    int rightDrawableWidth = 0;
                    if (drawableRight != null) {
                        rightDrawableWidth = drawableRight.getBounds().width();
                    }
                    // The second icon's zone starts one gap and one icon width further left.
                    // Because the first test failed, it ends where the right icon's zone begins,
                    // so it includes the gap. With the numbers from onDraw, a release at x above
                    // 190 and up to 290 hits it.
                    if (event.getX() > (getWidth() - getPaddingRight() - rightDrawableWidth
                            - mRight2Offset - mDrawableRight2.getBounds().width())) {
                        //the onclick for second right drawable is clicked
                        onClickDrawableRight2();
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs the built-in action for the type first, so a listener sees the text already cleared or
     * the password state already flipped.
     */
    private void onClickDrawableRight() {
        switch (mPreType) {
            case TYPE_CLEAR:
                clearText();
                break;
            case TYPE_PASSWORD_AND_CLEAR:
                //选择器
                changePasswordState(!isOpenPassword);
                break;
        }
        if (mDrawableRightListener != null) {
            mDrawableRightListener.onClick();
        }
    }

    /**
     * Only TYPE_PASSWORD_AND_CLEAR has a built-in action here; for any other type only the
     * listener runs.
     */
    private void onClickDrawableRight2() {
        switch (mPreType) {
            case TYPE_PASSWORD_AND_CLEAR:
                clearText();
                break;
        }
        if (mDrawableRight2Listener != null) {
            mDrawableRight2Listener.onClick();
        }
    }

    public interface OnDrawableClickListener {
        void onClick();
    }

    public enum PreType {
        /**
         * 普通
         */
        TYPE_NORMAL,
        /**
         * 清除按钮
         */
        TYPE_CLEAR,
        /**
         * 密码和清除按钮
         */
        TYPE_PASSWORD_AND_CLEAR
    }
}
