/*
 * Shows one order's details and lets the user cancel or delete it. initSet reads the order id from
 * the launching intent, and loadView posts it with the session id to the detail service. A
 * successful reply is parsed with Gson, wires the header "contact" action and is drawn by
 * loadData, which also stores the order and its status code in fields. onClick uses that stored
 * status to choose between a cancel request (updateItemStatus) and a delete request
 * (deleteItemStatus). Both go to the same operation service and differ only in opt_type.
 */
package com.meltavel.activity.feature.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meltavel.activity.R;
import com.meltavel.activity.feature.model.Order_detail;
import com.meltavel.activity.feature.model.Order_detail.OrderDetail;
import com.meltavel.activity.feature.util.HttpUtil;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class FeatureOrderDetailActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv_order_no, tv_user_info, tv_user_lbs, tv_order_name,
			tv_order_prise, tv_good_time, tv_service_time, tv_good_mark;
	private Button btn_submit;
	private ImageView img_order;
	private Dialog dialog;
	/**
	 * od_status starts as the empty string, so onClick matches no branch until loadData has stored
	 * a real status. od_id comes from the "od_id" intent extra.
	 */
	private String od_status = "", od_id;
	/**
	 * Set only by loadData. updateItemStatus and deleteItemStatus read its receipt_id and status,
	 * so they depend on a load having succeeded first.
	 */
	private OrderDetail orderDetail;
	private boolean finish_to_home = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(
				R.layout.activity_feature_order_detail, null);
		mLinearLayout.addView(view);

		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_user_info = (TextView) findViewById(R.id.tv_user_info);
		tv_user_lbs = (TextView) findViewById(R.id.tv_user_lbs);
		tv_order_name = (TextView) findViewById(R.id.tv_order_name);
		img_order = (ImageView) findViewById(R.id.img_order);
		tv_service_time = (TextView) findViewById(R.id.tv_service_time);
		tv_order_prise = (TextView) findViewById(R.id.tv_order_prise);
		tv_good_time = (TextView) findViewById(R.id.tv_good_time);
		tv_good_mark = (TextView) findViewById(R.id.tv_good_mark);
		btn_submit = (Button) findViewById(R.id.btn_submit);

	}

	@Override
	protected void initSet() {
		super.initSet();
		// Relies on initView having run first, because the listener is attached to btn_submit,
		// which initView looks up.
		od_id = getIntent().getStringExtra("od_id");
		finish_to_home = getIntent().getBooleanExtra("finish_to_home", false);
		setTitleMessage("订单详情");
		mHeaderFragment.setHeadBackColor(0xfff6f6f6);
		mHeaderFragment.getTitleHeader().setTextColor(0xff333333);
		mHeaderFragment.getViewBack().setImageResource(R.drawable.feature_back);
		btn_submit.setOnClickListener(this);

		TextView actionView = mHeaderFragment.getActionView();
		actionView.setText("联系客服");
		actionView.setTextColor(0xff00a9fe);// 小字体蓝色
		actionView.setTextSize(11);
		Drawable drawableLeft = getResources().getDrawable(
				R.drawable.ic_feature_vote_phone); // 图片比例，宽高必须和目标图片的宽高一致。
		// setCompoundDrawables draws nothing without bounds, so the icon is sized to its own
		// minimum width and height.
		drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
				drawableLeft.getMinimumHeight());
		actionView.setPadding(0, 15, 0, 15);
		// The phone icon goes in the top slot, above the text.
		actionView.setCompoundDrawables(null, drawableLeft, null, null);
		// Starts the detail request. Everything that depends on the order waits for its callback.
		loadView();
	}

	@Override
	public void onClick(View v) {
		// Status "03" or "04" offers deletion and "01" offers cancellation. Any other code,
		// including the empty string before loading and "02", makes the click do nothing. So the
		// requests below only run once orderDetail is set.
		if (od_status.equals("03") || od_status.equals("04")) {
			CustomDialog.showBuilderTwo(FeatureOrderDetailActivity.this, "提示",
					"是否删除该订单？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							deleteItemStatus();
							arg0.dismiss();

						}
					});

		} else if (od_status.equals("01")) {
			CustomDialog.showBuilderTwo(FeatureOrderDetailActivity.this, "提示",
					"是否取消该订单？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							updateItemStatus();
							arg0.dismiss();

						}
					});
		}
	}

	/**
	 * Posts a cancel request with opt_type "3". The request carries the order id, its receipt id,
	 * the session id and the status as loaded.
	 */
	private void updateItemStatus() {
		Map<String, String> message = new HashMap<String, String>();
		message.put("od_id", od_id);
		message.put("receipt_id", orderDetail.getReceipt_id());
		message.put("accessid", SharedUtil.getUser(this).getSession_id());
		message.put("od_status", orderDetail.getOd_status());
		message.put("opt_type", "3");
		// The service expects the fields nested under a "message" key, serialised to JSON and sent
		// as the single form field requ_message.
		Map<String, Map> requ = new HashMap<String, Map>();
		requ.put("message", message);
		RequestParams param = new RequestParams();
		param.put("requ_message", new Gson().toJson(requ));
		dialog = ProgressDialog.show(this);
		HttpUtil.getHttpClient().post(
				"https://www.housing-service.example/wyweb/featureshop/webeshop/api/orderOprateSDO.do",
				param, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						CloseUtil.dismiss(dialog);
						try {
							// The reply body is decoded as GBK before being parsed as JSON.
							String json = new String(responseBody, "GBK");
							Log.e("-->", json);
							JSONObject jobj = new JSONObject(json);
							JSONObject head = jobj.getJSONObject("head");
							// On flag "1" the status is changed to "04" locally and redrawn,
							// without refetching. The button then reads as delete, and the next
							// click offers deletion.
							if (head.getString("flag").equals("1")) {
								orderDetail.setOd_status("04");
								loadData(orderDetail);
							} else {
								showError(head.getString("err_message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CloseUtil.dismiss(dialog);
						showError("网络连接异常");

					}
				});
	}

	/**
	 * Same request shape as updateItemStatus, but with opt_type "4". On success the screen closes
	 * instead of redrawing.
	 */
	private void deleteItemStatus() {
		Map<String, String> message = new HashMap<String, String>();
		message.put("od_id", od_id);
		message.put("receipt_id", orderDetail.getReceipt_id());
		message.put("accessid", SharedUtil.getUser(this).getSession_id());
		message.put("od_status", orderDetail.getOd_status());
		message.put("opt_type", "4");
		Map<String, Map> requ = new HashMap<String, Map>();
		requ.put("message", message);
		RequestParams param = new RequestParams();
		param.put("requ_message", new Gson().toJson(requ));
		dialog = ProgressDialog.show(this);
		HttpUtil.getHttpClient().post(
				"https://www.housing-service.example/wyweb/featureshop/webeshop/api/orderOprateSDO.do",
				param, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						CloseUtil.dismiss(dialog);
						try {
							String json = new String(responseBody, "GBK");
							Log.e("-->", json);
							JSONObject jobj = new JSONObject(json);
							JSONObject head = jobj.getJSONObject("head");
							if (head.getString("flag").equals("1")) {
								FeatureOrderDetailActivity.this.finish();
							} else {
								showError(head.getString("err_message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CloseUtil.dismiss(dialog);
						// Unlike the cancel path, a network failure here goes to showErrorFinish
						// rather than showError.
						showErrorFinish("网络连接异常");

					}
				});
	}

	/**
	 * Fetches the order using only od_id and the session id. The progress dialog is stored in the
	 * shared dialog field, which each callback dismisses before doing anything else.
	 */
	private void loadView() {
		Map<String, String> message = new HashMap<String, String>();
		message.put("od_id", od_id);
		message.put("accessid", SharedUtil.getUser(this).getSession_id());
		Map<String, Map> requ = new HashMap<String, Map>();
		requ.put("message", message);
		RequestParams param = new RequestParams();
		param.put("requ_message", new Gson().toJson(requ));
		dialog = ProgressDialog.show(this);
		HttpUtil.getHttpClient().post(
				"https://www.housing-service.example/wyweb/featureshop/webeshop/api/weborderdetailSDO.do",
				param, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						CloseUtil.dismiss(dialog);
						try {
							String json = new String(responseBody, "GBK");
							Log.e("-->", json);
							final Order_detail order_detail = new Gson()
									.fromJson(json, Order_detail.class);
							// The header action is wired only on flag "1". It reads the first
							// product's receive_tel each time it is tapped.
							if (order_detail.getHead().getFlag().equals("1")) {
								mHeaderFragment
										.getActionView()
										.setOnClickListener(
												new OnClickListener() {
													@Override
													public void onClick(
															View v) {

														// Uses the first product's receive_tel; an empty
														// prolist is treated as having no phone.
														if (ObjectUtil.isEmpty(order_detail
																.getMessage().getProlist())
																|| TextUtils
																.isEmpty(order_detail
																		.getMessage()
																		.getProlist()
																		.get(0)
																		.getReceive_tel())) {
															Toast.makeText(
																	FeatureOrderDetailActivity.this,
																	"该服务暂无服务电话",
																	Toast.LENGTH_SHORT)
																	.show();
														} else {
															CustomDialog
																	.showBuilderTwo(
																			FeatureOrderDetailActivity.this,
																			"提示",
																			"是否拨打"
																					+ order_detail
																							.getMessage()
																							.getProlist()
																							.get(0)
																							.getReceive_tel()
																					+ "?",
																			"确定",
																			new DialogInterface.OnClickListener() {
																				@Override
																				public void onClick(
																						DialogInterface arg0,
																						int arg1) {
																					// ACTION_CALL dials the number directly once
																					// confirmed, rather than opening the dialer.
																					Intent intent_call = new Intent(
																							Intent.ACTION_CALL);
																					intent_call
																							.setData(Uri
																									.parse("tel:"
																											+ order_detail
																													.getMessage()
																													.getProlist()
																													.get(0)
																													.getReceive_tel()));
																					startActivity(intent_call);
																					arg0.dismiss();

																				}
																			});
														}
													}
												});

								// Only the message part of the reply is passed on. Its head was
								// used just for the flag check.
								loadData(order_detail.getMessage());
							} else {
								showError(order_detail.getHead()
										.getErr_message());
							}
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
	 * Records the order and its status for onClick, then sets the button from the status code.
	 * Codes outside "01" to "04" leave the button as it is.
	 */
	private void loadData(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;

		od_status = orderDetail.getOd_status();
		if (orderDetail.getOd_status().equals("01")) {
			btn_submit.setText("取消");
		} else if (orderDetail.getOd_status().equals("02")) {
			// INVISIBLE hides the button but keeps its space in the layout.
			btn_submit.setVisibility(View.INVISIBLE);
		} else if (orderDetail.getOd_status().equals("03")
				|| orderDetail.getOd_status().equals("04")) {
			btn_submit.setText("删除订单");
		}

		// Every detail line comes from the first product. With an empty product list, nothing but
		// the button is updated.
		if (!ObjectUtil.isEmpty(orderDetail.getProlist())) {
			ImageLoading.ImageLoader(
					"https://www.housing-service.example/wyweb/featureshop/uploaded/"
							+ orderDetail.getProlist().get(0).getFile_path(),
					img_order);
			tv_order_name.setText(orderDetail.getProlist().get(0)
					.getPro_name());
			tv_service_time
					.setText("预约上门时间：" + orderDetail.getService_time());
			tv_order_prise.setText("总价：￥"
			        +orderDetail.getProlist().get(0).getPro_total());
			// od_date and od_time are joined into one string for FormatTime. A "yyyyMMdd" value
			// followed by "HHmmss" forms the 14-digit stamp it parses.
			tv_good_time.setText("下单时间："
					+ FormatTime(orderDetail.getOd_date()
							+ orderDetail.getOd_time()));
			// The remark is shown only when it is not "", not the literal text "null", and not
			// null. Otherwise the view keeps its layout visibility.
			if (!StringUtil.equals("", orderDetail.getProlist().get(0)
					.getRemark())
					&& !StringUtil.equals("null", orderDetail.getProlist()
							.get(0).getRemark())
					&& orderDetail.getProlist().get(0).getRemark() != null) {
				tv_good_mark.setVisibility(View.VISIBLE);
				tv_good_mark.setText("备注："
						+ orderDetail.getProlist().get(0).getRemark());
			}
			tv_order_no.setText("订单号：" + orderDetail.getOd_no());
			// Only 11-character numbers are masked. The first three characters and the last four,
			// from substring(7), surround "****", so "12345678901" becomes "123****8901". Other
			// lengths are shown in full.
			if (orderDetail.getProlist().get(0).getPhone().length() == 11) {
				String s2 = orderDetail.getProlist().get(0).getPhone()
						.substring(7);
				String s1 = orderDetail.getProlist().get(0).getPhone()
						.substring(0, 3);
				tv_user_info.setText("联系人："
						+ orderDetail.getProlist().get(0).getReceipt_name()
						+ " " + s1 + "****" + s2);
			} else {
				tv_user_info.setText("联系人："
						+ orderDetail.getProlist().get(0).getReceipt_name()
						+ " " + orderDetail.getProlist().get(0).getPhone());
			}
			// Province, city, region and street address are joined with no separators.
			tv_user_lbs.setText("服务地址："
					+ orderDetail.getProlist().get(0).getProvince_name()
					+ orderDetail.getProlist().get(0).getCity_name()
					+ orderDetail.getProlist().get(0).getRegion_name()
					+ orderDetail.getProlist().get(0).getReceipt_addr());
		}

	}

	/**
	 * Parses a 14-character "yyyyMMddHHmmss" stamp and reformats it as "yyyy-MM-dd HH:mm",
	 * dropping the seconds.
	 */
	@SuppressLint("SimpleDateFormat")
	public String FormatTime(String str) {
		SimpleDateFormat sbf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String dateTime = "";
		try {
			// If parsing fails, the method returns the empty string, so the label shows only its
			// prefix.
			date = sbf.parse(str);
			SimpleDateFormat sdf = new SimpleDateFormat(
					("yyyy-MM-dd HH:mm"));
			dateTime = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTime;
	}
}
