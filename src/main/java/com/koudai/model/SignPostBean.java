package com.koudai.model;

/**
 * Reply to a sign-in.
 */
public class SignPostBean {
}
