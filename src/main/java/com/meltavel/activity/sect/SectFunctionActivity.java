/*
 * Shows a vertical, scrollable menu that a MenuHandler fills through a MenuRunnable handed to
 * TaskExecutor, with this activity as the handler's click source. Only items whose target class is
 * ContractWebActivity get a click listener. That listener first shows the shared progress dialog
 * and asks the server for the contract version of the current sect. Its main-thread handler reads
 * the returned version, then either opens the web page chosen by item title and version or shows a
 * notice. The shared dialog is dismissed after every response and again in onDestroy.
 */
package com.meltavel.activity.sect;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Ap_init;
import com.meltavel.function.role.MenuHandler;
import com.meltavel.function.role.MenuRunnable;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ResourceUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

/**
 * 小区信息——功能菜单
 */
public class SectFunctionActivity extends BaseActivity implements MenuHandler.ControlOnClickInterface {

	/**
	 * Progress dialog shared by every contract listener; it is set by showDialog and closed by
	 * each listener's handler and by onDestroy.
	 */
	private Dialog mDialog;

	@Override
	protected void initView() {
		super.initView();

		setTitleMessage(R.string.xiaoqujibenxinxi);
		mLinearLayout.setBackgroundResource(R.color.bg_gray);

		// 滚动
		ScrollView mScrollView = new ScrollView(this);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mScrollView.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);

		LinearLayout mLinearParent = new LinearLayout(this);
		mLinearParent.setLayoutParams(new ScrollView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mLinearParent.setBackgroundResource(R.color.bg_gray);
		mLinearParent.setOrientation(LinearLayout.VERTICAL);

		// The menu rows go into mLinearParent, which is the single child the ScrollView allows, so
		// a long menu scrolls inside mLinearLayout.
		mScrollView.addView(mLinearParent); // scrollview布局
		mLinearLayout.addView(mScrollView);

		// 菜单
		MenuHandler mHandler = new MenuHandler(this, mLinearParent, new int[] { 0 });
		// Set before the menu task is started, so the handler already has this activity as its
		// click source when the task runs.
		mHandler.setControlOnClickInterface(this);
		TaskExecutor.Execute(new MenuRunnable(this, mHandler, 153, "A0109"));

	}

	@Override
	public View.OnClickListener getOnClick(Object data) {
		// Any data that is not an Ap_init throws ClassCastException here; items for any other
		// target class get a null listener.
		Ap_init mApInit = (Ap_init) data;
		String simpleclassname = mApInit.getSimpleclassname();
		if (StringUtil.equals("ContractWebActivity", simpleclassname)) {// 合同
			return new ContractOnClickListener(mApInit, SectFunctionActivity.this);
		}

		return null;
	}

	/******************************** 合同 ********************************/

