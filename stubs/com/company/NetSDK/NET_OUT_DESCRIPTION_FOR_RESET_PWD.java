// Stand-in for the device SDK's password reset description struct (callers only pass it along).
package com.company.NetSDK;

public class NET_OUT_DESCRIPTION_FOR_RESET_PWD {
}
