package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

/**
 * Checks on an ability string, a comma-separated list of ability names such as "PTZ,TSV1".
 */
public class AbilityChecker {

    /**
     * @return true when the list holds at least one of the abilities.
     */
    public static boolean containsAny(String abilities, String[] wanted) {
        if (TextUtils.isEmpty(abilities) || wanted == null) {
            return false;
        }
        for (String ability : abilities.split(",")) {
            for (String w : wanted) {
                if (ability.trim().equals(w)) {
                    return true;
                }
            }
        }
        return false;
    }
}
