/*
 * A list page of paid bills. Setup starts a refresh, and doQueryData posts the user's au_name as
 * create_id with bill_type "1". The handler reads the flag and bill_list from the reply. On
 * success the bills replace the whole data model. On error the message goes to the load-more
 * footer. Either way, pull-to-refresh and load-more are closed and the empty view is updated.
 */
package com.meltavel.activity.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPayPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Ebank_payorder;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.MoneyUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class PayParkPaidFragment extends BaseListFragment{
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String)msg.obj;
			// Keys pulled from the reply: index 0 is the status flag and index 1 is the bill
			// array.
			String[] flag = {"flag","bill_list"};
			Map<String,String> map = ObjectUtil.JsonToMap(json, flag);
			// showErrorJson returns true for an error flag, so this branch is the success path.
			if(!showErrorJson(map.get(flag[0]))){
				Object[] objs = ObjectUtil.JsonToObj(map.get(flag[1]), Ebank_payorder.class);
				// Clearing first makes each query a full replacement, so a pull-to-refresh never
				// duplicates rows.
				mDataModel.clear();
				mDataModel.updateListInfo(objs, false);
				mAdapter.notifyDataSetChanged();
			}else{
				mLoadMoreContainerBase.loadMoreError(0, ErrorUtil.getErrorFromJson(map.get(flag[0])));
			}
			// These run on both branches, so the refresh indicator always stops and the footer
			// reflects whether the model is empty or has more.
			mPtrFrameLayout.refreshComplete();
			mLoadMoreContainerBase.loadMoreFinish(mDataModel.isEmpty(), mDataModel.hasMore());
			showEmptyOfList();
		};
	};
	@Override
	protected void initSet(View v) {
		super.initSet(v);
		mListView.setSelector(android.R.color.transparent);
		// Starts a refresh as soon as the list is set up, so the page loads without the user
		// pulling.
		mPtrFrameLayout.autoRefresh();
	}

	@Override
	public void doQueryData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("create_id", SharedUtil.getUser(getActivity(), "au_name"));
		map.put("bill_type", "1");
		TaskExecutor.Execute(new NetWorkPayPost(getActivity(), "/getBillPayDetailSDO.do", mHandler)
		.setMapOfData(map));
	}

	@Override
	protected ListAdapter<Object> createAdapter() {
		return new PayParkPaidAdapter();
	}

	private class PayParkPaidAdapter extends ListAdapter<Object>{

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ControlView cv = null;
			// A view is reused only when it carries a ControlView tag. Otherwise a new row is
			// inflated and tagged.
			if(view != null && view.getTag() != null){
				cv = (ControlView) view.getTag();
			}else{
				cv = new ControlView();
				view = getActivity().getLayoutInflater().inflate(R.layout.activity_pay_park_paid_item, null);
				cv.tv_name = (TextView) view.findViewById(R.id.tv_name);
				cv.tv_time = (TextView) view.findViewById(R.id.tv_time);
				cv.tv_money = (TextView) view.findViewById(R.id.tv_money);

				view.setTag(cv);
			}
			Ebank_payorder pay = (Ebank_payorder) getItem(position);
			cv.tv_name.setText(pay.getOrder_remark());
			cv.tv_time.setText(
					DateUtil.formatDateTime4(pay.getCreate_date(), pay.getCreate_time()));
			// The amount is prefixed with the rmb string resource and formatted by
			// MoneyUtil.save2DecimalPart to two decimal places.
			cv.tv_money.setText(PayParkPaidFragment.this.getString(R.string.rmb)+MoneyUtil.save2DecimalPart(pay.getCspfee_amt()));
			return view;
		}
		private class ControlView{
			TextView tv_name,tv_time,tv_money;
		}
	}
}
