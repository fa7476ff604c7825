package com.koudai.model;

import java.util.List;

/**
 * The month's sign-in days and today's sign-in state.
 */
public class SignListBean {
    public List<SignBean> day;
    public Setting setting;

    public static class Setting {
        /**
         * Public fields, read directly with no accessors.
         */
        public boolean open;
        public boolean day_is_checked;
        public String day_sign_goods;
    }
}
