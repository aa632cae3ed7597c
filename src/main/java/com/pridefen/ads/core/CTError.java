/*
 * Describes one failure by a numeric code and a short message, plus the id of the request it
 * belongs to once that is set; the six constants are prebuilt instances numbered 1 to 6.
 */
package com.pridefen.ads.core;

/**
 * One error recorded on a request; CTNative.getErrorsMsg lists them.
 */
public class CTError {
    public static final CTError ERR_TMP_CONFIG_FAIL = new CTError(1, "template config failed");
    public static final CTError ERR_SLOT_TP_NULL = new CTError(2, "slot template is null");
    public static final CTError ERR_AD_NETWORK = new CTError(3, "network error");
    public static final CTError ERR_AD_DATA_FAIL = new CTError(4, "ad data failed");
    public static final CTError ERR_AD_DATA_INVALID = new CTError(5, "ad data invalid");
    public static final CTError ERR_INTERSTITIAL_SHOW_NO_AD = new CTError(6, "interstitial show no ad");

    private final int code;
    private final String message;
    /**
     * Stays -1 until setRequestId is called.
     */
    private int requestId = -1;

    public CTError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        // Shows code and message only, not the request id, e.g. "CTError{code=3, msg=network
        // error}".
        return "CTError{code=" + code + ", msg=" + message + "}";
    }
}
