package com.koudai.model;

/**
 * The deposit account that transfers go to.
 */
public class CgBankBean {
    /**
     * Public fields, read and set directly with no accessors.
     */
    public String card_user_name, to_account, inter_bank_no, account_place;
}
