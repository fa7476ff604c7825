package com.koudai.model;

/**
 * The binding a bind request created.
 */
public class CardIdBean {
    /**
     * Public field, read directly with no accessor.
     */
    public String bind_card_id;
}
