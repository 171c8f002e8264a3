package com.mm.android.router.timeline;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface TimeLineProvider extends BaseProvider {

}
