/*
 * Shows a paged grid of vote candidates of one kind (people, villages or companies, chosen by the
 * zmwy_type extra) and lets the user tick entries and submit a vote. initSet starts loadVote, and
 * each network reply reaches mHandler as message 1; the handler merges that page into the shared
 * data list that VoteAdapter displays. Scrolling to the end asks for the next page while
 * hasNextPage holds and no load is running. Ticking a box sets the checked flag on the VoteDetail
 * itself, so onClick builds the vote from the data rather than the views, and its reply arrives as
 * message 3. Tapping an item opens VoteDetailActivity with that VoteDetail passed as a
 * Serializable extra.
 */
package com.meltavel.activity.beatful.vote;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;
import com.meltavel.view.textview.CheckableTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class VoteBeautyActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		VoteSearchFragment.OnSearchListener, AbsListView.OnScrollListener {
/**	类型	员工*/
	public static final String BEAUTY_TYPE_PEOPLE = "zmwyr";
	/**	类型	企业*/
	public static final String BEAUTY_TYPE_COMPANY = "zmwygs";
	/**	类型	小区*/
	public static final String BEAUTY_TYPE_VILLAGE = "zmwyxq";
	private GridView mGridView;
	private TextView votedText;
	private Button voteBtn;
	private TextView voteCount;
	private String actid;
	private String au_id;
	/**
	 * Set from the zmwy_type extra in initView, which calls equals on it, so the extra must be
	 * present; it picks p_type, the column count and the image size.
	 */
	private String zmwyType = "";
	private String p_type;
	/**
	 * Created on the first successful list reply and null until then, which is why onClick checks
	 * it.
	 */
	private VoteAdapter mAdapter;
	/**
	 * One list shared with the adapter by reference: a page-1 reply clears it and later pages
	 * append to it.
	 */
	private List<VoteDetail> data = new ArrayList<>();
	private Dialog mDialog;
	private int currentPage = 1;//定义当前页
	private int maxCount = 30;//定义每页多少条
	private boolean hasNextPage = false;//下一页
	private boolean isLodingData = false;//是否正在加载数据
	/**
	 * True when the server's flag is "1"; it switches the bottom bar and locks the check boxes.
	 */
	private boolean isVote;
	/**
	 * Text from the reply's lasttime field, shown in the already-voted bar.
	 */
	private String lastTime;
	/**
	 * Last search text; paging and the reload after a vote reuse it so the filter stays applied.
	 */
	private String searchText = "";
	/**
	 * Receives every network reply, with msg.what naming the request: 1 for a list page, 3 for a
	 * vote submit. msg.obj holds the reply text, either an error reply or a JSON array.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = msg.obj.toString();
			Log.d(VoteBeautyActivity.class.getSimpleName(), json);
			// Cleared first so onScroll can start another load after any reply, failed or not.
			isLodingData = false;
			if (isErrorJson(json)) {
				if (mDialog != null && mDialog.isShowing()) {
					CloseUtil.dismiss(mDialog);
				}
				mDialog = CustomDialog.showBuilderOne(VoteBeautyActivity.this, json.replace("error^", ""));
				// A failed next-page load steps back so the same page is requested again.
				if (msg.what == 1 && hasNextPage) {
					currentPage--;
				}
				return;
			}
			switch (msg.what) {
			case 1:
				if (mDialog != null && mDialog.isShowing()) {
					CloseUtil.dismiss(mDialog);
				}
				try {
					// Element 0 of the reply array carries flag and lasttime; if parsing throws,
					// isVote and lastTime keep their earlier values.
					isVote = new JSONArray(json).getJSONObject(0).getString("flag").equals("1") ? true : false;
					lastTime = new JSONArray(json).getJSONObject(0).getString("lasttime");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setBottomBar(isVote);
				// A page-1 reply (first load, search or reload after voting) replaces the list
				// instead of appending to it.
				if (currentPage == 1) {
					data.clear();
				}
				List<VoteDetail> temp = jsonToArraw(json);
				// A full page means more may follow: 30 items set hasNextPage, so the next
				// loadVote asks for page 2, while 12 items stop paging.
				hasNextPage = temp.size() == maxCount ? true : false;
				data.addAll(temp);
				// The adapter holds the same list object as data; notifyDataSetChanged makes the
				// grid redraw with the new items.
				if (mAdapter == null) {
					mAdapter = new VoteAdapter(VoteBeautyActivity.this, data, isVote);
					mGridView.setAdapter(mAdapter);
					mGridView.setOnItemClickListener(VoteBeautyActivity.this);
				} else {
					mAdapter.refresh(data);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (mDialog != null && mDialog.isShowing()) {
					CloseUtil.dismiss(mDialog);
				}
				break;
			// Vote accepted: the user is marked as voted, so the bar shows the voted text and
			// every row is redrawn as locked.
			case 3:
				if (mDialog != null && mDialog.isShowing()) {
					CloseUtil.dismiss(mDialog);
				}
				isVote = true;
				setBottomBar(isVote);
				mAdapter.refresh(data);
				mAdapter.setIsVote(isVote);
				mAdapter.notifyDataSetChanged();
				// Reloads from page 1, so the ticket counts include this vote.
				onSearchCallBack(searchText);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Number of ticked boxes, raised and lowered by CheckListener through changeSelectCount.
	 */
	private int totalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleMessage(getIntent().getStringExtra("title"));
	}

	@Override
	protected void initView() {
		super.initView();
		View mView = getLayoutInflater().inflate(R.layout.activity_beauty_vote, null);
		mLinearLayout.addView(mView);
		actid = getIntent().getStringExtra("actid");
		au_id = SharedUtil.getAuId(this);
		zmwyType = getIntent().getStringExtra("zmwy_type");
		// p_type is sent with both the list request and the vote request.
		p_type = getVoteType(zmwyType);
		mGridView = (GridView) mView.findViewById(R.id.gd_vote);
		// Only the people kind keeps the layout's column count; the other kinds use two columns.
		if (!zmwyType.equals(BEAUTY_TYPE_PEOPLE)) {
			mGridView.setNumColumns(2);
		}
		votedText = (TextView) mView.findViewById(R.id.tv_vote_info);
		voteBtn = (Button) mView.findViewById(R.id.btn_vote);
		voteCount = (TextView) mView.findViewById(R.id.tv_vote_count);
		voteBtn.setOnClickListener(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		mGridView.setOnScrollListener(this);
		// Kept in mDialog so the first reply can close it.
		mDialog = ProgressDialog.showCancelable(VoteBeautyActivity.this, "正在加载...");
		// null means no search filter.
		loadVote(null);
	}

	/**
	 * 把zmwyType转成指定类型
	 */
	private String getVoteType(String zmwyType) {
		// people gives "1", village "2", company "3"; any other kind yields an empty p_type.
		return zmwyType.equals(BEAUTY_TYPE_PEOPLE) ? "1" : zmwyType.equals(BEAUTY_TYPE_VILLAGE) ? "2"
				: zmwyType.equals(BEAUTY_TYPE_COMPANY) ? "3" : "";
	}

	/**
	 * load数据
	 */
	private void loadVote(String select) {
		Map<String, String> param = new HashMap<>();
		param.put("actid", actid);
		param.put("au_id", au_id);
		// Increments only when a further page exists: after a full page 1 this sends and stores 2.
		// After onSearchCallBack clears hasNextPage, it resends currentPage, which is 1.
		param.put("currentPage", "" + (hasNextPage ? (++currentPage) : currentPage));
		param.put("pageSize", "" + maxCount);
		param.put("p_type", p_type);
		if (!ObjectUtil.isEmpty(select)) {
			param.put("select", select);
		}
		// Set before posting so repeated onScroll calls at the bottom don't request the same page
		// twice.
		isLodingData = true;
		// The reply comes back to mHandler as message 1.
		TaskExecutor.Execute(new NetWorkPost(this, "/appservices/v3/beautifulproperty/getBestPerListSDO.do", mHandler, 1)
				.setMapOfData(param).setHttpPath("https://www.vote-service.example/wyweb/appyzbx"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VoteDetail temp = (VoteDetail) parent.getAdapter().getItem(position);
		Intent mIntent = new Intent(this, VoteDetailActivity.class);
		// The whole item is passed under "property", which VoteDetailActivity reads back.
		mIntent.putExtra("property", temp);
		startActivity(mIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vote:
			// The selection is read from the checked flags on the items, not from the views; before
			// the first list reply nothing is selected.
			List<CIID> temp = mAdapter == null ? null : mAdapter.getSelectList();
			if (ObjectUtil.isEmpty(temp)) {
				mDialog = CustomDialog.showBuilderOne(this, "请选择");
			} else {
				// Gson writes each CIID by its field, e.g. ids 12 and 15 become
				// [{"ci_id":"12"},{"ci_id":"15"}], sent as ci_id_arr.
				String json = arrayToJson(temp);
				Map<String, String> param = new HashMap<>();
				param.put("ci_id_arr", json);
				param.put("au_id", au_id);
				param.put("p_type", p_type);
				// Any open dialog is closed first so that mDialog points at the submit progress,
				// which message 3 or an error reply closes.
				if (mDialog != null && mDialog.isShowing()) {
					CloseUtil.dismiss(mDialog);
				}
				mDialog = ProgressDialog.showCancelable(VoteBeautyActivity.this, "正在提交...");
				// Blocks paging while the vote is being sent.
				isLodingData = true;
				TaskExecutor.Execute(new NetWorkPost(this, "/appservices/v3/beautifulproperty/commitBestPerSDO.do", mHandler,
						3).setMapOfData(param).setHttpPath("https://www.vote-service.example/wyweb/appyzbx"));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onSearchCallBack(String text) {
		// Resetting both fields makes loadVote request page 1 without incrementing; the handler
		// then clears data before adding the reply.
		currentPage = 1;
		hasNextPage = false;
		searchText = text;
		loadVote(searchText);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Checked on every scroll callback; with 60 items loaded it triggers once position 59 is
		// visible.
		if (view.getLastVisiblePosition() == totalItemCount - 1) {//滑到底部
			// isLodingData stops duplicate requests while one is running, and hasNextPage stops
			// requests after a short page.
			if (!isLodingData && hasNextPage) {
				loadVote(searchText);
			}
		}
	}

	/**
	 * 设置底部栏
	 * 
	 * @param isVote
	 *            是否已投票
	 */
	private void setBottomBar(boolean isVote) {
		// INVISIBLE rather than GONE keeps each view's space, so the bar's layout stays the same
		// in both states.
		if (isVote) {
			voteCount.setVisibility(View.INVISIBLE);
			voteBtn.setVisibility(View.INVISIBLE);
			votedText.setVisibility(View.VISIBLE);
			// The server's lasttime text is used when present; otherwise a value that DateUtil
			// computes from the current time is shown.
			votedText.setText("今天已投,距离下次投票还有" + (ObjectUtil.isEmpty(lastTime) ? DateUtil.getDateFromNowToZero(new Date())
					: lastTime));
		} else {
			voteCount.setVisibility(View.VISIBLE);
			voteBtn.setVisibility(View.VISIBLE);
			votedText.setVisibility(View.INVISIBLE);
		}
	}

	private void changeSelectCount(int addOrReduce) {
		// The field itself can go below zero; only the displayed count is clamped, e.g. -1 shows
		// as 0.
		totalCount += addOrReduce;
		voteCount.setText("已选择" + (totalCount < 0 ? 0 : totalCount));
	}

	/**
	 * Reads element 1 of the reply array as the page of VoteDetail objects; a JSON error gives an
	 * empty list, which also ends paging.
	 */
	private List<VoteDetail> jsonToArraw(String json) {
		List<VoteDetail> temp = new ArrayList<>();
		try {
			String arrayJson = new JSONArray(json).getString(1);
			temp = new Gson().fromJson(arrayJson, new TypeToken<List<VoteDetail>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}

	private String arrayToJson(List<CIID> list) {
		return new Gson().toJson(list);
	}

	/**
	 * Inner class, so it can read zmwyType and call changeSelectCount on the activity.
	 */
	class VoteAdapter extends BaseAdapter {
		private Context mContext;
		private List<VoteDetail> list;
		private boolean isVote;

		public VoteAdapter(Context mContext, List<VoteDetail> list, boolean isVote) {
			super();
			this.mContext = mContext;
			this.list = list;
			this.isVote = isVote;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setIsVote(boolean isVote) {
			this.isVote = isVote;
		}

		/**
		 * Collects the ci_id of each item whose checked flag is set, as strings for the vote
		 * request.
		 */
		public List<CIID> getSelectList() {
			List<CIID> temp = new ArrayList<>();
			int length = list.size();
			for (int i = 0; i < length; i++) {
				if (list.get(i).isChecked()) {
					CIID ciid = new CIID(list.get(i).getCi_id() + "");
					temp.add(ciid);
				}
			}
			return temp;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_beautyvote_item, parent, false);
				holder.img = (ImageView) convertView.findViewById(R.id.img_vote_img);
				holder.checkable = (CheckableTextView) convertView.findViewById(R.id.ck_vote_check);
				holder.voteName = (TextView) convertView.findViewById(R.id.tv_vote_detail_name);
				holder.voteCode = (TextView) convertView.findViewById(R.id.tv_vote_detail_code);
				holder.voteCount = (TextView) convertView.findViewById(R.id.tv_vote_detail_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row first shows this item's own box (without telling the old listener);
			// once voted, items voted for show a checked, disabled box and the rest hide the box.
			holder.checkable.setOnCheckedChangeListener(null);
			holder.checkable.setVisibility(View.VISIBLE);
			holder.checkable.setEnabled(!isVote);
			holder.checkable.setChecked(list.get(position).isChecked());
			if (isVote) {
				if (list.get(position).getIsvote() == 1) {
					holder.checkable.setChecked(true);
					holder.checkable.setEnabled(false);
				} else {
					holder.checkable.setVisibility(View.INVISIBLE);
				}
			}
			// Two-column kinds get a larger picture (167×150 dp) than the people grid (110×100
			// dp).
			if (!zmwyType.equals(BEAUTY_TYPE_PEOPLE)) {
				holder.img.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.dip2px(VoteBeautyActivity.this, 167.0F),
						DisplayUtil.dip2px(VoteBeautyActivity.this, 150.0F)));
			} else {
				holder.img.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.dip2px(VoteBeautyActivity.this, 110.0F),
						DisplayUtil.dip2px(VoteBeautyActivity.this, 100.0F)));
			}
			// getPicture is a path appended to the service base URL.
			ImageLoading.ImageLoader("https://www.vote-service.example/wyweb/appyzbx" + list.get(position).getPicture(),
					holder.img);
			// Attached only after the box state is set, so the setChecked calls above don't fire
			// it.
			holder.checkable.setOnCheckedChangeListener(new CheckListener(list.get(position)));
			holder.voteName.setText(list.get(position).getName());
			holder.voteCode.setText("编号:" + list.get(position).getCsper_code());
			holder.voteCount.setText("得票数:" + list.get(position).getTicket_count());
			return convertView;
		}

		/**
		 * Only swaps the reference; the caller still has to call notifyDataSetChanged.
		 */
		public void refresh(List<VoteDetail> data) {
			list = data;
		}

		class ViewHolder {
			ImageView img;
			CheckableTextView checkable;
			TextView voteName;
			TextView voteCode;
			TextView voteCount;
		}

		/**
		 * Bound to the VoteDetail shown in the row when getView ran, so a tick updates that item.
		 */
		class CheckListener implements CheckableTextView.OnCheckedChangeListener {
			private VoteDetail voteDetail;

			public CheckListener(VoteDetail voteDetail) {
				this.voteDetail = voteDetail;
			}

			@Override
			public void onCheckedChanged(CheckedTextView button, boolean isChecked) {
				// isvote is set along with checked. When the vote reply redraws rows as voted, the
				// boxes the user ticked then show as checked until the reload replaces the items.
				if (isChecked) {
					voteDetail.isvote = 1;
				} else {
					voteDetail.isvote = 0;
				}
				voteDetail.setChecked(isChecked);
				changeSelectCount(!isChecked ? -1 : 1);
			}
		}
	}

	/**
	 * Filled by Gson from the reply by matching JSON keys to field names; Serializable so it can
	 * travel in an Intent.
	 */
	public static class VoteDetail implements Serializable {
		private String csp_name;
		private String name;
		private int actid;
		private int row_s;
		private String birth_date;
		private String elect_post;
		private long ci_id;
		private int isvote;
		private String introduction;
		private long csp_id;
		private int ticket_count;
		private String picture;
		private String csper_code;
		private List<FilePath> list;
		private String sex;
		private String p_type;
		/**
		 * Selection made on this screen; CheckListener sets it and getSelectList reads it.
		 */
		private boolean checked = false;

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public void setP_type(String p_type) {
			this.p_type = p_type;
		}

		public void setCsp_name(String csp_name) {
			this.csp_name = csp_name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setActid(int actid) {
			this.actid = actid;
		}

		public void setRow_s(int row_s) {
			this.row_s = row_s;
		}

		public void setBirth_date(String birth_date) {
			this.birth_date = birth_date;
		}

		public void setElect_post(String elect_post) {
			this.elect_post = elect_post;
		}

		public void setCi_id(long ci_id) {
			this.ci_id = ci_id;
		}

		public void setIsvote(int isvote) {
			this.isvote = isvote;
		}

		public void setIntroduction(String introduction) {
			this.introduction = introduction;
		}

		public void setCsp_id(long csp_id) {
			this.csp_id = csp_id;
		}

		public void setTicket_count(int ticket_count) {
			this.ticket_count = ticket_count;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public void setCsper_code(String csper_code) {
			this.csper_code = csper_code;
		}

		public void setList(List<FilePath> list) {
			this.list = list;
		}

		public String getSex() {
			return sex;
		}

		public String getP_type() {
			return p_type;
		}

		public String getCsp_name() {
			return csp_name;
		}

		public String getName() {
			return name;
		}

		/**	活动id*/
		public int getActid() {
			return actid;
		}

		public int getRow_s() {
			return row_s;
		}

		public String getBirth_date() {
			return birth_date;
		}

		public String getElect_post() {
			return elect_post;
		}

		/**	选举id*/
		public long getCi_id() {
			return ci_id;
		}

		/**	投票标记，1为已选中或已投*/
		public int getIsvote() {
			return isvote;
		}

		/**	介绍*/
		public String getIntroduction() {
			return introduction;
		}

		public long getCsp_id() {
			return csp_id;
		}

		/**	票数*/
		public int getTicket_count() {
			return ticket_count;
		}

		public String getPicture() {
			return picture;
		}

		/**	编号*/
		public String getCsper_code() {
			return csper_code;
		}

		/**	图片集合*/
		public List<FilePath> getList() {
			return list;
		}

	}

	/**
	 * One extra picture path of an entry; VoteDetailActivity appends it to the service base URL.
	 */
	public static class FilePath implements Serializable {
		private String file_path;

		public String getFile_path() {
			return file_path;
		}

		public void setFile_path(String file_path) {
			this.file_path = file_path;
		}

	}

	/**
	 * Holds one id as a string, so Gson writes it as an object with a ci_id field in the vote
	 * request.
	 */
	static class CIID {

		public CIID(String ci_id) {
			super();
			this.ci_id = ci_id;
		}

		private String ci_id;

		public String getCi_id() {
			return ci_id;
		}

		public void setCi_id(String ci_id) {
			this.ci_id = ci_id;
		}
	}
}
