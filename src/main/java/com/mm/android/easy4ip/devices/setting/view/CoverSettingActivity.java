/*
 * Lets the user choose how a device's cover image is picked: an automatic snapshot, or a custom
 * picture taken with the camera or picked from the album. initView looks up the Device by the
 * serial number in the intent, builds a CoverSettingPresenter that receives the clicks, and greys
 * out options that cannot apply. onCoverOptionSelected either switches the cover mode behind a
 * progress dialog or starts the camera or album. Their results come back through onActivityResult,
 * are cropped, and the cropped bytes are uploaded by the presenter. refreshCoverView redraws the
 * preview from JPEG files in the cover directory on create and on every resume.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.common.utils.StatisticsUtils;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.CoverSettingPresenter;
import com.mm.android.easy4ip.devices.setting.view.callbacks.CoverSettingView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.PathUtils;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

/**
 * 封面设置
 */
public class CoverSettingActivity extends BaseTitleActivity implements CoverSettingView {

    // 自动截图
    public static final int OPTION_AUTO_SNAPSHOT = 1;
    // 使用自定义封面
    public static final int OPTION_DEFAULT = 2;
    // 拍照
    public static final int OPTION_PHOTOGRAPH = 3;
    // 从相册选择
    public static final int OPTION_ALBUM = 4;

    @ViewInject(id = R.id.device_settings_cover_title)
    private CommonTitle title;

    @ViewInject(id = R.id.auto_snapshot)
    private RelativeLayout autoSnapshotLayout;

    @ViewInject(id = R.id.auto_snapshot_select)
    private ImageView autoSnapshotSelect;

    @ViewInject(id = R.id.cover_custom_layout)
    private RelativeLayout customLayout;

    @ViewInject(id = R.id.cover_custom_img)
    private ImageView customImg;

    @ViewInject(id = R.id.cover_custom_select)
    private ImageView customSelect;

    @ViewInject(id = R.id.device_settings_cover_snapshot)
    private TextView snapshotText;

    @ViewInject(id = R.id.device_settings_cover_photo)
    private TextView photoText;

    @ViewInject(id = R.id.cover_custom_tv)
    private TextView customText;

    @ViewInject(id = R.id.cover_snapshot_tv)
    private TextView snapshotTv;

    /**
     * Looked up once in initView from the devSN extra; refreshCoverView in onResume reuses this
     * same object.
     */
    private Device device;
    private String devSN;
    /**
     * Set when a crop is started from an album or camera image, and read later when the crop
     * result arrives.
     */
    private Uri croppedUri;
    /**
     * Kept from takePhoto because the camera result is cropped from this URI, not from the
     * returned intent; null here leads to a failure toast.
     */
    private Uri photoUri;
    private String coverDir;

    private CoverSettingPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate runs with the
        // layout already in place.
        super.setContentView(R.layout.device_settings_cover_setting);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        Bundle bundle = this.getIntent().getExtras();
        devSN = bundle.getString("devSN");
        device = DeviceManager.getInstance().getDeviceBySN(devSN);

        presenter = new CoverSettingPresenter(this,this,device);

        coverDir = PathUtils.getCoverDir();

        // Auto snapshot applies only to single-channel devices: with more than one channel its row
        // is disabled and its tick hidden. This matches refreshCoverView, which shows the default
        // background for a multi-channel device in snapshot mode.
        if (device.getChannelCount() > 1) {
            autoSnapshotLayout.setEnabled(false);
            autoSnapshotSelect.setVisibility(View.INVISIBLE);
            snapshotTv.setTextColor(getResources().getColor(R.color.colour_texthint_gray));
        }
        // The custom cover is stored as <SN>.jpg, while a single-channel snapshot is <SN>_0.jpg
        // (see refreshCoverView); for example, serial ABC gives ABC.jpg and ABC_0.jpg.
        String fileName = device.getSN() + ".jpg";
        File coverFile = new File(coverDir,fileName);

        // With no cover path recorded and no custom file on disk, there is nothing to show as
        // custom, so that row is disabled and the snapshot tick is shown.
        if (TextUtils.isEmpty(device.getDevCoverPath()) && !coverFile.exists()) {
            customLayout.setEnabled(false);
            customText.setTextColor(getResources().getColor(R.color.colour_texthint_gray));
            customSelect.setVisibility(View.INVISIBLE);
            autoSnapshotSelect.setVisibility(View.VISIBLE);
        } else {
            customLayout.setEnabled(true);
            customText.setTextColor(getResources().getColor(R.color.text_black));
        }

