package com.koudai.model;

/**
 * The uploaded ID card: its request and the name and number read from it.
 */
public class UserIdCardBean {
    /**
     * Public fields, read directly with no accessors.
     */
    public String request_id, name, id_card_no;
}
