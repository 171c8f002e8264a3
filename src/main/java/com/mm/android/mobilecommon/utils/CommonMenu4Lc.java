/*
 * The item implements Parcelable so it can travel inside a Bundle or Intent. writeToParcel writes
 * its four int fields in a fixed order, and the Parcel constructor reads them back in that same
 * order.
 */
package com.mm.android.mobilecommon.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of a CommonMenuDialog: its text (a string resource, which also tells the items apart),
 * text appearance, background and text colour.
 */
public class CommonMenu4Lc implements Parcelable {
    /**
     * Any field that is never set stays 0.
     */
    private int stringId;
    private int textAppearance;
    private int drawId;
    private int colorId;

    public CommonMenu4Lc() {
    }

    /**
     * The reads must follow the same order as writeToParcel. If the two orders differ, values land
     * in the wrong fields, for example a colour id read in as the text.
     */
    protected CommonMenu4Lc(Parcel in) {
        stringId = in.readInt();
        textAppearance = in.readInt();
        drawId = in.readInt();
        colorId = in.readInt();
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public int getTextAppearance() {
        return textAppearance;
    }

    public void setTextAppearance(int textAppearance) {
        this.textAppearance = textAppearance;
    }

    public int getDrawId() {
        return drawId;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stringId);
        dest.writeInt(textAppearance);
        dest.writeInt(drawId);
        dest.writeInt(colorId);
    }

    /**
     * Android looks up this static CREATOR field to rebuild items from a parcel. newArray only
     * makes an empty array of the asked size for typed array reads.
     */
    public static final Creator<CommonMenu4Lc> CREATOR = new Creator<CommonMenu4Lc>() {
        @Override
        public CommonMenu4Lc createFromParcel(Parcel in) {
            return new CommonMenu4Lc(in);
        }

        @Override
        public CommonMenu4Lc[] newArray(int size) {
            return new CommonMenu4Lc[size];
        }
    };
}
