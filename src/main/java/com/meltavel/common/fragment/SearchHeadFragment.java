/*
 * Search header bar that forwards typed queries and cancel taps to its host activity. The activity
 * is taken as the OnSearchActionLisenter in onAttach. The search icon and the Enter key both trim
 * the text, then either call onSearchAction or, when the text is empty and checking is on, show a
 * toast instead. The cancel label calls onFinishAction.
 */
package com.meltavel.common.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;

public class SearchHeadFragment extends BaseFragment implements OnClickListener {

	private EditText editSearch;
	private TextView tvCancel;
	private ImageView imgSearch;

	private OnSearchActionLisenter onSearchActionLisenter;

	/**
	 * When true, an empty or whitespace-only query is blocked with a toast; when false, "" is
	 * passed on to onSearchAction.
	 */
	private boolean checkInput = true;

	@Override
	protected int getViewLayout() {
		return R.layout.fragment_search_head;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// An activity that lacks the interface makes this cast throw ClassCastException, which
			// is caught and printed, leaving the listener null.
			onSearchActionLisenter = (OnSearchActionLisenter) activity;
			if (onSearchActionLisenter == null) {
				throw new Exception("没有实现OnSearchActionLisenter接口");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		editSearch = (EditText) contentView.findViewById(R.id.search_input);
		imgSearch = (ImageView) contentView.findViewById(R.id.search_btn);
	}

	@Override
	protected void initSet(View contentView) {
		super.initSet(contentView);
		tvCancel.setOnClickListener(this);
		imgSearch.setOnClickListener(this);
		
		editSearch.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key up for Enter triggers a search; empty text is checked as for the button.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
					String query = editSearch.getText().toString().trim();
					if (TextUtils.isEmpty(query) && checkInput) {
						Toast.makeText(getActivity(), "请输入关键词", Toast.LENGTH_SHORT).show();
					} else {
						onSearchActionLisenter.onSearchAction(query);
					}
				}
				// Returning false leaves the key event unconsumed, so the EditText still gets its
				// normal Enter handling.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Trimmed before the switch, so "  " becomes "" and counts as empty.
		String query = editSearch.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_cancel:
			onSearchActionLisenter.onFinishAction();
			break;
		case R.id.search_btn:
			if (TextUtils.isEmpty(query) && checkInput) {
				Toast.makeText(getActivity(), "请输入关键词", Toast.LENGTH_SHORT).show();
			} else {
				onSearchActionLisenter.onSearchAction(query);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Works only after initView has assigned editSearch.
	 */
	public void setSearchText(String s) {
		editSearch.setText(s);
	}

	public void setCheckInput(boolean checkInput) {
		this.checkInput = checkInput;
	}

	public interface OnSearchActionLisenter {
		public void onFinishAction();

		public void onSearchAction(String s);
	}
}
