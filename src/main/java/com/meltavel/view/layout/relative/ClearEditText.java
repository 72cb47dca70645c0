/*
 * Extends CustomEditText so the clear-icon container appears while the field has text and hides
 * when it is empty. Tapping the container empties the field and hides the icon. The class itself
 * is the text watcher and the click listener, and both are registered only when the inflated
 * layout supplies the container.
 */
package com.meltavel.view.layout.relative;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;

/**
 * 清除EditText内容
 */
public class ClearEditText extends CustomEditText implements View.OnClickListener, TextWatcher {

    public ClearEditText(Context context) {
        super(context);
        InitView();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView();
    }

    private void InitView() {
        // Without the container no listeners are set, so the icon never toggles and clicking does
        // nothing.
        if (mRelativeLayout != null) {
            mEditText.addTextChangedListener(this);
            mRelativeLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated clicks that DateUtil reports as too fast are ignored.
        if (!DateUtil.isFastDoubleClick()) {
            // Clearing also triggers afterTextChanged. The explicit GONE below keeps the icon
            // hidden either way.
            mEditText.setText(null);
            mRelativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the icon in step with the text on every edit, including setText calls made by
        // code.
        if (ObjectUtil.isEmptyNotNull(s.toString())) {
            mRelativeLayout.setVisibility(View.GONE);
        } else {
            mRelativeLayout.setVisibility(View.VISIBLE);
        }
    }
}
