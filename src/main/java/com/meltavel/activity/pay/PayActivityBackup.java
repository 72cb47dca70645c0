/*
 * Builds the property-payment home screen: a header with the stored house address, two rows that
 * open fee screens, and four text actions. initView reads the role code once into isCsmManage.
 * That flag decides whether the apply and progress actions open staff list or search screens, or
 * fetch the user's own data first. On the user path, loadApplyView or loadProgressView shows a
 * shared progress dialog and posts au_id and hou_id with code 1 or 2. The handler then closes the
 * dialog, parses the reply and, on flag "1", passes the message text as "data" to the apply or
 * progress screen chosen by that code.
 */
package com.meltavel.activity.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Response;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ConvertDataUtil;
import com.meltavel.util.IntentUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.ViewUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块 ：物业缴费
 */
@SuppressLint("InflateParams")
public class PayActivityBackup extends BaseActivity implements View.OnClickListener {
	private Dialog dialog;
	private boolean isCsmManage = false;
	private TextView tvPayKnow;
	private TextView tvPayApply;
	private TextView tvPayProgress;
	private TextView tvPayRecord;

	@Override
	protected void initView() {
		super.initView();
		// The role is read only here, so every later click uses the value from when the view was
		// set up.
		isCsmManage = "APP003".equals(SharedUtil.getRoleCode(this));
		mLinearLayout.setBackgroundResource(R.color.bg_gray);
		createHouAddrView();
		tvPayKnow = (TextView) findViewById(R.id.tv_pay_know);
		tvPayApply = (TextView) findViewById(R.id.tv_pay_apply);
		tvPayProgress = (TextView) findViewById(R.id.tv_pay_progress);
		tvPayRecord = (TextView) findViewById(R.id.tv_pay_record);
		// All four actions share this activity's onClick, which dispatches on the view id.
		for (TextView tv : new TextView[] { tvPayKnow, tvPayApply, tvPayProgress, tvPayRecord }) {
			tv.setOnClickListener(this);
		}
	}

