/*
 * Adds no methods to BaseProvider, so only its type sets it apart from the other providers.
 */
package com.mm.android.router.play;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface PlayProvider extends BaseProvider {

}
