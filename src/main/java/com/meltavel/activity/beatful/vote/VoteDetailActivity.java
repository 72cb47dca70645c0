/*
 * Shows one vote entry received from VoteBeautyActivity: its name as the title and heading, its
 * main picture, its introduction, and a grid of any extra pictures. initView reads the entry and
 * finds the views before calling setData, which needs both. Every image URL is the service base
 * URL followed by the path stored in the entry.
 */
package com.meltavel.activity.beatful.vote;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.ObjectUtil;

import java.util.List;

public class VoteDetailActivity extends BaseActivity {
	private ImageView photoImg;
	private TextView detailName;
	private GridView mGridView;
	private TextView detailText;
	private VoteBeautyActivity.VoteDetail voteDetail;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		view = getLayoutInflater().inflate(R.layout.activity_vote_detail, null);
		mLinearLayout.addView(view);
		
		// Requires the "property" extra; without it voteDetail is null and getName throws.
		voteDetail = (VoteBeautyActivity.VoteDetail) getIntent().getSerializableExtra("property");
		setTitleMessage(voteDetail.getName());
		photoImg = (ImageView) view.findViewById(R.id.img_vote_detail_photo);
		detailName = (TextView) view.findViewById(R.id.tv_vote_detail_name);
		mGridView = (GridView) view.findViewById(R.id.gd_vote_detail_photo);
		detailText = (TextView) view.findViewById(R.id.tv_vote_detail_text);
		setData();
	}

	private void setData() {
		ImageLoading.ImageLoader("https://www.vote-service.example/wyweb/appyzbx"+voteDetail.getPicture(), photoImg);
		detailName.setText(voteDetail.getName());
		detailText.setText(voteDetail.getIntroduction());
		// With no extra pictures the grid gets no adapter and stays empty.
		if (!ObjectUtil.isEmpty(voteDetail.getList())) {
			mGridView.setAdapter(new ImgAdapter(voteDetail.getList(), this));
		}
	}

	/**
	 * Static, so it works only from the list and context it is given.
	 */
	static class ImgAdapter extends BaseAdapter {
		private List<VoteBeautyActivity.FilePath> list;
		private Context mContext;

		public ImgAdapter(List<VoteBeautyActivity.FilePath> list, Context mContext) {
			super();
			this.list = list;
			this.mContext = mContext;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_vote_detail_item, parent, false);
				holder.img = (ImageView) convertView.findViewById(R.id.img_vote_detail_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows reuse the holder's ImageView and load the new path into it.
			ImageLoading.ImageLoader("https://www.vote-service.example/wyweb/appyzbx"+list.get(position).getFile_path(), holder.img);
			return convertView;
		}

		static class ViewHolder {
			ImageView img;
		}

	}

}
