/*
 * Lists the user's past property-fee payments as rows of date and amount. initView builds a fixed
 * title row from the item layout, and initSet starts a pull-to-refresh on the list. doQueryData
 * posts the user name with bill_type 0 to the payment-history endpoint. The handler passes the
 * reply's flag and bill_list to defaultListHandlerNoLoadMore, typed as Ebank_payorder, and
 * PayHistoryAdapter renders those items.
 */
package com.meltavel.activity.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseListActivity;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPayPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Ebank_payorder;
import com.meltavel.util.DateUtil;
import com.meltavel.util.MoneyUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：物业费账单历史
 */
@SuppressLint("InflateParams")
public class PayPropertyHistoryActivity extends BaseListActivity {

	private LinearLayout mListTitle;

	/**
	 * Every message is treated as the history reply; msg.obj must be a JSON String.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 物业费账单历史
			String[] flag = { "flag", "bill_list" };
			Map<String, String> map = ObjectUtil.JsonToMap((String) msg.obj, flag);
			defaultListHandlerNoLoadMore(map.get(flag[0]), map.get(flag[1]), Ebank_payorder.class);
		}
	};

	@Override
	protected int getViewLayout() {
		return R.layout.activity_pay_property_money;
	}

	@Override
	protected void initView() {
		super.initView();
		mListTitle = (LinearLayout) findViewById(R.id.ll_title);
		// The title row reuses the item layout so its columns line up with the data rows. Its icon
		// is made invisible but keeps its space.
		View view = getLayoutInflater().inflate(R.layout.activity_pay_property_history_item, null);
		view.findViewById(R.id.iv_one).setVisibility(View.INVISIBLE);
		((TextView) view.findViewById(R.id.tv_one)).setText(R.string.jiaoyiriqi);
		((TextView) view.findViewById(R.id.tv_two)).setText(R.string.jiaoyijine);
		mListTitle.addView(view);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.yijianjiaofei);
		mListTitle.setBackgroundResource(R.drawable.bg_white_50x50);
		mListTitle.setVisibility(View.VISIBLE);
		mListView.setSelector(android.R.color.transparent);
		mPtrFrameLayout.autoRefresh();
	}

	@Override
	public void doQueryData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("create_id", SharedUtil.getUser(this, "au_name"));
		map.put("bill_type", "0");
		TaskExecutor.Execute(new NetWorkPayPost(this, "/getBillPayDetailSDO.do", mHandler).setMapOfData(map));
	}

	/**
	 * Left empty, so this screen adds no empty-list view of its own.
	 */
	@Override
	protected void showEmptyOfList() {
	}

	@Override
	protected ListAdapter<Object> createAdapter() {
		return new PayHistoryAdapter();
	}

	/**
     * 类描述：物业费历史账单适配器
     */
	private class PayHistoryAdapter extends ListAdapter<Object> {

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ControlView cv;
			if (view != null && view.getTag() != null)
				cv = (ControlView) view.getTag();
			else {
				cv = new ControlView();
				view = getLayoutInflater().inflate(R.layout.activity_pay_property_history_item, null);
				cv.tv_one = (TextView) view.findViewById(R.id.tv_one);
				cv.tv_two = (TextView) view.findViewById(R.id.tv_two);
				view.setTag(cv);
			}

			// Each item is cast to Ebank_payorder. Its date and amount are formatted by DateUtil
			// and MoneyUtil, and the amount gets a currency prefix.
			Ebank_payorder order = (Ebank_payorder) getItem(position);
			cv.tv_one.setText(DateUtil.formatYMFromDB(order.getCreate_date()));
			cv.tv_two.setText(getString(R.string.rmb) + MoneyUtil.save2DecimalPart(order.getCspfee_amt()));

			return view;
		}

		private class ControlView {
			TextView tv_one, tv_two;
		}
	}
}
