package com.mm.android.router.share;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface ShareManager extends BaseProvider {

}
