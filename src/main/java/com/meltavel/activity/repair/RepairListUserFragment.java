/*
 * Lists the current user's repair tasks and lets the user withdraw a task or open its details. It
 * builds on RepairListFragment: initView installs RepairListUserHandler as mHandler, initSet
 * starts a pull-to-refresh load, and createAdapter supplies the row adapter. Replies reach the
 * handler by message code. Code 1 is the reply to a withdraw request, and any other code is parsed
 * as list JSON. Each row's two buttons share one OnItemClickListener that holds the row's task.
 * Confirming the withdraw dialog posts the task id, and when showErrorJson does not flag the
 * reply, autoRefresh reloads the list.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Response;
import com.meltavel.data.Task_list;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ConvertDataUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class RepairListUserFragment extends RepairListFragment
{

	@Override
	protected void initView( View view ) {
		super.initView( view );
		// Assigned before initSet runs its autoRefresh. The withdraw post below sends its reply to
		// this handler with code 1.
		mHandler = new RepairListUserHandler();
	}

	@Override
	protected void initSet( View view ) {
		super.initSet( view );
		// Starts a load as soon as the screen opens, without waiting for the user to pull.
		mPtrFrameLayout.autoRefresh();
	}

	@Override
	protected ListAdapter<Object> createAdapter() {
		return new RepairListUserAdapter();
	}

	/**
	 * 申报处理
	 */
	private class RepairListUserHandler extends Handler
	{
		@Override
		public void handleMessage( Message msg ) {
			// For every code, msg.obj is cast to a String holding the reply body.
			String json = (String)msg.obj;
			switch ( msg.what ) {
			// Any code other than 1 is treated as list data. ConvertJson then picks the new-format
			// or old-format callback.
			default :
				ConvertDataUtil.ConvertJson( json , new ConvertDataUtil.OnConvertJsonListener(){

					@Override
					public void onNewVersionJson( Response response , String string ) {
						// With the new response format, the list is only loaded when the flag is
						// "1"; any other flag leaves the list unchanged and ends the refresh.
						if ( response.getFlag().equals( "1" ) ) {
							defaultListHandler( string , Task_list.class );
						} else {
							reset();
						}
					}

					@Override
					public void onOldVersionJson( String json ) {
						// Old-format replies carry no flag, so they go straight to the list loader
						// as Task_list items.
						defaultListHandler( json , Task_list.class );
					}} );

				break;
			case 1 :
				// After a withdraw, the list reloads only when showErrorJson returns false.
				if ( !showErrorJson( json ) ) {
					mPtrFrameLayout.autoRefresh();
				}
				break;
			}
		};
	}

	/**
	 * 列表适配器
	 */
	private class RepairListUserAdapter extends ListAdapter<Object>
	{

		@Override
		public View getView( int position , View view , ViewGroup parent ) {
			ControlView cv = null;
			// A recycled view that has no ControlView tag is treated as new and rebuilt.
			if ( view == null || view.getTag() == null ) {
				cv = new ControlView();
				view = InitItem( cv );
				view.setTag( cv );
			} else {
				cv = (ControlView)view.getTag();
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT );
			// The first row gets no top margin, so the list starts flush. Every later row is
			// spaced by margin_screen.
			if ( position != 0 ) {
				layoutParams.topMargin = getDimensionInt( R.dimen.margin_screen );
			} else {
				layoutParams.topMargin = 0;
			}

			// LinearLayout params fit here because cv.layout sits inside the LinearLayout wrapper
			// built in InitItem.
			cv.layout.setLayoutParams( layoutParams );

			final Task_list task = (Task_list)getItem( position );

			/**
			 * 加载内容
			 */
			String part = CodesItem.getValue( CodesItem.REPAIR_PART , task.getTask_part() );
			// Example: if task_part has no REPAIR_PART label, the row shows the REPAIR_TYPE label
			// of task_class instead.
			if ( ObjectUtil.isEmpty( part ) ) {
				part = CodesItem.getValue( CodesItem.REPAIR_TYPE , task.getTask_class() );
			}
			
			cv.tv_part.setText( part );
			
			String create = DateUtil.formatDateTime4( task.getCreate_date() , task.getCreate_time() );
			cv.tv_time.setText( getString( R.string.baoxiushijianm ) + create );

			String state = task.getTask_state();
			/**
			 * 维修状态
			 */
			if ( "000".equals( state ) ) {
				cv.tv_state.setText( R.string.weiqianshou );
			} else {
				cv.tv_state.setText( CodesItem.getValue( CodesItem.TASK_STATE_REPAIR , state ) );
			}
			// A new listener is made on every bind and carries this row's task, so a recycled
			// view's buttons never act on the task it showed before.
			OnItemClickListener onClick = new OnItemClickListener( task );
			cv.btn_one.setOnClickListener( onClick );
			cv.btn_two.setOnClickListener( onClick );

			/**
			 * 显示按钮
			 */
			if ( StringUtil.equals( state , "000" ) ) {
				cv.btn_one.setBackgroundResource( R.drawable.bg_xml_radius_red );
				cv.btn_one.setText( "撤回" );
				cv.btn_two.setVisibility( View.VISIBLE );
			} else {
				cv.btn_one.setBackgroundResource( R.drawable.bg_xml_radius_blue );
				cv.btn_one.setText( R.string.chakan );
				cv.btn_two.setVisibility( View.GONE );
			}
			return view;
		}

		/**
		 * 打开报修详情
		 * @param task
		 */
		private void Intent( Task_list task ) {
			// The detail screen receives the task only by its id, under the "task_id" extra.
			Intent intent = new Intent( getActivity() , RepairInfoUserActivity.class );
			intent.putExtra( "task_id" , task.getTask_id() );
			startActivity( intent );
		}
		
		private View InitItem( ControlView cv ) {
			
			LinearLayout layout = new LinearLayout( getActivity() );
			// The outer wrapper uses AbsListView params because it is the view handed to the list.
			// The inflated item inside it gets its params in getView.
			layout.setLayoutParams( new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT ) );
			
			cv.layout = (LinearLayout)getActivity().getLayoutInflater().inflate( R.layout.activity_repair_list_item_user , null );

			cv.btn_one = (Button)cv.layout.findViewById( R.id.btn_one );
			cv.btn_two = (Button)cv.layout.findViewById( R.id.btn_two );
			cv.tv_part = (TextView)cv.layout.findViewById( R.id.tv_part );
			cv.tv_state = (TextView)cv.layout.findViewById( R.id.tv_state );
			cv.tv_time = (TextView)cv.layout.findViewById( R.id.tv_time );

			// Both buttons share this width, the value DisplayUtil.getWidthPercent returns for
			// 0.25.
			int width = DisplayUtil.getWidthPercent( 0.25 );

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( width , ViewGroup.LayoutParams.MATCH_PARENT );
			int margin = getDimensionInt( R.dimen.margin_edit );
			params.topMargin = margin;
			params.leftMargin = margin;
			params.rightMargin = margin;
			params.bottomMargin = margin;
			// btn_one is pinned to the right edge, with a margin on every side.
			params.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
			cv.btn_one.setLayoutParams( params );

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( width , ViewGroup.LayoutParams.MATCH_PARENT );
			params1.topMargin = margin;
			params1.leftMargin = margin;
			params1.bottomMargin = margin;
			// btn_two sits left of btn_one and has no right margin, so the gap between the two
			// buttons is one margin, not two.
			params1.addRule( RelativeLayout.LEFT_OF , R.id.btn_one );

			cv.btn_two.setLayoutParams( params1 );
			
			layout.addView( cv.layout );
			
			return layout;
		}
		
		/**
		 * 点击事件处理
		 */
		private class OnItemClickListener implements View.OnClickListener,DialogInterface.OnClickListener
		{
			/**
			 * The task that this row's buttons and its confirm dialog act on.
			 */
			private Task_list mTaskList;
			
			private OnItemClickListener( Task_list task ) {
				mTaskList = task;
			}

			@Override
			public void onClick( View v ) {
				// isFastDoubleClick guards both click paths. A rejected tap does nothing.
				if ( !isFastDoubleClick() ) {
					switch ( v.getId() ) {
					case R.id.btn_two : // 查看
						Intent( mTaskList );
						break;
					// btn_one, and any id other than btn_two, lands here. The label set in getView
					// decides between withdraw and view.
					default : // 撤回或查看
						TextView tv = (TextView)v;
						if ( StringUtil.equals( "撤回" , tv.getText().toString() ) ) {
							// This listener is passed as the dialog's button callback, so
							// confirming reaches onClick(DialogInterface, int) with the same task.
							CustomDialog.showBuilderTwo( getActivity() , "提示" , getString( R.string.quedingchexiaobaoxiudan ) , "确定" , this );
						} else {
							Intent( mTaskList );
						}
						break;
					}
				}
			}

			@Override
			public void onClick( DialogInterface dialog , int which ) {
				if ( !isFastDoubleClick() ) {
					Map<String,String> map = new HashMap<String,String>();
					map.put( "task_id" , mTaskList.getTask_id() );
					// Posts the task id to the delete endpoint. The reply arrives at mHandler as
					// code 1, which may trigger a reload.
					TaskExecutor.Execute( new NetWorkPost( getActivity() , "/casualphoto/deleteTaskSDO.do" , mHandler , 1 ).setMapOfData( map ) );
					// The dialog closes only when the click passes the double-click check;
					// otherwise it stays open.
					CloseUtil.dismiss( dialog );
				}
			}
		}

		/**
		 * 控件集合
		 */
		private class ControlView
		{
			/**
			 * layout is the inflated item inside the wrapper. The other views are looked up in it
			 * once, in InitItem, and reused through the row tag.
			 */
			public LinearLayout layout;
			public TextView tv_part;
			public TextView tv_time;
			public TextView tv_state;
			public Button btn_one;
			public Button btn_two;
		}
	}
}
