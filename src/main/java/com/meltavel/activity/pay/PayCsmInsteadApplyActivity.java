/*
 * Lets an operator submit an application on behalf of a resident for the house given by the hou_id
 * extra. When hou_id is present, initSet calls loadView, which fetches house details tagged 1.
 * setData then fills the read-only fields, copies the address into the editable field and enables
 * submit. Clicking submit runs checkData and then submitApply, which posts the typed fields tagged
 * 2; a successful reply shows a toast and closes the screen. Both replies pass through the shared
 * handler, which dismisses the progress dialog and shows the server message when the flag is not
 * "1".
 */
package com.meltavel.activity.pay;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Response;
import com.meltavel.data.UserSectHou;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ConvertDataUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class PayCsmInsteadApplyActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_st_fst_name)
	private TextView tvStFstName;
	@ViewInject(R.id.tv_csp_name)
	private TextView tvCspName;
	@ViewInject(R.id.tv_hou_addr)
	private TextView tvHouAddr;
	@ViewInject(R.id.edit_apply_name)
	private EditText editName;
	@ViewInject(R.id.edit_apply_tell)
	private EditText editTell;
	@ViewInject(R.id.edit_hou_addr)
	private EditText editHouseAddr;
	@ViewInject(R.id.edit_hou_area)
	private EditText editHouseArea;
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;

	/**
	 * Filled only by a successful tag-1 reply.
	 */
	private UserSectHou userSectHou;
	private Dialog dialog;
	/**
	 * Stays empty when the extra is missing, in which case nothing is loaded and setData never
	 * enables the button.
	 */
	private String hou_id = "";

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(
				R.layout.activity_pay_csm_instead_apply, null);
		mLinearLayout.addView(view);
		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(getString(R.string.daiweishenqing));
		hou_id = this.getIntent().getStringExtra("hou_id");
		if (!TextUtils.isEmpty(hou_id))
			loadView();
		// The only click target registered, so onClick does not check the view id.
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Submission happens only when every required field is filled.
		if (checkData())
			submitApply();
	}

	public void loadView() {
		if (dialog == null)
			dialog = ProgressDialog.show(this);
		if (!dialog.isShowing())
			dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("hou_id", hou_id);

		TaskExecutor.Execute(new NetWorkPost(this,
				"/v5/apply/getApplyInfoSDO.do", handler, 1)
				.setHttpPath("http://app.example/wyweb/api")
				.setMapOfData(map));
	}

	public void submitApply() {
		// The dialog may not exist yet, because loadView is skipped when hou_id is empty, so it is
		// created here if needed.
		if (dialog == null)
			dialog = ProgressDialog.show(this);
		if (!dialog.isShowing())
			dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("hou_id", hou_id);
		// Field values are sent exactly as typed, with no trimming.
		map.put("apply_name", editName.getText().toString());
		map.put("phone_number", editTell.getText().toString());
		map.put("house_addr", editHouseAddr.getText().toString());
		map.put("hou_area", editHouseArea.getText().toString());
		TaskExecutor.Execute(new NetWorkPost(this,
				"/v5/apply/sendApplyByorgSDO.do", handler, 2)
				.setHttpPath("http://app.example/wyweb/api")
				.setMapOfData(map));
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			CloseUtil.dismiss(dialog);
			ConvertDataUtil.ConvertJson(msg.obj.toString(),
					new ConvertDataUtil.OnConvertJsonListener() {

						@Override
						public void onOldVersionJson(String compatJson) {

						}

						@Override
						public void onNewVersionJson(Response response,
								String compatJson) {
							if (response.getFlag().equals("1"))
								handleDiffMessage(msg.what,
										response.getMessage());
							else
								showError(response.getMessage());
						}
					});
		}

		public void handleDiffMessage(int what, String json) {
			switch (what) {
			case 1:
				// Tag 1: the payload is parsed into UserSectHou and shown.
				userSectHou = JSON.parseObject(json, UserSectHou.class);
				setData(userSectHou);
				break;
			case 2:// 提交申请
				Toast.makeText(PayCsmInsteadApplyActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
				// Tag 2: closing right after the toast returns the user to the previous screen.
				PayCsmInsteadApplyActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	private void setData(UserSectHou userSectHou) {
		tvStFstName.setText(userSectHou.getSt_name_frst());
		tvCspName.setText(userSectHou.getCsp_name());
		tvHouAddr.setText(userSectHou.getHou_addr());
		// Submit is enabled only here, after house details have loaded.
		btnSubmit.setEnabled(true);
		// Prefills the editable address with the house address; the user can still change it
		// before submitting.
		editHouseAddr.setText(userSectHou.getHou_addr());
	}

	/**
	 * Checks name, phone, address and area in that order and toasts only for the first empty one.
	 * It returns true only when all four are filled. A field holding only spaces passes, since
	 * isEmpty checks length alone.
	 */
	private boolean checkData() {
		if (TextUtils.isEmpty(editName.getText().toString()))
			Toast.makeText(this, "请输入申请人姓名", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(editTell.getText().toString()))
			Toast.makeText(this, "请输入申请人手机号码", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(editHouseAddr.getText().toString()))
			Toast.makeText(this, "请输入房产证地址", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(editHouseArea.getText().toString()))
			Toast.makeText(this, "请输入房产证面积", Toast.LENGTH_SHORT).show();
		else
			return true;
		return false;
	}
}
