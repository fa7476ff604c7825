package com.koudai.model;

/**
 * Reply to an SMS code request.
 */
public class SmsCode {
}
