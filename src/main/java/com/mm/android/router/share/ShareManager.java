package com.mm.android.router.share;

import android.content.Context;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.listener.ShareResultListener;

public interface ShareManager extends BaseProvider {

    /**
     * Shares the text and link through a channel (1 WeChat friend, 2 moments, 3 Weibo, 4 Qzone,
     * 6 email, 7 message, 8 link); the result goes to the listener.
     */
    void share(Context context, int channel, int mode, String content, String url, ShareResultListener listener);

    /**
     * As share, with the image at imagePath.
     */
    void shareWithImage(Context context, int channel, int mode, String content, String url, String imagePath,
                        ShareResultListener listener);
}
