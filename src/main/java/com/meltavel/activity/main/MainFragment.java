/*
 * Drives the app's home screen: a three-column grid of menu tiles, a short list that puts the
 * first notice above news items, and a header fragment that shows a carousel of activities. Each
 * resume calls loadView, which starts background requests for the menu, the notice, the news and,
 * for the two staff roles, the sect list. Every reply comes back to mHandler, and its message code
 * picks how the payload is parsed and which adapter or field it updates. The menu reply then
 * requests badge counts for staff. The role flags are read once in initView and decide how grid
 * taps are routed and whether badges are shown.
 */
package com.meltavel.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.meltavel.activity.R;
import com.meltavel.activity.center.VoteVerifyActivity;
import com.meltavel.activity.feature.FeatureListActivity;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.repair.AddAppealActivity;
import com.meltavel.activity.repair.RepairListCsmActivity;
import com.meltavel.activity.report.ZqRCGLActivity;
import com.meltavel.activity.sect.NoticeInfoActivity;
import com.meltavel.activity.sect.NoticeVoteActivity;
import com.meltavel.activity.sect.SecSelectListActivity;
import com.meltavel.activity.sect.SectSelectActivity;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Ap_init;
import com.meltavel.data.Codes;
import com.meltavel.data.Csp_activity;
import com.meltavel.data.Notice_info;
import com.meltavel.data.Response;
import com.meltavel.data.Sect;
import com.meltavel.data.TaskCountDto;
import com.meltavel.data.Xm_news;
import com.meltavel.function.imageloader.ImageLoading;
import com.meltavel.function.role.MenuRunnable;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ErrorUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.ResourceUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.layout.frame.TouchScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCParams;
import org.json.JSONException;

