package com.mm.android.mobilecommon.jjevent.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content sent in place of a client log whose JSON could not be read: the raw value as it came.
 */
public class ErrorJsonEvent {
    public String errorValue;

    @Override
    public String toString() {
        try {
            return new JSONObject().put("errorValue", errorValue == null ? "" : errorValue).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
