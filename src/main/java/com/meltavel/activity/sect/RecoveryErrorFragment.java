/*
 * Shows a correction panel with a title, a message and an editable suggested value, then sends
 * that value to the server after the user confirms it. showRecoveryError fills the views and
 * stores the table and field, so initView must have run first. Submitting checks that the text is
 * not empty and opens a confirmation dialog with this fragment as its listener. The dialog's click
 * posts the request through NetWorkPost. The reply comes back to mHandler, which passes the new
 * value to the hosting SectInfoActivity.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class RecoveryErrorFragment extends BaseFragment implements
		View.OnClickListener, DialogInterface.OnClickListener {

	private EditText mRecovery;
	private TextView mErrorContent;
	private TextView mErrorTitle;
	private TextView mSubmit;
	private View mView;
	// Set only by showRecoveryError and read twice: when the request is built and when the reply
	// handler writes the value back. Until the panel has been shown they are null.
	private String mTableName;
	private String mField;

	SectInfoActivity mSectInfoActivity;

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_recovery_error;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mView = view;
		// The cast requires the host activity to be a SectInfoActivity; any other host throws
		// ClassCastException here.
		mSectInfoActivity = (SectInfoActivity) getActivity();
		mRecovery = (EditText) mView.findViewById(R.id.et_recovery);
		mSubmit = (TextView) mView.findViewById(R.id.tv_submit);
		mErrorTitle = (TextView) mView.findViewById(R.id.layout_message)
				.findViewById(R.id.tv_one);
		mErrorContent = (TextView) mView.findViewById(R.id.layout_message)
				.findViewById(R.id.tv_two);
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		// The root view is registered too, but onClick reacts only to the ids layout_fragment and
		// tv_submit; clicks from any other id do nothing.
		mView.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	public void showRecoveryError(String title, String content,
			String tableName, String field, String recovery) {
		mErrorTitle.setText(title);
		mErrorContent.setText(content);
		mRecovery.setText(recovery);
		mTableName = tableName;
		mField = field;
		setVisibility(View.VISIBLE);
	}

	public boolean isShow() {
		// Reads the root view, whose visibility setVisibility keeps in step with the base
		// fragment.
		return mView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View view) {
		// Taps that isFastDoubleClick reports as too quick are dropped, so one tap cannot open two
		// dialogs.
		if (!DateUtil.isFastDoubleClick()) {
			switch (view.getId()) {
			case R.id.layout_fragment:
				setVisibility(View.GONE);
				break;
			case R.id.tv_submit:
				if (ObjectUtil.isEmpty(mRecovery.getText().toString())) {
					CustomDialog.showBuilderOne(getActivity(),
							R.string.qingtianxiejiucuoxinxi);
				} else {
					// Passing this as the listener routes the confirm button to
					// onClick(DialogInterface, int), which sends the request.
					CustomDialog.showBuilderTwo(getActivity(),
							getString(R.string.querentijiaojiucuoxinxi), this);
				}
				break;
			default:
				break;
			}
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The reply counts as success only when showErrorJson returns false. In that case the
			// panel closes and the edited value is copied into the activity.
			if (!showErrorJson((String) msg.obj)) {
				CustomDialog.showBuilderOne(getActivity(),
						R.string.jiucuoxinxiyitijiaozhengzaishenhezhong);
				setVisibility(View.GONE);
				mSectInfoActivity.setValueBy(mTableName, mField,
						mRecovery.getText().toString());
				mRecovery.setText(null);
			}
		}
	};

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index which is not read, so any button routed to this listener sends the
		// request.
		if (!DateUtil.isFastDoubleClick()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("correct_table", mTableName);
			map.put("correct_field", mField);
			map.put("au_id", SharedUtil.getUser(getActivity(), "au_id"));
			map.put("sect_id", SharedUtil.getSectId(getActivity()));
			map.put("correct_info", mRecovery.getText().toString());
			TaskExecutor.Execute(new NetWorkPost(getActivity(),
					"/correct/addOrUpdateCorrectSDO.do", mHandler)
					.setMapOfData(map));
			// The dialog closes as soon as the request is queued, without waiting for the reply.
			CloseUtil.dismiss(dialog);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only GONE hides the keyboard; VISIBLE and INVISIBLE both ask for it to be shown on the
		// input field.
		if (visibility == View.GONE) {
			imm.hideSoftInputFromWindow(mRecovery.getWindowToken(), 0);
		} else {
			imm.showSoftInput(mRecovery, 0);
		}
		mView.setVisibility(visibility);
		super.setVisibility(visibility);
	}


}
