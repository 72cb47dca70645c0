/*
 * Shows service categories in two levels: a list of categories fetched with level 1, and a grid of
 * entries for whichever list row is selected. loadList and loadGrid post requests whose replies
 * reach mHandler tagged 1 or 2. A list reply refreshes the list and then clicks row mPosition in
 * code, which selects that row and calls loadGrid. Rows are coloured by each item's select flag,
 * and mPosition marks the one row holding it. Tapping a grid cell, or pressing Enter in the search
 * box, opens ServiceListActivity, and the header action slides a search bar in and out.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Pu_service_info;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报事报修查找商家专业单位和列表界面
 * 
 * 
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,View.OnKeyListener
{

	private Adapter mAdapterList;// list的适配器

	private Adapter mAdapterGrid;// grid的适配器

	@ViewInject(R.id.lv_list_view)
	private ListView mListView;// list控件

	@ViewInject(R.id.gv_grid_view)
	private GridView mGridView;// grid控件

	@ViewInject(R.id.iv_searchView)
	private ImageView mImageSearch;

	@ViewInject(R.id.ll_search)
	private RelativeLayout mLayoutSearch;
	
	@ViewInject(R.id.et_search)
	private EditText mEditSearch;
	
	@ViewInject(R.id.canse)
	private TextView mTextSearch;
	
	// Index of the selected list row. It starts at 0, so the first list reply selects the first
	// row, and a failed grid reply retries with this row's id.
	private int mPosition;

	// Each pair of slide animations is built together on first use and then reused; the show pair
	// and the hide pair are created separately.
	private Animation mAniHorizontalHide;

	private Animation mAniVerticalHide;

	private Animation mAniHorizontalShow;

	private Animation mAniVerticalShow;

	@Override
	protected int getViewLayout()
	{
		return R.layout.activity_service;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Starts fetching the list; the reply comes back to mHandler with what 1.
		this.loadList();
	}

	@Override
	protected void initView()
	{
		super.initView();
		ViewUtils.inject(this);
		mAdapterList = new ListViewAdapter();
		mAdapterGrid = new GridViewAdapter();
	}

	@Override
	protected void initSet()
	{
		super.initSet();
		this.setTitleMessage(R.string.zhaozhuanyedanwei);
		// Key events from the search box go to onKey, where Enter starts a search.
		mEditSearch.setOnKeyListener(this);
		mHeaderFragment.setActionBackgroundResource(R.drawable.ic_search_white);
		mHeaderFragment.getActionView().setOnClickListener(this);
		mImageSearch.setOnClickListener(this);
		mTextSearch.setOnClickListener(this);
		mListView.setAdapter(mAdapterList);
		// Adds one pixel to the existing divider height.
		mListView.setDividerHeight(mListView.getDividerHeight() + 1);// 每个items之间的间隔
		mListView.setOnItemClickListener(this);

		mGridView.setAdapter(mAdapterGrid);
		mGridView.setBackgroundResource(R.color.white);// 每个items之间的颜色
		mGridView.setSelector(R.color.babyblue);// 选中的颜色
		// Grid taps go to OnItemClick, while list taps go to the activity's own onItemClick.
		mGridView.setOnItemClickListener(new OnItemClick());
		mGridView.setVerticalSpacing(this.getDimensionInt(R.dimen.margin_screen));// 设置item上下的间距
		mGridView.setHorizontalSpacing(this.getDimensionInt(R.dimen.margin_edit));// 设置item左右的间距
	}

	private void loadList()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("level", "1");
		// Tag 1 sends the reply to the list branch of mHandler.
		TaskExecutor.Execute(new NetWorkPost(this, "/service/getServiceInfoSDO.do", mHandler, 1).setMapOfData(map));
	}

	@Override
	public void onClick(View v)
	{
		// Every action here runs only when isFastDoubleClick returns false.
		if (!isFastDoubleClick())
		{
			switch (v.getId())
			{
				case R.id.tv_action:
					mLayoutSearch.setVisibility(View.VISIBLE);
					mImageSearch.setVisibility(View.VISIBLE);
					if (mAniHorizontalShow == null)
					{
						// Offsets are absolute pixels: the bar starts one screen width to the left
						// and slides into place, and Y stays at 1, so it only moves sideways. The
						// icon rises from one screen height below.
						mAniHorizontalShow = new TranslateAnimation(-DisplayUtil.SCREEN_WIDTH_PIXELS, 0, 1, 1);
						mAniHorizontalShow.setDuration(500);
						mAniVerticalShow = new TranslateAnimation(1, 1, DisplayUtil.SCREEN_HEIGHT_PIXELS, 0);
						mAniVerticalShow.setDuration(500);
					}
					mLayoutSearch.startAnimation(mAniHorizontalShow);
					mImageSearch.startAnimation(mAniVerticalShow);
					mHeaderFragment.setVisibility(View.INVISIBLE);
					break;
				case R.id.iv_searchView:
				case R.id.canse:
					// Mirrors the show case: the bar slides out to the left, the icon drops by one
					// screen height, and the header is shown again.
					mLayoutSearch.setVisibility(View.GONE);
					mImageSearch.setVisibility(View.GONE);
					if (mAniHorizontalHide == null)
					{
						mAniHorizontalHide = new TranslateAnimation(0, -DisplayUtil.SCREEN_WIDTH_PIXELS, 1, 1);
						mAniHorizontalHide.setDuration(500);
						mAniVerticalHide = new TranslateAnimation(1, 1, 0, DisplayUtil.SCREEN_HEIGHT_PIXELS);
						mAniVerticalHide.setDuration(500);
					}
					mLayoutSearch.startAnimation(mAniHorizontalHide);
					mImageSearch.startAnimation(mAniVerticalHide);
					mHeaderFragment.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	/**
	 * 取最上list的id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Pu_service_info psi = (Pu_service_info) mAdapterList.getItem(position);
		if (!isFastDoubleClick())
		{
			// Tapping the row that is already selected does nothing, so its grid is not reloaded.
			// For example, with mPosition 0, tapping row 3 clears row 0's flag, sets mPosition to
			// 3, flags row 3 and requests row 3's grid.
			if (!psi.isSelect())
			{
				((Pu_service_info) mAdapterList.getItem(mPosition)).setSelect(false);
				mPosition = position;
				psi.setSelect(true);
				this.loadGrid(psi.getPu_si_id());
			}
		}
	}

	private void loadGrid(String pu_si_id)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("pu_si_id_first", pu_si_id);
		TaskExecutor.Execute(new NetWorkPost(this, "/service/getServiceInfoScodSDO.do", mHandler, 2).setMapOfData(map));
		// Redraws the list at once so the new selection colours show before the grid reply
		// arrives.
		mAdapterList.notifyDataSetChanged();
	}

	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			String json = (String) msg.obj;
			// When isErrorJson flags a reply, the same request is sent again: what 1 refetches the
			// list, and what 2 refetches the grid for the row at mPosition.
			if (isErrorJson(json))
			{
				switch (msg.what)
				{
					case 1:
						loadList();
						break;
					case 2:
						loadGrid((((Pu_service_info) mAdapterList.getItem(mPosition)).getPu_si_id()));
						break;
				}
			}
			else
			{
				Object[] objs = ObjectUtil.JsonToObj(json, Pu_service_info.class);
				// When JsonToObj yields no objects, neither adapter changes.
				if (!ObjectUtil.isEmpty(objs))
				{
					List<Pu_service_info> list = new ArrayList<Pu_service_info>();
					for (int i = 0; i < objs.length; i++)
					{
						list.add((Pu_service_info) objs[i]);
					}
					switch (msg.what)
					{
						case 1:
							mAdapterList.refresh(list);
							mAdapterList.notifyDataSetChanged();
							View view;
							do
							{
								// Asks the adapter for row mPosition's view, so that
								// performItemClick below has a view for that row.
								view = mListView.getAdapter().getView(
										mPosition,
										null,
										null);
							}
							while (view == null);
							// Clicking row mPosition in code runs onItemClick, which flags the row
							// and calls loadGrid. This is how the grid is first filled after the
							// list arrives.
							mListView.performItemClick(
									view,
									mPosition,
									mListView.getItemIdAtPosition(mPosition));
							break;
						case 2:
							mAdapterGrid.refresh(list);
							mAdapterGrid.notifyDataSetChanged();
							break;
					}
				}
			}
		};
	};

	// Draws the list rows: the selected row shows blue text on white, and the others show black
	// text on grey.
	private class ListViewAdapter extends Adapter
	{

		private class ControlView
		{
			TextView tv_one;

			RelativeLayout rl_one;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			ControlView cv;
			// A view without a ControlView tag is inflated anew, so a recycled view that lacks the
			// tag is replaced rather than reused.
			if (view == null || view.getTag() == null)
			{
				cv = new ControlView();
				view = getLayoutInflater().inflate(R.layout.activity_service_item_list, null);

				cv.tv_one = (TextView) view.findViewById(R.id.tv_one);
				cv.rl_one = (RelativeLayout) view.findViewById(R.id.rl_one);
				view.setTag(cv);
			}
			else
			{
				cv = (ControlView) view.getTag();
			}
			Pu_service_info psi = (Pu_service_info) getItem(position);
			int height = getDimensionInt(R.dimen.service_listview_item_height);
			// Multi-line text lets long names wrap inside the fixed-height row.
			cv.tv_one.setSingleLine(false);
			// 测量实现换行
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) cv.rl_one.getLayoutParams();
			// A row inflated without a parent has no layout params, so new list-child params with
			// the dimen height are made; otherwise only the height is reset.
			if (params == null)
			{
				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
			}
			else
			{
				params.height = height;
			}
			cv.rl_one.setLayoutParams(params);

			// The cast requires tv_one to sit inside a RelativeLayout. margin_edit is applied to
			// both sides on every bind.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cv.tv_one.getLayoutParams();
			if (layoutParams == null)
			{
				layoutParams = new RelativeLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			}
			int margin = getDimensionInt(R.dimen.margin_edit);
			layoutParams.leftMargin = margin;
			layoutParams.rightMargin = margin;
			cv.tv_one.setLayoutParams(layoutParams);

			if (psi.isSelect())
			{
				cv.tv_one.setTextColor(getResources().getColor(R.color.blue));
				cv.rl_one.setBackgroundResource(R.color.white);
			}
			else
			{
				cv.tv_one.setTextColor(getResources().getColor(R.color.black));
				cv.rl_one.setBackgroundResource(R.color.bg_gray);
			}
			cv.tv_one.setText(psi.getPu_si_name());
			return view;
		}
	}

	private class GridViewAdapter extends Adapter
	{

		private class ControlView
		{
			SimpleDraweeView iv_one;

			TextView tv_one;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			ControlView cv;
			if (view == null || view.getTag() == null)
			{
				cv = new ControlView();
				view = getLayoutInflater().inflate(R.layout.activity_service_item_grid, null);

				cv.iv_one = (SimpleDraweeView) view.findViewById(R.id.iv_one);
				// The image is made square with a side from DisplayUtil.getWidthPercent(0.2). This
				// happens only when the cell is inflated, because a recycled cell keeps these
				// params.
				int gradwidth = DisplayUtil.getWidthPercent(0.2);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gradwidth, gradwidth);
				params.gravity = Gravity.CENTER;
				cv.iv_one.setLayoutParams(params);
				cv.tv_one = (TextView) view.findViewById(R.id.tv_one);
				view.setTag(cv);
			}
			else
			{
				cv = (ControlView) view.getTag();
			}
			Pu_service_info psi = (Pu_service_info) getItem(position);
			// An item with an empty path falls back to the bg_news drawable, which is passed to
			// ImageLoading as its resource id in string form.
			if (ObjectUtil.isEmpty(psi.getPath()))
			{
				ImageLoading.ImageLoader(String.valueOf(R.drawable.bg_news), cv.iv_one, 6);
			}
			else
			{
				ImageLoading.ImageLoader(psi.getPath(), cv.iv_one);
			}
			cv.tv_one.setText(psi.getPu_si_name());
			return view;
		}
	}

	private class OnItemClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (!isFastDoubleClick())
			{
				// Opens ServiceListActivity for the tapped cell, passing that item's pu_sif_id as
				// the "pu_sif_id" extra.
				Intent intent = new Intent(ServiceActivity.this, ServiceListActivity.class);
				intent.putExtra("pu_sif_id", ((Pu_service_info) mAdapterGrid.getItem(position)).getPu_sif_id());
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
			// Only the key-up of Enter acts, so one press opens one search. Key-down and all other
			// keys return false and reach the EditText as usual.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_UP)
			{
				Intent intent = new Intent(ServiceActivity.this, ServiceListActivity.class);
				intent.putExtra("search", mEditSearch.getText().toString());
				startActivity(intent);
				// Hides the search bar at once, without the slide that onClick uses, and shows the
				// header again.
				mLayoutSearch.setVisibility(View.GONE);
				mImageSearch.setVisibility(View.GONE);
				mHeaderFragment.setVisibility(View.VISIBLE);
				return true;
			}
			return false;
	}
}
