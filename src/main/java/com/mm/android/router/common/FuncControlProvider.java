package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface FuncControlProvider extends BaseProvider {

}
