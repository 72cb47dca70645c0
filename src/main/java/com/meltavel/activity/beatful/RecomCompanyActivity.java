/*
 * Collects a recommendation for a property management company and posts it, with attached images,
 * to a server endpoint. initView inflates the form and wires up the image fragment and the header
 * action, and initSet seeds a BeautyUser from the stored user. onClick either opens an editor or
 * selector for one field, or submits. Results come back through onActivityResult, which replaces
 * or updates mBeautyUser and redraws through setValue. Submission runs getMap then checkData,
 * posts on TaskExecutor, and mHandler receives the reply with what 1 to close the progress dialog
 * and show the outcome.
 */
package com.meltavel.activity.beatful;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.fragment.EditAddImageFragment;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.BeautyUser;
import com.meltavel.data.Csp;
import com.meltavel.data.User;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.ProgressDialog;

import java.util.Map;

/**
 * 最美物业公司推荐
 *
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class RecomCompanyActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.rl_one_tjname)
    private RelativeLayout mRlComUserName;
    @ViewInject(R.id.rl_one_tjphone)
    private RelativeLayout mRlComUserPhone;
    @ViewInject(R.id.rl_one_companyname)
    private RelativeLayout mRlCompanyName;
    @ViewInject(R.id.tv_temp_tjname)
    private TextView mTvComUserName;
    @ViewInject(R.id.tv_temp_tjphone)
    private TextView mTvComUserPhone;
    @ViewInject(R.id.tv_temp_companyname)
    private TextView mTvCompanyName;
    @ViewInject(R.id.tv_prompt)
    private TextView prompt;

    // Looked up by id in initView; it supplies both the reason text and the image list sent as
    // attachments, and receives image-related activity results.
    private EditAddImageFragment mEditAddImageFragment;

    // Single form model shared by every step: seeded in initSet, sent to BeautyUserEditActivity,
    // replaced by its result, serialized by getMap and validated by checkData.
    private BeautyUser mBeautyUser;

    // Progress dialog shown while a submission is in flight; mHandler dismisses it when the reply
    // arrives.
    private Dialog mDialog;

    @Override
    protected void initView() {
        super.initView();
        View view = getLayoutInflater().inflate(R.layout.activity_beauty_tjcompany, null);
        mLinearLayout.addView(view);

        // Injection runs after the layout is added so the @ViewInject fields and @OnClick rows
        // resolve against the inflated views.
        ViewUtils.inject(this);

        mEditAddImageFragment = (EditAddImageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_edit_image);
        // Caps the fragment at 9 images.
        mEditAddImageFragment.setMax(9);

        // The header action view shares this listener; onClick treats it as the send button in the
        // tv_action case.
        mHeaderFragment.getActionView().setOnClickListener(this);
    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage("最美物业公司推荐");
        mHeaderFragment.getActionView().setText("发送");

        // Fresh model prefilled with the signed-in user's id, nickname as recommender name, task
        // phone and sect id, so the recommender rows start filled; the company stays empty until
        // one is chosen.
        mBeautyUser = new BeautyUser();
        User user = SharedUtil.getUser(this);
        mBeautyUser.setAu_id(user.getAu_id());
        mBeautyUser.setRecom_name(user.getAu_nick());
        mBeautyUser.setRecom_tel(user.getTask_tel());
        mBeautyUser.setSect_id(user.getSect_id());

        setValue();
    }

    @OnClick({R.id.rl_one_tjname, R.id.rl_one_tjphone, R.id.rl_one_companyname})
    @Override
    public void onClick(View v) {
        // Ignores rapid repeated taps, so one press cannot open two editors or post twice.
        if (!isFastDoubleClick()) {
            Intent intent = new Intent(this, BeautyUserEditActivity.class);
            // The whole current model goes to the editor, which returns it under the same key with
            // request code 0; "name" picks the field and a length of 20 is passed along with it.
            intent.putExtra("BeautyUser", mBeautyUser);
            switch (v.getId()) {
                case R.id.rl_one_tjname:
                    intent.putExtra("name", "recom_name");
                    intent.putExtra("length", 20);
                    break;
                case R.id.rl_one_tjphone:
                    intent.putExtra("name", "recom_tel");
                    intent.putExtra("length", 20);
                    intent.putExtra("InputType", InputType.TYPE_CLASS_PHONE);
                    break;
                case R.id.rl_one_companyname:
                    // The company is picked from a separate list instead of the editor; its Csp
                    // comes back with request code 3.
                    Intent intent2 = new Intent(this, SelectCompanyActivity.class);
                    startActivityForResult(intent2, 3);
                    return;
                case R.id.tv_action:
                    // getMap must run before checkData because it copies the typed reason into
                    // mBeautyUser, and checkData tests that reason.
                    Map<String, String> map = getMap();
                    if (checkData()) {
                        mDialog = ProgressDialog.showCancelable(this);
                        NetWorkPost run = new NetWorkPost(this, "/appservices/v3/election/saveCspSDO.do", mHandler, 1);

                        run.setHttpPath("https://www.property-service.example/wyweb/appservice");
                        run.setMapOfData(map);
                        // Attachments are read from the fragment's list at send time, so images
                        // added up to the tap are included.
                        run.setListOfAttachments(mEditAddImageFragment.mList);
                        TaskExecutor.Execute(run);
                    }
                    return;
            }
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are dropped entirely, including the call to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Replaces the whole model with the edited copy, so any field changed in the
                    // editor carries over.
                    mBeautyUser = (BeautyUser) data.getSerializableExtra("BeautyUser");
                    setValue();
                    break;
                case 3://物业公司
                    Csp csp = (Csp) data.getSerializableExtra("Csp");
                    // Only the company id and name change; the rest of the model is kept.
                    mBeautyUser.setCsp_id(csp.getCsp_id());
                    mBeautyUser.setCsp_name(csp.getCsp_name());
                    setValue();
                    break;
                case 4097:
                case 4098:
                    // These request codes go to the image fragment, forwarded unchanged.
                    mEditAddImageFragment.onActivityResult(requestCode, resultCode, data);
                    break;
            }
            if (resultCode == RESULT_OK && requestCode == 4099) {
                mEditAddImageFragment.onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Redraws the three summary rows from mBeautyUser and reveals the prompt; called after every
    // model change.
    private void setValue() {
        prompt.setVisibility(View.VISIBLE);
        mTvCompanyName.setText(mBeautyUser.getCsp_name());
        mTvComUserName.setText(mBeautyUser.getRecom_name());
        mTvComUserPhone.setText(mBeautyUser.getRecom_tel());
    }

    private Map<String, String> getMap() {
        // An empty box gives an empty reason, which checkData then rejects.
        String instro = mEditAddImageFragment.getEditText().getText().toString();
        mBeautyUser.setRecom_reason(instro);
        return ObjectUtil.ObjToMap(mBeautyUser);
    }

    // Checks fields in a fixed order and shows only the first missing one, e.g. with no phone and
    // no company only the phone error appears; also returns false when mBeautyUser is null.
    private boolean checkData() {
        boolean isValid = false;
        if (mBeautyUser != null) {
            if (ObjectUtil.isEmpty(mBeautyUser.getAu_id())) {
                showError("请登录");
            } else if (ObjectUtil.isEmpty(mBeautyUser.getRecom_tel())) {
                showError("请输入推荐人手机号码");
            } else if (ObjectUtil.isEmpty(mBeautyUser.getRecom_name())) {
                showError("请输入推荐人姓名");
            } else if (ObjectUtil.isEmpty(mBeautyUser.getRecom_reason())) {
                showError("请输入推荐理由");
            } else if (ObjectUtil.isEmpty(mBeautyUser.getCsp_id())) {
                showError("请选择物业单位");
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            // Dismisses the progress dialog before judging the reply, so it closes on success and
            // error alike.
            CloseUtil.dismiss(mDialog);
            if (isErrorJson(json)) {
                showErrorJson(json);
            } else {
                switch (msg.what) {
                    // Matches the what value 1 given to NetWorkPost in onClick.
                    case 1:
                        showErrorFinish(json);
                        break;
                }
            }
        }
    };
}
