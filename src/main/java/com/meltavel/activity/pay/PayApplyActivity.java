/*
 * Lets a user file an online application for the house passed in as the "data" extra. initSet
 * parses that JSON into a UserSectHou, fills the header texts and prefills the certificate
 * address. The checkbox switches between reusing that address in a locked field and typing a new
 * one. A submit click runs checkInput, then submitApply posts au_id, hou_id and the three entered
 * values. On flag "1" the handler replaces the scrollable content with a confirmation view built
 * from the same house data and inputs; on any other flag it shows the server message.
 */
package com.meltavel.activity.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.meltavel.util.ConvertDataUtil;
import com.meltavel.util.SharedUtil;

import java.util.HashMap;
import java.util.Map;

/** 个人在线申请首页 */
public class PayApplyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	@ViewInject(R.id.tv_st_fst_name)
	private TextView tvStFstName;
	@ViewInject(R.id.tv_csp_name)
	private TextView tvCspName;
	@ViewInject(R.id.tv_hou_addr)
	private TextView tvHouAddr;
	@ViewInject(R.id.edit_apply_name)
	private EditText editApplyName;
	@ViewInject(R.id.edit_hou_addr)
	private EditText editApplyHouAddr;
	@ViewInject(R.id.edit_hou_area)
	private EditText editApplyHouArea;
	@ViewInject(R.id.cb_add_hou)
	private CheckBox cbAddHou;
	/** 提交按钮 */
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;
	@ViewInject(R.id.layout_scroll_content)
	private LinearLayout layoutScrollContent;
	private String json;
	private UserSectHou userSectHou;
	@ViewInject(R.id.edit_apply_idcode)
	private EditText editApplyIdCode;

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_pay_apply, null);
		mLinearLayout.addView(view);
		// Injection must follow addView, because the @ViewInject fields are looked up in the
		// activity's view hierarchy and would stay null before the layout is attached.
		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.zaixianshenqing);
		json = getIntent().getStringExtra("data");
		// With no "data" extra, userSectHou stays null and the header texts keep their layout
		// defaults.
		if (!TextUtils.isEmpty(json)) {
			userSectHou = JSON.parseObject(json, UserSectHou.class);
			setData(userSectHou);
		}
		cbAddHou.setOnCheckedChangeListener(this);
		btnSubmit.setOnClickListener(this);
	}

	private void setData(UserSectHou userSectHou) {
		tvStFstName.setText(userSectHou.getSt_name_frst());
		tvCspName.setText(userSectHou.getCsp_name());
		tvHouAddr.setText(userSectHou.getHou_addr());
		editApplyHouAddr.setText(userSectHou.getHou_addr());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When checked, the field is reset to the house address and locked. When unchecked, it is
		// cleared and unlocked so a different address can be typed.
		if (isChecked) {
			editApplyHouAddr.setText(userSectHou.getHou_addr());
			editApplyHouAddr.setEnabled(false);
		} else {
			editApplyHouAddr.setText("");
			editApplyHouAddr.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (checkInput()) {
			submitApply();
		}
	}

	/**
	 * Checks run in order (name, address, area) and stop at the first empty field with a toast.
	 * For example, with a name but no address, only the address toast shows and the area is never
	 * checked.
	 */
	public boolean checkInput() {
		if (TextUtils.isEmpty(editApplyName.getText().toString())) {
			Toast.makeText(this, "请输入申请人姓名", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(editApplyHouAddr.getText().toString())) {
			Toast.makeText(this, "请输入房产证地址", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(editApplyHouArea.getText().toString())) {
			Toast.makeText(this, "请输入产证面积", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 提交申请
	 */
	public void submitApply() {
		// au_id comes from stored user data, while hou_id comes from the parsed extra.
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("hou_id", userSectHou.getHou_id());
		map.put("apply_name", editApplyName.getText().toString());
		map.put("house_addr", editApplyHouAddr.getText().toString());
		map.put("hou_area", editApplyHouArea.getText().toString());
		// No request code is given here; the handler never reads msg.what.
		TaskExecutor.Execute(new NetWorkPost(this, "/v5/apply/sendApplyInfoSDO.do", handler).setHttpPath("http://www.housepay.example/wyweb/appyzbx").setMapOfData(map));

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies parsed as the old version are dropped without any message to the user.
			ConvertDataUtil.ConvertJson(msg.obj.toString(), new ConvertDataUtil.OnConvertJsonListener() {
				@Override
				public void onOldVersionJson(String json) {

				}

				@Override
				public void onNewVersionJson(Response response, String json) {
					if (response.getFlag().equals("1")) {
						// The confirmation view reads the form fields when the reply arrives, so
						// it shows the values as they are at that moment.
						View view = getLayoutInflater().inflate(R.layout.activity_pay_apply_suc, null);
						((TextView) view.findViewById(R.id.tv_st_fst_name)).setText(userSectHou.getSt_name_frst());
						((TextView) view.findViewById(R.id.tv_csp_name)).setText(userSectHou.getCsp_name());
						((TextView) view.findViewById(R.id.tv_hou_addr)).setText(userSectHou.getHou_addr());
						((TextView) view.findViewById(R.id.tv_apply_name)).setText(editApplyName.getText().toString());
						((TextView) view.findViewById(R.id.tv_house_addr)).setText(editApplyHouAddr.getText().toString());
						((TextView) view.findViewById(R.id.tv_hou_area)).setText(editApplyHouArea.getText().toString());
						// Clearing the scroll content also removes the form and its submit button,
						// so the same screen cannot submit again.
						layoutScrollContent.removeAllViews();
						layoutScrollContent.addView(view);
					} else {
						showError(response.getMessage());
					}
				}
			});

		}
	};

}
