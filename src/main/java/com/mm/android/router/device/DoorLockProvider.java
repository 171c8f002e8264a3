/*
 * A provider type that adds no methods to BaseProvider.
 */
package com.mm.android.router.device;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface DoorLockProvider extends BaseProvider {

}
