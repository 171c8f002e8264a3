// Stand-in for the device SDK's output struct of the push config delete calls (callers read nothing from it).
package com.company.NetSDK;

public class NET_OUT_DELETECFG {
}
