/*
 * Runs the app's main screen: it reads the signed-in user's role from shared preferences, sets up
 * the header's title, action and scan buttons, and switches between a home fragment and a
 * personal-center fragment as footer tabs change. The role flags set in initView decide the header
 * layout in initSet, onRestart and loadMainContent, so initSet relies on initView having run
 * first. Each onStart posts a sect request whose reply mHandler parses into arrays of Hou and
 * passes to the sliding-menu fragment. Results from child screens are sent to the matching
 * fragment by request code.
 */
package com.meltavel.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.meltavel.activity.R;
import com.meltavel.activity.center.MyHouseActivity;
import com.meltavel.activity.center.SetActivity;
import com.meltavel.activity.center.CenterFragment;
import com.meltavel.activity.neighbour.NeighbourAddActivity;
import com.meltavel.activity.pay.PayActivity;
import com.meltavel.activity.sect.SecSelectListActivity;
import com.meltavel.activity.sect.SectActivity;
import com.meltavel.base.activity.BaseFooterActivity;
import com.meltavel.common.listener.onclick.OnClickFinishListener;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Hou;
import com.meltavel.scancode.CommonScanActivity;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.util.VerUpdate;
import com.meltavel.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({"InflateParams", "HandlerLeak", "Recycle"})
public class MainActivity extends BaseFooterActivity implements View.OnClickListener {
    private MainSlidFragment mMainSlidFragment;
    private MainFragment mMainFragment;
    private CenterFragment mCenterFragment;
    private FrameLayout layout_bottom;
    private boolean isWeixiugong = false;
    private boolean isCspMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the value is already set when the base onCreate runs.
        setCreateHelper(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();

        setTitleMessage(SharedUtil.getUser(this, "st_name_frst"));
        layout_bottom = (FrameLayout) findViewById(R.id.layout_bottom);

        // Visitors skip this check, so both role flags stay false for them and they get the
        // ordinary layout.
        if (!isVisitor()) {
            isCspMessage = "APP003"
                    .equals(SharedUtil.getRoleCode(this));
            isWeixiugong = "APP006"
                    .equals(SharedUtil.getRoleCode(this));
        }
        // The down arrow is made visible for every role except APP003.
        if (!isCspMessage) {
            setImageDownVisible();
        }
        // Launch extras can open a follow-up screen at once. Both checks are independent, so an
        // intent carrying both flags starts PayActivity and then SectActivity.
        if (getIntent().getBooleanExtra("is_scancode", false)) {
            startActivity(new Intent(this, PayActivity.class));
        }
        if (getIntent().getBooleanExtra("xiaoquzixun", false)) {
            startActivity(new Intent(this, SectActivity.class));
        }
    }

