/*
 * Wraps one static private SharedPreferences file, named by the id given to `init`, to clear
 * stored profile keys or test for the image URL; `init` must run before the other methods, or
 * `prefs` is still null.
 */
package com.mm.android.logic.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoPrefs {
    private static SharedPreferences prefs;

    public static void init(Context context, String id) {
        prefs = context.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    public static void clearUserInfo(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("nickName");
        editor.remove("country");
        editor.remove("newImageMD5");
        editor.remove("oldImageMD5");
        editor.remove("imageUrl");
        editor.remove("preCountry");
        // `commit` writes synchronously, so the keys are gone from disk before this returns.
        editor.commit();
    }

    public static boolean isImageUrlAbsent(){
        return !prefs.contains("imageUrl");
    }

}
