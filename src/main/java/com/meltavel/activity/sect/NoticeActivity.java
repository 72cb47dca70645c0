/*
 * Hosts four notice lists in swipeable tabs. initView inflates the pager layout into mLinearLayout
 * and builds one NoticeFragment per category, each tagged with the type flag it sends when
 * querying. initSet binds the pager adapter and attaches the tab strip. The fragment list and the
 * tab title list from getUrlDtoList are built in the same order: all notices first, then the three
 * categories.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.adapter.PagerAdapter;
import com.meltavel.data.UrlDTO;
import com.meltavel.view.scrollview.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class NoticeActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager mViewPager;

    private PagerSlidingTabStrip slidingTabStrip;

    private List<Fragment> mList;

    private FragmentPagerAdapter mAdapter;

    public NoticeActivity() {
        super();

    }

    @Override
    protected void initView() {
        super.initView();
        setTitleMessage(R.string.chakanzuixintongzhi);

        View view = getLayoutInflater().inflate(R.layout.activity_notice, null);

        mLinearLayout.addView(view);

        mViewPager = (ViewPager) findViewById(R.id.vp_show);

        slidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);

        mList = new ArrayList<>();

        // An empty flag belongs to the 全部 tab. Each other flag selects one category and is paired
        // by position with a title from getUrlDtoList.
        mList.add(new NoticeFragment().setFlag(""));
        mList.add(new NoticeFragment().setFlag("80"));//房管部门
        mList.add(new NoticeFragment().setFlag("83"));//物业公司
        mList.add(new NoticeFragment().setFlag("95"));//业委会

        mAdapter = new PagerAdapter(this, mList, getUrlDtoList());
    }

    @Override
    protected void initSet() {
        super.initSet();

        // With four pages, a limit of 3 keeps every other page alive from any position, so
        // selecting a tab never destroys another tab's fragment view.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);

        slidingTabStrip.setViewPager(mViewPager);
    }

    private List<UrlDTO> getUrlDtoList() {

        List<UrlDTO> list = new ArrayList<>();
        UrlDTO dto = new UrlDTO();

        dto.setTitle("全部");
        list.add(dto);

        dto = new UrlDTO();
        dto.setTitle("房管部门");
        list.add(dto);

        dto = new UrlDTO();
        dto.setTitle("物业公司");
        list.add(dto);

        dto = new UrlDTO();
        dto.setTitle("业委会");
        list.add(dto);

        return list;
    }

    @Override
    public void onClick(View v) {
        if (isFastDoubleClick()){
            return;
        }
    }
}
