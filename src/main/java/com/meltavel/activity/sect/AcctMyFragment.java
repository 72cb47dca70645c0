/*
 * Shows a paged list of account flow records (AcctWater) for the current house, filtered by the
 * flag given through setFlag. Setup starts an automatic refresh. Each query posts hou_id, the page
 * from mDataModel, a page size of 10 and that flag, and the reply goes to a BaseListHandler built
 * for AcctWater. After the last page has loaded, the adapter adds one footer row after the
 * records. Tapping a record whose tran_type is 3408 opens AcctMyDetailActivity with its batch_no;
 * other rows and the footer do nothing.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseListFragment;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.AcctWater;
import com.meltavel.data.Codes;
import com.meltavel.util.DateUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**我的账户资金Fragment
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class AcctMyFragment extends BaseListFragment
{
    private String mFlag;
    private Handler mHandler;
    
    // Returns this so the flag can be set in the same expression that creates the fragment. The
    // value is sent as acct_flag on every query.
    public AcctMyFragment setFlag(String flag)
    {
        mFlag = flag;
        return this;
    }
    
    
    @Override
    protected void initView(View view)
    {
        super.initView(view);
        // The handler is handed to each NetWorkPost in doQueryData, so it must exist before the
        // first refresh that initSet starts.
        mHandler = new BaseListHandler(AcctWater.class);
    }
    
    @Override
    protected void initSet(View view)
    {
        super.initSet(view);
        mListView.setSelector(android.R.color.transparent);
        mListView.setOnItemClickListener(itemClickListener);
        mPtrFrameLayout.autoRefresh();
    }
    
    /***项目点击事件*/
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
           // 前往详情页面，最后一个item不允许点击
            if(position < mAdapter.getSize())
            {
                // The footer the adapter adds after the last page sits past the AcctWater rows, so
                // it is excluded above before this cast.
                AcctWater aw = (AcctWater) mAdapter.getItem(position);
                // 只有3408类型的流水才可以点
                if(aw.getTran_type().equals("3408"))
                {
                	Intent intent = new Intent(getActivity(), AcctMyDetailActivity.class);
                // Only batch_no is passed to the detail screen as an extra.
                intent.putExtra("batch_no", aw.getBatch_no());
                startActivity(intent);
            }
        }
        }
        
    };
    
    @Override
    public void doQueryData()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("hou_id", SharedUtil.getUser(getActivity(), "hou_id"));
        // The page number comes from the shared list model, so paging follows whatever page the
        // base list logic last set.
        map.put("currentPage", String.valueOf(mDataModel.getDBPage()));
        map.put("pageSize", "10");
        map.put("acct_flag", mFlag);
        TaskExecutor.Execute(new NetWorkPost(getActivity(), "/owneracct/getWaterOfOwnerSDO.do", mHandler).setMapOfData(map));
    }
    
    @Override
    protected void showEmptyOfList()
    {
        // The empty view is set up only once; later calls find it already attached and do nothing.
        if (mListView.getEmptyView() == null)
        {
            mLayoutError.findViewById(R.id.textview_background).setBackgroundResource(R.color.bg_gray);
            ((ImageView) mLayoutError.findViewById(R.id.listview_empty_imageview)).setImageResource(R.drawable.bg_error_pay);
            mListView.setEmptyView(mLayoutError);
        }
    }
    
    
    @Override
    protected ListAdapter<Object> createAdapter()
    {
        return new AcctMyAdapter();
    }
    
    
    /**
     * 
     *账户流水列表的适配器，加载完最后一页时末尾多显示一项
     */
    private class AcctMyAdapter extends ListAdapter<Object>
    {
        @Override
        public int getCount()
        {
            // With no records, the count stays as the base adapter reports it. With records and no
            // further page, one extra position is added for the end-of-list footer. For example,
            // 23 records on the final page give a count of 24, and position 23 is the footer.
            return 0 == super.getSize() ? super.getCount() : (!mDataModel.hasMore() ? super.getCount() + 1 : super.getCount()); // 加载到了最后一页
        }
        
        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            ControlView cv;
            // Recycled rows carry their ControlView in the tag, so the child views are looked up
            // only when a row is first inflated.
            if (view != null && view.getTag() != null)
            {
                cv = (ControlView) view.getTag();
            }
            else
            {
                cv = new ControlView();
                view = getActivity().getLayoutInflater().inflate(R.layout.activity_sect_acct_my_item, null);
                cv.layout_linear = (LinearLayout) view.findViewById(R.id.layout_linear);
                cv.textview_name = (TextView) view.findViewById(R.id.textview_name);
                cv.textview_date = (TextView) view.findViewById(R.id.textview_date);
                cv.textview_money = (TextView) view.findViewById(R.id.textview_money);
                cv.textview = (TextView) view.findViewById(R.id.textview);
                view.setTag(cv);
            }
            // A position equal to getSize() is the extra footer counted in getCount. Both branches
            // set every visibility, because a recycled row may have been the other kind before.
            if (position == getSize() && !mDataModel.hasMore())
            {
                cv.textview.setVisibility(View.VISIBLE);
                // 8 is the value of View.GONE, so the name, the amount and their layout are hidden
                // while the footer text shows.
                setOtherTextViewVisibility(cv, 8);
            }
            else
            {
                AcctWater aw = (AcctWater) getItem(position);
                String symbol;
                // Amounts get a minus prefix when tran_flag equals Codes.SHI and a plus prefix
                // otherwise.
                if (StringUtil.equals(aw.getTran_flag(), Codes.SHI))
                {
                    symbol = "-";
                }
                else
                {
                    symbol = "+";
                }
                // Only the first 8 characters of tran_date are formatted, so a shorter or null
                // tran_date throws here.
                cv.textview_date.setText(DateUtil.formatFromDB(aw.getTran_date().substring(0, 8)));
                // 3408类型的流水名称后面要加+
                if(aw.getTran_type().equals("3408"))
                {
                	cv.textview_name.setText(aw.getType_name()+" +");
                }
                else
                {
                	cv.textview_name.setText(aw.getType_name());
                }
                cv.textview_money.setText(symbol + StringUtil.format2Decimal(aw.getTran_amt()));
                cv.textview.setVisibility(View.GONE);
                setOtherTextViewVisibility(cv, View.VISIBLE);
            }
            return view;
        }
        
        private void setOtherTextViewVisibility(ControlView cv, int visibility)
        {
            cv.textview_name.setVisibility(visibility);
            cv.layout_linear.setVisibility(visibility);
            cv.textview_money.setVisibility(visibility);
        }
        
        private class ControlView
        {
            LinearLayout layout_linear;
            TextView textview_name;
            TextView textview_date;
            TextView textview_money;
            TextView textview;
        }
    }
}
