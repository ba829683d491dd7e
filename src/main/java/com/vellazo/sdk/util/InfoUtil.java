/*
 * Starts activities from the given context with the user id attached under the extra key
 * "messages"; getBalance also attaches the username and password under their own keys.
 */
package com.vellazo.sdk.util;

import android.content.Context;
import android.content.Intent;

public class InfoUtil {
    public static void getBalance(Context context, String username, String password, String UID){

        // Each call builds a new Intent, so no extras carry over between calls.
        Intent it = new Intent();
        it.putExtra("messages", UID);
        it.putExtra("username", username);
        it.putExtra("password", password);
        context.startActivity(it);

    }

    public static void getHelp(Context context, String UID){
        Intent it = new Intent();
        it.putExtra("messages", UID);
        context.startActivity(it);


    }
    public static void startAbout(Context context,String UID){

        Intent it = new Intent();
        it.putExtra("messages", UID);
        context.startActivity(it);


    }

}
