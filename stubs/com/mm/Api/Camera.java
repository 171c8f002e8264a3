// Stand-in for the player SDK's Camera: the source a play window plays (device, cloud or file).
package com.mm.Api;

public abstract class Camera {
    /** JSON description of the source; two cameras for the same stream give the same text. */
    public abstract String toJsonString();
}
