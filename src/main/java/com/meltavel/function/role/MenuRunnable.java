/*
 * Reads, on a worker thread, the Ap_init menu rows under one AP_FUNC parent code as the JSON
 * string from RoleFuncDAO.getRoleFunc, and sends it to the handler in a prepared Message. The
 * message's what is fixed at construction, so a MenuHandler decides by it what to do with the
 * JSON; LOAD rebuilds the menu view.
 */
package com.meltavel.function.role;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meltavel.util.DebugUtil;
import com.meltavel.util.ErrorUtil;

/**
 * 在新线程中从数据库中取归属此功能需求的菜单
 */
public class MenuRunnable implements Runnable {
    private Context mContext;
    private Handler mHandler;
    private String mParentCode;
    private Message mMessage;

    public MenuRunnable(Context context, Handler handler, int what, String parent_code, Message message) {
        mContext = context;
        mHandler = handler;
        mParentCode = parent_code;
        // 如果没有传已存在的Message就重新获取一个
        mMessage = message;
        if (mMessage == null) {
            mMessage = handler.obtainMessage();
        }

        // This also overwrites what on a message that was passed in; the shortest constructor uses
        // 0.
        mMessage.what = what;
    }

    public MenuRunnable(Context context, Handler handler, int what, String parent_code) {
        this(context, handler, what, parent_code, null);
    }

    public MenuRunnable(Context context, Handler handler, String parent_code) {
        this(context, handler, 0, parent_code);
    }

    @Override
    public void run() {
        try {
            RoleFuncDAO dao = new RoleFuncDAO(mContext);
            mMessage.obj = dao.getRoleFunc(mParentCode);
            DebugUtil.Loge("dbjson:",mMessage.obj.toString());
        } catch (Exception e) {
            // getRoleFunc itself returns error text on database failures, so in either case obj
            // holds a string and the message is sent.
            mMessage.obj = ErrorUtil.getMessage(e);
        }

        mHandler.sendMessage(mMessage);
    }
}
