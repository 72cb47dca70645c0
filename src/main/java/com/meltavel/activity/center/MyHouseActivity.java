/*
 * Lists the user's houses from a server and lets the user make one the default, add one or delete
 * one, in one of two layouts chosen by the "item" extra. initGetIntent reads the mode,
 * initContentView picks the layout from it, and initView and initData attach the shared adapter to
 * the matching list. doQueryData, the set-default click and the delete dialog all post requests
 * whose replies reach the one Handler. On success the Handler rebuilds mMyHouseBeens, which the
 * adapter reads directly, and caches the first house's fields in SharedUtil; drawing row 0 also
 * writes binding flags there. is_ShezhiMoren marks a pending set-default request, so its
 * successful reply closes the screen.
 */
package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.activity.sect.SecSelectListActivity;
import com.meltavel.base.activity.Base2Activity;
import com.meltavel.common.fragment.HeaderFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Codes;
import com.meltavel.data.MyHouseBean;
import com.meltavel.data.Response;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的房屋
 * 
 */
@SuppressLint("HandlerLeak")
public class MyHouseActivity extends Base2Activity implements AdapterView.OnItemClickListener {

	/**
	 * House picked in onItemClick; it is serialized and sent as the new default.
	 */
	private MyHouseBean mMyHouseBean;
	/**
	 * Replaced each time a request starts; the Handler dismisses it after handling a reply.
	 */
	private ProgressDialog mDialog;
	/**
	 * The list that gets the adapter and the item clicks when mItem is 1.
	 */
	@ViewInject(R.id.listview_my_house)
	ListView mListView_myHouse;
	/**
	 * The list that gets the adapter when mItem is 0.
	 */
	@ViewInject(R.id.listview_my_house2)
	ListView mListView_myHouse2;
	@ViewInject(R.id.tv_add)
	LinearLayout tv_add;
	/**
	 * One adapter serves both modes; getView branches on mItem.
	 */
	private HouseAdapter mHouseAdapter;
	/**
	 * Rows read live by HouseAdapter; created in initData and cleared and refilled by each
	 * successful reply, with index 0 taken as the default house.
	 */
	private List<MyHouseBean> mMyHouseBeens;
	/**
	 * Mode from the "item" extra, defaulting to 0: 0 shows rows with delete and verification
	 * controls, 1 shows a list where tapping a row sets the default.
	 */
	private int mItem;
	/**
	 * Set just before a set-default request and reset in onResume; while true, a successful reply
	 * finishes the activity.
	 */
	private boolean is_ShezhiMoren = false;

	/**
	 * initContentView, initView, initData and the adapter all branch on mItem, so it has to be
	 * read before them.
	 */
	@Override
	protected void initGetIntent() {
		mItem = getIntent().getIntExtra("item", 0);
		Log.i("=========m", mItem + "");
	}

	/**
	 * Only mode 1 listens for row taps. The progress dialog opened here is closed by the Handler
	 * once a reply is handled.
	 */
	@Override
	public void initView() {
		((HeaderFragment) getSupportFragmentManager()
				.findFragmentById(R.id.head)).setTitle("我的房屋");
		if (mItem == 1) {
			mListView_myHouse.setOnItemClickListener(this);
		}
		Log.i("=========initView", mItem + "");
		mDialog = ProgressDialog.showCancelable(this, "加载中......");
	}

	/**
	 * The query is posted before mMyHouseBeens exists, yet the Handler reads that list, so it must
	 * be created here before the reply is handled. An mItem other than 0 or 1 leaves both lists
	 * without an adapter.
	 */
	@Override
	public void initData() {
		doQueryData();
		Log.i("=========initData", mItem + "");
		mMyHouseBeens = new ArrayList<MyHouseBean>();
		mHouseAdapter = new HouseAdapter();
		if (mItem == 1) {
			mListView_myHouse.setAdapter(mHouseAdapter);
		} else if (mItem == 0) {
			mListView_myHouse2.setAdapter(mHouseAdapter);
		}

	}

	/**
	 * Example: item 0 gives activity_my_house2, item 1 gives activity_my_house, and any other
	 * value gives -1.
	 */
	@Override
	public int initContentView() {
		return mItem == 0 ? R.layout.activity_my_house2
				: mItem == 1 ? R.layout.activity_my_house : -1;
	}

