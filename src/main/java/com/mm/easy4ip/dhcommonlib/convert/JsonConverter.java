package com.mm.easy4ip.dhcommonlib.convert;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the cloud's JSON answers into the app's entities. */
public class JsonConverter {
    private static final int OK = 20000;

    /**
     * The answer's "Result" code (-1 for text that is no answer) and, on 20000, the answer's
     * fields read into a dataClass object.
     */
    public static <T> BaseResponse<T> parseResponse(String reply, Class<T> dataClass) {
        int result;
        try {
            result = new JSONObject(reply).optInt("Result", -1);
        } catch (JSONException | NullPointerException e) {
            return new BaseResponse<>(-1, null);
        }
        if (result != OK) {
            return new BaseResponse<>(result, null);
        }
        try {
            return new BaseResponse<>(result, new Gson().fromJson(reply, dataClass));
        } catch (JsonSyntaxException e) {
            return new BaseResponse<>(-1, null);
        }
    }
}
