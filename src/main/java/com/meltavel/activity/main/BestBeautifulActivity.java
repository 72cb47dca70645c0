/*
 * Shows a two-column grid of candidates loaded from the server for the activity id passed as the
 * "actid" intent extra, lets the user check candidates not yet voted for, and submits the checked
 * ones. One handler, mHandler, takes both replies: message code 1 is the vote result and any other
 * code is the candidate list. After a successful vote the list is requested again. Tapping a cell
 * fills the detail fragment and shows it, and the fragment calls back through
 * BestBeautifulInterface to hide itself and to load pictures. Check state lives on the Csper_info
 * items, which the adapter, the counter and the vote button all read.
 */
package com.meltavel.activity.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Codes;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Csper_info;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;
import com.meltavel.view.textview.CheckableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名称：BestBeautifulActivity
 * 
 * <p>最美物业人投票评选
 */
@SuppressLint("InflateParams")
public class BestBeautifulActivity extends BaseActivity implements BestBeautifulInfoFragment.BestBeautifulInterface, AdapterView.OnItemClickListener {

	/**
	 * These views are filled by ViewUtils.inject in initView and stay null until then.
	 */
	@ViewInject(R.id.gridview)
	private GridView mGridView;
	@ViewInject(R.id.layout_bottom)
	private RelativeLayout mRelativeBottom;
	@ViewInject(R.id.textview_number)
	private TextView mTextSelect;
	/**
	 * Activity id from the intent; when it is empty, loadView shows an error dialog instead of
	 * requesting data.
	 */
	private String mActId;
	
