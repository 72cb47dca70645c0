/*
 * One coupon list page, filtered by mStatus and loaded in pages from
 * /coupon/getMyCouponListSDO.do. All network replies arrive on mHandler, which sorts them by what:
 * 1 is the company list, 2 is the result of using a coupon, and anything else is treated as list
 * data. On the status "2" page, tapping a coupon opens a dialog where a company is picked from a
 * popup list and a remark is typed. Confirming posts the coupon code, company id and remark, then
 * refreshes this list and notifies the host. Dialog views, the chosen coupon and the chosen
 * company live in fields shared by the dialog, popup and handler, so they only make sense while a
 * dialog is open.
 */
package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Coupon_info;
import com.meltavel.data.Repair_unit;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;
import com.meltavel.view.layout.relative.ClearEditText;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MyCouponFragment extends BaseListFragment implements AdapterView.OnItemClickListener, View.OnClickListener, DialogInterface.OnClickListener, TextWatcher {

	// Optional; when null, a successful use only refreshes this page.
	private CouponUsedInterface mCouponUsedInterface;
	// Sent as the status filter on every list request, and also decides row clicks, the empty view
	// and which date line each row shows.
	private String mStatus;

	public MyCouponFragment setCouponUsedInterface(CouponUsedInterface couponUsedInterface) {
		this.mCouponUsedInterface = couponUsedInterface;
		return this;
	}

	public interface CouponUsedInterface {
		public void afterUsedCoupon();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			// Case 1 fills or refreshes the popup adapter, creating it on the first successful
			// reply.
			switch (msg.what) {
			case 1:
				// If the company list fails because of a network error, it is requested again
				// the next time the company field is tapped.
				if (isNetWorkErrorJson(json)) {
					// the list stays empty until the company field is tapped again
				} else if (!showErrorJson(json)) {
					Object[] objs = ObjectUtil.JsonToObj(json, Repair_unit.class);
					if (null == mWindowAdapter) {
						mWindowAdapter = new WindowAdapter();
					}
					mWindowAdapter.refresh(objs);
				}
				break;
			// Only a successful use shows the confirmation, reloads this list and notifies the
			// host. The progress dialog is dismissed whether or not the request succeeded.
			case 2:
				if (!showErrorJson(json)) {
					CustomDialog.showBuilderOne(getActivity(), R.string.qinyouhuiqyichenggongshiyong);
					doQueryData();
					if (null != mCouponUsedInterface) {
						mCouponUsedInterface.afterUsedCoupon();
					}
				}
				CloseUtil.dismiss(mDialog);
				break;
			// Replies posted without code 1 or 2, such as the list query, are parsed as
			// Coupon_info pages.
			default:
				defaultListHandler(json, Coupon_info.class);
				break;
			}
		}
	};

	public MyCouponFragment setStatus(String status) {
		mStatus = status;
		return this;
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		mPtrFrameLayout.setBackgroundResource(android.R.color.white);
		mListView.setDividerHeight(0);
		mListView.setBackgroundResource(android.R.color.white);
		mListView.setSelector(android.R.color.transparent);
		int padding = getDimensionInt(R.dimen.margin_screen);
		mListView.setPadding(padding, 0, padding, padding);

		// Only the status "2" page gets row clicks and preloads the company list. Other pages
		// clear the listener so their rows cannot open the dialog.
		if (mStatus == "2") {
			mListView.setOnItemClickListener(this);
			loadCsp();
		} else {
			mListView.setOnItemClickListener(null);
		}

		// The first load here goes through autoRefresh on the refresh layout rather than a direct
		// doQueryData call.
		mPtrFrameLayout.autoRefresh();
	}

	private void loadCsp() {
		// The reply arrives on mHandler as what 1.
		TaskExecutor.Execute(new NetWorkPost(getActivity(), "/coupon/getFixListSDO.do", mHandler, 1));
	}

	@Override
	public void doQueryData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(getActivity()));
		// The page size is fixed at 10 here instead of being taken from mDataModel, while the page
		// number still comes from mDataModel.
		map.put("pageSize", "10");
		map.put("currentPage", String.valueOf(mDataModel.getDBPage()));
		map.put("status", mStatus);
		TaskExecutor.Execute(new NetWorkPost(getActivity(), "/coupon/getMyCouponListSDO.do", mHandler).setMapOfData(map));
	}

	@Override
	protected ListAdapter<Object> createAdapter() {
		return new MyCouponAdapter();
	}

	@Override
	protected void showEmptyOfList() {
		// Only the status "2" page replaces the error layout, and only once, with a view whose
		// button leads to the coupon shopping screen. Other statuses leave mLayoutError untouched
		// here.
		if (StringUtil.equals("2", mStatus) && (null == mListView.getEmptyView())) {
			mLayoutError.removeAllViews();
			mLayoutError.setGravity(Gravity.CENTER);
			View view = getActivity().getLayoutInflater().inflate(R.layout.activity_center_coupon_my_error, null);
			view.findViewById(R.id.button_look).setOnClickListener(this);
			mLayoutError.addView(view);
			mListView.setEmptyView(mLayoutError);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isFastDoubleClick()) {
			return;
		}
		// The tapped coupon is stored in a field so the positive button can read its code after
		// the dialog is built.
		mCouponInfo = (Coupon_info) mAdapter.getItem(position);
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		// Being non-cancelable means only the two buttons can close the dialog, and both go
		// through onClick(DialogInterface, int).
		builder.setCancelable(false);
		builder.setTitle(R.string.tianxieyouhuiquanshiyongxinxi);
		builder.setPositiveButton(R.string.queding, this);
		builder.setNegativeButton(R.string.quxiao, this);
		View v = getActivity().getLayoutInflater().inflate(R.layout.activity_center_coupon_shopping_dialog_content, null);
		// These fields are rebound to the new dialog's views on each tap; the popup item listener
		// writes the chosen company into mTextCsp and mImageCsp.
		mTextCsp = (TextView) v.findViewById(R.id.textview_csp);
		mLayoutCsp = (RelativeLayout) v.findViewById(R.id.layout_csp);
		mImageCsp = (ImageView) v.findViewById(R.id.imageview_csp);
		mTextCsp.setOnClickListener(this);
		SpannableString span = new SpannableString(getString(R.string.qingxuanzeqiye));
		// The prompt is drawn gray until a company is picked, and picking one replaces the whole
		// text.
		span.setSpan(new ForegroundColorSpan(getColor(R.color.gray)), 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextCsp.setText(span);
		mEditTextRemark = (ClearEditText) v.findViewById(R.id.edittext_remark);
		// Watching the remark lets afterTextChanged enforce the mLength cap while typing.
		mEditTextRemark.getEditText().addTextChangedListener(this);
		mEditTextRemark.findViewById(R.id.relativelayout_view).setBackgroundDrawable(null);
		mEditTextRemark.getEditText().setHint(R.string.beizhu);
		builder.setContentView(v);
		builder.create().show();
	}

	// Progress dialog for the coupon-use request; the handler closes it in case 2.
	private Dialog mDialog;
	// Company picked in the popup; it is null until a pick is made and reset after each dialog
	// button press.
	private Repair_unit mRepairUnit;
	private Coupon_info mCouponInfo;
	private TextView mTextCsp;
	private RelativeLayout mLayoutCsp;
	private ClearEditText mEditTextRemark;
	private ImageView mImageCsp;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Repeat presses are ignored, which keeps one confirmation from posting the use request
		// twice.
		if (isFastDoubleClick()) {
			return;
		}
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// the dialog stays open until a company has been picked
			if (null == mRepairUnit) {
				String text = getString(R.string.qinqingxuanzeyigeqiyecainengshiyongyouhuiquan);
				Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
				return;
			}
			mDialog = ProgressDialog.showCancelable(getActivity());
			Map<String, String> map = new HashMap<String, String>();
			map.put("au_id", SharedUtil.getAuId(getActivity()));
			map.put("coupon_code", mCouponInfo.getCoupon_code());
			map.put("ru_id", mRepairUnit.getRu_id());
			// The remark may be empty; it is at most mLength characters because of
			// afterTextChanged.
			map.put("remark", mEditTextRemark.getEditText().getText().toString());
			// The reply arrives on mHandler as what 2.
			TaskExecutor.Execute(new NetWorkPost(getActivity(), "/coupon/consumeFixCouponSDO.do", mHandler, 2).setMapOfData(map));
		}
		// Clearing the company here means the next coupon dialog starts with no company picked,
		// for both buttons.
		mRepairUnit = null;
		CloseUtil.dismiss(dialog);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reached through the host activity, which forwards only RESULT_OK results to its first
		// page. That page reloads after a visit to the shopping screen.
		if (StringUtil.equals("2", mStatus) && (Activity.RESULT_OK == resultCode)) {
			mPtrFrameLayout.autoRefresh();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// Highest number of remark characters kept.
	private int mLength = 50;
	private PopupWindow mWindow;
	// Shared by the popup list and the company-loading handler. It stays null until a company list
	// reply succeeds.
	private Adapter mWindowAdapter;

	@Override
	public void onClick(View v) {
		if (isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		// The host activity later forwards a RESULT_OK reply back to this fragment, which then
		// refreshes.
		case R.id.button_look:
			startActivityForResult(new Intent(getActivity(), CouponShoppingActivity.class), 1);
			break;
		default:
			// The popup is built once and reused for later dialogs; each tap toggles it against
			// the current dialog's mLayoutCsp.
			if (null == mWindow) {
				// With no adapter yet, the company list is requested again. With a loaded but
				// empty list it is not reloaded, and in both cases the user only gets a toast this
				// time.
				if ((null == mWindowAdapter) || (mWindowAdapter.getSize() < 1)) {
					if (null == mWindowAdapter) {
						loadCsp();
					}
					Toast.makeText(getActivity(), R.string.qinmeiyouzhaodaoduiyingqiyexinxi, Toast.LENGTH_LONG).show();
					return;
				}
				ListView listview = (ListView) getActivity().getLayoutInflater().inflate(R.layout.view_one_listview, null);
				listview.setBackgroundResource(android.R.color.white);
				listview.setSelector(R.drawable.view_pressed_transparent_blue);
				int height = getDimensionInt(R.dimen.air_width);
				// The list height is capped at air_width once the rows would fill it. For example,
				// with a 48px height_google and a 300px air_width, 5 rows (240px) wrap their
				// content, while 7 rows (336px) are capped at 300px and scroll.
				if (mWindowAdapter.getSize() * getDimension(R.dimen.height_google) < height) {
					height = LayoutParams.WRAP_CONTENT;
				}
				listview.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
				listview.setAdapter(mWindowAdapter);
				mWindowAdapter.notifyDataSetChanged();
				listview.setOnItemClickListener(new WindowOnItemClickListener());
				mWindow = new PopupWindow(getActivity());
				mWindow.setWidth(LayoutParams.MATCH_PARENT);
				mWindow.setHeight(LayoutParams.WRAP_CONTENT);
				mWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_42x42));
				mWindow.setContentView(listview);
				mWindow.setOutsideTouchable(true);
				mWindow.setFocusable(true);
			}
			// Opens the popup under the company field when it is closed and closes it when it is
			// open.
			CloseUtil.toggle(mWindow, mLayoutCsp);
			break;
		}
	}

	private class WindowOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (isFastDoubleClick()) {
				return;
			}
			// Storing the pick is what lets the positive button through; the visible name replaces
			// the gray prompt.
			mRepairUnit = (Repair_unit) mWindowAdapter.getItem(position);
			mTextCsp.setText(mRepairUnit.getRu_name());
			// mImageCsp is hidden once a company has been picked.
			if (View.GONE != mImageCsp.getVisibility()) {
				mImageCsp.setVisibility(View.GONE);
			}
			CloseUtil.dismiss(mWindow);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		Editable editable = mEditTextRemark.getEditText().getText();
		int len = editable.length();
		// Example: pasting so the remark reaches 52 characters with the cursor at the end shows
		// the toast, cuts the text to its first 50 characters, and clamps the cursor from 52 to
		// 50. The setText call fires this watcher again, but the length is then 50, so it stops
		// there.
		if (len > mLength) {
			Toast.makeText(getActivity(), "只能输入" + mLength + "个字！", Toast.LENGTH_SHORT).show();
			// The cursor position is read before setText, because replacing the text resets the
			// selection.
			int endIndex = Selection.getSelectionEnd(editable);
			mEditTextRemark.getEditText().setText(editable.toString().substring(0, mLength));
			editable = mEditTextRemark.getEditText().getText();
			if (endIndex > editable.length()) {
				endIndex = editable.length();
			}
			Selection.setSelection(editable, endIndex);
		}
	}

	private class MyCouponAdapter extends ListAdapter<Object> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ControlView control;
			View view = convertView;
			// Rows are recycled through their tag, which holds the looked-up views, so
			// findViewById runs only for newly inflated rows.
			if (null != view && null != view.getTag()) {
				control = (ControlView) view.getTag();
			} else {
				control = new ControlView();
				view = initItem(control);
				view.setTag(control);
			}
			setDataItem(control, getItem(position));
			return view;
		}

		/**
		 * Takes an Object and casts it to ControlView, so the caller must pass a ControlView.
		 */
		@SuppressLint("InflateParams")
		private View initItem(Object obj) {
			ControlView control = (ControlView) obj;
			View view = getActivity().getLayoutInflater().inflate(R.layout.activity_center_coupon_my_item, null);
			control.textview_title = (TextView) view.findViewById(R.id.textview_title);
			control.textview_id = (TextView) view.findViewById(R.id.textview_id);
			control.textview_money = (TextView) view.findViewById(R.id.textview_money);
			control.textview_content = (TextView) view.findViewById(R.id.textview_content);
			control.textview_time = (TextView) view.findViewById(R.id.textview_time);
			return view;
		}

		private void setDataItem(Object cv, Object obj) {
			ControlView control = (ControlView) cv;
			Coupon_info info = (Coupon_info) obj;
			control.textview_title.setText(info.getName());
			control.textview_id.setText(getString(R.string.bianhao) + info.getCoupon_code());
			SpannableString span = new SpannableString(getString(R.string.rmb) + info.getAmt());
			// The first span covers exactly one character, so it assumes the rmb string is one
			// character long. With a text_h5 of 40px, that character is drawn at 20px and the
			// amount at 40px.
			int size = getDimensionInt(R.dimen.text_h5);
			// currency sign at half size, amount at full size
			span.setSpan(new AbsoluteSizeSpan(size / 2), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(size), 1, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			control.textview_money.setText(span);
			control.textview_content.setText(info.getRegulation());
			// The status "3" page shows the use date; every other status shows the validity range
			// as start~end.
			if (StringUtil.equals("3", mStatus)) {
				String use_date = DateUtil.formatFromDBPoint(info.getUse_date());
				control.textview_time.setText(getString(R.string.shiyongriqi) + getStringMaoHao() + use_date);
			} else {
				String start_date = DateUtil.formatFromDBPoint(info.getStart_date());
				String end_date = DateUtil.formatFromDBPoint(info.getEnd_date());
				control.textview_time.setText(getString(R.string.youxiaoqi) + getStringMaoHao() + start_date + "~" + end_date);
			}
		}

		private class ControlView {
			TextView textview_title;
			TextView textview_id;
			TextView textview_money;
			TextView textview_content;
			TextView textview_time;
		}
	}

	// Feeds the company popup. Each row's tag is its own TextView, since that is the only view it
	// needs to update.
	private class WindowAdapter extends Adapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textview;
			View view = convertView;
			if (null != view && null != view.getTag()) {
				textview = (TextView) view.getTag();
			} else {
				view = getActivity().getLayoutInflater().inflate(R.layout.view_one_tv_left, null);
				textview = (TextView) view.findViewById(R.id.tv_one);
				// The row height matches the height_google per-row estimate used when deciding
				// whether to cap the popup's height.
				int height = getDimensionInt(R.dimen.height_google);
				textview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
				textview.setPadding(getDimensionInt(R.dimen.margin_screen), 0, 0, 0);
				textview.setSingleLine();
				view.setTag(textview);
			}
			textview.setText(((Repair_unit) getItem(position)).getRu_name());
			return view;
		}

	}
}
