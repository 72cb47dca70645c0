/*
 * Generic text-input screen set up entirely from Intent extras. initSet applies the input type, a
 * length limit of 20 unless "length" says otherwise, a type code for TextWatcherLength, and the
 * title. Saving puts the text back into the same Intent under the key named by the "arg" extra and
 * finishes with RESULT_OK.
 */
package com.meltavel.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.util.ObjectUtil;

/**
 * 输入界面
 *
 */
@SuppressLint("InflateParams")
public class EditTextActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 输入框
	 */
	private EditText mEditText;
	
	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater()
				.inflate(R.layout.activity_edit_text, null);
		mLinearLayout.addView(view);
		mEditText = (EditText) findViewById(R.id.et_one);
	}
	
	@Override
	protected void initSet() {
		super.initSet();
		Intent intent = getIntent();
		// 设置可以编辑的类型
		mEditText.setInputType(intent.getIntExtra("InputType", InputType.TYPE_CLASS_TEXT));
		int type = intent.getIntExtra("type", 0);
		// 最大的输入的字符数
		mEditText.addTextChangedListener(new TextWatcherLength(mEditText, intent.getIntExtra("length", 20), type));
		TextView tvAction = (TextView) findViewById(R.id.tv_action);
		tvAction.setText(R.string.save);
		tvAction.setOnClickListener(this);
		setTitleMessage(intent.getIntExtra("title", R.string.xiugai));
	}
	
	@Override
	public void onClick(View view){
		// Repeated fast taps are dropped so the result is not set twice.
		if(!isFastDoubleClick()){
			Intent intent = getIntent();
			String str = mEditText.getText().toString();
			// "empty" defaults to true, so blank text is accepted unless the caller passes false.
			// In that case blank text shows an error on the field and the screen stays open.
			if(intent.getBooleanExtra("empty", true) || !ObjectUtil.isEmpty(str)){
				intent.putExtra(intent.getStringExtra("arg"), str);
			    setResult(RESULT_OK, intent);
			    finish();
			}else{
				mEditText.setError(getString(R.string.qingshuruxinxi));
			}
		}
	}
	
}
