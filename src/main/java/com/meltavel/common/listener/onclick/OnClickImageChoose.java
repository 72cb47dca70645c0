package com.meltavel.common.listener.onclick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.meltavel.activity.R;
import com.meltavel.util.DateUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.io.File;

public class OnClickImageChoose implements View.OnClickListener {

	public OnClickImageChoose(Activity activity, Dialog dialog, String path) {
		mActivity = activity;
		mDialog = dialog;
		mPath = path;
	}
	
	public OnClickImageChoose(Activity activity, Dialog dialog, String filePath, String user_name) {
		mActivity = activity;
		mDialog = dialog;
		// Joined with no separator; the trailing slash is added at click time.
		mPath = filePath + user_name;
	}

	public OnClickImageChoose(Activity activity, Dialog dialog, String path, boolean isFlag) {
		mActivity = activity;
		mDialog = dialog;
		mPath = path;
		mFlag = isFlag;
	}

	private Activity mActivity;
	private Dialog mDialog;
	private String mPath;

	private String mFileName;

	private boolean mFlag = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_one:
			// 拍摄
			if (!mPath.endsWith("/")) {
				mPath += "/";
			}
			// Cleared first, so a failed folder creation leaves "" instead of an older name.
			mFileName = "";
			File file = new File(mPath);
			boolean status = true;
			if (!file.exists()) {
				status = file.mkdirs();// 新建文件夹
			}
			if (status) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				mFileName = DateUtil.getSysDate()+DateUtil.getSysTime()+ ".jpg";
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPath, mFileName)));

				if (!mFlag) {
					mActivity.startActivityForResult(intent, 4097);
				} else {
					mActivity.startActivityForResult(intent, 5);
				}
			} else {
				CustomDialog.showBuilderOne(mActivity, "无法创建文件夹，请确认已插入SD卡！");
			}
			break;
		case R.id.rl_two:
			// 选择
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

			if (!mFlag) {
				mActivity.startActivityForResult(intent, 4098);
			} else {
				mActivity.startActivityForResult(intent, 4);
			}
			
			break;
		default:
			break;
		}

		// rl_two leaves mFileName alone, so an earlier camera name remains.
		mDialog.dismiss();
	}

	/**
	 * Null until the first rl_one click.
	 */
	public String getFileName() {
		return mFileName;
	}

}
