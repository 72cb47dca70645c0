/*
 * Binds each Theme_reply to a two-text row: the author's nickname with a full-width colon appended
 * goes in the first text, and the reply text goes in the second. Recycled rows keep their
 * ControlView holder in the tag, so only new rows are inflated from view_two_tv_tv_left.
 */
package com.meltavel.activity.neighbour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.data.Theme_reply;

/**
 * @描述：回复列表Item
 */
@SuppressLint("InflateParams")
public class NeighbourReplyAdapter extends Adapter {
    /**
     * Provides the layout inflater used for new rows.
     */
    private Activity mActivity;

    public NeighbourReplyAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ControlView cv;
        if (convertView != null && convertView.getTag() != null)
            cv = (ControlView) convertView.getTag();
        else {
            cv = new ControlView();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.view_two_tv_tv_left, null);
            cv.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
            cv.tv_two = (TextView) convertView.findViewById(R.id.tv_two);
            convertView.setTag(cv);
        }
        Theme_reply tr = (Theme_reply) getItem(position);
        cv.tv_one.setText(tr.getAu_nick() + "：");
        cv.tv_two.setText(tr.getTr_content());

        return convertView;
    }

    private class ControlView {
        TextView tv_one, tv_two;
    }
}
