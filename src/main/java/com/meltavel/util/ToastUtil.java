package com.meltavel.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 展示自定义布局视图的吐丝提示框
     * 
     * @param context 上下文
     * @param v 自定义布局视图
     * @param text 展示的文本内容
     * @param leftMargin 水平边距
     * @param rightMargin 垂直边距
     * @param g 位置信息，居中或顶部，底部
     * @param xoffset x坐标偏移量
     * @param yoffset y坐标偏移量
     * @param duration 显示的时间
     */
    public static void showToast(Context context, View v, String text,
            float leftMargin, float rightMargin, int g, int xoffset, int yoffset,
            int duration) {

        // A Toast built with new has no view, so v must not be null or show throws.
        Toast toast = new Toast(context);

        //toast视图必须有  
        toast.setView(v);

        // 设置toast中显示的文本  
        if (v.findViewById(android.R.id.message) != null) {
            toast.setText(text);
        }

        // 设置toast视图的margin
        toast.setMargin(leftMargin, rightMargin);

        // 设置toast的位置，有Gravity.TOP,Gravity.CENTER,Gravity.BOTTOM等  
        toast.setGravity(g, xoffset, yoffset);

        // 设置toast显示的时间
        toast.setDuration(duration);

        //显示toast  
        toast.show();
    }

    /**
     * 展示自定义布局视图的吐丝提示框
     * @param context 上下文
     * @param view 布局
     * @param time 显示时间
     * @param g 位置信息，居中或顶部，底部
     * @param X x坐标偏移量
     * @param Y y坐标偏移量
     */
    public static void ShowToast(Context context, View view, int time, int g,
            int X, int Y) {

        // view must not be null, since a Toast built with new has none of its own.
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(g, X, Y);
        toast.setDuration(time);
        toast.show();
    }

    public static void ShowToast(Context context, String msg, int time,
            int hg, int vg, int X, int Y) {

        Toast toast = Toast.makeText(context, msg, time);
        // Horizontal and vertical gravity are ORed into one value, so hg and vg should come from
        // different axes.
        toast.setGravity(hg | vg, X, Y);
        toast.show();
    }
}
