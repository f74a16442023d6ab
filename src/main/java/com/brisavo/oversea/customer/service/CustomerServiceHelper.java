/*
 * Opens the customer-service page in WebViewActivity, passing the page address and a localized
 * title as Intent extras. The address is built from the base URL held by SDKGamesManager's
 * properties, so that configuration must be loaded before open is called.
 */
package com.brisavo.oversea.customer.service;

import android.content.Context;
import android.content.Intent;

import com.brisavo.oversea.activity.acount.WebViewActivity;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * 客服：在 WebViewActivity 中打开SDK服务器的客服页面
 */
public class CustomerServiceHelper {
    private static CustomerServiceHelper instance;

    /**
     * Creates the single instance lazily on first use; the object holds no state, so sharing it
     * carries nothing between calls.
     */
    public static CustomerServiceHelper getInstance() {
        if (instance == null) {
            instance = new CustomerServiceHelper();
        }
        return instance;
    }

    public void open(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The path is appended directly with no separator, so the base URL must end with "/": a
        // base of "api/" gives "api/customer/service", while "api" would give
        // "apicustomer/service".
        intent.putExtra("url", SDKGamesManager.getInstance().getPropertiesBean().getUrl() + "customer/service");
        // The title comes from the string resource named float_button_service; ResourceUtil
        // resolves the name at runtime, so that resource must exist in the host app's resources.
        intent.putExtra("title", context.getString(ResourceUtil.getStringId(context, "float_button_service")));
        context.startActivity(intent);
    }
}
