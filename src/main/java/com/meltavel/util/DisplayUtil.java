/*
 * Caches screen width, height and density in static fields and derives pixel sizes from them.
 * getWidthPercent and getHeightPercent call ensureInit first, which fills the fields from system
 * resources while either size is still zero; dip2px reads the density from the given context
 * rather than the cached value.
 */
package com.meltavel.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具。BaseApplication.onCreate 里先调用 init，之后按屏幕百分比取尺寸。
 */
public class DisplayUtil {

    /** 屏幕宽度（像素） */
    public static int SCREEN_WIDTH_PIXELS;
    /** 屏幕高度（像素） */
    public static int SCREEN_HEIGHT_PIXELS;
    /** 屏幕密度 */
    public static float SCREEN_DENSITY;

    /**
     * 记录屏幕宽高和密度
     */
    public static void init(Context context) {
        DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        SCREEN_WIDTH_PIXELS = dm.widthPixels;
        SCREEN_HEIGHT_PIXELS = dm.heightPixels;
        SCREEN_DENSITY = dm.density;
    }

    /**
     * 屏幕宽度的百分比（像素），如 0.25 -> 四分之一屏宽
     */
    public static int getWidthPercent(double percent) {
        ensureInit();
        // The cast truncates toward zero: with a width of 1080, 0.25 gives 270 and 0.333 gives
        // 359.
        return (int) (SCREEN_WIDTH_PIXELS * percent);
    }

    /**
     * 屏幕高度的百分比（像素）
     */
    public static int getHeightPercent(double percent) {
        ensureInit();
        return (int) (SCREEN_HEIGHT_PIXELS * percent);
    }

    /**
     * dp -> px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context != null ? context.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values: 10 dp at density 2.75 is 27.5 +
        // 0.5, giving 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 还没 init 时（如测试里直接用到）按系统资源取一次
     */
    private static void ensureInit() {
        if (SCREEN_WIDTH_PIXELS == 0 || SCREEN_HEIGHT_PIXELS == 0) {
            init(null);
        }
    }
}
