package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Builds Universal Image Loader decoders for a file path, optionally with a key.
 */
public interface DecodeProvider extends BaseProvider {
    FileImageDecoder createDecoder(String path);

    FileImageDecoder createDecoderWithKey(String path, String key);

    /**
     * What a device's cover load does besides showing the image: where the image can't be
     * loaded, the cover the app keeps for the device on the phone is shown.
     */
    ImageLoadingListener getDecodeOptions(String deviceId);
}
