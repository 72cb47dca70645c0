/*
 * Caps an EditText's length, can enforce a format chosen by mType, and reports the input state to
 * a TextWatcherListener. beforeTextChanged stores the old text. onTextChanged strips special
 * characters for SPECIAL and truncates any text past mLength while keeping the cursor.
 * afterTextChanged runs the format checks and, only when all of them pass, calls the listener and
 * shows or hides the clear icon. Each check passes for any type other than its own.
 */
package com.meltavel.common.listener;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.meltavel.util.StringUtil;

/**
 * 	限制长度
 */
public class TextWatcherLength implements TextWatcher {

	public TextWatcherLength(EditText editText, ImageView imageView, int length, int type) {
		mEditText = editText;
		mImageView = imageView;
		mLength = length;
		mType = type;
	}

	public TextWatcherLength(EditText editText, ImageView imageView, int length) {
		this(editText, imageView, length, DEFAULT);
	}

	public TextWatcherLength(EditText editText, int length, int type) {
		this(editText, null, length, type);
	}

	public TextWatcherLength(EditText editText, ImageView imageView) {
		// Uses a default limit of 20 characters.
		this(editText, imageView, 20);
	}

	public TextWatcherLength(EditText editText, int length) {
		this(editText, null, length);
	}

	public TextWatcherLength(EditText editText) {
		this(editText, null);
	}

	/**
	 * Leaves the EditText null, so onTextChanged skips stripping and truncation.
	 */
	public TextWatcherLength() {
		super();
	}

	private EditText mEditText;
	private ImageView mImageView;

	private int mLength;
	private int mType;
	private String mBefore;

	public static final int DEFAULT = 0;
	public static final int SPECIAL = 1;
	public static final int NUMBER = 2;
	public static final int PHONE = 3;
	public static final int EMAIL = 4;
	public static final int PHONE_OR_EMAIL = 5;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// The snapshot lets afterTextChanged tell a real edit from unchanged text.
		mBefore = s == null ? "" : s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (mEditText != null) {
			if (SPECIAL == mType) {
				String string = mEditText.getText().toString();
				String special = StringUtil.reSpecial(string);
				// 仅在内容变化时重设，避免 setText 再次触发本监听
				if (!StringUtil.equals(string, special)) {
					mEditText.setText(special);
				}
			}
			Editable editable = mEditText.getText();
			int len = editable.length();
			// Example: with a limit of 5, pasting "abcdefg" with the cursor at 7 leaves "abcde"
			// and moves the cursor to 5.
			if (len > mLength) {
				mEditText.setError("只能输入" + mLength + "个字！");
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// setText calls this watcher again, but the new length equals the limit, so the
				// truncation does not repeat.
				mEditText.setText(str.substring(0, mLength));
				editable = mEditText.getText();

				int newLen = editable.length();
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				Selection.setSelection(editable, selEndIndex);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The listener is reached only when the active type's check passes; with no listener set,
		// only the error messages take effect.
		if (isNumber(s.toString()) && isPhone(s.toString()) && isEmail(s.toString()) && isPhoneOrEmail(s.toString())) {
			if (mListener != null) {
				// onOverTask fires on every passing change, before either of the branches below.
				mListener.onOverTask();

				// Changed, non-empty text shows the clear icon and fires onTaskLoad; text equal to
				// the snapshot skips both.
				if (s != null && s.length() > 0 && !StringUtil.equals(mBefore, s.toString())) {
					if (mImageView != null && mEditText != null) {
						mImageView.setVisibility(View.VISIBLE);
					}

					mListener.onTaskLoad();
				}

				// Cleared text hides the clear icon and fires onNullTask.
				if (s == null || s.length() < 1) {
					if (mImageView != null && mEditText != null) {
						mImageView.setVisibility(View.GONE);
					}
					mListener.onNullTask();
				}
			}
		}
	}

	protected boolean isNumber(String s) {
		boolean flag = true;
		if (NUMBER == mType) {
			if (!StringUtil.isNumeric(s)) {
				mEditText.setError("请输入有效数字！");
				flag = false;
			}
		}
		return flag;
	}

	protected boolean isPhone(String s) {
		boolean flag = true;
		if (PHONE == mType) {
			int len = s.length();
			if (len >= 11) {
				if (!StringUtil.isMobileNO(s)) {
					mEditText.setError("请输入有效的手机号码！");
					flag = false;
				}
			} else {
				// Under 11 characters counts as unfinished: the check fails without an error
				// message, so the listener stays silent while typing.
				flag = false;// 未完成
			}
		}
		return flag;
	}

	protected boolean isEmail(String s) {
		boolean flag = true;
		if (EMAIL == mType) {
			int len = s.length();
			if (len >= 7) {
				if (!StringUtil.isEmail(s)) {
					mEditText.setError("请输入有效的邮箱地址！");
					flag = false;
				}
			} else {
				// Under 7 characters fails silently in the same way.
				flag = false;// 未完成
			}
		}
		return flag;
	}

	protected boolean isPhoneOrEmail(String s) {
		// Starts as false, unlike the other checks. The else branch passes every other type, and
		// under 7 characters this check fails with no message.
		boolean flag = false;
		if (PHONE_OR_EMAIL == mType) {
			int len = s.length();
			if (len >= 7) {
				if (StringUtil.isEmail(s) || StringUtil.isMobileNO(s)) {
					flag = true;
				} else {
					mEditText.setError("请输入有效的手机号码或邮箱！");
				}
			}
		} else {
			flag = true;
		}
		return flag;
	}

	private TextWatcherListener mListener;

	/** 设置输入监听 */
	public TextWatcherLength setTextWatcherListener(TextWatcherListener listener) {
		mListener = listener;
		return this;
	}

	public interface TextWatcherListener {
		void onTaskLoad();

		void onNullTask();

		void onOverTask();
	}
}
