/*
 * Hosts an AntFragment and a category filter shown in a full-screen popup anchored under the
 * header's action button. The popup's content view is inflated once in initSet and reused by each
 * new PopupWindow, and its list is filled from the hpb_list_ant string array. Picking a category
 * reloads the fragment's list with that entry and closes the popup. Taps on the shadow area or
 * outside the window also close it.
 */
package com.meltavel.activity.sect;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;

public class AntActivity extends BaseActivity implements OnClickListener, OnItemClickListener
{
    
    private PopupWindow mPopupWidow;
    
    private ListView lv_ant_area;
    
    private View mView;
    
    private AntFragment antFragment;
    
    @Override
    protected void initView()
    {
        super.initView();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        antFragment = new AntFragment();
        ft.add(R.id.layout_of_view, antFragment);
        ft.commit();
    }
    
    @Override
    protected void initSet()
    {
        super.initSet();
        setTitleMessage(R.string.baiyifangzhi);
        mHeaderFragment.setActionBackgroundResource(R.drawable.cm_filter, getDimensionInt(R.dimen.height_small));
        mHeaderFragment.getActionView().setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button toggles the popup. mPopupWidow is cleared after dismissal, so a later
                // tap builds a fresh window.
                if (mPopupWidow != null && mPopupWidow.isShowing())
                {
                    mPopupWidow.dismiss();
                    mPopupWidow = null;
                }
                else
                {
                    showPupWindow();
                }
            }
        });
        
        //分类弹出框
        mView = getLayoutInflater().inflate(R.layout.ant_fragment, null);
        mView.findViewById(R.id.ll_shadow).setOnClickListener(this);
        TextView view = (TextView) mView.findViewById(R.id.tv_ant_title);
        lv_ant_area = (ListView) mView.findViewById(R.id.lv_ant_area);
        
        //分类
        ArrayAdapter<CharSequence> areaAdapter = ArrayAdapter.createFromResource(this, R.array.hpb_list_ant, R.layout.view_one_sp_text);
        lv_ant_area.setAdapter(areaAdapter);
        lv_ant_area.setOnItemClickListener(this);
        
    }
    
    @Override
    public void onClick(View v)
    {
        if (!isFastDoubleClick())
        {
            switch (v.getId())
            {
                case R.id.ll_shadow:
                    // ll_shadow is part of the popup's content, so this runs while a popup is
                    // showing.
                    mPopupWidow.dismiss();
                    mPopupWidow = null;
                    break;
                default:
                    break;
            }
        }
        
    }
    
    private void showPupWindow()
    {
        // The last argument makes the window focusable; the explicit background lets it receive
        // outside touches.
        mPopupWidow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWidow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWidow.setTouchable(true);
        mPopupWidow.setOutsideTouchable(true);
        mPopupWidow.setTouchInterceptor(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // An outside touch dismisses the popup and consumes the event. mPopupWidow is left
                // set, but the header toggle checks isShowing, so it still reopens the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    // 如果点击了popwindow以外的区域，则消失
                    mPopupWidow.dismiss();
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Release events are forwarded as a click and are then still handled normally,
                    // since false is returned.
                    v.performClick();
                }
                return false;
            }
        });
        //设置popwindow显示的位置，以标题栏右侧按钮为参照物
        mPopupWidow.showAsDropDown(mHeaderFragment.getActionView());
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The same array fills the list adapter, so position selects the label that was tapped.
        String[] arrayList = getResources().getStringArray(R.array.hpb_list_ant);
        // The chosen category goes in as the second argument; the other two arguments are fixed.
        antFragment.loadAntList("", arrayList[position], "1");
        mPopupWidow.dismiss();
        mPopupWidow = null;
        
    }
    
}
