/*
 * Holds two flags for one preview window, whether play succeeded and whether talk is active, both
 * false until set.
 */
package com.mm.buss.preview;

public class PreviewWinCell
{
    public static final String PREVIEW_WINCELL = "PREVIEW_WINCELL";
    
    private boolean isPlaySuccess = false;
    
    private boolean isTalking = false;
    
    public boolean isPlaySuccess()
    {
        return isPlaySuccess;
    }

    public boolean isTalking()
    {
        return isTalking;
    }

    public void setPlaySuccess(boolean isPlaySuccess)
    {
        this.isPlaySuccess = isPlaySuccess;
    }

    public void setTalking(boolean isTalking)
    {
        this.isTalking = isTalking;
    }

}
