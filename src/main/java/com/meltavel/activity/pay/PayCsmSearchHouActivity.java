/*
 * Searches houses by address and opens a proxy application for the one the user picks. A non-empty
 * query shows a progress dialog and posts au_id and hou_addr. The handler dismisses the dialog
 * and, on flag "1", parses the message as a JSON array of Au_addr, then copies it into lists and
 * pushes it to the adapter. Tapping a row starts PayCsmInsteadApplyActivity with that row's
 * hou_id, taken from lists by position.
 */
package com.meltavel.activity.pay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.ComAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Au_addr;
import com.meltavel.data.Response;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ConvertDataUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayCsmSearchHouActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.edit_search)
	private EditText editSearch;
	@ViewInject(R.id.btn_search)
	private Button btnSearch;
	@ViewInject(R.id.listView)
	private ListView listView;

	private SearchAdapter adapter;
	/**
	 * Backing list handed to the adapter and indexed by onItemClick. It is changed only when a
	 * non-empty result arrives, so the rows and this list stay in the same order.
	 */
	private List<Au_addr> lists;
	/**
	 * Created on the first search and reused afterwards.
	 */
	private Dialog dialog;

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(
				R.layout.activity_pay_csm_search_house, null);
		mLinearLayout.addView(view);

		ViewUtils.inject(this);
	}

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage(getString(R.string.daiweishenqing));

		btnSearch.setOnClickListener(this);
		listView.setAdapter(adapter = new SearchAdapter());
		listView.setOnItemClickListener(this);

		lists = new ArrayList<>();
	}

	@Override
	public void onClick(View v) {
		// Only an empty query is refused. The text is sent unchanged, including any surrounding
		// spaces.
		if (!TextUtils.isEmpty(editSearch.getText().toString())) {
			search();
		} else {
			Toast.makeText(this, "请输入房屋地址", Toast.LENGTH_SHORT).show();
		}
	}

	public void search() {
		// The dialog is built once and shown again only when hidden, so repeated taps do not stack
		// dialogs. Each tap still sends its own request.
		if (dialog == null) {
			dialog = ProgressDialog.show(this);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("au_id", SharedUtil.getAuId(this));
		map.put("hou_addr", editSearch.getText().toString());
		TaskExecutor.Execute(new NetWorkPost(this, "/v5/apply/getHouListSDO.do", handler)
		.setHttpPath("http://app.property-service.example/web/appservice").setMapOfData(map));
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed before parsing, so it closes on success, on empty results
			// and on error replies alike.
			CloseUtil.dismiss(dialog);
			ConvertDataUtil.ConvertJson(msg.obj.toString(),
					new ConvertDataUtil.OnConvertJsonListener() {
						@Override
						public void onNewVersionJson(Response response, String json_Compat) {
							if(response.getFlag().equals("1")){
								List<Au_addr> temp = JSON.parseArray(response.getMessage(), Au_addr.class);
								// An empty or unparsed result keeps the previous rows on screen
								// and only shows a message.
								if(ObjectUtil.isEmpty(temp)){
									showError("暂无搜索结果");
								}else{
									// Clearing before adding makes each search replace the earlier
									// results instead of appending to them.
									lists.clear();
									lists.addAll(temp);
									adapter.refresh(lists);
									adapter.notifyDataSetChanged();
								}
							}else{
								showError(response.getMessage());
							}
						}
						
						@Override
						public void onOldVersionJson(String json_No) {
						}
					});
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, PayCsmInsteadApplyActivity.class);
		// The position indexes lists directly. This matches the tapped row because the adapter was
		// refreshed with this same list.
		intent.putExtra("hou_id", lists.get(position).getHou_id());
		startActivity(intent);
	}

	class SearchAdapter extends ComAdapter<Au_addr> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and then recycled, and the holder saves a findViewById
			// call on each later bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_pay_csm_search, parent, false);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(this.getItem(position).getHou_addr());
			return convertView;
		}

		class ViewHolder {
			TextView title;
		}
	}
}
