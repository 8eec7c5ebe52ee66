/*
 * Helpers that inspect an activity's theme and clear its fixed screen orientation.
 */
package com.wx.colorslv.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

public class UiUtils {

    /**
     * 当前主题是否是透明或浮动窗口
     */
    public static boolean isTranslucentOrFloating(Activity activity) {
        int[] attrs = {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating,
                android.R.attr.windowSwipeToDismiss};
        boolean result = false;
        // Each attribute is read on its own and OR'ed in, so one true among translucent, floating
        // and swipe-to-dismiss makes the result true; recycle returns each TypedArray for reuse.
        for (int attr : attrs) {
            TypedArray array = activity.getTheme().obtainStyledAttributes(new int[]{attr});
            result |= array.getBoolean(0, false);
            array.recycle();
        }
        return result;
    }

    /**
     * 去掉固定方向，须在super.onCreate之前调用
     */
    public static boolean fixOrientation(Activity activity) {
        // Writes into the activity's private mActivityInfo by reflection; any exception, such as
        // the field not existing, returns false before the orientation is touched.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
