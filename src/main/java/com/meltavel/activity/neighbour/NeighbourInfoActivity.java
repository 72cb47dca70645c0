/*
 * Shows one neighbourhood-circle post in full and lets the user like it, reply to it or delete it.
 * The post passed in the intent supplies only the ids; a pull-to-refresh fetch replaces it with
 * the server copy and fills the views. Every request is posted through TaskExecutor with a
 * distinct message code, and the one mHandler routes each response by that code. Any handled
 * response other than the initial load sets mIsChange, which makes finish return RESULT_OK to the
 * caller.
 */
package com.meltavel.activity.neighbour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseScrollActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.common.listener.onclick.OnClickFinishListener;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Codes;
import com.meltavel.data.Theme_post;
import com.meltavel.data.Theme_praise;
import com.meltavel.data.Theme_reply;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.layout.relative.SubmitEditText;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 邻里圈主题详情
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class NeighbourInfoActivity extends BaseScrollActivity implements
		View.OnClickListener, DialogInterface.OnClickListener {

	// Starts as the intent extra, which supplies tp_id and au_id; after the first successful load
	// it is the post parsed from the server response, and praise or reply responses then update it
	// in place.
	private Theme_post mThemePost;
	// Set after a delete, reply or praise response is handled; finish reads it to decide the
	// result code.
	private boolean mIsChange;

	/** 头像 */
	@ViewInject(R.id.iv_header)
	private SimpleDraweeView mImageHeader;
	/** 名字 */
	@ViewInject(R.id.tv_nick)
	private TextView mTextNick;
	/** 时间 */
	@ViewInject(R.id.tv_time)
	private TextView mTextTime;
	/** 文字内容 */
	@ViewInject(R.id.tv_content)
	private TextView mTextContent;
	/** 文字内容展开 */
	@ViewInject(R.id.tv_full)
	private TextView mTextFull;
	/** 图片 */
	@ViewInject(R.id.gv_image)
	private GridView mGridView;
	private Adapter mGridAdapter;

	@ViewInject(R.id.rl_button)
	private RelativeLayout mButton;

	@ViewInject(R.id.tv_del)
	private TextView mTextDel;

	// Like/reply popup shown next to rl_button; mTextPraise and mTextReply live inside its content
	// view.
	private PopupWindow mWindow;
	private TextView mTextPraise;
	private TextView mTextReply;
	@ViewInject(R.id.submitedittext)
	private SubmitEditText mSubmitEditText;

	@ViewInject(R.id.lv_reply)
	private ListView mListView;
	private Adapter mListAdapter;
	// Header row of the reply list that shows the praise count; hidden whenever the count is empty
	// or below 1.
	private TextView mTextCount;
	// Root of the inflated detail layout, kept GONE until the first load succeeds so an empty post
	// is never shown.
	private View mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the first fetch through onRefreshBegin; this relies on mPtrFrameLayout having
		// been assigned in initView by the time super.onCreate returns.
		mPtrFrameLayout.autoRefresh();
	}

	@Override
	protected void initView() {
		mThemePost = (Theme_post) this.getIntent().getSerializableExtra(
				"Theme_post");
		mContent = getLayoutInflater().inflate(
				R.layout.activity_neighbour_info, null);
		mLinearLayout.addView(mContent);
		// Overrides the inherited mPtrFrameLayout and mScrollView with those from this layout, so
		// refresh callbacks act on the views actually shown.
		mPtrFrameLayout = (PtrFrameLayout) mContent
				.findViewById(R.id.layout_ptr);
		mScrollView = (ScrollView) mPtrFrameLayout
				.findViewById(R.id.scrollview);
		View view = getLayoutInflater().inflate(
				R.layout.activity_neigh_listview_item, null);
		mScrollView.addView(view);
		// Runs after both layouts are added, so the @ViewInject fields are looked up once all
		// their views are in the hierarchy.
		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		// 标题
		this.setTitleMessage(R.string.linliquan);
		mLinearLayout.setBackgroundResource(android.R.color.white);
		// 数据加载完成前隐藏内容
		mContent.setVisibility(View.GONE);
		// 头像
		int headerWidth = DisplayUtil.getWidthPercent(0.2);
		mImageHeader.setLayoutParams(new RelativeLayout.LayoutParams(
				headerWidth, headerWidth));
		mTextFull.setVisibility(View.GONE);
		// 是否是自己 删除按钮显示
		if (StringUtil.equals(SharedUtil.getAuId(this), mThemePost.getAu_id())) {
			mTextDel.setVisibility(View.VISIBLE);
			mTextDel.setOnClickListener(this);
		}
		// 内容
		mTextContent.setMaxLines(Integer.MAX_VALUE);
		// Attaches a TextWatcherLength with a limit of 256 to the reply box.
		mSubmitEditText.getEditText().addTextChangedListener(
				new TextWatcherLength(mSubmitEditText.getEditText(), 256));
		mSubmitEditText.setButtonOnClickListener(this);
		// 回复列表
		View layout_praise_count = getLayoutInflater().inflate(
				R.layout.activity_neighbour_listview_item_reply, null);
		mTextCount = (TextView) layout_praise_count
				.findViewById(R.id.tv_praise_count);
		// The count row is added as a list header, so the adapter's positions do not include it.
		mListView.addHeaderView(layout_praise_count);
		mListView.setDividerHeight(0);
		mListView.setSelector(android.R.color.transparent);
		mListView.setBackgroundResource(R.drawable.neighbour_repy_bg);
		mListAdapter = new NeighbourReplyAdapter(this);
		mListView.setAdapter(mListAdapter);

		// 图片
		mGridAdapter = new NeighbourGridAdapter(this);
		mGridView.setSelector(android.R.color.transparent);
		int margin = getDimensionInt(R.dimen.margin_control);
		mGridView.setHorizontalSpacing(margin);
		mGridView.setVerticalSpacing(margin);
		mGridView.setAdapter(mGridAdapter);

		// 赞回复框
		View view = getLayoutInflater().inflate(
				R.layout.custom_window_praise_reply, null);
		mTextPraise = (TextView) view.findViewById(R.id.tv_praise);
		mTextReply = (TextView) view.findViewById(R.id.tv_reply);
		mWindow = new PopupWindow(this);
		mWindow.setContentView(view);
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setOutsideTouchable(true);
		// Focusable plus outside-touchable lets a tap outside the popup dismiss it.
		mWindow.setFocusable(true);
	}

	@Override
	public void finish() {
		// Returns the original intent with RESULT_OK only when something changed, so the caller
		// can tell whether to reload.
		if (mIsChange)
			setResult(RESULT_OK, getIntent());
		super.finish();
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// When there is no connection, no request is sent.
		if (this.checkNetworkStatusIsConnectedAndShowDialog()) {
			loadView();
		}
	}

	private void loadView() {
		Map<String, String> map = new HashMap<String, String>();
		// Both ids are sent; the server's is_praise flag in the reply decides whether the like
		// button later reads as liked.
		map.put("tp_id", mThemePost.getTp_id());
		map.put("au_id", SharedUtil.getAuId(this));
		// Message code 1 marks the load response for mHandler.
		TaskExecutor.Execute(new NetWorkPost(this,
				"/theme/getThemeInfoSDO.do", mHandler, 1).setMapOfData(map));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Positive button of the load-error dialog: retries the fetch unless the tap is rejected
		// as a fast double click.
		if (!DateUtil.isFastDoubleClick())
			loadView();
	}

	@SuppressWarnings("deprecation")
	private void initViewOfData(Theme_post themePost) {
		// Called on every successful load, so all views and listeners are reset from the new post.
		mListAdapter.refresh(themePost.getList_reply());
		// 头像
		ImageLoading.ImageLoader(themePost.getUrl(), mImageHeader,
				ImageLoading.getOptions(R.drawable.bg_default_header));
		// 名字
		mTextNick.setText(themePost.getAu_nick());
		// 内容
		mTextContent.setText(themePost.getTp_content());
		// 时间
		mTextTime.setText(DateUtil.formatDateTime4(themePost.getCreate_date(),
				themePost.getCreate_time()));

		mTextCount.setText("\u3000X" + themePost.getCount_praise());
		// The count row is visible only for a non-empty count of at least 1; "0" hides it.
		if (!ObjectUtil.isEmpty(themePost.getCount_praise())
				&& Long.parseLong(themePost.getCount_praise()) >= 1)
			mTextCount.setVisibility(View.VISIBLE);
		else
			mTextCount.setVisibility(View.GONE);

		mButton.setOnClickListener(this);
		mTextFull.setOnClickListener(this);

		mGridView.setOnItemClickListener(new NeighbourAdapter.OnItemListener(themePost
				.getList_url(), this));
		// 图片
		mGridAdapter.refresh(themePost.getList_url());
		// Grid width and columns follow the image count. Example: if getWidthPercent(0.6) returns
		// 648, one image gives 1 column at 648, two or four give 2 columns at 432 (648*2/3), and
		// any other count gives 3 columns at 648.
		int width = DisplayUtil.getWidthPercent(0.6);
		switch (mGridAdapter.getSize()) {
		case 1:
			mGridView.setNumColumns(1);
			break;
		case 2:
		case 4:
			width = width * 2 / 3;
			mGridView.setNumColumns(2);
			break;
		default:
			mGridView.setNumColumns(3);
		}
		mGridView.setLayoutParams(new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		// All taps are dropped when DateUtil reports a fast double click.
		if (!DateUtil.isFastDoubleClick())
			switch (view.getId()) {
			case R.id.button:
				// The input and keyboard are hidden before the text is read, so they close even
				// when the reply is empty.
				mSubmitEditText.setVisibility(View.GONE);
				EditText editext = mSubmitEditText.getEditText();
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editext.getWindowToken(), 0);

				String reply = editext.getText().toString();
				// Empty text sends nothing; otherwise the reply is posted as JSON under the key
				// Theme_reply with code R.id.btn_reply.
				if (!ObjectUtil.isEmpty(reply)) {
					Theme_reply tr = new Theme_reply();
					tr.setTp_id(mThemePost.getTp_id());
					tr.setAu_id(SharedUtil.getAuId(this));
					tr.setTr_content(reply);
					Map<String, String> map = new HashMap<String, String>();
					map.put("Theme_reply",
							ObjectUtil.BenToJson(tr));
					TaskExecutor.Execute(new NetWorkPost(this,
							"/theme/addReplySDO.do", mHandler,
							R.id.btn_reply).setMapOfData(map));
				}
				break;
			case R.id.rl_button:
				// 自定义窗口显示位置
				int y = getDimensionInt(R.dimen.height_touch);
				// Offsets the popup left by its width plus an edit margin and up by one touch
				// height, so it opens beside rl_button rather than below it.
				int x = (int) (getDimension(R.dimen.neighbour_praise_reply_width) + getDimension(R.dimen.margin_edit));
				// The label reflects the current post's is_praise flag each time the popup opens.
				if (StringUtil.equals(Codes.SHI, mThemePost.getIs_praise()))
					mTextPraise.setText(R.string.yizan);
				else
					mTextPraise.setText(R.string.zan);
				mTextPraise.setOnClickListener(this);
				mTextReply.setOnClickListener(this);
				mWindow.showAsDropDown(view, -x, -y);
				break;
			case R.id.tv_del:
				Map<String, String> map = new HashMap<String, String>();
				map.put("tp_id", mThemePost.getTp_id());
				// Code 2 marks the delete response; its dialog's button finishes the activity.
				TaskExecutor.Execute(new NetWorkPost(this,
						"/theme/deleteThemeSDO.do", mHandler, 2)
						.setMapOfData(map));
				break;
			case R.id.tv_praise:
				Theme_praise tp = new Theme_praise();
				tp.setAu_id(SharedUtil.getUser(this, "au_id"));
				tp.setTp_id(mThemePost.getTp_id());
				map = new HashMap<String, String>();
				map.put("Theme_praise",
						ObjectUtil.BenToJson(tp));
				String url;
				// The endpoint toggles the like: a post already liked (flag equal to Codes.SHI)
				// calls the cancel endpoint, otherwise the add endpoint.
				if (StringUtil.equals(Codes.SHI, mThemePost.getIs_praise()))
					url = "/theme/canseThemeSDO.do";
				else
					url = "/theme/addThemePraiseSDO.do";
				TaskExecutor.Execute(new NetWorkPost(this, url, mHandler,
						R.id.tv_praise).setMapOfData(map));
				CloseUtil.dismiss(mWindow);
				break;
			case R.id.tv_reply:
				// Reply only reveals the input box and keyboard; the request is sent later from
				// R.id.button.
				if (mSubmitEditText.getVisibility() != View.VISIBLE) {
					mSubmitEditText.setVisibility(View.VISIBLE);
				}
				imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mSubmitEditText.getEditText(), 0);
				CloseUtil.dismiss(mWindow);
				break;
			default:
				break;
			}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object[] objs;
			String json = (String) msg.obj;
			// The load response (code 1) skips showErrorJson and uses its own retry/cancel dialog;
			// every other code is handled only when showErrorJson returns false.
			if (1 == msg.what || !showErrorJson(json)) {
				switch (msg.what) {
				case 1:
					String error = ErrorUtil.getErrorFromJson(json);
					if (isError(error)) {
						CustomDialog.showBuilderCancelable(NeighbourInfoActivity.this,
								getString(R.string.yichangtishi), error,
								getString(R.string.zaishiyici),
								NeighbourInfoActivity.this,
								getString(R.string.quxiao), new OnClickFinishListener(
										NeighbourInfoActivity.this));
						// Both branches of case 1 return, so a load never sets mIsChange.
						return;
					}
					objs = ObjectUtil.JsonToObj(json, Theme_post.class);
					mThemePost = (Theme_post) objs[0];
					initViewOfData(mThemePost);
					mContent.setVisibility(View.VISIBLE);
					return;
				case 2:
					CustomDialog.showBuilderCancelableOne(NeighbourInfoActivity.this,
							"\u4e3b\u9898\u5df2\u6210\u529f\u5220\u9664\uff01",
							new OnClickFinishListener(NeighbourInfoActivity.this));
					break;
				case R.id.btn_reply:
					objs = ObjectUtil.JsonToObj(json, Theme_reply.class);
					mListAdapter.refresh(objs);
					// The returned replies are stored on the post and the adapter is then
					// refreshed from the post's list; the input is cleared only after the server
					// answers.
					mThemePost.setList_reply_Objs(objs);
					mListAdapter.refresh(mThemePost.getList_reply());
					mListAdapter.notifyDataSetChanged();
					mSubmitEditText.getEditText().setText("");
					break;
				case R.id.tv_praise:
					objs = ObjectUtil.JsonToObj(json, Theme_praise.class);
					Theme_praise tp = (Theme_praise) objs[0];
					// Like state and count are both taken from the server's answer rather than
					// toggled locally, so repeated taps stay in step with the server.
					mThemePost.setIs_praise(tp.getIs_praise());
					mThemePost.setCount_praise(tp.getCount());
					if (!ObjectUtil.isEmpty(mThemePost.getCount_praise())
							&& Long.parseLong(mThemePost.getCount_praise()) >= 1)
						mTextCount.setVisibility(View.VISIBLE);
					else
						mTextCount.setVisibility(View.GONE);
					mTextCount.setText("\u3000X" + tp.getCount());
					mListAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				// Reached only for codes 2, R.id.btn_reply, R.id.tv_praise and unknown codes that
				// pass the error check.
				mIsChange = true;
			}
		}
	};
}
