/*
 * Looks up resource ids at run time by name in the host app's package, so the code needs no
 * compiled R class. Each public method only fixes the resource type passed to getIdentifier.
 */
package com.brisavo.oversea.utils.string;

import android.content.Context;

/**
 * 按名称取资源 id（SDK 以源码/资源形式嵌入游戏，不直接引用 R）
 */
public class ResourceUtil {
    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type. A misspelled name
        // therefore shows up later, for example as a null view from findViewById.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
