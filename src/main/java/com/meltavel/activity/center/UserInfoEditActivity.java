/*
 * A one-field editor for a User passed in the Intent. The "name" extra names a declared field of
 * User, which is read into the EditText and written back by reflection when saved. The changed
 * User is returned in the same Intent with RESULT_OK.
 */
package com.meltavel.activity.center;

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
import com.meltavel.data.User;

import java.lang.reflect.Field;

/**
 * 修改用户信息页面
 */
public class UserInfoEditActivity extends BaseActivity {

	@ViewInject(R.id.et_select)
	private EditText mEditText;
	
	private Field mField;
	
	private User mUser;
	
	@Override
	@SuppressLint("InflateParams")
	protected void initView() {
		super.initView();

		View view = getLayoutInflater().inflate(R.layout.activity_center_edit, null);
		mLinearLayout.addView(view);
		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.gerenzhongxin);
		mHeaderFragment.getActionView().setText(R.string.save);
		mLinearLayout.setBackgroundResource(R.color.bg_gray);
		
		/***
		 * 初始化显示内容
		 */
		Intent intent = getIntent();

		// Without an "InputType" extra the field takes plain text.
		mEditText.setInputType(intent.getIntExtra("InputType", InputType.TYPE_CLASS_TEXT));

		mUser = (User) intent.getSerializableExtra("User");
		
		String fieldName = intent.getStringExtra("name");
		try {
			// The field must be declared on the User class itself; if it is missing, the exception
			// is only logged and mField stays null.
			mField = mUser.getClass().getDeclaredField(fieldName);
			mField.setAccessible(true);
			Object obj = mField.get(mUser);
			// A null field leaves the editor empty, and a field that is not a String fails the
			// cast and ends in the same logged catch.
			if(obj != null)
				mEditText.setText((String)obj);
		} catch (Exception e) {
			Loge(e.toString());
		}
		// -1 means no "length" extra was passed, so no length limit is attached.
		int length = intent.getIntExtra("length", -1); 
		if(-1 != length)
			mEditText.addTextChangedListener(new TextWatcherLength(mEditText, length));
	}

	/**
	 * button点击事件
	 * @param v
	 */
	@OnClick({ R.id.tv_action })
	public void buttonOnClick(View v) {
		if (isFastDoubleClick()) return;

		/***
		 * 读取控件中的内容，并赋值给对应的字段
		 */
		String value = mEditText.getText().toString();
		try {
			// The text is always written as a String, so only String fields can be stored this
			// way.
			mField.set(mUser, value);
		} catch (Exception e) {
			Loge(e.toString());
		}

		// The User goes back under the same "User" key the caller reads in its case 0.
		setResult(RESULT_OK, this.getIntent().putExtra("User", mUser));
		finish();
	}

}
