// Stand-in for the cloud SDK's status codes: which stream of a channel to play.
package com.lorreno.lcsdk;

public class LCSDK_StatusCode {
    public enum STREAMMODE {
        STREAM_MAIN, STREAM_SUB1
    }
}