    @Override
    protected void initSet() {
        super.initSet();
        // The null check creates the sliding fragment only once, so a repeat initSet call does not
        // add a second one.
        if (mMainSlidFragment == null) {
            mMainSlidFragment = new MainSlidFragment();
            initSlidingFrist(R.layout.view_one_layout_linear, R.id.layout_linear,
                    mMainSlidFragment);
        }
        // The two restricted roles get a settings action icon, the app name as title, and no
        // bottom layout or down arrow. Every other role gets the sliding-menu icon.
        if (isWeixiugong || isCspMessage) {
            setTextViewAction(R.drawable.ic_main_action_setting);
            setTitleMessage(getString(R.string.app_name));
            layout_bottom.setVisibility(View.GONE);
            mHeaderFragment.getIv_down().setVisibility(View.GONE);
        } else {
            setTextViewAction(R.drawable.main_sliding);
        }
        setTitle("上海物业");
        mHeaderFragment.getActionView().setOnClickListener(this);
        // The back slot becomes a scan button: the normal back control is hidden, and the view is
        // shown with a scan icon that opens CommonScanActivity.
        mHeaderFragment.setBackVisibility(View.INVISIBLE);
        mHeaderFragment.getViewBack().setVisibility(View.VISIBLE);
        mHeaderFragment.getViewBack().setImageResource(R.drawable.ic_bar_scan);
        mHeaderFragment.getViewBack().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this,
                                CommonScanActivity.class));
                    }
                });
        mFooterFragment.setFooterInterface(this);
        // Tab 0 falls under the default branch of onCheckedChanged, which shows the home fragment.
        mFooterFragment.setChecked(0);
        new VerUpdate(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one gesture cannot open a screen twice.
        if (DateUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_title:
            case R.id.iv_down:
                // Visitors pick a sect under request code 4116, whose result onActivityResult
                // forwards to mMainFragment. Signed-in users open MyHouseActivity instead, with no
                // result expected.
                if (isVisitor()) {
                    Intent intent = new Intent(this, SecSelectListActivity.class);
                    intent.putExtra("SecSelectListActivity", 1);
                    startActivityForResult(intent, 4116);
                } else {
                    Intent intent = new Intent(this, MyHouseActivity.class);
                    intent.putExtra("item", 1);
                    startActivity(intent);
                }
                break;
            case R.id.tv_action:
                // Restricted roles use the action button for settings. For other roles, the
                // neighbour tab turns it into an add button under request code 4114, which
                // onActivityResult passes to the base class. On any other tab it toggles the
                // sliding menu.
                if (isWeixiugong || isCspMessage) {
                    startActivity(new Intent(this, SetActivity.class));
                } else {
                    TextView view = mFooterFragment.getCheckedTextView();
                    if (view != null) {
                        if (StringUtil.equals(this.getString(R.string.linliquan),
                                view.getText().toString())) {
                            startActivityForResult(new Intent(this, NeighbourAddActivity.class), 4114);
                            return;
                        }
                    }
                    getSlidingMenu().toggle();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        // The title stays as the app name for APP003, so it is refreshed from the stored first
        // name only for other roles.
        if (!isCspMessage) {
            setTitleMessage(SharedUtil.getUser(this, "st_name_frst"));
        }
        // A stored password is cleared for visitors each time the screen comes back.
        if (isVisitor() && !ObjectUtil.isEmpty(SharedUtil.getUser(this, "au_password"))) {
            SharedUtil.setUser(this, "au_password", "");
        }
        // The header layout is reapplied here because onCheckedChanged may have swapped the action
        // icon while another screen was on top.
        if (isWeixiugong || isCspMessage) {
            setTextViewAction(R.drawable.ic_main_action_setting);
            setTitleMessage(getString(R.string.app_name));
            layout_bottom.setVisibility(View.GONE);
            mHeaderFragment.getIv_down().setVisibility(View.GONE);
        } else {
            setTextViewAction(R.drawable.main_sliding);
        }
        super.onRestart();
    }

    /**
     * 设置右上角按钮背景
     *
     * @param resid
     */
    private void setTextViewAction(int resid) {
        mHeaderFragment.setActionBackgroundResource(resid);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a signed-in user who returns to this screen triggers a fresh
        // sect request.
        if (!isVisitor() && (!isWeixiugong || !isCspMessage)) {
            loadSect();
        }
    }

    private void loadSect() {
        Map<String, String> map = new HashMap<String, String>();
        // The request identifies the user and the current sect with values read from shared
        // preferences.
        map.put("au_id", SharedUtil.getUser(this, "au_id"));
        map.put("sect_id", SharedUtil.getSectId(this));
        TaskExecutor.Execute(new NetWorkPost(this, "/login/loadSectSDO.do", mHandler).setMapOfData(map));
    }

    // Handles the loadSect reply. A network-error reply starts one fresh request; any other error
    // reply is ignored.
    private boolean mSectRetried;
    // The flag is cleared only after a non-error reply. If an error reply follows a retried
    // request, the flag stays set, and later network errors get no retry until a good reply
    // arrives.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String json = (String) msg.obj;
            if (isNetWorkErrorJson(json)) {
                if (!mSectRetried) {
                    mSectRetried = true;
                    loadSect();
                }
            } else if (!isErrorJson(json)) {
                mSectRetried = false;
                try {
                    // The reply is an array of arrays, and each inner element is parsed as a Hou.
                    // For example, [[h1,h2],[h3]] gives a list holding two Object arrays of length
                    // 2 and 1.
                    JSONArray jsonArray = JSON.parseArray(json);
                    int count = jsonArray.size();
                    ArrayList<Object[]> list = new ArrayList<Object[]>();
                    for (int i = 0; i < count; i++) {
                        String temp = jsonArray.getString(i);
                        JSONArray jsonArrayTemp = JSON.parseArray(temp);
                        int countTemp = jsonArrayTemp.size();
                        Object[] objs = new Object[countTemp];
                        for (int j = 0; j < countTemp; j++) {
                            objs[j] = JSON.parseObject(jsonArrayTemp.getString(j), Hou.class);
                        }
                        list.add(objs);
                    }
                    // The whole list replaces the sliding menu's sect data in one call. On a parse
                    // failure the exception is logged and the menu keeps its old data.
                    mMainSlidFragment.setSectValue(list);
                } catch (Exception e) {
                    Loge(e.toString());
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK goes straight to the base class, whatever the request
        // code.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // Request code 3 reports back whether the scanner should open next.
                case 3:
                    boolean is_scancode = data.getBooleanExtra("is_scancode", false);
                    if (is_scancode) {
                        startActivity(new Intent(this, CommonScanActivity.class));
                    }
                    break;
                case 4115:
                    // 实现个人中心效果
                    mCenterFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                case 4116:
                    mMainFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Back always shows a confirm dialog and returns true, so the key never reaches the base
    // class. The confirm button gets an OnClickFinishListener for this activity.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CustomDialog.showBuilderTwo(MainActivity.this,
                    "提示", "是否关闭应用?", "确定", new OnClickFinishListener(this));
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked) {
        switch (position) {
            // The center tab hides the whole header. Its fragment is added once and then only made
            // visible again.
            case 1: // 用户中心
                setTitleMessage(R.string.gerenzhongxin);
                setTextViewAction(R.drawable.main_sliding);
                mHeaderFragment.setTitleOnClickListener(null);
                mHeaderFragment.setVisibility(View.GONE);
                if (mCenterFragment == null) {
                    mCenterFragment = new CenterFragment();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.layout_of_view, mCenterFragment)
                            .commit();
                } else {
                    mCenterFragment.setVisibility(View.VISIBLE);
                }
                // Fragments stay added and are switched by visibility instead of being replaced,
                // so each keeps its state across tab changes.
                if (mMainFragment != null) {
                    mMainFragment.setVisibility(View.GONE);
                }
                break;
            default:
                loadMainContent();
                break;
        }

        // A tab change also closes an open sliding menu, so the chosen content is not left behind
        // it.
        if (getSlidingMenu() != null && getSlidingMenu().isMenuShowing()) {
            showContent();
        }
    }

    private void loadMainContent() {
        mHeaderFragment.setVisibility(View.VISIBLE);
        // For restricted roles the title is not clickable. For other roles, the title and arrow
        // both call onClick, which opens the house or sect picker, and the action view is hidden
        // on this tab.
        if (isWeixiugong || isCspMessage) {
            setTitleMessage(getString(R.string.app_name));
            mHeaderFragment.setTitleOnClickListener(null);
            setTextViewAction(R.drawable.ic_main_action_setting);
        } else {
            setTitleMessage(SharedUtil.getUser(this, "st_name_frst"));
            mHeaderFragment.setTitleOnClickListener(this);
            mHeaderFragment.getIv_down().setOnClickListener(this);
            mHeaderFragment.getActionView().setVisibility(View.GONE);
        }

        // The home fragment is created on first use, and later calls only show it and hide the
        // center fragment.
        if (mMainFragment == null) {
            mMainFragment = new MainFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_of_view, mMainFragment)
                    .commit();
        } else {
            mMainFragment.setVisibility(View.VISIBLE);
        }
        if (mCenterFragment != null) {
            mCenterFragment.setVisibility(View.GONE);
        }
    }
}
