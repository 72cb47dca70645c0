/*
 * Builds the sliding side menu, which shows the stored user's nickname, masked name and avatar
 * above groups of houses. setSectValue rebuilds the house area: for each group it adds a role
 * title and a ScrollListView backed by MainAdapter. Each row marks the currently selected house
 * and carries an OnClickSectListener. A tap on another house shows a progress dialog and posts a
 * switch request whose result goes to a MenuHandler. The close button toggles the host's sliding
 * menu. initView must run first, because the other methods look views up through mView.
 */
package com.meltavel.activity.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.base.activity.BaseSlidingActivity;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Hou;
import com.meltavel.data.User;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.function.role.MenuHandler;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.ProgressDialog;
import com.meltavel.view.listview.ScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "InflateParams","HandlerLeak" })
public class MainSlidFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout mLinearLayout;
	// Set on each house switch and handed to the MenuHandler along with the request.
	Dialog mDialog;

	private SimpleDraweeView mImageHeader;
	
	// Root view kept from initView so initSet and onStart can find child views.
	private View mView;

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_main_slid;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mView = view;
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.layout_fragment);
		mImageHeader = (SimpleDraweeView) mView.findViewById(R.id.iv_header);
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);
		mView.findViewById(R.id.iv_close).setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so changes to the stored user show up each time the menu becomes
		// visible again.
		User au = SharedUtil.getUser(getActivity());
		((TextView) mView.findViewById(R.id.tv_nick)).setText(au.getAu_nick());
		((TextView) mView.findViewById(R.id.tv_name)).setText(StringUtil.replacePhone(au.getAu_name()));
		// Falls back to the default header drawable as the option passed to the loader.
		ImageLoading.ImageLoader(au.getUrl(), mImageHeader, ImageLoading.getOptions(R.drawable.bg_default_header));
	}

	/**
	 * setSectValue: 设置侧边栏典型小区数据
	 * 
	 * @param list
	 */
	public void setSectValue(List<Object[]> list){
		// Clears the earlier groups first, so repeated calls replace the list rather than append
		// to it.
		mLinearLayout.removeAllViews();		
		int textColor = getResources().getColor(R.color.white);
		// Every group of the list is shown; an empty group is skipped.
		for (int j = 0; j < list.size(); j++) {
			Object[] objs = list.get(j);
			boolean isShowAddr = false;
			if(ObjectUtil.isEmpty(objs))
				continue;
			//设置标题
			Hou hou = (Hou)objs[0];
			// Each group gets a title view inflated here, tinted white.
			TextView tv_title =  (TextView)getActivity().getLayoutInflater().inflate(R.layout.view_one_tv_google, null);
			tv_title.setTextColor(textColor);
			// The group title comes from the role-code lookup of the group's first house, and an
			// empty result falls back to the yezhuxiaoqu string.
			String group = CodesItem.getValue(CodesItem.ROLE_CODE, hou.getRole_code());;
			tv_title.setText(ObjectUtil.isEmpty(group) ? getString(R.string.yezhuxiaoqu) : group);
			mLinearLayout.addView(tv_title);
			
			ListView listview = new ScrollListView(getActivity());
			listview.setSelector(android.R.color.transparent);
			listview.setVerticalScrollBarEnabled(false);
			listview.setHorizontalScrollBarEnabled(false);
			mLinearLayout.addView(listview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Addresses are shown only for the group titled yezhuxiaoqu, which includes groups
			// whose role lookup came back empty.
			if(StringUtil.equals(group, getString(R.string.yezhuxiaoqu))){
				isShowAddr = true;
			}			
			// Every element of objs is cast to Hou in getView, as objs[0] is above.
			Adapter adapter = new MainAdapter(isShowAddr);
			listview.setAdapter(adapter);
			adapter.refresh(objs);
			adapter.notifyDataSetChanged();
		}
	}

	/*楼栋切换事件*/
	private class OnClickSectListener implements View.OnClickListener {
		/**
		 * House bound to the tapped row.
		 */
		private Hou mHou;

		private OnClickSectListener(Hou hou) {
			mHou = hou;
		}
		@Override
		public void onClick(View v) {
			// Repeated quick taps are ignored.
			if(DateUtil.isFastDoubleClick())
				return;
			//注册登录－切换楼栋
			String hou_id = SharedUtil.getUser(getActivity(),"hou_id");
			String sect_id = SharedUtil.getSectId(getActivity());
			// A tap on the house whose hou_id and sect_id both match the stored ones does nothing.
			if(StringUtil.equals(mHou.getHou_id(), hou_id)&&StringUtil.equals(mHou.getSect_id(), sect_id)){
				return ;
			}
			// The cancelable dialog is shown before the request starts and is passed to the
			// MenuHandler.
			mDialog = ProgressDialog.showCancelable(getActivity(), R.string.zhengzaijiazai);
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("ur_id", mHou.getUr_id());
			datas.put("sect_id", mHou.getSect_id());
			datas.put("hou_id", mHou.getHou_id());
			// The POST carries ur_id, sect_id and hou_id, and 151 is passed to NetWorkPost with
			// the handler.
			TaskExecutor.Execute(new NetWorkPost(getActivity(), "/v7/login/userLogin2SDO.do", new MenuHandler((BaseActivity)getActivity(),mDialog), 151).setMapOfData(datas).setHttpPath("https://portal.example/wyweb/appyzbx"));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the close button uses this listener, and the cast means the host must be a
		// BaseSlidingActivity.
		if(isFastDoubleClick())
			return;
		BaseSlidingActivity slidingActivity = (BaseSlidingActivity) getActivity();
		slidingActivity.getSlidingMenu().toggle();
	}
	
	
	/**
	 * <p>名称: MainAdapter </p>
	 * <p>说明: 侧边栏楼栋列表适配器</p>
	 * <p>类型: class</p>
	 */
	private class MainAdapter extends Adapter {
		
		/**
		 * Appends the house address as a second line when true.
		 */
		private boolean mIsShowAddr;
		
		
		private MainAdapter(boolean isShowAddr) {
			super();
			mIsShowAddr = isShowAddr;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv_one;
			// The tag holds the row's TextView; a missing view or tag means a fresh inflate with
			// the fixed height_common row height.
			if (convertView == null || convertView.getTag() == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.activity_main_fragment_silding_item, null);
				tv_one = (TextView) convertView.findViewById(R.id.tv_one);
				int commonHeight = getDimensionInt(R.dimen.height_common);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, commonHeight));
				convertView.setTag(tv_one);
			} else {
				tv_one = (TextView) convertView.getTag();
			}
			Hou hou = (Hou)getItem(position);
			// The stored ids are read again on each bind, so after a switch the highlight moves to
			// the new house: the current house gets a transparent background and every other row
			// gets the pressed style.
			String sect_id = SharedUtil.getSectId(getActivity());
			String hou_id = SharedUtil.getUser(getActivity(),"hou_id");
			if(StringUtil.equals(hou.getHou_id(), hou_id)&&StringUtil.equals(hou.getSect_id(), sect_id)){
				convertView.setBackgroundResource(android.R.color.transparent);
			}else{
				convertView.setBackgroundResource(R.drawable.view_pressed_transparent_blue);
			}
			if(mIsShowAddr){
				// For example, a St_name_frst of " Block 3 " and an address "Room 2" show as
				// "Block 3" on the first line and "Room 2" on the second.
				tv_one.setText(StringUtil.trim(hou.getSt_name_frst()) + "\n" + hou.getHou_addr());
			}else{
				tv_one.setText(StringUtil.trim(hou.getSt_name_frst()));
			}	
			// A new listener is set on each bind, so a recycled row always switches to the house
			// it now shows.
			convertView.setOnClickListener(new OnClickSectListener(hou));
			return convertView;
		}
	}
}
