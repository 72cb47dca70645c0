package com.meltavel.function.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meltavel.util.DebugUtil;

/**
 * Reads the first pending attachment off the caller's thread and posts it to the handler as
 * what=2, with its retry count in arg1; obj may be null when nothing is pending.
 */
public class AttachmentsThread implements Runnable {
	private static final String TAG = AttachmentsThread.class
			.getSimpleName();
	private Context mContext;
	private Handler mHandler;
	private int mCount = 0;

	AttachmentsThread(Context context, Handler handler) {
		this(context, handler, 0);
	}

	AttachmentsThread(Context context, Handler handler, int count) {
		this.mContext = context;
		this.mHandler = handler;
		this.mCount = count;
	}

	@Override
	public void run() {
		try {
			FileUploadDAO dao = new FileUploadDAO(mContext);
			Message msg = mHandler.obtainMessage();
			msg.obj = dao.getNoUpdateFirstAttachments();
			msg.what = 2;
			msg.arg1 = mCount;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			DebugUtil.Loge(TAG, e.toString());
			// On failure it posts what=2 with no attachment, so the handler's count gate decides
			// whether to look again.
			mHandler.obtainMessage(2, mCount, 0).sendToTarget();
		}

	}

}
