/*
 * Sends the verification code the user typed, together with an address id, to the vote
 * authorization endpoint. On success it opens the success page, records "is_authentication" as "1"
 * in shared storage and closes. On failure it shows the server message and clears the input.
 */
package com.meltavel.activity.center;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Codes;
import com.meltavel.data.Response;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 投票验证
 */
public class VoteVerifyActivity extends BaseActivity {

	@ViewInject(R.id.edt_verify_code)
	private EditText edtVerityCode;

	@ViewInject(R.id.btn_confirm)
	private Button btnConfirm;

	@Override
	protected void initView() {
		super.initView();

		View view = getLayoutInflater().inflate(R.layout.activity_vote_autocode_verify, null);
		mLinearLayout.addView(view);
		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.toupiaoyanzheng);

		btnConfirm.setOnClickListener(onClick);
	}

	private void loadView() {
		Map<String, String> map = new HashMap<String, String>();
		String addr_id = this.getIntent().getStringExtra("addr_id");
		// The address id from the Intent wins; the stored user's addr_id is used only when the
		// extra is missing or empty.
		if(TextUtils.isEmpty(addr_id)) {
			addr_id = SharedUtil.getUser(this, "addr_id");
		}
		map.put("addr_id", addr_id);
		// getCode runs twice here and both calls trim the same text; a blank code sets the field
		// error and no request is sent.
		if (this.getCode() != null) {
			map.put("code", this.getCode());
			TaskExecutor.Execute(new NetWorkPost(this, "/v4/evote/setAuthSDO.do", mHandler).setHttpPath("https://www.property-service.example/wyweb/appyzbx")
					.setMapOfData(map));
		}
	}

	private String getCode() {
		String code = edtVerityCode.getText().toString().trim();
		if (ObjectUtil.isEmpty(code)) {
			edtVerityCode.setError(getString(R.string.yangzhengmabunengweikong));
			code = null;
		}
		return code;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			// A network error JSON is dropped without any message, so the user sees no response to
			// the tap.
			if(!isNetWorkErrorJson(json)) {
				Response result = ObjectUtil.JsonToObject(json, Response.class);
				// Success is a flag equal to Codes.SHI; any other flag counts as failure.
				if(StringUtil.equals(result.getFlag(), Codes.SHI)) {
					// 成功
					startActivity(new Intent(VoteVerifyActivity.this ,VoteVerifySuccessActivity.class));
					SharedUtil.setUser(VoteVerifyActivity.this, "is_authentication","1");
					finish();
				} else {
					// 失败
					showError(result.getMessage());
					// Clearing the field makes the user type the code again before retrying.
					edtVerityCode.setText("");
				}
			}
		}
	};

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener is set only on btn_confirm, so the default case does nothing.
			switch (v.getId()) {
			case R.id.btn_confirm:
				// 验证按钮
				VoteVerifyActivity.this.loadView();
				break;
			default:
				break;
			}
		}

	};

}
