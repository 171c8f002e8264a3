// Stand-in for the cloud REST client's request: method, uri, content type and body of one call.
package com.telberen.client;

public abstract class TelberenRequest {
    protected String method = "POST";
    protected String uri = "";
    protected String contentType = "application/json";
    protected String body = "";

    public String getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }

    public String getContentType() {
        return contentType;
    }

    public String getBody() {
        return body;
    }

    public abstract TelberenResponse createResponse();
}
