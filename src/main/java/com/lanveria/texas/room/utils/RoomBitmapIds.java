/*
 * Decodes a fixed set of room drawables once and keeps them in a static map keyed by short string
 * names. init must run with a Context before getBitmap. Until then getBitmap returns null, and it
 * also returns null for any key that was not loaded. After the first load, later init calls reuse
 * the same bitmaps.
 */
package com.lanveria.texas.room.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;

import java.util.HashMap;
import java.util.Map;

public class RoomBitmapIds {
    /**
     * null means nothing has been loaded yet. init uses this to decide whether to decode.
     */
    private static Map<String, Bitmap> bitmaps=null;
    /**
     * The constructor's only effect is to fill the static map. The object it builds is thrown away
     * by init.
     */
    private RoomBitmapIds(Context ctx){
        bitmaps=new HashMap<String, Bitmap>();
        Resources res=ctx.getResources();
        bitmaps.put("deskbackground", BitmapFactory.decodeResource(res, R.drawable.deskbackground));
        bitmaps.put("room_logo", BitmapFactory.decodeResource(res, R.drawable.room_logo));
        bitmaps.put("selftimer", BitmapFactory.decodeResource(res, R.drawable.selftimer));
        bitmaps.put("othertimer", BitmapFactory.decodeResource(res, R.drawable.othertimer));        
        bitmaps.put("men_head", BitmapFactory.decodeResource(res, R.drawable.men_head));
        bitmaps.put("women_head", BitmapFactory.decodeResource(res, R.drawable.women_head));
        bitmaps.put("nullseatbackground", BitmapFactory.decodeResource(res, R.drawable.nullseatbackground));
        bitmaps.put("seatbackround", BitmapFactory.decodeResource(res, R.drawable.seatbackround));
        bitmaps.put("seatshadow", BitmapFactory.decodeResource(res, R.drawable.seatshadow));
        bitmaps.put("sit_down", BitmapFactory.decodeResource(res, R.drawable.sit_down));
        bitmaps.put("room_back_stand", BitmapFactory.decodeResource(res, R.drawable.room_back_stand));
        bitmaps.put("chatclick", BitmapFactory.decodeResource(res, R.drawable.chatclick));
        bitmaps.put("messagebar", BitmapFactory.decodeResource(res, R.drawable.messagebar));
        bitmaps.put("seatfocusbackground", BitmapFactory.decodeResource(res, R.drawable.seatfocusbackground));
        bitmaps.put("chipin_choose", BitmapFactory.decodeResource(res, R.drawable.chipin_choose));
        bitmaps.put("chipin_no", BitmapFactory.decodeResource(res, R.drawable.chipin_no));
        bitmaps.put("chipin_null", BitmapFactory.decodeResource(res, R.drawable.chipin_null));
        bitmaps.put("selfseat", BitmapFactory.decodeResource(res, R.drawable.selfseat));
        bitmaps.put("selfseatfocus", BitmapFactory.decodeResource(res, R.drawable.selfseatfocus));
        bitmaps.put("dealer", BitmapFactory.decodeResource(res, R.drawable.dealer));
    	// The card_back drawable is stored under the key "BACK", so callers must use that key and
    	// not the drawable's name.
    	bitmaps.put("BACK", BitmapFactory.decodeResource(res, R.drawable.card_back));
    }
    
    /**
     * A second call does nothing while the map exists, even if the new Context differs.
     */
    public static void init(Context ctx){
        if(bitmaps==null){
            new RoomBitmapIds(ctx);
        }
    }
    /**
     * The null check lets a call before init return null instead of throwing.
     */
    public static Bitmap getBitmap(String bitmapid){
        return bitmaps!=null?bitmaps.get(bitmapid):null;
    }
}
