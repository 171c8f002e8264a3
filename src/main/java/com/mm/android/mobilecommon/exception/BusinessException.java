package com.mm.android.mobilecommon.exception;

/**
 * A failed business call: errorCode is the cloud's or device's code, expandCode a second code
 * some calls give, errorDescription its text.
 */
public class BusinessException extends Exception {
    public int errorCode = 1;
    public int expandCode = 0;
    public String errorDescription = "";

    public BusinessException(int errorCode) {
        this(errorCode, "");
    }

    public BusinessException(int errorCode, String errorDescription) {
        super(errorCode + " " + errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public BusinessException(Throwable cause) {
        super(cause);
        this.errorDescription = String.valueOf(cause.getMessage());
    }
}
