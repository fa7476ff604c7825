package com.koudai.model;

/**
 * A product group on the home screen.
 */
public class ProGroupBean {
    /**
     * Public fields, read and set directly with no accessors.
     */
    public String name, price;
}
