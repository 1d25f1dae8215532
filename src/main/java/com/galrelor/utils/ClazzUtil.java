/*
 * Reflection helpers that swallow errors: creating instances, reading static and instance fields,
 * writing fields and calling single-argument methods all return null or do nothing on failure.
 * Field access goes through findField, which walks from the given class up the superclass chain
 * and makes the first matching declared field accessible, so private and inherited fields can be
 * reached. invoke walks the same chain to find a declared method with exactly the given parameter
 * type.
 */
package com.galrelor.utils;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射工具：出错时返回 null（或什么都不做），不抛异常
 */
public class ClazzUtil {

    /**
     * 用无参构造创建类实例，类名为空或创建失败返回 null
     */
    public static Object newInstance(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // getDeclaredConstructor finds a no-arg constructor of any visibility, and
            // setAccessible lets a private one be used.
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 读取类的静态字段，类或字段不存在返回 null
     */
    public static Object getStaticFieldObject(String className, String fieldName) {
        try {
            Field field = findField(Class.forName(className), fieldName);
            // A non-static field of the same name is rejected, because field.get(null) works only
            // for static fields.
            if (field == null || !Modifier.isStatic(field.getModifiers())) {
                return null;
            }
            return field.get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 读取对象的字段（含父类中声明的），失败返回 null
     */
    public static Object getFieldObject(Object obj, String fieldName) {
        if (obj == null) {
            return null;
        }
        try {
            Field field = findField(obj.getClass(), fieldName);
            return field == null ? null : field.get(obj);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 设置对象的字段（含父类中声明的），失败时什么都不做
     */
    public static void setField(Object obj, String fieldName, Object value) {
        if (obj == null) {
            return;
        }
        try {
            Field field = findField(obj.getClass(), fieldName);
            if (field != null) {
                field.set(obj, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用对象的单参数方法（含父类中声明的、非 public 的），失败返回 null
     */
    public static Object invoke(Object obj, String methodName, Class<?> paramType, Object arg) {
        if (obj == null) {
            return null;
        }
        for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // The parameter type must match exactly: int.class and Integer.class, or a subtype
                // of the declared parameter, will not find the method.
                Method method = clazz.getDeclaredMethod(methodName, paramType);
                method.setAccessible(true);
                // An exception thrown by the target arrives as InvocationTargetException and lands
                // in the Throwable branch. A null return therefore cannot be told apart from a
                // method that returns null or void.
                return method.invoke(obj, arg);
            } catch (NoSuchMethodException e) {
                // 到父类中继续找
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    // 沿继承链查找字段
    private static Field findField(Class<?> clazz, String fieldName) {
        // The nearest declaration wins, so a subclass field hides a superclass field of the same
        // name.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // 到父类中继续找
            }
        }
        return null;
    }
}
