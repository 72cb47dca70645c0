package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.meltavel.activity.R;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.data.User;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.ViewUtil;
import com.meltavel.view.dialog.CustomDialog;

/**
 * 设置界面（员工角色 APP003/APP006 从首页右上角进入）：关于我们、重置密码、退出登录
 */
@SuppressLint("InflateParams")
public class SetActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.shezhi);
		mLinearLayout.setBackgroundResource(R.color.bg_gray);

		// 顶部间隔线，同个人中心菜单
		View line = getLayoutInflater().inflate(R.layout.line_horizontal_screen, null);
		line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getDimensionInt(R.dimen.margin_screen)));
		mLinearLayout.addView(line);

		mLinearLayout.addView(ViewUtil.createView(this, 0, R.string.guanyuwomen, AboutActivity.class));
		mLinearLayout.addView(ViewUtil.createView(this, 0, R.string.chongzhimima, ChangePWDActivity.class));
		mLinearLayout.addView(ViewUtil.createView(this, R.layout.menu_item, 0, R.string.tuichudenglu, this));
	}

	/**
	 * 退出登录：确认后清空保存的用户信息（LogoActivity 不再自动登录），回到登录界面
	 */
	@Override
	public void onClick(View v) {
		if (isFastDoubleClick()) {
			return;
		}
		CustomDialog.showBuilderTwo(this, getString(R.string.quedingtuichudenglu),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CloseUtil.dismiss(dialog);
						SharedUtil.setUser(SetActivity.this, new User());
						Intent intent = new Intent(SetActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				});
	}
}
