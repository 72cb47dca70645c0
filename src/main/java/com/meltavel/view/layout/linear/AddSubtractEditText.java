/*
 * A LinearLayout holding an edit text between plus and minus buttons that keeps a whole number no
 * lower than DEFAULT and, when mMax is nonzero, no higher than mMax. A button click goes through
 * addOrSubtract, which reads the value with getText, steps it by one, writes it back and tells
 * mAddSubtractInterface. Each setText, whether from a click or from typing, runs afterTextChanged.
 * That method clamps the value, rewrites the text and notifies again only when clamping changed
 * it.
 */
package com.meltavel.view.layout.linear;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meltavel.activity.R;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.ObjectUtil;

/**
 * 加和减separate view
 */
public class AddSubtractEditText extends LinearLayout implements TextWatcher {
    private static final String TAG = AddSubtractEditText.class.getSimpleName();
    /**
     * Lowest allowed value, and the value used whenever the text is empty or not a number.
     */
    protected static final int DEFAULT = 1;

    /**
     * Upper bound. Zero, the default, means there is no upper bound.
     */
    protected int mMax;
    protected EditText mEditText;

    public interface AddSubtractInterface {
        public void afterTextChanged(String text);
    }

    protected AddSubtractInterface mAddSubtractInterface;

    public void setAddSubtractInterface(AddSubtractInterface addSubtractInterface) {
        mAddSubtractInterface = addSubtractInterface;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public AddSubtractEditText(Context context) {
        super(context);
        init();
    }

    public AddSubtractEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddSubtractEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_view_add_subtract, this);
        mEditText = (EditText) findViewById(R.id.edittext_addandsubtract);
        View.OnClickListener listener = new AddAndSubtractOnClickListener();
        findViewById(R.id.imageview_add).setOnClickListener(listener);
        findViewById(R.id.imageview_subtract).setOnClickListener(listener);
        mEditText.addTextChangedListener(this);
    }

    public void setMax(int max) {
        mMax = max;
    }

    /**
     * When the string is not an integer, the error is logged and mMax keeps its previous value.
     */
    public void setMax(String maxStr) {
        try {
            mMax = Integer.valueOf(maxStr);
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        }
    }

    /**
     * For example, with text "3" a plus click writes "4". With empty text, getText gives 1, so
     * plus writes "2". An unknown id writes the current value back unchanged.
     */
    private void addOrSubtract(int id) {
        // 处理加入和减少
        try {
            int number = getText();
            switch (id) {
                case R.id.imageview_add:
                    number = number + 1;
                    break;
                case R.id.imageview_subtract:
                    number = number - 1;
                    break;
            }
            String text = String.valueOf(number);
            // This runs afterTextChanged before the listener call below. Minus from "1" writes
            // "0", the watcher rewrites it to "1" and notifies, and then the listener here is
            // called with "0".
            mEditText.setText(text);
            if (mAddSubtractInterface != null) {
                mAddSubtractInterface.afterTextChanged(text);
            }
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Swallows parse failures, so empty or non-numeric text reads as DEFAULT.
     */
    protected int getText() {
        int number = DEFAULT;
        try {
            number = Integer.valueOf(mEditText.getText().toString());
        } catch (Exception e) {
        }
        return number;
    }

    @Override
    public void afterTextChanged(Editable inputNumber) {
        // A value that fails to parse, such as "-", stays at DEFAULT and is then written back as
        // "1".
        int number = DEFAULT;
        String text;
        if (!ObjectUtil.isEmpty(inputNumber.toString())) {
            try {
                number = Integer.valueOf(inputNumber.toString());
            } catch (Exception e) {
                DebugUtil.Loge(TAG, e.toString());
            }
            // With mMax 10, typing "25" becomes "10". Typing "0" becomes "1" through the next
            // check.
            if (mMax != 0 && number > mMax) {
                number = mMax;
            }
            if (number < DEFAULT) {
                number = DEFAULT;
            }
            text = String.valueOf(number);
            // When the text already equals the clamped value, setText is skipped. This stops
            // the setText below from re-entering this watcher forever.
            if (text.equals(inputNumber.toString()))
                return;
            mEditText.setText(text);
            if (mAddSubtractInterface != null) {
                mAddSubtractInterface.afterTextChanged(text);
            }
        } else {
            // Empty text is replaced by "1". The re-entrant call then finds text equal to the
            // clamped value and returns, so the listener is not called.
            mEditText.setText(String.valueOf(number));
        }
    }

    private class AddAndSubtractOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The buttons act only while this layout itself is not focusable.
            if (!isFocusable()) {
                addOrSubtract(view.getId());
            }
        }
    }
}
