package com.mm.android.app.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.logic.utility.PathUtils;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.router.common.DecodeProvider;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * The decoders of the device covers (route /playModule/provider/DecodeProvider): a cover that
 * the cloud can't give is shown from the one the app keeps in its cover folder (SN.jpg, as the
 * device information page reads it).
 */
public class CoverDecodeProvider implements DecodeProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public FileImageDecoder createDecoder(String path) {
        return new FileImageDecoder(path);
    }

    @Override
    public FileImageDecoder createDecoderWithKey(String path, String key) {
        return new FileImageDecoder(path, key);
    }

    @Override
    public ImageLoadingListener getDecodeOptions(final String deviceId) {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                File cover = new File(PathUtils.getCoverDir(), deviceId + ".jpg");
                if (view instanceof ImageView && cover.isFile()) {
                    Bitmap bitmap = BitmapUtils.decodeFile(cover.getPath());
                    if (bitmap != null) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    }
                }
            }
        };
    }
}
