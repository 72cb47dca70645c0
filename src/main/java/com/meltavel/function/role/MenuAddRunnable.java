/*
 * Runs off the main thread to store the user and menu entries from a server JSON array, then posts
 * ADDOVER to the given handler whether or not storing succeeded. The first array element yields
 * the User, and the second holds the Ap_func rows given to RoleFuncDAO.addRoleFunc.
 */
package com.meltavel.function.role;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.meltavel.data.Ap_func;
import com.meltavel.data.User;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;

import java.util.List;

/**
 * 在新线程中菜单添加
 */
public class MenuAddRunnable implements Runnable {
	private Activity mActivity;
	private String mJson;
	private Handler mHandler;

	public MenuAddRunnable(Activity activity, String json, Handler handler) {
		mActivity = activity;
		mJson = json;
		mHandler = handler;
	}

	@Override
	public void run() {
		Message msg = mHandler.obtainMessage();

		// On success msg.obj stays null; on an exception it carries the error text. ADDOVER is
		// sent in both cases.
		try {
			List<Object[]> list = ObjectUtil.JsonArryToObj(mJson, new Class[] { User.class, Ap_func.class });

			User user = (User) list.get(0)[0];
			SharedUtil.setUser(mActivity, user);// 保存当前用户信息

			Object[] objs = list.get(1);
			RoleFuncDAO dao = new RoleFuncDAO(mActivity);
			dao.addRoleFunc(objs);// 保存菜单信息
		} catch (Exception e) {
			msg.obj = ErrorUtil.getMessage(e);
		}

		msg.what = MenuHandler.ADDOVER;
		mHandler.sendMessage(msg);
	}
}
