/*
 * Runs a store where the user spends points on coupons. It shows the user's points balance, a
 * paged list of coupons filtered by a type picked in a drop-down fragment, and the total points
 * needed for the checked rows. Each network call goes through TaskExecutor with a NetWorkPost
 * tagged with a code: 1 for the list, 2 for the types, 3 for the points and 4 for the exchange.
 * mHandler switches on that code on the main thread. Checking a row, tapping a row or changing a
 * quantity calls sum(), which refreshes the total and the submit button. A successful exchange
 * reloads everything through loadData().
 */
package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseListActivity;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.App_user;
import com.meltavel.data.Coupon_info;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;
import com.meltavel.view.layout.linear.AddSubtractEditText;
import com.meltavel.view.textview.CheckableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class CouponShoppingActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AddSubtractEditText.AddSubtractInterface
{
	@ViewInject(R.id.textview_coupon) private TextView mTextCoupon; //我的积分
	@ViewInject(R.id.textview_count) private TextView mTextCount; //合计所需积分
	@ViewInject(R.id.tv_emptyview) private TextView tv_emptyview; //TextView 空数据提示 
	@ViewInject(R.id.button_submit) private Button mButton; //确定按钮
	@ViewInject(R.id.textview_type) private TextView mTextType; //选择类型
	@ViewInject(R.id.imageview_end) private ImageView mImageView; //类型选择箭头
	@ViewInject(R.id.layout_select) private LinearLayout mLinearLayout; //类型选择框
	private CouponShoppingFragment mOptionFragment; //优惠券类型选择框
	private Coupon_info mCouponInfo; //选择优惠券
	private Animation mAnimationShow; //点击动画
	private Animation mAnimationHide; //点击动画
	private Dialog mDialog; //对话窗
	private int mCouponRetry; //用户积分重取次数
	
	/**
	 * Created as a field initializer, so it runs on the activity's main thread. msg.obj is the
	 * response JSON and msg.what is the code passed to NetWorkPost.
	 */
	@SuppressLint("HandlerLeak")	private Handler mHandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String json = (String)msg.obj;
			switch (msg.what)
			{
			case 1: //优惠券信息
				defaultListHandler(json, Coupon_info.class);
				// Only an exact "[]" body shows the empty hint. Any other body hides it, including
				// error text.
				if ("[]".equals(json)) {
					tv_emptyview.setVisibility(View.VISIBLE);
				} else {
					tv_emptyview.setVisibility(View.GONE);
				}
				break;
			case 2: //优惠券类型信息
				if (isErrorJson(json)) {
					int arg1 = msg.arg1;
					// arg1 is the attempt number that loadCouponType sent back through setArgOne.
					// Starting from 0, a failure at 0, 1 or 2 re-requests with 1, 2 or 3, and a
					// failure at 3 stops, so there are at most four requests.
					if (arg1 < 3) { //3次网络获取连接
						loadCouponType(++arg1);
					}
				} else {
					Object[] objs = ObjectUtil.JsonToObj(json, Coupon_info.class);
					mOptionFragment.setList(objs);
					// The fragment's height is the row count times the common row height, plus
					// 0.75 before the int cast truncates. For example, 3 rows of 40.5 give 121.5 +
					// 0.75 = 122.25, which becomes 122.
					mOptionFragment.setHeight((int)(getDimension(R.dimen.height_common) * objs.length + 0.75)); //设置高度
					// The type box becomes clickable only after the types have arrived, so onClick
					// never toggles an empty drop-down.
					mLinearLayout.setOnClickListener(CouponShoppingActivity.this);
				}
				break;
			case 3: //用户积分
				if (isErrorJson(json)) {
					// A failed points request is retried at most three times, as with the
					// type list.
					if (mCouponRetry < 3) {
						mCouponRetry++;
						loadCoupon(); //在重取一次
					}
				} else {
					Object[] objs = ObjectUtil.JsonToObj(json, App_user.class);
					// Only the first parsed user is read, and its points string is shown as it
					// came.
					App_user app_user = (App_user)objs[0];
					String coupon = app_user.getIntegration();
					setTextCoupon(coupon);
				}
				break;
			case 4: // 兑换
				if (!showErrorJson(json)) { // 兑换成功
					mChange = true;
					CustomDialog.showBuilderOne(CouponShoppingActivity.this, R.string.qinyouhuiquanyiduihuanchenggong);
					loadData(); // 重新加载
				}
				// The progress dialog is dismissed on success and on error alike.
				CloseUtil.dismiss(mDialog);
				break;
			default:
				try {
					// This branch handles any code other than 1 to 4. With no selection,
					// getSelectItemNull leads to an exception that is caught and logged. An empty
					// name leaves the label and the list unchanged.
					String text = ((Coupon_info)mOptionFragment.getSelectItemNull()).getName();
					if (!ObjectUtil.isEmpty(text)) {
						mTextType.setText(text);
						onRefreshBegin(mPtrFrameLayout);
					}
				} catch (Exception e) {
					Loge(e.toString());
				}
				break;
			}
		}
	};
	
	@Override protected int getViewLayout()
	{
		return R.layout.activity_center_coupon_shopping_list;
	}
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadData();
	}
	
	@Override protected void initView()
	{
		super.initView();
		// Fills every @ViewInject field, so it must run before any of them is used.
		ViewUtils.inject(this);
		mOptionFragment = new CouponShoppingFragment();
		// The fragment is handed this activity's handler.
		mOptionFragment.setValue(mHandler);
		getSupportFragmentManager().beginTransaction().add(R.id.layout_content, mOptionFragment).commit();
		// The two rotations flip the arrow around its own centre: 0 to 180 degrees and back.
		// onClick passes them to the fragment's toggle.
		mAnimationShow = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimationHide = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	}
	
	@Override protected void initSet()
	{
		super.initSet();
		setTitleMessage(R.string.jifenshangcheng);
		mListView.setDividerHeight(0);
		mListView.setBackgroundResource(android.R.color.white);
		mListView.setSelector(android.R.color.transparent);
		mListView.setOnItemClickListener(this);
		int padding = getDimensionInt(R.dimen.margin_screen);
		mListView.setPadding(padding, 0, padding, padding);
		// Both totals show zero until the first points response replaces the balance.
		setTextSum(0);
		setTextCoupon("0");
	}
	
	private void loadData()
	{
		// The retry counter is reset here, so each reload allows a fresh three retries for the
		// points request.
		mCouponRetry = 0;
		loadCoupon(); //用户积分
		loadCouponType(0); // 优惠卷分类
		mPtrFrameLayout.autoRefresh();
	}
	
	@Override public void doQueryData()
	{
		if (mOptionFragment != null) {
			// The selected type is read again on every page query, so a new pick takes effect on
			// the next refresh.
			mCouponInfo = (Coupon_info)mOptionFragment.getSelectItemNull();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("pageSize", "10");
		map.put("currentPage", String.valueOf(mDataModel.getDBPage()));
		// An empty ct_id is sent when nothing is selected or the selected type has no id.
		map.put("ct_id", mCouponInfo == null || mCouponInfo.getCt_id() == null ? "" : mCouponInfo.getCt_id());
		TaskExecutor.Execute(new NetWorkPost(this, "/coupon/getCouponListByTypeSDO.do", mHandler, 1).setMapOfData(map));
	}
	
	private void loadCouponType(int arg1)
	{
		TaskExecutor.Execute(new NetWorkPost(this, "/coupon/getCouponTypeSDO.do", mHandler, 2).setArgOne(arg1));
	}
	
	private void loadCoupon()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		TaskExecutor.Execute(new NetWorkPost(this, "/coupon/getIntegralByUserSDO.do", mHandler, 3).setMapOfData(map));
	}
	
	@Override protected ListAdapter<Object> createAdapter()
	{
		return new CouponShoppingAdapter();
	}
	
	/**
	 * For each checked row, sum() multiplies the points per coupon by the quantity. An empty or
	 * non-positive quantity counts as 1. For example, 50 points with quantity "3" gives 150, and
	 * with "0" gives 50.
	 */
	private void sum()
	{
		long count = 0;
		boolean enabled = false;
		List<Object> list = mDataModel.getDataList();
		if (list != null) {
			for (int i = 0; i < list.size(); ++i) {
				Coupon_info info = (Coupon_info)list.get(i);
				if (info.isChecked()) {
					enabled = true;
					// If the quantity or the points value doesn't parse, that row adds nothing but
					// still counts as checked, so the button stays enabled.
					try {
						int number = 1;
						if (!ObjectUtil.isEmpty(info.getNumber()) 
								&& Integer.valueOf(info.getNumber()) > 0) {
							number = Integer.valueOf(info.getNumber());
						}
						long itemCount = Long.valueOf(info.getIntegral()) * number;
						count += itemCount;
					} catch (Exception e) {
						Loge(e.toString());
					}
				}
			}
		}
		setTextSum(count);
		mButton.setEnabled(enabled);
	}
	
	private void setTextSum(long number)
	{
		SpannableString span = new SpannableString(getString(R.string.hejisuoxujifen) + getStringMaoHao() + number);
		// Red colouring starts at character 7, so the label plus separator is taken to fill the
		// first seven characters and the number after them shows in red.
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 7, span.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextCount.setText(span);
	}
	
	private void setTextCoupon(String coupon)
	{
		SpannableString span = new SpannableString(getString(R.string.wodejifen) + getStringMaoHao() +coupon);
		// The same colouring starts at character 5 for the shorter balance label.
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 5, span.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextCoupon.setText(span);
	}
	
	@OnClick(R.id.button_submit) public void onClickListener(View v)
	{
		// Scans every adapter row, not only the visible ones.
		if(!isFastDoubleClick()){
		List<Coupon_info> list = new ArrayList<Coupon_info>();
		Coupon_info info;
		for (int i = 0; i < mAdapter.getSize(); ++i) {
			int number = 1;
			info = (Coupon_info)mAdapter.getItem(i);
			try {
				// If the quantity doesn't parse, it stays 1. A parsed quantity of zero or less
				// leaves the row out.
				number = Integer.valueOf(info.getNumber());
			} catch (Exception e) {
				Loge(e.toString());
			}
			if (info.isChecked() && number > 0) {
				// A new Coupon_info carrying just the batch code and the count is serialized,
				// rather than the whole row.
				Coupon_info temp = new Coupon_info();
				temp.setBatch_code(info.getBatch_code());
				temp.setCount(String.valueOf(number));
				list.add(temp);
			}
		}
		if (ObjectUtil.isEmpty(list)) { //没有选中任何优惠券
			CustomDialog.showBuilderOne(this, R.string.qinqingxuanzeyouhuiquan);
		} else {
			// Kept in mDialog so the code 4 handler can dismiss it when the response comes back.
			mDialog = ProgressDialog.show(this, R.string.qinzhengzaiduihuanyouhuiquanqingshaohou);
			Map<String, String> map = new HashMap<String, String>();
			map.put("au_id", SharedUtil.getAuId(this));
			map.put("coupon_result", JSON.toJSONString(list));
			TaskExecutor.Execute(new NetWorkPost(this, "/coupon/buyCouponSDO.do", mHandler, 4).setMapOfData(map));
		}
		}
	}
	
	@Override public void onClick(View v)
	{
		if(!isFastDoubleClick()){
		// Opens or closes the type drop-down and plays the matching arrow animation.
		mOptionFragment.toggle(new View[]{mImageView}, new Animation[]{mAnimationHide}, new Animation[]{mAnimationShow});
		}
	}
	
	/**
	 * Bound to a single Coupon_info. setDataItem attaches a new one on every bind, so a recycled
	 * row always updates the coupon it currently shows.
	 */
	private class OnItemCheckedChangeListener implements CheckableTextView.OnCheckedChangeListener
	{
		private Coupon_info mCouponInfo;
		
		private OnItemCheckedChangeListener(Coupon_info couponInfo)
		{
			mCouponInfo = couponInfo;
		}
		
		@Override public void onCheckedChanged(CheckedTextView button, boolean isChecked)
		{	if(!isFastDoubleClick()){
			mCouponInfo.setChecked(isChecked);
			sum();}
			
		}
	}
	
	private class CouponShoppingAdapter extends ListAdapter<Object>
	{
		@Override public View getView(int position, View view, ViewGroup group)
		{
			ControlView control;
			// A view without a holder tag is treated as new and inflated again.
			if (view != null && view.getTag() != null) {
				control = (ControlView)view.getTag();
			} else {
				control = new ControlView();
				view = initItem(control);
				view.setTag(control);
			}
			setDataItem(control, getItem(position));
			return view;
		}
		
		private View initItem(ControlView control)
		{
			View view = getLayoutInflater().inflate(R.layout.activity_center_coupon_shopping_item, null);
			control.textview_title = (TextView)view.findViewById(R.id.textview_title);
			control.textview_money = (TextView)view.findViewById(R.id.textview_money);
			control.textview_coupon = (TextView)view.findViewById(R.id.textview_coupon);
			control.textview_content = (TextView)view.findViewById(R.id.textview_content);
			control.textview_time = (TextView)view.findViewById(R.id.textview_time);
			control.textview_check = (CheckableTextView)view.findViewById(R.id.textview_check);
			control.edittext = (CouponAddSubtractEditText)view.findViewById(R.id.edittext);
			control.edittext.setAddSubtractInterface(CouponShoppingActivity.this);
			return view;
		}
		
		private void setDataItem(Object cv, Object obj)
		{
			ControlView control = (ControlView)cv;
			Coupon_info info = (Coupon_info)obj;
			control.textview_title.setText(info.getName());
			SpannableString span = new SpannableString(getString(R.string.rmb) + info.getAmt());
			int size = getDimensionInt(R.dimen.text_h5);
			// The first character, the currency sign, is drawn at half the h5 size, and the amount
			// after it at full size.
			span.setSpan(new AbsoluteSizeSpan(size / 2), 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(size), 1, span.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			control.textview_money.setText(span);
			control.textview_coupon.setText(getString(R.string.suoxujifen) + getStringMaoHao() + info.getIntegral());
			control.textview_content.setText(info.getRegulation());
			String start_date = DateUtil.formatFromDBPoint(info.getStart_date());
			String end_date = DateUtil.formatFromDBPoint(info.getEnd_date());
			control.textview_time.setText(getString(R.string.youxiaoqi) + getStringMaoHao() + start_date + "~" + end_date);
			// The listener is replaced before the checked state is restored, so any callback
			// reaches the coupon now bound to the row.
			control.textview_check.setOnCheckedChangeListener(new OnItemCheckedChangeListener(info));
			control.textview_check.setChecked(info.isChecked());
			control.edittext.getEditText().setText(String.valueOf(info.getNumber()));
			// The quantity field's maximum is the coupon's count, and the field keeps a reference
			// to the coupon.
			control.edittext.setMax(info.getCount());
			control.edittext.setCouponInfo(info);
		}
		
		private class ControlView
		{
			TextView textview_title; //标题 
			TextView textview_money; //金额
			TextView textview_coupon; //所需积分
			TextView textview_content; //描述
			TextView textview_time; //时间
			CheckableTextView textview_check; //选择
			CouponAddSubtractEditText edittext; //数量
		}
	}
	
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(!isFastDoubleClick()){
		Coupon_info info = (Coupon_info)mAdapter.getItem(position);
		// Flips the model's checked flag. notifyDataSetChanged rebinds the rows so the checkbox
		// matches before the total is recomputed.
		info.setChecked(!info.isChecked());
		mAdapter.notifyDataSetChanged();
		sum();}
	}
	
	@Override public void afterTextChanged(String text)
	{
		sum();
	}
}
