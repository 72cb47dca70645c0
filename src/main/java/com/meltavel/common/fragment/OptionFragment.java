/*
 * A drop-down list of options that slides over a dimmed full-screen panel. Rows come from
 * createAdapter, which is OptionAdapter unless a subclass overrides it. mIndex tracks the chosen
 * row, drawn in orange. Picking a different row sends a message with arg1 = mFlag to the handler
 * given through setValue, then hides the list. show and hide slide the list by mHeight. They can
 * also run matching animations on caller views, which are stored so the backdrop click can repeat
 * the same hide. setValue must come before any row is picked.
 */
package com.meltavel.common.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.util.DateUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class OptionFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private LinearLayout mLinearLayout;
	private ListView mListView;

	private Animation mAnimationHide, mAnimationShow;

	/**
	 * Set by the last show or hide call, so item and backdrop clicks replay the hide with the same
	 * extra views.
	 */
	private Animation[] mAnimationHides, mAnimationShows;
	private View[] mViews;

	private Adapter mAdapter;

	private Handler mHandler;

	private int mFlag;

	/**
	 * -1 means nothing is selected. getSelectItem then falls back to item 0.
	 */
	private int mIndex = -1;

	private int mHeight;

	private long mDuration = 500;

	private boolean mIsAnimation = false;

	public int getIndex() {
		return mIndex;
	}

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_option;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mLinearLayout = (LinearLayout) view;
		mListView = (ListView) view.findViewById(R.id.listview);
		// The adapter may already exist, because setList can run before the view is created.
		if (mAdapter == null)
			mAdapter = createAdapter();
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		mLinearLayout.setBackgroundResource(R.color.black_60);
		// The panel covers its FrameLayout parent, starts hidden, and closes itself when tapped.
		mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mLinearLayout.setVisibility(View.GONE);
		mLinearLayout.setOnClickListener(this);
		// Applies the stored height, clamped, now that mListView exists.
		setHeight(mHeight);
		mListView.setSelector(R.drawable.view_pressed_transparent_blue);
		mListView.setBackgroundResource(R.color.white);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Height is accepted only in (0, fragment_option_height]; anything else becomes that maximum.
	 * With a 300 px maximum, 500 becomes 300 and 0 becomes 300. If the dimension lookup throws,
	 * the raw height is kept.
	 */
	public OptionFragment setHeight(int height) {
		try {
			if (height > 0 && height <= getDimensionInt(R.dimen.fragment_option_height))
				mHeight = height;
			else
				mHeight = getDimensionInt(R.dimen.fragment_option_height);
		} catch (Exception e) {
			Loge(e.toString());
			mHeight = height;
		}
		// Before initView the list does not exist yet; initSet applies mHeight later.
		if (mListView != null) {
			mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeight));
		}
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (DateUtil.isFastDoubleClick())
			return;
		// Tapping the row that is already selected sends no message and only hides the list.
		if (mIndex != position) {
			mIndex = position;
			mAdapter.notifyDataSetChanged();
			// mHandler is set only through setValue, so it must be called before a row can be
			// picked.
			Message msg = mHandler.obtainMessage();
			msg.arg1 = mFlag;
			mHandler.sendMessage(msg);
		}
		hide(mViews, mAnimationHides, mAnimationShows);
	}

	public void setSelectPosition(int position) {
		mIndex = position;
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	public Object getSelectItem() {
		// Falls back to the first item when getSelectItemNull returns null.
		Object obj = getSelectItemNull();
		if (obj == null)
			obj = getItem(0);
		return obj;
	}

	public Object getItem(int position) {
		return mAdapter != null ? mAdapter.getItem(position) : null;
	}

	public Object getSelectItemNull() {
		return getItem(mIndex);
	}

	@Deprecated
	public int getFlag() {
		return mFlag;
	}

	public OptionFragment setValue(Handler handler) {
		mHandler = handler;
		return this;
	}

	public OptionFragment setValue(int flag, Handler handler) {
		mFlag = flag;
		mHandler = handler;
		return this;
	}

	public OptionFragment setList(Object[] list) {
		if (mAdapter == null)
			mAdapter = createAdapter();
		mAdapter.refresh(list);
		mAdapter.notifyDataSetChanged();
		return this;
	}

	public OptionFragment setList(List<?> list) {
		if (mAdapter == null)
			mAdapter = createAdapter();
		mAdapter.refresh(list);
		mAdapter.notifyDataSetChanged();
		return this;
	}

	public void toggle() {
		toggle(null, null, null);
	}

	public void toggle(View[] view, Animation[] animationHide, Animation[] animationShow) {
		// Chooses by current visibility alone. hide() and show() are called without extra views.
		if (isShow())
			hide();
		else
			show();
	}

	public void hide() {
		hide(null, null, null);
	}

	public void hide(View[] view, Animation[] animationHide, Animation[] animationShow) {
		// Does nothing while already hidden.
		if (mIsAnimation || !isShow())
			return;
		setViewsAndAnimations(view, animationHide, animationShow);
		setVisibility(View.GONE);
		if (mAnimationHide == null) {
			// Built once and cached. It stays at x = 1 and moves y from 0 to -mHeight, sliding the
			// list up. Later setHeight calls do not change a cached animation.
			mAnimationHide = new TranslateAnimation(1.0f, 1.0f, 0.0f, -mHeight);
			mAnimationHide.setDuration(mDuration);
		}
		mListView.startAnimation(mAnimationHide);
		startAnimation(view, animationHide);
	}

	private void setViewsAndAnimations(View[] view, Animation[] animationHide, Animation[] animationShow) {
		mViews = view;
		mAnimationHides = animationHide;
		mAnimationShows = animationShow;
	}

	private void startAnimation(View[] view, Animation[] animation) {
		// Extra animations run only when both arrays are non-null and equal in length. Each view
		// plays the animation at the same index.
		if (view == null || animation == null || view.length != animation.length)
			return;
		for (int i = 0; i < view.length; i++) {
			view[i].startAnimation(animation[i]);
		}
	}

	public void show() {
		show(null, null, null);
	}

	public void show(View[] view, Animation[] animationHide, Animation[] animationShow) {
		if (mIsAnimation || isShow())
			return;
		setViewsAndAnimations(view, animationHide, animationShow);
		if (mAnimationShow == null) {
			// Slides the list down from -mHeight to its resting place. Like the hide animation, it
			// is made once and then reused.
			mAnimationShow = new TranslateAnimation(1.0f, 1.0f, -mHeight, 0.0f);
			mAnimationShow.setDuration(mDuration);
		}
		// The panel is made visible before the list animation starts.
		setVisibility(View.VISIBLE);
		mListView.startAnimation(mAnimationShow);
		startAnimation(view, animationShow);
	}

	public boolean isAnimationing() {
		return mIsAnimation;
	}

	public boolean isShow() {
		// Whether the list counts as shown depends only on the panel's visibility.
		return mLinearLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setVisibility(int visibility) {
		mLinearLayout.setVisibility(visibility);
		super.setVisibility(visibility);
	}

	protected Adapter createAdapter() {
		return new OptionAdapter();
	}

	private class OptionAdapter extends Adapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// The row's TextView is kept as the convertView tag, so reused rows skip the inflate.
			if (convertView != null && convertView.getTag() != null) {
				textView = (TextView) convertView.getTag();
			} else {
				convertView = OptionFragment.this.getActivity().getLayoutInflater().inflate(R.layout.view_one_tv_left, null);
				textView = (TextView) convertView.findViewById(R.id.tv_one);
				final int height = OptionFragment.this.getDimensionInt(R.dimen.height_common);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, height);
				layoutParams.leftMargin = OptionFragment.this.getDimensionInt(R.dimen.margin_screen);
				textView.setLayoutParams(layoutParams);
				textView.setMarqueeRepeatLimit(3);
				convertView.setTag(textView);
			}

			// The selected row is orange; all other rows are black.
			if (OptionFragment.this.mIndex == position)
				textView.setTextColor(OptionFragment.this.getResources().getColor(R.color.orange));
			else
				textView.setTextColor(OptionFragment.this.getResources().getColor(R.color.black));
			// Items must be Strings; any other type makes this cast throw.
			textView.setText((String) getItem(position));
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		if (isFastDoubleClick())
			return;
		// A backdrop tap repeats the hide with the views and animations saved from the last show
		// or hide.
		hide(mViews, mAnimationHides, mAnimationShows);
	}
}
