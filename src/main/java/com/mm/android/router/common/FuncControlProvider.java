package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.BaseProvider;

/**
 * Limits the OEM configuration puts on functions.
 */
public interface FuncControlProvider extends BaseProvider {

    /** True when devices reached over P2P are limited (no cloud records). */
    boolean isP2PLimited();

}
