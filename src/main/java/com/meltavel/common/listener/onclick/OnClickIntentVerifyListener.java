/*
 * Gates navigation to a target activity class on the stored user's state. After the double-click
 * filter, a missing au_id with target AcctMyActivity sends the user to LoginActivity. A missing
 * hou_id with target AcctFundActivity or AcctProceedActivity shows a dialog offering
 * SecSetAddressActivity. Otherwise an optional binding check runs, then the target starts with
 * String and Integer extras copied from mMap. When mClose is set, the current context is finished
 * after any of these navigations.
 */
package com.meltavel.common.listener.onclick;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.sect.SecSetAddressActivity;
import com.meltavel.data.Codes;
import com.meltavel.data.User;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.Iterator;
import java.util.Map;

/** 页面跳转监听 */
public class OnClickIntentVerifyListener implements View.OnClickListener, DialogInterface.OnClickListener {

	public OnClickIntentVerifyListener(Context context, @SuppressWarnings("rawtypes") Class clazz) {
		mContext = context;
		mClazz = clazz;
	}
	
	/**
	 * Fluent, so calls chain: new OnClickIntentVerifyListener(ctx,
	 * X.class).setMap(m).isCheck(true).
	 */
	public OnClickIntentVerifyListener setMap(Map<String, Object> map) {
		mMap = map;
		return this;
	}
	
	public OnClickIntentVerifyListener isCheck(boolean isCheck) {
		mIsCheck = isCheck;
		return this;
	}
	
	/**
	 * @param clazz 目标页面
	 * @param close 是否关闭当前Context
	 * @param map 页面参数
	 */
	public OnClickIntentVerifyListener(Context context, @SuppressWarnings("rawtypes") Class clazz, boolean close, Map<String, Object> map) {
		this(context, clazz);
		
		mClose = close;
		mMap = map;
	}
	
	/**
	 * @param clazz 目标页面
	 * @param close 是否关闭当前Context
	 */
	public OnClickIntentVerifyListener(Context context, @SuppressWarnings("rawtypes") Class clazz, boolean close) {
		this(context, clazz, close, null);
	}
	
	/**
	 * @param clazz 目标页面
	 * @param map 页面参数
	 */
	public OnClickIntentVerifyListener(Context context, @SuppressWarnings("rawtypes") Class clazz, Map<String, Object> map) {
		this(context, clazz, false, map);
	}
	
	private Context mContext;

	@SuppressWarnings("rawtypes")
	private Class mClazz;
	private Map<String, Object> mMap;
	
	private boolean mClose;//是否关闭当前Context
	private boolean mIsCheck;//是否验证
	
	@Override
	public void onClick(View v) {
		intent();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		intent();
		// The dialog is dismissed even when intent() shows a prompt instead of navigating.
		CloseUtil.dismiss(dialog);
	}
	
	@SuppressWarnings("unchecked")
	private void intent() {
		if (!DateUtil.isFastDoubleClick()) {
			User user = SharedUtil.getUser(mContext);
			//“我” 未登录前提弹出 转到登陆界面
			if (ObjectUtil.isEmpty(user.getAu_id()) && StringUtil.equals(mClazz.getSimpleName(), "AcctMyActivity")) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);

				// Closing requires mContext to be an Activity, or the cast throws
				// ClassCastException.
				if (mClose) {
					((Activity) mContext).finish();
				}
			} else if (ObjectUtil.isEmpty(user.getHou_id()) && StringUtil.equals(mClazz.getSimpleName(), "AcctFundActivity")) {
				//未登录或者未绑定房屋前提弹出 转到设置房屋界面
				CustomDialog.showBuilderCancelable(mContext, "提示", "该功能需关联房屋信息", "前往", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext, SecSetAddressActivity.class);
						// The extra's key and value name the page the user came from, for the
						// address page.
						intent.putExtra("AcctFundActivity", "AcctFund");
						mContext.startActivity(intent);

						dialog.dismiss();

						if (mClose) {
							((Activity) mContext).finish();
						}
					}
				});
			} else if (ObjectUtil.isEmpty(user.getHou_id()) && StringUtil.equals(mClazz.getSimpleName(), "AcctProceedActivity")) {
				//未登录或者未绑定房屋前提弹出 转到设置房屋界面
				CustomDialog.showBuilderCancelable(mContext, "提示", "该功能需关联房屋信息", "前往", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext, SecSetAddressActivity.class);
						intent.putExtra("AcctProceedActivity", "AcctProceed");
						mContext.startActivity(intent);

						dialog.dismiss();

						if (mClose) {
							((Activity) mContext).finish();
						}
					}
				});
			} else {
				// 信息校验
				if (mIsCheck && "APP002".equals(SharedUtil.getRoleCode(mContext)) && !StringUtil.equals(Codes.SHI, SharedUtil.getUser(mContext, "au_is_binding"))) {
					CustomDialog.showBuilderVerify(mContext);
					return;
				}
				// 页面跳转
				Intent intent = new Intent(mContext, mClazz);
				if (!ObjectUtil.isEmpty(mMap)) {
					Iterator<String> mIterator = mMap.keySet().iterator();
					String key;
					String name;
					while (mIterator.hasNext()) {
						key = mIterator.next();
						
						Object obj = mMap.get(key);
						// Null values are skipped, and only values whose simple class name is
						// String or Integer are copied; other types, such as Long or Boolean, are
						// dropped.
						if (obj != null) {
							name = obj.getClass().getSimpleName();
							
							if (StringUtil.equals("String", name)) {
								intent.putExtra(key, (String) obj);
							} else if (StringUtil.equals("Integer", name)) {
								intent.putExtra(key, (Integer) obj);
							}
						}
					}
				}
				// Started even when mMap is empty or null, in which case the target gets no
				// extras.
				mContext.startActivity(intent);

				if (mClose) {
					((Activity) mContext).finish();
				}
			}
		}
	}

}
