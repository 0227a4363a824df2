/*
 * Holds static helpers for an uppercase hex MD5 digest and for reading a distribution channel. The
 * channel comes either from CommonUtils.getChannelByFile with a fixed default, or from the name of
 * a META-INF entry inside the installed APK, read with ZipFile without extracting it.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @function：操作md5
 */
public class MD5Util {

    /**
     * MD5加密，返回大写十六进制字符串
     */
    public static String MD5(String input) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // getBytes uses the platform default charset, so the digest of non-ASCII input depends
            // on that charset.
            byte[] btInput = input.getBytes();
            //获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            //使用指定的字节更新摘要
            mdInst.update(btInput);
            //获得摘要
            byte[] md = mdInst.digest();
            //把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // Each digest byte becomes two uppercase hex digits. For byte 0xA7 the high nibble
            // (byte0 >>> 4 & 0xf) is 0xA, giving 'A', and the low nibble 7 gives '7'. The mask
            // drops the sign bits that int promotion adds to negative bytes, and 16 bytes give 32
            // characters.
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null instead of throwing when hashing fails, including on a null input.
            return null;
        }
    }


    /**
     * 此方法用来获取多渠道打包的渠道信息
     */
    public static String getChannelId(Context context) {
        String channelByFile = CommonUtils.getChannelByFile(context);
        if (TextUtils.isEmpty(channelByFile)) {
            // Falls back to "_default_", so callers never get an empty channel.
            channelByFile = "_default_";
        }
        return channelByFile;
    }

    /**
     * 返回逻辑渠道号: 在apk文件的META-INF中查找以prefix开头的文件名，取第一个"_"之后的部分,
     * 不用解压apk; 找不到时返回null
     */
    public static String getLogicChannel(Context mContext, String prefix) {
        ZipFile zf = null;
        try {
            String sourceDir = mContext.getApplicationInfo().sourceDir;
            prefix = "META-INF/" + prefix;
            zf = new ZipFile(sourceDir);
            Enumeration<?> entries = zf.entries();
            String channel = null;
            while (entries.hasMoreElements()) {
                String entryName = ((ZipEntry) entries.nextElement()).getName();
                // Stops at the first matching entry in archive order.
                if (entryName.startsWith(prefix)) {
                    channel = entryName;
                    break;
                }
            }
            String result = null;
            if (TextUtils.isEmpty(channel)) {
                return null;
            } else {
                String[] split = channel.split("_");
                if (split == null || split.length < 2) {
                    return null;
                } else {
                    // Keeps everything after the first underscore, e.g. entry
                    // "META-INF/chan_abc_01" with prefix "chan" yields "abc_01". An entry with no
                    // underscore gives null.
                    result = channel.substring(split[0].length() + 1);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (zf != null) {
                try {
                    // The archive is closed in finally on every path, including the early null
                    // returns.
                    zf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
