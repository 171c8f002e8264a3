/*
 * Deprecated screen for choosing and saving a live-share image. A LiveSharePresenter handles the
 * title, thumbnail, image-config and copy-editor taps and calls showPopWindow to open a pop
 * window. Requests 142 and 143 pass a source image URI to DeviceCapability.cropCoverImage and keep
 * its returned URI in imageUri, which request 144 later hands to DeviceCapability.saveImage.
 */
package com.mm.android.easy4ip.me.liveshareconfig;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseViewInjectActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.liveshareconfig.presenter.LiveSharePresenter;
import com.mm.android.easy4ip.me.liveshareconfig.view.LiveShareView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.easy4ip.share.views.popwindow.PopWindow;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowBuilder;

@Deprecated
public class LiveShareConfigActivity extends BaseViewInjectActivity implements LiveShareView {

    LiveSharePresenter presenter;

    @ViewInject(id = R.id.live_share_thumbnail)
    private ImageView thumbnailView;

    @ViewInject(id = R.id.live_share_image_config)
    private RelativeLayout configLayout;

    @ViewInject(id = R.id.live_share_img)
    private ImageView imageView;

    @ViewInject(id = R.id.live_share_copy_editor)
    private TextView copyEditorView;

    @ViewInject(id = R.id.me_live_share_title)
    private CommonTitle titleView;

    /**
     * Set by requests 142 and 143 and read by 144, so it carries a value across separate results;
     * it stays null until one of the first two succeeds.
     */
    private Uri imageUri;

    private void initPresenter() {
        presenter = new LiveSharePresenter(this, this);
        titleView.setLeftListener(presenter);
        thumbnailView.setOnClickListener(presenter);
        configLayout.setOnClickListener(presenter);
        copyEditorView.setOnClickListener(presenter);
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    /**
     * Built by showPopWindow; request 143 reads its photo URI, so that request shows the failure
     * toast if no window was built.
     */
    private PopWindow popWindow;

    @Override
    public void close() {
        finish();
    }


    @Override
    public void showPopWindow() {
        popWindow = (PopWindow) new PopWindowBuilder().build(this, true, AppConstant.PopWindowType.LiveSharePop, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_CANCELED results are ignored without a toast; every other result code, not only
        // RESULT_OK, is processed.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // picture
                case 142:
                    if (data != null && data.getData() != null) {
                        // The image comes from the result intent's data URI; a missing intent or
                        // URI shows the failure toast.
                        imageUri = DeviceCapability.cropCoverImage(this, data.getData(), false, false);
                    } else {
                        showToast(getString(R.string.common_get_photo_failed));
                    }
                    break;
                case 143:
                    if (popWindow != null && popWindow.getPhotoUri() != null) {
                        // Here the image URI comes from the pop window, not from the result
                        // intent, which may be null.
                        imageUri = DeviceCapability.cropCoverImage(this, popWindow.getPhotoUri(), false, true);
                    } else {
                        showToast(getString(R.string.common_get_photo_failed));
                    }
                    break;
                case 144:
                    // Without a URI from an earlier 142 or 143 result, saving shows the failure
                    // toast.
                    if (imageUri != null) {
                        if (DeviceCapability.saveImage(this, imageUri) != null) {
                        }
                    } else {
                        showToast(getString(R.string.common_get_photo_failed));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initPresenter follows because it attaches
        // listeners to the injected views.
        setContentView(R.layout.me_live_share_config);
        super.onCreate(savedInstanceState);
        initPresenter();
    }
}
