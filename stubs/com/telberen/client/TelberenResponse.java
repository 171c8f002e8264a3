// Stand-in for the cloud REST client's response: HTTP code, description and body.
package com.telberen.client;

public abstract class TelberenResponse {
    protected int code;
    protected String desc = "";
    protected String body = "";

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getBody() {
        return body;
    }

    void setResult(int code, String desc, String body) {
        this.code = code;
        this.desc = desc;
        this.body = body;
    }
}