	/***
	 * 创建地址view
	 */
	private void createHouAddrView() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The container gets filled here but is attached to mLinearLayout only at the end of
		// createPayItem, so the header from addHouaddr always sits above the fee rows.
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		addHouaddr(layout);
		createPayItem(layout);
	}

	/**
	 * 添加房屋地址
	 */
	private void addHouaddr(LinearLayout layout) {
		View view = getLayoutInflater().inflate(R.layout.activity_pay_header, null);
		TextView tvPayAddress = (TextView) view.findViewById(R.id.tv_address);
		String houAddr = SharedUtil.getUser(this, "hou_addr");
		tvPayAddress.setText(houAddr);
		layout.addView(view);

		// A divider of margin_screen height goes under the address header.
		view = getLayoutInflater().inflate(R.layout.line_horizontal_screen, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimensionInt(R.dimen.margin_screen)));
		layout.addView(view);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.wuyejiaofei);
	}

	/**
	 * 生成item
	 * 
	 * @param layout
	 */
	private void createPayItem(LinearLayout layout) {
		// Together with the divider added by addHouaddr, this puts two dividers in a row between
		// the header and the fee rows.
		View view = getLayoutInflater().inflate(R.layout.line_horizontal_screen, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimensionInt(R.dimen.margin_screen)));
		layout.addView(view);

		// Each row is built from an icon, a label and the activity class it is tied to, and its
		// height is forced to height_google.
		view = ViewUtil.createView(this, R.drawable.pay_mansion, R.string.wuyefei, PayPropertyActivity.class);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimensionInt(R.dimen.height_google)));
		layout.addView(view);

		view = ViewUtil.createView(this, R.drawable.pay_car_white_blue, R.string.tingchefei, PayParkActivity.class);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimensionInt(R.dimen.height_google)));
		layout.addView(view);
		// Attaching here, after both helpers have filled the container, puts the header and rows
		// on screen in one step.
		mLinearLayout.addView(layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay_know:
			// 了解须知界面
			Intent intent = new Intent(this, WebActivity.class);
			// Opens the notice as a fixed web page in WebActivity, with the banlixuzhi string as
			// its title.
			intent.putExtra("url", "http://www.housepay.example/hmfmstest/houapp/html/apply/apply.html");
			intent.putExtra("title", getString(R.string.banlixuzhi));
			startActivity(intent);
			break;
		// Staff open a list screen at once; other users need a server round trip first, so their
		// screen opens later from the handler with the fetched data.
		case R.id.tv_pay_apply:
			// 在线申请界面
			if (isCsmManage) {
				// 进入在线申请列表界面
				IntentUtil.startActivity(this, PayCsmApplyListActivity.class);
			} else {
				// 进入在线申请界面
				loadApplyView();
			}
			break;
		case R.id.tv_pay_progress:
			// 申请进度界面
			if (isCsmManage) {
				// 进入在线申请查询界面
				IntentUtil.startActivity(this, PayCsmSearchHouActivity.class);
			} else {
				// 进入我的申请界面
				loadProgressView();
			}
			break;
		case R.id.tv_pay_record:
			// 查阅缴费记录界面
			showError("功能正在建设中，敬请期待");
			if (isCsmManage) {

			} else {

			}
			break;
		}
	}

	/**
	 * The handler is created while the activity is constructed, so handleMessage runs on the main
	 * thread. msg.what is expected to be 1 or 2, the codes the two load methods give NetWorkPost.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be non-null here, because toString is called on it before anything
			// else.
			final String json = msg.obj.toString();
			// The dialog closes before parsing, so it goes away whatever the reply holds.
			if (dialog != null && dialog.isShowing()) {
				CloseUtil.dismiss(dialog);
			}
			ConvertDataUtil.ConvertJson(json, new ConvertDataUtil.OnConvertJsonListener() {
				@Override
				public void onOldVersionJson(String json) {
					showError(json);
				}

				@Override
				public void onNewVersionJson(Response response, String json) {
					// Flag "0" shows the server message; flag "1" forwards the payload; any other
					// flag does nothing beyond the dialog already being closed.
					if (response.getFlag().equals("0")) {
						showError(response.getMessage());
					} else if (response.getFlag().equals("1")) {
						handleDiffMessage(msg.what, response.getMessage());
					}
				}

				// Codes other than 1 and 2 fall through the switch and nothing opens.
				public void handleDiffMessage(final int msgWhat, final String json) {
					switch (msgWhat) {
					// 用户的在线申请页面
					case 1:
						Intent intent = new Intent(PayActivityBackup.this, PayApplyActivity.class);
						intent.putExtra("data", json);
						startActivity(intent);
						break;
					// 用户的申请进度页面
					case 2:
						intent = new Intent(PayActivityBackup.this, PayProgressActivity.class);
						intent.putExtra("data", json);
						startActivity(intent);
						break;
					}
				}
			});
		}
	};

	/**
	 * 点击在线申请按钮所执行的方法
	 */
	private void loadApplyView() {
		// ProgressDialog.show creates the dialog on the first call. Later calls reuse that
		// instance and show it only if it is hidden, so repeated taps never stack dialogs.
		dialog = (dialog == null) ? ProgressDialog.show(this) : dialog;
		if (!dialog.isShowing()) {
			dialog.show();
		}

		// Both ids come from stored user data, not from anything on this screen.
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("hou_id", SharedUtil.getUser(this, "hou_id"));
		// Code 1 makes the handler open PayApplyActivity with the reply.
		TaskExecutor.Execute(new NetWorkPost(this, "/v5/apply/getApplyInfoSDO.do", handler, 1).setMapOfData(map).setHttpPath("http://www.housepay.example/wyweb/appyzbx"));
	}

	/**
	 * 点击我的进度按钮所执行的方法
	 */
	private void loadProgressView() {
		dialog = (dialog == null) ? ProgressDialog.show(this) : dialog;
		if (!dialog.isShowing()) {
			dialog.show();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("hou_id", SharedUtil.getUser(this, "hou_id"));
		// Code 2 makes the handler open PayProgressActivity with the reply.
		TaskExecutor.Execute(new NetWorkPost(this, "/v5/apply/getProgressSDO.do", handler, 2).setMapOfData(map).setHttpPath("http://www.housepay.example/wyweb/appyzbx"));
	}
}
