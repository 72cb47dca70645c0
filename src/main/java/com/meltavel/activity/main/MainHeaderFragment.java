/*
 * Loads and routes the home banner carousel on top of HeaderImageFragment, whose inherited mList
 * holds one Csp_activity per slide. imageLoader draws each slide from the item's file path.
 * onItemClick first sends users who have no stored au_id to login when the item requires it.
 * Otherwise it parses is_act to pick an evaluation, web or beauty screen, and passes actid along.
 */
package com.meltavel.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.beatful.BeautyActivity;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.common.fragment.HeaderImageFragment;
import com.meltavel.data.Csp_activity;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;

/*
 * 首页轮转图
 * */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility",
	"HandlerLeak" })
public class MainHeaderFragment extends HeaderImageFragment {
	// is_act codes matched in onItemClick; WEB (9) and BESTBEAUTIFUL (2) fall into the same
	// web-page branch.
	private final static int CSPEVALUATE = 1;//常态化防疫
	private final static int BESTBEAUTIFUL = 2;//最美
	private final static int BESTBEAUTIFUL_ADD = 3;//最美底下的布局
	private final static int WEB = 9;//是否内嵌
	
	/**
	 * ImageLoader处理图片
	 * @param obj
	 * @param simpleDraweeView
	 */
	@Override
	protected void imageLoader(Object obj, SimpleDraweeView simpleDraweeView) {
		// A null item or view leaves the slide without an image.
		if (obj == null || simpleDraweeView == null) {
			return;
		}
		ImageLoading.ImageLoader(((Csp_activity)obj).getFile_path(), simpleDraweeView);
	}

	/**
	 * HeaderImag列表点击响应
	 */
	@Override
	protected void onItemClick(View view, int position) {
		Csp_activity csp_activity = (Csp_activity)mList.get(position);
		// A login-required item ("1") with no stored au_id opens only the login screen, and the
		// item's own screen is not opened on this tap.
		if("1".equals(csp_activity.getIs_login()) && ObjectUtil.isEmpty(SharedUtil.getUser(getActivity(),"au_id"))){
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}else{
			int is_act = 0;
			try {
				// A null or non-numeric is_act throws, and the tap is dropped silently.
				is_act = Integer.valueOf(csp_activity.getIs_act());
			} catch (Exception e) {
				return;
			}
			// Users whose stored role code equals "APP006" get no navigation from any slide.
			if (!"APP006".equals(SharedUtil.getRoleCode(getActivity()))) {
				Intent intent = null;
				switch (is_act) {
				case CSPEVALUATE:
					// Without a csp_id the evaluation screen is started through the host activity
					// for a result with request code 4116, and the return skips the shared extras
					// below since actid is already set.
					if(ObjectUtil.isEmpty(csp_activity.getCsp_id())){
						intent = new Intent(getActivity(), CspEvaluateActivity.class);
						intent.putExtra("actid", csp_activity.getActid());
						getActivity().startActivityForResult(intent, 4116);
						return;
					}else{
						//已评估：跳转到评估详情页
						intent = new Intent(getActivity(), CspEvaluateInfoActivity.class);
					}
					break;
				case WEB:
				case BESTBEAUTIFUL:
					intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("title", csp_activity.getTitle());
					if("1".equals(csp_activity.getIs_login())){
						// The user name and id are appended after a literal "?", e.g. url "a/b"
						// with au_name "x" and au_id "7" gives "a/b?au_name=x&au_id=7".
						intent.putExtra("url", csp_activity.getUrl()+"?au_name="+SharedUtil.getUser(getActivity(), "au_name")+"&au_id="+SharedUtil.getUser(getActivity(), "au_id"));
					}else{
						intent.putExtra("url", csp_activity.getUrl());
					}
					break;
				case BESTBEAUTIFUL_ADD:
					intent =new Intent(getActivity(), BeautyActivity.class);
					break;
				}
				// Unmatched is_act values leave intent null, so nothing starts.
				if(intent != null){
					intent.putExtra("actid", csp_activity.getActid());
					startActivity(intent);	
				}
			}
		}
	}
}
