/*
 * Adds no methods to BaseProvider; only its type sets it apart from the other providers.
 */
package com.mm.android.router.record;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface DownloadDbProvider extends BaseProvider {

}
