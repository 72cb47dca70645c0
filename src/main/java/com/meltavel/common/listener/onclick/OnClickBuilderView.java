/*
 * Dismisses the given AlertDialog through CloseUtil when any view using this listener is clicked.
 */
package com.meltavel.common.listener.onclick;

import android.app.AlertDialog;
import android.view.View;

import com.meltavel.util.CloseUtil;

public class OnClickBuilderView implements View.OnClickListener {
	
	private AlertDialog mDialog;
	
	public OnClickBuilderView(AlertDialog dialog) {
    	mDialog = dialog;
    }
	
	@Override
	public void onClick(View v) {
		CloseUtil.dismiss(mDialog);
	}

}
