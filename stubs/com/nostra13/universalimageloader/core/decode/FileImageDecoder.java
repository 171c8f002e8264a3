// Small working replacement for the app's image decoder on Universal Image Loader's BaseImageDecoder
// (UIL 1.9.5 has none of this name): it decodes the image from a file of this phone in place of
// the one the URI names; with a key, only for the images whose cache key starts with it.
package com.nostra13.universalimageloader.core.decode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileImageDecoder extends BaseImageDecoder {
    private final String path;
    private final String key;

    public FileImageDecoder(String path) {
        this(path, null);
    }

    public FileImageDecoder(String path, String key) {
        super(false);
        this.path = path;
        this.key = key;
    }

    public String getPath() {
        return path;
    }

    public String getKey() {
        return key;
    }

    @Override
    protected InputStream getImageStream(ImageDecodingInfo decodingInfo) throws IOException {
        boolean keyMatches = key == null || (decodingInfo.getImageKey() != null && decodingInfo.getImageKey().startsWith(key));
        if (path != null && keyMatches && new File(path).isFile()) {
            return new FileInputStream(path);
        }
        return super.getImageStream(decodingInfo);
    }
}
