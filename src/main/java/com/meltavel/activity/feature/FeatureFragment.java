/*
 * Shows one group of features as a grid under a title that is either text or a loaded icon. The
 * host activity fills it through setData and the title setters, and it starts hidden or shown only
 * through those callers. Tapping a cell opens the feature's web url when it has one. Otherwise it
 * opens FeatureInfoActivity with the whole Feature as a serializable extra.
 */
package com.meltavel.activity.feature;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.data.Feature;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class FeatureFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.layout_title_content) private FrameLayout mFrameLayout;
	@ViewInject(R.id.layout_title) private RelativeLayout mRelativeTitle;
	@ViewInject(R.id.textview_title) private TextView mTextView;
	@ViewInject(R.id.imageview) private ImageView mImageView;
	@ViewInject(R.id.imageview_title) private ImageView mImageTitle;
	@ViewInject(R.id.gridview) private GridView mGridView;
	/**
	 * Created in initView before initSet attaches it to the grid, so setData must not be called
	 * before both have run.
	 */
	private Adapter mAdapter;

	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected int getViewLayout() {
		return R.layout.activity_feature_fragment;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		ViewUtils.inject(this, view);
		mAdapter=new FeatureAdapter();
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		// The left padding is the width DisplayUtil.getWidthPercent gives for 0.0625.
		mFrameLayout.setPadding(DisplayUtil.getWidthPercent(0.0625), 0, 0, 0);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setSelector(R.drawable.view_pressed_gray);
	}

	/**
	 * title_id is a drawable set as the background of the title-row image; the list replaces the
	 * grid's items.
	 */
	void setData(int title_id,List<Feature> list){
		mImageView.setBackgroundResource(title_id);
		mAdapter.refresh(list);
		mAdapter.notifyDataSetChanged();
	}

	void setTextTitle(int title){
		setTextTitle(getString(title));
	}
	/**
	 * An empty title hides the whole title row. The text is still set, and any icon image is
	 * cleared and hidden so only the text shows.
	 */
	void setTextTitle(String title){
		if(ObjectUtil.isEmpty(title)) mRelativeTitle.setVisibility(View.GONE);
		else mRelativeTitle.setVisibility(View.VISIBLE);
		mTextView.setText(title);
		mImageTitle.setImageDrawable(null);
		mTextView.setVisibility(View.VISIBLE);
		mImageTitle.setVisibility(View.GONE);
	}

	/**
	 * The reverse of setTextTitle: the text is cleared and hidden, the icon is loaded from the
	 * given address, and the row's visibility is left unchanged.
	 */
	void setTextBackground(String background){
		mTextView.setText(null);
		ImageLoading.ImageLoader(background, mImageTitle);
		mTextView.setVisibility(View.GONE);
		mImageTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces this fragment's own listener, which initSet installs.
	 */
	void setOnItemClickListener(AdapterView.OnItemClickListener l){
		mGridView.setOnItemClickListener(l);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Double taps are dropped so the tap opens only one screen.
		if(!isFastDoubleClick()) {
			Feature feature = (Feature)parent.getItemAtPosition(position);
			String url = feature.getFeature_url();
			Intent intent = null;
			// An empty url sends the Feature to FeatureInfoActivity under the "Feature" key, which
			// that activity reads back in initSet.
			if(ObjectUtil.isEmpty(url)) {
				intent = new Intent(getActivity(), FeatureInfoActivity.class);
				intent.putExtra("Feature", feature);
			}
			else {
				intent = new Intent(getActivity(),WebActivity.class);
				intent.putExtra("title", getString(R.string.tesefuwu));
				intent.putExtra("url", url);
			}

			startActivity(intent);
		}
	}

	private class FeatureAdapter extends Adapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ControlView cv=null;
			// A reused view without a tag is rebuilt, so every returned cell carries its
			// ControlView holder.
			if(convertView==null || convertView.getTag()==null){
				cv=new ControlView();
				convertView=initItem(cv);
				convertView.setTag(cv);
			}else {
				cv=(ControlView) convertView.getTag();
			}

			Feature feature=(Feature)getItem(position);

			cv.textview.setText(feature.getFeature_name());
			ImageLoading.ImageLoader(feature.getFeature_unit_icon(), cv.imageview);
			return convertView;
		}

		/**
		 * Builds a vertical, centred wrapper padded by margin_edit at top and bottom. The item
		 * layout goes inside it, with the icon sized square.
		 */
		private View initItem(ControlView cv){
			LinearLayout layout=new LinearLayout(getActivity());
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			int padding=getDimensionInt(R.dimen.margin_edit);
			layout.setPadding(0, padding, 0, padding);
			layout.setGravity(Gravity.CENTER);

			View view=getActivity().getLayoutInflater().inflate(R.layout.activity_feature_fragment_item, null);
			cv.imageview=(ImageView) view.findViewById(R.id.imageview);

			// The same value is used for width and height, so every icon cell is square whatever
			// the image size.
			int size=DisplayUtil.getWidthPercent(0.125);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(size, size);
			params.gravity=Gravity.CENTER;
			cv.imageview.setLayoutParams(params);

			cv.textview=(TextView) view.findViewById(R.id.textview);
			layout.addView(view);
			return layout;
		}

		private class ControlView{
			ImageView imageview;
			TextView textview;
		}

	}

}
