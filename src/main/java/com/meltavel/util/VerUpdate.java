/*
 * Checks a server for a newer build of the app, offers it in a dialog, downloads the package, and
 * hands it to the installer once its signature matches. Creating a VerUpdate starts the check at
 * once. A network task delivers the response to mHandler, which parses it into mVersion and shows
 * either the update prompt or, for a check the user asked for, a no-update notice. Choosing update
 * reaches onClick, which starts the download, and DownCallBack shows progress and then verifies
 * and installs the file.
 */
package com.meltavel.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meltavel.activity.R;
import com.meltavel.common.thread.NetWorkDownload;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Version;
import com.meltavel.view.dialog.CustomDialog;
import com.meltavel.view.dialog.ProgressDialog;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the operation of the version update
 */
@SuppressLint("HandlerLeak")
public class VerUpdate implements DialogInterface.OnClickListener {
	private static final String TAG = VerUpdate.class.getSimpleName();

	// whether the version info response was an error
	private boolean updateError;

	private Activity mActivity;
	/**
	 * True when the user started the check: a progress dialog is shown while loading, and a result
	 * dialog appears even when there is no update.
	 */
	private boolean isUserUpdate;
	private Version mVersion;
	private Dialog mDialog;

	public VerUpdate(Activity activity) {
		this(activity, false);
	}

	// Constructor
	public VerUpdate(Activity activity, boolean isUserUpdate) {
		// Field initializers, mHandler among them, run before this body, so the handler exists
		// when loadUpdateInfo passes it on. The no-argument Handler binds to the looper of the
		// creating thread.
		mActivity = activity;
		this.isUserUpdate = isUserUpdate;

		if (isUserUpdate) {
			mDialog = ProgressDialog.showCancelable(mActivity, "正在检查更新，请稍候...");
		}

		mVersion = new Version(getVerCode(mActivity), getVerName(mActivity));

		// load update info
		loadUpdateInfo();
	}

	// async load update status and progress
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.obj is taken as the response text. Parsing has to come first so that hasUpdate
			// sees the fetched version.
			resolveJsonToVersion((String) msg.obj);

			if (mVersion.hasUpdate()) {
				// has new version
				showUpdateInfo();
			}
			else if (isUserUpdate) {
				// this version is newest
				showOfUserUpdate();
			}

