/*
 * View helpers used by activities: focus and cursor placement, the identity-check gate for owner
 * users, menu items built from a layout, the tab indicator width, a dialog close switch, and the
 * bottom image-choice dialog. The menu builder that takes a class wraps it in
 * OnClickIntentVerifyListener, or uses the shared ON_CLICK_HOPE listener when there is no target,
 * then passes it to the layout-based builder. setMatrixViewPager and showImageChoose each return
 * an object that later code relies on: a ViewDTO with the per-tab width, and the
 * OnClickImageChoose that holds the photo file name.
 */
package com.meltavel.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.common.listener.onclick.OnClickImageChoose;
import com.meltavel.common.listener.onclick.OnClickIntentVerifyListener;
import com.meltavel.data.Codes;
import com.meltavel.data.ViewDTO;
import com.meltavel.view.dialog.CustomDialog;

import java.lang.reflect.Field;

/**
 * 视图工具
 */
public class ViewUtil {

    private static final String TAG = ViewUtil.class.getSimpleName();

    /**
     * 获取焦点并把光标移到末尾
     */
    public static void setFocusable(TextView view) {
        setFocusable(view, false);
    }

    /**
     * 获取焦点并把光标移到末尾；showKeyboard 为 true 时弹出软键盘
     */
    public static void setFocusable(TextView view, boolean showKeyboard) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Focusable in touch mode is set first; otherwise requestFocus is refused while the screen
        // is in touch mode.
        view.requestFocus();
        CharSequence text = view.getText();
        // Only Spannable text can hold a selection; other text is left as it is.
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, text.length());
        }
        if (showKeyboard) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_IMPLICIT asks for the keyboard without forcing it to stay open.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * 业主用户（APP002）还没通过身份验证时弹出验证提示并返回 false，否则返回 true
     */
    public static boolean showBuilderVerify(Activity activity) {
        // Both conditions must hold: the role is the owner code, and the binding flag is not the
        // yes code. A missing flag counts as not bound, so the dialog shows and the caller is told
        // to stop.
        if (StringUtil.equals(Codes.YEZHUYONGHU, SharedUtil.getRoleCode(activity))
                && !StringUtil.equals(Codes.SHI, SharedUtil.getUser(activity, "au_is_binding"))) {
            CustomDialog.showBuilderVerify(activity);
            return false;
        }
        return true;
    }

    /**
     * 菜单项（R.layout.menu_item：图标 + 文字），点击打开 clazz（需要时先做身份校验）；
     * clazz 为 null 时点击提示"敬请期待"
     */
    public static View createView(Activity activity, int drawableId, int stringId, Class<?> clazz) {
        View.OnClickListener listener = clazz != null
                ? new OnClickIntentVerifyListener(activity, clazz)
                : ListenerUtil.ON_CLICK_HOPE;
        return createView(activity, R.layout.menu_item, drawableId, stringId, listener);
    }

    /**
     * 用 layoutId 生成菜单项：R.id.iv_one 放图标，R.id.tv_one 放文字，整项点击走 listener。
     * 资源 id 为 0（按名字没找到）时对应的部分留空。
     */
    public static View createView(Activity activity, int layoutId, int drawableId, int stringId,
            View.OnClickListener listener) {
        // Inflating with a null parent drops the layout root's params, so fixed params are set
        // right after: full width, and the height from R.dimen.height_menu_item.
        View view = activity.getLayoutInflater().inflate(layoutId, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(R.dimen.height_menu_item)));
        view.setBackgroundResource(R.drawable.view_white_pressed_gray);

        View icon = view.findViewById(R.id.iv_one);
        // The instanceof test also covers a layout that lacks this id, because findViewById then
        // returns null.
        if (icon instanceof ImageView && drawableId != 0) {
            ((ImageView) icon).setImageResource(drawableId);
        }
        View text = view.findViewById(R.id.tv_one);
        if (text instanceof TextView && stringId != 0) {
            ((TextView) text).setText(stringId);
        }
        view.setClickable(true);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * 生成一个不与 aapt 资源 id 冲突的 View id
     */
    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * 按钮点击后对话框是否允许关闭：close 为 false 时把 Dialog.mShowing 置为 false，
     * 系统按钮的自动 dismiss 就不起作用；要关闭时先置回 true 再 dismiss
     */
    public static void setCloseDialog(DialogInterface dialog, boolean close) {
        if (!(dialog instanceof Dialog)) {
            return;
        }
        try {
            Field field = Dialog.class.getDeclaredField("mShowing");
            field.setAccessible(true);
            // Writes the framework field by reflection; if the field cannot be found or set, the
            // error is only logged and the dialog is not changed.
            field.set(dialog, close);
        } catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        }
    }

    /**
     * 页签指示线：宽度 = 屏宽 / count，放在第一个页签下。
     * 返回 ViewDTO（start = 每个页签的宽度，position = 0），给 OnPageChangeTitleListener 移动指示线用
     */
    public static ViewDTO setMatrixViewPager(Activity activity, ImageView line, double count, int drawableId) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080-pixel screen with count 3 gives 360 per tab. The cast truncates, so a
        // count of 7 gives 154. A count of 0 or less makes the line full width.
        int width = count > 0 ? (int) (screenWidth / count) : screenWidth;

        if (line != null) {
            if (drawableId != 0) {
                line.setImageResource(drawableId);
            }
            line.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams params = line.getLayoutParams();
            // A view that is not attached to a parent may have no params yet, so new ones are made
            // with the tab width.
            if (params == null) {
                params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                params.width = width;
            }
            line.setLayoutParams(params);
        }

        ViewDTO dto = new ViewDTO();
        dto.setPosition(0);
        dto.setStart(width);
        return dto;
    }

    /**
     * 底部弹出"拍摄 / 从相册选择 / 取消"对话框，返回绑定在上面的监听（之后用它取拍摄的文件名）
     */
    public static OnClickImageChoose showImageChoose(Activity activity, String filePath) {
        return showImageChoose(activity, filePath, false);
    }

    /**
     * 同上；flag 为 true 时拍摄 / 选择使用 5 / 4 请求码（见 OnClickImageChoose）
     */
    public static OnClickImageChoose showImageChoose(Activity activity, String filePath, boolean flag) {
        // The window settings are applied before show: no title, a transparent background, pinned
        // to the bottom, and full width.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_choose);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // One listener instance handles all three rows and receives the dialog, the target path
        // and the flag.
        OnClickImageChoose listener = new OnClickImageChoose(activity, dialog, filePath, flag);
        dialog.findViewById(R.id.rl_one).setOnClickListener(listener);
        dialog.findViewById(R.id.rl_two).setOnClickListener(listener);
        dialog.findViewById(R.id.rl_three).setOnClickListener(listener);
        dialog.show();
        return listener;
    }
}
