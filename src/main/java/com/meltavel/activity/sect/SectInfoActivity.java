/*
 * Shows one community's basic record, its property company and its owners' committee, and lets a
 * non-visitor flag five of those fields for correction. onStart calls loadView, which either
 * redraws from the cached mSect, mCsp and mHoc or posts the sect id to the server. mHandler parses
 * the reply into those three objects plus pending Correct entries and then calls setView. initView
 * builds four index-aligned arrays (error buttons, titles, contents, field keys), so onClick can
 * map a tapped error button to its field and pass it to RecoveryErrorFragment. setValueBy records
 * correction text in correctList, which getValueBy and setErrorText read back.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Correct;
import com.meltavel.data.Csp;
import com.meltavel.data.Hoc;
import com.meltavel.data.Response;
import com.meltavel.data.Sect;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  了解我的小区
 */
@SuppressLint("InflateParams")
public class SectInfoActivity extends BaseActivity implements
		View.OnClickListener,DialogInterface.OnClickListener {

	/**
	 * Last parsed reply; once mSect is non-null, loadView redraws from these three instead of
	 * fetching again.
	 */
	private Sect mSect;
	private Csp mCsp;
	private Hoc mHoc;
	/**
	 * Only groups the view references found in initView; it has no logic of its own.
	 */
	private ControlView mCv = new ControlView();
	/**
	 * mFields[i] is the correction column key for row i and must stay aligned with mViewError,
	 * mViewTitle and mViewContent at the same index.
	 */
	private String[] mFields;
	private TextView[] mViewError,mViewTitle,mViewContent;
	/**
	 * Created on the first loadView call and reused afterwards; the reply handler dismisses it.
	 */
	private Dialog mDialog;
	/**
	 * Pending corrections, filled from the fourth array of the server reply and by setValueBy, and
	 * looked up by table and field name.
	 */
	private List<Correct> correctList = new ArrayList<>();
	private RecoveryErrorFragment mFragment;

	/**
	 * Caches every view reference, adds a hidden confirm icon to the header and builds the
	 * index-aligned arrays; initSet, onClick and setView all read fields set here.
	 */
	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_sect_info,
				null);
		mLinearLayout.addView(view);
		setTitleMessage("\u4e86\u89e3\u6211\u7684\u5c0f\u533a");

		mCv.ll_sect = (LinearLayout) findViewById(R.id.ll_sect);
		mCv.ll_csp = (LinearLayout) findViewById(R.id.ll_csp);
		mCv.ll_hoc = (LinearLayout) findViewById(R.id.ll_hoc);

		mCv.tv_title_sect = (TextView) findViewById(R.id.tv_title_sect);
		mCv.tv_name_sect = (TextView) findViewById(R.id.tv_name_sect);
		mCv.tv_addr_sect = (TextView) findViewById(R.id.tv_addr_sect);
		mCv.tv_area_sect = (TextView) findViewById(R.id.tv_area_sect);
		mCv.tv_kind_sect = (TextView) findViewById(R.id.tv_kind_sect);
		mCv.tv_finish_sect = (TextView) findViewById(R.id.tv_finish_sect);
		mCv.tv_csm_sect = (TextView) findViewById(R.id.tv_csm_sect);

		mCv.tv_tel_sect =  (TextView) findViewById(R.id.tv_tel_sect);
		mCv.tv_title_csp =  (TextView) findViewById(R.id.tv_title_csp);
		mCv.tv_name_csp =  (TextView) findViewById(R.id.tv_name_csp);
		mCv.tv_ent_csp =  (TextView) findViewById(R.id.tv_ent_csp);
		mCv.tv_contacter_csp =  (TextView) findViewById(R.id.tv_contacter_csp);

		mCv.tv_title_hoc =  (TextView) findViewById(R.id.tv_title_hoc);
		mCv.tv_name_hoc =  (TextView) findViewById(R.id.tv_name_hoc);
		mCv.tv_zr_hoc =  (TextView) findViewById(R.id.tv_zr_hoc);
		mCv.tv_fzr_hoc =  (TextView) findViewById(R.id.tv_fzr_hoc);

		mCv.tv_csm_error =  (TextView) findViewById(R.id.tv_csm_error);
		mCv.tv_tel_error =  (TextView) findViewById(R.id.tv_tel_error);
		mCv.tv_name_csp_error =  (TextView) findViewById(R.id.tv_name_csp_error);
		mCv.tv_zr_hoc_error =  (TextView) findViewById(R.id.tv_zr_hoc_error);
		mCv.tv_fzr_hoc_error =  (TextView) findViewById(R.id.tv_fzr_hoc_error);

		mCv.tv_title_csm =  (TextView) findViewById(R.id.tv_title_csm);
		mCv.tv_title_tel =  (TextView) findViewById(R.id.tv_title_tel);
		mCv.tv_title_name_csp =  (TextView) findViewById(R.id.tv_title_name_csp);
		mCv.tv_title_zr_hoc =  (TextView) findViewById(R.id.tv_title_zr_hoc);
		mCv.tv_title_fzr_hoc =  (TextView) findViewById(R.id.tv_title_fzr_hoc);
		mCv.tv_action =  mHeaderFragment.getActionView();
		// The confirm icon is built in code rather than taken from the layout, so its placement is
		// set by the params below.
		mCv.tv_action_icon =  new TextView(this);

		mCv.ll_mianji = (LinearLayout) findViewById(R.id.ll_3);
		mCv.ll_finish_sect = (LinearLayout) findViewById(R.id.ll_5);
		mCv.ll_csm_sect = (LinearLayout) findViewById(R.id.ll_6);
		mCv.ll_tel_sect = (LinearLayout) findViewById(R.id.ll_7);
		mCv.ll_ent_csp= (LinearLayout) findViewById(R.id.ll_9);
		mCv.ll_contacter_csp= (LinearLayout) findViewById(R.id.ll_10);
		mCv.ll_zr_hoc= (LinearLayout) findViewById(R.id.ll_zr_hoc);
		mCv.ll_fzr_hoc= (LinearLayout) findViewById(R.id.ll_fzr_hoc);
		mCv.tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		
		// Square icon of height_icon size, vertically centred at the right edge of the header with
		// the screen margin.
		int width = getDimensionInt(R.dimen.height_icon);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.LEFT_OF,R.id.tv_action);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = getDimensionInt(R.dimen.margin_screen);

		mCv.tv_action_icon.setLayoutParams(params);
		// The view id is set to the drawable's resource id so that onClick can match it in its
		// R.drawable.ic_ok case; changing one without the other stops the icon from leaving
		// correction mode.
		mCv.tv_action_icon.setId(R.drawable.ic_ok);
		mCv.tv_action_icon.setVisibility(View.GONE);
		mHeaderFragment.getHeaderView().addView(mCv.tv_action_icon);

		mFragment = (RecoveryErrorFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_recovery);

		// Array order defines the pairing: index 0 is the csm row, 1 tel, 2 property company name,
		// 3 and 4 the two committee names.
		mViewError= new TextView[]{
				mCv.tv_csm_error,
				mCv.tv_tel_error,
				mCv.tv_name_csp_error,
				mCv.tv_zr_hoc_error,
				mCv.tv_fzr_hoc_error,
		};
		mViewTitle= new TextView[]{
				mCv.tv_title_csm,
				mCv.tv_title_tel,
				mCv.tv_title_name_csp,
				mCv.tv_title_zr_hoc,
				mCv.tv_title_fzr_hoc,
		};
		mViewContent= new TextView[]{
				mCv.tv_csm_sect,
				mCv.tv_tel_sect,
				mCv.tv_name_csp,
				mCv.tv_zr_hoc,
				mCv.tv_fzr_hoc,
		};
		// Keys are compared against Correct field names under the table name "sect" in getValueBy
		// and setValueBy.
		mFields = new String[]{
				"csm_name",
				"cs_tel",
				"csp_name",
				"zr_name",
				"fzr_name",
		};
	}

	@Override
	protected void initSet() {
		super.initSet();
		mCv.tv_action.setText(R.string.jiucuo);
		mCv.tv_action_icon.setBackgroundResource(R.drawable.ic_ok);

		mCv.tv_action.setOnClickListener(this);
		mCv.tv_action_icon.setOnClickListener(this);

		// All five error buttons reach the default branch of onClick.
		mCv.tv_csm_error.setOnClickListener(this);
		mCv.tv_tel_error.setOnClickListener(this);
		mCv.tv_name_csp_error.setOnClickListener(this);
		mCv.tv_zr_hoc_error.setOnClickListener(this);
		mCv.tv_fzr_hoc_error.setOnClickListener(this);

		// Name and address views open an info dialog through InfoOnClick instead of the correction
		// flow.
		mCv.tv_name_sect.setOnClickListener(InfoOnClick);
		mCv.tv_addr_sect.setOnClickListener(InfoOnClick);
		mCv.tv_name_csp.setOnClickListener(InfoOnClick);
		mCv.tv_name_hoc.setOnClickListener(InfoOnClick);
	}

	private void loadView() {
		// Guarded so that repeated onStart calls do not stack several progress dialogs.
		if(mDialog==null){
			mDialog=ProgressDialog.show(SectInfoActivity.this, R.string.zhengzaijiazai);
		}
		if (mSect != null) {
			setView(mSect,mCsp,mHoc);
		} else {
			Map<String, String> map = new HashMap<>();

			// au_id is sent only for non-visitors, and only they get the correction action shown.
			if(!isVisitor()) {
				mCv.tv_action.setVisibility(View.VISIBLE);
				map.put("au_id",SharedUtil.getUser(this,"au_id"));
			}
			map.put("sect_id",SharedUtil.getSectId(this));
			// The reply is delivered to mHandler, which parses it and fills the screen.
			TaskExecutor.Execute(new NetWorkPost(this,  "/v7/sect/getSectSDO.do", mHandler)
					.setMapOfData(map).setHttpPath("https://www.app-server.example/wyweb/appyzbx"));
		}
	}

	/**
	 * Runs each time the activity comes to the front, so after the first successful load it
	 * redraws from the cached objects.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		loadView();
	}

	@Override
	public void onClick(View v) {
		// Taps that come too quickly after the previous one are dropped.
		if(DateUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()){
			// Enters correction mode: shows the error buttons, labels fields that have a pending
			// correction, and swaps the action text for the confirm icon.
			case R.id.tv_action:
				setErrorVisibility(View.VISIBLE);
				setErrorText();
				v.setVisibility(View.GONE);
				mCv.tv_action_icon.setVisibility(View.VISIBLE);
				break;
			// Leaves correction mode and restores the action text.
			case R.drawable.ic_ok:
				setErrorVisibility(View.GONE);
				v.setVisibility(View.GONE);
				mCv.tv_action.setVisibility(View.VISIBLE);
				break;
			default:
				// Linear search for the tapped error button. For example, tapping tv_tel_error
				// gives i=1, so the tel title, the current tel text, field "cs_tel" and any
				// pending correction are passed to the fragment.
				for(int i=0;i<mViewError.length;i++){
					if(mViewError[i].getId()==v.getId()) {
						String title = mViewTitle[i].getText().toString();
						String content = mViewContent[i].getText().toString();
						mFragment.showRecoveryError(title,content, "sect",mFields[i],getValueBy("sect",mFields[i]));
						break;
					}
				}
				break;
		}
	}

	private void setErrorVisibility(int visibility){
		for(int i=0;i<mViewError.length;i++) {
			mViewError[i].setVisibility(visibility);
		}
	}

	/**
	 * Labels only fields that have a pending correction; all other buttons keep whatever text they
	 * already show.
	 */
	private void setErrorText(){
		for(int i=0;i<mViewError.length;i++) {
			if (getValueBy("sect", mFields[i]) != null) {
				mViewError[i].setText(R.string.shenhezhong);
			}
		}
	}
	
	private View.OnClickListener InfoOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(isFastDoubleClick()){
				return;
			}
			CustomDialog.showBuilderInfo(SectInfoActivity.this,v);

		}
	};

	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage can update views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is expected to be the raw JSON reply string.
			String json = (String) msg.obj;
			Loge(json);
			if (isNetWorkErrorJson(json)) {
				showErrorFinish("\u7f51\u7edc\u5f02\u5e38");
				return;
			}
			Response response = (Response) ObjectUtil.JsonToObject(json, Response.class);
			// Only flag "1" carries data; any other flag is logged and the progress dialog is
			// dismissed, with the screen otherwise left as it is.
			if (StringUtil.equals("1", response.getFlag())) {
				json = response.getMessage();
				Loge("===="+json);
				// The inner message is checked for error JSON again; either check can end handling
				// before any parsing.
				if (isNetWorkErrorJson(json)) {
					if(showErrorJsonAgainFinsh(json,SectInfoActivity.this)){
						return;
					}
				}
				if (showErrorJsonFinish(json)) {
					return;
				}
				CloseUtil.dismiss(mDialog);
				// The message is parsed into parallel arrays in the order Sect, Csp, Hoc, Correct,
				// and indexes 0 to 2 are read without a size check.
				List<Object[]> list = ObjectUtil
						.JsonArryToObj(
								json,
								new Class[] { Sect.class, Csp.class,
										Hoc.class,Correct.class });
				Object[] objs = list.get(0);

				if (ObjectUtil.isEmpty(objs)) {
					mCv.ll_sect.setVisibility(View.GONE);
				} else {
					mSect = (Sect) objs[0];
				}
				objs = list.get(1);
				if (!ObjectUtil.isEmpty(objs)) {
					mCsp=(Csp) objs[0];
				}
				objs = list.get(2);
				if (!ObjectUtil.isEmpty(objs)) {
					mHoc=(Hoc) objs[0];
				}
				setView(mSect,mCsp,mHoc);
				Loge(list.size()+"------------");
				// Corrections are read only when the reply carries a fourth array.
				if(list.size()>3) {
					objs = list.get(3);
					if(!ObjectUtil.isEmpty(objs)){
						for(int i=0;i<objs.length;i++){
							correctList.add((Correct) objs[i]);
						}
					}
				}
			}else {
				CloseUtil.dismiss(mDialog);
				Loge("flag no equals 1 ," );
			}

		}
	};


	/**
	 * Fills the three sections, hiding any whose object is null, and applies the visitor
	 * restrictions last so they override the visibility set here.
	 */
	private void setView(Sect sect, Csp csp, Hoc hoc) {
		if (sect == null) {
			mCv.ll_sect.setVisibility(View.GONE);
		} else {
			mCv.ll_sect.setVisibility(View.VISIBLE);
			mCv.tv_title_sect.setText("\u3000\u5c0f\u533a\u57fa\u672c\u4fe1\u606f");
			mCv.tv_name_sect.setText(mSect.getSt_name_frst());
			mCv.tv_addr_sect.setText(mSect.getSt_addr_frst());
			BigDecimal area;
			if(mSect.getSt_cnst_area()==null){
				area = new BigDecimal(0);
			}else{
				area = mSect.getSt_cnst_area();
			}
			// Area is shown in units of ten thousand, at one decimal with half-up rounding. For
			// example, 123456 becomes 12.3 and 125000 becomes 12.5, while a null area shows 0.0.
			area=area.divide(new BigDecimal(10000),1,BigDecimal.ROUND_HALF_UP);
			mCv.tv_area_sect.setText(area.toString()+"\u4e07\u5e73\u65b9\u7c73");
			// Kind and qualification codes are turned into display text through the CodesItem
			// lookup tables.
			mCv.tv_kind_sect.setText(CodesItem.getValue(CodesItem.ST_KIND,mSect.getSt_kind()));
			mCv.tv_finish_sect.setText(DateUtil.formatFromDB(mSect.getSect_finish_date()));
			mCv.tv_csm_sect.setText(ObjectUtil.isEmpty(mSect.getCsm_name())?"":mSect.getCsm_name());
			mCv.tv_tel_sect.setText(ObjectUtil.isEmpty(mSect.getCs_tel())?"":mSect.getCs_tel());
			mCv.ll_sect.setVisibility(View.VISIBLE);

		}
		if (csp != null) {
			mCv.tv_title_csp.setText("\u3000 \u7269\u4e1a\u4f01\u4e1a");
			mCv.tv_name_csp.setText(mCsp.getCsp_name());
			mCv.tv_ent_csp.setText(ObjectUtil.isEmpty(mCsp.getCsp_ent_qualification())?"":CodesItem.getValue(CodesItem.CSP_QUALIFY_LEVEL,mCsp.getCsp_ent_qualification()));
			mCv.tv_contacter_csp.setText(ObjectUtil.isEmpty(mCsp.getCsp_legal_rep_name())?"":mCsp.getCsp_legal_rep_name());
			mCv.ll_csp.setVisibility(View.VISIBLE);
		}else{
			mCv.ll_csp.setVisibility(View.GONE);

		}
		if (hoc != null) {
			mCv.tv_title_hoc.setText("\u3000 \u4e1a\u59d4\u4f1a\u4fe1\u606f");
			mCv.tv_name_hoc.setText(mHoc.getHoc_name());
			mCv.tv_zr_hoc.setText(ObjectUtil.isEmpty(mHoc.getZr_name())?"":mHoc.getZr_name());
			mCv.tv_fzr_hoc.setText(ObjectUtil.isEmpty(mHoc.getFzr_name())?"":mHoc.getFzr_name());
			mCv.ll_hoc.setVisibility(View.VISIBLE);

		}else{
			mCv.ll_hoc.setVisibility(View.GONE);

		}
		setVistorView();

	}

	/**
	 * For visitors, hides the detail rows and the correction action and shows the tip text
	 * instead.
	 */
	private void setVistorView(){
		if(isVisitor()){
			mCv.ll_mianji.setVisibility(View.GONE);
			mCv.ll_finish_sect.setVisibility(View.GONE);
			mCv.ll_csm_sect.setVisibility(View.GONE);
			mCv.ll_tel_sect.setVisibility(View.GONE);
			mCv.ll_ent_csp.setVisibility(View.GONE);
			mCv.ll_contacter_csp.setVisibility(View.GONE);
			mCv.ll_zr_hoc.setVisibility(View.GONE);
			mCv.ll_fzr_hoc.setVisibility(View.GONE);
			mCv.tv_tishi.setVisibility(View.VISIBLE);
			mCv.tv_action.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the company and committee sections and five sect detail views to the same visibility.
	 */
	private void setViewShow(int view){
		mCv.ll_csp.setVisibility(view);
		mCv.ll_hoc.setVisibility(view);
		mCv.tv_area_sect.setVisibility(view);
		mCv.tv_kind_sect.setVisibility(view);
		mCv.tv_finish_sect.setVisibility(view);
		mCv.tv_csm_sect.setVisibility(view);
		mCv.tv_tel_sect.setVisibility(view);
	}

	private class ControlView {
		LinearLayout ll_sect,ll_csp,ll_hoc,ll_mianji,
				ll_finish_sect,ll_csm_sect,ll_tel_sect,ll_ent_csp,ll_contacter_csp,ll_zr_hoc,ll_fzr_hoc;
		TextView tv_name_sect, tv_addr_sect, tv_area_sect, tv_kind_sect,tv_finish_sect,
				tv_csm_sect,tv_tel_sect,tv_name_csp,tv_ent_csp,tv_contacter_csp,tv_name_hoc,
				tv_zr_hoc,tv_fzr_hoc,tv_title_sect,tv_title_csp,tv_title_hoc,tv_csm_error,
				tv_tel_error,tv_name_csp_error,tv_zr_hoc_error,tv_fzr_hoc_error,
		tv_title_csm,tv_title_tel,tv_title_name_csp,tv_title_zr_hoc,tv_title_fzr_hoc,
		tv_action,tv_action_icon,tv_tishi;
	}

	/**
	 * Returns the first entry matching both table and field, or null, which setErrorText treats as
	 * having no pending correction.
	 */
	private String getValueBy(String tableName,String colName){
		String correct_info;
		for(int i=0;i<correctList.size();i++){
			Correct c = correctList.get(i);
			if(c.getCorrect_table().equals(tableName)&&
					c.getCorrect_field().equals(colName)){
				correct_info=c.getCorrect_info();
				return correct_info;
			}
		}
		return null;
	}

	/**
	 * Updates the first matching entry in place, or appends a new one. setErrorText runs only on
	 * the append path, so updating an existing entry leaves the current labels unchanged.
	 */
	public void setValueBy(String tableName,String colName,String info){
		for(int i=0;i<correctList.size();i++){
			Correct c = correctList.get(i);
			if(c.getCorrect_table().equals(tableName)&&
					c.getCorrect_field().equals(colName)){
				c.setCorrect_info(info);
				return;
			}
		}
		Correct newc = new Correct();
		newc.setCorrect_info(info);
		newc.setCorrect_table(tableName);
		newc.setCorrect_field(colName);
		correctList.add(newc);
		setErrorText();
	}

	/**
	 * Any dialog button, whatever which is, reloads the screen and then closes the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(isFastDoubleClick()) {
			return;
		}
		loadView();
		CloseUtil.dismiss(dialog);
	}
}
