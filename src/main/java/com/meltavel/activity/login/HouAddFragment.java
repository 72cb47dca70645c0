/*
 * Collects a house through a chain of three picks, sect then unit then house, each made in
 * SelectActivity and returned through onActivityResult. A pick at one level clears the levels
 * below it, and a lower level cannot be opened until the one above is chosen, so getHou returns a
 * house only after all three picks. After each OK result an optional control view, set with
 * setViewOfControl, is enabled exactly when a house is held.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.activity.center.SelectActivity;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.data.Hou;
import com.meltavel.data.Sect;
import com.meltavel.data.Unit;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.ViewUtil;

/**
 * 添加房屋
 */
@SuppressLint("InflateParams")
public class HouAddFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the three text views that show the picks and their error marks.
     */
    private ControlView mCv = new ControlView();

    private Sect mSect;

    private Unit mUnit;

    private Hou mHou;

    /**
     * Optional view to enable or disable; stays null unless setViewOfControl is called.
     */
    private View mViewControl;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_login_addr_choose;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mCv.tv_sect = (TextView) view.findViewById(R.id.tv_sect);
        mCv.tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        mCv.tv_hou = (TextView) view.findViewById(R.id.tv_hou);
    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);

        mCv.tv_sect.setOnClickListener(this);
        mCv.tv_unit.setOnClickListener(this);
        mCv.tv_hou.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!isFastDoubleClick()) {
            Intent intent = new Intent(getActivity(), SelectActivity.class);
            int request;
            
            // request codes: 3 = sect, 2 = unit, 1 = hou
            switch (view.getId()) {
                case R.id.tv_sect:
                    request = 3;
                    break;
                case R.id.tv_unit:
                    // A unit can only be picked inside a chosen sect; without one the sect field
                    // shows an error, takes focus, and nothing is started.
                    if (null == mSect) {
                        mCv.tv_sect.setError(getString(R.string.qingxianxuanzexiaoqu));
                        ViewUtil.setFocusable(mCv.tv_sect);
                        return;
                    }
                    request = 2;
                    intent.putExtra("sect_id", mSect.getSect_id());
                    break;
                case R.id.tv_hou:
                    // A house needs both sect and unit; the sect is checked first, so with neither
                    // picked only the sect field is flagged.
                    if (null == mSect) {
                        mCv.tv_sect.setError(getString(R.string.qingxianxuanzexiaoqu));
                        ViewUtil.setFocusable(mCv.tv_sect);
                        return;
                    }

                    if (null == mUnit) {
                        mCv.tv_unit.setError(getString(R.string.qingxianxuanzemenpai));
                        ViewUtil.setFocusable(mCv.tv_unit);
                        return;
                    }
                    request = 1;
                    intent.putExtra("unit_id", mUnit.getUnit_id());
                    break;
                // Only the three fields are registered, so this falls back to the sect pick.
                default:
                    request = 3;
                    break;
            }

            // The code is both the request code and an extra named request, so the result returns
            // to the matching case below.
            intent.putExtra("request", request);
            startActivityForResult(intent, request);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // -1 is RESULT_OK; other results leave every pick unchanged.
        if (-1 == resultCode) {
            switch (requestCode) {
                case 1:
                    mHou = (Hou) data.getSerializableExtra("Hou");
                    if (null != mHou) {
                        // The house number is shown, falling back to the address when the number
                        // is empty.
                        String addr = mHou.getHou_no();
                        if (ObjectUtil.isEmpty(addr)) {
                            addr = mHou.getHou_addr();
                        }
                        mCv.tv_hou.setText(addr);
                        mCv.tv_hou.setError(null);
                    }
                    break;
                case 2:
                    mUnit = (Unit) data.getSerializableExtra("Unit");
                    if (null != mUnit) {
                        mCv.tv_unit.setText(mUnit.getUnit_addr());
                        mCv.tv_hou.setText(null);    //清空房屋
                        mCv.tv_unit.setError(null);
                        mCv.tv_hou.setError(null);
                        mHou = null;
                    }
                    break;
                case 3:
                    // A new sect invalidates the chosen unit and house, so both are cleared and
                    // all error marks removed; if the result carries no Sect, the old picks stay.
                    mSect = (Sect) data.getSerializableExtra("Sect");
                    if (null != mSect) {
                        mCv.tv_sect.setText(mSect.getSt_name_frst());
                        mCv.tv_unit.setText(null);   //清空门牌
                        mCv.tv_hou.setText(null);      //清空房屋
                        mCv.tv_sect.setError(null);
                        mCv.tv_unit.setError(null);
                        mCv.tv_hou.setError(null);
                        mHou = null;
                        mUnit = null;
                    }
                    break;
            }

            // The enabled state follows mHou after any OK result; for example a new unit clears
            // mHou and disables the view until a house is picked again.
            if (null != mViewControl) {
                if (null == mHou) {
                    mViewControl.setEnabled(false);
                } else {
                    mViewControl.setEnabled(true);
                }
            }
        }
    }

    public void setViewOfControl(View view) {
        mViewControl = view;
    }

    /**
     * Returns null until a house is picked, and again after a new sect or unit; HouAddActivity
     * treats null as nothing selected.
     */
    public Hou getHou() {
        return mHou;
    }

    private class ControlView {
        TextView tv_sect;    //小区名称
        TextView tv_unit;    //门牌
        TextView tv_hou;     //房屋地址
    }
}
