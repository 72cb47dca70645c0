/*
 * Builds a tab strip over a ViewPager and keeps the two in step. initView inflates the pager
 * layout and finds SwitchFragment, and initSet wires the page and click listeners. Subclasses then
 * call initSwitch with string resource ids to create one checkable tab per page. Tab taps move the
 * pager, and page changes mark the matching tab as checked, so selection flows from tab to pager
 * and back to tab.
 */
package com.meltavel.common.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.fragment.SwitchFragment;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.view.textview.CheckableTextView;

/**
 * 可切换的Fragment的基础类
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public abstract class SwitchViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SwitchFragment.OnItemClickListener {
    protected SwitchFragment mSwitchFragment;
    protected FragmentPagerAdapter mAdapter;
    protected ViewPager mViewPager;
    // Shared load flag; SwitchLoadHeaderNumberActivity clears it after each count response.
    protected boolean isLoading;

    @Override
    protected void initView() {
        super.initView();
        //加载ViewPager布局
        View view = getLayoutInflater().inflate(R.layout.com_activity_switch_viewpager, null);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_one);
        mLinearLayout.addView(view);
        // initSet and initSwitch dereference mSwitchFragment and mViewPager, so this must run
        // before them.
        mSwitchFragment = (SwitchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_switch);
    }

    @Override
    protected void initSet() {
        super.initSet();
        //设置布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = getDimensionInt(R.dimen.margin_edit);
        params.bottomMargin = getDimensionInt(R.dimen.margin_screen);
        mSwitchFragment.setLayoutParams(params);
        //设置选择事件
        mViewPager.setOnPageChangeListener(this);
        //设置单击回调
        mSwitchFragment.setOnItemClickListener(this);
    }

    /**
     * 设置ViewPager对应的TextView
     */
    protected void initSwitch(int[] ids) {
        // Each tab gets weight 1, so with a weight sum equal to the tab count the tabs share the
        // row evenly. The divider lines take no weight.
        mSwitchFragment.setWeightSum(ids.length);//设置线性布局的总权重
        int weight = DisplayUtil.getWidthPercent(0.25);//获取屏幕宽度的四分之一
        int height = getDimensionInt(R.dimen.height_touch);
        for (int i = 0; i < ids.length; i++) {
            //填充View
            View view = getLayoutInflater().inflate(R.layout.view_one_textview_checkable_framlayout, null);
            //将对应的要导航到Id放入
            view.setId(ids[i]);
            LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(weight, -2, 1);
            //位置在中间
            paramsView.gravity = Gravity.CENTER_VERTICAL;
            view.setLayoutParams(paramsView);
            CheckableTextView textView = (CheckableTextView) view.findViewById(R.id.ctv_one);
            FrameLayout.LayoutParams paramsText = new FrameLayout.LayoutParams(-1, height);
            paramsText.topMargin = getDimensionInt(R.dimen.margin_edit);
            textView.setLayoutParams(paramsText);
            textView.setText(ids[i]);

            // The background depends on the tab's place in the row. With three ids the children
            // become left tab, line, mid tab, line, right tab; a single id gets only the left
            // background and no line.
            if (i == 0) {
                textView.setBackgroundResource(R.drawable.bg_title_left);
            } else if (i == ids.length - 1) {
                addGrayLine();
                textView.setBackgroundResource(R.drawable.bg_title_right);
            } else {
                addGrayLine();
                textView.setBackgroundResource(R.drawable.bg_title_mid);
            }

            mSwitchFragment.addView(view);
        }
    }

    /**
     * 增加线条
     */
    protected void addGrayLine() {
        View viewLine = getLayoutInflater().inflate(R.layout.line_vertical_gray, null);
        viewLine.setBackgroundResource(R.drawable.line_v_blue);
        // A 1-pixel-wide, full-height divider.
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(1, -1);
        paramsLine.topMargin = getDimensionInt(R.dimen.margin_edit);
        viewLine.setLayoutParams(paramsLine);
        mSwitchFragment.addView(viewLine);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the checked tab in line with the page, whether the change came from a swipe or
        // from onItemClick.
        mSwitchFragment.setChecked(position);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Taps that DateUtil treats as a fast double click are dropped, so rapid taps do not
        // switch pages twice.
        if (!DateUtil.isFastDoubleClick()) {
            mViewPager.setCurrentItem(position);
        }
    }
}
