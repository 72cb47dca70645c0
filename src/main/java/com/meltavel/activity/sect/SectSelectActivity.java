/*
 * Lists the communities passed in the intent as a JSON string. Tapping one stores its sect_id in
 * the shared user data and opens the activity class named by the Ap_init extra, passing the
 * community's name. The adapter and the click handler both index the same sectList.
 */
package com.meltavel.activity.sect;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.ComAdapter;
import com.meltavel.data.Ap_init;
import com.meltavel.data.Sect;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;

import java.util.List;

/**
 * 小区目录
 */
public class SectSelectActivity extends BaseActivity {

	private ListView listView;
	private List<Sect> sectList;
	private Ap_init init;
	private SectListAdapter adapter;

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_sect_select,
				null);
		mLinearLayout.addView(view);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("\u5c0f\u533a\u76ee\u5f55");
		// If the extra parses to an empty list, no adapter is attached and the list stays blank.
		sectList = JSON.parseArray(getIntent().getStringExtra("sect_list"),
				Sect.class);
		init = (Ap_init) getIntent().getParcelableExtra("ap_init");
		if (!ObjectUtil.isEmpty(sectList)) {
			adapter = new SectListAdapter();
			listView.setAdapter(adapter);
			adapter.refresh(sectList);
			adapter.notifyDataSetChanged();
		}
		// position indexes sectList directly, which matches because the adapter was refreshed with
		// that same list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The choice is stored before the next activity starts, so that activity can read
				// it on launch.
				SharedUtil.setUser(SectSelectActivity.this, "sect_id",
						sectList.get(position).getSect_id());
				Intent intent = new Intent(SectSelectActivity.this,
						init.getClazz());
				intent.putExtra("xiaoqumingcheng", sectList.get(position)
						.getSt_name_frst());
				startActivity(intent);
			}
		});
	}

	/**
	 * Recycles row views, keeping the name TextView in a ViewHolder stored as the row's tag so it
	 * is looked up only once per row.
	 */
	class SectListAdapter extends ComAdapter<Sect> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_sect_list, parent, false);
				holder.tvSectName = (TextView) convertView
						.findViewById(R.id.tv_sect_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvSectName.setText(getItem(position).getSt_name_frst());
			return convertView;
		}

		class ViewHolder {

			TextView tvSectName;
		}

	}
}
