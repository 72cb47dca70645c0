/*
 * Renders one collapsible account panel with a title, opening and closing balances, and rows for
 * income and expense records. setData stores the title resource and the data list, and draws them
 * at once only if the views are already injected; otherwise initSet draws them once mTitle is set.
 * Tapping the title row toggles the content between shown and hidden, and rotates the arrow image
 * by 90 degrees to match.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.data.AcctMoneyInfo;
import com.meltavel.data.AcctWater;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;

import java.util.List;

/**
 * 单个资金账户的item
 *
 */
public class AcctSaleItemFragment extends BaseFragment
{
    /**
     * Duration in milliseconds of both arrow rotations.
     */
    private static final int mAnimationTime = 180;
    @ViewInject(R.id.textview_title)
    private TextView mTextTitle;
    @ViewInject(R.id.textview_title_in)
    private TextView mTextTitleIn;
    @ViewInject(R.id.textview_title_out)
    private TextView mTextTitleOut;
    @ViewInject(R.id.layout_content)
    private LinearLayout mLayoutContent;
    @ViewInject(R.id.layout_in)
    private LinearLayout mLayoutIn;
    @ViewInject(R.id.layout_out)
    private LinearLayout mLayoutOut;
    @ViewInject(R.id.imageview)
    private ImageView mImageEnd;
    @ViewInject(parentId = R.id.layout_start, value = R.id.textview_name)
    private TextView mTextStart;
    @ViewInject(parentId = R.id.layout_start, value = R.id.textview_money)
    private TextView mTextSMoney;
    @ViewInject(parentId = R.id.layout_end, value = R.id.textview_name)
    private TextView mTextEnd;
    @ViewInject(parentId = R.id.layout_end, value = R.id.textview_money)
    private TextView mTextEMoney;
    /*传进来的标题*/
    private int mTitle;
    /*传进来的 数据*/
    private List<Object[]> mListData;
    /*隐藏内容时的旋转动画*/
    private Animation mAnimationHide;
    /*显示内容时的旋转动画*/
    private Animation mAnimationShow;
    
    @Override
    protected int getViewLayout()
    {
        return R.layout.activity_sect_acct_fragment;
    }

    @Override
    protected void initView(View view)
    {
        super.initView(view);
        ViewUtils.inject(this, view);
        // Both rotations pivot on the image centre. fillAfter keeps the arrow at its end angle: 90
        // after hiding and 0 after showing.
        mAnimationHide = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        mAnimationHide.setDuration(mAnimationTime);
        mAnimationHide.setFillAfter(true);
        mAnimationShow = new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        mAnimationShow.setDuration(mAnimationTime);
        mAnimationShow.setFillAfter(true);
    }
    
    @Override
    protected void initSet(View view)
    {
        super.initSet(view);
        // A zero title means setData has not been called yet, so there is nothing to draw.
        if(mTitle != 0)
        {
            setDataToUI();
        }
    }
    
    /**
     * 
            * 1.接收数据<br/>
            * 2.显示数据<br/>
     * @param title
     * @param list
     */
    public void setData(int title, List<Object[]> list)
    {
        mTitle = title;
        mListData = list;
        // mTextTitle is injected only in initView; until then the data waits for initSet.
        if(mTextTitle != null)
        {
            setDataToUI();
        } 
    }
    
    /**
     * 
     * 首次加载时从initSet中，其余情况从setData中调用
     */
    private void setDataToUI()
    {
        // An empty list hides the whole panel with 8, the value of View.GONE.
        if (ObjectUtil.isEmpty(mListData))
        {
            setVisibility(8);
        }
        else
        {
            // The list is read by position. Index 0 starts with the AcctMoneyInfo that holds both
            // balances, index 1 holds income records and index 2 holds expense records, each drawn
            // with addItem.
            mTextTitle.setText(mTitle);
            // 期初余额
            mTextStart.setText(R.string.qichuyue);
            // 期末余额
            mTextEnd.setText(R.string.qimoyue);
            // 余额
            AcctMoneyInfo info = (AcctMoneyInfo) mListData.get(0)[0];
            mTextSMoney.setText(StringUtil.format2Decimal(info.getPrime_bal()) + getString(R.string.yuan));
            mTextEMoney.setText(StringUtil.format2Decimal(info.getFinal_bal()) + getString(R.string.yuan));
            // 本期收入
            mTextTitleIn.setText(R.string.benqishouru);
            Object[] objs = mListData.get(1);
            // Old rows are removed before adding, so calling setData again replaces the rows
            // instead of appending to them.
            mLayoutIn.removeAllViews();
            for (Object obj : objs)
            {
                addItem(obj, mLayoutIn);
            }
            // 本期支出
            mTextTitleOut.setText(R.string.benqizhichu);
            objs = mListData.get(2);
            mLayoutOut.removeAllViews();
            for (Object obj : objs)
            {
                addItem(obj, mLayoutOut);
            }
            // Shows the panel again in case an earlier empty list had hidden it.
            setVisibility(View.VISIBLE);
        }
    }
    
    @OnClick(R.id.layout_title)
    public void titleOnClick(View view)
    {
        // isFastDoubleClick filters rapid repeat taps, so one gesture toggles only once.
        if(!isFastDoubleClick())
        {
            // The content's current visibility is the only toggle state; no separate flag is kept.
            if (View.GONE == mLayoutContent.getVisibility())
            {// 隐藏则显示
                show();
            }
            else
            {
                hide();
            }
        }
    }
    

    
    void show()
    {
        mLayoutContent.setVisibility(View.VISIBLE);
        mImageEnd.startAnimation(mAnimationShow);
    }
    
    void hide()
    {
        mLayoutContent.setVisibility(View.GONE);
        mImageEnd.startAnimation(mAnimationHide);
    }
    
    @SuppressLint("InflateParams")
    private void addItem(Object obj, LinearLayout layout)
    {
        AcctWater aw = (AcctWater) obj;
        // Each record gets its own inflated row showing its type name and its amount followed by
        // the R.string.yuan text.
        View view = getActivity().getLayoutInflater().inflate(R.layout.activity_sect_acct_fragment_item_item, null);
        ((TextView) view.findViewById(R.id.textview_name)).setText(aw.getType_name());
        String money = StringUtil.format2Decimal(aw.getTran_amt()) + getString(R.string.yuan);
        ((TextView) view.findViewById(R.id.textview_money)).setText(money);
        layout.addView(view);
    }
    
}
