/*
 * Translates numeric error codes into user-facing message text taken from ErrorStrings resources.
 * getErrorMessage resolves the text through the given Context, while mapErrorCode returns only the
 * resource id so callers can resolve it later. Both switches group several codes onto one
 * resource. Every code without a specific resource ends up with the generic connection-failure
 * resource, so the only empty result is getErrorMessage's return for a null Context.
 */
package com.mm.android.logic.util;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.logic.resources.ErrorStrings;

public class ErrorCodes {

    /**
     * Returns an empty string, not the fallback message, when context is null, because the
     * resource lookup at the end needs the Context.
     */
    public static String getErrorMessage(int errorCode, Context context) {
        String str = "";
        if (context == null) {
            return str;
        }
        // -1 means no specific resource. It survives the switch for the explicit -1 case and for
        // default, and it is replaced with common_connect_failed before the lookup. For example,
        // 99999 hits default, is logged, and yields the connection-failure text.
        int resource = -1;
        switch (errorCode) {
            case 60002:
            case 60004:
                resource = ErrorStrings.common_msg_get_cfg_failed;
                break;
            case 60003:
                resource = ErrorStrings.login_dev_not_supported;
                break;
            case 60005:
                resource = ErrorStrings.common_msg_save_cfg_failed;
                break;
            case 60006:
                resource = ErrorStrings.common_msg_no_alarm_out;
                break;
            case 20400:
                resource = ErrorStrings.add_devices_bind_failed;
                break;
            case 40108:
                resource = ErrorStrings.add_devices_bind_repeat;
                break;
            case 40222:
                resource = ErrorStrings.add_devices_sn_not_match_code;
                break;
            case 40006:
                resource = ErrorStrings.login_user_elsewher;
                break;
            case 50010:
                resource = ErrorStrings.login_user_not_activated;
                break;
            case 40112:
                resource = ErrorStrings.login_user_invalid_token;
                break;
            case 13009:
                resource = ErrorStrings.device_sleeping;
                break;
            // Several cases pair a large negative code with a small positive one and map both to
            // the same resource, so a caller may pass either form.
            case -2147483538:
            case 210:
                resource = ErrorStrings.login_out_of_max_con;
                break;
            // Mapped explicitly to -1, so this code gets the generic message like unknown codes,
            // but without the debug logging done by the default branch.
            case -2147483540:
                resource = -1;
                break;
            case -2147483541:
            case 203:
                resource = ErrorStrings.login_timeout;
                break;
            case -2147483542:
            case 207:
                resource = ErrorStrings.login_system_busy;
                break;
            case -2147483543:
            case 206:
                resource = ErrorStrings.login_user_in_black_list;
                break;
            case -2147483544:
            case 205:
                resource = ErrorStrings.device_add_lock_tag;
                break;
            case -2147483545:
            case 204:
                resource = ErrorStrings.login_user_logined;
                break;
            case -2147483546:
                resource = ErrorStrings.login_timeout;
                break;
            case -2147483547:
            case -2147483531:
            case -2147483498:
            case -2147483548:
            case 201:
            case 202:
            case 217:
            case 40001:
                resource = ErrorStrings.mobile_common_bec_common_account_error;
                break;
            case -2147483136:
            case -2147483623:
                resource = ErrorStrings.common_msg_no_permission;
                break;
            case -2147483624:
                resource = ErrorStrings.playback_no_record;
                break;
            default:
                // Logs the full code and its low 16 bits for diagnosis; e.g. 65537 logs 65537 and
                // then 1.
                LogHelper.d("errorcode", errorCode + "", null);
                LogHelper.d("errorcode", (errorCode & 0xFFFF) + "", null);
                break;
        }

        if(resource == -1) resource = ErrorStrings.common_connect_failed;
        return context.getString(resource);
    }


    /**
     * Uses the same table as getErrorMessage but returns the resource id instead of text, so no
     * Context is needed. It has no case for 13009, which therefore falls to default and gets the
     * generic id. A change to one table has to be copied to the other to keep the two methods
     * consistent.
     */
    public static int mapErrorCode(int code) {
        int result = -1;
        // Masking an int with 0xffffffff keeps all 32 bits, so the switch sees code unchanged and
        // the negative cases match directly.
        switch (code & 0xffffffff) {
            case 60002:
            case 60004:
                result = ErrorStrings.common_msg_get_cfg_failed;
                break;
            case 60003:
                result = ErrorStrings.login_dev_not_supported;
                break;
            case 60005:
                result = ErrorStrings.common_msg_save_cfg_failed;
                break;
            case 60006:
                result = ErrorStrings.common_msg_no_alarm_out;
                break;
            case 20400:
                result = ErrorStrings.add_devices_bind_failed;
                break;
            case 40108:
                result = ErrorStrings.add_devices_bind_repeat;
                break;
            case 40222:
                result = ErrorStrings.add_devices_sn_not_match_code;
                break;
            case 40006:
                result = ErrorStrings.login_user_elsewher;
                break;
            case 50010:
                result = ErrorStrings.login_user_not_activated;
                break;
            case 40112:
                result = ErrorStrings.login_user_invalid_token;
                break;
            case -2147483538:
            case 210:
                result = ErrorStrings.login_out_of_max_con;
                break;
            case -2147483540:
                result = -1;
                break;
            case -2147483541:
            case 203:
                result = ErrorStrings.login_timeout;
                break;
            case -2147483542:
            case 207:
                result = ErrorStrings.login_system_busy;
                break;
            case -2147483543:
            case 206:
                result = ErrorStrings.login_user_in_black_list;
                break;
            case -2147483544:
            case 205:
                result = ErrorStrings.device_add_lock_tag;
                break;
            case -2147483545:
            case 204:
                result = ErrorStrings.login_user_logined;
                break;
            case -2147483546:
                result = ErrorStrings.login_timeout;
                break;
            case -2147483547:
            case -2147483531:
            case -2147483498:
            case -2147483548:
            case 201:
            case 202:
            case 217:
            case 40001:
                result = ErrorStrings.mobile_common_bec_common_account_error;
                break;
            case -2147483136:
            case -2147483623:
                result = ErrorStrings.common_msg_no_permission;
                break;
            case -2147483624:
                result = ErrorStrings.playback_no_record;
                break;
            default:
                LogHelper.d("errorcode", code + "", null);
                LogHelper.d("errorcode", (code & 0xFFFF) + "", null);
                break;
        }
        // The result is never -1: unknown codes and explicitly unmapped codes both become
        // common_connect_failed.
        if(result == -1) result = ErrorStrings.common_connect_failed;
        return result;
    }
}
