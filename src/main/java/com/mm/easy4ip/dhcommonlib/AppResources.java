/*
 * Holds fixed integer resource ids in a nested class; OEMMoudle picks one of the oem_config_server
 * ids by the stored server environment and passes it to the server config provider.
 */
package com.mm.easy4ip.dhcommonlib;

public final class AppResources {

    // 资源 id 常量
    public static final class ResourceIds{
        public static final int oem_config_app = 2131230723;
        public static final int oem_config_function = 2131230724;
        public static final int oem_config_server = 2131230725;
        public static final int oem_config_server_dev = 2131230726;
        public static final int oem_config_server_testing = 2131230727;
        public static final int play_call_bell = 2131230728;
        public static final int sos = 2131230730;
        public static final int voiceprompt_lc_device_psw = 2131230731;
        public static final int vto = 2131230732;
    }
}
