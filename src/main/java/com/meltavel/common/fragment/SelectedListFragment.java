/*
 * Overlay single-choice list. setValueAndShow loads a SelectedListDTO's items and title and makes
 * the overlay visible; a row tap reports the choice to the DTO's Handler and hides the overlay
 * again. The adapter shows one more row than there are items, and that extra last row only closes
 * the overlay. The DTO also stores the chosen position, which the adapter reads to put a check
 * mark on that row the next time it is drawn.
 */
package com.meltavel.common.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.data.SelectedListDTO;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;

@SuppressLint("InflateParams")
public class SelectedListFragment extends BaseFragment implements OnItemClickListener, OnClickListener {

	protected Adapter mAdapter;
	protected View mView;
	protected TextView mTextTitle;
	protected TextView mTextGround;
	private SelectedListDTO mDto;

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_selected_list;
	}

	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		mView = contentView;
		mTextTitle = (TextView) mView.findViewById(R.id.textview_title);
		mTextGround = (TextView) mView.findViewById(R.id.textview_background);
		mAdapter = createAdapter();
	}

	@Override
	protected void initSet(View contentView) {
		super.initSet(contentView);
		// Starts hidden until setValueAndShow supplies data.
		setVisibility(View.GONE);

		// The double cast keeps 2/3 from being integer division, which would give 0.
		int width = DisplayUtil.getWidthPercent((double) 2 / 3);

		LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.linearlayout_one);
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Taps on the panel, the root and the background view all go to onClick, which hides the
		// overlay.
		linearLayout.setOnClickListener(this);

		mView.setOnClickListener(this);

		ListView listView = (ListView) mView.findViewById(R.id.listview_one);
		listView.setDividerHeight(0);
		listView.setSelector(android.R.color.transparent);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);

		mTextGround.setOnClickListener(this);

	}

	protected Adapter createAdapter() {
		return new SelectedListAdapter();
	}

	public void setValueAndShow(SelectedListDTO dto) {
		// Null DTOs and empty lists are ignored, leaving the current state and visibility
		// unchanged.
		if (dto == null) {
			return;
		}

		if (ObjectUtil.isEmpty(dto.getList())) {
			return;
		}

		this.mDto = dto;
		mAdapter.refresh(mDto.getList());
		mAdapter.notifyDataSetChanged();

		mTextTitle.setText(mDto.getTitle());
		setVisibility(View.VISIBLE);
	}

	/**
	 * Shows or hides the inflated root as well as calling the superclass, so both stay in step.
	 */
	@Override
	public void setVisibility(int visibility) {
		mView.setVisibility(visibility);
		super.setVisibility(visibility);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (DateUtil.isFastDoubleClick()) {
			return;
		}

		// The row index equal to the item count is the cancel row: with 3 items, positions 0 to 2
		// send a message and position 3 only hides.
		if (mAdapter.getSize() != position) {
			mDto.setPosition(position);

			// The message carries the DTO's what code and the selected item, delivered through the
			// DTO's Handler.
			Message msg = mDto.getHandler().obtainMessage();
			msg.what = mDto.getWhat();
			msg.obj = mAdapter.getItem(position);
			mDto.getHandler().sendMessage(msg);
		}

		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		setVisibility(View.GONE);
	}

	private class SelectedListAdapter extends Adapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ControlView cv;
			// Views without a ControlView tag are inflated fresh; tagged ones are reused, so
			// findViewById runs once per row view.
			if (convertView == null || convertView.getTag() == null) {
				cv = new ControlView();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_selected_list_item,
						null);
				cv.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
				cv.iv_one = (ImageView) convertView.findViewById(R.id.iv_one);
				cv.iv_one.setImageResource(R.drawable.ic_ok_blue);
				convertView.setTag(cv);
			} else {
				cv = (ControlView) convertView.getTag();
			}

			// the extra last row is the cancel entry
			if (position == getSize()) {
				cv.tv_one.setGravity(Gravity.CENTER);
				cv.tv_one.setText(R.string.quxiao);
			} else {
				cv.tv_one.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				cv.tv_one.setText((String) getItem(position));
			}

			// The check mark shows only on the row matching the stored position; before any DTO is
			// set, all marks are hidden.
			if (mDto == null || position != mDto.getPosition()) {
				cv.iv_one.setVisibility(View.GONE);
			} else {
				cv.iv_one.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		@Override
		public int getCount() {
			// One extra row for the cancel entry.
			return getSize() + 1;
		}

		private class ControlView {
			TextView tv_one;
			ImageView iv_one;
		}
	}
}
