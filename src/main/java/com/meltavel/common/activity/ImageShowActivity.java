/*
 * Previews one attachment image and can ask the caller to remove it. The "Attachments" extra
 * supplies the path and flag for ImageLoading. An "index" extra turns the header action into a
 * delete button that opens a confirm dialog. The dialog callback returns RESULT_OK with that index
 * and closes the screen, leaving the removal itself to the caller.
 */
package com.meltavel.common.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.data.Attachments;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.view.dialog.CustomDialog;

/**
 * 图片展示详情<br>
 * 可删除
 *
 */
@SuppressLint("InflateParams")
public class ImageShowActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * 加载图片
	 */
	@ViewInject(R.id.iv_one)
	private SimpleDraweeView mSimpleDraweeView;

	/**
	 * 位置
	 */
	private int mPosition;

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(
				R.layout.fragment_image_item, null);
		mLinearLayout.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Injection runs after the layout is added, so the annotated iv_one field can be found.
		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		mSimpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// -1, the default, means no index was passed; the action keeps its text and listener.
		mPosition = getIntent().getIntExtra("index", -1);
		setTitleMessage(R.string.tupianyulan);
		if (mPosition != -1) {
			mHeaderFragment.getActionView().setText(R.string.delete);
			mHeaderFragment.getActionView().setOnClickListener(this);
		}
		Attachments att = getIntent().getParcelableExtra("Attachments");
		if (att != null) {
			ImageLoading.ImageLoader(att.getFile_path(), mSimpleDraweeView, att.getFlag());
		}
		String mIsShow = getIntent().getStringExtra("isShow");
		// "0" hides the action even when an index was given. Any other value, or none, shows it.
		if ("0".equals(mIsShow)) {
			mHeaderFragment.getActionView().setVisibility(View.INVISIBLE);
		} else {
			mHeaderFragment.getActionView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if(!isFastDoubleClick()){
			CustomDialog.showBuilderTwo(this, getString(R.string.delete),
					"确定删除图片？", this);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(!isFastDoubleClick()){
			// The index goes back to the caller in the same Intent that started this screen.
			setResult(RESULT_OK,
					getIntent().putExtra("index", mPosition));
			CloseUtil.dismiss(dialog);
			finish();
		}
	}
}
