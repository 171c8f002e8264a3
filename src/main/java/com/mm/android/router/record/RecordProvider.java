package com.mm.android.router.record;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface RecordProvider extends BaseProvider {

}
