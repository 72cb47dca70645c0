/*
 * Shows the signed-in user's saved delivery addresses, fetched from a server each time the
 * activity starts, and lets the user pick, edit or add one. loadView posts the user id and session
 * id as JSON and decodes the GBK response. It passes the text to mHandler, which checks the head
 * flag, parses the message into ReciveAdd objects and calls setListData to switch between the list
 * layout and an empty-state layout. Tapping a row returns the joined address and receipt_id to the
 * caller with result code 1001 and finishes. The add and edit buttons open LocDetailActivity with
 * request code 1001. onActivityResult then either patches the edited row in place or, when the
 * caller set need_callback, forwards the chosen address straight back.
 */
package com.meltavel.activity.feature;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meltavel.activity.R;
import com.meltavel.activity.feature.model.ReciveAdd;
import com.meltavel.activity.feature.util.HttpUtil;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.data.requ_model.ResponseHead;
import com.meltavel.data.requ_model.ResponseModel;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class LocationActivity extends BaseActivity implements View.OnClickListener{

	private LocAdapter mLocAdapter;
	private List<ReciveAdd> list;
	/**
	 * Read from the "need_callback" extra in initSet; when true, a 1002 result from
	 * LocDetailActivity is passed on to this activity's caller instead of updating the list.
	 */
	private boolean isNeedCallBack = false;

	private ListView mListView;
	private Button button;
	
	private View emptyView;
	private Dialog dialog;
	/**
	 * The inflated list layout; setListData detaches and reattaches it in mLinearLayout to swap it
	 * with emptyView.
	 */
	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		super.initView();
		// Inflated without a parent and added by hand, because setListData later removes and
		// re-adds this same view.
		view = getLayoutInflater().inflate(R.layout.activity_user_location, null);
		mLinearLayout.addView(view);

		mListView = (ListView) view.findViewById(R.id.list_location_list);
		button = (Button)view.findViewById(R.id.btn_add_new_location);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("地址管理");
		isNeedCallBack = getIntent().getBooleanExtra("need_callback", false);
		mHeaderFragment.setHeadBackColor(0xfff6f6f6);
		mHeaderFragment.getTitleHeader().setTextColor(0xff333333);
		mHeaderFragment.getViewBack().setImageResource(R.drawable.feature_back);
		mLocAdapter = new LocAdapter();
		mListView.setAdapter(mLocAdapter);
		mListView.setOnItemClickListener(itemClickListener);
		
		button.setOnClickListener(this);
		
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ReciveAdd rec = (ReciveAdd) mLocAdapter.getItem(position);
			Intent intent = new Intent();
			// The parts are joined with no separator, giving the same text the row shows in
			// recLocation.
			intent.putExtra("addr", rec.getProvince_name()
					+ rec.getCity_name() + rec.getRegion_name()
					+ rec.getReceipt_addr());
			intent.putExtra("receipt_id", rec.getReceipt_id());
			setResult(1001, intent);
			finish();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here instead of onCreate fetches the list again whenever the activity becomes
		// visible, including on return from LocDetailActivity.
		loadView();
	}
	
	@Override
	public void onClick(View v) {
		// Uses the same request code as editing; a new address is told apart only by its missing
		// "position" extra.
		Intent intent = new Intent(this,LocDetailActivity.class);
		startActivityForResult(intent, 1001);
	}
	
	private void loadView() {
		Map<String, String> message = new HashMap<String, String>();
		// The request body is one form field, requ_message, holding JSON shaped like
		// {"message":{"userid":...,"accessid":...}}.
		message.put("userid", SharedUtil.getUser(this).getAu_id());
		message.put("accessid", SharedUtil.getUser(this).getSession_id());
		Map<String, Map> requ = new HashMap<String, Map>();
		requ.put("message", message);// 添加请求报文
		RequestParams param = new RequestParams();
		param.put("requ_message", new Gson().toJson(requ));
		// Kept in a field so both response callbacks can dismiss it.
		dialog = ProgressDialog.show(this);
		HttpUtil.getHttpClient().post("https://www.shop-service.example/wyweb/featureshop/webeshop/api/receiptListSDO.do",
				param, new AsyncHttpResponseHandler() {			
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						CloseUtil.dismiss(dialog);
						String string;
						try {
							// If GBK were unsupported, the exception is only printed: the dialog
							// is already dismissed, but the list stays unchanged.
							string = new String(responseBody, "GBK");
							Log.e("-->", string);
							// Sent with what = 1, but handleMessage reads only obj.
							mHandler.obtainMessage(1, string).sendToTarget();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CloseUtil.dismiss(dialog);
						showErrorFinish("网络连接异常");
					}
				});

	}

	/**
	 * A Handler built with no Looper binds to the constructing thread, here the main thread during
	 * field initialisation, so handleMessage can touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			Log.e("-->", json);
			if (!isNetWorkErrorJson(json)) {
				try {
					ResponseModel model = ObjectUtil
							.JsonToObject(json, ResponseModel.class);
					ResponseHead head = ObjectUtil
							.JsonToObject(model.getHead(), ResponseHead.class);
					// Flag "1" means success, and message is then a JSON array parsed by fastjson.
					// Any other flag shows the head's err_message. Parse errors are caught and
					// only printed, leaving the previous list on screen.
					if (StringUtil.equals("1", head.getFlag())) {
						// Stored in the field because onActivityResult indexes into it by
						// position.
						list = JSON.parseArray(model.getMessage(),
								ReciveAdd.class);
						setListData(list);
					} else {
						showError(head.getErr_message());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showError("网络连接异常");
			}
		}
	};
	
	private void setListData(List<ReciveAdd> list) {
		// Inflated lazily once and reused on every later load.
		if (emptyView == null) {
			emptyView = getLayoutInflater().inflate(
					R.layout.activity_alert_addr_list, mLinearLayout, false);
		}
		if (ObjectUtil.isEmpty(list)) {
			// 不存在
			mLinearLayout.removeView(view);
			mLinearLayout.removeView(emptyView);
			mLinearLayout.addView(emptyView);
			// Opens LocDetailActivity with no position extra, the same path as the main add
			// button.
			emptyView.findViewById(R.id.btn_add_addr).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(LocationActivity.this,LocDetailActivity.class);
							startActivityForResult(intent, 1001);
						}
					});
		} else {
			mLinearLayout.removeView(emptyView);
			mLinearLayout.removeView(view);
			mLinearLayout.addView(view);
			view.setVisibility(View.VISIBLE);
			mLocAdapter.refresh(list);
			mLocAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			// Only result code 1002 is handled; any other result, such as the user backing out,
			// leaves the list as it is.
			if (resultCode == 1002) {
				if (!isNeedCallBack) {
					// A new address comes back without a position, so it gives -1. The list is
					// then not patched here and is left to the reload in onStart.
					int position = data.getIntExtra("position", -1);
					if (position < 0) {
						Loge("error", "返回错误的position");
						break;
					}
					ReciveAdd reciveAddr = (ReciveAdd) data
							.getSerializableExtra("recive_addr");
					if (reciveAddr == null) {
						Loge("error", "无返回recive_addr");
						break;
					}
					// Updates the existing entry in place, so the adapter shows the edit after
					// refresh without a server round trip.
					list.get(position).setReciveAdd(reciveAddr);
					mLocAdapter.refresh(list);
					mLocAdapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent();
					// Forwards the detail screen's addr and receipt_id under the same result code
					// 1001 that the row-click path uses.
					intent.putExtra("addr", data.getStringExtra("addr"));
					intent.putExtra("receipt_id", data.getStringExtra("receipt_id"));
					setResult(1001, intent);
					finish();
				}
			}
			break;

		default:
			break;
		}
	}
	
	class LocAdapter extends Adapter{

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Child views are looked up once per inflated row and cached in the tag; recycled rows
			// reuse them.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.list_loc_list_item, parent, false);
				holder.recName = (TextView) convertView.findViewById(R.id.tv_loc_recive_name);
				holder.recPhone = (TextView) convertView.findViewById(R.id.tv_loc_recive_phone);
				holder.recLocation = (TextView) convertView.findViewById(R.id.tv_loc_recive_loction);
				holder.defaultLoc = (CheckBox) convertView.findViewById(R.id.cb_default_recive_addr);
				holder.btnEdit = (ImageView) convertView.findViewById(R.id.img_edit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			final ReciveAdd reciveAdd = (ReciveAdd) getItem(position);
			holder.recName.setText(reciveAdd.getReceipt_name());
			holder.recPhone.setText(reciveAdd.getPhone());
			holder.recLocation.setText(reciveAdd.getProvince_name()
					+ reciveAdd.getCity_name() + reciveAdd.getRegion_name()
					+ reciveAdd.getReceipt_addr());

			// Is_flag "1" marks the default address, whose checkbox shows checked and cannot be
			// clicked. Both branches set the checked state because a recycled row may carry state
			// from another address.
			if (StringUtil.equals("1", reciveAdd.getIs_flag())) {
				holder.defaultLoc.setVisibility(View.VISIBLE);
				holder.defaultLoc.setChecked(true);
				holder.defaultLoc.setClickable(false);
			} else {
				holder.defaultLoc.setChecked(false);
				holder.defaultLoc.setVisibility(View.GONE);
			}
			
			// The listener is replaced on every bind, so a recycled row always edits the address
			// it currently shows. position travels with it so onActivityResult knows which list
			// entry to patch.
			holder.btnEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LocationActivity.this,
							LocDetailActivity.class);
					intent.putExtra("addr", reciveAdd);
					intent.putExtra("position", position);
					startActivityForResult(intent, 1001);
				}
			});
			
			return convertView;
		}
		
		
		class ViewHolder{
			TextView recName;
			TextView recPhone;
			TextView recLocation;
			CheckBox defaultLoc;
			ImageView btnEdit;
			ImageView btnDelete;
		}

	}
}
