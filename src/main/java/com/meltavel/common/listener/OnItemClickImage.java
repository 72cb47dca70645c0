/*
 * Handles taps on an attachment grid. A tap on an empty list, or on the slot just past the last
 * attachment, opens the image-source chooser through ViewUtil. A tap on an existing attachment
 * opens ImageShowActivity with that attachment and its index. mIsShow decides whether that
 * activity is started plainly ("0") or for a result with code 4099 (any other value). getFileName
 * passes on the file name from the chooser listener that the most recent chooser opening returned.
 */
package com.meltavel.common.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.meltavel.common.activity.ImageShowActivity;
import com.meltavel.common.listener.onclick.OnClickImageChoose;
import com.meltavel.data.Attachments;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.ViewUtil;

import java.util.List;

/**
 * 图片上传
 */
public class OnItemClickImage implements AdapterView.OnItemClickListener {

	public OnItemClickImage(Activity activity, List<Attachments> list, String path) {
		mActivity = activity;
		mList = list;
		mPath = path;
	}

	private Activity mActivity;
	private List<Attachments> mList;
	private OnClickImageChoose mOnClickImageChoose;
	private String mPath;

	/**
	 * Defaults to "1", so a result is requested unless setmIsShow("0") is called.
	 */
	private String mIsShow = "1";

	public void setmIsShow(String mIsShow) {
		this.mIsShow = mIsShow;
	}

	/**
	 * Position lookups read this list, so it must stay in step with the adapter's rows.
	 */
	public void setList(List<Attachments> list) {
		this.mList = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The index equal to the size is the extra "add" cell: with 3 attachments, position 3
		// opens the chooser. An empty or null list opens the chooser for any position.
		if (ObjectUtil.isEmpty(mList) || position == mList.size()) {
			// 弹出选择
			mOnClickImageChoose = ViewUtil.showImageChoose(mActivity, mPath);
		} else {
			// 图片处理
			if (mIsShow.equals("0")) {
				Intent intent = new Intent(mActivity, ImageShowActivity.class);
				intent.putExtra("request", 4099);

				intent.putExtra("isShow", "0");

				intent.putExtra("Attachments", mList.get(position));

				intent.putExtra("index", position);
				mActivity.startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, ImageShowActivity.class);
				intent.putExtra("request", 4099);

				intent.putExtra("isShow", "1");

				intent.putExtra("Attachments", mList.get(position));

				intent.putExtra("index", position);
				mActivity.startActivityForResult(intent, 4099);
			}
		}
	}

	/**
	 * Returns "" until the chooser has been opened once, and after that whatever the last chooser
	 * listener reports.
	 */
	public String getFileName() {
		return mOnClickImageChoose != null ? mOnClickImageChoose.getFileName() : "";
	}

}
