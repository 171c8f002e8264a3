/*
 * Collects, in one class, the string resource ids that error-code handling turns into messages.
 * Each constant is an int id equal to its R.string entry, not the text. The text comes from a
 * Context's getString.
 */
package com.mm.android.logic.resources;

import com.mm.android.easy4ip.R;

/**
 * The string resources of the error messages that ErrorCodes picks.
 */
public final class ErrorStrings {
    /**
     * Each constant must name a resource that exists in the app's strings. Removing or renaming
     * that string breaks compilation here.
     */
    public static final int add_devices_bind_failed = R.string.add_devices_bind_failed;
    public static final int add_devices_bind_repeat = R.string.add_devices_bind_repeat;
    public static final int add_devices_sn_not_match_code = R.string.add_devices_sn_not_match_code;
    public static final int common_connect_failed = R.string.common_connect_failed;
    public static final int common_msg_get_cfg_failed = R.string.common_msg_get_cfg_failed;
    public static final int common_msg_no_alarm_out = R.string.common_msg_no_alarm_out;
    public static final int common_msg_no_permission = R.string.common_msg_no_permission;
    public static final int common_msg_save_cfg_failed = R.string.common_msg_save_cfg_failed;
    public static final int device_add_lock_tag = R.string.device_add_lock_tag;
    public static final int device_sleeping = R.string.device_sleeping;
    public static final int login_dev_not_supported = R.string.login_dev_not_supported;
    public static final int login_out_of_max_con = R.string.login_out_of_max_con;
    public static final int login_system_busy = R.string.login_system_busy;
    public static final int login_timeout = R.string.login_timeout;
    /**
     * The constant names match the resource names exactly, so a constant keeps the spelling of its
     * resource.
     */
    public static final int login_user_elsewher = R.string.login_user_elsewher;
    public static final int login_user_in_black_list = R.string.login_user_in_black_list;
    public static final int login_user_invalid_token = R.string.login_user_invalid_token;
    public static final int login_user_logined = R.string.login_user_logined;
    public static final int login_user_not_activated = R.string.login_user_not_activated;
    public static final int mobile_common_bec_common_account_error = R.string.mobile_common_bec_common_account_error;
    public static final int playback_no_record = R.string.playback_no_record;

    /**
     * The constructor is private, so the class is never instantiated and is used only through its
     * static fields.
     */
    private ErrorStrings() {
    }
}
