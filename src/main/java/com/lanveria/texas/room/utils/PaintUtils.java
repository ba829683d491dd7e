package com.lanveria.texas.room.utils;

import android.graphics.Paint;

public class PaintUtils {
    /**
     * Centers content between the left and right edges. For example, left=100, right=300 and a width of
     * 50 give 100 + (300-100-50)/2 = 175. A null or empty string returns 0, not left.
     */
    public static int getPaintTextCenterStart(int left, int right, String content, Paint p){
        if(content == null || content.equals("")){
            return 0;
        }
        int w = (int)(p.measureText(content) + 0.5f); // + 0.5f表示四舍五入
        w = left + (right - left - w) / 2;
        return w;
        
       
    }
}
