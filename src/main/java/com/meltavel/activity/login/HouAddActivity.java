/*
 * Lets a user pick a house on one of two pages of a ViewPager, a list page and a step-by-step
 * selection page, switched by swiping or by tabs built in SwitchFragment, and then submit it. save
 * asks whichever page is showing for its Hou and posts it to one of three endpoints chosen by the
 * type in the launching intent: a registration reply goes to MenuHandler, any other reply to
 * mHandler, which shows a success dialog. The other button opens RegisterAddrActivity, and when
 * that returns OK this screen finishes with mChange set.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.fragment.SwitchFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.App_user;
import com.meltavel.data.Codes;
import com.meltavel.data.Hou;
import com.meltavel.enums.RegisterAndHouse;
import com.meltavel.function.role.MenuHandler;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;
import com.meltavel.view.textview.CheckableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加房屋
 */
@SuppressLint("InflateParams")
public class HouAddActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        SwitchFragment.OnItemClickListener {

    @ViewInject(R.id.vp_one)
    private ViewPager mViewPager;

    @ViewInject(R.id.btn_one)
    private Button mNotFind;

    @ViewInject(R.id.btn_two)
    private Button mNext;

    private SwitchFragment mSwitchFragment;

    private HouAddFragment mHouAddFragment;

    private HouListFragment mHouListFragment;

    private List<Fragment> mList = new ArrayList<Fragment>();

    /**
     * Read from the launching intent; the REGISTER branch of save takes the name and password from
     * it.
     */
    private App_user mAppUser;

    /**
     * Read from the launching intent under "type"; initSet switches on it, so it must be present
     * or that switch throws a NullPointerException.
     */
    private RegisterAndHouse mType;

    /**
     * Index into mList, whose order matches the ViewPager's pages.
     */
    private int mPosition;

    private Dialog mDialog;

    @Override
    protected void initView() {
        View view = getLayoutInflater().inflate(R.layout.activity_login_addr, null);
        mLinearLayout.addView(view);
        ViewUtils.inject(this);

        // The tab strip is a fragment declared in the layout just added, so it can only be found
        // after addView.
        mSwitchFragment = (SwitchFragment) getSupportFragmentManager().findFragmentById(R.id.switchFragment);

        mType = (RegisterAndHouse) getIntent().getSerializableExtra("type");
        mAppUser = (App_user) getIntent().getSerializableExtra("App_user");
    }

    @Override
    protected void initSet() {
        super.initSet();

        setTitleMessage(R.string.guanlianfangwu);

        int height = getDimensionInt(R.dimen.height_google);
        mSwitchFragment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        // A weight sum of 2 matches the two tabs of weight 1 each; the 1-pixel divider between
        // them has no weight.
        mSwitchFragment.setWeightSum(2);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        CheckableTextView textView = (CheckableTextView)
                getLayoutInflater().inflate(R.layout.activity_login_addr_title_item, null);
        textView.setLayoutParams(params);
        textView.setText(R.string.anfangwudizhichaxun);
        mSwitchFragment.addView(textView);

        View temp = getLayoutInflater().inflate(R.layout.line_vertical_gray, null);
        temp.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        mSwitchFragment.addView(temp);

        CheckableTextView textView1 = (CheckableTextView)
                getLayoutInflater().inflate(R.layout.activity_login_addr_title_item, null);
        textView1.setLayoutParams(params);
        textView1.setText(R.string.anxiaoqumingchengchaxun);
        mSwitchFragment.addView(textView1);

        mSwitchFragment.setOnItemClickListener(this);

        // Page order is list first, add second; page 0 means the list, and save relies on this
        // order to pick the fragment.
        mHouListFragment = new HouListFragment();
        mList.add(mHouListFragment);
        mHouAddFragment = new HouAddFragment();
        mList.add(mHouAddFragment);

        mViewPager.setAdapter(new HouAddAdapter(this));
        mViewPager.setOnPageChangeListener(this);

        mNotFind.setOnClickListener(this);
        mNext.setOnClickListener(this);

        // Only the submit button's label depends on the type here; the request itself is chosen in
        // save.
        switch (mType) {
            case REGISTER:
                mNext.setText(R.string.jinruwodexiaoqu);
                break;
            default:
                mNext.setText(R.string.xinzengfangwu);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick()) {
            switch (v.getId()) {
                // Only these two buttons are registered, so the default branch is the other
                // button, which hands the user and type on to RegisterAddrActivity under request
                // 4117.
                case R.id.btn_two:
                    save();
                    break;
                default:
                    Intent intent = new Intent(this, RegisterAddrActivity.class);
                    intent.putExtra("App_user", mAppUser);
                    intent.putExtra("type", mType);
                    startActivityForResult(intent, 4117);
                    break;
            }
        }
    }