	private void showDialog() {
		// A dialog that is still showing is reused, so a second click before the response arrives
		// does not stack another dialog.
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaichaxunzhong);
		}
	}

	/**
	 * Non-static inner class, so it also uses the activity's getBaseContext, startActivity and
	 * isFastDoubleClick.
	 */
	private class ContractOnClickListener implements View.OnClickListener {

		private Ap_init mApInit;
		private SectFunctionActivity mActivity;

		private ContractOnClickListener(Ap_init mApInit, SectFunctionActivity mActivity) {
			this.mApInit = mApInit;
			this.mActivity = mActivity;
		}

		@Override
		public void onClick(View v) {

			if (isFastDoubleClick()) {
				return;
			}

			mActivity.showDialog();

			// The item title is mapped to a string resource id; a title matching none of the four
			// cases leaves contractType empty, and the request is still sent.
			int id = ResourceUtil.getStringId(getBaseContext(), mApInit.getTitle_name());
			String contractType = "";
			switch (id) {
			case R.string.wuyefuwuhetong: // 物业服务合同
				contractType = "01";
				break;
			case R.string.yezhudahuiyishiguize: // 业主大会议事规则
				contractType = "02";
				break;
			case R.string.yezhudahuiguiliguiyue: // 业主大会管理规约
				contractType = "03";
				break;
			case R.string.zhuanxiangweixiuzijinguanliguiyue: // 专项维修资金管理规约
				contractType = "04";
				break;
			}

			// Example: the wuyefuwuhetong title gives contractType "01", so the query ends in
			// "&contractType=01"; the reply goes to this listener's mHandler.
			NetWorkPost mNetwork = new NetWorkPost(mActivity, "/appservices/v3/contract/determineVersionNumberSDO.do" + "?sectId=" + SharedUtil.getSectId(mActivity) + "&contractType=" + contractType, mHandler);
			// toWebActivity prefixes the same base address to the page path.
			mNetwork.setHttpPath("https://www.property-hotline.example/wyweb/appservice");
			TaskExecutor.Execute(mNetwork);
		}

		/**
		 * 跳转到webActivity
		 * 
		 * @param contractVer
		 */
		private void toWebActivity(String contractVer) {
			// The same version string selects different pages per title. For example, "02" means
			// the Old service contract for wuyefuwuhetong but the extra-data page for the other
			// three. Under yezhudahuiguiliguiyue, "102" gives flag "3", getHocpact.do and
			// has_extra true.
			int id = ResourceUtil.getStringId(getBaseContext(), mApInit.getTitle_name());
			String url = null;
			String flag = null;
			boolean hasExtra = false;

			switch (id) {
			case R.string.wuyefuwuhetong: // 物业服务合同
				flag = "1";
				if ("01".equals(contractVer)) {
					url = "/appservices/v3/contract/getRealtyServiceContractNew.do";
				} else if ("02".equals(contractVer)) {
					url = "/appservices/v3/contract/getRealtyServiceContractOld.do";
				} else if ("03".equals(contractVer)) {
					hasExtra = true;
					url = "/appservices/v3/contract/getCspcontract.do";
				}
				break;
			case R.string.yezhudahuiyishiguize: // 业主大会议事规则
				flag = "2";
				if ("01".equals(contractVer)) {
					url = "/appservices/v3/contract/generalAssemblyProcedure.do";
				} else if ("02".equals(contractVer)) {
					hasExtra = true;
					url = "/appservices/v3/contract/getHocrule.do";
				}
				break;
			case R.string.yezhudahuiguiliguiyue: // 业主大会管理规约
				flag = "3";
				if ("01".equals(contractVer)) {
					url = "/appservices/v3/contract/managementSpecification.do";
				} else if ("02".equals(contractVer)) {
					hasExtra = true;
					url = "/appservices/v3/contract/getHocpact.do";
				} else if ("102".equals(contractVer)) {
					hasExtra = true;
					url = "/appservices/v3/contract/getHocpact.do";
				} else if ("101".equals(contractVer)) {
					url = "/appservices/v3/contract/interimManagementProtocol.do";
				}
				break;
			case R.string.zhuanxiangweixiuzijinguanliguiyue: // 专项维修资金管理规约
				flag = "4";
				if ("01".equals(contractVer)) {
					url = "/appservices/v3/contract/maintenanceManagementProtocol.do";
				} else if ("02".equals(contractVer)) {
					hasExtra = true;
					url = "/appservices/v3/contract/getHmfmpact.do";
				}
				break;
			}

			// An unrecognised version leaves url null, so nothing opens and no message is shown.
			if (url != null) {
				Intent intent = new Intent(SectFunctionActivity.this, mApInit.getClazz());
				StringBuilder sb = new StringBuilder();
				// The page URL passes the sect as "sect_id", while the version request at 120 uses
				// "sectId".
				sb.append("https://www.property-hotline.example/wyweb/appservice").append(url).append("?sect_id=").append(SharedUtil.getSectId(getBaseContext()));
				intent.putExtra("url", sb.toString());

				String title = SectFunctionActivity.this.getString(id);
				intent.putExtra("title", title); // 标题

				intent.putExtra("has_extra", hasExtra);
				intent.putExtra("flag", TextUtils.isEmpty(flag) ? "1" : flag);
				startActivity(intent);
			}
		}

		/**
		 * Bound to the main looper, so the dialogs and startActivity below run on the UI thread.
		 */
		private Handler mHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				JSONObject data_jObj = null;
				String contractHver = null;
				String json = (String) msg.obj;
				// When showErrorJson returns true the body is not parsed, but the dialog is still
				// dismissed at the end.
				if (!showErrorJson(json)) {
					try {
						JSONObject mJsonObject = JSON.parseObject(json);
						// A missing "message" object makes the next call throw; the catch then
						// shows the same notice as an empty version.
						data_jObj = mJsonObject.getJSONObject("message");
						contractHver = data_jObj.getString("contract_ver");

						if (TextUtils.isEmpty(contractHver)) {
							CustomDialog.showBuilderOne(mActivity, R.string.nindexiaooquhaiweiluruduiyinghetong);

						} else {
							toWebActivity(contractHver);
						}

					} catch (Exception e) {
						CustomDialog.showBuilderOne(mActivity, R.string.nindexiaooquhaiweiluruduiyinghetong);
					}
				}

				// Runs on every path, so the progress dialog never outlives the response.
				CloseUtil.dismiss(mDialog);
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window is not left attached to a
		// destroyed activity.
		CloseUtil.dismiss(mDialog);
		super.onDestroy();
	}

}
