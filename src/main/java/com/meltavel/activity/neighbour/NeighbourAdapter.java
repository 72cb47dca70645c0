/*
 * Shows each neighbour post as a recycled list row with avatar, nickname, text, time, an image
 * grid and a nested reply list, and handles clicks on each row. One popup holding praise and reply
 * entries is built in the constructor and shared by all rows. Each row's OnClick points the popup
 * entries at itself just before showing it. Praise toggles and reply posts run through
 * TaskExecutor with a per-row NeighbourHandler, which parses the JSON result, updates the post
 * object in place and refreshes both the nested reply adapter and this adapter. setSubmitEditText
 * and setFooterFragment must be called before any reply entry or reply button is tapped, since
 * those paths read both fields.
 */
package com.meltavel.activity.neighbour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meltavel.activity.R;
import com.meltavel.common.activity.ImageSwitcherView;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.common.adapter.ListAdapter;
import com.meltavel.common.fragment.FooterFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Codes;
import com.meltavel.data.Theme_post;
import com.meltavel.data.Theme_praise;
import com.meltavel.data.Theme_reply;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.layout.relative.SubmitEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class NeighbourAdapter extends ListAdapter<Object>
{
    /**
     * Praise entry inside the shared popup; its label and click listener are reset on every
     * rl_button tap.
     */
    private TextView                    mTextPraise;
    private TextView                    mTextReply;
    /**
     * Single popup reused by every row; it is focusable and outside-touchable, so a tap outside
     * the popup dismisses it.
     */
    private PopupWindow                 mWindow;
    private Activity                    mActivity;
    /**
     * Shared reply input bar; it replaces the footer while a reply is typed and is hidden again
     * when its button is pressed.
     */
    private SubmitEditText              mSubmitEditText;
    private FooterFragment              mFooterFragment;

    public void setSubmitEditText(SubmitEditText editText)
    {
        mSubmitEditText = editText;
    }

    public void setFooterFragment(FooterFragment fragment)
    {
        mFooterFragment = fragment;
    }

    /**
     * The popup content is inflated with no parent, so its size is set on the window as
     * WRAP_CONTENT instead of coming from layout params.
     */
    NeighbourAdapter(Activity activity)
    {
        mActivity = activity;
        View view = mActivity.getLayoutInflater().inflate(R.layout.custom_window_praise_reply, null);
        mTextPraise = (TextView) view.findViewById(R.id.tv_praise);
        mTextReply = (TextView) view.findViewById(R.id.tv_reply);
        mWindow = new PopupWindow(mActivity);
        mWindow.setContentView(view);
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setOutsideTouchable(true);
        mWindow.setFocusable(true);
    }

    /**
     * A recycled view is reused only when it carries a ControlView tag; otherwise a fresh item
     * layout is built and tagged. A new OnClick, and with it a new NeighbourHandler, is made on
     * every bind, so callbacks always capture the post and holder of the current position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ControlView cv = null;
        if ((convertView == null) || (convertView.getTag() == null))
        {
            cv = new ControlView();
            convertView = initItemView(cv);
            convertView.setTag(cv);
        }
        else
        {
            cv = (ControlView) convertView.getTag();
        }
        Theme_post tp = (Theme_post) getItem(position);
        // Replies are refreshed on every bind so a recycled holder never keeps the previous post's
        // replies.
        cv.adapter_reply.refresh(tp.getList_reply());
        OnClick onclick = new OnClick(cv, tp, position);
        cv.iv_header.setOnClickListener(onclick);
        ImageLoading.ImageLoader(tp.getUrl(), cv.iv_header, ImageLoading.getOptions(R.drawable.bg_default_header));
        cv.tv_nick.setText(tp.getAu_nick());
        cv.tv_content.setText(tp.getTp_content());
        cv.tv_time.setText(DateUtil.formatDateTime4(tp.getCreate_date(), tp.getCreate_time()));

        // The count text is always set, but it is shown only when the count parses to 1 or more:
        // "3" shows it, while "0" or an empty count hides it. The count must be empty or a decimal
        // number for parseLong.
        cv.tv_praise_count.setText("　X" + tp.getCount_praise());
        if (!ObjectUtil.isEmpty(tp.getCount_praise()) && Long.parseLong(tp.getCount_praise()) >= 1)
        {
            cv.tv_praise_count.setVisibility(View.VISIBLE);
        }
        else
        {
            cv.tv_praise_count.setVisibility(View.GONE);
        }

        cv.rl_button.setOnClickListener(onclick);
        cv.tv_full.setOnClickListener(onclick);
        // This listener captures this post's URL list, so a tap on a grid cell opens the viewer on
        // this post's images.
        cv.gv_image.setOnItemClickListener(new OnItemListener(tp.getList_url(), mActivity));
        cv.adapter_image.refresh(tp.getList_url());
        // Let W be DisplayUtil.getWidthPercent(0.6). One image gives a 1-column grid of width W.
        // Two or four images give 2 columns at W*2/3 with integer division, e.g. W=648 gives 432.
        // Any other count, including 0 and 3, gives 3 columns at width W.
        int width = DisplayUtil.getWidthPercent(0.6);
        switch (cv.adapter_image.getSize())
        {
            case 1:
                cv.gv_image.setNumColumns(1);
                break;
            case 2:
            case 4:
                width = width * 2 / 3;
                cv.gv_image.setNumColumns(2);
                break;
            default:
                cv.gv_image.setNumColumns(3);
                break;
        }
        cv.gv_image.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        return convertView;
    }

    /**
     * Builds one row and fills the holder. Each holder gets its own reply and image adapters,
     * which getView refreshes on every bind. The avatar is made square at the width returned by
     * getWidthPercent(0.2).
     */
    private View initItemView(ControlView cv)
    {
        LinearLayout linear = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.activity_neigh_listview_item, null);
        cv.lv_reply = (ListView) linear.findViewById(R.id.lv_reply);
        cv.iv_header = (SimpleDraweeView) linear.findViewById(R.id.iv_header);
        int headerWidth = DisplayUtil.getWidthPercent(0.2);
        cv.iv_header.setLayoutParams(new RelativeLayout.LayoutParams(headerWidth, headerWidth));

        cv.rl_button = (RelativeLayout) linear.findViewById(R.id.rl_button);
        cv.gv_image = (GridView) linear.findViewById(R.id.gv_image);
        cv.tv_nick = (TextView) linear.findViewById(R.id.tv_nick);
        cv.tv_content = (TextView) linear.findViewById(R.id.tv_content);
        cv.tv_full = (TextView) linear.findViewById(R.id.tv_full);
        cv.tv_time = (TextView) linear.findViewById(R.id.tv_time);

        // The praise-count row is inflated separately and added as a header of the nested reply
        // list, so tv_praise_count scrolls with the replies.
        View layout_praise_count = mActivity.getLayoutInflater().inflate(R.layout.activity_neighbour_listview_item_reply, null);
        cv.tv_praise_count = (TextView) layout_praise_count.findViewById(R.id.tv_praise_count);
        // The header is added before setAdapter, which older ListView versions require.
        cv.lv_reply.addHeaderView(layout_praise_count);
        cv.lv_reply.setBackgroundResource(R.drawable.neighbour_repy_bg);
        cv.lv_reply.setDividerHeight(0);
        cv.lv_reply.setSelector(android.R.color.transparent);
        cv.adapter_reply = new NeighbourReplyAdapter(mActivity);
        cv.lv_reply.setAdapter(cv.adapter_reply);

        cv.gv_image.setSelector(android.R.color.transparent);
        cv.adapter_image = new NeighbourGridAdapter(mActivity);
        cv.gv_image.setAdapter(cv.adapter_image);
        return linear;
    }

    /**
     * Handles the JSON result of a praise or reply post for one row. Its no-argument Handler binds
     * to the thread that creates it, which is the UI thread, because OnClick is built in getView.
     * msg.what selects the case. Error JSON leaves the post and the views unchanged.
     */
    @SuppressLint("HandlerLeak")
    private class NeighbourHandler extends Handler
    {
        private Theme_post mThemePost;
        private ControlView mCv;

        private NeighbourHandler(Theme_post tp, ControlView cv)
        {
            mThemePost = tp;
            mCv = cv;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            if (!ErrorUtil.isErrorJson(json))
            {
                switch (msg.what)
                {
                    case R.id.tv_praise:
                        // The first parsed object supplies the new praise flag and count. They are
                        // written into the shared post, so the popup label and the next praise
                        // endpoint both follow the server's state.
                        Object[] objs = ObjectUtil.JsonToObj(json, Theme_praise.class);
                        Theme_praise tp = (Theme_praise) objs[0];
                        mThemePost.setIs_praise(tp.getIs_praise());
                        mThemePost.setCount_praise(tp.getCount());
                        // Same visibility rule as in getView, applied at once so the row updates
                        // before the list rebinds it.
                        if (!ObjectUtil.isEmpty(mThemePost.getCount_praise()) && Long.parseLong(mThemePost.getCount_praise()) >= 1)
                        {
                            mCv.tv_praise_count.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            mCv.tv_praise_count.setVisibility(View.GONE);
                        }
                        mCv.adapter_reply.notifyDataSetChanged();
                        notifyDataSetChanged();
                        break;
                    // The parsed replies are handed to the row's reply adapter and stored on the
                    // post, so a later rebind through getView shows them too.
                    case R.id.btn_reply:
                        Object[] objs2 = ObjectUtil.JsonToObj(json, Theme_reply.class);
                        mCv.adapter_reply.refresh(objs2);
                        mThemePost.setList_reply_Objs(objs2);
                        mCv.adapter_reply.notifyDataSetChanged();
                        notifyDataSetChanged();
                        // The input is cleared only here, after a successful reply, so the text is
                        // not cleared when the result is an error.
                        mSubmitEditText.getEditText().setText("");
                        break;
                }

            }
        }
    }

    /**
     * Click listener for one bound row, covering the avatar, the full-text link, the more button
     * and the two popup entries. Rapid repeat clicks are ignored through
     * DateUtil.isFastDoubleClick.
     */
    private class OnClick implements View.OnClickListener
    {
        private ControlView mCv;
        private Theme_post  mThemePost;
        private int         mPosition;
        private Handler     mHandler;

        private OnClick(ControlView cv, Theme_post tp, int position)
        {
            mCv = cv;
            mThemePost = tp;
            mPosition = position;
            mHandler = new NeighbourHandler(mThemePost, mCv);
        }

        @Override
        public void onClick(View v)
        {
            if (!DateUtil.isFastDoubleClick())
            {
                switch (v.getId())
                {
                    case R.id.iv_header:
                        Intent intent = new Intent(mActivity, NeighbourMyActivity.class);
                        intent.putExtra("au_id", mThemePost.getAu_id());
                        mActivity.startActivity(intent);
                        break;
                    case R.id.tv_full:
                        Intent intent1 = new Intent(mActivity, NeighbourInfoActivity.class);
                        // Passes the post and its list position. The result for request code 2
                        // goes to mActivity's onActivityResult.
                        intent1.putExtra("Theme_post", mThemePost);
                        intent1.putExtra("position", mPosition);
                        mActivity.startActivityForResult(intent1, 2);
                        break;
                    case R.id.rl_button:
                        // The popup is anchored below the button, then shifted left by the popup
                        // width plus the edit margin and up by height_touch, so it sits to the
                        // left of the button.
                        int y = (int) mActivity.getResources().getDimension(R.dimen.height_touch);
                        double margin = mActivity.getResources().getDimension(R.dimen.margin_edit);
                        int x = (int) (mActivity.getResources().getDimension(R.dimen.neighbour_praise_reply_width) + margin);
                        // When is_praise equals Codes.SHI the label is R.string.yizan, otherwise
                        // R.string.zan. The same test picks the endpoint in the tv_praise case.
                        if (StringUtil.equals(Codes.SHI, mThemePost.getIs_praise()))
                        {
                            mTextPraise.setText(R.string.yizan);
                        }
                        else
                        {
                            mTextPraise.setText(R.string.zan);
                        }
                        // Rebinding both entries here is what makes the shared popup act on this
                        // row's post and handler rather than on the last row that opened it.
                        mTextPraise.setOnClickListener(this);
                        mTextReply.setOnClickListener(this);
                        mWindow.showAsDropDown(v, -x, -y);
                        break;
                    case R.id.tv_praise:
                        Theme_praise tp = new Theme_praise();
                        tp.setAu_id(SharedUtil.getAuId(mActivity));
                        tp.setTp_id(mThemePost.getTp_id());
                        Map<String, String> map = new HashMap<>();
                        map.put("Theme_praise", ObjectUtil.BenToJson(tp));
                        String url = "";
                        // The current flag chooses between the two praise endpoints, so one entry
                        // toggles. NeighbourHandler then stores the server's new flag.
                        if (StringUtil.equals(Codes.SHI, mThemePost.getIs_praise()))
                        {
                            url = "/theme/canseThemeSDO.do";
                        }
                        else
                        {
                            url = "/theme/addThemePraiseSDO.do";
                        }
                        // The result reaches this row's handler with what set to R.id.tv_praise.
                        TaskExecutor.Execute(new NetWorkPost(mActivity, url, mHandler, R.id.tv_praise).setMapOfData(map));
                        CloseUtil.dismiss(mWindow);
                        break;
                    case R.id.tv_reply:
                        // The footer is swapped for the reply bar only when the bar is not already
                        // showing. The bar's button is always rebound, so the next submit targets
                        // this post.
                        if (mSubmitEditText.getVisibility() != View.VISIBLE)
                        {
                            mSubmitEditText.setVisibility(View.VISIBLE);
                            mFooterFragment.setVisibility(View.GONE);
                        }
                        mSubmitEditText.setButtonOnClickListener(new replyButtonOnClickListener(mThemePost, mHandler));
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mSubmitEditText.getEditText(), 0);
                        CloseUtil.dismiss(mWindow);
                        break;
                }
            }
        }
    }

    /**
     * Submit handler for the shared reply bar. It restores the footer and hides the bar and
     * keyboard first, then posts only non-empty text; empty input just closes the bar. The text
     * stays in the field until a successful btn_reply result clears it.
     */
    private class replyButtonOnClickListener implements View.OnClickListener
    {
        private Theme_post mThemePost;
        private Handler    mHandler;

        private replyButtonOnClickListener(Theme_post theme, Handler handler)
        {
            mThemePost = theme;
            mHandler = handler;
        }

        @Override
        public void onClick(View v)
        {
            if (!DateUtil.isFastDoubleClick())
            {
                mFooterFragment.setVisibility(View.VISIBLE);
                mSubmitEditText.setVisibility(View.GONE);
                EditText editext = mSubmitEditText.getEditText();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editext.getWindowToken(), 0);
                String reply = editext.getText().toString();
                if (!ObjectUtil.isEmpty(reply))
                {
                    Theme_reply tr = new Theme_reply();
                    tr.setTp_id(mThemePost.getTp_id());
                    tr.setAu_id(SharedUtil.getAuId(mActivity));
                    tr.setTr_content(reply);
                    Map<String, String> map = new HashMap<>();
                    map.put("Theme_reply", ObjectUtil.BenToJson(tr));
                    TaskExecutor.Execute(new NetWorkPost(mActivity, "/theme/addReplySDO.do", mHandler, R.id.btn_reply).setMapOfData(map));
                }
            }
        }
    }

    /**
     * Opens ImageSwitcherView at the tapped index. The cast requires the list to be an ArrayList
     * at runtime.
     */
    public static class OnItemListener implements AdapterView.OnItemClickListener
    {
        private List<String> mList;
        private Activity     mActivity;

        public OnItemListener(List<String> list, Activity activity)
        {
            mList = list;
            mActivity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (!DateUtil.isFastDoubleClick() && !ObjectUtil.isEmpty(mList))
            {
                Intent intent = new Intent(mActivity, ImageSwitcherView.class);
                intent.putStringArrayListExtra("mlist", (ArrayList<String>) mList);
                intent.putExtra("pos", position);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * View holder kept as the row's tag. tv_praise_count lives in the lv_reply header, not in the
     * row layout itself.
     */
    private class ControlView
    {
        ListView     lv_reply;
        SimpleDraweeView iv_header;
        TextView     tv_nick;
        TextView     tv_content;
        TextView     tv_full;
        TextView     tv_time;
        TextView     tv_praise_count;
        GridView     gv_image;
        RelativeLayout       rl_button;
        Adapter      adapter_reply;
        Adapter      adapter_image;
    }
}
