/*
 * Builds strings of random decimal digits using one shared SecureRandom.
 */
package com.brisavo.oversea.utils;

import java.security.SecureRandom;

/**
 * 随机数工具类
 */
public class RandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @param length 位数
     * @return 指定位数的随机数字串
     */
    public static String genRandomNum(int length) {
        StringBuilder sb = new StringBuilder();
        // Digits are independent and can be 0, so a length of 4 can give "0042"; a length of 0 or
        // less gives "".
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
