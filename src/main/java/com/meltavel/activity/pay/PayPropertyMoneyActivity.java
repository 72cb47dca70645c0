/*
 * Shows the household's bill items as a list of rows with checkboxes and returns the chosen items
 * to the caller. doQueryData posts the hou_id stored for the user, and mHandler parses the reply
 * into Ipay_hou_no_Pay items, marks each one selected and refreshes the list. A tap in onItemClick
 * rewrites the selection of every row at once. The header action in onClick gathers the selected
 * items into the result intent under the key "Ipay_hou_no_Pay" and then finishes.
 */
package com.meltavel.activity.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseListActivity;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPayPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Ipay_hou_no_Pay;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.MoneyUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类描述：缴费选择
 */
@SuppressLint({ "UseSparseArrays", "InflateParams" })
public class PayPropertyMoneyActivity extends BaseListActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	@ViewInject(R.id.ll_title)
	private LinearLayout mListTitle;
	// Receives the reply to the request built in doQueryData, reading msg.obj as a JSON string
	// with the keys "flag" and "bill_detail".
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String[] strKey = new String[] { "flag", "bill_detail" };
			Map<String, String> mMap = ObjectUtil.JsonToMap((String) msg.obj,
					strKey);
			if (!isErrorJson(mMap.get(strKey[0]))) {
				Object[] mlist = ObjectUtil.JsonToObj(mMap.get(strKey[1]),
						Ipay_hou_no_Pay.class);
				// Clearing before updateListInfo replaces the rows instead of appending to them,
				// so a second refresh does not duplicate bills. Each new item starts selected,
				// which makes paying everything the default.
				mDataModel.clear();
				for (Object mObject : mlist) {
					((Ipay_hou_no_Pay) mObject).setSelect(true);
				}
				mDataModel.updateListInfo(mlist, false);

				mAdapter.notifyDataSetChanged();
			} else {
				// On an error flag the list keeps whatever rows it already held, and the error
				// text goes to the load-more footer.
				mLoadMoreContainerBase.loadMoreError(0,
						ErrorUtil.getErrorFromJson(mMap.get(strKey[0])));
			}
			// Runs on both branches so that the pull-to-refresh spinner stops and the empty view
			// matches the current rows.
			mPtrFrameLayout.refreshComplete();
			mLoadMoreContainerBase.loadMoreFinish(mDataModel.isEmpty(), false);
			showEmptyOfList();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starting a refresh here makes the bills load as soon as the screen opens.
		mPtrFrameLayout.autoRefresh();
	}

	@Override
	protected void initView() {
		super.initView();

		ViewUtils.inject(this);

		// Column header row, inflated once, sized to the height_google dimension and added to the
		// title container that initSet makes visible.
		View mView = getLayoutInflater().inflate(
				R.layout.activity_pay_property_money_title, null);
		int mHeight = getDimensionInt(R.dimen.height_google);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeight));

		((TextView) mView.findViewById(R.id.tv_one)).setText(R.string.yuefen);
		((TextView) mView.findViewById(R.id.tv_two)).setText(R.string.jine);
		((TextView) mView.findViewById(R.id.tv_three))
				.setText(R.string.zhuangtai);
		((TextView) mView.findViewById(R.id.tv_four)).setText(R.string.xuanze);

		mListTitle.addView(mView);
	}

	@Override
	protected void initSet() {
		super.initSet();

		mListTitle.setVisibility(View.VISIBLE);
		mLinearLayout.setBackgroundResource(R.color.bg_gray);
		setTitleMessage(R.string.yijianjiaofei);
		mHeaderFragment.setActionBackgroundResource(R.drawable.ic_ok);
		mHeaderFragment.getActionView().setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setSelector(R.drawable.view_pressed_background_no_normal);
	}

	@Override
	protected int getViewLayout() {
		return R.layout.activity_pay_property_money;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isFastDoubleClick()) {
			return;
		}
		// The row's checkbox shows the tapped item's current isSelect value, set in getView, so
		// its checked state decides the toggle.
		CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.cb_one);
		// Keeps the selection as a run ending at the last row: rows before the tapped one are
		// cleared and rows after it are set. With five rows and row 2 tapped while checked, rows 0
		// to 2 end unselected and rows 3 and 4 selected. If row 2 was unchecked, rows 2 to 4 end
		// selected.
		for (int i = 0; i < mAdapter.getSize(); i++) {
			Ipay_hou_no_Pay mIpay_hou_no_Pay = (Ipay_hou_no_Pay) mAdapter
					.getItem(i);
			if (i < position) {
				mIpay_hou_no_Pay.setSelect(false);
			} else if (i == position) {
				mIpay_hou_no_Pay.setSelect(!mCheckBox.isChecked());
			} else {
				mIpay_hou_no_Pay.setSelect(true);
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void doQueryData() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("hou_id", SharedUtil.getUser(this, "hou_id"));

		NetWorkPayPost mTaskPost = new NetWorkPayPost(this,
				"/getBillDetailSDO.do", mHandler);
		mTaskPost.setMapOfData(mMap);

		TaskExecutor.Execute(mTaskPost);
	}

	@Override
	protected ListAdapter<Object> createAdapter() {
		return new PayMoneyAdapter();
	}

	@Override
	public void onClick(View v) {
		if (isFastDoubleClick()) {
			return;
		}

		// The action is disabled while the selection is gathered, and it is enabled again
		// afterwards on both branches.
		mHeaderFragment.getActionView().setEnabled(false);

		ArrayList<Ipay_hou_no_Pay> mArrayList = new ArrayList<Ipay_hou_no_Pay>();
		for (int i = 0; i < mAdapter.getSize(); i++) {
			Ipay_hou_no_Pay bean = (Ipay_hou_no_Pay) mAdapter.getItem(i);
			if (bean != null && bean.isSelect()) {
				mArrayList.add(bean);
			}
		}
		// With nothing selected, a dialog asks the user to choose and the screen stays open.
		if (ObjectUtil.isEmpty(mArrayList)) {
			CustomDialog.showBuilderOne(PayPropertyMoneyActivity.this,
					getString(R.string.qingxuanzejiaonaxinxi));
		} else {
			// Passes the selected items back on the same intent that launched this screen.
			setResult(RESULT_OK,
					getIntent().putParcelableArrayListExtra("Ipay_hou_no_Pay",
							mArrayList));
			finish();
		}

		mHeaderFragment.getActionView().setEnabled(true);
	}

	private class PayMoneyAdapter extends ListAdapter<Object> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ControlView cv = null;
			if (convertView == null || convertView.getTag() == null) {
				cv = new ControlView();
				convertView = getLayoutInflater().inflate(
						R.layout.activity_pay_property_money_item, null);
				cv.cb_one = (CheckBox) convertView.findViewById(R.id.cb_one);
				cv.tv_date = (TextView) convertView.findViewById(R.id.tv_one);
				cv.tv_money = (TextView) convertView.findViewById(R.id.tv_two);
				cv.tv_pay = (TextView) convertView.findViewById(R.id.tv_three);
				// The checkbox ignores clicks and focus so that a tap on it reaches the list's
				// item click, which owns the selection state.
				cv.cb_one.setClickable(false);
				cv.cb_one.setFocusable(false);
				cv.cb_one.setFocusableInTouchMode(false);
				convertView.setTag(cv);
			} else {
				cv = (ControlView) convertView.getTag();
			}
			Ipay_hou_no_Pay mIpay_hou_no_Pay = (Ipay_hou_no_Pay) getItem(position);
			cv.tv_date.setText(DateUtil.formatYMFromDB(mIpay_hou_no_Pay
					.getBill_date()));

			String mMoney = MoneyUtil.save2DecimalPart(mIpay_hou_no_Pay
					.getOwn_cspfee());
			cv.tv_money.setText(mMoney + getString(R.string.yuan));

			// Every row shows the same unpaid status text.
			String mPay = getString(R.string.weijiaona);
			cv.tv_pay.setText(mPay);

			cv.cb_one.setChecked(mIpay_hou_no_Pay.isSelect());

			// Odd positions get the gray background and even ones white, which gives striped rows.
			if (1 == (position % 2)) {
				convertView.setBackgroundResource(R.drawable.bg_lock_gray);
			} else {
				convertView.setBackgroundResource(R.drawable.bg_lock_white);
			}
			return convertView;
		}

		private class ControlView {
			CheckBox cb_one;
			TextView tv_date;
			TextView tv_money;
			TextView tv_pay;
		}
	}

}
