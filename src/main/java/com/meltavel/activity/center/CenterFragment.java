/*
 * Builds the personal-center screen: a header with the stored user's nickname, masked name and
 * avatar, and a menu list built from JSON that a background MenuRunnable delivers to mHandler. The
 * user is read from SharedUtil in initView, before initSet uses it. It is read again in onStart
 * and after UserInfoActivity returns, so the header follows any edits. Each menu row's view id is
 * set to its title string resource id. getOnClick and OnClickView switch on that id to decide
 * which rows open registration screens and which open their own activity through a verifying
 * listener.
 */
package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.activity.login.HouAddActivity;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.listener.onclick.OnClickIntentVerifyListener;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Ap_init;
import com.meltavel.data.User;
import com.meltavel.enums.RegisterAndHouse;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.function.role.MenuRunnable;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.ResourceUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class CenterFragment extends BaseFragment implements OnClickListener{

	@ViewInject(R.id.layout_of_view)
	private LinearLayout mLinearLayout;
	@ViewInject(R.id.rl_info)
	private RelativeLayout mLayoutBack;
	@ViewInject(R.id.iv_background)
	private SimpleDraweeView mImageBack;
	@ViewInject(R.id.iv_header)
	private SimpleDraweeView mImageHeader;
	@ViewInject(R.id.tv_nick)
	private TextView mTextNick;
	@ViewInject(R.id.tv_name)
	private TextView mTextName;
	@ViewInject(R.id.rl_order)
	private RelativeLayout rl_order;
	
	private Dialog mDialog;
	private User mUser;			// 用户信息
	
	@Override
	protected int getViewLayout() {
		return R.layout.activity_center;
	}
	
	@Override
	protected void initView(View v) {
		super.initView(v);
		ViewUtils.inject(this, v);
		mUser = SharedUtil.getUser(getActivity());
	}
	
	@Override
	protected void initSet(View v) {
		super.initSet(v);
		// Header height comes from DisplayUtil.getWidthPercent(0.4). If that returns 432,
		// mWidthMargin is 144, so the avatar is a 288 by 288 square with a 144 left margin,
		// centred vertically.
		int mWidth = DisplayUtil.getWidthPercent(0.4);
		mLayoutBack.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, mWidth));
		int mWidthMargin = mWidth / 3;
		RelativeLayout.LayoutParams lpName = new RelativeLayout.LayoutParams
				(mWidthMargin * 2, mWidthMargin * 2);
		lpName.leftMargin = mWidthMargin;
		lpName.addRule(RelativeLayout.CENTER_VERTICAL);
		mImageHeader.setLayoutParams(lpName);
		mLayoutBack.setOnClickListener(this);
		
		mLinearLayout.setBackgroundResource(R.color.bg_gray);
		// The menu stays hidden until mHandler has built all its rows, so a half-built list is
		// never shown.
		mLinearLayout.setVisibility(View.GONE);
		TaskExecutor.Execute(new MenuRunnable
				(getActivity(), mHandler, 0x99, "A0700"));
		
		// Relies on initView having already loaded mUser; calling this before initView would fail
		// on a null user.
		mTextNick.setText(mUser.getAu_nick());
		mTextName.setText(StringUtil.replacePhone(mUser.getAu_name()));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloaded on every start so an avatar changed elsewhere is picked up; with an empty URL
		// the view keeps whatever image it already has.
		mUser = SharedUtil.getUser(getActivity());
		// 判断头像是否为空
		if (!ObjectUtil.isEmpty(mUser.getUrl())){
			ImageLoading.ImageLoader(mUser.getUrl(), mImageHeader,
					ImageLoading.getOptions(R.drawable.bg_default_header));
		}
	}
	
	@Override
	public void onClick(View v) {
		if (!isFastDoubleClick()){
			Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			// The request code 0x1013 must match the check in onActivityResult, or the header will
			// not refresh.
			startActivityForResult(intent, 0x1013);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from UserInfoActivity refreshes the header text; every other
		// result goes to the base class.
		if ((Activity.RESULT_OK == resultCode) && (0x1013 == requestCode)) {
			mUser = SharedUtil.getUser(getActivity());
			mTextNick.setText(mUser.getAu_nick());
			mTextName.setText(StringUtil.replacePhone(mUser.getAu_name()));
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The background task may finish after the fragment is detached, when getActivity() is
			// null and inflating views would fail.
			if (getActivity() == null) {
				return;
			}
			String strJson = (String) msg.obj;
			if (showErrorJson(strJson)) {
				CloseUtil.dismiss(mDialog);
			}else {
				// Clearing first keeps a repeated response from stacking a second copy of the
				// rows.
				if (mLinearLayout.getChildCount() > 0) {
					mLinearLayout.removeAllViews();
				}
				// fastjson parses the array into JSONObject elements, and each one is then mapped
				// to Ap_init. An empty array adds no rows but still makes the list visible.
				List<JSONObject> tempList = (List) JSONArray.parse(strJson);
				List<Ap_init> list = new ArrayList<Ap_init>();
				for (int i = 0; i < tempList.size(); i++)
					list.add(JSONObject.toJavaObject(tempList.get(i), Ap_init.class));
				
				for (int i = 0; list != null && i < list.size(); i++) {
					// 初始化线条
					if (i == 0) {
						View mView = getActivity().getLayoutInflater()
								.inflate(R.layout.line_horizontal_screen, null);
						ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams
								(ViewGroup.LayoutParams.MATCH_PARENT, getDimensionInt(R.dimen.margin_screen));
						mView.setLayoutParams(mLayoutParams);
						mLinearLayout.addView(mView);
					}
					Ap_init temp = list.get(i);
					View mView;
					OnClickListener mOnClick = getOnClick(temp);
					int mImage = ResourceUtil.getDrawableId(getActivity(), temp.getImage());
					int mStringId = ResourceUtil.getStringId(getActivity(), temp.getTitle_name());
					Class<?> mActivity = temp.getClazz();
					// 初始化布局
					if (mOnClick == null) {
						mView = ViewUtil.createView
								(getActivity(), mImage, mStringId, mActivity);
					}else {
						mView = ViewUtil.createView
								(getActivity(), R.layout.menu_item, mImage, mStringId, mOnClick);
					}
					// 功能代码为空时用感叹号提示进行身份验证
					if (StringUtil.equals("", temp.getFunc_code())) {
						((ImageView)mView.findViewById(R.id.iv_temp)).setVisibility(View.INVISIBLE);
						TextView mTextTemp = (TextView) mView.findViewById(R.id.tv_temp);
						mTextTemp.setText(Html.fromHtml("<font color=red>！</font>" + 
								getString(R.string.dianjijinxingshenfenyanzheng)));
						mTextTemp.setVisibility(View.VISIBLE);
					}
					// The string resource id doubles as the view id; OnClickView relies on it to
					// tell the two registration rows apart.
					mView.setId(mStringId);
					mLinearLayout.addView(mView);
				}
				mLinearLayout.setVisibility(View.VISIBLE);
				CloseUtil.dismiss(mDialog);
			}
		}
	};
	
	/**
	 * 监听事件
	 * */
	public OnClickListener getOnClick(Object obj) {
		// obj must be an Ap_init; anything else throws ClassCastException here.
		Ap_init temp = (Ap_init)obj;
		Class<?> mClass = temp.getClazz();
		OnClickListener mOnClick;
		int mId = ResourceUtil.getStringId(getActivity(), temp.getTitle_name());
		mOnClick = new OnClickView();
		// The two registration titles keep the shared OnClickView. Any other title gets an
		// OnClickIntentVerifyListener for its class, or null when the class is null, which makes
		// mHandler use the class-based createView.
		switch (mId) {
		case R.string.zhuceweixiaoqujingli:
		case R.string.zhuceweiyezhuyonghu:
			break;
		default:
			mOnClick = mClass != null ? new OnClickIntentVerifyListener
					(getActivity(), mClass) : null;
			break;
		}
		return mOnClick;
	}
	
	private class OnClickView implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (!DateUtil.isFastDoubleClick()) {
				// v.getId() is the title string id assigned in mHandler, so only rows built with
				// those two titles reach a case here.
				switch (v.getId()) {
				// 注册为业主
				case R.string.zhuceweiyezhuyonghu:
					Intent intent = new Intent(getActivity(), HouAddActivity.class);
					intent.putExtra("type", RegisterAndHouse.MANAGER_TO_USER);
					startActivity(intent);
					break;
				case R.string.zhuceweixiaoqujingli:
					startActivity(new Intent(getActivity(), com.meltavel.activity.login.PhoneVerifyActivity.class).putExtra("type", com.meltavel.activity.login.PhoneVerifyActivity.YEZHU_XIAOQUJINGLI));
					break;
				default:
					break;
				}
			}
		}
	}
	
}
