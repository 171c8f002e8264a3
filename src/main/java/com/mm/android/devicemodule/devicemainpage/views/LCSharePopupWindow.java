/*
 * Shows a bottom popup of share targets and sends the chosen content through the app's share
 * service. The constructor stores the content, URL and share mode, builds the views and shows the
 * full title block, and updateEndTime and updateTitleVisibility adjust that header afterwards.
 * Showing the popup plays an enter animation; dismissing it plays an exit animation and closes the
 * window only when that animation ends. A tap on a target dismisses the popup first, then either
 * calls a ShareActionListener or passes a numeric channel code to ShareManager, with results going
 * to resultListener or, when that is null, to this window.
 */
package com.mm.android.devicemodule.devicemainpage.views;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.popup.BasePopupWindow;
import com.mm.android.mobilecommon.listener.ShareResultListener;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.router.ProviderRouter;
import com.mm.android.router.share.ShareManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LCSharePopupWindow extends BasePopupWindow implements Handler.Callback,
        View.OnClickListener, ShareResultListener {
    private String shareContent;
    private String shareUrl;
    private String imagePath;
    /**
     * Passed through unchanged as the share-mode argument of every ShareManager call; the
     * constructor always overwrites this initial value.
     */
    private int shareMode = 2;
    private final Context context;
    private View popupLayout;
    private View seedShareTitleLayout;
    private TextView endTimeText;
    private TextView shareTitleText;
    private TextView cancelText;
    private ShareActionListener shareListener;
    private ShareResultListener resultListener;

    /**
     * Chooses which header parts updateTitleVisibility shows: the title layout together with the
     * title and cancel texts, only the layout, only the title text, or none of them.
     */
    public enum SHARE_WEIXIN_TYPE {
        FULL_TITLE,
        MAIN_TITLE,
        SUB_TITLE,
        NO_TITLE
    }

    /**
     * When a listener is set, onClick calls the matching method here instead of ShareManager; the
     * link target never goes through it.
     */
    public interface ShareActionListener {
        public void onShareFriend();

        public void onShareMoment();

        public void onShareWeibo();

        public void onShareQzone();

        public void onShareMessage();

        public void onShareEmail();
    }

    /**
     * Content and URL can still be replaced through the setters after construction, because
     * onClick reads the fields only at tap time.
     */
    public LCSharePopupWindow(Context context, int shareMode, String shareContent, String shareUrl) {
        super(context, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
        this.shareMode = shareMode;
        initView();
        updateTitleVisibility(SHARE_WEIXIN_TYPE.FULL_TITLE);
    }

    /**
     * Each target view is null-checked, so a layout that lacks some of them still works. The
     * share_email, share_message and share_qq views get the listener but are hidden right away.
     * The root layout gets the listener too, so a tap on it also dismisses the popup and then runs
     * through the same id checks.
     */
    private void initView() {
        View layout = LayoutInflater.from(this.context).inflate(
                R.layout.device_live_pop_seed_share_layout, null);
        this.popupLayout = layout.findViewById(R.id.popup_layout);

        TextView wxFriendView = (TextView) layout.findViewById(R.id.share_fri);
        TextView wxMomentView = (TextView) layout.findViewById(R.id.share_moment);
        TextView wbView = (TextView) layout.findViewById(R.id.share_sina_weibo);
        TextView qqZoneView = (TextView) layout.findViewById(R.id.share_qq_zone);
        TextView emailView = (TextView) layout.findViewById(R.id.share_email);
        TextView messageView = (TextView) layout.findViewById(R.id.share_message);
        TextView qqView = ( TextView ) layout.findViewById( R.id.share_qq );
        TextView linkView = (TextView) layout.findViewById(R.id.share_link);
        this.seedShareTitleLayout = layout.findViewById(R.id.seed_share_title_layout);
        this.endTimeText = (TextView) layout.findViewById(R.id.end_time);
        this.shareTitleText = (TextView) layout.findViewById(R.id.share_title);
        this.cancelText = (TextView) layout.findViewById(R.id.tv_cancel);

        if (wxFriendView != null) {
            wxFriendView.setOnClickListener(this);
        }
        if (wxMomentView != null) {
            wxMomentView.setOnClickListener(this);
        }
        if (wbView != null) {
            wbView.setOnClickListener(this);
        }
        if (qqZoneView != null) {
            qqZoneView.setOnClickListener(this);
        }
        if (emailView != null) {
            emailView.setOnClickListener(this);
            emailView.setVisibility(View.GONE);
        }
        if (messageView != null) {
            messageView.setOnClickListener(this);
            messageView.setVisibility(View.GONE);
        }
        if ( qqView != null ) {
            qqView.setOnClickListener( this );
            qqView.setVisibility( View.GONE );
        }
        if (linkView != null) {
            linkView.setOnClickListener(this);
        }
        layout.setOnClickListener(this);

        setContentView(layout);

        // Focusable so the popup takes input while it is shown; a PaintDrawable with color 0 gives
        // it a transparent background.
        setFocusable(true);
        setBackgroundDrawable(new PaintDrawable(0));
        update();
    }

    /**
     * leftTime is in milliseconds counted from now. Example: 7,200,000 shows the moment two hours
     * ahead as month, day, hour and minute.
     */
    public void updateEndTime(long leftTime) {
        long endTimeL = System.currentTimeMillis() + leftTime;
        Date date = new Date(endTimeL);
        SimpleDateFormat format = TimeUtils.getDateFormat("MM月dd日 HH:mm");
        String endTime = format.format(date);
        this.endTimeText.setText(endTime);
    }

    /**
     * Ends with update() so an open popup picks up the visibility changes right away.
     */
    public void updateTitleVisibility(SHARE_WEIXIN_TYPE type) {
        switch (type) {
            case FULL_TITLE:
                this.seedShareTitleLayout.setVisibility(View.VISIBLE);
                this.shareTitleText.setVisibility(View.VISIBLE);
                this.cancelText.setVisibility(View.VISIBLE);
                break;
            case MAIN_TITLE:
                this.seedShareTitleLayout.setVisibility(View.VISIBLE);
                this.shareTitleText.setVisibility(View.GONE);
                this.cancelText.setVisibility(View.GONE);
                break;
            case SUB_TITLE:
                this.seedShareTitleLayout.setVisibility(View.GONE);
                this.shareTitleText.setVisibility(View.VISIBLE);
                this.cancelText.setVisibility(View.GONE);
                break;
            case NO_TITLE:
            default:
                this.seedShareTitleLayout.setVisibility(View.GONE);
                this.shareTitleText.setVisibility(View.GONE);
                this.cancelText.setVisibility(View.GONE);
                break;
        }
        update();
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Anchors the popup to the bottom of the parent's window, centred horizontally and with no
     * offset.
     */
    public void showAtBottom(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The enter animation is started on the content just before the window is shown, so it plays
     * as the popup appears.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.device_base_pop_portrait_enter);
        this.popupLayout.startAnimation(anim);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * The window closes only when onAnimationEnd calls the parent dismiss; until the exit
     * animation finishes, the popup stays on screen.
     */
    @Override
    public void dismiss() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.device_base_pop_portrait_exit);
        this.popupLayout.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                LCSharePopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Every tap dismisses the popup first, even one that ends in a not-installed toast or matches
     * no target. Targets that need another app check its package first. With a ShareActionListener
     * set, the listener handles the share; otherwise ShareManager receives the channel code.
     */
    public void onClick(View view) {
        dismiss();

        if (view == null) {
            return;
        }

        ShareManager shareManager = ProviderRouter.getShareProvider();
        // Results go to the external result listener when one is set, otherwise to this window
        // itself.
        ShareResultListener sr = (this.resultListener != null) ? this.resultListener : this;
        if (context == null) {
            return;
        }
        int id = view.getId();

        // 第二个参数为分享渠道
        if (id == R.id.share_message) {
            if (this.shareListener != null) {
                this.shareListener.onShareMessage();
            } else {
                // A non-empty imagePath selects the image variant; a null or empty path falls back
                // to a plain content-and-URL share with the same channel code.
                if (!TextUtils.isEmpty(imagePath)) {
                    shareManager.shareWithImage(context, 7, this.shareMode,
                            this.shareContent, this.shareUrl, imagePath, sr);
                } else {
                    shareManager.share(context, 7,
                            this.shareMode, this.shareContent, this.shareUrl, sr);
                }
            }
            return;
        } else if (id == R.id.share_email) {
            if (this.shareListener != null) {
                this.shareListener.onShareEmail();
            } else {
                if (!TextUtils.isEmpty(imagePath)) {
                    shareManager.shareWithImage(context, 6, this.shareMode,
                            this.shareContent, this.shareUrl, imagePath, sr);
                } else {
                    shareManager.share(context, 6,
                            this.shareMode, this.shareContent, this.shareUrl, sr);
                }
            }
            return;
        } else if ( id == R.id.share_qq ) {
            // 判断qq是否下载
            if ( AppInstallChecker.isAppNotInstalled( context, "com.tencent.mobileqq" ) ) {
                Toast.makeText( context, context.getString( R.string.device_live_share_not_install_qq_zone ),
                        Toast.LENGTH_SHORT ).show();
                return;
            }
        } else if (id == R.id.share_fri) {
            // 判断微信是否下载
            if (AppInstallChecker.isAppNotInstalled(context, "com.tencent.mm")) {
                Toast.makeText(context, context.getString(R.string.device_live_share_not_install_weixin),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.shareListener != null) {
                this.shareListener.onShareFriend();
            } else {
                if (!TextUtils.isEmpty(imagePath)) {
                    shareManager.shareWithImage(context, 1, this.shareMode,
                            this.shareContent, this.shareUrl, imagePath, sr);
                } else {
                    shareManager.share(context, 1,
                            this.shareMode, this.shareContent, this.shareUrl, sr);
                }
            }
            return;
        } else if (id == R.id.share_moment) {
            // 判断微信是否下载
            if (AppInstallChecker.isAppNotInstalled(context, "com.tencent.mm")) {
                Toast.makeText(context, context.getString(R.string.device_live_share_not_install_weixin),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.shareListener != null) {
                this.shareListener.onShareMoment();
            } else {
                if (!TextUtils.isEmpty(imagePath)) {
                    shareManager.shareWithImage(context, 2, this.shareMode,
                            this.shareContent, this.shareUrl, imagePath, sr);
                } else {
                    shareManager.share(context, 2,
                            this.shareMode, this.shareContent, this.shareUrl, sr);
                }
            }
            return;
        } else if (id == R.id.share_sina_weibo) {
            // 判断sina是否下载
            if (AppInstallChecker.isAppNotInstalled(context, "com.sina.weibo")) {
                Toast.makeText(context, context.getString(R.string.device_live_share_not_install_sina_weibo),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.shareListener != null) {
                this.shareListener.onShareWeibo();

            } else {
                if (!TextUtils.isEmpty(imagePath)) {
                    shareManager.shareWithImage(context, 3, this.shareMode,
                            this.shareContent, this.shareUrl, imagePath, sr);
                } else {
                    shareManager.share(context, 3,
                            this.shareMode, this.shareContent, this.shareUrl, sr);
                }
            }
            return;
        } else if (id == R.id.share_qq_zone) {
            // 判断qq是否下载
            if (AppInstallChecker.isAppNotInstalled(context, "com.tencent.mobileqq")) {
                Toast.makeText(context, context.getString(R.string.device_live_share_not_install_qq_zone),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.shareListener != null) {
                this.shareListener.onShareQzone();

            } else {
                if (!TextUtils.isEmpty(imagePath)) {
                    shareManager.shareWithImage(context, 4, this.shareMode,
                            this.shareContent, this.shareUrl, imagePath, sr);
                } else {
                    shareManager.share(context, 4,
                            this.shareMode, this.shareContent, this.shareUrl, sr);
                }
            }
            return;
        } else if (id == R.id.share_link) {
            shareManager.share(context, 8,
                    this.shareMode, this.shareContent, this.shareUrl, sr);
            return;
        }
    }

    /**
     * Treats arg1 of the message as a string resource id and shows that text as a long toast.
     * Returns false when there is no context, which lets the Handler's own handleMessage run
     * instead.
     */
    @Override
    public boolean handleMessage(Message arg0) {
        if (context == null) {
            return false;
        }
        String text = context.getString(arg0.arg1);
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();

        return true;

    }
}
