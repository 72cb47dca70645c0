/*
 * Adds a delivery address, or edits one when the caller passes an existing ReciveAdd under the
 * "addr" extra. initSet decides the mode and fills the form. The region row opens
 * CitySelectActivity, and onActivityResult stores the picked region in mAddress. Save runs
 * checkInput and then saveAddr, which posts the form and queues the GBK-decoded response to
 * mHandler. On success, mHandler returns result code 1002 with the receipt id, the combined
 * address text and, when editing, the updated ReciveAdd and its list position, then finishes.
 */
package com.meltavel.activity.feature;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meltavel.activity.R;
import com.meltavel.activity.feature.model.ReciveAdd;
import com.meltavel.activity.feature.util.HttpUtil;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.data.requ_model.ResponseHead;
import com.meltavel.data.requ_model.ResponseModel;
import com.meltavel.function.cityselector.AddressQ;
import com.meltavel.function.cityselector.CitySelectActivity;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加地址
 */
public class LocDetailActivity extends BaseActivity implements View.OnClickListener {
	public static final int TYPE_ADD = 1;
	public static final int TYPE_EDIT = 2;
	@ViewInject(R.id.cb_add_address_default)
	private CheckBox cbAddressIsDefault;
	@ViewInject(R.id.btn_add_address_save)
	private Button btnSave;
	@ViewInject(R.id.ll_loc_chose_addr)
	private LinearLayout choseAddr;
	@ViewInject(R.id.tv_recive_city_addr)
	private TextView cityAddr;
	@ViewInject(R.id.et_add_address_code)
	private EditText etAddresscode;
	@ViewInject(R.id.et_add_address_detail)
	private EditText etAddressDetail;
	@ViewInject(R.id.et_add_address_phone)
	private EditText etPhone;
	@ViewInject(R.id.et_add_address_username)
	private EditText etUsername;
	private Dialog dialog;
	/**
	 * Null means add mode; non-null is the address being edited and decides the button label, the
	 * title, oper_type and the fallback region ids.
	 */
	private ReciveAdd reciveAdd;
	/**
	 * Region picked in CitySelectActivity. It stays null until a pick succeeds, and saveAddr then
	 * takes region ids from reciveAdd.
	 */
	private AddressQ mAddress;
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			try {
				// The head is itself a JSON string inside the response model, so it is parsed in a
				// second step.
				if (!isNetWorkErrorJson(json)) {
					ResponseModel model = ObjectUtil.JsonToObject(json, ResponseModel.class);
					ResponseHead head = ObjectUtil.JsonToObject(model.getHead(), ResponseHead.class);
					if (StringUtil.equals("1", head.getFlag())) {
						// The returned "addr" is the displayed region text plus the detail text,
						// for example "ProvinceCityRegion" + "Room 5".
						String addr = cityAddr.getText() + etAddressDetail.getText().toString();
						// A new address takes its id from the "receipt_id" in the response
						// message. When there is no message, the id of the address being edited is
						// used.
						String receipt_id = model.getMessage() == null ? reciveAdd.getReceipt_id() : new JSONObject(model.getMessage()).getString("receipt_id");
						Intent intent = new Intent();
						intent.putExtra("receipt_id", receipt_id);
						intent.putExtra("addr", addr);
						// Only in edit mode is the edited object rebuilt from the form and
						// returned with the caller's list position, which defaults to -1 if none
						// was passed.
						if(reciveAdd!=null){
							if(cbAddressIsDefault.isChecked()){
								reciveAdd.setIs_flag("1");
							}else{
								reciveAdd.setIs_flag("0");
							}
							reciveAdd.setPhone(etPhone.getText().toString().trim());
							reciveAdd.setPost_code(etAddresscode.getText().toString().trim());
							reciveAdd.setReceipt_addr(etAddressDetail.getText().toString().trim());
							reciveAdd.setReceipt_name(etUsername.getText().toString().trim());
							reciveAdd.setAddressQ(mAddress);
							intent.putExtra("recive_addr", reciveAdd);
							intent.putExtra("position", getIntent().getIntExtra("position", -1));
						}
						setResult(1002, intent);
						LocDetailActivity.this.finish();
					} else {
						showError(head.getErr_message());
					}
				} else {
					showError("网络连接异常");
				}
			} catch(JSONException e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_user_location_detail, null);
		mLinearLayout.addView(view);
		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("新增地址");
		// A ReciveAdd passed under the "addr" extra switches the screen into edit mode.
		reciveAdd = (ReciveAdd) getIntent().getSerializableExtra("addr");
		if (reciveAdd != null) {
			btnSave.setText("编辑并保存");
			setTitleMessage("编辑地址");
			setData(reciveAdd);
		}
		mHeaderFragment.setHeadBackColor(0xFFF6F6F6);
		mHeaderFragment.getTitleHeader().setTextColor(0xFF333333);
		mHeaderFragment.getViewBack().setImageResource(R.drawable.feature_back);
	}

	private void setData(ReciveAdd reciveAdd) {
		cityAddr.setText(reciveAdd.getProvince_name() + reciveAdd.getCity_name() + reciveAdd.getRegion_name());
		etUsername.setText(reciveAdd.getReceipt_name());
		etPhone.setText(reciveAdd.getPhone());
		etAddressDetail.setText(reciveAdd.getReceipt_addr());
		etAddresscode.setText(reciveAdd.getPost_code());
		// The default checkbox is checked only when is_flag is "1".
		cbAddressIsDefault.setChecked(reciveAdd.getIs_flag().equals("1"));
	}

	@Override
	@OnClick({ R.id.ll_loc_chose_addr, R.id.btn_add_address_save })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_loc_chose_addr:
			Intent intent = new Intent(this, CitySelectActivity.class);
			// The picker is started with request code 0, which onActivityResult matches.
			intent.putExtra("city", new AddressQ());
			this.startActivityForResult(intent, 0);
			break;
		case R.id.btn_add_address_save:
			if (checkInput()) {
				saveAddr();
			}
			break;
		}
	}

	private void saveAddr() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("accessid", SharedUtil.getUser(LocDetailActivity.this).getSession_id());
		map.put("userid", SharedUtil.getUser(LocDetailActivity.this).getAu_id());
		// The region ids come from a region picked in CitySelectActivity, else (editing) from the
		// original address.
		map.put("city_id", mAddress == null ? reciveAdd.getCity_id() : mAddress.getCity_id());
		if (cbAddressIsDefault.isChecked()) {
			map.put("is_flag", "1");
		} else {
			map.put("is_flag", "0");
		}
		// oper_type is "1" for a new address and "2" for an edit. A new address sends an empty
		// receipt_id.
		map.put("oper_type", reciveAdd == null ? "1" : "2");
		map.put("phone", etPhone.getText().toString().trim());
		map.put("post_code", etAddresscode.getText().toString().trim());
		map.put("province_id", mAddress == null ? reciveAdd.getProvince_id() : mAddress.getProvice_id());
		map.put("receipt_addr", etAddressDetail.getText().toString().trim());
		map.put("receipt_id", reciveAdd == null ? "" : reciveAdd.getReceipt_id());
		map.put("receipt_name", etUsername.getText().toString().trim());
		map.put("region_id", mAddress == null ? reciveAdd.getRegion_id() : mAddress.getRegion_id());
		map.put("remark", "");
		// Same envelope as other requests: the fields are nested under "message" and sent as the
		// form field "requ_message".
		Map<String, Map> maps = new HashMap<String, Map>();
		maps.put("message", map);
		RequestParams params = new RequestParams();
		String json = new Gson().toJson(maps);
		params.put("requ_message", json);
		dialog = ProgressDialog.show(this);
		HttpUtil.getHttpClient().post("https://www.estate-hotline.example/wyweb/featureshop/webeshop/api/addreceiptokSDO.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				CloseUtil.dismiss(dialog);
				try {
					String json = new String(responseBody, "GBK");
					Log.e("-->", json);
					// Unlike a direct handleMessage call, sendToTarget queues the JSON on
					// mHandler's thread, so the UI work and finish happen there.
					LocDetailActivity.this.mHandler.obtainMessage(1, json).sendToTarget();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				CloseUtil.dismiss(dialog);
				// A network failure closes this screen after showing the error, and no result is
				// set.
				showErrorFinish("网络连接异常");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only result code 8 from the picker carries a region. Anything else keeps the
			// previous selection.
			if (resultCode == 8) {
				mAddress = (AddressQ) data.getSerializableExtra("city");
				cityAddr.setText(mAddress.getProvice_name() + mAddress.getCity_name() + mAddress.getRegion_name());
			}
			break;
		}
	}

	/**
	 * Fields are checked in form order, and only the first problem is shown as a toast. The region
	 * must be a fresh pick with a province id in add mode, while editing only needs non-empty
	 * region text.
	 */
	public boolean checkInput() {
		if (TextUtils.isEmpty(etUsername.getText().toString().trim())) {
			Toast.makeText(this, "请输入收件人", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return false;
		} else if (reciveAdd == null && (mAddress == null || TextUtils.isEmpty(mAddress.getProvice_id()))) {
			Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(cityAddr.getText().toString())) {
			Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(etAddressDetail.getText().toString().trim())) {
			Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(etAddresscode.getText().toString().trim())) {
			Toast.makeText(this, "请输入邮政编码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
