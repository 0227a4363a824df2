/*
 * Checks identity card numbers by length, by the embedded birth date and, for 18-character
 * numbers, by a weighted check character. It also tests that a name is made only of CJK ideographs
 * and masks a name or number for display. All methods are static and keep no state, and
 * checkIdCardNo relies on isDate for the date part.
 */
package com.a602.game602sdk.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * @function：身份证验证
 */
public class IDCard {

    /**
     * 功能：身份证的有效验证
     *
     * @param IDStr 身份证号
     * @return 有效返回true，无效返回false
     */
    public static boolean checkIdCardNo(String IDStr) {
        if (IDStr == null) {
            return false;
        }
        // Lowercasing lets an uppercase X check character match the "x" entry in ValCodeArr.
        IDStr = IDStr.toLowerCase();
        if (IDStr != null) {
            if (IDStr.length() != 18 && IDStr.length() != 15) {
                return false;
            }
        } else {
            return false;
        }

        String[] ValCodeArr = {"1", "0", "x", "9", "8", "7", "6", "5",
                "4", "3", "2"};
        String[] Wi = {"7", "9", "10", "5", "8", "4", "2", "1", "6", "3",
                "7", "9", "10", "5", "8", "4", "2"};
        try {
            String birthDate;
            String fullBirthDate;
            if (IDStr.length() == 18) {
                birthDate = IDStr.substring(6, 14);
                boolean dateCodeRight = isDate(birthDate, "yyyyMMdd");
                int iSum = 0;
                // Each of the first 17 characters is multiplied by the matching Wi weight and
                // summed. The sum mod 11 picks the expected last character, e.g. a sum of 22 gives
                // index 0 and so "1". A non-digit here throws NumberFormatException, which ends in
                // false.
                for (int i = 0; i < IDStr.length() - 1; i++) {
                    int digit = Integer.parseInt(IDStr.substring(i, i + 1));
                    iSum += digit * Integer.parseInt(Wi[i]);
                }
                String sVal = ValCodeArr[iSum % 11];
                String sLast = IDStr.substring(17);
                boolean valCodeRight = sVal.equals(sLast);
                return valCodeRight && dateCodeRight;

            } else {
                // A 15-character number carries a six-digit date at positions 6 to 11. It gets the
                // prefix "19" before the strict date check, and no check character is tested.
                birthDate = IDStr.substring(6, 12);
                fullBirthDate = "19" + birthDate;
                boolean dateCodeRight = isDate(fullBirthDate, "yyyyMMdd");
                return dateCodeRight;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkName(String name) {
        // Matches one or more characters in the range U+4E00 to U+9FA5 and nothing else. An empty
        // string fails and null throws.
        return name.matches("[\\u4e00-\\u9fa5]+");
    }

    /**
     * 功能：判断字符串是否为符合格式的日期
     *
     * @param strDate 、要截取的日期
     * @param pattern 日期格式
     * @return 是否为合法日期
     */
    public static boolean isDate(String strDate, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        boolean convertSuccess = true;
        try {
            // Non-lenient parsing rejects impossible dates such as February 30 instead of rolling
            // them into March.
            sdf.setLenient(false);
            sdf.parse(strDate);
        } catch (ParseException e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    public static String showRealName(String realName) {
        if (TextUtils.isEmpty(realName)) {
            return "";
        }
        // A CJK name whose length is not 18 keeps only its last character, so a three-character
        // name becomes "*" plus its final character. Any 18-character string is treated as an ID
        // number and becomes first character, five stars, last character, e.g.
        // "110101199003071234" gives "1*****4". Anything else gives "".
        if (realName.length() != 18 && checkName(realName)) {
            return "*" + realName.substring(realName.length() - 1, realName.length());
        } else if (realName.length() == 18) {
            return realName.substring(0, 1) + "*****" + realName.substring(realName.length() - 1, realName.length());
        } else {
            return "";
        }
    }
}
