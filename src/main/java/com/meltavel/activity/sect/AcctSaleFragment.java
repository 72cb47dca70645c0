/*
 * Shows the after-sale public housing accounts as a title, a date and three AcctSaleItemFragment
 * panels found through the fragment manager. Data can arrive through setData before or after the
 * views exist. setData always stores it and pushes it at once if the panels were found; otherwise
 * initSet pushes the stored data.
 */
package com.meltavel.activity.sect;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.data.AcctMoneyInfo;

import java.util.List;

/**
 * 
    *小区售后公房账户资金<br/>
    *房屋维修资金账户<br/>
    *电梯水泵更新资金账户<br/>
    *公共设施管理维修资金账户<br/>
    *
 */
public class AcctSaleFragment extends BaseFragment
{
    @ViewInject(R.id.textview_name)
    private TextView mTextName;
    @ViewInject(R.id.textview_date) 
    private TextView mTextDate;
    /*房屋维修资金账户*/
    private AcctSaleItemFragment mFragmentRepair;
    /*电梯水泵更新资金账户*/
    private AcctSaleItemFragment mFragmentUpdate;
    /*公共设施管理维修资金账户*/
    private AcctSaleItemFragment mFragmentManage;
    /*传进来的 数据*/
   private List<List<Object[]>> mListData;
    @Override
    protected int getViewLayout()
    {
        return R.layout.activity_sect_acct_sale;
    }

    @Override
    protected void initView(View view)
    {
        super.initView(view);
        ViewUtils.inject(this, view);
        // 获取三个账户的子Fragment
        FragmentManager fm = getFragmentManager();
        mFragmentRepair = (AcctSaleItemFragment) fm.findFragmentById(R.id.fragment_repair);
        mFragmentUpdate = (AcctSaleItemFragment) fm.findFragmentById(R.id.fragment_update);
        mFragmentManage = (AcctSaleItemFragment) fm.findFragmentById(R.id.fragment_manage);
    }
    
    @Override
    protected void initSet(View view)
    {
        super.initSet(view);
        mTextName.setText(R.string.xiaoqushouhougongfang);
        // Data passed in before the views existed is shown here.
        if(mListData != null)
        {
            setDataToUI(mListData);
        }
    }
    
    /**
     * 
            * 1.接收数据<br/>
            * 2.显示数据<br/>
     * @param list
     */
    public void setData(List<List<Object[]>> list)
    {
        mListData = list;
        // A non-null mFragmentRepair shows that initView has run, so the panels can take data now.
        if(mFragmentRepair != null)
        {
            setDataToUI(list);
        } 
    }
    
    /**
     * 
     * 首次加载时从initSet中，其余情况从setData中调用
     */
    private void setDataToUI(List<List<Object[]>> list)
    {
        // The list needs at least three groups, and the first group's first array must start with
        // an AcctMoneyInfo, whose date is shown.
        AcctMoneyInfo ami =(AcctMoneyInfo) list.get(0).get(0)[0];
        mTextDate.setText(ami.getDate());
        // Groups are assigned by position: 0 to mFragmentRepair, 1 to mFragmentUpdate and 2 to
        // mFragmentManage.
        mFragmentRepair.setData(R.string.fangwuweixiuzijinzhanghu, list.get(0));
        mFragmentUpdate.setData(R.string.diantishuibenggengxinzijinzhanghu, list.get(1));
        mFragmentManage.setData(R.string.jiefanggonggongsheshiguanliweixiuzijinzhanghu, list.get(2));
    }
}
