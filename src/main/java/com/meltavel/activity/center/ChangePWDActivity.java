/*
 * Lets the user change the login password. Three fields, each limited to 20 characters, are
 * checked in order. When all are filled and the new and confirm values match, the stored au_name
 * is posted with the old and new passwords by a NetWorkPost task. mHandler receives the response:
 * on success it saves the new password locally and shows a confirmation dialog that closes the
 * screen, and in every case it dismisses the progress dialog.
 */
package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;
import com.meltavel.view.layout.linear.TwoTextEditView;

import java.util.HashMap;
import java.util.Map;

/*************************************************************
 * 文件描述 : 重置密码界面
 **************************************************************/

public class ChangePWDActivity extends BaseActivity{

	@ViewInject(R.id.layout_old)
	private TwoTextEditView mLayoutOld;		// 旧密码
	@ViewInject(R.id.layout_new)
	private TwoTextEditView mLayoutNew;		// 新密码
	@ViewInject(R.id.layout_affirm)
	private TwoTextEditView mLayoutAffirm;	// 确认密码
	
	/**
	 * Holds the new password between the click and the server response so mHandler can store it.
	 */
	private String mPassWord;
	private Dialog mDialog;
	
	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_center_change_pwd, null);
		// The content is added to the base class container before injection, so the annotated
		// fields can be found in it.
		mLinearLayout.addView(view);
		ViewUtils.inject(this);
	}
	
	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.chongzhimima);
		mLayoutOld.addTextChangedListener(new TextWatcherLength
				(mLayoutOld.getEditText(), 20));
		mLayoutOld.setInputType(129);
		mLayoutNew.addTextChangedListener(new TextWatcherLength
				(mLayoutNew.getEditText(), 20));
		mLayoutNew.setInputType(129);
		mLayoutAffirm.addTextChangedListener(new TextWatcherLength
				(mLayoutAffirm.getEditText(), 20));
		mLayoutAffirm.setInputType(129);
	}
	
	@OnClick({R.id.button_ok})
	public void buttonOnClick(View view){
		// Each empty field is reported on its own, in the order old, new, confirm, and the check
		// stops at the first gap.
		if (!isFastDoubleClick()) {
			String oldPWD = mLayoutOld.getText();
			if (ObjectUtil.isEmpty(oldPWD))
				Toast.makeText(this, R.string.qinqingshurujiumima, Toast.LENGTH_LONG).show();
			else {
				mPassWord = mLayoutNew.getText();
				if (ObjectUtil.isEmpty(mPassWord))
					Toast.makeText(this, R.string.qinqingshuruxinmima, Toast.LENGTH_LONG).show();
				else {
					String newAffirm = mLayoutAffirm.getText();
					if (ObjectUtil.isEmpty(newAffirm))
						Toast.makeText(this, R.string.qinqingquerenmima, Toast.LENGTH_LONG).show();
					else {
						// Only when new and confirm agree is the progress dialog shown and the
						// request sent; the confirm value itself is never posted.
						if (!StringUtil.equals(mPassWord, newAffirm)) {
							Toast.makeText(this, R.string.qinmimahequerenxinmimaxuyaoyizhi,
									Toast.LENGTH_LONG).show();
						}else {
							mDialog = ProgressDialog.showCancelable
									(this, R.string.qinzhengzaichongzhimima);
							Map<String, String> map = new HashMap<>();
							map.put("au_name", SharedUtil.getUser(this,"au_name"));
							map.put("password", oldPWD);
							map.put("new_password", mPassWord);
							TaskExecutor.Execute(new NetWorkPost
									(this, "/login/updatePasswordbyPasswordSDO.do",
											mHandler).setMapOfData(map));
						}
					}
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			// showErrorJson returning false means the response was accepted; the locally stored
			// password is updated only then.
			if (!showErrorJson(json)) {
				SharedUtil.setUser(getBaseContext(), "au_password", mPassWord);
				String strings = getString(R.string.miamxiugaichenggongg);
				CustomDialog.showBuilderCancelableOneFinish(ChangePWDActivity.this, strings);
			}
			// Runs on both paths so the progress dialog never stays open after a reply.
			CloseUtil.dismiss(mDialog);
		}
	};
}
