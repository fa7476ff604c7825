package com.koudai.model;

import java.io.Serializable;

/**
 * A bank that cards can be bound at.
 */
public class BankListBean implements Serializable {
    /**
     * Public fields, read and set directly with no accessors.
     */
    public String bank, name;
}
