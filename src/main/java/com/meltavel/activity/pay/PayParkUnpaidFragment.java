/*
 * Shows the current household's unpaid parking-fee bills, lets the user pick bills one by one or
 * all at once, and sends the chosen bill ids to start payment. doQueryData posts the household id,
 * and the reply reaches mHandler, where any message other than 1 or 2 is treated as the bill list.
 * A selection change updates mCount and mMoney, then sends message 2 so the button label and total
 * are redrawn on the handler's thread. The pay button runs PayUnpaidTask on the executor, and its
 * reply arrives as message 1, which opens PayBankActivity.
 */
package com.meltavel.activity.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkCallBack;
import com.meltavel.common.thread.NetWorkPayPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Codes;
import com.meltavel.data.Ipay_hou_no_Pay;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.MoneyUtil;
import com.meltavel.util.NetworkUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.ProgressDialog;
import com.meltavel.view.textview.CheckableTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 停车费未缴
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class PayParkUnpaidFragment extends BaseListFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.layout_unpaid)
	private RelativeLayout mLayoutCheck; // 全选按钮布局
	@ViewInject(R.id.tv_unpaid)
	private CheckableTextView mTextCheck; // 全选按钮
	@ViewInject(R.id.tv_count)
	private TextView mTextCount; // 合计金额
	@ViewInject(R.id.btn_pay)
	private Button mButton; // 缴费按钮

	// mCount and mMoney are written on an executor thread by checkedChange and read in
	// handleMessage for message 2.
	private int mCount;// 缴费条数
	private Dialog mDialog;// 缴费进度框
	private double mMoney;// 缴费金额

	/** 界面更新Handler */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj; // json数据
			switch (msg.what) {
			case 1:// 缴费返回
				// flag：标志 pay_batch_no：交易流水号
				// order_remark：订单备注 money：金额
				String[] flag = new String[] { "flag", "pay_batch_no", "order_remark", "money" };
				Map<String, String> map = ObjectUtil.JsonToMap(json, flag);

				// The bank screen opens only when showErrorJson returns false. The button and
				// dialog are reset either way, which also covers the error string sent by
				// PayUnpaidTask's catch.
				if (!showErrorJson(map.get(flag[0]))) {
					Intent intents = new Intent(getActivity(), PayBankActivity.class);
					// Passes all four reply fields to the bank screen as extras, keyed by the same
					// names.
					for (int i = 0; i < flag.length; i++)
						intents.putExtra(flag[i], map.get(flag[i]));
					startActivityForResult(intents, 0);
				}
				mButton.setEnabled(true);
				CloseUtil.dismiss(mDialog);
				break;

			case 2:// checkedChange控件状态发生变化
				// With nothing selected the pay button is disabled. With three bills selected the
				// label becomes the pay text plus "（3）".
				if (mCount == 0) {
					mButton.setText(R.string.jiaofei);
					mButton.setEnabled(false);
				} else {
					mButton.setText(getString(R.string.jiaofei) + "（" + mCount + "）");
					mButton.setEnabled(true);
				}
				mTextCount.setText(getString(R.string.heji) + "："
						+ getString(R.string.rmb)
						+ MoneyUtil.save2DecimalPart(String.valueOf(mMoney)));
				mAdapter.notifyDataSetChanged();
				break;

			default:// 初始化
				// flag：标志 bill_detail：详细字段
				String[] flags = new String[] { "flag", "bill_detail" };
				map = ObjectUtil.JsonToMap(json, flags);
				// Passes the flag and the bill_detail field to the base class, together with the
				// item type to parse into.
				defaultListHandlerNoLoadMore(map.get(flags[0]), map.get(flags[1]),
						Ipay_hou_no_Pay.class);
				break;
			}
		}
	};

	@Override
	protected int getViewLayout() {
		return R.layout.activity_pay_park_unpaid;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		ViewUtils.inject(this, view);
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		// 全选
		mTextCheck.setClickable(false);
		mLayoutCheck.setOnClickListener(this);
		mButton.setOnClickListener(this);
		// listView
		mListView.setSelector(R.drawable.view_pressed_transparent_blue);
		mListView.setOnItemClickListener(this);
		// 刷新
		mPtrFrameLayout.autoRefresh();
	}

	@Override
	public void doQueryData() {
		Map<String, String> map = new HashMap<>();
		map.put("hou_id", SharedUtil.getUser(getActivity(), "hou_id"));
		TaskExecutor.Execute(new NetWorkPayPost(getActivity(), "/getStopCarBillDetailSDO.do", mHandler).setMapOfData(map));
	}

	@Override
	protected ListAdapter<Object> createAdapter() {
		return new PayParkAdapter();
	}

	@Override
	public void onClick(View v) {
		// Ignores repeated taps that come too fast, so one tap cannot start two payments.
		if(DateUtil.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.btn_pay:
			mDialog = ProgressDialog.showCancelable(getActivity());// 进度条
			// Stays disabled until message 1 arrives, on both success and failure.
			mButton.setEnabled(false);

			// 缴费基本信息
			Map<String, String> map = new HashMap<>();
			map.put("create_id", SharedUtil.getUser(getActivity(), "au_name"));
			map.put("pay_unit", Codes.APP_WEIXIUZIJIN);
			map.put("hou_id", SharedUtil.getUser(getActivity(), "hou_id"));

			TaskExecutor.Execute(new PayUnpaidTask(map));
			break;

		case R.id.layout_unpaid:
			if (mAdapter.getSize() != 0) {
				// Reads the select-all state before toggling it. Each item is set to the opposite
				// state, so the sum is the full total when selecting and zero when clearing. For
				// example, bills of 10.5, 20 and 5 give mMoney 35.5 and mCount 3.
				boolean select = mTextCheck.isChecked();// 全选状态
				double money = 0;
				for (int i = 0; i < mAdapter.getSize(); i++) {
					Ipay_hou_no_Pay p = (Ipay_hou_no_Pay) mAdapter.getItem(i);
					p.setSelect(!select);
					if (p.isSelect()) {
						// Double.valueOf throws NumberFormatException if a fee string is not
						// numeric.
						money += Double.valueOf(p.getOwn_cspfee());
					}
				}
				mTextCheck.toggle();
				if (mTextCheck.isChecked()) {
					mCount = mAdapter.getSize();
				} else {
					mCount = 0;
				}
				mMoney = money;
				mAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(2);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 改变页面数据
	 */
	private void checkedChange() {
		// Recounts the selected items off the main thread, then asks the handler to redraw.
		TaskExecutor.Execute(new Runnable() {

			@Override
			public void run() {
				int count = 0;
				double money = 0;
				for (int i = 0; i < mAdapter.getSize(); i++) {
					Ipay_hou_no_Pay p = (Ipay_hou_no_Pay) mAdapter.getItem(i);
					if (p.isSelect()) {
						money += Double.valueOf(p.getOwn_cspfee());
						count++;
					}
				}
				mCount = count;
				mMoney = money;
				mHandler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * 缴费
	 */
	private class PayUnpaidTask implements Runnable {

		private Map<String, String> mMap;

		private PayUnpaidTask(Map<String, String> map) {
			mMap = map;
		}

		@Override
		public void run() {
			try {
				HttpUtils http = NetworkUtil.getInstence(getActivity());
				// Parameters are encoded as GBK.
				RequestParams params = new RequestParams("GBK");
				NetworkUtil.put(params, mMap);
				// Each selected bill adds its own bill_detail_id query parameter, so the key
				// repeats once per bill.
				for (int i = 0; i < mAdapter.getSize(); i++) {
					Ipay_hou_no_Pay p = (Ipay_hou_no_Pay) mAdapter.getItem(i);
					if (p.isSelect()) {
						params.addQueryStringParameter("bill_detail_id", p.getBill_detail_id());
					}
				}

				http.send(
						HttpRequest.HttpMethod.POST,
						"https://www.housing-pay.example/wyweb/wyfeemp/wyfeemp/commumication/billmsg/saveBillListSDO.do",
						params, new NetWorkCallBack(mHandler).setWhat(1));
			} catch (Exception e) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = ErrorUtil.getMessage(e);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 自定义界面数据设置
	 */
	private class PayParkAdapter extends ListAdapter<Object> {

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ControlView cv;
			// Reuses a recycled row when it carries a ControlView tag; otherwise inflates a new
			// row and caches its child views in the tag.
			if (view == null || view.getTag() == null) {
				cv = new ControlView();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.activity_pay_park_unpaid_item, null);
				cv.iv_one = (ImageView) view.findViewById(R.id.iv_one);
				cv.tv_name = (TextView) view.findViewById(R.id.tv_name);
				cv.tv_money = (TextView) view.findViewById(R.id.tv_money);
				view.setTag(cv);
			} else
				cv = (ControlView) view.getTag();

			Ipay_hou_no_Pay p = (Ipay_hou_no_Pay) getItem(position);
			if (p.isSelect()) {
				cv.iv_one.setImageResource(R.drawable.radio_white_blue_selected);
			} else {
				cv.iv_one.setImageResource(R.drawable.radio_white_blue_normal);
			}
			// The row title is the year and month of the bill date followed by the parking-fee
			// label.
			cv.tv_name.setText(DateUtil.getCNDateYM(p.getBill_date())
					+ getString(R.string.tingchefei));
			cv.tv_money.setText(getString(R.string.rmb)
					+ MoneyUtil.save2DecimalPart(p.getOwn_cspfee()));
			return view;
		}

		private class ControlView {
			ImageView iv_one;
			TextView tv_name;
			TextView tv_money;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(isFastDoubleClick()){
			return;
		}
		// 改变选中状态
		Ipay_hou_no_Pay p = (Ipay_hou_no_Pay) mAdapter.getItem(position);
		// Flips this bill's selection before the select-all state is worked out again.
		p.setSelect(!p.isSelect());
		// 全选按钮状态：每一项都选中时才选中
		boolean allChecked = true;
		for (int i = 0; i < mAdapter.getSize(); i++) {
			Ipay_hou_no_Pay p2 = (Ipay_hou_no_Pay) mAdapter.getItem(i);
			if (!p2.isSelect()) {
				allChecked = false;
			}
		}
		mTextCheck.setChecked(allChecked);

		// Count and total are recomputed asynchronously, and message 2 then refreshes the button,
		// the total and the list.
		checkedChange();
	}
}
