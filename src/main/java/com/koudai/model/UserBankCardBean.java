package com.koudai.model;

/**
 * The bank card bound to the account.
 */
public class UserBankCardBean {
    /**
     * Public field, read directly with no accessor.
     */
    public String channel_id;
}
