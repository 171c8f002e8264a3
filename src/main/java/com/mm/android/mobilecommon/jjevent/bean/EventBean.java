/*
 * Each field maps to a column of "eventlist" through its ORMLite annotation, so a bean can be
 * saved and read back as one row. User actions fill type, object and name from an EventType, while
 * client logs fill content instead. The group value decides which upload group the row belongs to.
 */
package com.mm.android.mobilecommon.jjevent.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored behaviour or client log event, a row of table "eventlist" in log_report.db. group is
 * kept in column "groupType": "userEventLog" for user actions, "clientEventLog" for client logs.
 */
@DatabaseTable(tableName = "eventlist")
public class EventBean {

    /**
     * The user actions that are reported: type is the event id sent to the cloud, object the page
     * it happened on and name the control.
     */
    public enum EventType {
        /**
         * In every constant, the type string is the same as the constant's name, so name() and
         * type give the same text for each action.
         */
        AndroidPlayBegin("AndroidPlayBegin", "player", "begin"),
        AndroidPlayStart("AndroidPlayStart", "player", "start"),
        AndroidPlayerResult("AndroidPlayerResult", "player", "result"),
        ad_home_accessory_add("ad_home_accessory_add", "ad_home", "accessory_add"),
        ad_home_add("ad_home_add", "ad_home", "add"),
        dd_device_setting("dd_device_setting", "dd_device", "setting"),
        home_ad_click("home_ad_click", "home_ad", "click"),
        home_ad_close("home_ad_close", "home_ad", "close"),
        home_more_alarm("home_more_alarm", "home_more", "alarm"),
        home_more_bell("home_more_bell", "home_more", "bell"),
        home_more_device("home_more_device", "home_more", "device"),
        home_more_gateway("home_more_gateway", "home_more", "gateway"),
        home_more_live_share("home_more_live_share", "home_more", "live_share"),
        home_more_motion("home_more_motion", "home_more", "motion"),
        home_more_recording("home_more_recording", "home_more", "recording"),
        home_more_sd("home_more_sd", "home_more", "sd"),
        home_more_share("home_more_share", "home_more", "share"),
        home_more_update("home_more_update", "home_more", "update"),
        lpm_home_close_veil("lpm_home_close_veil", "lpm_home", "close_veil"),
        lpm_home_cs("lpm_home_cs", "lpm_home", "cs"),
        lpm_home_energy("lpm_home_energy", "lpm_home", "energy"),
        lpm_home_lock("lpm_home_lock", "lpm_home", "lock"),
        lpm_home_more("lpm_home_more", "lpm_home", "more"),
        lpm_home_open_veil("lpm_home_open_veil", "lpm_home", "open_veil"),
        lpm_home_play("lpm_home_play", "lpm_home", "play"),
        lpm_home_wifi("lpm_home_wifi", "lpm_home", "wifi"),
        lpm_rank("lpm_rank", "lpm", "rank"),
        sd_card1("sd_card1", "sd", "card1");

        public final String type;
        public final String object;
        public final String name;

        /**
         * The constructor keeps the three strings exactly as given, and they are final, so each
         * constant's values never change.
         */
        EventType(String type, String object, String name) {
            this.type = type;
            this.object = object;
            this.name = name;
        }
    }

    /**
     * The database assigns this id when the row is inserted, and ORMLite writes it back into the
     * bean. A bean that has not been saved yet holds 0.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private long id;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "content")
    private String content;
    /**
     * Start and stop are kept as plain longs, separate from the text column time.
     */
    @DatabaseField(columnName = "startTimestamp")
    private long startTimestamp;
    @DatabaseField(columnName = "stopTimestamp")
    private long stopTimestamp;
    @DatabaseField(columnName = "object")
    private String object;
    @DatabaseField(columnName = "name")
    private String name;
    /**
     * time is kept as text, apart from the two numeric timestamps, and the database does not
     * derive one from the other.
     */
    @DatabaseField(columnName = "time")
    private String time;
    /**
     * The Java field is group, but the column is "groupType", so any raw query or column lookup on
     * the table must use "groupType".
     */
    @DatabaseField(columnName = "groupType")
    private String group;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getStopTimestamp() {
        return stopTimestamp;
    }

    public void setStopTimestamp(long stopTimestamp) {
        this.stopTimestamp = stopTimestamp;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public String toString() {
        // Only id, type, group and time are printed; content, object, name and both timestamps are
        // left out of the log text.
        return "EventBean{id=" + id + ", type=" + type + ", group=" + group + ", time=" + time + "}";
    }
}
