/*
 * Saves one object to an app-private file with Java serialization and reads it back, so any
 * Serializable model can be stored under a file name.
 */
package com.norbevan.pddaustraliaexam.model;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileManager {

    public static String STATISTIC_DATA_SAVE_PATH = "statistic";
    public static final String EXEPTIONS = "exeptions";

    /**
     * MODE_PRIVATE overwrites any earlier file with that name; errors are only printed, so a
     * failed save gives no sign to the caller.
     */
    public static void saveObject(Context context,String path,Object o){
        try (FileOutputStream fos = context.openFileOutput(path, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(o);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Any failure, such as a file never written or saved data that no longer matches the classes,
     * is printed and becomes defaultValue; the caller casts the result.
     */
    public static Object loadObject(Context context,String path, Object defaultValue){
        try (FileInputStream fis = context.openFileInput(path);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
