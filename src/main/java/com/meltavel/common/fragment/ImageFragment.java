/*
 * Keeps an image attachment grid and adds to it from camera, gallery and detail screens. mList
 * holds the Attachments shown by ImageAddAdapter and clicked through OnItemClickImage.
 * mListBreviary holds one ImageZoom per attachment in the same order: setImageList rebuilds it,
 * addImageZoom appends to both lists, and the detail result removes the same index from both.
 * onActivityResult handles request codes 4097, 4098 and 4099. zoomImage lets only one
 * ImageZoomTask run at a time through mIsLoading. mHandler is handed to each task; when it gets a
 * message it clears the flag and starts the next pending entry.
 */
package com.meltavel.common.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.adapter.ImageAddAdapter;
import com.meltavel.common.listener.OnItemClickImage;
import com.meltavel.common.thread.ImageZoomTask;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Attachments;
import com.meltavel.data.ImageZoom;
import com.meltavel.util.ImageUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SDCardUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ImageFragment extends BaseFragment {

	private ImageAddAdapter mAdapter;

	public GridView mGridView;

	private TextView mTextView;

	private int mMax;

	public OnItemClickImage mOnItemClickListener;

	// initView shares this list with the adapter and the click listener. setImageList swaps in a
	// new list and pushes it to both.
	public List<Attachments> mList = new ArrayList<Attachments>();

	private String mBaseFilePath;

	public List<ImageZoom> mListBreviary = new ArrayList<ImageZoom>();

	// Gets removed attachments whose flag is 0. Attachments added here get flag 3, so they never
	// land here.
	public List<Attachments> mListDelete = new ArrayList<Attachments>();

	private boolean mIsBreak;

	// 网格的列数
	private int mNumColumns;

	// An mMax of -1 leaves the hint text alone once images exist; see setTextViewValue.
	public void setMax(int max) {
		mMax = max;
		if (mAdapter == null) {
			mAdapter = new ImageAddAdapter(getActivity(), mList, R.layout.fragment_image_item);
			mAdapter.setNumColumns(4);
			mGridView.setAdapter(mAdapter);
		}
		mAdapter.setMax(max);
		mAdapter.notifyDataSetChanged();
	}

	// Needs initView to have run, since it uses the listener and the adapter. Each ImageZoom is
	// rebuilt with flag 0 from the attachment's path and size.
	public void setImageList(List<Attachments> list) {
		mList = list;
		mListBreviary.clear();
		for (Attachments att : mList) {
			ImageZoom dto = new ImageZoom();
			dto.setFile_path(att.getFile_path());
			dto.setFile_size(att.getFile_size());
			dto.setFlag(0);
			mListBreviary.add(dto);
		}
		mOnItemClickListener.setList(mList);
		mAdapter.refresh(mList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_image;
	}

	@Override
	protected void initView(View view) {
		mTextView = (TextView) view.findViewById(R.id.tv_image);
		mGridView = (GridView) view.findViewById(R.id.gv_image);
		mBaseFilePath = SDCardUtil.getFilePathOfAuName(getActivity());
		mAdapter = new ImageAddAdapter(getActivity(), mList, R.layout.fragment_image_item);
		mOnItemClickListener = new OnItemClickImage(getActivity(), mList, mBaseFilePath);
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		// With no column count set, the grid defaults to 4.
		if (mNumColumns == 0)
			mNumColumns = 4;
		this.setGridNumColumns(mNumColumns);
		mGridView.setHorizontalSpacing(this.getDimensionInt(R.dimen.margin_control));
		mGridView.setVerticalSpacing(this.getDimensionInt(R.dimen.margin_control));
		mAdapter.setNumColumns(mNumColumns);
		mGridView.setSelector(android.R.color.transparent);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		// Replaces the margin_control spacing set above, so the grid ends up with margin_screen
		// gaps.
		this.setGridSpacing(this.getDimensionInt(R.dimen.margin_screen));
	}

	private void setGridSpacing(int spacing) {
		mGridView.setVerticalSpacing(spacing);
		mGridView.setHorizontalSpacing(spacing);
	}

	private void setGridNumColumns(int NumColumns) {
		mNumColumns = NumColumns;
		if (mGridView != null)
			mGridView.setNumColumns(mNumColumns);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. Any other result goes to the superclass.
		if (resultCode == -1) {
			mIsBreak = false;
			switch (requestCode) {
			// 摄像头
			case 4097:
				// The camera result uses the file name that the click listener holds. With no name
				// there is nothing to add. Otherwise the full path is mBaseFilePath plus that
				// name.
				if (ObjectUtil.isEmpty(mOnItemClickListener.getFileName()))
					return;
				String filePath = mBaseFilePath + mOnItemClickListener.getFileName();
				ImageUtil.sendIntent(getActivity(), filePath);
				this.addImageZoom(filePath, mOnItemClickListener.getFileName());
				setTextViewValue();
				return;
			// 相册
			case 4098:
				// A gallery pick with no URI shows a prompt. The URI is turned into a file path,
				// with the raw URI string as a fallback.
				if (null == data.getData()) {
					CustomDialog.showBuilderOne(getActivity(), R.string.qingxuanzetup);
					return;
				}
				String fileName = SDCardUtil.getImageAbsolutePath(getActivity(), data.getData());
				if (fileName == null)
					fileName = data.getDataString();
				// A path already in mList is refused with a dialog, so the same picture is never
				// added twice.
				for (Attachments temp : mList) {
					if (StringUtil.equals(fileName, temp.getFile_path())) {
						CustomDialog.showBuilderOne(getActivity(), R.string.tupianyibeixuanze);
						return;
					}
				}
				this.addImageZoom(fileName);
				setTextViewValue();
				return;
			// 图片详情
			case 4099:
				// -1 means the detail screen deleted nothing. Removing the same index from both
				// lists keeps them in step.
				int index = data.getIntExtra("index", -1);
				if (-1 != index) {
					Attachments att = mList.remove(index);
					mListBreviary.remove(index);
					if (att.getFlag() == 0)
						mListDelete.add(att);
					setTextViewValue();
					mAdapter.notifyDataSetChanged();
				}
				return;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setTextViewValue() {
		// An empty list shows the upload prompt. With mMax 9, nine images give the "limit reached"
		// text and three give the count-and-limit text.
		if (ObjectUtil.isEmpty(mList)) {
			mTextView.setText("请上传图片    ");
		} else if (-1 != mMax) {
			if (mList.size() == mMax)
				mTextView.setText("图片选择已达到上限：" + mMax);
			else
				mTextView.setText("已添加图片：" + mList.size() + "，上限：" + mMax);
		}
	}

	public void showTextVaule() {
		mTextView.setText("请上传图片    ");
	}

	public void showReportValue() {
		mTextView.setText("附件信息");
	}

	public TextView getHintView() {
		return mTextView;
	}

	private void addImageZoom(String f) {
		addImageZoom(f, null);
	}

	// fileName is only given for camera shots; gallery picks pass null.
	private void addImageZoom(String filePath, String fileName) {
		Attachments att = new Attachments();
		att.setFile_path(filePath);
		att.setFlag(3);
		mList.add(att);
		mAdapter.notifyDataSetChanged();
		ImageZoom dto = new ImageZoom();
		dto.setFile_path(filePath);
		dto.setFile_name(fileName);
		mListBreviary.add(dto);
		zoomImage(dto);
	}

	// True while an ImageZoomTask started by zoomImage is running. It blocks a second one from
	// starting.
	private boolean mIsLoading = false;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mIsLoading = false;
			// mIsBreak stops the chain of tasks: the loading flag is cleared, but no new entry is
			// started.
			if (mIsBreak)
				return;
			// Takes the first entry whose status is 0 and whose count is below 3, and starts only
			// that one per message.
			synchronized (mListBreviary) {
				for (ImageZoom dto : mListBreviary) {
					if (dto.getStatus() == 0 && dto.getCount() < 3) {
						zoomImage(dto);
						break;
					}
				}
			}
		}
	};

	private void zoomImage(ImageZoom dto) {
		// A call made while a task runs is dropped. The entry stays in mListBreviary, so a later
		// handler scan can pick it up.
		if (!mIsLoading) {
			mIsLoading = true;
			ImageUtil.sendIntent(getActivity(), dto.getFile_path());
			TaskExecutor.Execute(new ImageZoomTask(dto, mHandler));
		}
	}
}
