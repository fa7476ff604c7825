/*
 * Keeps at most one AccountBean as Gson JSON under a single key of the app-private "data"
 * preferences and reads it back. Each read parses the stored JSON again, so getMobile always sees
 * the latest saved account. getClientId reads a string resource and touches no stored data.
 */
package com.koudai.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdavel.dinggou.R;
import com.google.gson.Gson;

/**
 * The stored account, kept in SharedPreferences.
 */
public class DataUtils {
    private static final String PREFS = "data";
    private static final String KEY_ACCOUNT = "account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Never null: an empty account when none is stored.
     */
    public static AccountBean getAccountBean(Context context) {
        // When the key is absent, the default is null, and Gson's fromJson returns null for null
        // input, which the next line replaces.
        AccountBean bean = new Gson().fromJson(prefs(context).getString(KEY_ACCOUNT, null), AccountBean.class);
        return bean == null ? new AccountBean() : bean;
    }

    /**
     * A null bean clears the stored account.
     */
    public static void setAccountBean(Context context, AccountBean bean) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs(context).edit().putString(KEY_ACCOUNT, bean == null ? null : new Gson().toJson(bean)).apply();
    }

    public static String getMobile(Context context) {
        String mobile = getAccountBean(context).getMobile();
        // An empty account has a null mobile, so callers get an empty string instead.
        return mobile == null ? "" : mobile;
    }

    public static String getClientId(Context context) {
        return context.getString(R.string.client_id);
    }
}
