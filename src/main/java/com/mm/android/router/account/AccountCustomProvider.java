/*
 * A provider type that adds no methods to BaseProvider.
 */
package com.mm.android.router.account;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface AccountCustomProvider extends BaseProvider {

}
