/*
 * Opens the customer-service page in WebViewActivity.
 */
package com.galdavel.dinggou.utils;

import android.content.Context;
import android.content.Intent;

import com.galdavel.dinggou.R;
import com.galdavel.dinggou.activity.WebViewActivity;

public class CustomerUtil {

    /**
     * Opens the server's customer-service page.
     */
    public static void customerService(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // "customer" is appended directly to the API base URL with no separator, the same way
        // AppActionImpl appends its method names.
        intent.putExtra("url", context.getString(R.string.api_base_url) + "customer");
        context.startActivity(intent);
    }
}
