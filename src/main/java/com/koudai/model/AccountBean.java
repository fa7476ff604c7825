/*
 * Holds the signed-in account as Gson rebuilds it from stored JSON: an auth flag, certificate
 * number and name, mobile and bound bank card, with getters only.
 */
package com.koudai.model;

/**
 * The signed-in account.
 */
public class AccountBean {
    private int auth_flag;
    private String cert_no;
    private String cert_name;
    private String mobile;
    private UserBankCardBean bank_card;

    public int getAuth_flag() {
        return auth_flag;
    }

    public String getCert_no() {
        return cert_no;
    }

    public String getCert_name() {
        return cert_name;
    }

    public String getMobile() {
        return mobile;
    }

    public UserBankCardBean getBank_card() {
        return bank_card;
    }
}
