/*
 * A label beside a ClearEditText. The label text and the hint come from the first and second
 * attributes of the TextAndEditView styleable. The remaining methods all reach through
 * ClearEditText.getEditText, so input type, watchers and reads act on the inner EditText.
 */
package com.meltavel.view.layout.linear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.view.layout.relative.ClearEditText;

/**
 * TextView + editText
 */
public class TwoTextEditView extends LinearLayout {
    private ClearEditText mEditText;
    private TextView mTextView;

    /**
     * There is no context-only constructor, so the view is built with attributes, normally from
     * XML.
     */
    public TwoTextEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoTextEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.custom_view_two_text_edit, this);
        mEditText = findViewById(R.id.edittext);
        mTextView = findViewById(R.id.textview);
        @SuppressLint("Recycle")
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextAndEditView);
        // When the attributes are read, index 0 becomes the label and index 1 becomes the hint of
        // the inner edit field.
        if (typedArray != null) {
            String text = typedArray.getString(0);
            mTextView.setText(text);

            // EditText的Hint属性
            String hint = typedArray.getString(1);
            mEditText.getEditText().setHint(hint);
        }
    }

    /**
     * 设置内容类型
     */
    public void setInputType(int type) {
        mEditText.getEditText().setInputType(type);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.getEditText().addTextChangedListener(watcher);
    }

    public EditText getEditText() {
        return mEditText.getEditText();
    }

    /**
     * Returns the current text as a String, an empty string when nothing is typed.
     */
    public String getText() {
        return mEditText.getEditText().getText().toString();
    }
}
