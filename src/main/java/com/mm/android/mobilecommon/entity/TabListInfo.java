package com.mm.android.mobilecommon.entity;

import android.content.Context;

import com.mm.android.mobilecommon.utils.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tabs as the server lists them, kept in the preferences ("home_tab_list", a
 * JSON array of {"iconName"}); the home reads its title from the first one.
 */
public class TabListInfo {
    static final String KEY_TAB_LIST = "home_tab_list";

    public static class TabListBean {
        private final String iconName;

        public TabListBean(String iconName) {
            this.iconName = iconName;
        }

        public String getIconName() {
            return iconName;
        }
    }

    /**
     * The kept tabs in order; none when nothing is kept or it can't be read.
     */
    public static List<TabListBean> getTabListFormCache(Context context) {
        List<TabListBean> tabs = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(PreferenceStore.getInstance(context).getString(KEY_TAB_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject tab = array.optJSONObject(i);
                tabs.add(new TabListBean(tab == null ? "" : tab.optString("iconName", "")));
            }
        } catch (JSONException e) {
            return tabs;
        }
        return tabs;
    }
}
