/*
 * Shows one service item's details and lets the user book it or call its provider. initSet reads
 * the item id from the intent, sets up the header, buttons and WebView, then calls loadView(null).
 * The response is decoded as GBK and parsed into Pro_detail; on flag "1", the title is set and
 * setData fills the image header, web description, price, provider, address and phone. A network
 * failure goes to showErrorFinish. In onClick, booking sends visitors to login and others to
 * FeatureOrderActivity, and the phone row asks for confirmation before placing a call.
 */
package com.meltavel.activity.feature;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meltavel.activity.R;
import com.meltavel.activity.feature.model.Pro_detail;
import com.meltavel.activity.feature.model.Pro_detail.ProdetailInfo;
import com.meltavel.activity.feature.util.HttpUtil;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.data.Feature;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FeatureListDetialActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Image header fragment, found by id in initView. setData feeds it the picture list.
	 */
	private FeatureHeadFragment mFragmentHeader;

	private ListView lv_spec;
	private WebView webView;
	private TextView tv_prise;
	private TextView tv_prise_danwei;
	private TextView tv_org_name;
	private Button btn_yuyue;
	private String proid;
	private TextView tv_phone;
	private TextView tv_addr;
	private RelativeLayout rl_phone;
	private View contentView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		contentView = getLayoutInflater().inflate(
				R.layout.activity_feature_list_detail, null);
		mLinearLayout.addView(contentView);
		mFragmentHeader = (FeatureHeadFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_image);
		tv_prise=(TextView) contentView.findViewById(R.id.tv_prise);
		tv_prise_danwei=(TextView) contentView.findViewById(R.id.tv_prise_danwei);
		tv_org_name=(TextView) contentView.findViewById(R.id.tv_org_name);
		btn_yuyue=(Button) contentView.findViewById(R.id.btn_yuyue);
		lv_spec=(ListView) contentView.findViewById(R.id.lv_spec);
		webView=(WebView) contentView.findViewById(R.id.webView);
		tv_phone=(TextView) contentView.findViewById(R.id.tv_order_phone);
		tv_addr=(TextView) contentView.findViewById(R.id.tv_order_addr);
		rl_phone=(RelativeLayout) contentView.findViewById(R.id.layout_order_phone);
	}

	@Override
	protected void initSet() {
		super.initSet();

		// Item id passed by the list screen. It is used in the detail request and again in the
		// booking intent.
		proid=this.getIntent().getStringExtra("proid");
		mHeaderFragment.setHeadBackColor(0xFFF6F6F6);
		mHeaderFragment.getTitleHeader().setTextColor(0xFF333333);
		mHeaderFragment.getViewBack().setImageResource(
				R.drawable.feature_back);
		
		btn_yuyue.setOnClickListener(this);
		
		rl_phone.setOnClickListener(this);
		

		// Each link loads inside this same WebView. Returning true tells WebView the navigation
		// has already been handled.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
				// refuse pages whose certificate cannot be verified
				handler.cancel();
			}
		});
		loadView(null);
	}
	
	/**
	 * A null rp gets the default detail request built here. A non-null rp is sent exactly as
	 * given.
	 */
	private void loadView(RequestParams rp){
		if (rp==null) {
			rp=new RequestParams();
		Map<String, String> map=new HashMap<String, String>();
		map.put("proid", proid);
		map.put("userid", SharedUtil.getUser(this).getAu_id());
		map.put("accessid", SharedUtil.getUser(this).getSession_id());
		// oper_type is fixed at "1" for this detail query.
		map.put("oper_type", "1");

		Map mps=new HashMap<String, Map>();
		mps.put("message",map);
		rp.put("requ_message", new Gson().toJson(mps));
		}
		// Shown before the post so that both callbacks can dismiss it.
		dialog=ProgressDialog.show(this);
		HttpUtil.getHttpClient().post("https://www.property-service.example/wyweb/featureshop/webeshop/api/producationSDO.do", rp, responseHandler);
	}
	private Dialog dialog;
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			CloseUtil.dismiss(dialog);
			try {
				String json=new String(responseBody,"GBK");
				Log.e("-->", json);
				Pro_detail pro_detail=new Gson().fromJson(json, Pro_detail.class);
				// Only flag "1" fills the screen. Other flags, and any parse exception, leave the
				// views empty.
				if (pro_detail.getHead().getFlag().equals("1")) {
					setTitleMessage(pro_detail.getMessage().getPro_name());
					setData(pro_detail.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			CloseUtil.dismiss(dialog);
			// On network failure, shows this message through the base class's showErrorFinish.
			showErrorFinish("网络连接异常");
		}
	};

	private void setData(ProdetailInfo prodetailInfo2) {
		// Images load only when piclist is non-empty. The description, price, provider, address
		// and phone below are set in every case.
		if (!ObjectUtil.isEmpty(prodetailInfo2.getPiclist())) {
			List<Object> imgs=new ArrayList<Object>();
			// One Feature per picture, each holding the full upload URL. For example, two pictures
			// give a two-item list for the header.
			int length=prodetailInfo2.getPiclist().size();
			for(int i=0;i<length;i++){
				Feature feature=new Feature();
				feature.setFeature_img("https://www.property-service.example/wyweb/featureshop/uploaded/"+prodetailInfo2.getPiclist().get(i).getFile_path());
				imgs.add(feature);
			}
			mFragmentHeader.setDataValue(imgs);
		}
		// detailurl is treated as a path relative to the site base and loaded in the WebView.
		webView.loadUrl("https://www.property-service.example/wyweb/"+prodetailInfo2.getDetailurl());
		tv_prise.setText(prodetailInfo2.getPro_price());
		tv_org_name.setText("本服务由"+prodetailInfo2.getOrg_name()+"提供");
		// A start price of "1" gives a unit label like "起/次"; otherwise it gives "/次".
		if (prodetailInfo2.getIs_start_price().equals("1")) {
			tv_prise_danwei.setText("起/"+prodetailInfo2.getUnit());
		} else {
			tv_prise_danwei.setText("/"+prodetailInfo2.getUnit());
		}
		tv_addr.setText(prodetailInfo2.getOrg_addr());
		tv_phone.setText(prodetailInfo2.getService_tel());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yuyue:
			// isVisitor comes from BaseActivity. Visitors are sent to login and do not reach the
			// order screen.
			if (isVisitor()) {
				Intent intent=new Intent(this,LoginActivity.class);
				startActivity(intent);
				return;
			}else{
				Intent intent=new Intent(this,FeatureOrderActivity.class);
				intent.putExtra("proid", proid);
				startActivity(intent);
			}
			break;
			
		case R.id.layout_order_phone:
			// Compares the phone text that setData filled in against the empty string. A match
			// shows a toast instead of the confirm dialog.
			if ("".equals(tv_phone.getText())) {
				Toast.makeText(this, "暂无服务商电话", Toast.LENGTH_SHORT).show();
			}else{
			CustomDialog.showBuilderTwo(this, "提示", "是否拨打"+tv_phone.getText()+"?", "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL dials directly. The tel: URI is built from the phone text
					// currently shown.
					Intent intent_call = new Intent(Intent.ACTION_CALL);
					intent_call.setData(Uri.parse("tel:"+tv_phone.getText()));
					startActivity(intent_call);
					dialog.dismiss();
				}
			});
			}
			break;

		default:
			break;
		}
	}
}
