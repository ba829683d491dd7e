/*
 * Holds one money regex; in 1234567 it matches digits 1 and 4.
 */
package com.lanveria.texas.room.utils;

public class UserConstants {

    public final static String moneyRegex = "(\\d)(?=(\\d{3})+$)";//匹配其后剩余位数为3的倍数的数字,用于金额每三位加逗号
    public UserConstants(){        
    }
}
