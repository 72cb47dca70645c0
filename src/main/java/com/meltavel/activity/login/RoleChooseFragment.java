/*
 * Shows a list of the user's roles followed by an extra cancel row, and reports the chosen role's
 * id through RoleChooseInterface. Data arrives through setViewData, which also makes the fragment
 * visible. Any item tap then hides it again. When the flag is LOGO the user cannot dismiss it by
 * tapping outside, and the cancel row returns to the login screen and finishes the host activity.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.common.fragment.SelectedListFragment;
import com.meltavel.data.Ap_use_role;
import com.meltavel.util.ObjectUtil;

@SuppressLint("InflateParams")
public class RoleChooseFragment extends SelectedListFragment {
    /**
     * 强制用户点击的标识
     */
    public static final int LOGO = 1;

    /**
     * Set on each setViewData call; LOGO turns on the forced-choice behaviour, and any other value
     * leaves normal dismissal.
     */
    private int mFlag;
    private RoleChooseInterface mInterface;


    @Override
    protected void initSet(View view) {
        super.initSet(view);
        mTextTitle.setText(R.string.qingxuanzejuese);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Adapter createAdapter() {
        return new RoleChooseAdapter();
    }

    public void setViewData(Object[] objs) {
        setViewData(objs, 0);
    }

    public void setViewData(Object[] objs, int flag) {
        // An empty or null array returns early, so the list, the flag and the visibility all stay
        // as they were.
        if (ObjectUtil.isEmpty(objs)) {
            return;
        }
        mAdapter.refresh(objs);
        mFlag = flag;
        mAdapter.notifyDataSetChanged();
        setVisibility(View.VISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        if (isFastDoubleClick()) {
            return;
        }
        // With LOGO set, the parent's click handling is skipped, so the fragment cannot be closed
        // this way.
        if (mFlag != LOGO) {
            super.onClick(v);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (isFastDoubleClick()) {
            return;
        }
        // The cancel row sits at index getSize(). For example, with 3 roles, positions 0 to 2 log
        // in and position 3 cancels. mInterface must be set through setLoginRoleChoose before a
        // role is tapped.
        if (mAdapter.getSize() != position) {
            Ap_use_role ur = (Ap_use_role) mAdapter.getItem(position);
            mInterface.loginRole(ur.getUr_id());
        } else if (mFlag == LOGO) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
        setVisibility(View.GONE);
    }

    public RoleChooseFragment setLoginRoleChoose(RoleChooseInterface inf) {
        mInterface = inf;
        return this;
    }

    public interface RoleChooseInterface {
        void loginRole(String ur_id);
    }

    /**
     * 角色
     */
    private class RoleChooseAdapter extends Adapter {

        /**
         * 数据的数量加上取消项
         */
        @Override
        public int getCount() {
            // One row more than the data, for the cancel entry at the end.
            return getSize() + 1;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ControlView cv;
            // Builds a new row when there is none to reuse, or when the recycled view has no
            // holder tag.
            if (convertView == null || convertView.getTag() == null) {
                cv = new ControlView();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.fragment_selected_list_item, null);
                cv.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
                cv.iv_one = (ImageView) convertView.findViewById(R.id.iv_one);
                cv.iv_one.setVisibility(View.GONE);
                convertView.setTag(cv);
            } else {
                cv = (ControlView) convertView.getTag();
            }
            Ap_use_role ur = (Ap_use_role) getItem(position);

            // Gravity is set on every bind because a recycled view may have held the other row
            // type. The role object is read only for data rows.
            if (position == getSize()) {
                cv.tv_one.setGravity(Gravity.CENTER_HORIZONTAL
                        | Gravity.CENTER_VERTICAL);
                cv.tv_one.setText(R.string.quxiao);
            } else {
                cv.tv_one.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                cv.tv_one.setText(ur.getRole_name());
            }
            return convertView;
        }

        private class ControlView {
            TextView tv_one;
            ImageView iv_one;
        }

    }

}
