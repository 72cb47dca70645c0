/*
 * Shows the signed-in user's messages as a paged list loaded from /login/getMyMessageInfoSDO.do.
 * onCreate starts doQueryData, whose network result comes back on mHandler as a JSON string and
 * goes to defaultListHandler, which turns it into MessageInfo items for the MessageAdapter. A row
 * counts as clickable when its is_click equals Codes.SHI. Clickable rows look pressable and open
 * WebActivity on the message's mi_url. Other rows stay plain white and ignore taps.
 */
package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseListActivity;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Codes;
import com.meltavel.data.MessageInfo;
import com.meltavel.util.DateUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class MessageActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

	/**
	 * Receives every response posted by doQueryData's request, on the main thread, and passes the
	 * raw JSON straight to the shared list handling with MessageInfo as the item type.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			defaultListHandler(json, MessageInfo.class);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first page is requested as soon as the activity is created, with the page number and
		// size taken from mDataModel at that moment.
		doQueryData();
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.wodexiaoxi);
		// A transparent selector lets each row's own pressed background show instead of the list's
		// default highlight.
		mListView.setSelector(android.R.color.transparent);
		mListView.setOnItemClickListener(this);
		mLinearLayout.setBackgroundResource(R.color.bg_gray);
		int padding = getDimensionInt(R.dimen.margin_screen);
		// Padding is applied to the left, right and bottom only, so the first row sits flush with
		// the top.
		mListView.setPadding(padding, 0, padding, padding);
	}

	@Override
	public void doQueryData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(getApplicationContext()));
		map.put("currentPage", String.valueOf(mDataModel.getDBPage()));
		map.put("pageSize", String.valueOf(mDataModel.getNumPerPage()));
		TaskExecutor.Execute(new NetWorkPost(this, "/login/getMyMessageInfoSDO.do", mHandler).setMapOfData(map));
	}

	@Override
	protected ListAdapter<Object> createAdapter() {
		return new MessageAdapter();
	}

	@Override
	protected void showEmptyOfList() {
		// The empty view is configured only once: after setEmptyView the check fails, so repeated
		// empty results do not reapply the image and text.
		if (null == mListView.getEmptyView()) {
			mLayoutError.findViewById(R.id.textview_background).setBackgroundResource(R.color.bg_gray);
			((ImageView) mLayoutError.findViewById(R.id.listview_empty_imageview)).setImageResource(R.drawable.ic_im_left);
			((TextView) mLayoutError.findViewById(R.id.listview_empty_textview)).setText(R.string.zanwuxiaoxitongzhi);
			mListView.setEmptyView(mLayoutError);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignoring rapid repeat taps keeps one tap from opening WebActivity twice.
		if (isFastDoubleClick()) {
			return;
		}
		MessageInfo mi = (MessageInfo) mAdapter.getItem(position);
		// Rows whose is_click is not Codes.SHI do nothing when tapped, matching the non-pressable
		// look given to them in getView.
		if (StringUtil.equals(Codes.SHI, mi.getIs_click())) {
			Intent intent = new Intent(MessageActivity.this, WebActivity.class);
			intent.putExtra("title", getString(R.string.wodexiaoxi));
			intent.putExtra("url", mi.getMi_url());
			startActivity(intent);
		}
	}

	@SuppressLint("InflateParams")
	private class MessageAdapter extends ListAdapter<Object> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ControlView cv;
			View view = convertView;
			// A recycled row is reused only when it carries a tag; otherwise a new row is inflated
			// and its views are looked up again.
			if (view != null && view.getTag() != null) {
				cv = (ControlView) view.getTag();
			} else {
				cv = new ControlView();
				view = getLayoutInflater().inflate(R.layout.activity_center_message, null);
				cv.textview_content = (TextView) view.findViewById(R.id.textview_content);
				cv.textview_date = (TextView) view.findViewById(R.id.textview_date);
				cv.textview_look = (TextView) view.findViewById(R.id.textview_look);
				cv.relativelayout_bottom = (RelativeLayout) view.findViewById(R.id.relativelayout_bottom);
			}
			MessageInfo mi = (MessageInfo) getItem(position);
			cv.textview_content.setText(mi.getMi_content());
			String date = DateUtil.formatDateTime(mi.getCreate_date(), mi.getCreate_time());
			cv.textview_date.setText(date);
			// Both branches set every style property, so a recycled row never keeps the clickable
			// look, or the visible look label, of the message it showed before.
			if (StringUtil.equals(Codes.SHI, mi.getIs_click())) {
				cv.textview_content.setBackgroundResource(R.drawable.view_white_pressed_gray);
				cv.relativelayout_bottom.setBackgroundResource(R.drawable.view_white_pressed_gray);
				cv.textview_look.setVisibility(View.VISIBLE);
			} else {
				cv.textview_content.setBackgroundResource(android.R.color.white);
				cv.relativelayout_bottom.setBackgroundResource(android.R.color.white);
				cv.textview_look.setVisibility(View.GONE);
			}
			return view;
		}

		private class ControlView {
			TextView textview_content;
			TextView textview_date;
			TextView textview_look;
			RelativeLayout relativelayout_bottom;
		}
	}
}
