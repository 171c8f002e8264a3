// Stand-in for the cloud SDK's talk module: which device/channel handle keys have an open talk
// (operation) handle that a live stream may reuse. No talk is ever opened here, so the set only
// changes through the SDK itself.
package com.lorreno.lcsdk;

import java.util.HashSet;
import java.util.Set;

public class LCSDK_Talk {
    private static final Set<String> openHandles = new HashSet<>();

    public static synchronized boolean isOptHandleOK(String handleKey) {
        return openHandles.contains(handleKey);
    }

    public static synchronized void reset() {
        openHandles.clear();
    }
}