			CloseUtil.dismiss(mDialog);
		}
	};

	// load update status and progress
	private void loadUpdateInfo() {
		// The task gets mHandler and reports back through it; the request is a GET to the version
		// path.
		NetWorkPost task = new NetWorkPost(mActivity,
		        "mfmsver.json", mHandler, 1);
		task.setHttpPath("https://app-host.example/wyweb/appyzbx/apkVerCode/")
		        .setHttpMethod(HttpRequest.HttpMethod.GET);
		TaskExecutor.Execute(task);
	}

	// parse the json from server to version object
	private void resolveJsonToVersion(String json) {
		// Set from the raw text before parsing; showOfUserUpdate reads it to choose its message.
		updateError = ErrorUtil.isErrorJson(json);

		try {
			// Expects a JSON array whose first object holds verCode as an integer string, verName
			// and context. A missing key or a bad number falls into the catch.
			JSONObject jsonObj = new JSONArray(json).getJSONObject(0);
			mVersion.setNewVerCode(Integer
			        .parseInt(jsonObj.getString("verCode")));
			mVersion.setNewVerName(jsonObj.getString("verName"));
			mVersion.setContextInfo(jsonObj.getString("context"));
		}
		catch (Exception e) {
			DebugUtil.Loge(TAG, e.toString());

			// On failure, the new code and name are set to the installed ones, so the fetched
			// version equals the current one.
			mVersion.setNewVerCode(mVersion.getOldVerCode());
			mVersion.setNewVerName(mVersion.getOldVerName());
		}
	}

	// show this version is newest!
	private void showOfUserUpdate() {
		String info = updateError ? "请连接网络重新检查更新！当前版本号为："
		        : "当前版本为最新，版本号为：";
		info += mVersion.getOldVerName() + "。";

		CustomDialog.showBuilderOne(mActivity, "软件更新", info);
	}

	// show updated message, and download it!
	private void showUpdateInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本号为:").append(mVersion.getOldVerName());
		sb.append("\n发现新版本:").append(mVersion.getNewVerName());

		if (!ObjectUtil.isEmpty(mVersion.getContextInfo())) {
			sb.append("\n新版本更新内容：");
			// The change notes are '#'-separated: "fix login#faster start" becomes two indented
			// lines.
			String[] context = StringUtil
			        .split(mVersion.getContextInfo(), "#");
			for (int i = 0; i < context.length; i++) {
				sb.append("\n　" + context[i]);
			}
		}

		sb.append("\n是否更新?");

		CustomDialog.showBuilder(mActivity, false, "软件更新", sb.toString(),
		        3, "更新",
		        this,
		        mActivity.getString(R.string.quxiao), null);
	}

	// download click listener
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A tap that DateUtil.isFastDoubleClick reports as a quick repeat is ignored, so a double
		// tap does not start two downloads.
		if (DateUtil.isFastDoubleClick()) {
			return;
		}
		
		// download path
		String UPDATE_SERVERAPK = "https://app-host.example/wyweb/appyzbx/apkVerCode/HOUHZMB.apk";

		String savePath = SDCardUtil.getFilePath(mActivity) + "上海物业.apk";

		// mTask is kept in a field so that the cancel button of DownCallBack's progress dialog can
		// cancel this download.
		mTask = new NetWorkDownload(mActivity, UPDATE_SERVERAPK, savePath)
		        .setRequestCallBack(new DownCallBack());
		TaskExecutor.Execute(mTask);

		CloseUtil.dismiss(dialog);
	}

	private NetWorkDownload mTask;

	// the call back to monitor when the progress download finished
	private class DownCallBack extends RequestCallBack<File> {
		private android.app.ProgressDialog mDialog;

		@Override
		public void onStart() {
			mDialog = new android.app.ProgressDialog(mActivity);

			mDialog.setTitle(R.string.ruanjiangengxin);
			mDialog.setMessage("请稍候...");
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setIndeterminate(false);
			mDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
			mDialog.setProgressNumberFormat("%1d b/%2d b");
			mDialog.setButton(mActivity.getString(R.string.quxiao),
			        new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
							if (DateUtil.isFastDoubleClick()) {
								return;
							}
							
					        CloseUtil.cancel(mTask);
					        CloseUtil.dismiss(dialog);
				        }
			        });
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// The dialog built in onStart is first shown here, once progress arrives. Its maximum
			// is reset whenever the reported total changes.
			if (mDialog.getMax() != (int) total) {
				mDialog.setMax((int) total);
			}

			mDialog.show();
			mDialog.setProgress((int) current);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// The file goes to the installer only if isSignedAsInstalled accepts it; otherwise a
			// failure dialog is shown and the progress dialog closed.
			if (!isSignedAsInstalled(responseInfo.result)) {
				CustomDialog.showBuilderOne(mActivity, "更新失败", "安装包签名校验失败");
				CloseUtil.dismiss(mDialog);
				return;
			}

			Intent intent = new Intent(Intent.ACTION_VIEW);

			// The installer reads the file through the app's FileProvider (a file URI may not leave
			// the app).
			intent.setDataAndType(FileProvider.getUriForFile(mActivity,
			        mActivity.getPackageName() + ".fileprovider", responseInfo.result),
			        "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mActivity.startActivity(intent);

			CloseUtil.dismiss(mDialog);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			CustomDialog.showBuilderOne(mActivity, "更新失败", msg);
			CloseUtil.dismiss(mDialog);
		}
	}

	// whether the archive is this package, signed like the installed one
	private boolean isSignedAsInstalled(File apk) {
		try {
			PackageManager pm = mActivity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
			        apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// A file that cannot be parsed, has no signatures, or names another package is
			// rejected.
			if (archive == null || archive.signatures == null
			        || !"com.meltavel.activity".equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
			        "com.meltavel.activity", PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so the
			// archive must carry the installed package's signatures. Any exception yields false.
			return installed.signatures != null
			        && Arrays.equals(installed.signatures, archive.signatures);
		}
		catch (Exception e) {
			DebugUtil.Loge(TAG, e.toString());
			return false;
		}
	}

	// version code of the installed package
	public static int getVerCode(Activity context) {
		// Stays -1 when the package is not found.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
			        "com.meltavel.activity", 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			DebugUtil.Loge(TAG, e.toString());
		}

		return verCode;
	}

	// version name of the installed package
	public static String getVerName(Activity context) {
		// Stays "" when the package is not found.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
			        "com.meltavel.activity", 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			DebugUtil.Loge(TAG, e.toString());
		}

		return verName;
	}
}
