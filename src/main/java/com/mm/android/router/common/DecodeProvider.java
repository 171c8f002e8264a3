package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

/**
 * Builds Universal Image Loader decoders for a file path, optionally with a key.
 */
public interface DecodeProvider extends BaseProvider {
    FileImageDecoder createDecoder(String path);

    FileImageDecoder createDecoderWithKey(String path, String key);
}
