/*
 * Text field with a caption on the left and a clear icon on the right, configured by an
 * EditInterface: setValue copies the interface's input type, icon, caption, click listener and
 * text watcher onto the views. The default interface makes the fragment its own watcher and click
 * listener, so after each edit the icon shows only when text is present, and tapping it empties
 * the field and its error.
 */
package com.meltavel.common.fragment;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.util.ObjectUtil;

@SuppressLint("InflateParams")
public class EditFargmentView extends BaseFragment implements TextWatcher,
		View.OnClickListener {
	private TextView mLeftImage;
	private ImageView mRightImage;
	private EditText mEditText;

	private EditInterface mInterface = new EditInterface();

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_editview;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mRightImage = (ImageView) view.findViewById(R.id.right_img);
		mLeftImage = (TextView) view.findViewById(R.id.left_img);
		mEditText = (EditText) view.findViewById(R.id.edit_text);
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		setValue();
	}

	/**
	 * Before the views exist the interface is only stored and applied later by initSet; afterwards
	 * it is applied at once.
	 */
	public void setEditInterface(EditInterface editInterface) {
		this.mInterface = editInterface;
		setValue();
	}

	public void setValue() {
		// mRightImage stands in for all three views, which initView sets together. Each call adds
		// the watcher again instead of replacing it, so repeated calls leave several watchers
		// attached.
		if (mRightImage != null) {
			mRightImage.setImageResource(mInterface.getRightImage());
			mRightImage.setOnClickListener(mInterface.getRightOnClick());
			mLeftImage.setText(mInterface.getLeftImage());
			mEditText.addTextChangedListener(mInterface.getEditTextWatcher());
			mEditText.setInputType(mInterface.getInputType());
		}
	}

	public void setHint(String str) {
		mEditText.setHint(str);
	}

	public String getTextView() {
		return mEditText.getText().toString();
	}

	public void setText(String str) {
		mEditText.setText(str);
	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * Subclass this inner class and override its getters to change the field; the defaults give a
	 * phone-number keyboard and point back at the enclosing fragment.
	 */
	public class EditInterface {
		public int getInputType() {
			return InputType.TYPE_CLASS_PHONE;
		}

		public int getRightImage() {
			return R.drawable.ic_canse;
		}

		public View.OnClickListener getRightOnClick() {
			return EditFargmentView.this;
		}

		public TextWatcher getEditTextWatcher() {
			return EditFargmentView.this;
		}

		public String getLeftImage() {
			return "账号";
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (ObjectUtil.isEmpty(s.toString())) {
			mRightImage.setVisibility(View.GONE);
		} else {
			mRightImage.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(View arg0) {
		mEditText.setText(null);
		mEditText.setError(null);
	}
}
