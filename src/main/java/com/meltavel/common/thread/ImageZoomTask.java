/*
 * Runnable that calls ImageUtil.savePhotoZoom on one ImageZoom and posts the returned value to the
 * Handler as the message obj.
 */
package com.meltavel.common.thread;

import android.os.Handler;
import android.os.Message;

import com.meltavel.data.ImageZoom;
import com.meltavel.util.ImageUtil;

public class ImageZoomTask implements Runnable {
    private ImageZoom mImageZoom;
    private Handler mHandler;
    private int mWhat;

    public ImageZoomTask(ImageZoom imageZoom, Handler handler) {
        this.mImageZoom = imageZoom;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        Message msg = mHandler.obtainMessage();
        msg.obj = ImageUtil.savePhotoZoom(mImageZoom);
        msg.what = mWhat;
        mHandler.sendMessage(msg);
        // Releases the handler reference once the single message has been sent.
        mHandler = null;
    }
}
