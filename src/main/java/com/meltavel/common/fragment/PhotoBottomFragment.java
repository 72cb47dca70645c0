/*
 * Bottom sheet offering two image sources, camera capture or gallery pick, and reporting the
 * resulting file path. Taking a photo builds a directory path, creates it, appends a file name and
 * gives the camera that file as its output. Picking asks the system for any image. Both results
 * come back through onActivityResult, which resolves a path, passes it to ImageUtil.sendIntent and
 * then to the optional PhotoBottomInterface. mFilePath links the camera launch to its result, so
 * it is kept in the saved instance state.
 */
package com.meltavel.common.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.util.ImageUtil;
import com.meltavel.util.SDCardUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.io.File;

@SuppressLint("InflateParams")
public class PhotoBottomFragment extends BottomFragment {

	/**
	 * Holds the directory first, then the full .jpg path once the camera is launched; it is read
	 * back when the capture result arrives.
	 */
	private String mFilePath;

	@ViewInject(R.id.btn_one)
	private Button mButtonTake;

	@ViewInject(R.id.btn_end)
	private Button mButtonChoose;

	private PhotoBottomInterface mPhotoBottomInterface;

	@Override
	protected void initView(View view) {
		super.initView(view);
		// xUtils fills the @ViewInject buttons and wires the @OnClick methods; initSet uses these
		// buttons, so injection must have run first.
		ViewUtils.inject(this, view);
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		mButtonTake.setText(R.string.paishezhaopianweifengmian);
		mButtonChoose.setText(R.string.congzhaopiankuzhongxuanzezhaopian);
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	public String getFilePath() {
		return mFilePath;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the capture path if the fragment is recreated while the camera app is in front;
		// otherwise a 4097 result would report a stale or null path.
		if (savedInstanceState != null && savedInstanceState.getString("photo_file_path") != null) {
			mFilePath = savedInstanceState.getString("photo_file_path");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_file_path", mFilePath);
	}

	@OnClick(R.id.btn_one)
	public void onClickTake(View view) {
		if (isFastDoubleClick()) {
			return;
		}
		// This is the directory part only; the file name is appended after the directory has been
		// created.
		mFilePath = SDCardUtil.getFilePathOfAuName(getActivity());

		if (!SDCardUtil.createFileOfPath(mFilePath)) {
			CustomDialog.showBuilderOne(getActivity(), R.string.wufachuangjianwenjianjia);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mFilePath += SDCardUtil.getFileNameDataJPG();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
			// 4097: camera capture request
			startActivityForResult(intent, 4097);
		}
	}

	@OnClick(R.id.btn_end)
	public void onClickChoose(View view) {
		if (isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// 4098: gallery pick request
		startActivityForResult(intent, 4098);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results for any request code go to the superclass untouched.
		if (Activity.RESULT_OK == resultCode) {
			String path;
			switch (requestCode) {
			case 4097:
				path = mFilePath;
				break;
			case 4098:
				// Gallery results arrive as a content Uri, which is converted here to an absolute
				// file path.
				path = SDCardUtil.getImageAbsolutePath(getActivity(), data.getData());
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}

			// ImageUtil.sendIntent is called before the listener is told, for both sources.
			ImageUtil.sendIntent(getActivity(), path);

			if (mPhotoBottomInterface != null) {
				mPhotoBottomInterface.onOverPhotoDo(path);
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public PhotoBottomInterface getPhotoBottomInterface() {
		return mPhotoBottomInterface;
	}

	public void setPhotoBottomInterface(PhotoBottomInterface photoBottomInterface) {
		this.mPhotoBottomInterface = photoBottomInterface;
	}

	public interface PhotoBottomInterface {
		public void onOverPhotoDo(String filePath);
	}
}
