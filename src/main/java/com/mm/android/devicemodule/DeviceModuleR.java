/*
 * Republishes the module's generated resource ids under one nested class per resource type, each
 * field holding the R value of the same name. No logic runs here: the values are read from R when
 * each nested class is first used, and callers reach them as, for example,
 * DeviceModuleR.LayoutRes.fragment_device_main. A field compiles only while the resource of that
 * name exists, so renaming or removing a resource means changing its line here too.
 */
package com.mm.android.devicemodule;

/**
 * The resources of the device list home, by kind, as the module names them.
 */
public final class DeviceModuleR {

    /**
     * Layout ids from R.layout; since no R class is imported, R here is the R class of this same
     * package.
     */
    public static final class LayoutRes {
        public static final int dev_list_arc = R.layout.dev_list_arc;
        public static final int dev_list_ipc = R.layout.dev_list_ipc;
        public static final int dev_list_nvr = R.layout.dev_list_nvr;
        public static final int dev_list_nvr_only_arc = R.layout.dev_list_nvr_only_arc;
        public static final int dev_list_nvr_with_arc = R.layout.dev_list_nvr_with_arc;
        public static final int dev_list_title_only_device = R.layout.dev_list_title_only_device;
        public static final int device_live_dialog_title_layout = R.layout.device_live_dialog_title_layout;
        public static final int fragment_device_main = R.layout.fragment_device_main;
        public static final int list_footer_item = R.layout.list_footer_item;
        public static final int list_header_item = R.layout.list_header_item;
    }

    /**
     * View ids from R.id. An id is not tied to one layout, so the same constant can match views in
     * more than one of the layouts above.
     */
    public static final class IdRes {
        public static final int adv_img = R.id.adv_img;
        public static final int ap_container = R.id.ap_container;
        public static final int ap_info_txt = R.id.ap_info_txt;
        public static final int ap_list = R.id.ap_list;
        public static final int ap_list_container = R.id.ap_list_container;
        public static final int ap_list_empty_tip = R.id.ap_list_empty_tip;
        public static final int ap_tip_container = R.id.ap_tip_container;
        public static final int arc_add_ap_img = R.id.arc_add_ap_img;
        public static final int channel_list = R.id.channel_list;
        public static final int channel_list_empty_tip = R.id.channel_list_empty_tip;
        public static final int close_btn = R.id.close_btn;
        public static final int common_title = R.id.common_title;
        public static final int cover = R.id.cover;
        public static final int cover_bg = R.id.cover_bg;
        public static final int cover_img = R.id.cover_img;
        public static final int device_list = R.id.device_list;
        public static final int device_tip_container = R.id.device_tip_container;
        public static final int device_title = R.id.device_title;
        public static final int divider = R.id.divider;
        public static final int help_txt = R.id.help_txt;
        public static final int lc_family_container = R.id.lc_family_container;
        public static final int main = R.id.main;
        public static final int offline_time_txt = R.id.offline_time_txt;
        public static final int offline_tip_container = R.id.offline_tip_container;
        public static final int offline_txt = R.id.offline_txt;
        public static final int play_btn = R.id.play_btn;
        public static final int refresh_tip = R.id.refresh_tip;
        public static final int sort_btn = R.id.sort_btn;
        public static final int tv_home_plugin = R.id.tv_home_plugin;
        public static final int tv_home_sensor = R.id.tv_home_sensor;
        public static final int tv_shop = R.id.tv_shop;
    }

