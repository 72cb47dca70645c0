/*
 * A RelativeLayout that inflates an edit field with a clear icon and exposes the parts as
 * protected fields and getters. Subclasses such as ClearEditText attach behaviour to these fields
 * after this constructor has run InitView. setIconVisibility shows or hides the relative layout
 * that wraps the icon.
 */
package com.meltavel.view.layout.relative;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meltavel.activity.R;

public class CustomEditText extends RelativeLayout {
    /**
     * Each field is looked up by id once in InitView and is null if the inflated layout lacks that
     * id.
     */
    protected EditText mEditText;
    protected ImageView mImageView;
    protected RelativeLayout mRelativeLayout;

    public CustomEditText(Context context) {
        super(context);
        InitView(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    /**
     * Both constructors run this before any subclass constructor code, so the fields are set by
     * the time a subclass uses them.
     */
    private void InitView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_edittext_clear, this);
        mEditText = findViewById(R.id.edittext_one);
        mImageView = findViewById(R.id.imageview_one);
        mRelativeLayout = findViewById(R.id.relativelayout_one);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public RelativeLayout getRelativeLayout() {
        return mRelativeLayout;
    }

    /**
     * Acts on the wrapping layout, not the ImageView directly.
     */
    public void setIconVisibility(int visibility) {
        mRelativeLayout.setVisibility(visibility);
    }
}
