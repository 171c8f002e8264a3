/*
 * Gives a session id, several web page addresses and a product name as strings.
 */
package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface WebViewUrlProvider extends BaseProvider {
    String getSessionId();

    String getCloudStorageUrl();

    String getCloudServiceUrl();

    String getModifyPasswordUrl();

    String getProductName();

    String getFaqUrl();

}
