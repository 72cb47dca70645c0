/*
 * Shows a banner of images that rotates on its own, with one dot per image when there is more than
 * one. setDataValue builds one SimpleDraweeView and one dot per data item, then hands the views to
 * HeaderPagerAdapter. A background ViewPagerTask wakes every 5 seconds, moves mImagePosition
 * forward and posts to mHandler, which turns the pager on the main thread. It skips a turn if a
 * touch happened in the last 5 seconds. Subclasses load each image through imageLoader and handle
 * taps in onItemClick. initView must run before initSet and setDataValue, since both use the views
 * and adapter it creates.
 */
package com.meltavel.common.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.thread.BaseThread;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "HandlerLeak" })
public abstract class HeaderImageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnTouchListener {

	protected static final String TAG = HeaderImageFragment.class.getSimpleName();

	private ViewPager mViewPager;

	private LinearLayout mLinearLayout;

	private PagerAdapter mAdapter;

	private View mView;

	private BaseThread mTask;

	protected SimpleDraweeView[] mImageView;

	private ImageView[] mTips;

	// mPosition is the page last selected. mImagePosition is the next page for the timer, and only
	// ViewPagerTask changes it.
	private int mPosition, mImagePosition;

	// 客户化动作开始时间
	private long mTimeAction;

	protected List<Object> mList;

	private boolean userDefaultHeight = true; // 使用默认的高度

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_imageviewpager;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mView = view;
		mViewPager = (ViewPager) view.findViewById(R.id.vp_show);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		mAdapter = new HeaderPagerAdapter();
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnTouchListener(this);
		mViewPager.setAdapter(mAdapter);
	}

	public View getCreateView() {
		return mView;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// With fewer than two pages no dots exist (mTips is only allocated for more than one
		// item), so this guard keeps mTips from being touched.
		if (mAdapter == null || mAdapter.getCount() < 2)
			return;
		mPosition = position;
		// mTips has one entry per page, because both come from the same setDataValue call. Only
		// the dot at position gets the focused background.
		for (int i = 0; i < mTips.length; i++) {
			if (i == position)
				mTips[i].setBackgroundResource(R.drawable.pageview_indicator_focused);
			else
				mTips[i].setBackgroundResource(R.drawable.pageview_indicator_unfocused);
		}
	}

	// Copies the array into a new list so the List overload can keep it as mList.
	public void setDataValue(Object[] objs) {
		List<Object> list = new ArrayList<Object>();
		for(Object o: objs)
			list.add(o);
		setDataValue(list);
	}

	public void setUserDefaultHeight(boolean userDefaultHeight) {
		this.userDefaultHeight = userDefaultHeight;
	}

	public void setDataValue(List<Object> list) {
		// Once the activity is gone or finishing, the banner is hidden and nothing is built.
		if (getActivity() == null || getActivity().isFinishing()) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		// A null or empty list keeps the old pages, but the adapter is still notified and the
		// timer still started.
		if (!ObjectUtil.isEmpty(list)) {
			mLinearLayout.removeAllViews();
			mList = list;
			mImageView = new SimpleDraweeView[list.size()];
			// A single item gets no dot row, so mTips stays as it was.
			if (list.size() > 1) {
				mTips = new ImageView[list.size()];
			}
			for (int i = 0; i < list.size(); i++) {
				if (list.size() > 1) {
					ImageView tip = new ImageView(getActivity());
					// Dots are square, sized by waypoints_height. For 3 items, dots 1 and 2 get
					// margin_control on the left and dot 0 gets none, so the margin only falls
					// between dots.
					final int height = this.getDimensionInt(R.dimen.waypoints_height);
					mTips[i] = tip;
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
					if (i != 0)
						layoutParams.leftMargin = this.getDimensionInt(R.dimen.margin_control);
					mLinearLayout.addView(tip, layoutParams);
				}
				SimpleDraweeView imageview = new SimpleDraweeView(getActivity());
				GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
				GenericDraweeHierarchy hierarchy = builder
						.setPlaceholderImage(getResources().getDrawable(R.drawable.bg_header),
								ScalingUtils.ScaleType.FIT_XY).build();
				imageview.setHierarchy(hierarchy);
				imageview.setOnClickListener(new OnItemClickListener(i));
				// imageLoader runs here and again in instantiateItem each time the pager attaches
				// the page.
				imageLoader(mList.get(i), imageview);
				mImageView[i] = imageview;
			}
			// Resets to the first page and paints its dot as focused.
			mPosition = 0;
			onPageSelected(mPosition);
		}
		// The adapter returns POSITION_NONE, so this call makes the pager drop and rebuild every
		// page.
		mAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(mPosition);
		startRunnable();
	}

	// The no-argument Handler binds to the Looper of the thread that builds the fragment. The
	// timer thread only sends messages, so setCurrentItem runs on that Looper.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mViewPager.setCurrentItem(mImagePosition);
		}
	};

	public void startRunnable() {
		// Nothing rotates with fewer than two pages. A new thread starts only if none is alive, so
		// repeated setDataValue calls never stack timers.
		if (mAdapter == null || mAdapter.getCount() < 2)
			return;
		if (mTask == null || !mTask.isAlive()) {
			mTask = new ViewPagerTask();
			mTask.start();
		}
	}

	public void interrupt() {
		if (mTask != null && mTask.isAlive()) {
			mTask.interrupt();
		}
	}

	private class ViewPagerTask extends BaseThread {

		@Override
		public void run() {
			// An InterruptedException during the sleep is only logged, and the loop keeps going
			// until mInterrupted is set.
			while (!mInterrupted) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					HeaderImageFragment.this.Loge(TAG, e.toString());
				}
				// A touch at time T holds back any turn until after T+5000 ms. With 3 pages,
				// mImagePosition 2 becomes 3, wraps to 0, and the pager goes back to the first
				// image.
				if (mTimeAction + 5000 < System.currentTimeMillis()) {
					mImagePosition++;
					if (mImagePosition == mAdapter.getCount()) {
						mImagePosition = 0;
					}
					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent arg1) {
		// Returns false so the pager still gets the swipe. The touch only records the time for the
		// timer.
		mTimeAction = System.currentTimeMillis();
		return false;
	}

	private class OnItemClickListener implements View.OnClickListener {
		private int mIndex;

		public OnItemClickListener(int index) {
			mIndex = index;
		}

		@Override
		public void onClick(View v) {
			// Clicks that DateUtil.isFastDoubleClick flags are dropped, so a burst of taps fires
			// onItemClick once.
			if (DateUtil.isFastDoubleClick())
				return;
			onItemClick(v, mIndex);
		}
	}

	protected abstract void imageLoader(Object data, SimpleDraweeView view);

	protected abstract void onItemClick(View v, int index);

	private class HeaderPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Returns 0 before any data has been set.
			return mImageView == null ? 0 : mImageView.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its view, so identity is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the view built in setDataValue rather than making a new one. It also attaches
			// the fragment's touch listener so touching an image delays the rotation.
			SimpleDraweeView simpleDraweeView = mImageView[position];
			container.addView(simpleDraweeView);
			simpleDraweeView.setOnTouchListener(HeaderImageFragment.this);
			imageLoader(mList.get(position), simpleDraweeView);
			return simpleDraweeView;
		}
	}

}
