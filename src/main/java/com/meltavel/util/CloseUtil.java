/*
 * Null-tolerant close, dismiss, cancel and interrupt helpers for dialogs, popups, network
 * requests, threads, streams and cursors. Each call returns early on null or on an object that is
 * not showing, alive or open, and wraps the platform call in a try block so a failure is only
 * logged under TAG. Dialog dismiss and cancel first walk the dialog's context chain through
 * isOwnerDestroyed, so a dialog whose Activity is gone is left untouched.
 */
package com.meltavel.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.PopupWindow;

import com.lidroid.xutils.http.HttpHandler;
import com.meltavel.common.thread.NetWorkDownload;
import com.meltavel.common.thread.NetWorkPost;

import java.io.Closeable;

/**
 * 关闭 / 取消工具：全部空安全，异常只记日志。
 */
public class CloseUtil {

    private static final String TAG = CloseUtil.class.getSimpleName();

    /**
     * 正在显示时关闭；所属 Activity 已销毁时不再操作窗口
     */
    public static void dismiss(Dialog dialog) {
        // A dialog that is not showing is skipped, so calling this twice or on a never-shown
        // dialog does nothing.
        if (dialog == null || !dialog.isShowing() || isOwnerDestroyed(dialog.getContext())) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        }
    }

    public static void dismiss(DialogInterface dialog) {
        // Real Dialog instances go through the showing and owner checks above; other
        // DialogInterface implementations are dismissed directly, with no showing check because
        // the interface offers none.
        if (dialog instanceof Dialog) {
            dismiss((Dialog) dialog);
        } else if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                DebugUtil.Loge(TAG, e.toString());
            }
        }
    }

    public static void dismiss(PopupWindow popupWindow) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        }
    }

    /**
     * 正在显示时 cancel（会触发 OnCancelListener）
     */
    public static void cancel(Dialog dialog) {
        if (dialog == null || !dialog.isShowing() || isOwnerDestroyed(dialog.getContext())) {
            return;
        }
        try {
            dialog.cancel();
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        }
    }

    /**
     * 显示中就关闭，否则显示在 anchor 下方
     */
    public static void toggle(PopupWindow popupWindow, View anchor) {
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            dismiss(popupWindow);
        } else if (anchor != null) {
            try {
                popupWindow.showAsDropDown(anchor);
            } catch (Exception e) {
                DebugUtil.Loge(TAG, e.toString());
            }
        }
    }

    /**
     * 取消 xUtils 请求
     */
    public static void cancel(HttpHandler<?> handler) {
        if (handler == null) {
            return;
        }
        try {
            handler.cancel();
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        }
    }

    /**
     * Unlike the other helpers, the NetWorkPost and NetWorkDownload cancels are not wrapped in
     * try, so any exception they throw reaches the caller.
     */
    public static void cancel(NetWorkPost post) {
        if (post != null) {
            post.cancel();
        }
    }

    public static void cancel(NetWorkDownload download) {
        if (download != null) {
            download.cancel();
        }
    }

    public static void interrupt(Thread thread) {
        // Only a live thread is interrupted; a thread not yet started or already finished is left
        // alone.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        }
    }

    public static void close(Cursor cursor) {
        // A cursor that is already closed is skipped, so closing twice does nothing.
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        try {
            cursor.close();
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        }
    }

    /**
     * 对话框所属的 Activity 已经销毁（再操作窗口会抛 "not attached to window manager"）
     */
    private static boolean isOwnerDestroyed(Context context) {
        // Walks wrappers such as ContextThemeWrapper inward until an Activity is found; a
        // non-wrapper context or a null base ends the walk and counts as not destroyed.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isDestroyed();
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would otherwise make this loop endless.
            if (base == context) {
                break;
            }
            context = base;
        }
        return false;
    }
}
