package com.jalvatia.exception;

/** An error of the ad and download SDK, with its error code. */
public class PBException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public PBException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }

    /**
     * AdLoadTask uses 2004 for a failed request and 2005 for an unreadable answer.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return getMessage();
    }
}
