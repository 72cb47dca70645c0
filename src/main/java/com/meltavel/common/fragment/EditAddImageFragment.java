/*
 * Swaps in a layout with a prompt label and a text box. initView lets ImageFragment wire its part
 * of the same root first, then keeps both views for the getters. The getters return null until
 * onCreateView has run.
 */
package com.meltavel.common.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavel.activity.R;

/**
 * ImageFragment with a prompt and a text box above the image grid: the text of a request
 * (description, reason, ...) together with its photos. The photos, setMax and the camera/gallery
 * results (onActivityResult, forwarded by the activity) are ImageFragment's.
 */
public class EditAddImageFragment extends ImageFragment {

	private TextView mPromptText;
	private EditText mEditText;

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_edit_add_image;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mPromptText = (TextView) view.findViewById(R.id.tv_prompt);
		mEditText = (EditText) view.findViewById(R.id.et_content);
	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * The label above the text box.
	 */
	public TextView getPromptText() {
		return mPromptText;
	}
}
