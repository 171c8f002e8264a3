package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

/**
 * Checks on an ability string such as "PTZ,TSV1", matched by substring like the other ability
 * checks of the play sources.
 */
public class AbilityChecker {

    /**
     * @return true when the list holds at least one of the abilities.
     */
    public static boolean containsAny(String abilities, String[] wanted) {
        if (TextUtils.isEmpty(abilities) || wanted == null) {
            return false;
        }
        for (String w : wanted) {
            if (abilities.contains(w)) {
                return true;
            }
        }
        return false;
    }
}
