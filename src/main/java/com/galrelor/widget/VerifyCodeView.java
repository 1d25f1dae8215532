/*
 * A six-digit verification code input built from an inflated layout. Six line views and six digit
 * TextViews show the code, and a VerifyCodeEditText from the same layout receives the typing. Each
 * text change copies the digits into the TextViews and hides the line under every filled slot, and
 * once six or more characters are present the InputListener gets the full text. Optional XML
 * attributes recolour and resize the lines and digits. initAttrs must run before initView, which
 * applies those attributes, and initView before initEvent, which needs mEditText.
 */
package com.galrelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrelor.utils.ResIdUtil;

public class VerifyCodeView extends RelativeLayout {

    /**
     * Number of slots; initView looks up line and digit views numbered from 1 to SIZE.
     */
    private static final int SIZE = 6;

    private View[] mLineViews = new View[SIZE];
    private TextView[] mNumTvs = new TextView[SIZE];
    private VerifyCodeEditText mEditText;

    /** 分隔线颜色，null 表示未设置 */
    private ColorStateList mLineColor;
    /** 分隔线宽度 */
    private int mLineWidth = -1;
    /** 分隔线高度 */
    private int mLineHeight = -1;
    /** 文本颜色，null 表示未设置 */
    private ColorStateList mTextColor;
    /** 文本尺寸 */
    private int mTextSize = -1;

    /**
     * Notified whenever the text reaches SIZE characters; null means no callback.
     */
    private InputListener mInputListener;

    public VerifyCodeView(Context context) {
        super(context);
        init(null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        initAttrs(attrs);
        initView();
        initEvent();
    }

    private void initAttrs(AttributeSet attrs) {
        // When the view is created from code with no attributes, every setting stays unset and the
        // layout's own styling is kept.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                ResIdUtil.getStyleableArray(getContext(), "VerifyCodeView"));
        mLineColor = typedArray.getColorStateList(ResIdUtil.getStyleableInt(getContext(),
                "VerifyCodeView_line_color"));
        // A missing dimension falls back to -1, the unset marker that initView checks.
        // getDimensionPixelOffset truncates, while getDimensionPixelSize rounds and keeps non-zero
        // sizes at least one pixel.
        mLineWidth = typedArray.getDimensionPixelOffset(ResIdUtil.getStyleableInt(getContext(),
                "VerifyCodeView_line_width"), -1);
        mLineHeight = typedArray.getDimensionPixelOffset(ResIdUtil.getStyleableInt(getContext(),
                "VerifyCodeView_line_height"), -1);
        mTextColor = typedArray.getColorStateList(ResIdUtil.getStyleableInt(getContext(),
                "VerifyCodeView_text_color"));
        mTextSize = typedArray.getDimensionPixelSize(ResIdUtil.getStyleableInt(getContext(),
                "VerifyCodeView_text_size"), -1);
        typedArray.recycle();
    }

    @SuppressLint("DefaultLocale")
    private void initView() {
        // Inflated with this view as the root, so the layout's children are added to this
        // RelativeLayout and findViewById can find them.
        LayoutInflater.from(getContext()).inflate(
                ResIdUtil.getLayoutId(getContext(), "ej_view_verify_code"), this);
        for (int i = 0; i < SIZE; i++) {
            // View names are 1-based, so slot i uses ej_verify_code_line_(i+1)_view and
            // ej_verify_code_num_(i+1)_tv.
            int lineId = ResIdUtil.getViewId(getContext(),
                    String.format("ej_verify_code_line_%d_view", i + 1));
            mLineViews[i] = findViewById(lineId);
            int numId = ResIdUtil.getViewId(getContext(),
                    String.format("ej_verify_code_num_%d_tv", i + 1));
            mNumTvs[i] = findViewById(numId);

            // 颜色可为任意值（包括白色 -1），null 表示未设置
            if (mLineColor != null) {
                // Only the default colour of the state list is used for the line background.
                mLineViews[i].setBackgroundColor(mLineColor.getDefaultColor());
            }
            if (mLineWidth > -1 || mLineHeight > -1) {
                // Width and height are set separately; a value left at -1 keeps the layout's own
                // size.
                ViewGroup.LayoutParams params = mLineViews[i].getLayoutParams();
                if (mLineWidth > -1) {
                    params.width = mLineWidth;
                }
                if (mLineHeight > -1) {
                    params.height = mLineHeight;
                }
                mLineViews[i].setLayoutParams(params);
            }
            if (mTextColor != null) {
                mNumTvs[i].setTextColor(mTextColor);
            }
            if (mTextSize > -1) {
                // mTextSize is already in pixels from getDimensionPixelSize, so it is applied with
                // COMPLEX_UNIT_PX and is not scaled again.
                mNumTvs[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            mNumTvs[i].getPaint().setFakeBoldText(true);
        }

        int etId = ResIdUtil.getViewId(getContext(), "ej_verify_code_et");
        mEditText = findViewById(etId);
    }

    private void initEvent() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入的内容
                String content = s.toString();
                for (int i = 0; i < SIZE; i++) {
                    // Slot i is filled when the text has more than i characters. Typing 123 fills
                    // slots 0 to 2 and leaves slots 3 to 5 blank, with their lines visible.
                    if (i < content.length()) {
                        // Visibility is checked before it is set, which skips needless calls.
                        if (mLineViews[i].getVisibility() == View.VISIBLE) {
                            mLineViews[i].setVisibility(View.INVISIBLE);
                        }
                        mNumTvs[i].setText(String.valueOf(content.charAt(i)));
                    } else {
                        if (mLineViews[i].getVisibility() != View.VISIBLE) {
                            mLineViews[i].setVisibility(View.VISIBLE);
                        }
                        mNumTvs[i].setText("");
                    }
                }
                // Fires on every change that leaves SIZE or more characters, not only the first
                // one. Characters past SIZE are not displayed, but they are included in content.
                if (content.length() >= SIZE && mInputListener != null) {
                    mInputListener.onInputFinish(content);
                }
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        mInputListener = inputListener;
    }

    /**
     * 输入完成事件
     */
    public interface InputListener {
        void onInputFinish(String content);
    }
}
