/*
 * Builds the shared screen for adding a repair task. initView inflates the form, finds the edit
 * fragment, adds a selection-list fragment over the content area and inflates an address-and-phone
 * block. initSet then styles the header action as a send button and fills the address and contact
 * name from the stored user. Subclasses supply titles, icons and optional contents for InitItem
 * rows, and can call initCheckedText for a row of checkable options whose changes reach
 * onItemCheckedChanged with their index. Phone edits go through another activity under request
 * code 1, and image results are passed back to the edit fragment.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.activity.EditTextActivity;
import com.meltavel.common.fragment.EditAddImageFragment;
import com.meltavel.common.fragment.SelectedListFragment;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.data.CodesItem;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.textview.CheckableTextView;

@SuppressLint({"InflateParams", "HandlerLeak"})
public abstract class AddTaskActivity extends BaseActivity implements View.OnClickListener {
	protected LinearLayout mLayoutAddTask;
	protected RelativeLayout mLayoutTitle;
	protected EditAddImageFragment mFragmentEdit;
	protected SelectedListFragment mFragmentSelect;
	// Filled by initCheckedText with one entry per title in the same order, so index i matches the
	// position given to onItemCheckedChanged.
	protected CheckableTextView[] mCheckedTexts;
	protected TextView mTextPhone, mTextAction;
	protected View mViewAddress;
	protected Handler mHandler;
	protected Thread mTask;
	protected Dialog mDialog;
	// Parallel arrays set by subclasses before InitItem: each index gives one row's title and
	// icon, and mItemContent, when non-null, its second text line.
	protected int[] mItemTitle, mItemTitleIcon;
	protected String[] mItemContent;

	@Override
	protected void initView() {
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_repair_add, null);
		mLinearLayout.addView(view);
		mLinearLayout.setBackgroundResource(R.color.bg_gray);
		mLayoutAddTask = (LinearLayout) view.findViewById(R.id.linearlayout_one);
		mLayoutTitle = (RelativeLayout) view.findViewById(R.id.layout_repair_title);
		mTextAction = mHeaderFragment.getActionView();
		mFragmentEdit = (EditAddImageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_edit_image);
		mFragmentSelect = new SelectedListFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The selection fragment goes into the window's root content container, not the form
		// layout, so it covers the whole screen.
		ft.add(android.R.id.content, mFragmentSelect);
		ft.commit();
		// Inflated with no parent, so it shows only once some layout adds it; initSet gives it
		// LinearLayout params with a top margin.
		mViewAddress = getLayoutInflater().inflate(R.layout.view_address, null);
		mTextPhone = (TextView) mViewAddress.findViewById(R.id.tv_phone);
	}

	private String getAddress() {
		// The address shown is the decoded hpb_code value (none when the code is unknown) followed
		// by hou_addr, joined with no separator.
		String hpb = CodesItem.getValue(CodesItem.HPB_CODE, SharedUtil.getUser(this, "hpb_code"));
		String hou_addr = SharedUtil.getUser(this, "hou_addr");
		return (hpb == null ? "" : hpb) + hou_addr;
	}

	// Must run after initView, because it styles mTextAction and reads mFragmentEdit and
	// mViewAddress, which initView looks up.
	protected void initSet() {
		super.initSet();
		RelativeLayout.LayoutParams paramsAction;
		int width = getDimensionInt(R.dimen.height_touch);
		paramsAction = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, width);
		paramsAction.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsAction.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsAction.rightMargin = getDimensionInt(R.dimen.margin_screen);
		mTextAction.setLayoutParams(paramsAction);
		mTextAction.setBackgroundResource(R.drawable.bg_xml_radius_white);
		int padding = getDimensionInt(R.dimen.margin_edit);
		mTextAction.setPadding(padding, 0, padding, 0);
		mTextAction.setTextColor(getResources().getColor(R.color.babyblue));
		mTextAction.setText(R.string.fasong);
		mTextAction.setOnClickListener(this);
		mFragmentEdit.getEditText().addTextChangedListener(new TextWatcherLength(mFragmentEdit.getEditText(), 500));
		mFragmentEdit.setMax(4);
		((TextView) mViewAddress.findViewById(R.id.tv_addr)).setText(getAddress());
		mViewAddress.findViewById(R.id.layout_phone).setOnClickListener(this);
		LinearLayout.LayoutParams paramsAddr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsAddr.topMargin = getDimensionInt(R.dimen.margin_screen);
		mViewAddress.setLayoutParams(paramsAddr);
		// The phone field starts with the stored au_name value; an edit through onClick replaces
		// it with the returned phone.
		mTextPhone.setText(SharedUtil.getUser(this, "au_name"));
	}

	// Only the phone row is handled here; every other id, including the send action and InitItem
	// rows, falls through the switch, so subclasses override this for them.
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_phone:
			CloseUtil.interrupt(mTask);
			// The edit screen gets a title, the result key "phone", empty input refused, length
			// 20, phone input type and type 2; its answer returns under request code 1.
			Intent intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("title", R.string.xiugaidianhuahaoma);
			intent.putExtra("arg", "phone");
			intent.putExtra("empty", false);
			intent.putExtra("length", 20);
			intent.putExtra("InputType", InputType.TYPE_CLASS_PHONE);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 1);
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK with any request code other than 1 or 4097 to 4099 has no break, so it falls
		// through to default and reaches the superclass like every non-OK result.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				mTextPhone.setText((String) data.getSerializableExtra("phone"));
				return;
			case 4097:
			case 4098:
			case 4099:
				// These three codes belong to the edit fragment's image handling, so the result is
				// forwarded to it unchanged.
				mFragmentEdit.onActivityResult(requestCode, resultCode, data);
				return;
			}
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// mItemTitleIcon, and mItemContent when set, must be at least as long as mItemTitle or an
	// index goes out of bounds.
	protected void InitItem() {
		for (int i = 0; i < mItemTitle.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.activity_repair_add_item, null);
			// The row's view id is its title resource id, so a subclass onClick can tell rows
			// apart by v.getId().
			view.setId(mItemTitle[i]);
			view.setOnClickListener(this);
			((ImageView) view.findViewById(R.id.iv_one)).setImageResource(mItemTitleIcon[i]);
			TextView title = ((TextView) view.findViewById(R.id.tv_one));
			title.getPaint().setFakeBoldText(true);
			title.setText(mItemTitle[i]);
			if (mItemContent != null) {
				((TextView) view.findViewById(R.id.tv_two)).setText(mItemContent[i]);
			}
			mLayoutAddTask.addView(view);
		}
	}

	// Adds a divider, a strip of equal-width checkable texts, then another divider. With three
	// titles the strip holds text, divider, text, divider, text: each text has weight 1 of a sum
	// of 3, and the two dividers take a fixed line_1 width.
	protected void initCheckedText(int[] titles) {
		int line_height = getDimensionInt(R.dimen.line_1);
		View line = getLayoutInflater().inflate(R.layout.line_h_gray, null);
		mLayoutAddTask.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, line_height));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setWeightSum(titles.length);
		mCheckedTexts = new CheckableTextView[titles.length];
		int height = getDimensionInt(R.dimen.height_google);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		for (int i = 0; i < titles.length; i++) {
			if (i != 0) {
				LinearLayout layout_line = new LinearLayout(this);
				layout_line.setBackgroundResource(R.color.gray_line);
				layout.addView(layout_line, new LinearLayout.LayoutParams(line_height, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			CheckableTextView text = new CheckableTextView(this);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionInt(R.dimen.text_com));
			text.setText(titles[i]);
			text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			int padding = getDimensionInt(R.dimen.margin_edit);
			text.setPadding(padding, 0, padding, 0);
			text.setBackgroundResource(R.drawable.checkbox_tr_white);
			text.setOnCheckedChangeListener(new OnItemCheckedChange(i));
			mCheckedTexts[i] = text;
			layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		mLayoutAddTask.addView(layout);
		line = getLayoutInflater().inflate(R.layout.line_h_gray, null);
		mLayoutAddTask.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, line_height));
	}

	// Adapts the view's check listener to onItemCheckedChanged, adding the index captured when the
	// option was built.
	private class OnItemCheckedChange implements CheckableTextView.OnCheckedChangeListener {
		private int mPosition;

		private OnItemCheckedChange(int position) {
			mPosition = position;
		}

		@Override
		public void onCheckedChanged(CheckedTextView button, boolean isChecked) {
			onItemCheckedChanged(button, isChecked, mPosition);
		}
	}

	abstract void onItemCheckedChanged(CheckedTextView button, boolean isChecked, int position);
}
