package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A service registered with ARouter and looked up through ProviderRouter. ARouter creates it
 * once and calls init(Context) with the application context before handing it out.
 */
public interface BaseProvider extends IProvider {
}