    private void save() {
        Hou hou;

        // mPosition follows the selected page, so it decides which fragment supplies the Hou; it
        // starts at 0, the list page.
        if (mList.get(mPosition) == mHouAddFragment) {
            hou = mHouAddFragment.getHou();
        } else {
            hou = mHouListFragment.getHou();
        }

        // A null Hou means the visible page has no selection; a dialog asks for one and nothing is
        // posted.
        if (null == hou) {
            CustomDialog.showBuilderOne(this, R.string.qingxuanzefenhu);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // Every type sends au_is_binding and hou_id; REGISTER adds the name and password from
            // mAppUser, the other two add the stored user id.
            map.put("au_is_binding", Codes.FOU);
            map.put("hou_id", hou.getHou_id());

            switch (mType) {
                case REGISTER:
                    mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaizhuce);
                    map.put("au_name", mAppUser.getAu_name());
                    map.put("au_password", mAppUser.getAu_password());
                    // The registration reply goes to a MenuHandler given this dialog and 151, not
                    // to mHandler, so its success handling is outside this class.
                    TaskExecutor.Execute(new NetWorkPost(this, "/login/addAppUserSDO.do",
                            new MenuHandler(this, mDialog), 151).setMapOfData(map));
                    break;
                case MANAGER_TO_USER:
                    mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaixinzengfangwu);
                    map.put("au_id", SharedUtil.getAuId(this));
                    TaskExecutor.Execute(new NetWorkPost(this, "/login/addManagerToUserSDO.do", mHandler)
                            .setMapOfData(map));
                    break;
                // Any type other than REGISTER and MANAGER_TO_USER posts to addCheckSDO with the
                // same fields as MANAGER_TO_USER.
                default:
                    mDialog = ProgressDialog.showCancelable(this, R.string.zhengzaixinzengfangwu);
                    map.put("au_id", SharedUtil.getAuId(this));
                    TaskExecutor.Execute(new NetWorkPost(this, "/login/addCheckSDO.do", mHandler).setMapOfData(map));
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String json = (String) msg.obj;

            // Handles replies from the two non-registration posts; the progress dialog is
            // dismissed whatever showErrorJson reports.
            if (!showErrorJson(json)) {
                CustomDialog.showBuilderCancelableOneFinishResult(
                        HouAddActivity.this, getString(R.string.qinfangwuyixinzengchenggong));
            }

            CloseUtil.dismiss(mDialog);
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results other than RESULT_OK are dropped here and never reach super or the fragment.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // Codes 1 to 3 are the selection requests HouAddFragment uses, and they are
                // forwarded to it.
                case 1:
                case 2:
                case 3:
                    mHouAddFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                // 4117 is the RegisterAddrActivity request from onClick; its success closes this
                // screen too, after setting the inherited mChange flag.
                case 4117:
                    mChange = true;
                    finish();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight and mPosition in step with swiping.
        mSwitchFragment.setChecked(true, position);
        mPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!isFastDoubleClick()) {
            // mPosition is also set here directly rather than left to onPageSelected, so a tap on
            // the page already shown still keeps it right.
            mViewPager.setCurrentItem(position);
            mPosition = position;
        }
    }

    /**
     * Serves pages straight from mList; ObjectUtil does the lookup and the size count.
     */
    private class HouAddAdapter extends FragmentPagerAdapter {

        public HouAddAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) ObjectUtil.getObject(mList, position);
        }

        @Override
        public int getCount() {
            return ObjectUtil.getSize(mList);
        }
    }
}
