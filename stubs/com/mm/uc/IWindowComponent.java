// Stand-in for the play-window SDK's IWindowComponent: holds how a toolbar button flashes.
package com.mm.uc;

public interface IWindowComponent {
    enum FlashMode {
        Normal
    }
}
