/*
 * Drop-down overlay listing the pages of a ViewPager. setValue fills the list with UrlDTO entries
 * and remembers the pager, toggle shows or hides the overlay, and tapping a row hides it and moves
 * the pager to the page at the same index. A click on the rl_back_ground view only hides it.
 * isShow tracks the visible state, so hide acts only while the overlay is showing.
 */
package com.meltavel.common.fragment;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.data.UrlDTO;

import java.util.List;

@SuppressLint("InflateParams")
public class AirFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.lv_list_view)
	private ListView mListView;
	private Adapter mAdapter;
	private RelativeLayout mRelativeLayout;
	private ViewPager mViewPager;
	private boolean isShow;

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_air;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		this.mRelativeLayout = (RelativeLayout) view;
		// Binds the annotated list view from the root layout; the adapter is created here, so
		// setValue and toggle need initView to have run.
		ViewUtils.inject(this, mRelativeLayout);
		mAdapter = new AirAdapter();
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.view_pressed_background);
		mListView.setOnItemClickListener(this);
	}

	@OnClick(value = R.id.rl_back_ground)
	public void onClickBackGround(View viwe) {
		if (isFastDoubleClick()) {
			return;
		}
		hide();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Does nothing until setValue has supplied a pager.
		if (isFastDoubleClick() || mViewPager == null) {
			return;
		}
		hide();
		// Row position is used directly as the page index, so the dtos order must match the
		// pager's pages.
		mViewPager.setCurrentItem(position);
	}

	private void hide() {
		if (isShow) {
			isShow = false;
			mRelativeLayout.setVisibility(View.GONE);
		}
	}

	public void setValue(List<UrlDTO> dtos, ViewPager viewPager) {
		// The adapter keeps the passed list itself, and a null list leaves the old rows in place.
		mAdapter.refresh(dtos);
		mAdapter.notifyDataSetChanged();
		this.mViewPager = viewPager;
	}

	public void toggle() {
		// isShow starts false, so the first toggle shows the overlay.
		isShow = !isShow;
		setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		mRelativeLayout.setVisibility(visibility);
	}

	private class AirAdapter extends Adapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null || convertView.getTag() == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.fragment_air_item, null);
				textView = (TextView) convertView.findViewById(R.id.tv_one);
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			UrlDTO urlDTO = (UrlDTO) getItem(position);
			textView.setCompoundDrawablesWithIntrinsicBounds(urlDTO.getLeft(),
					0, 0, 0);
			textView.setText(urlDTO.getTitle());
			return convertView;
		}
	}
}
