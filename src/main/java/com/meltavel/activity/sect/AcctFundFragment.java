/*
 * Shows one account block: a title, a date, opening and closing balances, and two collapsible item
 * fragments for increases and decreases. Data can arrive before or after the views exist. setData
 * stores the data and renders only if the views are injected, and initSet renders any stored data
 * once they are. The list must hold three Object[] entries: index 0 starts with an AcctMoneyInfo,
 * and indexes 1 and 2 hold AcctWater items.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.data.AcctMoneyInfo;
import com.meltavel.data.AcctWater;
import com.meltavel.enums.Acct;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品房/物业指定资金
 */
@SuppressLint("InflateParams")
public class AcctFundFragment extends BaseFragment {
    @ViewInject(R.id.tv_name)
    private TextView mTextName;
    @ViewInject(R.id.tv_date)
    private TextView mTextDate;
    @ViewInject(R.id.tv_start)
    private TextView mTextStart;
    @ViewInject(R.id.tv_end)
    private TextView mTextEnd;
    private AcctFundItemFragment mFragmentIncome;
    private AcctFundItemFragment mFragmentOutlay;
    private Acct mAcct;
    private List<Object[]> mListData;
    /**
     * Starts empty and is replaced by the value passed to setData.
     */
    private String flag = "";

    @Override
    protected int getViewLayout() {
        return R.layout.activity_sect_acct_fund;
    }

    @Override
    protected void initView(View inflater) {
        super.initView(inflater);
        ViewUtils.inject(this, inflater);
        // The two item fragments are looked up by id through the activity's fragment manager, so
        // they must be registered there once this layout has been inflated.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        mFragmentIncome = (AcctFundItemFragment) fm.findFragmentById(R.id.fragment_income);
        mFragmentOutlay = (AcctFundItemFragment) fm.findFragmentById(R.id.fragment_outlay);
    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);
        // This covers the case where setData ran before the views were injected.
        if (mListData != null)
            setDataToUI(mAcct, mListData, flag);
    }

    /**
     * 设置数据
     *
     * @param acct
     * @param list
     */
    public void setData(Acct acct, List<Object[]> list, String flag) {
        mAcct = acct;
        mListData = list;
        this.flag = flag;
        // A null mTextDate means injection has not run yet; initSet will render the stored values
        // later.
        if (mTextDate != null)
            setDataToUI(acct, list, flag);
    }

    /**
     * 设置数据到UI
     *
     * @param acct
     * @param list
     */
    private void setDataToUI(Acct acct, List<Object[]> list, String flag) {
        // An empty list hides the whole block instead of showing blank fields.
        if (ObjectUtil.isEmpty(list)) {
            setVisibility(View.GONE);
        } else {
            // Acct.Proceed uses its own title. Otherwise "zh" picks the other title, and "kh" or
            // any other flag share the same one.
            if (acct == Acct.Proceed)
                mTextName.setText(R.string.xiaoqugonggongshouyiqingkuang);
            else if (flag.equals("kh")) {
                mTextName.setText(R.string.xiaoquweixiuzijinshouzhiqingkuang);
            } else if (flag.equals("zh")) {
                mTextName.setText(R.string.xiaoquweixiuzijinshouzhiqingkuangzhuanhu);
            } else {
                mTextName.setText(R.string.xiaoquweixiuzijinshouzhiqingkuang);
            }
            //日期及余额信息
            Object[] objs = list.get(0);
            AcctMoneyInfo ami = (AcctMoneyInfo) objs[0];
            mTextDate.setText(ami.getDate());
            mTextStart.setText(StringUtil.format2Decimal(ami.getPrime_bal()) + getString(R.string.yuan));
            mTextEnd.setText(StringUtil.format2Decimal(ami.getFinal_bal()) + getString(R.string.yuan));
            //本期增加
            Object[] objs1 = list.get(1);
            List<AcctWater> temp = new ArrayList<>();
            // Each element is cast to AcctWater before it is handed to the item fragment.
            for (Object obj : objs1) {
                temp.add((AcctWater) obj);
            }
            mFragmentIncome.setAcctBenefitValue(acct, R.string.benqizengjia, temp);
            // Increases start expanded and decreases start collapsed.
            mFragmentIncome.show();
            //本期减少
            Object[] objs2 = list.get(2);
            List<AcctWater> temp1 = new ArrayList<>();
            for (Object obj : objs2) {
                temp1.add((AcctWater) obj);
            }
            mFragmentOutlay.setAcctBenefitValue(acct, R.string.benqijianshao, temp1);
            mFragmentOutlay.hide();
            //显示
            setVisibility(View.VISIBLE);
        }
    }
}
