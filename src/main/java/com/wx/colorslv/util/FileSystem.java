/*
 * Java serialization to and from files in the app's private storage; any exception, a missing file
 * included, is swallowed and becomes false or null.
 */
package com.wx.colorslv.util;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象读写到应用的私有文件
 */
public class FileSystem {

    public static boolean writeAsObject(String fileName, Object obj, Context context) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Object readAsObject(String fileName, Context context) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
