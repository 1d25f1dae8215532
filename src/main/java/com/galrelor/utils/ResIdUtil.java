/*
 * Resolves Android resource IDs from a type and a resource name. Ordinary types go through
 * Resources.getIdentifier. Styleable entries come from static fields of
 * com.galrelor.sdk.R$styleable, fetched with ClazzUtil. Each typed getter routes into getResId,
 * which defaults the package to the context's own.
 */
package com.galrelor.utils;

import android.content.Context;

public class ResIdUtil  {
    public static final String TYPE_LAYOUT = "layout";
    public static final String TYPE_ID = "id";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_DRAWABLE = "drawable";
    public static final String TYPE_DIMEN = "dimen";
    public static final String TYPE_COLOR = "color";
    public static final String TYPE_STYLEABLE = "styleable";

    /**
     * Returns -1 only for a null context; otherwise it returns getIdentifier's result, which is 0
     * when no resource of that name and type exists.
     */
    public static int getResId(Context context, String type, String resName,String resPackageName) {
        if (context != null) {
            return context.getResources().getIdentifier(resName, type, resPackageName);
        }
        return -1;
    }

    /**
     * Reads the package name from context before the four-argument overload's null check runs, so
     * context must be non-null here.
     */
    public static int getResId(Context context, String type, String resName) {
        return getResId(context, type, resName, context.getPackageName());
    }

    public static int getLayoutId(Context context, String layoutName) {
        return getResId(context, TYPE_LAYOUT, layoutName);
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, TYPE_STRING, name);
    }

    public static int getViewId(Context context, String name) {
        return getResId(context, TYPE_ID, name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, TYPE_DRAWABLE, name);
    }

    public static int getDimenId(Context context, String name) {
        return getResId(context, TYPE_DIMEN, name);
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, TYPE_COLOR, name);
    }

    public static int getStyleable(Context context, String name) {
        return getStyleableInt(context, name);
    }

    /**
     * context is only checked for null and is not otherwise used; any failure, including a field
     * that is not an int array, is printed and yields an empty array.
     */
    public static int[] getStyleableArray(Context context, String name) {
        if (context != null) {
            try {
                return (int[]) ClazzUtil.getStaticFieldObject("com.galrelor.sdk.R$styleable", name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new int[0];
    }

    /**
     * A null field value fails on unboxing and a non-Integer value fails on the cast, both inside
     * the try, so either case returns 0.
     */
    public static int getStyleableInt(Context context, String name) {
        if (context != null) {
            try {
                return (Integer) ClazzUtil.getStaticFieldObject("com.galrelor.sdk.R$styleable", name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


}