	/**
	 * Replies to the query, set-default and delete requests all take this one path.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			Log.i("====json", json);
			// A reply that ErrorUtil flags as an error shows a network error and finishes the
			// screen.
			if (!ErrorUtil.isErrorJson(json)) {
				int what = msg.what;
				try {
					Response response = ObjectUtil.JsonToObject(
							json, Response.class);
					// Flag "1" means success; the message then holds a JSON array of houses.
					if ("1".equals(response.getFlag())) {
						// Clearing before parsing stops a reload from appending duplicates of rows
						// already shown; a refused request keeps the rows.
						mMyHouseBeens.clear();
						// The message is itself JSON array text; each element is turned back into
						// a string and parsed by Gson into a MyHouseBean.
						JSONArray jsonArray = new JSONArray(response
								.getMessage());
						for (int i = 0; i < jsonArray.length(); i++) {
							String json1 = jsonArray.get(i).toString();
							MyHouseBean mMyHouseBean = new Gson().fromJson(
									json1, MyHouseBean.class);
							mMyHouseBeens.add(mMyHouseBean);
						}
						// Element 0 is treated as the default house. Its section, address, ids and
						// binding and authentication flags are cached for other screens to read.
						if (!mMyHouseBeens.isEmpty()) {
						SharedUtil.setUser(MyHouseActivity.this,
								"st_name_frst", mMyHouseBeens.get(0)
										.getSect_name());
						SharedUtil.setUser(MyHouseActivity.this, "Hou_addr",
								mMyHouseBeens.get(0).getHou_addr());

						SharedUtil.setUser(MyHouseActivity.this, "sect_id",
								mMyHouseBeens.get(0).getSect_id() + "");
						SharedUtil.setUser(MyHouseActivity.this, "hou_id",
								mMyHouseBeens.get(0).getHou_id() + "");
						SharedUtil.setUser(MyHouseActivity.this, "addr_id",
								mMyHouseBeens.get(0).getAddr_id() + "");
						SharedUtil.setUser(MyHouseActivity.this, "unit_id",
								mMyHouseBeens.get(0).getUnit_id() + "");
						SharedUtil.setUser(MyHouseActivity.this,
								"au_is_binding", mMyHouseBeens.get(0)
										.getAu_is_binding());
						SharedUtil.setUser(MyHouseActivity.this,
								"is_authentication", mMyHouseBeens.get(0)
										.getIs_authentication());
						}

						// The adapter reads the list directly, so this refresh is what redraws the
						// rows.
						mHouseAdapter.notifyDataSetChanged();
						// Only a set-default request sets the flag, so a plain query reply keeps
						// the screen open.
						if (is_ShezhiMoren) {
							finish();
						}
					} else {
						ErrorUtil.showError(MyHouseActivity.this,
								response.getMessage());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ErrorUtil.showErrorFinish(MyHouseActivity.this, "网络异常");
			}
			// Reached after a success, a refusal or a JSON parse failure, so the dialog closes in
			// each of those cases.
			CloseUtil.dismiss(mDialog);
		};
	};

	/**
	 * Sends the logged-in user's au_id from SharedUtil; the reply goes to mHandler with code 1 and
	 * replaces the list.
	 */
	public void doQueryData() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("au_id", SharedUtil.getUser(this, "au_id"));
		TaskExecutor
				.Execute(new NetWorkPost(this, "/v7/login/getAddrSDO.do", mHandler, 1)
						.setHttpPath("https://www.property-service.example/wyweb/appyzbx").setMapOfData(maps));
	}

	/**
	 * Clearing the set-default marker first keeps this reload from closing the screen; reloading
	 * on resume lets houses added on another screen appear.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		is_ShezhiMoren = false;
		doQueryData();
	}

	/**
	 * Row 0 is the default, so tapping it only shows a toast. Example: tapping row 2 sends that
	 * bean's JSON as "Au_addr"; on success the Handler parses the reply as the list, then finishes
	 * because is_ShezhiMoren is true.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position != 0) {
			mMyHouseBean = mMyHouseBeens.get(position);
			mDialog = ProgressDialog.showCancelable(this, "正在设置中...");
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("Au_addr", ObjectUtil.BenToJson(mMyHouseBean));
			is_ShezhiMoren = true;
			TaskExecutor.Execute(new NetWorkPost(this, "/v7/login/addAddrInSDO.do",
					mHandler, 0).setHttpPath("https://www.property-service.example/wyweb/appyzbx")
					.setMapOfData(maps));
		} else {
			Toast.makeText(this, "已是默认小区", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Both add buttons share one branch with a limit of three houses: with 0 to 2 houses
	 * SecSelectListActivity opens with extra 2, with 3 or more a notice dialog is shown instead.
	 */
	@OnClick({ 2131427791, 2131427616, 2131427793 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add:
		case R.id.add_new_house:

			if (mMyHouseBeens.size() < 3) {
				Intent intent = new Intent(this, SecSelectListActivity.class);
				intent.putExtra("SecSelectListActivity", 2);
				startActivity(intent);
			} else {
				CustomDialog.showBuilderOne(MyHouseActivity.this,
						getString(R.string.wenxintishi_verify));
			}
			break;
		}
	}

	/**
	 * Only an OK result for request 4117 reloads the list; every result is still passed to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode && 4117 == requestCode) {
			doQueryData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ---------------------------适配器---------------------------------------
	class HouseAdapter extends BaseAdapter {

		/**
		 * Counts mMyHouseBeens at call time, so it follows the Handler's clear and refill.
		 */
		@Override
		public int getCount() {
			return mMyHouseBeens.size();
		}

		@Override
		public Object getItem(int position) {
			return mMyHouseBeens.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick works from position instead.
			return 0;
		}

		/**
		 * The row layout follows mItem, which is set only in initGetIntent, so a recycled view's
		 * tag always holds the holder type this branch expects.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (mItem == 1) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.activity_center_myhouse_item, null);
					holder = new ViewHolder();
					holder.iv_select = (ImageView) convertView
							.findViewById(R.id.iv_selected_house);
					holder.tv_address = (TextView) convertView
							.findViewById(R.id.tv_address);
					holder.tv_sect = (TextView) convertView
							.findViewById(R.id.tv_sect);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.tv_address.setText(mMyHouseBeens.get(position)

						.getHou_addr());
				holder.tv_sect.setText(mMyHouseBeens.get(position).getSect_name());
				// The check mark appears only on the first row, the default house.
				if (position == 0) {
					holder.iv_select.setVisibility(View.VISIBLE);
				} else {
					holder.iv_select.setVisibility(View.GONE);
				}

				// Drawing row 0 writes its binding and authentication flags to SharedUtil, the
				// same keys the Handler caches.
				if (position == 0
						&& mMyHouseBeens.get(position).getAu_is_binding()
								.equals("1")) {// 保存默认绑定过的房屋的业委会
					SharedUtil.setUser(MyHouseActivity.this, "au_is_binding",
							"1");
					SharedUtil.setUser(MyHouseActivity.this,
							"is_authentication", mMyHouseBeens.get(position)
									.getIs_authentication());

				} else if (position == 0) {
					SharedUtil.setUser(MyHouseActivity.this, "au_is_binding",
							"0");
					SharedUtil.setUser(MyHouseActivity.this,
							"is_authentication", mMyHouseBeens.get(position)
									.getIs_authentication());

				}
			} else if (mItem == 0) {
				ViewHolder2 viewHolder2 = null;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.activity_center_myhouse_item2, null);
					viewHolder2 = new ViewHolder2();
					viewHolder2.tv_address = (TextView) convertView
							.findViewById(R.id.tv_house_address);
					viewHolder2.tv_sect = (TextView) convertView
							.findViewById(R.id.tv_house_sect);
					viewHolder2.tv_area = (TextView) convertView
							.findViewById(R.id.tv_area);
					viewHolder2.tv_delete = (TextView) convertView
							.findViewById(R.id.txt_delete);
					viewHolder2.tv_is_authentication = (TextView) convertView
							.findViewById(R.id.tv_is_authentication);
					viewHolder2.tv_ic_wei = (TextView) convertView
							.findViewById(R.id.tv_ic_wei);
					convertView.setTag(viewHolder2);
				} else {
					viewHolder2 = (ViewHolder2) convertView.getTag();
				}

				viewHolder2.tv_address.setText(mMyHouseBeens.get(position)
						.getHou_addr());
				viewHolder2.tv_sect.setText(mMyHouseBeens.get(position)
						.getSect_name());

				// Area is shown only for bound houses; for example, an area of 89 is shown as
				// "89㎡", and other rows show nothing.
				if (mMyHouseBeens.get(position).getAu_is_binding()
						.equals("1")) {
					viewHolder2.tv_area.setText(mMyHouseBeens.get(position)
							.getHou_area()
							+ "㎡");
				} else {
					viewHolder2.tv_area.setText("");
				}
				// Set again on every bind because a recycled row view may now show a different
				// position; it opens VoteVerifyActivity with that house's addr_id as text.
				viewHolder2.tv_is_authentication
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										MyHouseActivity.this,
										VoteVerifyActivity.class);
								intent.putExtra("addr_id", String.valueOf(mMyHouseBeens.get(position)
										.getAddr_id()));
								startActivity(intent);
							}
						});
				if ("1".equals(mMyHouseBeens.get(position)
						.getIs_authentication())) {
					String str = "业主投票表决功能:<font color='#03abff'>"
							+ "已开通" + "</font>";
					// 将其转换成富文本
					viewHolder2.tv_is_authentication.setText(Html.fromHtml((str)));
					// Once voting is enabled ("1"), the label ignores taps, so verification is
					// only offered to houses without it.
					viewHolder2.tv_is_authentication.setEnabled(false);
				} else {
					String str = "业主投票表决功能:<font color='#ff3057'>"
							+ "未开通" + "</font>(<font color='#03abff'>点击进行验证</font>)";
					viewHolder2.tv_is_authentication.setText(Html.fromHtml((str)));
					viewHolder2.tv_is_authentication.setEnabled(true);
				}

				if (mMyHouseBeens.get(position).getAu_is_binding().equals("1")) {
					viewHolder2.tv_ic_wei.setVisibility(View.VISIBLE);
				} else {
					viewHolder2.tv_ic_wei.setVisibility(View.GONE);
				}

				// The default row cannot be deleted, so its delete button is hidden.
				if (position == 0) {
					viewHolder2.tv_delete.setVisibility(View.GONE);
					if (mMyHouseBeens.get(position).getAu_is_binding()
							.equals("1")) {
						SharedUtil.setUser(MyHouseActivity.this,
								"au_is_binding", "1");
					} else {
						SharedUtil.setUser(MyHouseActivity.this,
								"au_is_binding", "0");
					}
					SharedUtil.setUser(MyHouseActivity.this,
							"is_authentication", mMyHouseBeens.get(position)
									.getIs_authentication());
				} else {
					viewHolder2.tv_delete.setVisibility(View.VISIBLE);
				}

				// Confirmed deletes post this row's JSON with code 1, so the Handler treats the
				// reply as the new list.
				final DialogInterface.OnClickListener OnClickDelete = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						mDialog = ProgressDialog.showCancelable(
								MyHouseActivity.this, "正在设置中...");
						final Map<String, String> maps = new HashMap<String, String>();
						maps.put("Au_addr",
								ObjectUtil.BenToJson(mMyHouseBeens.get(position)));
						// Compared as strings because the Handler caches hou_id as text; when this
						// row's hou_id matches the cached one, a "delete" field is added to the
						// same request.
						if (StringUtil
								.equals("" + mMyHouseBeens.get(position).getHou_id(),
										SharedUtil.getUser(MyHouseActivity.this,
												"hou_id"))) {
							maps.put("delete", "delete");
							TaskExecutor
									.Execute(new NetWorkPost(
											MyHouseActivity.this,
											"/v7/login/deleteAddrSDO.do", mHandler, 1)
											.setHttpPath("https://www.property-service.example/wyweb/appyzbx")
											.setMapOfData(maps));
						} else {
							TaskExecutor
									.Execute(new NetWorkPost(
											MyHouseActivity.this,
											"/v7/login/deleteAddrSDO.do", mHandler, 1)
											.setHttpPath("https://www.property-service.example/wyweb/appyzbx")
											.setMapOfData(maps));
						}
						dialogInterface.dismiss();
					}
				};

				final DialogInterface.OnClickListener OnClickDismissDialog = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				};
				// Rows whose getAddr_is_select equals Codes.SHI get a notice asking for another
				// default first; other rows get a confirmation whose delete button runs
				// OnClickDelete.
				viewHolder2.tv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (StringUtil
								.equals(Codes.SHI,
										mMyHouseBeens.get(position)
												.getAddr_is_select())) {
							CustomDialog.showBuilderCancelable(
									MyHouseActivity.this,
									getString(R.string.tishi),
									"请更换默认小区再删除？",
									getString(R.string.queding),
									OnClickDismissDialog);
						} else {
							CustomDialog.showBuilderTwo(MyHouseActivity.this,
									getString(R.string.tishi), "确认删除？",
									getString(R.string.delete), OnClickDelete);
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Views of a mode-1 row, kept in the tag so reuse skips findViewById.
		 */
		class ViewHolder {
			TextView tv_address, tv_sect;
			ImageView iv_select;
		}

		/**
		 * Views of a mode-0 row, kept in the tag the same way.
		 */
		class ViewHolder2 {
			TextView tv_address, tv_sect, tv_area, tv_delete, tv_is_authentication,
					tv_ic_wei;
		}

	}

}
