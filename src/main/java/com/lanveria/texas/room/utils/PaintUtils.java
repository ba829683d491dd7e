package com.lanveria.texas.room.utils;

import android.graphics.Paint;

public class PaintUtils {
    /**
     * Centers content between x0 and the right edge y0. For example, x0=100, y0=300 and a width of
     * 50 give 100 + (300-100-50)/2 = 175. A null or empty string returns 0, not x0.
     */
    public static int getPaintTextCenterStart(int x0, int y0, String content, Paint p){
        if(content == null || content.equals("")){
            return 0;
        }
        int w = (int)(p.measureText(content) + 0.5f); // + 0.5f表示四舍五入
        w = x0 + (y0 - x0 - w) / 2;
        return w;
        
       
    }
}
