package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.utils.DeviceCapability;

/**
 * The picture choice at the bottom of the screen: take a photo (request 143, the photo's place is
 * kept for getPhotoUri), choose from the album (request 142), or cancel.
 */
public class PopWindow extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    private Uri photoUri;

    public PopWindow(Activity activity, boolean outsideCancel) {
        super(LayoutInflater.from(activity).inflate(R.layout.popwindow_picture_choice, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        View content = getContentView();
        content.findViewById(R.id.popwindow_take_photo).setOnClickListener(this);
        content.findViewById(R.id.popwindow_from_album).setOnClickListener(this);
        content.findViewById(R.id.popwindow_cancel).setOnClickListener(this);
        setOutsideTouchable(outsideCancel);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** Where the camera writes the photo; null until a photo was asked for. */
    public Uri getPhotoUri() {
        return photoUri;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.popwindow_take_photo) {
            photoUri = DeviceCapability.takePhoto(activity);
        } else if (id == R.id.popwindow_from_album) {
            DeviceCapability.pickFromAlbum(activity);
        }
        dismiss();
    }
}
