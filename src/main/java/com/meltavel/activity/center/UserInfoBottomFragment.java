/*
 * A bottom sheet with two buttons for choosing sex. A tap writes the matching CodesItem.SEX code
 * into the host's User, shows the display text for that code in the host's control view, and hides
 * the sheet.
 */
package com.meltavel.activity.center;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.common.fragment.BottomFragment;
import com.meltavel.data.CodesItem;
import com.meltavel.data.User;

public class UserInfoBottomFragment extends BottomFragment implements View.OnClickListener {

	private CenterBottomInterface mCenterBottomInterface;
	private Button mButtonTake;
	private Button mButtonChoose;

	@Override
	protected void initView(View view) {
		super.initView(view);
		mButtonTake = (Button) view.findViewById(R.id.btn_one);
		mButtonChoose = (Button) view.findViewById(R.id.btn_end);
	}

	@Override
	protected void initSet(View view) {
		super.initSet(view);

		mButtonTake.setText(R.string.nan);
		mButtonChoose.setText(R.string.nv);

		mButtonTake.setOnClickListener(this);
		mButtonChoose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (isFastDoubleClick()) return;

		// With no host set, the code is left unchanged, but the label update below still reads the
		// host.
		if (mCenterBottomInterface != null)
			switch (v.getId()) {
			case R.id.btn_one:
				mCenterBottomInterface.getUserInfo().setAu_sex(CodesItem.getCode(CodesItem.SEX, "男"));
				break;
			case R.id.btn_end:
				mCenterBottomInterface.getUserInfo().setAu_sex(CodesItem.getCode(CodesItem.SEX, "女"));
				break;
			}
		// The label is taken from the stored code, not from the button text, so it shows exactly
		// what CodesItem maps that code to.
		String text = CodesItem.getValue(CodesItem.SEX, mCenterBottomInterface.getUserInfo().getAu_sex());
		mCenterBottomInterface.getControlView().setText(text);
		setVisibility(View.GONE);
	}

	/**
	 * Implemented by the activity that hosts the sheet and registered through
	 * setCenterBottomInterface before any click.
	 */
	public interface CenterBottomInterface {
		public TextView getControlView();

		public User getUserInfo();
	}

	public void setCenterBottomInterface(CenterBottomInterface mCenterBottomInterface) {
		this.mCenterBottomInterface = mCenterBottomInterface;
	}
}
