package com.koudai.model;

/**
 * Token for one face-liveness check.
 */
public class TxLiveTokenBean {
    /**
     * Public fields, read directly with no accessors.
     */
    public String order_id, nonce, nonce_ticket, wbappid_sign, license, wbappid, user_id, version;
}
