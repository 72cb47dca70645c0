/*
 * Shows a swipeable pager of fee-standard images for one company, with a row of dot indicators.
 * The company id comes from the intent and is posted to the server. The handler appends each
 * returned file path to urls, a list the pager adapter holds by reference, then refreshes the
 * adapter and rebuilds the dots. initWidget must run before loadData, because the handler writes
 * into urls and mAdapter, and both are created there.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.AntImageUrl;
import com.meltavel.data.Response;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AntSFBZActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ant_frag_img_page);
        initWidget();
        loadData();
    }

    ImageView dotView;
    ViewPager viewPager;
    ImagePagerAdapter mAdapter;
    ViewGroup dotGroup;
    /**
     * One indicator per image, rebuilt by updateDots after each load.
     */
    ImageView dots[];
    ArrayList<String> urls;
    /**
     * Number of image paths counted at the last updateDots call.
     */
    int size;


    private void initWidget() {
        viewPager = (ViewPager) findViewById(R.id.ant_frag_view_pager);
        dotGroup = (ViewGroup) findViewById(R.id.ant_frag_dot_group);
        urls = new ArrayList<String>();
        // The adapter shares the urls list object, so paths the handler appends show up after
        // notifyDataSetChanged.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
                urls);
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int current) {
                for (int i = 0; i < urls.size(); i++) {
                    if (i == current) {
                        dots[i].setImageResource(R.drawable.s2);
                    } else {
                        dots[i].setImageResource(R.drawable.s1);
                    }
                }
            }
        });
    }


    /**
     * 加载服务交费pic
     */
    private void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        // Filled in by the row button in AntFragment.
        String company_id = getIntent().getStringExtra("termcontr_company_id");
        Log.e("company_id", company_id);
        map.put("termcontr_company_id", company_id);
        TaskExecutor.Execute(new NetWorkPost(this,
                "/v5/baiyicomp/getBaiyisfbzSDO.do", mHandler)
                .setHttpPath("https://www.housing.example/web/appservice")
                .setMapOfData(map));

    }

    private void updateDots() {
        size = urls.size();
        // When there are no images, a dialog offers to close the page; confirming calls finish.
        // The dots are still rebuilt as an empty set.
        if (size == 0) {
            CustomDialog.showBuilderTwo(AntSFBZActivity.this, "提示",
                    "没有收费标准，是否关闭当前页面?", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
        dots = new ImageView[size];

        if (dotGroup != null) {
            // Clears the old dots so that repeated calls do not stack indicators.
            dotGroup.removeAllViews();
        }

        for (int i = 0; i < size; i++) {
            dotView = new ImageView(getApplicationContext());
            // Each dot is 10×10 px with a 5 px margin on each side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
            lp.leftMargin = 5;
            lp.rightMargin = 5;

            dots[i] = dotView;
            // The first dot starts highlighted, matching the pager's first page after the initial
            // load.
            if (i == 0) {
                dots[i].setImageResource(R.drawable.s2);
            } else {
                dots[i].setImageResource(R.drawable.s1);
            }
            dotGroup.addView(dots[i], lp);
        }

    }


    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The same list object as the activity's urls.
         */
        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            return ImageDetailFragment.newInstance(url);
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String json = (String) msg.obj;
            if (!isNetWorkErrorJson(json)) {
                Response res = ObjectUtil.JsonToObject(json, Response.class);
                if (StringUtil.equals("1", res.getFlag())) {
                    String message = res.getMessage();
                    // Parses the message as an array of AntImageUrl and appends each file path in
                    // order.
                    Object[] anturl = ObjectUtil.JsonToObj(message, AntImageUrl.class);
                    for (Object url : anturl) {
                        AntImageUrl antImageUrl = (AntImageUrl) url;
                        urls.add(antImageUrl.getFile_path());
                    }
                } else {
                    // After either error branch, the code below still runs, so a failed load also
                    // refreshes the adapter and reaches updateDots with whatever urls holds.
                    AntSFBZActivity.this.showErrorFinish("网络异常");
                }
            } else {
                AntSFBZActivity.this.showErrorFinish("网络异常");
            }
            // notify
            mAdapter.notifyDataSetChanged();
            // update dots
            updateDots();

        }

    };

}
