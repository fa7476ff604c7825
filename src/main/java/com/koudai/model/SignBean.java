package com.koudai.model;

/**
 * One day of the month and whether it is signed.
 */
public class SignBean {
    /**
     * The dialog's grid shows at least 28 of these days.
     */
    public int day;
    public boolean checked;
}
