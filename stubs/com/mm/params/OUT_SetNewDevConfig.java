// Stand-in for the SDK's OUT_SetNewDevConfig: the error of a configuration write.
package com.mm.params;

public class OUT_SetNewDevConfig {
    public int nErrorCode;
}
