/*
 * A LinearLayout that inflates two container layouts and two text views. The first text view is
 * the title, filled from the first attribute of the viewTwo styleable or later by setTitle.
 * setSecondText fills the second text view. setViewFirst and setViewSecond replace whatever each
 * container holds with one given view, so callers can put custom content beside the titles.
 */
package com.meltavel.view.layout.linear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;

@SuppressLint("Recycle")
public class TitleWidthTwoViewLayout extends LinearLayout {
    private LinearLayout mLinearLayoutFirst;
    private LinearLayout mLinearLayoutSecond;
    private TextView mTextViewFirst;
    private TextView mTextViewSecond;

    /**
     * This constructor inflates the child views without any XML attributes, so the
     * first text starts empty.
     */
    public TitleWidthTwoViewLayout(Context context) {
        super(context);
        InitView(context, null);
    }

    public TitleWidthTwoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context, attrs);
    }

    /**
     * Both constructors come here. With null attrs the styled attribute read finds nothing, so
     * getString gives null and the title starts empty.
     */
    private void InitView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_title_width_two_view, this);
        mLinearLayoutFirst = findViewById(R.id.layout_first);
        mLinearLayoutSecond = findViewById(R.id.layout_second);
        mTextViewFirst = findViewById(R.id.textview_first);
        mTextViewSecond = findViewById(R.id.textview_second);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.viewTwo);
        // Index 0 is the first attribute declared in the viewTwo styleable.
        String text = ta.getString(0);
        mTextViewFirst.setText(text);
    }

    public TextView getTextView() {
        return mTextViewFirst;
    }

    public void setTitle(int resid) {
        mTextViewFirst.setText(resid);
    }

    public void setTitle(CharSequence text) {
        mTextViewFirst.setText(text);
    }

    public void setSecondText(int resid) {
        // Guarded so the call does nothing when the inflated layout has no view with this id.
        if (mTextViewSecond != null) {
            mTextViewSecond.setText(resid);
        }
    }

    public void setSecondText(CharSequence text) {
        if (mTextViewSecond != null) {
            mTextViewSecond.setText(text);
        }
    }

    /**
     * Clearing first leaves the container holding just this view. Android's addView throws if the
     * view already has a parent.
     */
    public void setViewFirst(View view) {
        mLinearLayoutFirst.removeAllViews();
        mLinearLayoutFirst.addView(view);
    }

    public void setViewSecond(View view) {
        mLinearLayoutSecond.removeAllViews();
        mLinearLayoutSecond.addView(view);
    }


}