    /**
     * These hold string ids, not text, so a caller still resolves each one through a Context or
     * Resources to get the words for the current locale.
     */
    public static final class StringRes {
        public static final int common_cancel = R.string.common_cancel;
        public static final int common_confirm = R.string.common_confirm;
        public static final int common_hint = R.string.common_hint;
        public static final int common_offline = R.string.common_offline;
        public static final int common_open = R.string.common_open;
        public static final int common_set = R.string.common_set;
        public static final int device_ap_pair_succeed_goto_linkage_tip = R.string.device_ap_pair_succeed_goto_linkage_tip;
        public static final int device_disturb_tip = R.string.device_disturb_tip;
        public static final int device_list_my_aps = R.string.device_list_my_aps;
        public static final int device_list_my_aps_device_name = R.string.device_list_my_aps_device_name;
        public static final int device_list_no_ap_tip = R.string.device_list_no_ap_tip;
        public static final int device_live_close_seed_share_msg = R.string.device_live_close_seed_share_msg;
        public static final int device_live_share_close_live_share_menu = R.string.device_live_share_close_live_share_menu;
        public static final int device_live_share_set_live_time_menu = R.string.device_live_share_set_live_time_menu;
        public static final int device_live_share_set_valid_period_first = R.string.device_live_share_set_valid_period_first;
        public static final int device_login_weixin_add_device_content = R.string.device_login_weixin_add_device_content;
        public static final int device_manager_no = R.string.device_manager_no;
        public static final int device_manager_no_ap = R.string.device_manager_no_ap;
        public static final int device_manager_yes = R.string.device_manager_yes;
        public static final int device_sort_disable_tip = R.string.device_sort_disable_tip;
        public static final int mobile_common_armed = R.string.mobile_common_armed;
        public static final int mobile_common_data_loading = R.string.mobile_common_data_loading;
        public static final int mobile_common_data_loading_more = R.string.mobile_common_data_loading_more;
        public static final int mobile_common_device = R.string.mobile_common_device;
        public static final int mobile_common_disalarm = R.string.mobile_common_disalarm;
        public static final int mobile_common_need_bind_email = R.string.mobile_common_need_bind_email;
        public static final int mobile_common_not_remind_tip = R.string.mobile_common_not_remind_tip;
        public static final int mobile_common_online = R.string.mobile_common_online;
        public static final int mobile_common_pull_down_to_refresh = R.string.mobile_common_pull_down_to_refresh;
        public static final int mobile_common_release_to_load = R.string.mobile_common_release_to_load;
        public static final int mobile_common_release_to_refresh = R.string.mobile_common_release_to_refresh;
        public static final int play_module_dev_encryption_share_message = R.string.play_module_dev_encryption_share_message;
        public static final int user_account_info_bind = R.string.user_account_info_bind;
    }

