/*
 * Saves and loads objects in local files with Java serialization, and picks a storage root. Both
 * save and read methods go through createFile, which makes the target file before any stream is
 * opened. A read of a path that did not exist therefore leaves an empty file behind and returns
 * null. Failures inside save and read are printed and swallowed, so a failed save does nothing and
 * a failed read returns null.
 */
package com.brisavo.oversea.utils.string;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {
    /**
     * 判断是否有外部存储设备sdcard
     *
     * @return true | false
     */
    public static boolean isExistSdcard() {
        // Only the exact MEDIA_MOUNTED state counts as present; a read-only mount or any other
        // state returns false.
        if (android.os.Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 通过sdcard是否存在来获取根目录
     *
     * @param context 上下文
     * @return 根目录绝对路径
     */
    public static String getRootFileDir(Context context) {
        File fileDir;
        // Uses the shared external root while storage is mounted and the app's private files
        // directory otherwise, so the returned path can change if the card is mounted or removed
        // between calls.
        if (isExistSdcard()) {
            fileDir = Environment.getExternalStorageDirectory();
        } else {
            fileDir = context.getFilesDir();
        }
        return fileDir.getAbsolutePath();
    }

    /**
     * 保存bean对象
     *
     * @param obj  要序列化的对象
     * @param path 本地存储路径
     */
    public static void saveSerializableObject(Object obj, String path) {
        FileOutputStream fileOutputStream = null;
        try {
            // This overload creates no directories: a path inside a missing directory makes
            // createNewFile fail, exists() is false, and nothing is written.
            File file = createFile(path);
            if (file != null && file.exists()) {
                fileOutputStream = new FileOutputStream(path);
                ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream);
                // Opening the FileOutputStream has already truncated the file, so if writeObject
                // throws (for example NotSerializableException) the file is left empty or partial.
                outputStream.writeObject(obj);
                // The flush pushes the ObjectOutputStream's buffered bytes to the file stream
                // before the finally block closes that underlying stream.
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存bean对象
     *
     * @param obj      要序列化的对象
     * @param dirPath  本地存储目录
     * @param fileName 文件名
     */
    public static void saveSerializableObject(Object obj, String dirPath, String fileName) {
        FileOutputStream fileOutputStream = null;
        try {
            // Unlike the single-path overload, this one creates missing parent directories first.
            File file = createFile(dirPath, fileName);
            if (file != null && file.exists()) {
                fileOutputStream = new FileOutputStream(file);
                ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream);
                outputStream.writeObject(obj);
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取bean对象
     *
     * @param path 本地存储路径
     * @return 读取到的对象，失败时为null
     */
    public static Object readSerializableObject(String path) {
        Object object = null;
        FileInputStream fileInputStream = null;
        try {
            File file = createFile(path);
            // A file that createFile has just created is zero bytes long, so this check turns a
            // missing file into a null result instead of an EOFException from the stream header
            // read.
            if (file != null && file.exists() && file.length() != 0) {
                fileInputStream = new FileInputStream(path);
                ObjectInputStream inputStream = new ObjectInputStream(fileInputStream);
                // The result is an untyped Object that callers must cast; a class whose serialized
                // form changed since it was saved throws here and yields null.
                object = inputStream.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * 读取bean对象
     *
     * @param dirPath  本地存储目录
     * @param fileName 文件名
     */
    public static Object readSerializableObject(String dirPath, String fileName) {
        Object object = null;
        FileInputStream fileInputStream = null;
        try {
            File file = createFile(dirPath, fileName);
            if (file != null && file.exists() && file.length() != 0) {
                fileInputStream = new FileInputStream(file);
                ObjectInputStream inputStream = new ObjectInputStream(fileInputStream);
                object = inputStream.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * 创建文件
     *
     * @param dirPath  目录
     * @param fileName 文件名
     * @return 文件
     */
    public static File createFile(String dirPath, String fileName) {
        File file = null;
        File dirFile;
        try {
            dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                // The result of mkdirs is ignored; if the directory still cannot be made,
                // createNewFile below throws and a File that does not exist is returned.
                dirFile.mkdirs();
            }
            file = new File(dirFile, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned even when creation failed, so callers must check exists(), as the
        // save and read methods do.
        return file;
    }

    /**
     * 创建文件
     *
     * @param path 文件路径
     * @return 文件
     */
    public static File createFile(String path) {
        File file = null;
        try {
            file = new File(path);
            // No parent directories are made here; a path in a missing directory makes
            // createNewFile throw, the error is printed, and the non-existent File is still
            // returned.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
