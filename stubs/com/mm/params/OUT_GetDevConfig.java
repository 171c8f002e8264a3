// Stand-in for the SDK's OUT_GetDevConfig: structures filled by the device SDK, and its error.
package com.mm.params;

public class OUT_GetDevConfig {
    public Object[] outData;
    public int nErrorCode;
}
