/*
 * Abstract base for the registration screens. It supplies the shared activity_register layout and
 * an mDialog field, which the shown subclasses fill with their progress dialogs.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;

@SuppressLint("Recycle")
public abstract class RegisterActivity extends BaseActivity
{
 	protected Dialog mDialog;

	@Override
	protected int getViewLayout()
	{
		return R.layout.activity_register;
	}

}