	private BestBeautifulAdapter mAdapter;
	private BestBeautifulInfoFragment mFragment;
	/**
	 * Progress dialog that exists only while a vote is being submitted; case 1 of the handler
	 * dismisses it.
	 */
	private Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadView reads mActId, which initView sets, so it must run after that setup.
		loadView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_main_best_beautiful, null);
		mLinearLayout.addView(view);
		// Injection runs after the inflated layout is added, so the annotated ids can be found.
		ViewUtils.inject(this);
		mFragment = (BestBeautifulInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_info);
		
		mActId = getIntent().getStringExtra("actid");
		
		mAdapter = new BestBeautifulAdapter();
	}
	
	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(R.string.zuimeiwuyerentoupiaopingxuan);
		
		// The detail panel stays hidden until a cell is tapped, and registering this activity lets
		// the panel ask for closing and image loading.
		mFragment.setVisibility(View.GONE);
		mFragment.setBestBeautifulInterface(this);
		
		mGridView.setAdapter(mAdapter);
		mGridView.setHorizontalSpacing(getDimensionInt(R.dimen.margin_control));
		mGridView.setVerticalSpacing(getDimensionInt(R.dimen.height_touch));
		mGridView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The fast double-click guard drops rapid repeated taps, so the panel is not filled twice.
		if(!isFastDoubleClick()) {
			Csper_info info = (Csper_info) mAdapter.getItem(position);
			// The title shows the candidate's name while the panel is open; backgroundOnClick
			// restores the fixed title.
			setTitleMessage(info.getName());
			
			mFragment.setValueOfCsperInfo(info);
			mFragment.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void backgroundOnClick(View v) {
		if(!isFastDoubleClick()) {
			mFragment.setVisibility(View.GONE);
			setTitleMessage(R.string.zuimeiwuyerentoupiaopingxuan);
		}
	}

	/**
	 * Image loading is delegated here so the panel's header uses the same default-by-sex picture
	 * as the grid.
	 */
	@Override
	public void imageloadOfSex(ImageView imageview, String path, String sex) {
		loadImageViewOfSex(imageview, path, sex);
	}
	
	@OnClick(R.id.button_vote)
	public void buttonOnClick(View v) {
		if(!isFastDoubleClick()) {
			// allIsvote stays true only if no item is unvoted, so an empty list also counts as all
			// voted. Example: 3 items, 1 voted, 2 unvoted with 1 checked gives allIsvote false and
			// a list of 1, so the vote is sent.
			boolean allIsvote = true;
			List<Csper_info> list = new ArrayList<Csper_info>();
			
			for (int i = 0; i < mAdapter.getSize(); i++) {
				Csper_info info = (Csper_info) mAdapter.getItem(i);
				
				// Items already voted for are skipped, so a stale checked flag on them is never
				// submitted.
				if(!StringUtil.equals(Codes.SHI, info.getIsvote())) {
					allIsvote = false;
					
					if(info.isChecked()) {
						list.add(info);
					}
				}
			}
			
			// The first message tells the user everyone has already been supported; the second
			// asks them to pick someone.
			if(allIsvote) {
				CustomDialog.showBuilderOne(this, R.string.qinsuoyourendouhuodelenindezhichiqingqidaixiacihuodong);
			} else if(ObjectUtil.isEmpty(list)) {
				CustomDialog.showBuilderOne(this, R.string.qinqingxuanzeninyaozhichideren);
			} else {
				mDialog = ProgressDialog.show(this, R.string.qinzhengzaitoupiaozhongqingshaohou);
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("au_id", SharedUtil.getAuId(this));
				// The checked Csper_info objects are serialized whole as a JSON array.
				map.put("ci_id_arr", JSON.toJSONString(list));
				
				// Code 1 routes the reply to the vote branch of mHandler.
				TaskExecutor.Execute(new NetWorkPost(this, "/cspervote/commitBestPerSDO.do", mHandler, 1).setMapOfData(map));
			}
		}
	}
	
	private void loadView() {
		if(ObjectUtil.isEmpty(mActId)) {
			// A missing activity id gives a data-error dialog, and no request is made.
			CustomDialog.showBuilderCancelableOneFinish(this, getString(R.string.shujuyichang));
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("au_id", SharedUtil.getAuId(this));
			map.put("actid", mActId);
			
			// No message code is given, so the reply lands in the handler's default branch.
			TaskExecutor.Execute(new NetWorkPost(this, "/cspervote/getBestPerListByEstSDO.do", mHandler).setMapOfData(map));
		}
	}
	
	private void loadImageViewOfSex(ImageView imageview, String path, String sex) {
		// The girl default is used only when sex equals the SEX code for "女"; any other value,
		// null included, gets the boy default.
		int resHead = StringUtil.equals(CodesItem.getCode(CodesItem.SEX, "女"), sex) ? R.drawable.default_girl : R.drawable.default_boy;
		if(ObjectUtil.isEmpty(path)) {
			// With no picture path, the default drawable's resource id is passed as a string.
			ImageLoading.ImageLoader(String.valueOf(resHead), imageview, 6);
		} else {
			// A real path is loaded with options built from the sex-based default drawable.
			ImageLoading.ImageLoader(path, imageview, ImageLoading.getOptions(resHead));
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			// Code 1 is the vote reply; every other code is treated as the list reply.
			switch (msg.what) {
			case 1:
				// On success the user sees a confirmation and the list is reloaded so the new
				// votes show; the progress dialog is dismissed whether or not the vote succeeded.
				if(!showErrorJson(json)) {
					CustomDialog.showBuilderOne(BestBeautifulActivity.this, R.string.qinnindetoupiaoyichenggong);
					loadView();
				}
				CloseUtil.dismiss(mDialog);
				break;
			default:
				// A network-error reply triggers a fresh loadView, and this repeats for each such
				// failure.
				if(isNetWorkErrorJson(json)) {
					loadView();
				} else if(!showErrorJson(json)) {
					Object[] objs = ObjectUtil.JsonToObj(json, Csper_info.class);
					mAdapter.refresh(objs);
					
					// The bottom vote bar is hidden when nobody is left to vote for, which
					// includes an empty list.
					if(mAdapter.allIsvote()) {
						mRelativeBottom.setVisibility(View.GONE);
					} else {
						mRelativeBottom.setVisibility(View.VISIBLE);
					}
					
					// The counter is updated before the grid redraws so both reflect the new
					// items.
					setSelectedText();
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	private void setSelectedText() {
		// Shows checked over total, e.g. 2 checked of 5 items gives "2/5"; the total also counts
		// voted items.
		mTextSelect.setText(mAdapter.getCheckedNumber()+"/"+mAdapter.getSize());
	}
	
	/**
	 * Grid adapter over Csper_info items; check state is kept on the items, so it survives view
	 * recycling.
	 */
	private class BestBeautifulAdapter extends Adapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ControlView control;
			View view = convertView;
			// A recycled view without a holder tag is rebuilt rather than cast.
			if (view == null || view.getTag() == null) {
				control = new ControlView();
				view = initItem(control);
				view.setTag(control);
			} else {
				control = (ControlView) view.getTag();
			}
			initData(control, getItem(position));
			return view;
		}

		@SuppressLint("InflateParams")
		private View initItem(ControlView control) {
			View item = getLayoutInflater().inflate(
					R.layout.activity_main_best_beautiful_item, null);
			control.imageview = (ImageView) item
					.findViewById(R.id.imageview_header);
			control.imageview_background = (ImageView) item.findViewById(R.id.imageview_background);
			control.textview_check = (CheckableTextView) item
					.findViewById(R.id.textview_check);
			control.textview_name = (TextView) item
					.findViewById(R.id.textview_name);
			control.textview_ticket = (TextView) item.findViewById(R.id.textview_ticket);
			
			// Cell width is screen width minus six margins, halved for two columns: 1080 px with a
			// 20 px margin gives (1080-120)/2 = 480.
			int width = (int) ((DisplayUtil.SCREEN_WIDTH_PIXELS - getDimension(R.dimen.margin_control)*6)/2);
			FrameLayout.LayoutParams paramsOfImageHeader = new FrameLayout.LayoutParams(width, width);
			paramsOfImageHeader.gravity = Gravity.CENTER_HORIZONTAL;
			// Padding is half a margin, and the background is width+padding wide and
			// width+2·padding tall. With a 20 px margin that gives a 480×480 header with a top
			// margin of 10, framed by a 490×500 background.
			int padding = getDimensionInt(R.dimen.margin_control)/2;
			paramsOfImageHeader.topMargin = padding;
			control.imageview.setLayoutParams(paramsOfImageHeader);
			
			FrameLayout.LayoutParams paramsOfBackground = new FrameLayout.LayoutParams(width + padding, padding*2 + width);
			paramsOfBackground.gravity = Gravity.CENTER_HORIZONTAL;
			control.imageview_background.setLayoutParams(paramsOfBackground);

			return item;
		}

		private void initData(ControlView control, Object obj) {
			Csper_info info = (Csper_info) obj;
			
			if(StringUtil.equals(info.getIsvote(), Codes.SHI)) {
				// len marks where the "voted" suffix starts; a null or empty name gives 0.
				int len = ObjectUtil.isEmpty(info.getName()) ? 0 : info.getName().length();
				SpannableString spannable = new SpannableString(info.getName()+getString(R.string.yitou));
				// Only the suffix, from len to the end, gets the small size and gray color.
				spannable.setSpan(new AbsoluteSizeSpan(getDimensionInt(R.dimen.text_small)), len, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), len, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				control.textview_name.setText(spannable);
				
				// A voted item hides the check box and shows the background overlay; an unvoted
				// item does the reverse.
				control.textview_check.setVisibility(View.GONE);
				control.imageview_background.setVisibility(View.VISIBLE);
			} else {
				control.textview_name.setText(info.getName());
				
				control.textview_check.setChecked(info.isChecked());
				control.textview_check.setVisibility(View.VISIBLE);
				control.imageview_background.setVisibility(View.GONE);
			}
			
			// The listener is replaced on every bind so a recycled check view updates the item now
			// shown, not an earlier one.
			control.textview_check.setOnCheckedChangeListener(new OnCheckedChange(info));
			
			/** 票数 */
			String ticket = ObjectUtil.isEmpty(info.getTicket_count()) ? "0" : info.getTicket_count();
			// The orange span starts at fixed index 4, so it colors from the fifth character of
			// label+colon+count to the end.
			SpannableString ticketSpanable = new SpannableString(getString(R.string.depiaoshu)+getStringMaoHao()+ticket);
			ticketSpanable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 4, ticketSpanable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			control.textview_ticket.setText(ticketSpanable);

			loadImageViewOfSex(control.imageview, info.getPicture(), info.getSex());
		}
		
		/**
		 * Returns true when no item is unvoted, including when the adapter is empty.
		 */
		private boolean allIsvote() {
			boolean allIsvote = true;
			
			for (int i = 0; i < getSize(); i++) {
				Csper_info info = (Csper_info) getItem(i);
				
				if(!StringUtil.equals(Codes.SHI, info.getIsvote())) {
					allIsvote = false;
				}
			}
			
			return allIsvote;
		}
		
		/**
		 * Counts checked items among unvoted ones only, the same set buttonOnClick submits.
		 */
		private int getCheckedNumber() {
			int number = 0;
			
			for (int i = 0; i < getSize(); i++) {
				Csper_info info = (Csper_info) getItem(i);
				
				if(!StringUtil.equals(Codes.SHI, info.getIsvote())) {
					if(info.isChecked()) {
						number++;
					}
				}
			}
			
			return number;
		}
		
		private class ControlView {
			ImageView imageview;
			ImageView imageview_background;
			CheckableTextView textview_check;
			TextView textview_name;
			TextView textview_ticket;
		}
		
		/**
		 * Writes the check state back to the bound item and refreshes the counter right away.
		 */
		private class OnCheckedChange implements CheckableTextView.OnCheckedChangeListener {
			private Csper_info mCsperInfo;

			private OnCheckedChange(Csper_info info) {
				mCsperInfo = info;
			}

			@Override
			public void onCheckedChanged(CheckedTextView button, boolean isChecked) {
				mCsperInfo.setChecked(isChecked);
				setSelectedText();
			}
		}
	}
}
