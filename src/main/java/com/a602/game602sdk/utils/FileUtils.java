/*
 * Produces a device identifier and keeps copies of it in files named <id>.finfor in five folders
 * under external storage. readMyOnlyDeviceId is the entry point: it prefers the value saved in
 * SharedPreferences under deviceToken, otherwise searches the folders for the first .finfor file,
 * and otherwise hashes CommonUtils.getUniquePsuedoID plus the current time with MD5Util. Whatever
 * is chosen is written back to preferences. The folders are touched only on API 23 or later with
 * WRITE_EXTERNAL_STORAGE granted.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    //    /storage/emulated/0/temp
    private static String rootDataPathOne =  Environment.getExternalStorageDirectory().getPath() + "/temp";
    //    /storage/emulated/0/Android
    private static String rootDataPathtWO = Environment.getExternalStorageDirectory().getPath() + "/Android";
    //    /storage/emulated/0/DCIM
    private static String rootDataPathThree = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
    //    /storage/emulated/0/Android/data/com.tencent.mm
    private static String rootDataPathFour = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.tencent.mm";
    //    /storage/emulated/0/com.tencent.mtt
    private static String rootDataPathFive = Environment.getExternalStorageDirectory().getPath() + "/com.tencent.mtt";

    /**
     * Returns the content of the first .finfor file found, or else a newly generated id that is
     * also written into all five folders. Returns a new id, not written, if the found file cannot
     * be read.
     */
    private static String getStringBuilderDevice() {

        StringBuilder stringBuilder = new StringBuilder();
        List<File> fileLs = new ArrayList<>();
        fileLs.add(new File(rootDataPathOne));
        fileLs.add(new File(rootDataPathtWO));
        fileLs.add(new File(rootDataPathThree));
        fileLs.add(new File(rootDataPathFour));
        fileLs.add(new File(rootDataPathFive));
        File finfor = null;
        for (int i = 0; i < fileLs.size(); i++) {
            File fileFth = fileLs.get(i);
            // Stops the outer scan once a match is found; the inner break only leaves the current
            // listing.
            if (finfor != null) {
                break;
            }
            if (fileFth.exists()) {
                File[] ls = fileFth.listFiles();
                // Missing, empty or unlistable folders are skipped.
                if (ls == null || ls.length == 0) {
                    Log.e("FileUtils", "getStringBuilderDevice file1.listFiles 获取为空");
                    continue;
                }
                for (int j = 0; j < ls.length; j++) {
                    File file = ls[j];
                    String absolutePath = file.getAbsolutePath();
                    // Only the suffix is checked, so any .finfor file matches. listFiles has no
                    // defined order, so with several such files the one picked is arbitrary.
                    if (absolutePath.endsWith(".finfor")) {
                        finfor = file;
                        break;
                    }

                }
            }
        }
        if (finfor != null && finfor.exists()) {
            try (FileInputStream fileInputStream = new FileInputStream(finfor);
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream))) {
                String line = null;
                // readLine drops line breaks, so lines are joined: a file holding "ab" and "cd" on
                // two lines yields "abcd".
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A read failure returns a new id, as when there is no file, without writing it.
                return MD5Util.MD5(CommonUtils.getUniquePsuedoID() + System.currentTimeMillis());
            } catch (IOException e) {
                e.printStackTrace();
                return MD5Util.MD5(CommonUtils.getUniquePsuedoID() + System.currentTimeMillis());
            }
        } else {
            // The new id is the MD5 of the pseudo id concatenated with the current milliseconds.
            String uuid = MD5Util.MD5(CommonUtils.getUniquePsuedoID() + System.currentTimeMillis());
            stringBuilder.append(uuid);
            for (int i = 0; i < fileLs.size(); i++) {
                File fileFth = fileLs.get(i);
                // The result of writeToData is ignored, so a failure in one folder does not stop
                // the others.
                writeToData(fileFth, uuid, uuid);
            }
        }
        return stringBuilder.toString();

    }

    /**
     * 读取设备id
     */
    public static String readMyOnlyDeviceId(Activity useContext) {
        String onlyDeviceId = SharedPreferencesUtils.getString(useContext, "deviceToken");
        // With a saved id and permission, a .finfor file on disk takes priority: saved "A" and a
        // file containing "B" return "B", which then replaces "A" in preferences.
        if (onlyDeviceId != null && !TextUtils.isEmpty(onlyDeviceId)) {
            if (Build.VERSION.SDK_INT >= 23
                    && useContext.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                onlyDeviceId = saveFinforFile(onlyDeviceId);
            }
        } else if (Build.VERSION.SDK_INT >= 23
                && useContext.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            onlyDeviceId = getStringBuilderDevice();
        } else {
            // Without permission and no saved id, a fresh hash is made; once saved below, later
            // calls take the first branch and keep it.
            onlyDeviceId = MD5Util.MD5(CommonUtils.getUniquePsuedoID() + System.currentTimeMillis());
        }
        // Always written back.
        SharedPreferencesUtils.setString(useContext, "deviceToken", onlyDeviceId);

        return onlyDeviceId;

    }




    /**
     * 创建和保存finfor文件
     */

    private static String saveFinforFile(String onlyId){
        StringBuilder stringBuilder = new StringBuilder();
        List<File> fileLs = new ArrayList<>();
        fileLs.add(new File(rootDataPathOne));
        fileLs.add(new File(rootDataPathtWO));
        fileLs.add(new File(rootDataPathThree));
        fileLs.add(new File(rootDataPathFour));
        fileLs.add(new File(rootDataPathFive));
        File finfor = null;
        for (int i = 0; i < fileLs.size(); i++) {
            File fileFth = fileLs.get(i);
            if (finfor != null) {
                break;
            }
            if (fileFth.exists()) {
                File[] ls = fileFth.listFiles();
                if (ls == null || ls.length == 0) {
                    Log.e("FileUtils", "getStringBuilderDevice file1.listFiles 获取为空");
                    continue;
                }
                for (int j = 0; j < ls.length; j++) {
                    File file = ls[j];

                    String absolutePath = file.getAbsolutePath();


                    if (absolutePath.endsWith(".finfor")) {
                        finfor = file;
                        break;
                    }

                }
            }
        }
        if (finfor != null && finfor.exists()) {
            try (FileInputStream fileInputStream = new FileInputStream(finfor);
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream))) {
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return onlyId;
            } catch (IOException e) {
                e.printStackTrace();
                return onlyId;
            }
        } else {
            stringBuilder.append(onlyId);
            for (int i = 0; i < fileLs.size(); i++) {
                File fileFth = fileLs.get(i);
                writeToData(fileFth, onlyId, onlyId);
            }
        }
        return stringBuilder.toString();

    }

    /**
     * 创建finfor文件
     *
     * @param file     目标文件夹
     * @param fileName 文件名
     * @param content  写入内容
     * @return 是否写入成功
     */
    private static boolean writeToData(File file, String fileName, String content) {
        // Creates the folder path if needed; the result of mkdirs is not checked, so a failure
        // shows up as an IOException below and returns false.
        if (!file.exists()) {
            file.mkdirs();
        }
        // 在指定的文件夹中创建文件名为fileName的文件
        File finforFile = new File(file.getAbsolutePath() + "/" + fileName + ".finfor");
        try {
            if (!finforFile.exists()) {
                finforFile.createNewFile();
            }
            // Opening the stream truncates any existing file, so its content is replaced entirely
            // by content.
            try (FileOutputStream fileOutputStream = new FileOutputStream(finforFile);
                 BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream))) {
                bufferedWriter.write(content);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


}
