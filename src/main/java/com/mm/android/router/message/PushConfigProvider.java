/*
 * Declares nothing of its own beyond BaseProvider; code that holds one can use only the
 * BaseProvider methods.
 */
package com.mm.android.router.message;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface PushConfigProvider extends BaseProvider {

}
