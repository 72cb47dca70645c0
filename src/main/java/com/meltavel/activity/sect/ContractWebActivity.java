/*
 * Web page screen with a bottom button that downloads a contract PDF and opens it in PDFActivity.
 * initSet derives a local save path and a temp path from the user's name, the sect id and the
 * title. A click deletes any local copy, shows a progress dialog, and then either asks the server
 * for the file URL first (reply in mHandler) or downloads at once when mFilePath is already known.
 * The download writes to mTempPath, and on success it is renamed to mSavePath and opened; mDialog
 * is shared by every step.
 */
package com.meltavel.activity.sect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.meltavel.activity.R;
import com.meltavel.common.activity.BottomWebActivity;
import com.meltavel.common.thread.NetWorkDownload;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.User;
import com.meltavel.function.pdf.PDFActivity;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SDCardUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ContractWebActivity extends BottomWebActivity {

    /**
     * Taken from the "has_extra" intent flag; when it is false the bottom button is hidden.
     */
    private boolean hasExtra;
    private String mTitle;
    private String mFlag;
    // 文件路径
    private String mFilePath;
    // 本地文件路径
    private String mSavePath;
    // 本地文件临时路径
    private String mTempPath;
    private Dialog mDialog;

    @Override
    protected void initSet() {
        super.initSet();
        mFlag = getIntent().getStringExtra("flag");
        mTitle = getIntent().getStringExtra("title");
        hasExtra = getIntent().getBooleanExtra("has_extra", false);

        String filePath = SDCardUtil.getFilePath();
        User user = SharedUtil.getUser(this);
        // For example, a file path "/sd/app/", user "u1", sect "s9" and title "T" give
        // "/sd/app/u1/s9/T.pdf", and the temp path is the same with ".temp".
        mSavePath = filePath + user.getAu_name() + "/" + user.getSect_id() + "/" + mTitle + ".pdf";
        mTempPath = filePath + user.getAu_name() + "/" + user.getSect_id() + "/" + mTitle + ".temp";

        // 设置按钮图标以及提示
        mTextBottom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pdf, 0, 0, 0);
        mTextBottom.setText(R.string.chakanxiangqing);
        // 根据是否包含该扩展字段（是否需要查看PDF）
        if (!hasExtra) {
            mViewBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 加载下载文件所需信息
     */
    private void loadFilePthOfDownLoad() {
        // Asks the server for the contract URL for this flag and sect; the reply is handled in
        // mHandler.
        Map<String, String> map = new HashMap<String, String>();
        map.put("flag", mFlag);
        map.put("sect_id", SharedUtil.getSectId(this));
        NetWorkPost post = new NetWorkPost(this, "/appservices/v3/contract/getPdfbySectIdSDO.do",
                mHandler);
        post.setMapOfData(map).setHttpPath("https://www.housing.example/web/appservice");
        TaskExecutor.Execute(post);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            if (!showErrorJson(json)) {
                try {
                    JSONObject parseObject = JSON.parseObject(json);
                    // The "url" value is kept in mFilePath, so later clicks download directly
                    // without asking again.
                    mFilePath = parseObject.getString("url");
                    if (!ObjectUtil.isEmpty(mFilePath) && mFilePath.endsWith(".pdf")) {
                        // 开启下载，保持对话框显示
                        download();
                        // Returning here skips the dismiss at the end, so the dialog stays up
                        // until the download callback closes it.
                        return;
                    } else if (!ObjectUtil.isEmpty(mFilePath) && (mFilePath.endsWith(".doc")
                            || mFilePath.endsWith(".docx"))) {
                        // A .doc or .docx URL gets ".pdf" appended, so "x.docx" becomes
                        // "x.docx.pdf". The dismiss below then closes the dialog, but onStart
                        // shows it again.
                        mFilePath = mFilePath + ".pdf";
                        download();
                    } else {
                        CustomDialog.showBuilderOne(ContractWebActivity.this,
                                R.string.nindexiaooquhaiweishangchuanduiyinghetong);
                    }
                } catch (Exception e) {
                    CustomDialog.showBuilderOne(ContractWebActivity.this, e.getMessage());
                }
            }
            // 消失对话框
            CloseUtil.dismiss(mDialog);
        }
    };

    private void download() {
        DebugUtil.Loge("-->", mFilePath);
        // The download goes to the temp path, and only a completed download is renamed to
        // mSavePath.
        TaskExecutor.Execute(new NetWorkDownload(getBaseContext(), mFilePath, mTempPath)
                .setRequestCallBack(new DownLoadCallBack()));
    }

    private void intent() {
        Intent intent = new Intent(this, PDFActivity.class);
        intent.putExtra("title", mTitle);
        intent.putExtra("file_path", mSavePath);
        startActivity(intent);
    }

    private void showDialog() {
        // Opens a new progress dialog only when none is showing.
        if (!(mDialog != null && mDialog.isShowing())) {
            mDialog = ProgressDialog.showCancelable(ContractWebActivity.this,
                    R.string.zhengzaixiazaizhong);
        }
    }

    @Override
    public void bottomButtonOnClick(View v) {
        if (isFastDoubleClick()) {
            return;
        }
        // 查看PDF信息
        File file = new File(mSavePath);
        // 删除本地文件，保证加载远端pdf文件，而不是加载本地pdf文件。
        file.delete();
        // 判断本地文件是否存在
        if (file.exists() && file.length() > 0) {
            // The file was just deleted, so this branch runs only if the delete did not remove it;
            // normally a fresh download follows.
            intent();
        } else {
            showDialog();

            // 根据文件路径判断，是否需要重新加载下载所需路径
            if (ObjectUtil.isEmpty(mFilePath)) {
                loadFilePthOfDownLoad();
            } else {
                download();
            }
        }
    }

    private class DownLoadCallBack extends RequestCallBack<File> {
        @Override
        public void onStart() {
            super.onStart();
            // Shows the dialog again if the .doc branch of mHandler has already dismissed it.
            showDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // 修改文件名
            File file = new File(mTempPath);
            // If the temp file is missing or the rename fails, a failure message is shown instead
            // of the PDF.
            if (file.exists() && file.renameTo(new File(mSavePath))) {
                // 传递属性到详情页面
                intent();
            } else {
                CustomDialog.showBuilderOne(ContractWebActivity.this, R.string.xiazaishibai);
            }
            // The dialog is dismissed on both success and rename failure.
            CloseUtil.dismiss(mDialog);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            CustomDialog.showBuilderOne(ContractWebActivity.this, "下载失败，请稍后重试！");
            CloseUtil.dismiss(mDialog);
        }
    }

}
