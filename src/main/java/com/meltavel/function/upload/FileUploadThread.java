/*
 * Holds a context, handler, attachment and count for a task that FileUploadService runs on
 * TaskExecutor when a pending attachment is found. The short constructor sets the count to 0.
 */
package com.meltavel.function.upload;

import android.content.Context;
import android.os.Handler;

import com.meltavel.data.Attachments;

public class FileUploadThread implements Runnable {
	private Context mContext;
	private Handler mHandler;
	private Attachments mAttachments;
	private int mCount;

	FileUploadThread(Context context, Handler handler,
			Attachments att, int count) {
		this.mContext = context;
		this.mHandler = handler;
		this.mAttachments = att;
		this.mCount = count;
	}

	FileUploadThread(Context context, Handler handler,
			Attachments att) {
		this(context, handler, att, 0);
	}

	@Override
	public void run() {
	}

}
