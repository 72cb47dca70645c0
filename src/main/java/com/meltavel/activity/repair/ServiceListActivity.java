/*
 * Shows a paged, pull-to-refresh list of service units (Profession_unit) from the server, with two
 * option menus that filter by HPB code and pick a sort order. Each query sends the page number, a
 * fixed page size of 10, two intent extras and the server codes of the current menu choices. The
 * reply comes back to ServiceListHandler as what 1 and is handed to defaultListHandler. Any other
 * message names a changed menu in arg1, updates that menu's title and starts a new refresh.
 * Tapping a row opens ServiceInfoActivity with that unit's pu_id.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.common.activity.OptionListActivity;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.CodesItem;
import com.meltavel.data.Profession_unit;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：服务列表
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class ServiceListActivity extends OptionListActivity implements
        AdapterView.OnItemClickListener {
    // Position of the range menu in mTitles, mListContents and mOptionFragment; doQueryData and
    // the handler depend on it matching the order built in initView, as does SORT below.
    public static int HPB = 0;
    public static int SORT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts a refresh as soon as the screen is created, so the first page loads without the
        // user pulling.
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        super.initView();

        // The order here fixes the indexes: 0 is the range menu (HPB) and 1 is the sort menu
        // (SORT), and each mListContents entry holds the choices for the title at the same index.
        mTitles = new int[]{R.string.fuwufanwei, R.string.zhinengpaixu};
        mListContents = new ArrayList<List<String>>();
        mListContents.add(Arrays.asList(getResources().getStringArray(
                R.array.hpb_list)));
        mListContents.add(Arrays.asList(getResources().getStringArray(
                R.array.service_company_order)));

        // Must exist before any query runs, because doQueryData passes mHandler to NetWorkPost.
        mHandler = new ServiceListHandler();
    }

    @Override
    protected void initSet() {
        super.initSet();

        setTitleMessage(R.string.shangjiaxinxi);

        mListView.setBackgroundResource(R.color.white);
        mListView.setSelector(R.drawable.view_pressed_background);
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(1);
    }

    @SuppressLint("InflateParams")
	@Override
    protected void initTitleItem(int i, FragmentTransaction ft,
                                 LinearLayout layoutTitle) {
        super.initTitleItem(i, ft, layoutTitle);
        if (mTitles[i] == R.string.zhinengpaixu) {
            // The sort menu is sized to show every choice: one common row height per entry plus 5;
            // for example a row height of 40 with 4 choices gives 40 * 4 + 5 = 165.
            int height = getDimensionInt(R.dimen.height_common);
            height = height * mListContents.get(i).size() + 5;
            mOptionFragment[i].setHeight(height);
        }
        if (mTitles[i] == R.string.fuwufanwei) {
            // The stored hpb_code is mapped through HPB_CODE to its display value, then through
            // HPB_SELECT to a 1-based code that becomes a 0-based list position.
            String hpb = SharedUtil.getUser(this, "hpb_code");
            hpb = CodesItem.getValue(CodesItem.HPB_CODE, hpb);
            int select = 0;
            try {
                // A code of "3" selects position 2. A missing or non-numeric code makes
                // Integer.valueOf throw, and the empty catch leaves select at 0. A result below 0
                // is clamped to 0, so the first choice is preselected in both cases.
                select = Integer.valueOf(CodesItem.getCode(CodesItem.HPB_SELECT, hpb)) - 1;
                if (select < 0) {
                    select = 0;
                }
            } catch (Exception e) {
            }
            mOptionFragment[i].setSelectPosition(select);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(this, ServiceInfoActivity.class);
        // The cast relies on the adapter's items being Profession_unit, the class handed to
        // defaultListHandler.
        intent.putExtra("pu_id",
                ((Profession_unit) mAdapter.getItem(position)).getPu_id());
        startActivity(intent);
    }

    @Override
    public void doQueryData() {
        Map<String, String> map = new HashMap<String, String>();
        // The page number comes from mDataModel; page size is fixed at 10.
        map.put("currentPage", String.valueOf(mDataModel.getDBPage()));
        map.put("pageSize", "10");
        // Copied straight from the launching intent, so an absent extra goes into the map as null,
        // while hpb and order pass through StringUtil.getString first.
        map.put("pu_sif_id", getIntent().getStringExtra("pu_sif_id"));
        map.put("search", getIntent().getStringExtra("search"));
        // Each menu's selected display text is turned back into the code the server expects.
        String hpb = CodesItem.getCode(CodesItem.HPB_ID,
                (String) mOptionFragment[HPB].getSelectItem());
        String order = CodesItem.getCode(CodesItem.SERVICE_COMPANY_ORDER,
                (String) mOptionFragment[SORT].getSelectItem());
        map.put("hpb", StringUtil.getString(hpb));
        map.put("order", StringUtil.getString(order));

        // Request id 1 tags the reply so the handler's case 1 processes it.
        TaskExecutor.Execute(new NetWorkPost(this, "/service/getPuListSDO.do", mHandler, 1).setMapOfData(map));
    }

    private class ServiceListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    defaultListHandler((String) msg.obj, Profession_unit.class);
                    break;
                default:
                    // Reached for any message other than 1: arg1 is the menu index, its title
                    // shows the new choice, and autoRefresh reloads with the new filter.
                    TextView textView = (TextView) mFrameLayout[msg.arg1].findViewById(R.id.tv_one);
                    textView.setText((String) mOptionFragment[msg.arg1].getSelectItem());

                    mPtrFrameLayout.autoRefresh();
                    break;
            }
        }
    }

    // The empty body means this screen does nothing when the list is empty.
    @Override
    protected void showEmptyOfList() {
    }

    private class ServiceListAdapter extends ListAdapter<Object> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ControlView control;
            // Reuses a recycled row only if it carries a ControlView tag; otherwise it inflates a
            // fresh row and caches its child views.
            if (convertView == null || convertView.getTag() == null) {
                control = new ControlView();

                convertView = getLayoutInflater().inflate(
                        R.layout.activity_service_list_item, null);
                control.iv_one = (SimpleDraweeView) convertView
                        .findViewById(R.id.iv_one);
                control.tv_std_name = (TextView) convertView
                        .findViewById(R.id.tv_std_name);
                control.tv_pu_name = (TextView) convertView
                        .findViewById(R.id.tv_pu_name);
                control.tv_pu_ser_range = (TextView) convertView
                        .findViewById(R.id.tv_pu_ser_range);
                control.rb = (RatingBar) convertView.findViewById(R.id.rb);

                convertView.setTag(control);
            } else {
                control = (ControlView) convertView.getTag();
            }
            Profession_unit unit = (Profession_unit) getItem(position);
            control.tv_pu_name.setText(unit.getPu_name());
            control.tv_std_name.setText(getString(R.string.fuwuneirong)
                    + getStringMaoHao() + unit.getPu_sername());
            // pu_ser_range holds comma-separated HPB ids. Each id is mapped to its display value
            // and rejoined with commas, so "1,3" shows the values for 1 and 3 separated by a
            // comma.
            String[] strs = StringUtil.splitInNull(unit.getPu_ser_range(), ",");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < strs.length; i++) {
                sb.append(CodesItem.getValue(CodesItem.HPB_ID, strs[i]));
                if (i != strs.length - 1) {
                    sb.append(",");
                }
            }
            control.tv_pu_ser_range.setText(getString(R.string.fuwufanwei)
                    + getStringMaoHao() + sb.toString());
            // A null est_lel shows zero stars; any other value must parse as a float or parseFloat
            // throws.
            control.rb.setRating(Float.parseFloat(
                    unit.getEst_lel() == null ? "0.0" : unit.getEst_lel()));
            // Loads pu_path into the row image, with service_csp passed as the loading options.
            ImageLoading.ImageLoader(unit.getPu_path(), control.iv_one, ImageLoading.getOptions(R.drawable.service_csp));
            return convertView;
        }

        private class ControlView {
            SimpleDraweeView iv_one;
            TextView tv_std_name;
            TextView tv_pu_name;
            TextView tv_pu_ser_range;
            RatingBar rb;
        }
    }

    @Override
    protected ListAdapter<Object> createAdapter() {
        return new ServiceListAdapter();
    }

}
