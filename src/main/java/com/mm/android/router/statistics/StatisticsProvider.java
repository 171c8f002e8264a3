package com.mm.android.router.statistics;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface StatisticsProvider extends BaseProvider {

}
