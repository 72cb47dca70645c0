/*
 * Shows the fee payment web page for one household. The household id comes from the intent or from
 * the stored user, and is posted to a lookup service on a background thread while a progress
 * dialog shows. mHandler then parses the reply on the main thread, takes the household number from
 * the first returned record and loads the payment page with it in the WebView. The back key steps
 * back through the web history before it closes the screen.
 */
package com.meltavel.activity.pay;

import android.app.Activity;
import android.app.Dialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meltavel.activity.R;
import com.meltavel.common.thread.NetWorkCallBack;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.PayActivity_Request_Hou_num;
import com.meltavel.data.Response;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.NetworkUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends Activity implements View.OnClickListener{

	//进度条声明
	private Dialog dialog;
	//返回按钮
	LinearLayout back;
	//webview控件声明
	protected WebView mWebView;
	
	//接收扫码跳转数据
	private int default_num=0;
	//房户id
	private String hou_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_web_view);

		//获取跳转数据（扫码传scancode，绑定房屋后缴费传default_num）
		default_num=getIntent().getIntExtra("scancode", getIntent().getIntExtra("default_num", 0));
		hou_id=getIntent().getStringExtra("hou_id");
		
		// initView must run first, because initSet uses back and mWebView through loadNumber.
		initView();
		initSet();
	}
	
	protected void initView() {
		mWebView = (WebView) this.findViewById(R.id.wv_web);
		back = (LinearLayout) findViewById(R.id.lLayout_back);
	}
	
	protected void initSet() {
		back.setOnClickListener(this);
		loadNumber();
	}
	
	/**
	 * Builds the page URL from the household number and the stored au_name value, sent as
	 * phonenum, then sets up the WebView and loads it.
	 */
	private void load(String numberId) {
		Log.i("======>>numberId", numberId);
		
		// 加载的网址
		String url = "https://www.pay-service.example/wyqs/wyjf?hzapid="+numberId+"&phonenum="+SharedUtil.getUser(this, "au_name");
		// 支持网页中的js
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 设置不用系统浏览器打开,直接显示在当前Webview
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed inside the page loads in this same WebView; returning true
				// tells WebView the load was handled here.
				view.loadUrl(url);
				return true;
			}
            //处理 https 证书错误：不信任无效证书，取消加载
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				handler.cancel();
			}
		});
		// 加载网址
		mWebView.loadUrl(url);

	}
	
	/**
	 * 获取房户编号
	 */
	
	private void loadNumber(){
	    // The dialog is created once and reused, so a repeated call only shows it again.
	    if (dialog == null) {
	    	dialog = ProgressDialog.show(this);
	    }
	    if (!dialog.isShowing()) {
	    	dialog.show();
	    }	
		Map<String, String> map = new HashMap<String, String>();
		// 0 means no extra arrived, so the logged-in user's stored household is used.
		if (default_num==0) {
			map.put("hou_id", SharedUtil.getUser(this, "hou_id"));
		}else {
			map.put("hou_id", hou_id);

		}
		// The request runs off the main thread; its result comes back only through mHandler.
		TaskExecutor.Execute(new PayUnpaidTask(map));
	}
	
	/**
	 * 获取未缴费json任务类
	 */
	private class PayUnpaidTask implements Runnable {

		private Map<String, String> mMap;
		
		private PayUnpaidTask(Map<String, String> map) {
			mMap = map;
		}

		@Override
		public void run() {

			try {
				HttpUtils http = NetworkUtil.getInstence(getApplicationContext());// 获取访问请求函数

				RequestParams params = new RequestParams("GBK");
				NetworkUtil.put(params, mMap);

				// The callback is tagged with what 1, the only value handleDiffMessage turns into
				// a page load.
				http.send(HttpRequest.HttpMethod.POST, "https://www.pay-service.example/wyweb/wyfeemp/wyfeemp/commumication/billmsg/getHounumByIdSDO.do", // new请求的url路径
						params, new NetWorkCallBack(mHandler).setWhat(1));

			} catch (Exception e) {
				// On failure the error text is sent with what 2. It still passes through the JSON
				// checks, but handleDiffMessage does nothing for 2.
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.obj = ErrorUtil.getMessage(e);
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Handler核实更新json主线程
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message must carry a non-null obj, or this throws.
			String json = msg.obj.toString();
			// The dialog is dismissed before any branch can return, so it never stays on screen.
			if (dialog!=null&&dialog.isShowing()) {
				CloseUtil.dismiss(dialog);
			}
			if(ErrorUtil.isNetWorkErrorJson(json)){	//如果网络有异常
				return;
			}else{
				Response response;
				try {
					response = ObjectUtil.JsonToObject(json, Response.class);
				} catch (Exception e) {
					ErrorUtil.showErrorFinish(PayActivity.this, "网络异常");
					e.printStackTrace();
					return;
				}
				// Flag "1" marks success; any other flag goes to showErrorFinish.
				if(StringUtil.equals(1 + "", response.getFlag())){
					Object[] obj = ObjectUtil.JsonToObj(response.getMessage(), PayActivity_Request_Hou_num.class);
					// Only the first record's hou_num is kept and the rest are skipped. If the
					// array is empty, hou_num stays "" and load still runs with it.
					boolean isFirst=true;
					String hou_num="";
					for (Object object : obj) {
						if (isFirst) {
							PayActivity_Request_Hou_num hou_num_all=(PayActivity_Request_Hou_num)object;
							hou_num=hou_num_all.getHou_num();
							isFirst=false;
						}
					}
					handleDiffMessage(msg.what, hou_num);
				}else{
					ErrorUtil.showErrorFinish(PayActivity.this, "网络异常");
				}
			}
		};

		/**
		 * 本页面处理不同widget爱加载不同信息
		 * 
		 * @param what
		 * @param json
		 */
		public void handleDiffMessage(int what, String json) {
			switch (what) {
			case 1:
				load(json);
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lLayout_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // The WebView is paused and resumed along with the activity.
	    mWebView.onResume();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    mWebView.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Back first walks the page history and only closes the screen when there is none.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
