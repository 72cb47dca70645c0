/*
 * Shared static listeners built once at class load: two dismiss a dialog, one pauses ImageLoader
 * while a list is dragged but not while it flings, and one shows a message dialog on click.
 */
package com.meltavel.util;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;

import com.meltavel.activity.R;
import com.meltavel.view.dialog.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ListenerUtil {

	/**
	 * 取消Dialog
	 */
	public static DialogInterface.OnClickListener ONCLICK_DISMISS = new DialogInterface.OnClickListener() {

		// Plain dismiss, without first marking the dialog closable as ONCLICK_CLOSEDISMISS does.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * 取消Dialog
	 */
	public static DialogInterface.OnClickListener ONCLICK_CLOSEDISMISS = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 设置关闭Dialog
			ViewUtil.setCloseDialog(dialog, true);
			// 关闭Dialog
			CloseUtil.dismiss(dialog);
		}
	};

	/**
	 * 滚动时暂停图片加载
	 */
	public static AbsListView.OnScrollListener ON_SCROLL_IMAGE_LOADER = new PauseOnScrollListener(ImageLoader.getInstance(),
			true, false);

	/**
	 * 弹出提示希望信息
	 */
	public static View.OnClickListener ON_CLICK_HOPE = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shows a one-button dialog with the jingqingqidai string, using the clicked view's
			// context.
			CustomDialog.showBuilderOne(v.getContext(), v.getContext().getString(R.string.jingqingqidai));
		}
	};
}
