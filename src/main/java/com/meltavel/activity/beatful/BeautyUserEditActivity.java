/*
 * Edits one String field of a passed-in BeautyUser chosen by name. initSet finds the field named
 * by the name extra through reflection and shows its value; the button writes the text back and
 * returns the object with RESULT_OK under the same BeautyUser key.
 */
package com.meltavel.activity.beatful;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.data.BeautyUser;

import java.lang.reflect.Field;

public class BeautyUserEditActivity extends BaseActivity {

	private BeautyUser mBeautyUser;
	@ViewInject(R.id.et_select)
	private EditText mEditText;
	/**
	 * Set in initSet and reused on save; it stays null if the named field does not exist.
	 */
	private Field mField;
 
	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_center_edit,
				null);
		mLinearLayout.addView(view);
		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("最美物业人");
		mLinearLayout.setBackgroundResource(R.color.bg_gray);
		Intent intent = getIntent();
		// Callers may pass an InputType; plain text input is the default.
		mEditText.setInputType(intent.getIntExtra("InputType",
				InputType.TYPE_CLASS_TEXT));
		mBeautyUser = (BeautyUser) intent.getSerializableExtra("BeautyUser");
		String name = intent.getStringExtra("name");
		try {
			mField = mBeautyUser.getClass().getDeclaredField(name);
			mField.setAccessible(true);
			Object o =mField.get(mBeautyUser);
			if(o!=null){
				// The cast assumes the named field is a String; any other type throws here and is
				// only logged.
				mEditText.setText((String)o);
			}
		} catch (Exception e) {
			Loge(e.toString());
		}
		// -1 means no length was passed, so no limiting watcher is added.
		int l=intent.getIntExtra("length", -1);
		if(-1!=l){
			mEditText.addTextChangedListener(new TextWatcherLength(mEditText, l));
		}
	}

	@OnClick(R.id.button)
	public void buttonOnClick(View v) {
		if (isFastDoubleClick()) {
			return;
		}
		String value = mEditText.getText().toString();
		try {
			// If the lookup in initSet failed, mField is null and the exception is logged, so the
			// BeautyUser goes back unchanged.
			mField.set(mBeautyUser, value);
		} catch (Exception e) {
			Loge(e.toString());
		}
		// Reuses the launching intent to carry the result, so its other extras go back with it.
		setResult(RESULT_OK, getIntent().putExtra("BeautyUser", mBeautyUser));
		finish();
	}
}
