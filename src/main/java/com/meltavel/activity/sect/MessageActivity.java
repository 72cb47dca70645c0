/*
 * Shows a fixed list of public service hotlines and opens a web page for the one the user taps.
 * initView stacks a spacer line and a ListView into the base layout's mLinearLayout, and initSet
 * then binds MessageAdapter and fills it with the entries built by getUrlDTOList. Each entry
 * carries a title, icon, page URL and phone number. onItemClick copies the URL, title and phone
 * into extras for MessageWebActivity, which uses the phone for its call button. Nothing is loaded
 * from the network here, so the list changes only when getUrlDTOList is edited.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.data.UrlDTO;
import com.meltavel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;

    /**
     * The instance held here when initSet runs is the one bound to the list, and onItemClick reads
     * rows from that same instance.
     */
    private Adapter mAdapter;

    public MessageActivity() {
        super();
        mAdapter = new MessageAdapter();
    }

    @Override
    protected void initView() {
        super.initView();

        // A horizontal line layout used as a gap above the list: full width and exactly
        // margin_screen tall.
        View view = getLayoutInflater().inflate(R.layout.line_horizontal_screen, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getDimensionInt(R.dimen.margin_screen));
        view.setLayoutParams(params);

        mLinearLayout.addView(view);

        // The root of this layout must be a ListView, because the inflated view is cast to one
        // directly.
        mListView = (ListView) getLayoutInflater().inflate(R.layout.activity_sect_message, null);

        mLinearLayout.addView(mListView);

        mAdapter = new MessageAdapter();
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage(R.string.gonggongfuwu);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setBackgroundResource(R.color.white);
        mListView.setSelector(R.drawable.view_pressed_background);

        // The rows are built locally and passed to refresh, and notifyDataSetChanged then makes
        // the ListView draw them.
        List<UrlDTO> list = getUrlDTOList();
        mAdapter.refresh(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the seven hotline rows in display order. Each UrlDTO needs a title and a phone, both
     * shown in the row, and an icon drawable id used as the row image's background. It also needs
     * a URL, which MessageWebActivity loads. Adding a row takes one more block of the same setters
     * before the return.
     */
    private List<UrlDTO> getUrlDTOList() {

        List<UrlDTO> list = new ArrayList<UrlDTO>();

        UrlDTO dto = new UrlDTO();
        dto.setTitle("市民服务热线");
        dto.setClazz(WebActivity.class);
        dto.setLeft(R.drawable.message_12345);
        dto.setUrl("https://www.hotline.example/wyweb/serviceapp/html/citizen.html");
        dto.setPhone("12345");
        list.add(dto);

        dto = new UrlDTO();
        dto.setTitle("城建服务热线");
        dto.setClazz(WebActivity.class);
        dto.setLeft(R.drawable.message_12319);
        dto.setUrl("https://www.hotline.example/wyweb/serviceapp/html/urben-1.html");
        dto.setPhone("12319");
        list.add(dto);

        dto = new UrlDTO();
        dto.setTitle("物业服务热线");
        dto.setClazz(WebActivity.class);
        dto.setLeft(R.drawable.message_962121);
        dto.setUrl("https://www.hotline.example/wyweb/serviceapp/html/property1.html");
        dto.setPhone("960000");
        list.add(dto);
        //供水
        dto = new UrlDTO();
        dto.setTitle("供水行业");
        dto.setClazz(WebActivity.class);
        dto.setLeft(R.drawable.message_water_icon);
        dto.setUrl("https://www.hotline.example/wyweb/serviceapp/html/water1.html");
        dto.setPhone("962740");
        list.add(dto);
        //绿化
        dto = new UrlDTO();
        dto.setTitle("绿化行业");
        dto.setLeft(R.drawable.message_green_icon);
        dto.setPhone("52901111");
        dto.setClazz(WebActivity.class);
        dto.setUrl("https://www.hotline.example/wyweb/serviceapp/html/green1.html");
        list.add(dto);
        //燃气
        dto = new UrlDTO();
        dto.setTitle("燃气行业");
        dto.setPhone("962777");
        dto.setLeft(R.drawable.message_gas_icon);
        dto.setClazz(WebActivity.class);
        dto.setUrl("https://www.hotline.example/wyweb/serviceapp/html/gasService.html");
        list.add(dto);
        //环卫
        dto = new UrlDTO();
        dto.setTitle("环卫行业");
        dto.setPhone("23221111");
        dto.setLeft(R.drawable.message_env_icon);
        dto.setClazz(WebActivity.class);
        dto.setUrl("https://www.hotline.example/wyweb/serviceapp/html/Sanitation1.html");
        list.add(dto);

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Stops a rapid double tap from opening two web screens.
        if (!isFastDoubleClick()) {

            Intent intent = new Intent(this, MessageWebActivity.class);
            // The row object is the same UrlDTO that was passed to refresh, so its fields go
            // straight into the extras MessageWebActivity reads; the phone extra drives the call
            // button there.
            UrlDTO dto = (UrlDTO) mAdapter.getItem(position);
            intent.putExtra("url", dto.getUrl());
            if (StringUtil.equals(dto.getTitle(), "其它行业")) {
                intent.putExtra("title", "公路行业");
            } else {
                intent.putExtra("title", dto.getTitle());
            }
            intent.putExtra("phone", dto.getPhone());
            startActivity(intent);
        }
    }

    /**
     * Binds the hotline rows. A convertView that already carries a ControlView tag is reused, so
     * findViewById runs only when a row is first inflated.
     */
    private class MessageAdapter extends Adapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ControlView cv;
            View view = convertView;
            // A recycled view without a tag is handled like a missing one and inflated again.
            if (view == null || view.getTag() == null) {
                cv = new ControlView();
                view = getLayoutInflater().inflate(
                        R.layout.view_three_zsx_iv_tv_tv, null);
                cv.iv_one = (ImageView) view.findViewById(R.id.iv_one);
                cv.tv_one = (TextView) view.findViewById(R.id.tv_one);
                cv.tv_two = (TextView) view.findViewById(R.id.tv_two);
                view.setTag(cv);
            } else {
                cv = (ControlView) view.getTag();
            }

            UrlDTO dto = (UrlDTO) getItem(position);
            cv.tv_one.setText(dto.getTitle());
            cv.tv_two.setText(dto.getPhone());
            // The icon is applied as the ImageView's background, so getLeft must return a drawable
            // resource id.
            cv.iv_one.setBackgroundResource(dto.getLeft());
            return view;
        }

        private class ControlView {
            TextView tv_one, tv_two;
            ImageView iv_one;
        }
    }
}
