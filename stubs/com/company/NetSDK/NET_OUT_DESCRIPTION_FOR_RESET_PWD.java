// Stand-in for the device SDK's password reset description struct.
package com.company.NetSDK;

public class NET_OUT_DESCRIPTION_FOR_RESET_PWD {
    /** The phone number kept on the device for password reset; empty when none is kept. */
    public byte[] szCellPhone = new byte[32];
    /** The reset request the app shows as a QR code. */
    public byte[] szQrCode = new byte[256];
}