        // This runs after the enable/disable step above, and in custom mode it re-enables the
        // custom row.
        refreshCoverView(device);
        title.setLeftListener(presenter);
        autoSnapshotLayout.setOnClickListener(presenter);
        customLayout.setOnClickListener(presenter);
        snapshotText.setOnClickListener(presenter);
        photoText.setOnClickListener(presenter);
    }

    @Override
    public void onCoverOptionSelected(Context context, int option) {
        switch (option) {
            case OPTION_AUTO_SNAPSHOT:
                setAutoSnapshotCover();
                break;
            case OPTION_DEFAULT:
                applyCoverMode(AppConstant.COVER_MODE_CUSTOM);
                break;
            case OPTION_PHOTOGRAPH:
                photoUri = DeviceCapability.takePhoto(this);
                break;
            case OPTION_ALBUM:
                DeviceCapability.pickFromAlbum(this);
                break;
        }
    }

    @Override
    public void refreshCoverView(Device device) {
        String path = "";
        String fileName;
        if (device.getDevCoverMode() == AppConstant.COVER_MODE_SNAPSHOT) {
            autoSnapshotSelect.setVisibility(View.VISIBLE);
            customSelect.setVisibility(View.INVISIBLE);
            if (device.getChannelCount() == 1){
                fileName = device.getSN()+"_0.jpg";
            }else {
                customImg.setImageResource(R.drawable.default_bg);
                return;
            }

        } else {
            autoSnapshotSelect.setVisibility(View.INVISIBLE);
            customSelect.setVisibility(View.VISIBLE);
            customLayout.setEnabled(true);
            customText.setTextColor(getResources().getColor(R.color.text_black));

            fileName = device.getSN()+".jpg";
        }

        File file = new File(coverDir,fileName);
        if(file.exists()){
            // path serves only as a flag that the file exists; the bitmap below is decoded from
            // the plain file path, not from this wrapped form.
            path = ImageDownloader.Scheme.FILE.wrap(file.getPath());
        }

        customImg.setImageResource(R.drawable.default_bg);

        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapUtils.decodeFile(file.getPath());
            customImg.setImageBitmap(bitmap);
        }
    }


    /**
     * Shows a non-cancellable progress dialog, then asks the presenter to store the given mode,
     * passing false as the second argument.
     */
    public void applyCoverMode(int coverMode) {
        showLoading("",false);
        presenter.setCoverMode(coverMode,false);
    }

    @Override
    public void showMessage(int message, int duration) {
        toastResource(message,duration);
    }

    @Override
    public void showToast(String message) {
        toast(message);
    }

    @Override
    public void showLoading(String msg, boolean canCancel) {
        showProgressDialog(msg,canCancel);
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    public void setAutoSnapshotCover() {
        applyCoverMode(AppConstant.COVER_MODE_SNAPSHOT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 142:
                // The album result carries the picked image URI in the returned intent, and its
                // result code is not checked here.
                if (data != null && data.getData() != null) {
                    croppedUri = DeviceCapability.cropCoverImage(this, data.getData(), true, false);
                    StatisticsUtils.onEvent(this, "devSettingSetCoverAlbum");
                }
                break;
            case 143:
                // A cancelled camera does nothing and shows no toast.
                if (resultCode == RESULT_OK) {
                    if (photoUri != null) {
                        croppedUri = DeviceCapability.cropCoverImage(this, photoUri, true, true);
                        StatisticsUtils.onEvent(this, "devSettingSetCoverPhotograph");
                    } else {
                        showToast(getString(R.string.common_get_photo_failed));
                    }
                }
                break;
            case 144:
                // Nothing is uploaded when the result is not OK, when no croppedUri is stored, or
                // when the byte read returns null.
                if (resultCode == RESULT_OK && croppedUri != null) {
                    byte[] data1 = DeviceCapability.readImageBytes(this, croppedUri);
                    if (data1 != null){
                        presenter.uploadCover(devSN,data1);
                    }
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the preview each time the screen comes back to the front, using the Device
        // object taken in initView.
        refreshCoverView(device);
    }
}
