/*
 * Runs the attachment queue as a sticky service that nothing binds to. Its Handler, made on the
 * main thread, takes each worker's result and starts the next task on TaskExecutor. what=1 brings
 * a JSON list to store. what=2 brings the next pending attachment or none. Any other code starts a
 * lookup with the same count.
 */
package com.meltavel.function.upload;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.Attachments;
import com.meltavel.util.DebugUtil;
import com.meltavel.util.ObjectUtil;

@SuppressLint("HandlerLeak")
public class FileUploadService extends Service {
	/**
	 * Flag values for Attachments rows. The DAO writes FAIL on a set-aside row, and only flag 0
	 * rows are read as pending.
	 */
	public static final String SUCCESS = "1";
	public static final String FAIL = "2";
	private Handler mHandler;
	private boolean mUploadOver = false;
	private static final String TAG = FileUploadService.class
			.getSimpleName();

	public FileUploadService() {

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
					String json = (String) msg.obj;
					Object[] objs = ObjectUtil.JsonToObj(json,
							Attachments.class);
					TaskExecutor.Execute(new AddAttachmentsThread(
							FileUploadService.this, mHandler, objs));
					break;
				case 2:
					if (msg.obj instanceof Attachments) {
						Attachments att = (Attachments) msg.obj;
						if (att != null) {
							TaskExecutor.Execute(new FileUploadThread(
									FileUploadService.this, mHandler, att));
						}
					} else {
						// This is the retry gate for an empty lookup. A chain from count 0 reruns
						// with 1, 2, 3, 4 and 5, and the post with 5 ends it, making six lookups
						// in all.
						if (msg.arg1 < 5) {
							TaskExecutor.Execute(new AttachmentsThread(
									FileUploadService.this, mHandler,msg.arg1 + 1));
						}
					}
					break;
				default:
					TaskExecutor.Execute(new AttachmentsThread(
							FileUploadService.this, mHandler,msg.arg1));
					break;
				}

			}

		};

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (!mUploadOver) {
			mUploadOver = true;
		}

		return Service.START_STICKY;
	}



	@Override
	public void onDestroy() {

		// Starting the service again here means a stop is followed by a fresh start.
		startService(new Intent(this, FileUploadService.class));
		super.onDestroy();

	}

	private class AddAttachmentsThread implements Runnable {

		private Context mContext;
		private Handler mHandler;
		private Object[] mObjects;

		private AddAttachmentsThread(Context context, Handler handler,
				Object[] objs) {
			this.mContext = context;
			this.mHandler = handler;
			this.mObjects = objs;
		}

		@Override
		public void run() {
			try {
				FileUploadDAO dao = new FileUploadDAO(mContext);
				Message msg = mHandler.obtainMessage();
				// obtainMessage leaves arg1 at 0, so an empty result here starts the retry gate
				// from 0.
				msg.what = 2;
				msg.obj = dao.deleteAndAddAttachments(mObjects);
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				// A failed replace is only logged and posts nothing, so no what=2 follows.
				DebugUtil.Loge(TAG,e.toString());
			}

		}
	}

}