    /**
     * Most drawable entries fall into sets whose names share a suffix list, so keeping a set
     * matched with its partner means adding or removing an image in both.
     */
    public static final class DrawableRes {
        public static final int common_icon_bigpicturemode = R.drawable.common_icon_bigpicturemode;
        public static final int common_icon_message_off = R.drawable.common_icon_message_off;
        public static final int common_icon_message_on = R.drawable.common_icon_message_on;
        public static final int common_icon_normalmode = R.drawable.common_icon_normalmode;
        public static final int common_nav_add_n = R.drawable.common_nav_add_n;
        public static final int default_bg = R.drawable.default_bg;
        public static final int device_greyline_bottom_btn = R.drawable.device_greyline_bottom_btn;
        public static final int device_greyline_btn = R.drawable.device_greyline_btn;
        /**
         * The 26 devicemanage_icon_gateway_ images match the 26 middlepage_icon_ images by suffix
         * one for one, except that remotecontrol here is remote there.
         */
        public static final int devicemanage_icon_gateway_alarmbell = R.drawable.devicemanage_icon_gateway_alarmbell;
        public static final int devicemanage_icon_gateway_combustiblegasdetector = R.drawable.devicemanage_icon_gateway_combustiblegasdetector;
        public static final int devicemanage_icon_gateway_curtainsensor = R.drawable.devicemanage_icon_gateway_curtainsensor;
        public static final int devicemanage_icon_gateway_default = R.drawable.devicemanage_icon_gateway_default;
        public static final int devicemanage_icon_gateway_defence = R.drawable.devicemanage_icon_gateway_defence;
        public static final int devicemanage_icon_gateway_electricitysensor = R.drawable.devicemanage_icon_gateway_electricitysensor;
        public static final int devicemanage_icon_gateway_faultelectricarcsensor = R.drawable.devicemanage_icon_gateway_faultelectricarcsensor;
        public static final int devicemanage_icon_gateway_flamerecognitioncamera = R.drawable.devicemanage_icon_gateway_flamerecognitioncamera;
        public static final int devicemanage_icon_gateway_gas = R.drawable.devicemanage_icon_gateway_gas;
        public static final int devicemanage_icon_gateway_handlealarmbutton = R.drawable.devicemanage_icon_gateway_handlealarmbutton;
        public static final int devicemanage_icon_gateway_imagetypesmokedetector = R.drawable.devicemanage_icon_gateway_imagetypesmokedetector;
        public static final int devicemanage_icon_gateway_intellielecmonitordev = R.drawable.devicemanage_icon_gateway_intellielecmonitordev;
        public static final int devicemanage_icon_gateway_magnetomer = R.drawable.devicemanage_icon_gateway_magnetomer;
        public static final int devicemanage_icon_gateway_mobilesensor = R.drawable.devicemanage_icon_gateway_mobilesensor;
        public static final int devicemanage_icon_gateway_remotecontrol = R.drawable.devicemanage_icon_gateway_remotecontrol;
        public static final int devicemanage_icon_gateway_repeater = R.drawable.devicemanage_icon_gateway_repeater;
        public static final int devicemanage_icon_gateway_smartlock = R.drawable.devicemanage_icon_gateway_smartlock;
        public static final int devicemanage_icon_gateway_smokedetector = R.drawable.devicemanage_icon_gateway_smokedetector;
        public static final int devicemanage_icon_gateway_smokefiredetector = R.drawable.devicemanage_icon_gateway_smokefiredetector;
        public static final int devicemanage_icon_gateway_soundlightalarm = R.drawable.devicemanage_icon_gateway_soundlightalarm;
        public static final int devicemanage_icon_gateway_surpluselectricitysensor = R.drawable.devicemanage_icon_gateway_surpluselectricitysensor;
        public static final int devicemanage_icon_gateway_temperaturefiredetector = R.drawable.devicemanage_icon_gateway_temperaturefiredetector;
        public static final int devicemanage_icon_gateway_temperaturesensor = R.drawable.devicemanage_icon_gateway_temperaturesensor;
        public static final int devicemanage_icon_gateway_urgencybutton = R.drawable.devicemanage_icon_gateway_urgencybutton;
        public static final int devicemanage_icon_gateway_waterdetector = R.drawable.devicemanage_icon_gateway_waterdetector;
        public static final int devicemanage_icon_gateway_wirelessalarmhost = R.drawable.devicemanage_icon_gateway_wirelessalarmhost;
        public static final int home_ad_default = R.drawable.home_ad_default;
        public static final int home_btn_hide = R.drawable.home_btn_hide;
        public static final int home_btn_open = R.drawable.home_btn_open;
        /**
         * The home_frame_signal_ less, more and normal images match middlepage_gatewaybtn_signal_
         * by suffix, while the signal warning comes as a _d and _n pair here and as the single
         * middlepage_gatewaybtn_warning there; middlepage_gatewaybtn_nosim has no home_ match.
         */
        public static final int home_frame_signal_less = R.drawable.home_frame_signal_less;
        public static final int home_frame_signal_more = R.drawable.home_frame_signal_more;
        public static final int home_frame_signal_normal = R.drawable.home_frame_signal_normal;
        /**
         * The door and doorlock images are two sets with different suffixes: door has antilock,
         * lock, locked, unlocked and a warning pair, doorlock has antilock, lock, locked and
         * lockup.
         */
        public static final int home_icon_door_antilock = R.drawable.home_icon_door_antilock;
        public static final int home_icon_door_lock = R.drawable.home_icon_door_lock;
        public static final int home_icon_door_locked = R.drawable.home_icon_door_locked;
        public static final int home_icon_door_unlocked = R.drawable.home_icon_door_unlocked;
        public static final int home_icon_door_warning_d = R.drawable.home_icon_door_warning_d;
        public static final int home_icon_door_warning_n = R.drawable.home_icon_door_warning_n;
        public static final int home_icon_doorlock_antilock = R.drawable.home_icon_doorlock_antilock;
        public static final int home_icon_doorlock_lock = R.drawable.home_icon_doorlock_lock;
        public static final int home_icon_doorlock_locked = R.drawable.home_icon_doorlock_locked;
        public static final int home_icon_doorlock_lockup = R.drawable.home_icon_doorlock_lockup;
        /**
         * The eight home_icon_electric_ images (adapter, already, charge, less, more, normal and
         * the warning pair) match the middlepage_btn_electric_ images by suffix one for one.
         */
        public static final int home_icon_electric_adapter = R.drawable.home_icon_electric_adapter;
        public static final int home_icon_electric_already = R.drawable.home_icon_electric_already;
        public static final int home_icon_electric_charge = R.drawable.home_icon_electric_charge;
        public static final int home_icon_electric_less = R.drawable.home_icon_electric_less;
        public static final int home_icon_electric_more = R.drawable.home_icon_electric_more;
        public static final int home_icon_electric_normal = R.drawable.home_icon_electric_normal;
        public static final int home_icon_electric_warning_d = R.drawable.home_icon_electric_warning_d;
        public static final int home_icon_electric_warning_n = R.drawable.home_icon_electric_warning_n;
        public static final int home_icon_play_big = R.drawable.home_icon_play_big;
        public static final int home_icon_playall = R.drawable.home_icon_playall;
        public static final int home_icon_playall_disable = R.drawable.home_icon_playall_disable;
        public static final int home_icon_signal_warning_d = R.drawable.home_icon_signal_warning_d;
        public static final int home_icon_signal_warning_n = R.drawable.home_icon_signal_warning_n;
        /**
         * The six home_icon_wifi_ images match the six middlepage_btn_wifi_ images by suffix one
         * for one, nonetwork included.
         */
        public static final int home_icon_wifi_less = R.drawable.home_icon_wifi_less;
        public static final int home_icon_wifi_more = R.drawable.home_icon_wifi_more;
        public static final int home_icon_wifi_nonetwork = R.drawable.home_icon_wifi_nonetwork;
        public static final int home_icon_wifi_normal = R.drawable.home_icon_wifi_normal;
        public static final int home_icon_wifi_warning_d = R.drawable.home_icon_wifi_warning_d;
        public static final int home_icon_wifi_warning_n = R.drawable.home_icon_wifi_warning_n;
        public static final int middlepage_btn_electric_adapter = R.drawable.middlepage_btn_electric_adapter;
        public static final int middlepage_btn_electric_already = R.drawable.middlepage_btn_electric_already;
        public static final int middlepage_btn_electric_charge = R.drawable.middlepage_btn_electric_charge;
        public static final int middlepage_btn_electric_less = R.drawable.middlepage_btn_electric_less;
        public static final int middlepage_btn_electric_more = R.drawable.middlepage_btn_electric_more;
        public static final int middlepage_btn_electric_normal = R.drawable.middlepage_btn_electric_normal;
        public static final int middlepage_btn_electric_warning_d = R.drawable.middlepage_btn_electric_warning_d;
        public static final int middlepage_btn_electric_warning_n = R.drawable.middlepage_btn_electric_warning_n;
        public static final int middlepage_btn_wifi_less = R.drawable.middlepage_btn_wifi_less;
        public static final int middlepage_btn_wifi_more = R.drawable.middlepage_btn_wifi_more;
        public static final int middlepage_btn_wifi_nonetwork = R.drawable.middlepage_btn_wifi_nonetwork;
        public static final int middlepage_btn_wifi_normal = R.drawable.middlepage_btn_wifi_normal;
        public static final int middlepage_btn_wifi_warning_d = R.drawable.middlepage_btn_wifi_warning_d;
        public static final int middlepage_btn_wifi_warning_n = R.drawable.middlepage_btn_wifi_warning_n;
        public static final int middlepage_gatewaybtn_nosim = R.drawable.middlepage_gatewaybtn_nosim;
        public static final int middlepage_gatewaybtn_signal_less = R.drawable.middlepage_gatewaybtn_signal_less;
        public static final int middlepage_gatewaybtn_signal_more = R.drawable.middlepage_gatewaybtn_signal_more;
        public static final int middlepage_gatewaybtn_signal_normal = R.drawable.middlepage_gatewaybtn_signal_normal;
        public static final int middlepage_gatewaybtn_warning = R.drawable.middlepage_gatewaybtn_warning;
        public static final int middlepage_icon_alarmbell = R.drawable.middlepage_icon_alarmbell;
        public static final int middlepage_icon_combustiblegasdetector = R.drawable.middlepage_icon_combustiblegasdetector;
        public static final int middlepage_icon_curtainsensor = R.drawable.middlepage_icon_curtainsensor;
        public static final int middlepage_icon_default = R.drawable.middlepage_icon_default;
        public static final int middlepage_icon_defence = R.drawable.middlepage_icon_defence;
        public static final int middlepage_icon_electricitysensor = R.drawable.middlepage_icon_electricitysensor;
        public static final int middlepage_icon_faultelectricarcsensor = R.drawable.middlepage_icon_faultelectricarcsensor;
        public static final int middlepage_icon_flamerecognitioncamera = R.drawable.middlepage_icon_flamerecognitioncamera;
        public static final int middlepage_icon_gas = R.drawable.middlepage_icon_gas;
        public static final int middlepage_icon_handlealarmbutton = R.drawable.middlepage_icon_handlealarmbutton;
        public static final int middlepage_icon_imagetypesmokedetector = R.drawable.middlepage_icon_imagetypesmokedetector;
        public static final int middlepage_icon_intellielecmonitordev = R.drawable.middlepage_icon_intellielecmonitordev;
        public static final int middlepage_icon_magnetomer = R.drawable.middlepage_icon_magnetomer;
        public static final int middlepage_icon_mobilesensor = R.drawable.middlepage_icon_mobilesensor;
        public static final int middlepage_icon_remote = R.drawable.middlepage_icon_remote;
        public static final int middlepage_icon_repeater = R.drawable.middlepage_icon_repeater;
        public static final int middlepage_icon_smartlock = R.drawable.middlepage_icon_smartlock;
        public static final int middlepage_icon_smokedetector = R.drawable.middlepage_icon_smokedetector;
        public static final int middlepage_icon_smokefiredetector = R.drawable.middlepage_icon_smokefiredetector;
        public static final int middlepage_icon_soundlightalarm = R.drawable.middlepage_icon_soundlightalarm;
        public static final int middlepage_icon_surpluselectricitysensor = R.drawable.middlepage_icon_surpluselectricitysensor;
        public static final int middlepage_icon_temperaturefiredetector = R.drawable.middlepage_icon_temperaturefiredetector;
        public static final int middlepage_icon_temperaturesensor = R.drawable.middlepage_icon_temperaturesensor;
        public static final int middlepage_icon_urgencybutton = R.drawable.middlepage_icon_urgencybutton;
        public static final int middlepage_icon_waterdetector = R.drawable.middlepage_icon_waterdetector;
        public static final int middlepage_icon_wirelessalarmhost = R.drawable.middlepage_icon_wirelessalarmhost;
    }

    /**
     * Colour ids from R.color; like the strings, they are ids, so the colour value still has to be
     * resolved through Resources.
     */
    public static final class ColorRes {
        public static final int c32 = R.color.c32;
        public static final int c50 = R.color.c50;
    }

    /**
     * Style ids from R.style; only one is republished.
     */
    public static final class StyleRes {
        public static final int mobile_common_TextAppearance_17sp_lc_2c2c2c = R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c;
    }
}