/**
 * Suppresses the lint warnings for inflating rows with a null parent and for the anonymous Handler
 * subclass held in mHandler.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class MainFragment extends BaseFragment {

    // Set in onAttach by casting the host, so the host must be a MainActivity. Its isVisitor()
    // drives visitor-specific routing on taps.
    protected MainActivity mActivity;

    // Looked up in initView and used by initSet, by message 1 and by the start, pause and destroy
    // callbacks, so the layout must contain R.id.fragment_image.
    private MainHeaderFragment mMainHeaderFragment = null;

    @ViewInject(R.id.gridview)
    private GridView mGridView;
    // Holds Ap_init menu entries, which are rebuilt from scratch in the handler's default branch
    // each time the menu reply arrives.
    private Adapter mGridAdapter;

    @ViewInject(R.id.listview)
    private ListView mListView;
    // Holds at most one Notice_info at position 0, followed by Xm_news rows. It is filled only by
    // message 3, which keeps the total at three rows or fewer.
    private Adapter mListAdapter;

    // Stays null until message 1 delivers a notice. While it is non-null, row 0 of the list is the
    // notice and every news row shifts down by one.
    private Notice_info mNotice;
    // Written by JsonToXm on the executor thread and read on the main thread by message 3. A
    // failed or rejected news reply leaves the earlier array in place.
    private Xm_news[] mNews;

    private boolean mNewsLoadOver;
    private boolean mNoticeLoadOver;
    // Both role flags compare the stored role code against a fixed code. Putting the literal first
    // means a null role code yields false.
    private boolean isWeixiugong = false;
    private boolean isCspMessage;


    @Override
    protected int getViewLayout() {
        return R.layout.activity_main_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is any other type.
        this.mActivity = (MainActivity) activity;

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Fills the @ViewInject fields and binds the @OnItemClick handlers. This must run before
        // initSet sets the adapters on mGridView and mListView.
        ViewUtils.inject(this, view);

        // The header lives in the host's fragment manager, not in this fragment's child fragments,
        // so onDestroy removes it through the same manager.
        mMainHeaderFragment = (MainHeaderFragment) getFragmentManager().findFragmentById(R.id.fragment_image);

        mGridAdapter = new GridAdapter();
        mListAdapter = new ListAdapter();
        isCspMessage = "APP003".equals(SharedUtil.getRoleCode(getActivity()));
        isWeixiugong = "APP006".equals(SharedUtil.getRoleCode(getActivity()));
    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);
        ((TouchScrollView) view).setHeaderView(mMainHeaderFragment.getView());

        // Three columns matches GridAdapter.getCount, which pads the cell count to a multiple of
        // three.
        mGridView.setNumColumns(3);
        mGridView.setVerticalSpacing(1);
        mGridView.setHorizontalSpacing(1);


        mGridView.setAdapter(mGridAdapter);
        mListView.setAdapter(mListAdapter);



    }


    private void loadNews() {
        mNewsLoadOver = false;
        // The news arrives asynchronously. NewTask hands the reply to JsonToXm, which posts
        // message 3 so the list is redrawn.
        TaskExecutor.Execute(new NewTask());
    }

    // Sends the user's ur_id. The reply comes back as message 5 and fills sectList, which staff
    // SectActivity taps depend on.
    private void loadRepairSect() {
        Map<String, String> map = new HashMap<>();
        map.put("ur_id", SharedUtil.getUser(getActivity(), "ur_id"));
        TaskExecutor.Execute(new NetWorkPost(
                getActivity(), "/v5/common/getSectListSDO.do", mHandler, 5)
                .setMapOfData(map)
                .setHttpPath("https://www.propertyservice.example/web/app"));
    }


    // Both branches reply with message 1. When the stored user has a sect_id, that sect is sent;
    // otherwise the request goes out with no data map at all.
    private void loadNotice() {
        mNoticeLoadOver = false;
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(SharedUtil.getUser(getActivity(), "sect_id"))){
            map.put("sect_id", SharedUtil.getSectId(getActivity()));
            TaskExecutor.Execute(new NetWorkPost(
                    getActivity(), "/v7/notice/getNoticeFrstSDO.do", mHandler, 1)
                    .setMapOfData(map)
                    .setHttpPath("https://www.propertyservice.example/web/app"));
        }else{
            TaskExecutor.Execute(new NetWorkPost(
                    getActivity(), "/v7/notice/getNoticeFrstSDO.do", mHandler, 1)
                    .setHttpPath("https://www.propertyservice.example/web/app"));

        }
    }


    // Routes a tap on a menu tile. Residents go one way, with extra redirects for visitors, and
    // the two staff roles get their own redirects.
    @OnItemClick(R.id.gridview)
    public void gridViewOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isFastDoubleClick())
            return;
        // Positions at or beyond getSize are blank padding cells. For example, 7 entries give 9
        // cells, and taps on positions 7 and 8 do nothing.
        if (position < mGridAdapter.getSize()) {

            Ap_init init = (Ap_init) mGridAdapter.getItem(position);
            // Entries whose class could not be resolved are ignored entirely.
            if (init.getClazz() != null) {
                // 游客功能菜单控制
                if (!isWeixiugong && !isCspMessage) {
                    // Visitors are redirected as follows: pay goes to login, features go to the
                    // feature list, and the appeal list goes to the add-appeal form. The sect tile
                    // opens the sect picker with extras when no sect id is stored yet.
                    if (mActivity.isVisitor()) {
                        if (init.getSimpleclassname().equals("PayActivity")) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else if (init.getSimpleclassname().equals("FeatureActivity")) {
                            startActivity(new Intent(getActivity(), FeatureListActivity.class));
                        } else if (init.getSimpleclassname().equals("AppealListUserActivity")) {
                            startActivity(new Intent(getActivity(), AddAppealActivity.class));
                        } else if (init.getSimpleclassname().equals("SectActivity")) {
                            if (StringUtil.equals("", SharedUtil.getSectId(getActivity()))) {
                                Intent intent = new Intent(getActivity(), SecSelectListActivity.class);
                                intent.putExtra("SecSelectListActivity", 1);
                                intent.putExtra("xiaoquzixun", true);
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(getActivity(), init.getClazz()));
                            }
                        } else {
                            startActivity(new Intent(getActivity(), init.getClazz()));
                        }
                    }else{
                        // A signed-in resident gets only the feature redirect; every other tile
                        // opens its own class.
                        if (init.getSimpleclassname().equals("FeatureActivity")) {
                            startActivity(new Intent(getActivity(), FeatureListActivity.class));

                        }else{
                            startActivity(new Intent(getActivity(), init.getClazz()));
                        }
                    }


                } else {//维修工 或 CSP业务人员

                    // Staff routing depends on how many sects message 5 returned. More than one
                    // opens SectSelectActivity with the list as JSON plus the tapped entry.
                    // Exactly one is stored and opened directly. A null or empty list, including
                    // one whose reply has not arrived yet, makes the tap do nothing.
                    if (init.getSimpleclassname().equals("SectActivity")) {//可能有多个小区
                        if (!ObjectUtil.isEmpty(sectList)
                                && sectList.size() > 1) {
                            Intent intent = new Intent(getActivity(),
                                    SectSelectActivity.class);
                            intent.putExtra("sect_list", JSON.toJSONString(sectList));
                            intent.putExtra("ap_init", init);
                            startActivity(intent);
                        } else if (!ObjectUtil.isEmpty(sectList)
                                && sectList.size() == 1) {
                            // The chosen sect_id is stored before the target starts, so the target
                            // reads that sect.
                            SharedUtil.setUser(getActivity(), "sect_id", sectList.get(0).getSect_id());
                            startActivity(new Intent(getActivity(),
                                    init.getClazz()));
                            Log.e("init---getClazz", init.getClazz().toString());
                        } else if (!ObjectUtil.isEmpty(sectList) && sectList.size() < 1) {

                        } else if (ObjectUtil.isEmpty(sectList)) {

                        }


                    } else if (init.getSimpleclassname().equals("RepairActivity")) {//报修受理
                        startActivity(new Intent(getActivity(), RepairListCsmActivity.class));
                    } else if (init.getSimpleclassname().equals("PayActivity")) {
                        // For staff, the pay tile only shows a toast and opens nothing.
                        Toast.makeText(getActivity(), "该功能正在建设中，敬请期待", Toast.LENGTH_SHORT).show();
                    } else if (init.getSimpleclassname().equals("ZqRCGLActivity")) {
                        startActivity(new Intent(getActivity(), ZqRCGLActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(),
                                init.getClazz()));
                    }
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 4116 reloads the data; every other result is ignored.
        if (Activity.RESULT_OK == resultCode && 4116 == requestCode) {
            loadView();
        }
    }

    // Stays null until message 5 arrives, and each later reply replaces the whole list.
    private List<Sect> sectList;

    @OnItemClick(R.id.listview)
    public void listViewOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isFastDoubleClick())
            return;

        Intent intent;
        if (mNotice != null && position == 0) {
            Notice_info info = mNotice;
            // A msg_type of "2" sends the tap to the vote screen; every other notice opens the
            // notice detail screen.
            if (StringUtil.equals(info.getMsg_type(), "2")) {
                // Users whose is_authentication value is "0" are sent to verification first,
                // before the visitor check runs.
                if ("0".equals(SharedUtil.getUser(getActivity(), "is_authentication"))) {
                    startActivity(new Intent(getActivity(), VoteVerifyActivity.class));
                    return;
                }
                // Visitors get a confirm dialog instead, and only its confirm button opens the
                // login screen.
                if (mActivity.isVisitor()) {
                    CustomDialog.showBuilderTwo(getActivity(), "提示", "电子投票需要登录后才能用,是否前往登录？", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            dialog.dismiss();

                        }
                    });
                    return;
                }
                intent = new Intent(getActivity(), NoticeVoteActivity.class);
                // These extras are read from adapter item 0, which message 3 always fills with
                // mNotice.
                intent.putExtra("msg_id", ((Notice_info) mListAdapter.getItem(position)).getMsg_id());
                intent.putExtra("dept_type", ((Notice_info) mListAdapter.getItem(position)).getDept_type());
                intent.putExtra("bppid", ((Notice_info) mListAdapter.getItem(position)).getForeign_key());
            } else {
                intent = new Intent(getActivity(), NoticeInfoActivity.class);
                intent.putExtra("msg_id", info.getMsg_id());
                intent.putExtra("notice_info", info);
            }

        } else {
            // Every other row is an Xm_news item, opened in WebActivity with its link and a fixed
            // title string.
            intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", ((Xm_news) mListAdapter.getItem(position)).getLink());
            intent.putExtra("title", getString(R.string.xinminzixun));
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from any screen refreshes the menu, the
        // notice, the news and, for staff, the sects.
        loadView();
    }

    // Runs on the executor thread. The integer status is turned into a string and compared with
    // Codes.SHI, and only a match replaces mNews with the parsed message array. A missing key or a
    // non-Integer status throws out to NewTask's catch, and then no message 3 is posted.
    private void JsonToXm(org.json.JSONObject jsonObj) throws JSONException {
        String status = ((Integer) jsonObj.get("status")).toString();
        org.json.JSONArray jsonArray = (org.json.JSONArray) jsonObj.get("message");
        if (StringUtil.equals(Codes.SHI, status)) {
            try {
                Object[] objs = ObjectUtil.JsonToObj(jsonArray.toString(), Xm_news.class);
                this.mNews = new Xm_news[objs.length];
                for (int i = 0; i < objs.length; i++) {
                    mNews[i] = (Xm_news) objs[i];
                }
            } catch (Exception e) {
                Loge("JsonRpcActivity异常信息", e.toString());
            }
        } else {
            Loge("JsonRpcActivity异常信息", jsonArray.toString());
        }
        mNewsLoadOver = true;
        // The adapters can only be touched on the main thread, so the list rebuild is handed to
        // mHandler instead of being done here.
        mHandler.sendEmptyMessage(3);
    }


    // A Handler built with no arguments binds to the looper of the thread that creates the
    // fragment. Every network reply and the rebuild signal are processed there, one at a time.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String json = (String) msg.obj;
            if (json != null)
                Log.e("json", json);
            Response rs = null;
            try {
                // A reply is first read as a Response envelope. Flag "1" swaps json for the inner
                // message payload. Flag "0" shows the error and stops. A null result falls to
                // isErrorJson, and message 3, which carries no obj, takes this path. Any other
                // flag keeps the raw json.
                rs = JSON.parseObject(json, Response.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rs != null && rs.getFlag().equals("1"))
                json = rs.getMessage();
            else if (rs != null && rs.getFlag().equals("0")) {
                ErrorUtil.showError(getActivity(), rs.getMessage());
                return;
            } else if (rs == null) {
                if (isErrorJson(json))
                    return;
            }


            switch (msg.what) {
                case 1:
                    // Expects an array of two arrays, notices and then activities. For example,
                    // [[n1],[a1,a2]] sets mNotice to n1 and sends a1 and a2 to the header. An
                    // empty result leaves everything unchanged and posts no message 3.
                    List<Object[]> objs = ObjectUtil.JsonArryToObj(json, new Class[]{Notice_info.class, Csp_activity.class});
                    if (!ObjectUtil.isEmpty(objs)) {

                        Object[] obj1 = objs.get(0);
                        if (!ObjectUtil.isEmpty(obj1))
                            mNotice = (Notice_info) obj1[0];
                        Object[] obj2 = objs.get(1);
                        mMainHeaderFragment.setDataValue(obj2);
                        mNoticeLoadOver = true;
                        // The list is rebuilt only after the notice is known, so row 0 is placed
                        // correctly.
                        sendEmptyMessage(3);
                    }
                    break;

                case 2:
                    // Sends an activities-only array to the header carousel, and skips it when the
                    // array is empty.
                    Object[] activityObjs = ObjectUtil.JsonToObj(json, Csp_activity.class);
                    if (!ObjectUtil.isEmpty(activityObjs)) {
                        mMainHeaderFragment.setDataValue(activityObjs);
                    }
                    break;

                case 3:
                    mListAdapter.clear();
                    // Caps the list at three rows. With a notice and 5 news items it holds the
                    // notice plus 2 news. Without a notice and with 1 news item, length drops from
                    // 3 to 1.
                    int length = 3;
                    if (mNotice != null) {
                        mListAdapter.add(mNotice);
                        length = 2;
                    }
                    int size = ObjectUtil.length(mNews);
                    // Capping at the news count keeps the loop from indexing past mNews.
                    if (length > size)
                        length = size;
                    for (int i = 0; i < length; i++)
                        mListAdapter.add(mNews[i]);
                    mListAdapter.notifyDataSetChanged();
                    break;


                case 5://小区列表


                    // Replaces the whole sect list that staff taps on the SectActivity tile read.
                    sectList = ObjectUtil.JsonToArray(json,
                            Sect.class);
                    break;
                case 4://房屋维修红点

                    // Reads weijieshou from the first count object. An unparsable value leaves 0,
                    // which hides the badge. The count goes on the first tile whose title resolves
                    // to R.string.fangwuweixiu.
                    TaskCountDto tasknum = (TaskCountDto) ObjectUtil.JsonToObj(json, TaskCountDto.class)[0];
                    int num1 = 0;
                    try {
                        num1 = Integer.valueOf(tasknum.getWeijieshou());
                    } catch (Exception e) {
                        Loge(e.toString());
                    }
                    for (int i = 0; i < mGridAdapter.getSize(); i++) {
                        Ap_init init = (Ap_init) mGridAdapter.getItem(i);
                        if (ResourceUtil.getStringId(mListView.getContext(), init.getTitle_name()) == R.string.fangwuweixiu) {
                            init.setNumber(num1);
                            break;
                        }
                    }
                    // Redraws the grid so getView shows or hides the badge from the new number.
                    mGridAdapter.notifyDataSetChanged();
                    break;
                case 4097://物业随手拍红点

                    // Same flow as message 4, but the count from the second badge request goes on
                    // the tile titled R.string.wuyesuishoupai.
                    TaskCountDto tasknum1 = (TaskCountDto) ObjectUtil.JsonToObj(json, TaskCountDto.class)[0];
                    int num = 0;
                    try {
                        num = Integer.valueOf(tasknum1.getWeijieshou());


                    } catch (Exception e) {
                        Loge(e.toString());
                    }
                    for (int i = 0; i < mGridAdapter.getSize(); i++) {
                        Ap_init init = (Ap_init) mGridAdapter.getItem(i);
                        if (ResourceUtil.getStringId(mListView.getContext(), init.getTitle_name()) == R.string.wuyesuishoupai) {
                            init.setNumber(num);
                            break;
                        }
                    }
                    mGridAdapter.notifyDataSetChanged();
                    break;
                default:
                    // Every other message code is treated as the menu: a JSON array turned into
                    // Ap_init tiles. loadBadge is called only after the grid is rebuilt, so
                    // messages 4 and 4097 find fresh entries to mark.
                    mGridAdapter.clear();
                    List<JSONObject> initmenu = (List) JSONArray.parse(json);
                    Ap_init init1;
                    for (int i = 0; i < initmenu.size(); i++) {
                        init1 = JSONObject.toJavaObject(initmenu.get(i), Ap_init.class);
                        mGridAdapter.add(init1);
                    }
                    mGridAdapter.notifyDataSetChanged();
                    //红点
                    loadBadge();
                    break;
            }
        }
    };


    // Runs on the executor. It makes a JSON-RPC 2.0 getContentList call with a key and channel
    // object and passes the result to JsonToXm. Any failure is only logged, and the list keeps its
    // previous news.
    private class NewTask implements Runnable {

        @Override
        public void run() {
            JSONRPCClient client = JSONRPCClient.create("http://api.xinmin.cn/index.php?app=nwcms&controller=Plugin.PropertyApp&action=jsonrpc", JSONRPCParams.Versions.VERSION_2);
            try {
                org.json.JSONObject jsonObj = new org.json.JSONObject();
                jsonObj.put("privateKey", "YOUR_PRIVATE_KEY");
                jsonObj.put("channel", "toutiao");

                final org.json.JSONObject byeResult = client.callJSONObject("getContentList", jsonObj.toString());
                JsonToXm(byeResult);
            } catch (Exception e1) {
                Loge("NewTask", e1.toString());
            }
        }
    }


    /**
     * 数据加载
     */
    private void loadView() {
        // When the network check fails, nothing is requested, so the screen keeps whatever was
        // loaded before.
        if (checkNetworkStatusIsConnectedAndShowDialog()) {
            // Only the two staff roles need the sect list, because only their SectActivity routing
            // reads sectList.
            if (isWeixiugong || isCspMessage) {
                //小区list
                loadRepairSect();
            }
            loadNews();
            loadNotice();
            //组建菜单
            Log.i("==========", "===========");
            // The menu reply goes to mHandler's default branch, which rebuilds the grid and then
            // requests badges.
            TaskExecutor.Execute(new MenuRunnable(getActivity(), mHandler, "A0000"));
        }
    }

    private class GridAdapter extends Adapter {

        @Override
        public int getCount() {
            // Pads the cell count up to a multiple of three so the last row is full. For example,
            // 7 entries give 9 cells, 6 give 6 and 0 give 0.
            if (getSize() % 3 != 0) {
                return (getSize() / 3 + 1) * 3;
            } else
                return getSize();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ControlView controlView;


            // Reuses a row only if it carries a ControlView tag; otherwise a new row is inflated
            // and sized.
            if (convertView == null || convertView.getTag() == null) {
                controlView = new ControlView();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.activity_main_grid_item, null);
                // The cell height comes from DisplayUtil.getWidthPercent(0.33), and the icon is a
                // centred square half that size. For example, a height of 300 gives a 150 by 150
                // icon.
                int height = DisplayUtil.getWidthPercent(0.33);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                controlView.tv_one = (TextView) convertView.findViewById(R.id.tv_one);

                int side = height / 2;
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(side, side);
                param.addRule(RelativeLayout.CENTER_IN_PARENT);
                controlView.iv_one = (ImageView) convertView.findViewById(R.id.iv_one);
                controlView.iv_one.setLayoutParams(param);

                controlView.imageview_icon = (ImageView) convertView.findViewById(R.id.imageview_icon);

                convertView.setTag(controlView);

            } else {
                controlView = (ControlView) convertView.getTag();
            }


            // Padding cells are blanked so a recycled view does not keep an old icon, label or
            // badge.
            if (position > getSize() - 1) {
                controlView.iv_one.setImageDrawable(null);
                controlView.tv_one.setText(null);
                controlView.imageview_icon.setVisibility(View.GONE);

            } else {

                Ap_init init = (Ap_init) getItem(position);
                //设置信息

                //维修工、CSP 开启红点
                if (isWeixiugong || isCspMessage) {
                    if (init.getNumber() > 0) {
                        controlView.imageview_icon.setVisibility(View.VISIBLE);
                    } else {
                        controlView.imageview_icon.setVisibility(View.GONE);
                    }
                } else {
                    controlView.imageview_icon.setVisibility(View.GONE);
                }

                controlView.iv_one.setImageResource(init.getResImage(getActivity()));
                controlView.tv_one.setText(init.getTitle(getActivity()));

                // Label overrides compare the resolved title text. The staff checks run last, so
                // their label replaces the generic one.
                if ("房屋维修".equals(init.getTitle(getActivity()))) {
                    controlView.tv_one.setText("物业维修");

                }
                if ((isWeixiugong || isCspMessage) && "房屋维修".equals(init.getTitle(getActivity()))) {
                    controlView.tv_one.setText("报修受理");
                }
                if ((isWeixiugong || isCspMessage) && "投诉表扬".equals(init.getTitle(getActivity()))) {
                    controlView.tv_one.setText("报事受理");
                }

            }

            return convertView;
        }

        /**
         * Caches the row's child views in the tag so recycled rows skip findViewById.
         */
        private class ControlView {
            ImageView iv_one;
            ImageView imageview_icon;
            TextView tv_one;

        }
    }

    private class ListAdapter extends Adapter {



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ControlView controlView;

            if (convertView == null || convertView.getTag() == null) {
                controlView = new ControlView();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.view_four_zszx_iv_tv_tv_tv, null);

                controlView.draweeview = (SimpleDraweeView) convertView.findViewById(R.id.iv_one);
                controlView.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
                controlView.tv_two = (TextView) convertView.findViewById(R.id.tv_two);
                convertView.setTag(controlView);

            } else {
                controlView = (ControlView) convertView.getTag();
            }

            // Row 0 is the notice only while mNotice is set. If the item at that position is not a
            // Notice_info, mNotice itself is shown instead.
            if (mNotice != null && position == 0) {
                Notice_info info = null;
                try {
                    info = (Notice_info) getItem(position);
                } catch (Exception e) {
                    info = mNotice;
                }
                // Notice rows always show the default drawable, and their date is formatted
                // through DateUtil.
                ImageLoading.ImageLoader(String.valueOf(R.drawable.bg_default), controlView.draweeview, 6);
                controlView.tv_one.setText(info.getMsg_title());
                controlView.tv_two.setText(DateUtil.getDateForMouth(info.getStart_date()));

            } else {

                // News rows load their remote image with the default drawable as a placeholder,
                // and show the title and date text as given.
                Xm_news news = (Xm_news) getItem(position);
                //设置信息
                ImageLoading.ImageLoader(news.getImage(), controlView.draweeview, ImageLoading.getOptions(R.drawable.bg_default));
                controlView.tv_one.setText(news.getTitle());
                controlView.tv_two.setText(news.getDate());
            }

            return convertView;
        }

        private class ControlView {
            SimpleDraweeView draweeview;
            TextView tv_one;
            TextView tv_two;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //启动轮图
        mMainHeaderFragment.startRunnable();
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止滚轮
        mMainHeaderFragment.interrupt();
    }

    /**
     * 红点
     */
    private void loadBadge() {
        // Only the two staff roles request badge counts. Both requests share one map of user, au
        // and sect ids and reply as messages 4 and 4097.
        if (isCspMessage || isWeixiugong) {
            Map<String, String> map = new HashMap<>();
            map.put("ur_id", SharedUtil.getUser(getActivity(), "ur_id"));
            map.put("au_id", SharedUtil.getAuId(getActivity()));
            map.put("sect_id", SharedUtil.getSectId(getActivity()));
            TaskExecutor.Execute(new NetWorkPost(
                    getActivity(), "/v5/repair/getCsmCountSDO.do", mHandler, 4).setMapOfData(map)
                    .setHttpPath("https://www.propertyservice.example/web/app"));
            TaskExecutor.Execute(new NetWorkPost(
                    getActivity(), "/v7/casualphoto/getCsmCountSDO.do", mHandler, 4097).setMapOfData(map)
                    .setHttpPath("https://www.propertyservice.example/web/app"));
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMainHeaderFragment != null){
            try {
                // Removes the header from the host's fragment manager. Any exception from the
                // transaction is logged instead of propagating out of onDestroy.
                getFragmentManager().beginTransaction().remove(mMainHeaderFragment).commit();

            }catch (Exception e){
                Loge(e.toString());
            }
        }
    }


}
