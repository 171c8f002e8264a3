// Stand-in for the SDK's OUT_GetNewDevConfig: the structure the parsed configuration goes into.
package com.mm.params;

public class OUT_GetNewDevConfig {
    public Object outData;
    public int nErrorCode;
}
