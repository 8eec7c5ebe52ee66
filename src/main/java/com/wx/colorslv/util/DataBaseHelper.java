/*
 * Wraps static LitePal calls to find, delete, save and bulk-update records of any DataSupport
 * subclass. The save and update variants create a fresh instance by reflection, fill it by field
 * or setter name, then persist it. Reflection errors are printed and swallowed, so the caller gets
 * no sign that nothing was written.
 */
package com.wx.colorslv.util;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class DataBaseHelper {

    /**
     * Conditions use LitePal's where form: the first string is the clause and the rest fill its
     * placeholders, e.g. ("position = ?", "2").
     */
    public static <T extends DataSupport> List<T> find(Class<T> clazz, String... conditions) {
        return DataSupport.where(conditions).find(clazz);
    }

    public static <T extends DataSupport> List<T> find(Class<T> clazz) {
        return DataSupport.findAll(clazz);
    }

    public static <T extends DataSupport> void delete(Class<T> clazz) {
        DataSupport.deleteAll(clazz);
    }

    public static <T extends DataSupport> void delete(Class<T> clazz, String... conditions) {
        DataSupport.deleteAll(clazz, conditions);
    }

    public static <T extends DataSupport> void save(Class<T> clazz, String key, Object value) {
        try {
            DataSupport object = clazz.newInstance();
            // getField finds only public fields, so key must name one such as "week". A value of
            // the wrong type makes set throw IllegalArgumentException, which is not caught here.
            object.getClass().getField(key).set(object, value);
            object.save();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }


    public static <T extends DataSupport> void save(Class<T> clazz, Map<String, Object> info) {
        try {
            DataSupport object = clazz.newInstance();
            for (Map.Entry<String, Object> entry : info.entrySet()) {
                // If a key has no matching public field, the loop stops there and save is skipped,
                // so the fields already set on this instance are lost too.
                object.getClass().getField(entry.getKey())
                        .set(object, entry.getValue());
            }
            object.save();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public static <T extends DataSupport> void saveAll(List<T> list) {
        DataSupport.saveAll(list);
    }

    /**
     * Example: update(Schedule.class, "setWeek", int.class, 3, "position = ?", "2") finds
     * setWeek(int), calls it with 3 unboxed, then runs updateAll on rows whose position is 2.
     */
    public static <T extends DataSupport> void update(Class<T> clazz, String methodName, Class paraType, Object newValue, String ...conditions) {
        try {
            DataSupport object = clazz.newInstance();
            object.getClass().getMethod(methodName, paraType).invoke(object, newValue);
            object.updateAll(conditions);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
