/*
 * Lets the user pick a residential community by searching either by community name or by house
 * address, then stores the choice and routes onward. onClick or the Enter-key listener validates a
 * query, and loadQueryData sends it as a background POST whose reply arrives in mHandler. Case 2
 * of mHandler rebuilds the pinyin-grouped list on a worker thread and swaps it into SortAdapter on
 * the UI thread, and the SideBar jumps between its letter groups. A separate nearby-community list
 * (headviewdata) is filled by mHandler case 1, and a location client started from the relocation
 * link supplies coordinates. Choosing a community writes it through SharedUtil and, depending on
 * enter_num, opens MainActivity, opens SecSetAddressActivity or returns RESULT_OK, while isquery
 * and isLoading block duplicate queries and taps during a rebuild.
 */
package com.meltavel.activity.sect;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.meltavel.activity.R;
import com.meltavel.activity.main.MainActivity;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.sortlist.CharacterParser;
import com.meltavel.common.sortlist.PinyinComparator;
import com.meltavel.common.sortlist.SideBar;
import com.meltavel.common.sortlist.SortAdapter;
import com.meltavel.common.sortlist.SortAdapter.OnClickSortListener;
import com.meltavel.common.sortlist.SortModel;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Response;
import com.meltavel.data.Sect;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SecSelectListActivity extends BaseActivity implements AMapLocationListener,OnItemClickListener, OnClickListener {
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog,tv_relocation,tv_search_type,tv_head_view_bottom;
	private LinearLayout ll_search_type,ll_empty;
	private SortAdapter adapter;
	private EditText edt_sec_select_list__query;
	private Button btn_search;
	
	private CharacterParser characterParser;
	/**
	 * Sorted view-model list handed to SortAdapter; mHandler case 2 replaces it wholesale on a
	 * worker thread, then passes it to the adapter on the UI thread.
	 */
	private List<SortModel> SourceDateList;
	
	private PinyinComparator pinyinComparator;
	private PopupWindow popupWindow;
	
	private LinearLayout ll_tab_one,ll_tab_two;
	private TextView tv_tab_one,tv_tab_two;
	private TextView tv_tab_line_one,tv_tab_line_two;
	private TextView tv_empty_info;
	/**
	 * Search mode: 0 searches by community name, 1 by house address; set by the tabs or the popup
	 * and sent as the sect_flag request field.
	 */
	private int sect_flag;
	
	/**
	 * Static, so the value read from the launching Intent is shared by every instance; 0 routes to
	 * MainActivity, 2 to SecSetAddressActivity, and anything else (default 3) returns a result to
	 * the caller.
	 */
	private static int enter_num = 3;
	/**
	 * Raw Sect rows of the latest search; only touched on the UI thread, where it bounds SideBar
	 * jumps and decides the empty state.
	 */
	ArrayList<Sect> listdata = new ArrayList<>();
	private AMapLocationClient mlocationClient;
	private HeadAdapter mHeadAdapter;
	/**
	 * Shared by reference with mHeadAdapter, so clearing and refilling it and then calling
	 * notifyDataSetChanged redraws the nearby list.
	 */
	ArrayList<Sect> headviewdata;
	private ListView headViewListView;
	/**
	 * isquery is true from loadQueryData until mHandler receives the reply and blocks a second
	 * request; isLoading is true while mHandler case 2 hands the rebuilt list to the UI thread,
	 * and mOnClickSortListener ignores taps meanwhile.
	 */
	private boolean isquery,isLoading;
	private Animation operatingAnim;
	private ImageView iv_lmh;
	/**
	 * Binds views and reads launch extras; iv_lmh comes from the base class header fragment, so
	 * mHeaderFragment must already exist when this runs.
	 */
	@Override
	protected void initView() {
		super.initView();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		tv_search_type = (TextView) findViewById(R.id.tv_search_type);
		ll_search_type = (LinearLayout) findViewById(R.id.ll_search_type);
		ll_search_type.setOnClickListener(this);
		edt_sec_select_list__query = (EditText) findViewById(R.id.edt_sec_select_list__query);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		edt_sec_select_list__query.setOnKeyListener(queryOnkeyListener);
		
		ll_tab_one = (LinearLayout) findViewById(R.id.ll_tab_one);
		ll_tab_two = (LinearLayout) findViewById(R.id.ll_tab_two);
		
		tv_tab_one = (TextView) findViewById(R.id.tv_tab_one);
		tv_tab_two = (TextView) findViewById(R.id.tv_tab_two);
		
		tv_tab_line_one = (TextView) findViewById(R.id.tv_tab_line_one);
		tv_tab_line_two = (TextView) findViewById(R.id.tv_tab_line_two);
		
		sect_flag = 0;
		
		// The extra key is the class name; a missing extra gives 3, the result-returning mode.
		enter_num = getIntent().getIntExtra("SecSelectListActivity", 3);
		
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		tv_empty_info = (TextView) findViewById(R.id.tv_empty_info);
		
		iv_lmh = mHeaderFragment.getIv_lmh();
	}
	/**
	 * Wires listeners and builds both adapters empty; the sorted list stays behind ll_empty and
	 * the SideBar stays gone until a search returns rows.
	 */
	@Override
	protected void initSet() {
		setTitleMessage("选择小区");
		edt_sec_select_list__query.addTextChangedListener(queryTextWatcher);
		edt_sec_select_list__query.requestFocus();
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The section is the first character the SideBar reports; -1 means no group for
				// that letter, and the size check keeps the jump inside the current rows.
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1&&position<listdata.size()){
					sortListView.setSelection(position);
				}
			}
		});
		ll_tab_one.setOnClickListener(this);
		ll_tab_two.setOnClickListener(this);
		
		/**初始化headview**/
		LayoutInflater headviewLayoutInflater = getLayoutInflater();
		// The nearby-community layout is inflated detached from any parent; mHandler case 1 and
		// the tv_relocation click drive its list, relocation link and footer text.
		View headView = LayoutInflater.from(this).inflate(R.layout.activity_sect_select_list_headview, null);
		headViewListView = (ListView) headView.findViewById(R.id.lv_sect_select_sort_list_headview);
		tv_relocation = (TextView) headView.findViewById(R.id.tv_relocation);
		tv_head_view_bottom = (TextView) headView.findViewById(R.id.tv_head_view_bottom);
		// The relocation link starts disabled; mHandler case 1 enables it only when the nearby
		// list comes back empty.
		tv_relocation.setEnabled(false);
		tv_relocation.setOnClickListener(this);
		headviewdata = new ArrayList<Sect>();
		mHeadAdapter = new HeadAdapter(this, headviewdata);
		headViewListView.setAdapter(mHeadAdapter);
		
		String html = "<font color='#9b9b9b'>支持按小区名称、房屋地址查询，输入关键字后<br>点击右侧搜索按钮即可。</font>";
		CharSequence charSequence = Html.fromHtml(html);
		tv_empty_info.setText(charSequence);
		ll_empty.setVisibility(View.VISIBLE);
		sideBar.setVisibility(View.GONE);
		
		sortListView = (ListView) findViewById(R.id.lv_sect_select_sort_list);
		// listdata is empty here, so the adapter starts with an empty sorted list that mHandler
		// case 2 later replaces through setList.
		SourceDateList = turnAroundSect(listdata);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList,mOnClickSortListener);
		sortListView.setAdapter(adapter);
		headViewListView.setOnItemClickListener(this);
		
		// Linear interpolation keeps the loading spinner turning at a constant speed during a
		// query.
		operatingAnim =AnimationUtils.loadAnimation(this,R.anim.anim_lmh);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}
	@Override
	protected int getViewLayout() {
		return R.layout.activity_sec_select_list;
	}
	
	
	/**
	 * Builds a fresh client on each call; the 2000 ms interval keeps requesting fixes until
	 * deactivate stops and destroys the client, which loadLocationData does on the first
	 * successful fix and onPause does when leaving.
	 */
	private void StartLocation(){
		mlocationClient = new AMapLocationClient(this);
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//设置定位监听
		mlocationClient.setLocationListener(this);
		//设置为高精度定位模式
		mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		//设置定位参数
		mLocationOption.setInterval(2000);
		mlocationClient.setLocationOption(mLocationOption);
		// 此方法为每隔固定时间会发起一次定位请求
		// 注意设置合适的定位时间的间隔，并且在合适时间调用stopLocation()方法来取消定位请求
		// 在定位结束后，在合适的生命周期调用onDestroy()方法
		mlocationClient.startLocation();
		
	}
	
	/**
	 * 利用adapter的监听传过来的st_name_frst, sect_id, 来处理点击事件
	 */
	OnClickSortListener mOnClickSortListener = new OnClickSortListener() {
		// Does nothing while isLoading is set, so a tap cannot store a community from a list that
		// mHandler case 2 is still swapping in.
		@Override
		public void setOnClick(String st_name_frst, String sect_id) {
			//保证在小区列表获取完毕后，才能选择小区
			if(!isLoading){
			Intent intent;
			// Mode 0 rewrites the stored community and clears unit, house address and hou_id only
			// when sect_id differs from the stored one, so reselecting the current community keeps
			// the saved house; it then opens MainActivity and closes.
			switch (enter_num) {
			case 0:
				intent = new Intent(SecSelectListActivity.this, MainActivity.class);
				if(!sect_id.equals(SharedUtil.getUser(SecSelectListActivity.this, "sect_id"))){
					SharedUtil.setUser(SecSelectListActivity.this, "st_name_frst", st_name_frst);
					SharedUtil.setUser(SecSelectListActivity.this, "sect_id", sect_id);
					SharedUtil.setUser(SecSelectListActivity.this, "Unit_addr", "");
					SharedUtil.setUser(SecSelectListActivity.this, "Hou_addr", "");
					SharedUtil.setUser(SecSelectListActivity.this, "hou_id", "");
				}
				startActivity(intent);
				finish();
				break;
			// Mode 2 always overwrites name and sect_id and clears unit and house address, leaving
			// hou_id alone, and forwards the is_scancode flag to SecSetAddressActivity.
			case 2:
				intent = new Intent(SecSelectListActivity.this, SecSetAddressActivity.class);
				SharedUtil.setUser(SecSelectListActivity.this, "st_name_frst", st_name_frst);
				SharedUtil.setUser(SecSelectListActivity.this, "sect_id", sect_id);
				SharedUtil.setUser(SecSelectListActivity.this, "Unit_addr", "");
				SharedUtil.setUser(SecSelectListActivity.this, "Hou_addr", "");
				intent.putExtra("is_scancode", getIntent().getBooleanExtra("is_scancode", false));
				startActivity(intent);
				finish();
				break;
			// Other modes store the community as mode 0 does, but return RESULT_OK with
			// is_xiaoqu=true instead of starting an activity.
			default:
				if(!sect_id.equals(SharedUtil.getUser(SecSelectListActivity.this, "sect_id"))){
					SharedUtil.setUser(SecSelectListActivity.this, "st_name_frst", st_name_frst);
					SharedUtil.setUser(SecSelectListActivity.this, "sect_id", sect_id);
					SharedUtil.setUser(SecSelectListActivity.this, "Unit_addr", "");
					SharedUtil.setUser(SecSelectListActivity.this, "Hou_addr", "");
					SharedUtil.setUser(SecSelectListActivity.this, "hou_id", "");
				}
				Intent intent1 = new Intent();
				intent1.putExtra("is_xiaoqu", true);
				setResult(Activity.RESULT_OK, intent1);
				finish();
				break;
			}
			// Whatever enter_num is, the xiaoquzixun extra also opens SectActivity after the
			// routing above.
			if(getIntent().getBooleanExtra("xiaoquzixun", false)){
				startActivity(new Intent(SecSelectListActivity.this, SectActivity.class));
			}
			}
		}
	};
	
	/**
	 * Plain adapter for the nearby communities; it holds the caller's list by reference, so edits
	 * to headviewdata show after notifyDataSetChanged.
	 */
	class HeadAdapter extends BaseAdapter{

		private Context context; //运行上下文
		private List<Sect> sectList; //小区信息集合
		
		//当前上下文
		HeadAdapter(Context context, List<Sect> sectList){
			this.context = context;
			this.sectList = sectList;
		}
		
		@Override
		public int getCount() {
			return sectList.size();
		}

		@Override
		public Object getItem(int position) {
			return sectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through its tagged ViewHolder, so findViewById runs only when a
		 * row is first inflated; each row shows only the community name.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			final Sect mSect = sectList.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_list_sect_select, null);
				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_sort_list_sect_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvTitle.setText(mSect.getSt_name_frst());
			return convertView;
		}
		
		public final class ViewHolder {
			TextView tvTitle;
		}
	}
	
	/**
	 * Handles taps from two lists, told apart by the parent's view id: the nearby-community list
	 * and the search-mode popup list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		switch (parent.getId()) {
		case R.id.lv_sect_select_sort_list_headview:
			switch (enter_num) {
			// Mode 0 stores the nearby community only when its sect_id differs from the stored one
			// and clears unit and house address but not hou_id, then opens MainActivity.
			case 0:
				intent = new Intent(SecSelectListActivity.this, MainActivity.class);
				if(!headviewdata.get(position).getSect_id().equals(SharedUtil.getUser(SecSelectListActivity.this, "sect_id"))){
					SharedUtil.setUser(SecSelectListActivity.this, "st_name_frst", headviewdata.get(position).getSt_name_frst());
					SharedUtil.setUser(SecSelectListActivity.this, "sect_id", headviewdata.get(position).getSect_id());
					SharedUtil.setUser(SecSelectListActivity.this, "Unit_addr", "");
					SharedUtil.setUser(SecSelectListActivity.this, "Hou_addr", "");
				}
				startActivity(intent);
				finish();
				break;
			case 2:
				intent = new Intent(SecSelectListActivity.this, SecSetAddressActivity.class);
				SharedUtil.setUser(SecSelectListActivity.this, "st_name_frst", headviewdata.get(position).getSt_name_frst());
				SharedUtil.setUser(SecSelectListActivity.this, "sect_id", headviewdata.get(position).getSect_id());
				SharedUtil.setUser(SecSelectListActivity.this, "Unit_addr", "");
				SharedUtil.setUser(SecSelectListActivity.this, "Hou_addr", "");
				startActivity(intent);
				finish();
			// The default branch stores the nearby community only when its sect_id differs, then
			// closes without setting a result.
			default:
				if(!headviewdata.get(position).getSect_id().equals(SharedUtil.getUser(SecSelectListActivity.this, "sect_id"))){
					SharedUtil.setUser(SecSelectListActivity.this, "st_name_frst", headviewdata.get(position).getSt_name_frst());
					SharedUtil.setUser(SecSelectListActivity.this, "sect_id", headviewdata.get(position).getSect_id());
					SharedUtil.setUser(SecSelectListActivity.this, "Unit_addr", "");
					SharedUtil.setUser(SecSelectListActivity.this, "Hou_addr", "");
				}
				finish();
				break;
			}
			if(getIntent().getBooleanExtra("xiaoquzixun", false)){
				startActivity(new Intent(SecSelectListActivity.this, SectActivity.class));
			}
			break;
		case R.id.listview_popu:
			// Popup rows keep the order they were added in onClick, so position 0 selects name
			// search and 1 selects address search, and the label and hint follow.
			sect_flag = position;
			String content = edt_sec_select_list__query.getText().toString().trim();
			switch (sect_flag) {
			case 0:
				tv_search_type.setText("小区");
				edt_sec_select_list__query.setHint("至少输入两个字");
				break;
			case 1:
				tv_search_type.setText("房屋");
				edt_sec_select_list__query.setHint("至少输入5个字，且包含弄或号");
				break;
			default:
				break;
			}
			// popupWindow is created by the ll_search_type click, the only place this list is
			// shown.
			popupWindow.dismiss();
			break;

		default:
			break;
		}
	}
	/**
	 * The code treats error code 0 as a successful fix; any other code is only logged, and the
	 * still-running client tries again at its interval.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				Log.e("before load","location success");
				loadLocationData(aMapLocation.getLatitude(), aMapLocation.getLongitude());				
			} else {
				// 显示错误信息ErrCode是错误码，errInfo是错误信息
				Log.e("AmapError", "location Error, ErrCode:"+ aMapLocation.getErrorCode() + ", errInfo:"+ aMapLocation.getErrorInfo());
			}
		}
	}
	
	/**
	 * Stops location first, so only one fix is handled. It is called with latitude then longitude,
	 * so center-x receives the caller's longitude and center-y its latitude; the map is only
	 * logged.
	 */
	public void loadLocationData(Double longitude,Double latitude) {
		deactivate();
		Map<String, String> map = new HashMap<String, String>();
		/* 经度 */
		map.put("center-x", latitude.toString());
		/* 纬度 */
		map.put("center-y", longitude.toString());
		Log.e("x:",map.get("center-x"));
		Log.e("y:",map.get("center-y"));
	}
	
	/**
	 * On key release only, Enter runs the same checks as the search button, hides the soft
	 * keyboard and queries, but leaves the button colours unchanged; returning false lets the
	 * EditText still process the key.
	 */
	private OnKeyListener queryOnkeyListener = new OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_ENTER)&&event.getAction() == KeyEvent.ACTION_UP) {
				String content = edt_sec_select_list__query.getText().toString().trim();
				if(sect_flag==0){
					if(content.length()>=2){
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(SecSelectListActivity.this.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						if(!isquery){
							loadQueryData(content);
						}
					}else{
						Toast.makeText(SecSelectListActivity.this, "请输入小区名称，至少包含2个字", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					if(content.length()>=5){
						// Address mode needs at least one character before 弄 or 号: "长宁路100号" (7
						// characters) passes, while "号码12345" fails because ".+" cannot be empty
						// before 号.
						if(content.matches("(.+弄+.*)|(.+号+.*)")){
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(SecSelectListActivity.this.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							if(!isquery){
								loadQueryData(content);
							}
						}else{
							Toast.makeText(SecSelectListActivity.this, "地址输入有误，请重新输入", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(SecSelectListActivity.this, "至少输入5个字，且包含弄或号", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
			return false;
		}
	};
	
	private TextWatcher queryTextWatcher = new TextWatcher() {
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Maps each Sect to one SortModel, so the result has the input's size; an empty name would
	 * throw because substring(0, 1) needs at least one character.
	 */
	public List<SortModel> turnAroundSect(List<Sect> sectList){
		List<SortModel> sortModelList = new ArrayList<>();
		for(int i = 0;i < sectList.size();i++){
			SortModel sortModel = new SortModel();
			sortModel.setName(sectList.get(i).getSt_name_frst()); //设置小区名
			sortModel.setSect_id(sectList.get(i).getSect_id()); //设置sect_id
			//汉字转化为拼音
			String pinyin = characterParser.getSelling(sectList.get(i).getSt_name_frst().substring(0, 1));
			// The group letter is the upper-cased first character of getSelling's result; any
			// first character outside A–Z is grouped under "#".
			String sortString = pinyin.toUpperCase().substring(0, 1);
			// 正则表达式，判断首字母是否是英文字母  
	        if(sortString.matches("[A-Z]")){
	        	sortModel.setSortLetters(sortString);
			}else{
				sortModel.setSortLetters("#");
			}
	        sortModelList.add(sortModel);
		}
		return sortModelList;
	}
	
	/**
	 * Receives network replies on the thread that created it: msg.obj holds the JSON text and
	 * msg.what picks the branch, 1 for the nearby list and 2 for search results. Every reply first
	 * clears isquery and restores the button and spinner, so a failed request still unlocks
	 * searching.
	 */
	Handler mHandler = new Handler(){
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public void handleMessage(android.os.Message msg) 
		{
			Log.e("stopQuery", new Date().getTime()+"");
			String json = (String) msg.obj;
			isquery = false;
			btn_search.setBackground(getResources().getDrawable(R.drawable.sp_blue_border));
			btn_search.setTextColor(getResources().getColor(R.color.btn_search_sec_blue));
			stopAnimation();
			Log.e("json", json);
			// A reply is used only when isNetWorkErrorJson rejects it as an error and the Response
			// flag is "1"; both other paths end in showErrorFinish.
			if(!isNetWorkErrorJson(json)){
				Response response = ObjectUtil.JsonToObject(json,Response.class);
				if(StringUtil.equals("1", response.getFlag())){
					switch (msg.what) {
					case 1:
						headviewdata.clear();
						try {
							// The response message holds a JSON array of Sect objects; a parse
							// error is printed and keeps the rows added before it.
							JSONArray array = new JSONArray(response.getMessage());
							for (int i= 0;i<array.length();i++) {
								Sect o = new Gson().fromJson(array.get(i).toString(), Sect.class);
								headviewdata.add(o);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// An empty result keeps the relocation link visible and enables it so the
						// user can retry; a non-empty result hides it.
						if(headviewdata.size() == 0){
							tv_relocation.setText("未获取到周边小区，点击重新定位");
							tv_head_view_bottom.setText("未获取到周边小区?请重新定位或使用顶部搜索功能，直接输入小区名或住址即可，支持任意两位及以上词组搜索。");
							tv_relocation.setEnabled(true);
						}else{
							tv_relocation.setVisibility(View.GONE);
							tv_head_view_bottom.setText("您所在小区不在其中？推荐使用顶部搜索功能，直接输入小区名或住址即可，支持任意两位及以上词组搜索。");
							tv_relocation.setEnabled(false);
						}
						mHeadAdapter.notifyDataSetChanged();
						break;
					case 2:
						final String listMsg = response.getMessage();
						// Parsing, sorting and head marking run on a worker thread, so the main
						// thread is not held for up to 5000 rows; only the final swap touches
						// views.
						new Thread(new Runnable() {
							@Override
							public void run() {
								final ArrayList<Sect> newData = new ArrayList<>();
								try {
									JSONArray array = new JSONArray(listMsg);
									for (int i= 0;i<array.length();i++) {
										Sect o = new Sect();
										// Only st_name_frst and sect_id are read; a row missing
										// either key throws, which ends the loop and keeps the
										// rows parsed before it.
										o.setSt_name_frst(array.getJSONObject(i).getString("st_name_frst"));
										o.setSect_id(array.getJSONObject(i).getString("sect_id"));
										newData.add(o);
									}
									Log.e("ssss", new Date().getTime()+"");
								} catch (Exception e) {
									e.printStackTrace();
								}
								Loge("time1:"+new Date().toString());
								SourceDateList = turnAroundSect(newData);
								Loge("time2:"+new Date().toString());
								Collections.sort(SourceDateList,pinyinComparator);//按拼音排序
								Loge("time3:"+new Date().toString());
								// After sorting, rows with the same letter sit next to each other,
								// so the first row of each letter is marked head: letters A, A, B
								// mark rows 0 and 2.
								HashSet indexs = new HashSet();
								for(int i=0;i<SourceDateList.size();i++){
									String sortLetters = SourceDateList.get(i).getSortLetters();
									if(!indexs.contains(sortLetters)){
										indexs.add(sortLetters);
										SourceDateList.get(i).setHead(true);
									}
								}
								Log.e("======", SourceDateList.size()+"------");
								// Set before the UI swap is posted and cleared at the end of that
								// swap, so list taps are ignored in between.
								isLoading = true;
								final List<SortModel> sortedList = SourceDateList;
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// listdata and the adapter list are replaced together, so
										// SideBar bounds checks and the displayed rows agree.
										listdata.clear();
										listdata.addAll(newData);
										adapter.setList(sortedList);
										// An empty result shows the hint panel, hides the SideBar
										// and shows a toast saying no community was found.
										if(listdata.size()==0){
											ll_empty.setVisibility(View.VISIBLE);
											sideBar.setVisibility(View.GONE);
											Toast.makeText(SecSelectListActivity.this, "查无此小区！", Toast.LENGTH_SHORT).show();
										}else{
											ll_empty.setVisibility(View.GONE);
											sideBar.setVisibility(View.VISIBLE);
										}
										adapter.notifyDataSetChanged();
										isLoading = false;
										Loge("time4:"+new Date().toString());
									}
								});
							}
						}).start();
						break;
					default:
						break;
					}
				}else{
					showErrorFinish("网络异常");
				}
			}else{
				showErrorFinish("网络异常");
			}
		};
	};
	/**
	 * Empty text sends nothing and leaves isquery untouched; otherwise it locks further queries
	 * and starts the spinner until mHandler gets the reply. It asks for page 0 with size 5000 and
	 * passes mHandler with what code 2, which matches the search-result branch.
	 */
	public void loadQueryData(String edtText) {
		if(edtText.length()!=0){
			isquery = true;
			Log.e("startQueryData", new Date().toString());
			startAnimation();
			Map<String, String> map = new HashMap<String, String>();
			map.put("select_addr", edtText);//地址
			map.put("currentPage", "0");//currentPage
			map.put("pageSize", 5000+"");//pageSize
			map.put("sect_flag",sect_flag+""); // 0:表示按sect查询；1：表示按地址查询
			TaskExecutor.Execute(new NetWorkPost(this,"/v7/sect/getSectByAddrSDO.do", mHandler,2).setMapOfData(map)
					.setHttpPath("https://service.housing.example/wyweb/appyzbx"));
		}
	}
	
	/**
	 * Stops and destroys the client and nulls the field, so a second call only nulls it again and
	 * StartLocation must build a new client.
	 */
	private void deactivate() {
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		deactivate();
	}
	/**
	 * After onPause the field is normally already null, so this only destroys a client started
	 * after the last pause.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mlocationClient != null){
			mlocationClient.onDestroy();
		}
	}
	/**
	 * Click handler for the two tabs, the popup opener, the search button and the relocation link.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tab_one:
			// Tab one selects name search and tab two address search; each also swaps the
			// underline and highlight colour.
			sect_flag = 0;
			tv_tab_line_one.setVisibility(View.VISIBLE);
			tv_tab_line_two.setVisibility(View.INVISIBLE);
			tv_tab_one.setTextColor(getResources().getColor(R.color.btn_search_sec_blue));
			tv_tab_two.setTextColor(getResources().getColor(R.color.black4A));
			edt_sec_select_list__query.setHint("至少输入两个字");;
			break;
		case R.id.ll_tab_two:
			sect_flag = 1;
			tv_tab_line_one.setVisibility(View.INVISIBLE);
			tv_tab_line_two.setVisibility(View.VISIBLE);
			tv_tab_one.setTextColor(getResources().getColor(R.color.black4A));
			tv_tab_two.setTextColor(getResources().getColor(R.color.btn_search_sec_blue));
			edt_sec_select_list__query.setHint("至少输入5个字，且包含弄或号");;
			break;
		case R.id.ll_search_type:
			// A new popup is built on each tap; outside-touchable and focusable with a transparent
			// background lets a tap outside dismiss it, and its rows come back to onItemClick.
			popupWindow = new PopupWindow(SecSelectListActivity.this);
			popupWindow.setWidth(DisplayUtil.dip2px(this, 164));
			popupWindow.setHeight(DisplayUtil.dip2px(this, 108));
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			View view = getLayoutInflater().inflate(R.layout.popu_xiaoqu, null);
			ListView listView = (ListView) view.findViewById(R.id.listview_popu);
			List<String> list = new ArrayList<String>();
			list.add("按小区名称查询");
			list.add("按房屋地址查询");
			listView.setAdapter(new ArrayAdapter<String>(this,R.layout.textview_item,list));
			listView.setOnItemClickListener(this);
			popupWindow.setContentView(view);
			popupWindow.showAsDropDown(ll_search_type);
			break;
		case R.id.btn_search:
			// Name mode needs 2 or more characters, and address mode 5 or more plus 弄 or 号; taps
			// are ignored while a query is in flight, and the button stays grey until mHandler
			// restores it.
			String content = edt_sec_select_list__query.getText().toString().trim();
			if(sect_flag==0){
				if(content.length()>=2){
					if(!isquery){
						btn_search.setBackground(getResources().getDrawable(R.drawable.sp_gray_border));
						btn_search.setTextColor(getResources().getColor(R.color.btn_search_sec_gray));
						loadQueryData(content);
					}
				}else{
					Toast.makeText(SecSelectListActivity.this, "请输入小区名称，至少包含2个字", Toast.LENGTH_SHORT).show();
				}
			}else{
				if(content.length()>=5){
					if(content.matches("(.+弄+.*)|(.+号+.*)")){
						if(!isquery){
							btn_search.setBackground(getResources().getDrawable(R.drawable.sp_gray_border));
							btn_search.setTextColor(getResources().getColor(R.color.btn_search_sec_gray));
							loadQueryData(content);
						}
					}else{
						Toast.makeText(SecSelectListActivity.this, "地址输入有误，请重新输入", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(SecSelectListActivity.this, "至少输入5个字，且包含弄或号", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.tv_relocation:
			// Restarts location and disables the link; only mHandler case 1 enables it again.
			StartLocation();
			tv_relocation.setText("正在重新定位");
			tv_relocation.setEnabled(false);
			tv_head_view_bottom.setText("未获取到周边小区?请重新定位或使用顶部搜索功能，直接输入小区名或住址即可，支持任意两位及以上词组搜索。");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开始显示返回的动画，开始加载
	 */
	public void startAnimation() {
		// Shows the header spinner and starts it turning; mHandler calls stopAnimation when the
		// reply arrives.
		iv_lmh.setVisibility(View.VISIBLE);
		iv_lmh.startAnimation(operatingAnim);
	}

	/**
	 * 停止动画
	 */
	public void stopAnimation() {
		// INVISIBLE keeps the spinner's space in the header layout; clearing the animation stops
		// the rotation.
		iv_lmh.setVisibility(View.INVISIBLE);
		iv_lmh.clearAnimation();
	}
}
