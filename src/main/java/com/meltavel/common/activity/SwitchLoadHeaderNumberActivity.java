/*
 * Shows task counts as badges on the switch tabs. Subclasses implement loadNumber, which
 * loadHeaderNumber from HeaderLoadInterface forwards to, and they deliver the response JSON as a
 * String in a Message to SwitchViewHandler. The handler passes old and new JSON formats through
 * ConvertDataUtil and hands the result to defaultSwitchHandler. That method reads a TaskCountDto,
 * sets or hides each tab badge, and then clears the isLoading flag inherited from
 * SwitchViewPagerActivity.
 */
package com.meltavel.common.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.activity.repair.HeaderLoadInterface;
import com.meltavel.data.Response;
import com.meltavel.data.TaskCountDto;
import com.meltavel.util.ConvertDataUtil;
import com.meltavel.util.ObjectUtil;

/**
 * 拥有顶部数量的数据交换基类
 */
@SuppressLint("HandlerLeak")
public abstract class SwitchLoadHeaderNumberActivity extends SwitchViewPagerActivity implements HeaderLoadInterface {
    @Override
    public void loadHeaderNumber() {
        loadNumber();
    }

    protected abstract void loadNumber();

    /**
     * Expects msg.obj to be the raw response String. Both format callbacks end in the same badge
     * update, so callers need not know which JSON version the server sent.
     */
    public class SwitchViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String content = (String) msg.obj;
            //分版本转换json
            ConvertDataUtil.ConvertJson(content, new ConvertDataUtil.OnConvertJsonListener() {
                @Override
                public void onOldVersionJson(String oldJson) {
                    defaultSwitchHandler(oldJson);
                }

                @Override
                public void onNewVersionJson(Response response, String compatJson) {
                    defaultSwitchHandler(compatJson);
                }
            });

        }
    }

    /**
     * 用于处理默认的切换的Json数据，并显示各项数量
     */
    private void defaultSwitchHandler(String content) {
        // isLoading is reset below even when the JSON is an error, so a failed response still
        // clears the flag.
        if (!isErrorJson(content)) {
            Object[] obj = ObjectUtil.JsonToObj(content, TaskCountDto.class);
            TaskCountDto dto = (TaskCountDto) obj[0];
            //对数量进行赋值
            TextView stv = (TextView) mSwitchFragment.getLinearLayout().findViewById(R.string.weijieshou).findViewById(R.id.tv_one);
            stv.setText(dto.getWeijieshou());
            if (ObjectUtil.isEmpty(dto.getWeijieshou()) || (Integer.valueOf(dto.getWeijieshou()) == 0)) {
                stv.setVisibility(View.GONE);
            } else {
                stv.setVisibility(View.VISIBLE);
            }
            stv = (TextView) mSwitchFragment.getLinearLayout().findViewById(R.string.chulizhong).findViewById(R.id.tv_one);
            stv.setText(dto.getWeichuli());
            if (ObjectUtil.isEmpty(dto.getWeichuli()) || (Integer.valueOf(dto.getWeichuli()) == 0)) {
                stv.setVisibility(View.GONE);
            } else {
                stv.setVisibility(View.VISIBLE);
            }

            // The third tab's badge is always hidden, whatever the DTO holds.
            stv = (TextView) mSwitchFragment.getLinearLayout().findViewById(R.string.yichuli).findViewById(R.id.tv_one);
            stv.setVisibility(View.GONE);
        }
        isLoading = false;
    }
}
