/*
 * A collapsible list section: tapping the header row toggles the list, and an arrow rotates to
 * match. AcctFundFragment fills it through setAcctBenefitValue and sets its first state with show
 * or hide. The header click uses the list's visibility to choose between the two. For Acct.Fund
 * the adapter adds a total row after the items.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.data.AcctWater;
import com.meltavel.enums.Acct;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;

import java.util.List;

/**
 * 商品房/物业本期资金
 */
@SuppressLint("InflateParams")
public class AcctFundItemFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.rl_one)
    private RelativeLayout mLayoutTitle;
    @ViewInject(R.id.iv_one)
    private ImageView mImageView;
    @ViewInject(R.id.iv_line)
    private ImageView mImageLine;
    @ViewInject(R.id.tv_one)
    private TextView mTextTitle;
    @ViewInject(R.id.lv_list_view)
    private ListView mListView;
    private Adapter mAdapter;
    /**
     * 180 ms is used for both arrow rotations.
     */
    private int mAnimationTime = 180;
    private Animation mAnimationHide;
    private Animation mAnimationShow;
    private Acct mAcct;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_sect_acct_fund_item;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        ViewUtils.inject(this, v);
        mAdapter = new AcctBenefitAdapter();

        // The hide rotation turns the arrow from 0 to 90 degrees about its centre, and fillAfter
        // keeps it at 90 after the animation ends. The show rotation turns it back from 90 to 0.
        mAnimationHide = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationHide.setDuration(mAnimationTime);
        mAnimationHide.setFillAfter(true);

        mAnimationShow = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationShow.setDuration(mAnimationTime);
        mAnimationShow.setFillAfter(true);
    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
        mListView.setSelector(android.R.color.transparent);
        mLayoutTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps that come too close together are ignored, so two rotations don't start on top of
        // each other.
        if (!DateUtil.isFastDoubleClick()) {
            // The list's visibility is the only open/closed state: GONE means collapsed.
            if (View.GONE == mListView.getVisibility()) {
                show();
            } else {
                hide();
            }
        }
    }

    /**
     * 设置数据
     *
     * @param acct
     * @param title
     * @param list
     */
    void setAcctBenefitValue(Acct acct, int title, List<AcctWater> list) {
        // mAcct must be set before the adapter counts rows, because getCount uses it to decide on
        // the total row.
        mAcct = acct;
        mTextTitle.setText(title);
        mAdapter.refresh(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 显示
     */
    void show() {
        // The line under the header shows only when there are rows to separate.
        if (mAdapter.getSize() > 0)
            mImageLine.setVisibility(View.VISIBLE);
        else
            mImageLine.setVisibility(View.INVISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mImageView.startAnimation(mAnimationShow);
    }

    /**
     * 隐藏
     */
    void hide() {
        mImageLine.setVisibility(View.INVISIBLE);
        mListView.setVisibility(View.GONE);
        mImageView.startAnimation(mAnimationHide);
    }

    /**
     * 配置ListView Item中控件
     */
    private class AcctBenefitAdapter extends Adapter {
        @Override
        public int getCount() {
            // A fund account with rows gets one more row for their total.
            return getSize() + (Acct.Fund == mAcct && getSize() > 0 ? 1 : 0);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ControlView cv;
            // A recycled view without a tag is rebuilt so the holder cast below always has a
            // holder.
            if (view == null || view.getTag() == null) {
                cv = new ControlView();
                view = getActivity().getLayoutInflater().inflate(R.layout.view_two_zy_tv_tv_layout, null);
                cv.iv_line = (ImageView) view.findViewById(R.id.iv_line);
                cv.iv_one = (ImageView) view.findViewById(R.id.iv_one);
                cv.tv_one = (TextView) view.findViewById(R.id.tv_one);
                cv.tv_two = (TextView) view.findViewById(R.id.tv_two);
                view.setTag(cv);
            } else {
                cv = (ControlView) view.getTag();
            }

            cv.iv_one.setImageResource(R.drawable.bg_header_blue);
            cv.iv_line.setBackgroundResource(R.drawable.line_h_blue_deep);

            // position == getSize() marks the extra total row past the data, counted by getCount.
            if (getSize() != position) {
                AcctWater aw = (AcctWater) getItem(position);
                cv.tv_one.setText(aw.getType_name());
                cv.tv_two.setText(StringUtil.format2Decimal(aw.getTran_amt()) + getString(R.string.yuan));
                cv.iv_line.setVisibility(View.VISIBLE);
            } else {
                // The total adds each row's amount, counting an empty amount as 0. For example,
                // "12.5", "" and "7" add up to 19.5 before format2Decimal.
                if (Acct.Fund == mAcct && getSize() > 0) {
                    cv.tv_one.setText(R.string.heji);
                    double sum = 0;
                    for (int i = 0; i < getSize(); i++) {
                        AcctWater aw = (AcctWater) getItem(i);
                        double tran_amt = Double.parseDouble(ObjectUtil.isEmpty(aw.getTran_amt()) ? "0" : aw.getTran_amt());
                        sum += tran_amt;
                    }
                    cv.tv_two.setText(StringUtil.format2Decimal(String.valueOf(sum)) + getString(R.string.yuan));
                }
                // The total row, as the last row, has no line under it.
                cv.iv_line.setVisibility(View.INVISIBLE);
            }

            return view;
        }

        private class ControlView {
            ImageView iv_line;
            ImageView iv_one;
            TextView tv_one;
            TextView tv_two;
        }
    }
}
