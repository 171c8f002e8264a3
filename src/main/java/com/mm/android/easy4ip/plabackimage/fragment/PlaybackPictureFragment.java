/*
 * Plays back a recorded time range of one device channel as a sequence of downloaded pictures.
 * openPlaybackVideo reads the range and channel from a Bundle, creates a PlaybackPictureManager
 * and runs its playByPictures on a worker thread. The manager reports back through the
 * PlaybackPictureCallBack methods, which either post codes to mHandler or use runOnUiThread to
 * decode each picture into mCurrentBitmap and move the two seek bars. One shared bitmap feeds a
 * large source window and, in split mode, three gesture windows; setConfiguration resizes all of
 * them from the screen metrics on every orientation change. In landscape a background thread
 * counts idle seconds and slides the horizontal menu away after five.
 */
package com.mm.android.easy4ip.plabackimage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.NET_TIME;
import com.mm.Api.Time;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.event.EventsPlayFragmentActivity;
import com.mm.android.easy4ip.plabackimage.view.DVRSeekBar;
import com.mm.buss.playackpicture.PlaybackPictureCallBack;
import com.mm.buss.playackpicture.PlaybackPictureManager;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.ErrorHelper;
import com.mm.logic.utility.FileUtils;
import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.TimeUtils;
import com.mm.common.utility.UIUtility;
import com.mm.progressbar.timebar.ClipRect;
import com.mm.widgets.gestureview.GestureImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PlaybackPictureFragment extends BaseFragment implements PlaybackPictureCallBack,
		View.OnClickListener, GestureImageView.OnGestureClickListener, DVRSeekBar.OnDVRSeekBarChangeListener {

	private static final int BASECOUNT = 100;
	/**
	 * Number of small gesture windows. PARENTIDS, VIEWIDS and the two view arrays below all hold
	 * this many entries, and mChooseId uses 1 to WINDOWCOUNT to point into them.
	 */
	private static final int WINDOWCOUNT = 3;
	
	/**
	 * Request code checked in onActivityResult; only a result with this code and RESULT_OK reopens
	 * playback with the returned extras.
	 */
	private static final int OPENDEVICE = 102;

    /**
     * Container ids of the three gesture windows, index-aligned with VIEWIDS; initPlayView looks
     * them up in this order.
     */
    private static final int[] PARENTIDS = new int[]{R.id.gesture1_parent, R.id.gesture2_parent, R.id.gesture3_parent};
	
	private static final int[] VIEWIDS = new int[]{R.id.gesture1, R.id.gesture2, R.id.gesture3};
	
	/**
	 * Filled by initPlayView. Every loop over WINDOWCOUNT assumes both arrays are populated, so no
	 * method that walks them may run before initUI.
	 */
	private LinearLayout[] mGestureLayout = new LinearLayout[WINDOWCOUNT];

	private GestureImageView[] mGestureView = new GestureImageView[WINDOWCOUNT];

	/**
	 * Base directory handed to the manager for downloaded picture files; close(false) deletes the
	 * files in it. Built once when the class is loaded.
	 */
	private static final String TEMP_PATH = SDCardUtil.getSDCardPath() + "/snapshot/playback/";
	
	/**
	 * Created anew by each open that finds its device, so it is null before the first one; every
	 * use checks for null.
	 */
	private PlaybackPictureManager mManager;
	
	@InjectView(R.id.playBackControl)
	private LinearLayout mControlLayout;
	
	@InjectView(R.id.playback_hor)
	private View playbackHor;
	
	@InjectView(R.id.playback_twomenu_hor)
	private RelativeLayout twoMenuHor;
	
	/** 源窗口视图 **/
	@InjectView(R.id.source_parent)
	private LinearLayout mSourceLayout;

	/** 源窗口视图 **/
	@InjectView(R.id.source)
	private ImageView mSourceView;

	/** 控制板 **/
	@InjectView(R.id.playBackStartTime)
	private TextView mStartTimeView;
	@InjectView(R.id.playBackEndTime)
	private TextView mEndTimeView;
	
	@InjectView(R.id.playBackStartTime_hor)
	private TextView mStartTimeViewHor;
	@InjectView(R.id.playBackEndTime_hor)
	private TextView mEndTimeViewHor;

	@InjectView(R.id.playBackSeekBar)
	private DVRSeekBar mSeekBar;
	
	@InjectView(R.id.playBackSeekBar_hor)
	private DVRSeekBar mSeekBarHor;

	/** 前一个格子视图 **/
	@InjectView(R.id.playBackPre)
	private ImageView mPlayBackPre;

	/** 播放暂停 视图 **/
	@InjectView(R.id.playBackPlay)
	private ImageView mPlayButton;

	/** 下一个格子视图 **/
	@InjectView(R.id.playBackNext)
	private ImageView mPlayBackNext;

	@InjectView(R.id.picture_window)
	private View mPictureWindowView;
	@InjectView(R.id.view_layout)
	private View mViewlayout;

	@InjectView(R.id.smartpic_text)
	private TextView mSmartPicText;

	@InjectView(R.id.playBackPre_hor)
	private ImageView mPlayBackPreHor;

	/** 播放暂停 视图 **/
	@InjectView(R.id.playBackPlay_hor)
	private ImageView mPlayButtonHor;

	/** 下一个格子视图 **/
	@InjectView(R.id.playBackNext_hor)
	private ImageView mPlayBackNextHor;
	
	@InjectView(R.id.picture_menu)
	private View mPortraitMenu;

    /** 横屏菜单栏的显示与隐藏动画 **/
    private Animation mShowHorMenuAnimation,mHideHorMenuAnimation;
    /** 菜单栏隐藏线程 **/
    private Thread mHideMenuThread;
    /** 菜单栏显示时间 **/
    private int mShowSecond = 0;
    /** 菜单栏自动隐藏线程是否运行 **/
    private boolean mbHideHorMenu;
	
	/**
	 * When true only the source window is shown, at twice the picture size; when false the source
	 * shrinks to one picture size and the three gesture windows are shown beside it.
	 */
	private boolean mIsFullScreen = true;

    /**
     * Set by handler message 6 when playback finishes; the next window click clears it and calls
     * playOrPaus instead of its usual action.
     */
    private boolean mIsReStart = false;

    /**
     * True from startShowPicture until close(false); play, pause, stepping, seeking and the stop
     * in onStop only reach the manager while it is set.
     */
    private boolean mIsOpened = false;

    /**
     * When true a click on the source window reopens playback from mBundle. Set after a no-record
     * error and by stop, cleared by the status-text message and by close(false).
     */
    private boolean mIsRefresh = false;

    /**
     * Selected window: 0 is the source window, 1 to WINDOWCOUNT mean gesture window mChooseId - 1,
     * which keeps the highlighted frame when the views are reset.
     */
    private int mChooseId = 0;
    
    private boolean mIsOpenDialog = false;

	/**
	 * Arguments of the current playback, kept so a refresh click on the source window can reopen
	 * the same request.
	 */
	private Bundle mBundle;

	/**
	 * Start of the requested range. Seek bar progress counts seconds from here, so progress plus
	 * its second count gives the absolute time handed to the manager.
	 */
	private NET_TIME mStarTime;

	private NET_TIME mEndTime;

    /**
     * Label inside mPopupWindow that shows the time under the thumb while a seek bar is dragged.
     */
    private TextView mCurrentTimeText;

    /**
     * Screen position of the dragged seek bar, filled at touch start and reused by every
     * onProgressChanged of that drag.
     */
    private int[] mLocation = new int[2];

    private PopupWindow mPopupWindow;

    /**
     * Replaced on the first drag by half the intrinsic width of the time-bubble drawable; 40 is
     * used only until then.
     */
    private int mThumbWidth = 40;
    /**
     * Intrinsic width of the slider drawable, measured on the first drag; 0 means not measured
     * yet.
     */
    private int mPopWidth = 0;

    /**
     * Vertical popup position, fixed at touch start so the bubble only moves sideways during a
     * drag.
     */
    private int mPopWindowY = 0;
    
    /** 用来标识点击按钮不能自动隐藏菜单栏  **/
    private boolean mRestartAnimation = false;
    /** 是否为竖屏  **/
    private boolean mIsPortrait = true;

	/**
	 * Size in pixels of one small window, recomputed by setConfiguration. The source window in
	 * full-screen mode and the landscape picture area use twice these values.
	 */
	private int mPictureWidth;
	private int mPictureHeight;

    /**
     * Bitmap decoded from the latest picture file and shared by the source view and the gesture
     * views. openPlaybackVideo and resetUI recycle it, so every display path checks isRecycled
     * before binding it.
     */
    private Bitmap mCurrentBitmap;

    @SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!PlaybackPictureFragment.this.isVisible()) {
                return;
            }
            switch (msg.what) {
                // No record found: close(false) clears mIsRefresh and mBundle, so both are
                // restored afterwards from the fragment arguments; a later source-window click
                // then reopens the same request.
                case 1:
                    showToast(R.string.playback_no_record);
                    close(false);
                    mIsRefresh = true;
                    mBundle = PlaybackPictureFragment.this.getArguments();
                    break;
                // The channel no longer exists: a full close, with the reason shown in place of
                // the device-channel title.
                case 4:
                    close(false);
                    mSmartPicText.setText(R.string.common_msg_channel_not_exist);
                    break;
                // Download failed: close(true) goes through stop, which keeps the times and bundle
                // and shows the refresh image so the user can retry.
                case 2:
                    showToast(R.string.playback_picture_download_failed);
                    close(true);
                    break;
                case 3:
                    // arg1 carries the error number from notifyError, turned into a message by
                    // ErrorHelper before the retryable stop.
                    int errNo = msg.arg1;
                    showToast(ErrorHelper.getError(errNo,(getActivity())));
                    close(true);
                    break;
                case 5:
                    // Disconnected: stop with the refresh image, and the title text replaced by
                    // the disconnect message.
                    close(true);
                    mSmartPicText.setText(R.string.common_msg_disconnected);
                    break;
                case 6:
                    // Posted by onFinish: marks the finished state first so the next window click
                    // resumes through playOrPaus, then shows the replay image.
                    mIsReStart = true;
                    reStartState();
                    break;
                case 0:
                    // Posted by startShowPicture with the device-channel title; receiving it also
                    // clears mIsRefresh.
                    String text = (String) msg.obj;
                    mSmartPicText.setText(text);
                    mIsRefresh = false;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.playback_smart_picture, container, false);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initData sets mIsPortrait and loads the menu animations that
        // setConfiguration inside initUI uses, and initUI fills the window arrays before opening
        // touches any view.
        super.onViewCreated(view, savedInstanceState);
        initData();
        initUI(view);
		openPlaybackVideo(getArguments());
    }

    /**
     * 打开图片播放
     * @param bundle
     */
	private void openPlaybackVideo(Bundle bundle) {
		// Does nothing for a finishing activity or a null bundle. Otherwise the previous bitmap is
		// detached from the source view before it is recycled, so the view never draws a recycled
		// bitmap.
		if (getActivity().isFinishing()) {
			return;
		}
		if (bundle == null) {
			return;
		}

		mBundle = bundle;
		if (mCurrentBitmap != null) {
			if (mSourceView != null) {
				mSourceView.setImageBitmap(null);
			}
			mCurrentBitmap.recycle();
			mCurrentBitmap = null;
		}

		// Two bundle formats are accepted: Date extras startTime and endTime, or separate int
		// fields that put both ends on the same day. Missing ints default to 0; for example
		// startHour 9 and endHour 10 with no minutes or seconds give a one-hour range.
		Date startT = (Date) bundle.getSerializable("startTime");
		Date endT = (Date) bundle.getSerializable("endTime");
		NET_TIME startTime = null;
		NET_TIME endTime = null;

		if (startT == null) {
			int year = bundle.getInt("year",0);
			int month = bundle.getInt("month", 0);
			int day = bundle.getInt("day", 0);
			int startHour = bundle.getInt("startHour", 0);
			int startMinute = bundle.getInt("startMinute", 0);
			int startSecond = bundle.getInt("startSecond", 0);
			int endHour = bundle.getInt("endHour", 0);
			int endMinute = bundle.getInt("endMinute", 0);
			int endSecond = bundle.getInt("endSecond", 0);

			startTime = new NET_TIME();
			startTime.dwYear = year;
			startTime.dwMonth = month;
			startTime.dwDay = day;
			startTime.dwHour = startHour;
			startTime.dwMinute = startMinute;
			startTime.dwSecond = startSecond;

			endTime = new NET_TIME();
			endTime.dwYear = year;
			endTime.dwMonth = month;
			endTime.dwDay = day;
			endTime.dwHour = endHour;
			endTime.dwMinute = endMinute;
			endTime.dwSecond = endSecond;
		} else {
			startTime = TimeUtils.Date2NetTime(startT);
			endTime = TimeUtils.Date2NetTime(endT);
		}

		// The channel extra is required here. Its device is found by serial number; an unknown
		// device only shows a toast and leaves the manager and stored times as they were.
		Channel channel = (Channel) bundle.getSerializable("channel");
		final int channelNum = channel.getNum();
		final Device device = DeviceManager.instance().getDeviceBySN(channel.getDeviceSN());
		if (device == null) {
			showToast(R.string.common_msg_channel_not_exist);
		} else {
			// Stored before the manager starts, because setProgressTime and the seek handlers read
			// mStarTime and mEndTime.
			mStarTime = startTime;
			mEndTime = endTime;
			// Tells EventsPlayFragmentActivity a request is running; startShowPicture and both
			// close paths set it back to false.
			setRequest(true);
			showProgressDialog(getString(R.string.common_msg_connecting), false);
			// A fresh manager for each open, with its callback and file path set before
			// playByPictures so its first reports reach this fragment.
			mManager = new PlaybackPictureManager();
			mManager.setCallback(this);
			mManager.setBaseFilePath(TEMP_PATH);

			final NET_TIME startTime2 = startTime;
			final NET_TIME endTime2 = endTime;

			// playByPictures runs on its own thread so the UI thread stays free; its results come
			// back through the callback methods on threads other than the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					mManager.playByPictures(device, channelNum, startTime2, endTime2);
				}

			}).start();
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only landscape and portrait change mIsPortrait; any other orientation value keeps the
        // previous one before the layout is redone.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsPortrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsPortrait = true;
        }
        setConfiguration();
        super.onConfigurationChanged(newConfig);
    }

    private void setConfiguration() {
        // Recomputes the window sizes from the current display, switches the control bars for the
        // orientation, then resizes the picture area, the source window and each gesture window.
        DisplayMetrics display = new DisplayMetrics();
        WindowManager windowManager = getActivity().getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(display);
        int screenWidth = display.widthPixels;
        int screenHeight = display.heightPixels;
        // Portrait: a window is half the screen width, and its height is that width minus 50 when
        // the space left after title, control bar and menu is taller than the screen is wide, else
        // half that space minus 50. For 1080x1920 with 420 px of bars, 1500 exceeds 1080, giving
        // 540x490.
        if (mIsPortrait) {
			mPortraitMenu.setVisibility(View.VISIBLE);
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int titleHeight = getResources().getDimensionPixelOffset(
                    R.dimen.common_title_height);
            int controlHeight = getResources().getDimensionPixelOffset(
                    R.dimen.playback_controlbar_height);
            int menuHeight = getResources().getDimensionPixelOffset(
                    R.dimen.common_menu_height);
            int temp = screenHeight - titleHeight - controlHeight - menuHeight;
            mPictureWidth = screenWidth / 2;
            if (temp > screenWidth) {
                mPictureHeight = mPictureWidth - 50;
            } else {
                mPictureHeight = (temp) / 2 - 50;
            }
            getHeightScreen();
        } else {
			// Landscape: the window goes full screen and each small window is a quarter of the
			// display, so 1920x1080 gives 960x540 and the doubled source window fills the screen.
			mPortraitMenu.setVisibility(View.GONE);
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mPictureHeight = screenHeight / 2;
            mPictureWidth = screenWidth / 2;
            getWidthScreen();
        }
        resertView(mIsPortrait);
        // Index -1 is the source window; it runs first because in full-screen mode that branch
        // hides the gesture windows, which the later indexes only ever show.
        for (int i = -1; i < WINDOWCOUNT; i++) {
            resertViewSize(i);
        }
    }

	private void getHeightScreen() {
        // Portrait controls: hides the landscape bars and stops the auto-hide thread, which has
        // nothing to hide here.
        playbackHor.setVisibility(View.GONE);
		mControlLayout.setVisibility(View.VISIBLE);
		twoMenuHor.setVisibility(View.GONE);
		stopHideHorMenuThread();
	}

	private void getWidthScreen() {
        // Landscape controls: shows the floating menu with its slide-in animation and starts the
        // five-second countdown that hides it again.
        playbackHor.setVisibility(View.VISIBLE);
		mControlLayout.setVisibility(View.GONE);
		twoMenuHor.setVisibility(View.VISIBLE);
		twoMenuHor.startAnimation(mShowHorMenuAnimation);
		startHideHorMenuThread();
	}

	private void resertView(boolean isPortrait) {
        // Portrait uses fixed 290dp and 230dp heights for the picture area; landscape uses the
        // doubled picture size. The current bitmap is cleared and set again only if it is not
        // recycled, and adjustViewBounds follows whether a usable bitmap is present.
        if (isPortrait) {
            RelativeLayout.LayoutParams layoutParamPictureWindow = (RelativeLayout.LayoutParams) mPictureWindowView.getLayoutParams();
            layoutParamPictureWindow.width = mPictureWidth * 2;
            layoutParamPictureWindow.height = UIUtility.dip2px(getActivity(),290);
            mPictureWindowView.setLayoutParams(layoutParamPictureWindow);

            RelativeLayout.LayoutParams layoutParamViewLayout = (RelativeLayout.LayoutParams) mViewlayout.getLayoutParams();
            layoutParamViewLayout.width = mPictureWidth * 2;
            layoutParamViewLayout.height = UIUtility.dip2px(getActivity(),230);
        } else {
            RelativeLayout.LayoutParams layoutParamPictureWindow = (RelativeLayout.LayoutParams) mPictureWindowView.getLayoutParams();
            layoutParamPictureWindow.width = mPictureWidth * 2;
            layoutParamPictureWindow.height = mPictureHeight * 2;
            mPictureWindowView.setLayoutParams(layoutParamPictureWindow);

            RelativeLayout.LayoutParams layoutParamViewLayout = (RelativeLayout.LayoutParams) mViewlayout.getLayoutParams();
            layoutParamViewLayout.width = mPictureWidth * 2;
            layoutParamViewLayout.height = mPictureHeight * 2;
        }
        if (mCurrentBitmap != null) {
            mSourceView.setImageBitmap(null);
            if (!mCurrentBitmap.isRecycled()) {
                mSourceView.setImageBitmap(mCurrentBitmap);
            }
        }
        if (mCurrentBitmap == null || mCurrentBitmap.isRecycled()) {
            mSourceView.setAdjustViewBounds(false);
        } else {
            mSourceView.setAdjustViewBounds(true);
        }
        mSourceView.invalidate();
    }

    private void resertViewSize(int id) {
        // Inner image views are 4 px smaller than their containers in both directions, so a
        // 1080x980 container holds a 1076x976 image and its background shows as a frame.
        if (id == -1) {
            RelativeLayout.LayoutParams layoutParamsLinner = (RelativeLayout.LayoutParams) mSourceLayout.getLayoutParams();
            LinearLayout.LayoutParams layoutParamImageView = (LinearLayout.LayoutParams) mSourceView.getLayoutParams();
            if (mIsFullScreen) {
                layoutParamsLinner.width = mPictureWidth * 2;
                layoutParamsLinner.height = mPictureHeight * 2;
                mSourceLayout.setLayoutParams(layoutParamsLinner);
                layoutParamImageView.width = layoutParamsLinner.width - 4;
                layoutParamImageView.height = layoutParamsLinner.height - 4;
                if (mCurrentBitmap != null) {
                  mSourceView.setImageBitmap(null);
                  if (!mCurrentBitmap.isRecycled()) {
                      mSourceView.setImageBitmap(mCurrentBitmap);
                  }
                }
                for (int i = 0; i < WINDOWCOUNT; i++) {
                    mGestureLayout[i].setVisibility(View.GONE);
                    mGestureView[i].setVisibility(View.GONE);
                }
            } else {
                // Split mode: the source shrinks to one window and the gesture windows are shown,
                // each given the current bitmap on a black background when it is usable.
                layoutParamsLinner.width = mPictureWidth;
                layoutParamsLinner.height = mPictureHeight;
                mSourceLayout.setLayoutParams(layoutParamsLinner);
                layoutParamImageView.width = layoutParamsLinner.width - 4;
                layoutParamImageView.height = layoutParamsLinner.height - 4;
                if (mCurrentBitmap != null) {
                    mSourceView.setImageBitmap(null);
                    if (!mCurrentBitmap.isRecycled()) {
                        mSourceView.setImageBitmap(mCurrentBitmap);
                    }
                }
                for (int i = 0; i < WINDOWCOUNT; i++) {
                    mGestureLayout[i].setVisibility(View.VISIBLE);
                    mGestureView[i].setVisibility(View.VISIBLE);
                    if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
                        mGestureView[i].setBitmap(mCurrentBitmap);
                        mGestureView[i].setBackgroundColor(getResources().getColor(R.color.common_black));
                    }
                }
            }
            mSourceView.setLayoutParams(layoutParamImageView);
            mSourceView.setScaleType(ImageView.ScaleType.CENTER);
            if (mCurrentBitmap == null || mCurrentBitmap.isRecycled()) {
                mSourceView.setAdjustViewBounds(false);
            } else {
                mSourceView.setAdjustViewBounds(true);
            }
            mSourceView.invalidate();
        } else {
            // A gesture window always gets the single picture size; it is only made visible in
            // split mode and is hidden by the source branch in full-screen mode.
            RelativeLayout.LayoutParams layoutParamsLinner = (RelativeLayout.LayoutParams) mGestureLayout[id].getLayoutParams();
            LinearLayout.LayoutParams layoutParamImageView = (LinearLayout.LayoutParams) mGestureView[id].getLayoutParams();
            layoutParamsLinner.width = mPictureWidth;
            layoutParamsLinner.height = mPictureHeight;
            mGestureLayout[id].setLayoutParams(layoutParamsLinner);
            layoutParamImageView.width = layoutParamsLinner.width - 4;
            layoutParamImageView.height = layoutParamsLinner.height - 4;
            mGestureView[id].setLayoutParams(layoutParamImageView);
            if (!mIsFullScreen) {
                mGestureLayout[id].setVisibility(View.VISIBLE);
                mGestureView[id].setVisibility(View.VISIBLE);
            }
        }
    }

    private void setRequest(boolean isRequest) {
        // Only forwarded when the host is an EventsPlayFragmentActivity; any other host ignores
        // the flag.
        if (getActivity() instanceof EventsPlayFragmentActivity) {
            ((EventsPlayFragmentActivity)getActivity()).setRequest(isRequest);
        }
    }

    private void close(boolean showDialog) {
        // true stops playback through stop, keeping the times and bundle so a refresh click can
        // reopen. false tears down: it clears the times, bundle and open state, resets the views
        // on the UI thread and deletes the downloaded files.
        if (showDialog) {
            stop();
        } else {
			if (mManager != null) {
				mManager.stopDownLoadAndShowPictures();
			}
            mShowSecond = 0;
            mStarTime = null;
            mEndTime = null;
            mBundle = null;
            mIsOpened = false;
            mIsRefresh = false;
            setRequest(false);
            resetUI();
            hindProgressDialog();
			FileUtils.deleteFilesOfDirectory(TEMP_PATH);
        }
    }

    /**
     * 停止下载图片和播放图片
     */
    private void stop() {
		// Shows the refresh image and sets mIsRefresh so the next source click reopens from
		// mBundle. The gesture window at mChooseId - 1 keeps the highlighted frame; with mChooseId
		// 0 none of them matches.
		if (mManager != null) {
			mManager.stopDownLoadAndShowPictures();
		}
        mIsRefresh = true;
        mShowSecond = 0;
        setRequest(false);
        mCurrentBitmap = null;
        mSeekBar.setProgress(0);
        mSeekBarHor.setProgress(0);
        mSourceView.setImageBitmap(null);
        mSourceView.setImageResource(R.drawable.preview_body_refresh_n);
        mSourceView.setBackgroundResource(R.drawable.preview_body_window_n);
        for (int i = 0; i < WINDOWCOUNT; i++) {
            mGestureView[i].setBitmap(null);
            if (i == mChooseId - 1) {
                mGestureView[i].setBackgroundResource(R.drawable.preview_body_window_h);
            } else {
                mGestureView[i].setBackgroundResource(R.drawable.preview_body_window_n);
            }
        }
        mSourceView.setScaleType(ImageView.ScaleType.CENTER);
        mSourceView.setAdjustViewBounds(false);
        mSourceView.invalidate();
        mPlayButton.setImageResource(R.drawable.playback_softkey_paly);
        mPlayButtonHor.setImageResource(R.drawable.playback_softkey_paly);
        hindProgressDialog();
    }

    @Override
    public void startShowPicture(Device device, int channel) {
        // Called when pictures start arriving: hides the connecting dialog and posts message 0
        // with "deviceName-channelName". If the device is null or its channel is not found, no
        // title is posted.
        mIsOpened = true;
        hindProgressDialog();
        setRequest(false);
        if (device != null) {
            Channel c = ChannelManager.instance().getChannelByDeviceSNAndNum(device.getSN(), channel);
            if (c != null) {
                String smartPicText = device.getDeviceName() + "-" + c.getName();
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                msg.obj = smartPicText;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void showPicture(final String path) {
        // Decoding and binding happen on the UI thread because the manager calls this from its own
        // thread.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showBitmap(path);
            }

        });
    }

    @Override
    public void setProgressTime(ArrayList<Pair<NET_TIME, NET_TIME>> list) {
        // The list holds the recorded ranges inside the request; they become shaded clip rects on
        // both seek bars.
        updataSeekBar(mStarTime, mEndTime, list);
    }

    @Override
    public void changeProgress(int currentValue, NET_TIME currentTime) {
        // Only the time is used; the progress is derived from it as seconds since mStarTime.
        updataProgress(currentTime);
    }

    @Override
    public void onFinish() {
        // Playback ended: the play icon is restored and the bars jump back to the start before
        // message 6 switches to the replay state.
        updatePlayBtn(1);
        updataProgress(mStarTime);
        Message msg = mHandler.obtainMessage();
        msg.what = 6;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onplayStateChange(boolean isPlay) {
        // Status 0 shows the pause icon and 2 the play icon; the step buttons are enabled only
        // while paused.
        if (isPlay) {
            updatePlayBtn(0);
        } else {
            updatePlayBtn(2);
        }
        updatePreNextBtn(isPlay);
    }

    @Override
    public void handleMessege(Message msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result clears mIsOpenDialog. Only an OPENDEVICE result with RESULT_OK and non-empty
        // extras reopens playback.
        mIsOpenDialog = false;
        if (requestCode == OPENDEVICE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle == null || bundle.isEmpty()) {
                    return;
                } else {
					openPlaybackVideo(bundle);
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Stops only an opened playback; stop keeps mBundle, so after returning the source window
        // offers a refresh.
        if (mIsOpened) {
            stop();
        }
        super.onStop();
    }

    @Override
    public void notifyError(int errCode, int errNO) {
        // errCode becomes the message code, so it only has an effect when it matches a case in
        // mHandler; errNO is read only by case 3.
        Message msg = mHandler.obtainMessage();
        msg.what = errCode;
        msg.arg1 = errNO;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        // Any click restarts the landscape menu countdown before it is dispatched.
        resetHideHorMenu();
        switch (v.getId()) {
            case R.id.gesture1_parent:
            case R.id.gesture2_parent:
            case R.id.gesture3_parent:
                onWindowClick(v);
                break;
        }
    }

    @Override
    public void onResume() {
        mSourceView.invalidate();
        super.onResume();
    }

    private void showBitmap(String path) {
        // A null path or a failed decode leaves mCurrentBitmap null and the views untouched. In
        // split mode each gesture window gets the same bitmap on a black background.
        mCurrentBitmap = createBitmap(path);
        if (mCurrentBitmap != null) {
            mSourceLayout.invalidate();
            if (!mCurrentBitmap.isRecycled()) {
                mSourceView.setImageBitmap(mCurrentBitmap);
            }
            mSourceView.setBackgroundColor(getResources().getColor(R.color.common_black));
            mSourceView.setAdjustViewBounds(true);
            if (!mIsFullScreen) {
                for (int i = 0; i < WINDOWCOUNT; i++) {
                    if (!mCurrentBitmap.isRecycled()) {
                        mGestureView[i].setBitmap(mCurrentBitmap);
                        mGestureView[i].setBackgroundColor(getResources().getColor(R.color.common_black));
                    }
                }
            }
        }
    }

    private Bitmap createBitmap(final String path){
        // Two-pass decode: the first pass reads only the bounds, and an outWidth or outHeight of
        // -1 means an unreadable file, which returns null. Above 10,485,760 pixels the image is
        // decoded at half size, so 4000x3000 (12,000,000) becomes 2000x1500. An OutOfMemoryError
        // retries once at half size with fresh options; other exceptions are logged and null is
        // returned.
        Bitmap bitmap = null;
        if (path != null) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(path, opts);
                if (opts.outWidth != -1 && opts.outHeight != -1) {
                    if ((opts.outWidth) * (opts.outHeight) > 1024 * 1024 * 10) {
                        opts.inSampleSize = 2;
                    }
                    opts.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, opts);
                }
            } catch (OutOfMemoryError e) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private void initMenu(View v) {
        // The step buttons start disabled and dimmed, the same as while playing, until the manager
        // reports a paused state.
        updatePreNextBtn(true);
        twoMenuHor.setClickable(true);
    }

    private void initData() {
        // Orientation is taken from the display metrics, wider than tall meaning landscape. When
        // the hide animation ends in landscape, the menu is set GONE and the countdown thread is
        // stopped.
        DisplayMetrics display = new DisplayMetrics();
        WindowManager windowManager = getActivity().getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(display);
        int screenWidth = display.widthPixels;
        int screenHeight = display.heightPixels;
        mIsPortrait = screenWidth > screenHeight ? false : true;
        mShowHorMenuAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top);
        mHideHorMenuAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_to_bottom);
        mHideHorMenuAnimation.setAnimationListener(new Animation.AnimationListener() {  
            // 当动画播放完之后，回调该方法
            @Override
            public void onAnimationEnd(Animation arg0) {  
                if(!mIsPortrait){
                    twoMenuHor.setVisibility(View.GONE);  
                    stopHideHorMenuThread();
                }
            }  
            @Override  
            public void onAnimationRepeat(Animation arg0) {
            }  
            // 当动画开始播放时，回调该方法
            @Override  
            public void onAnimationStart(Animation arg0) {  
            }  
        });
    }

    @Override
    public void onDestroy() {
        // The callback is removed before the manager is uninitialised, so no later report from the
        // manager is addressed to this fragment.
        setRequestedOrientation(false);
        clearAllListeners();
		if (mManager != null) {
			mManager.unInit();
		}

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The countdown thread is stopped and playback fully closed, including deleting the
        // downloaded files, while the views still exist.
        stopHideHorMenuThread();
        close(false);
        super.onDestroyView();
    }

    private void initPlayView(View v) {
        // Finds the gesture windows by the id arrays and registers this fragment for container
        // clicks and gesture-view clicks.
        mSourceLayout.setBackgroundResource(R.drawable.livepreview_body_selectedbg_n);
        for (int i = 0; i < WINDOWCOUNT; i++) {
            mGestureLayout[i] = (LinearLayout) v.findViewById(PARENTIDS[i]);
            mGestureLayout[i].setBackgroundResource(R.drawable.preview_body_window_n);
            mGestureLayout[i].setOnClickListener(this);
            mGestureView[i] = (GestureImageView) v.findViewById(VIEWIDS[i]);
            mGestureView[i].setOnGestureClickListener(this);
            mGestureView[i].setBackgroundResource(R.drawable.preview_body_window_n);
        }
    }

    private void initSeekBar(View v) {
        // Both seek bars share this fragment as listener. The time bubble is a PopupWindow around
        // a plain TextView, positioned by the drag callbacks.
        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBarHor.setOnSeekBarChangeListener(this);

        mCurrentTimeText = new TextView(getActivity().getApplicationContext());
        mCurrentTimeText.setBackgroundResource(R.drawable.playback_body_timebg_n);
        mCurrentTimeText.setGravity(Gravity.CENTER);
        mCurrentTimeText.setPadding(0, 0, 0, 20);
        mCurrentTimeText.setText("00:00:00");
        mCurrentTimeText.setTextColor(Color.WHITE);
        mPopupWindow = new PopupWindow(mCurrentTimeText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
    }

    private void initUI(View v) {
        // Windows and seek bars must exist before setConfiguration, which resizes and hides them.
        initPlayView(v);
        initSeekBar(v);
        initMenu(v);
        setConfiguration();
    }

    private void clearAllListeners() {
		// Detaches this fragment from the manager, if one was ever created.
		if (mManager != null) {
			mManager.setCallback(null);
		}
    }

	private void reStartState() {
		// Like stop, but shows the replay image and leaves mIsRefresh alone; mIsReStart, set just
		// before this call, makes the next window click resume through playOrPaus.
		if (mManager != null) {
			mManager.stopDownLoadAndShowPictures();
		}
		mShowSecond = 0;
		setRequest(false);
		mCurrentBitmap = null;
		mSeekBar.setProgress(0);
		mSeekBarHor.setProgress(0);
		mSourceView.setImageBitmap(null);
		mSourceView.setImageResource(R.drawable.playback_body_replay_n);
		mSourceView.setBackgroundResource(R.drawable.preview_body_window_n);
		for (int i = 0; i < WINDOWCOUNT; i++) {
			mGestureView[i].setBitmap(null);
			if (i == mChooseId - 1) {
				mGestureView[i].setBackgroundResource(R.drawable.preview_body_window_h);
			} else {
				mGestureView[i].setBackgroundResource(R.drawable.preview_body_window_n);
			}
		}
		mSourceView.setScaleType(ImageView.ScaleType.CENTER);
		mSourceView.setAdjustViewBounds(false);
		mSourceView.invalidate();
		mPlayButton.setImageResource(R.drawable.playback_softkey_paly);
		mPlayButtonHor.setImageResource(R.drawable.playback_softkey_paly);
		hindProgressDialog();
	}

    private void clesrSeekBar() {
        // Resets both seek bars and all four time labels to 00:00:00 on the UI thread; used when
        // there is no start time.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSeekBar.clear();
                mSeekBarHor.clear();
                mStartTimeView.setText("00:00:00");
                mStartTimeViewHor.setText("00:00:00");
                mEndTimeView.setText("00:00:00");
                mEndTimeViewHor.setText("00:00:00");
                mSeekBar.invalidate();
                mSeekBarHor.invalidate();
            }
        });
    }

    private void resetUI() {
        // Runs on the UI thread. The bitmap is detached from the view before it is recycled, then
        // the labels, bars, title and buttons return to their idle state with the refresh image.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrentBitmap != null) {
                    if (mSourceView != null) {
                        mSourceView.setImageBitmap(null);
                    }
                    mCurrentBitmap.recycle();
                    mCurrentBitmap = null;
                }
                mStartTimeView.setText("00:00:00");
                mStartTimeViewHor.setText("00:00:00");
                mEndTimeView.setText("00:00:00");
                mEndTimeViewHor.setText("00:00:00");
                mSeekBar.clear();
                mSeekBarHor.clear();
                mSourceView.setImageBitmap(null);
                mSourceView.setImageResource(R.drawable.preview_body_refresh_n);
                mSourceView.setBackgroundResource(R.drawable.preview_body_window_n);
                for (int i = 0; i < WINDOWCOUNT; i++) {
                    mGestureView[i].setBitmap(null);
                    if (i == mChooseId - 1) {
                        mGestureView[i].setBackgroundResource(R.drawable.preview_body_window_h);
                    } else {
                        mGestureView[i].setBackgroundResource(R.drawable.preview_body_window_n);
                    }
                }
                mSourceView.setScaleType(ImageView.ScaleType.CENTER);
                mSourceView.setAdjustViewBounds(false);
                mSmartPicText.setText("");
                mPlayButton.setImageResource(R.drawable.playback_softkey_paly);
                mPlayButtonHor.setImageResource(R.drawable.playback_softkey_paly);
            }});
    }

    @InjectClickListener(R.id.source)
    private void onSourceWindowClick(View v) {
        onWindowClick(v);
    }

    @InjectClickListener(value=R.id.gesture1,id2=R.id.gesture2,id3=R.id.gesture3)
    private void onSmartViewClick(View v) {
        for (int i = 0; i < WINDOWCOUNT; i++) {
            if (v == mGestureView[i] && mChooseId != i + 1) {
                mGestureLayout[i].setBackgroundResource(R.drawable.preview_body_window_h);
                if (mChooseId == 0) {
                    mSourceLayout.setBackgroundResource(R.drawable.preview_body_window_n);
                } else {
                    mGestureLayout[mChooseId - 1].setBackgroundResource(R.drawable.preview_body_window_n);
                }
                mChooseId = i + 1;
                break;
            }
        }
        if(!mIsPortrait){
            showOrHideHorMenuAtSurfaceClick();
        }
    }

    private void onWindowClick(View v) {
        // Checks in order: the finished state resumes playback, a source click in refresh state
        // reopens, other image views do nothing, and a container click moves the highlight on both
        // the container and its gesture view. Except for the resume, landscape then toggles the
        // menu.
        if (mIsReStart) {
            mIsReStart = false;
			playOrPaus();
        } else {
            if( v.getId() == R.id.source && mIsRefresh){
                openPlaybackVideo(mBundle);
            } else if (v instanceof ImageView) {
			} else {
                for (int i = 0; i < WINDOWCOUNT; i++) {
                    if (v == mGestureLayout[i] && mChooseId != i + 1) {
                        mGestureLayout[i].setBackgroundResource(R.drawable.preview_body_window_h);
                        mGestureView[i].setBackgroundResource(R.drawable.preview_body_window_h);
                        if (mChooseId != 0) {
                            mGestureLayout[mChooseId - 1].setBackgroundResource(R.drawable.preview_body_window_n);
                            mGestureView[mChooseId - 1].setBackgroundResource(R.drawable.preview_body_window_n);
                        } else {
                            mSourceLayout.setBackgroundResource(R.drawable.preview_body_window_n);
                        }
                        mChooseId = i + 1;
                    }
                }
            }
            if(!mIsPortrait){
                showOrHideHorMenuAtSurfaceClick();
            }
        }
    }

    @InjectClickListener(id2=R.id.playBackPre, value=R.id.playBackPre_hor)
    private void onPlayBackPre(View v){
        onShowPreBitmap();
        mRestartAnimation = true;
    }

    @InjectClickListener(id2=R.id.playBackPlay,value=R.id.playBackPlay_hor)
    private void onPlayOrPaus(View v){
        playOrPaus();
        mRestartAnimation = true;
    }

    private void playOrPaus() {
		// Ignored until startShowPicture has marked playback as opened.
		if (mManager != null && mIsOpened) {
			mManager.playOrPause();
		}
    }

    @InjectClickListener(id2=R.id.playBackNext, value=R.id.playBackNext_hor)
    private void onPlayBackNext(View v){
        onShowNextBitmap();
        mRestartAnimation = true;
    }

    private void onShowNextBitmap(){
		// Stepping is ignored until playback is opened; the manager decides which picture comes
		// next.
		if (mManager != null && mIsOpened) {
			mManager.showNextBitmap();
		}
    }

    private void onShowPreBitmap(){
		if (mManager != null && mIsOpened) {
			mManager.showPreBitmap();
		}
    }
    
    private void updataProgress(final NET_TIME time) {
        // Progress is the difference in seconds from mStarTime, so a start of 10:00:00 and a time
        // of 10:01:30 give 90. Skipped while mSeekBar is pressed so a drag is not overwritten.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!mSeekBar.isPressed() && mStarTime != null) {
                    mSeekBar.setProgress(TimeUtils.NetTimeToSecode(time) - TimeUtils.NetTimeToSecode(mStarTime));
                    mSeekBarHor.setProgress(TimeUtils.NetTimeToSecode(time) - TimeUtils.NetTimeToSecode(mStarTime));

                }
            }

        });
    }

	private void updataSeekBar(NET_TIME startTime, NET_TIME endTime, ArrayList<Pair<NET_TIME, NET_TIME>> list) {
		// With a start time, the bar maximum is the range length in seconds and each recorded
		// range becomes a ClipRect in seconds from the start. For 08:00:00 to 09:00:00 the maximum
		// is 3600, and a recording from 08:10:00 to 08:20:00 gives ClipRect(600, 1200). Only the
		// labels and redraw are posted to the UI thread.
		if (startTime == null) {
			clesrSeekBar();
		} else {
			long startSeconds = TimeUtils.NetTimeToSecode(startTime);
			long endDurtion = TimeUtils.NetTimeToSecode(endTime) - startSeconds;
			final String sTime = String.format(Locale.US, "%02d:%02d:%02d",
					startTime.dwHour, startTime.dwMinute, startTime.dwSecond);
			final String eTime = String.format(Locale.US, "%02d:%02d:%02d",
					endTime.dwHour, endTime.dwMinute, endTime.dwSecond);

			mSeekBar.setMax(endDurtion);
			mSeekBarHor.setMax(endDurtion);
			ArrayList<ClipRect> clipRects = new ArrayList<ClipRect>();
			ClipRect clipRect = new ClipRect(0, 0);
			for (Pair<NET_TIME, NET_TIME> pair : list) {
				int rectStart = (int) (TimeUtils.NetTimeToSecode(pair.first) - startSeconds);
				int rectEnd = (int) (TimeUtils.NetTimeToSecode(pair.second) - startSeconds);
				clipRect = new ClipRect(rectStart, rectEnd);
				clipRects.add(clipRect);
			}
			mSeekBar.setClipRects(clipRects);
			mSeekBarHor.setClipRects(clipRects);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mStartTimeView.setText(sTime);
					mStartTimeViewHor.setText(sTime);
					mEndTimeView.setText(eTime);
					mEndTimeViewHor.setText(eTime);
					mSeekBar.invalidate();
					mSeekBarHor.invalidate();
				}
			});
		}
	}
    
    private void updatePreNextBtn(final boolean isPlaying) {
        // Step buttons are disabled and set to alpha 125 while playing, enabled at full 255 while
        // paused.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayBackPre.setEnabled(!isPlaying);
                mPlayBackPreHor.setEnabled(!isPlaying);
                mPlayBackNext.setEnabled(!isPlaying);
                mPlayBackNextHor.setEnabled(!isPlaying);
                if(isPlaying){
                    mPlayBackPre.setAlpha(125);
                    mPlayBackNext.setAlpha(125);
                    mPlayBackPreHor.setAlpha(125);
                    mPlayBackNextHor.setAlpha(125);
                }else{
                    mPlayBackPre.setAlpha(255);
                    mPlayBackNext.setAlpha(255);
                    mPlayBackPreHor.setAlpha(255);
                    mPlayBackNextHor.setAlpha(255);
                }
            }
        });
    }

    private void updatePlayBtn(final int status) {
        // Status 0 shows the pause icon; 1 to 4 show the play icon; any other value leaves the
        // button unchanged.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 0:
                        mPlayButton.setImageResource(R.drawable.playback_softkey_pause);
                        mPlayButtonHor.setImageResource(R.drawable.playback_softkey_pause);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mPlayButton.setImageResource(R.drawable.playback_softkey_paly);
                        mPlayButtonHor.setImageResource(R.drawable.playback_softkey_paly);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onStartTrackingTouch(DVRSeekBar seekBar, float x, float y) {
        // The drawables are measured on the first drag only, and the auto-hide countdown stops
        // while the finger is down. The bubble x is touch x plus the bar's screen left minus
        // mThumbWidth plus half mPopWidth: x 200, left 0, 40 and 30 give 175. Its y is the bar top
        // minus 26 minus mPopWidth, so 1500 gives 1444.
        if (mPopWidth == 0) {
            mThumbWidth = getResources().getDrawable(R.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
            mPopWidth = getResources().getDrawable(R.drawable.playback_body_slider_n).getIntrinsicWidth();
        }
        stopHideHorMenuThread();
        seekBar.getLocationOnScreen(mLocation);
        int tmpWidth = (int) x + mLocation[0] - mThumbWidth;
        mPopWindowY = mLocation[1] - 26 - mPopWidth;
        mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, tmpWidth + mPopWidth / 2, mPopWindowY);
        // The label shows absolute time, progress plus the start in seconds, only once playback is
        // opened.
        if (mIsOpened && mStarTime != null) {
            long second = seekBar.getProgress() + TimeUtils.NetTimeToSecode(mStarTime);
            Time currentTime = new Time(second);
            mCurrentTimeText.setText(currentTime.toShortString());
        }
    }

    @Override
    public void onProgressChanged(DVRSeekBar seekBar, float x, float y) {
        // Uses the position measured at touch start; -1 for width and height keeps the popup's
        // size.
        int tmpWidth = (int) x + mLocation[0] - mThumbWidth;
        mPopupWindow.update(tmpWidth + mPopWidth / 2, mPopWindowY, -1, -1);
        if (mIsOpened && mStarTime != null) {
            long second = seekBar.getProgress() + TimeUtils.NetTimeToSecode(mStarTime);
            Time currentTime = new Time(second);
            mCurrentTimeText.setText(currentTime.toShortString());
        }
    }

    @Override
    public void onStopTrackingTouch(DVRSeekBar seekBar) {
        // The countdown restarts and the bubble closes; the manager gets the absolute second count
        // of the release point.
        startHideHorMenuThread();
        mPopupWindow.dismiss();
        if (mIsOpened && mManager != null) {
            long second = seekBar.getProgress() + TimeUtils.NetTimeToSecode(mStarTime);
			mManager.seekBar((int) second);
        }
    }
    
    private synchronized void startHideHorMenuThread() {
        // Landscape only. Each call restarts the count at 0, and a new thread is created only when
        // no thread reference is held.
        if(!mIsPortrait){
            mShowSecond = 0;
            mbHideHorMenu = true;
            if (mHideMenuThread == null) {
                mHideMenuThread = new HideHorMenuThread();
                mHideMenuThread.start();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void showOrHideHorMenuAtSurfaceClick(){
        if (!mIsPortrait) {
            if (twoMenuHor.getVisibility() == View.VISIBLE) {
                twoMenuHor.startAnimation(mHideHorMenuAnimation);
            } else {
                twoMenuHor.setVisibility(View.VISIBLE);
                twoMenuHor.startAnimation(mShowHorMenuAnimation);
                startHideHorMenuThread();
            }
        }
    }
    
    /**
     * Loops until stopHideHorMenuThread clears the flag or replaces the reference, so an old
     * thread exits after its current sleep. Each second adds one to mShowSecond, and a pending
     * mRestartAnimation sets it back to 0. The hide animation is posted only when the count equals
     * 5, so later ticks do nothing until the count is reset.
     */
    private class HideHorMenuThread extends Thread{
        @Override  
        public void run() {  
            while (mbHideHorMenu && mHideMenuThread == this) {
                mShowSecond++;
                if(mRestartAnimation){
                    mShowSecond = 0;
                    mRestartAnimation = false;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mShowSecond == 5 ) {
                    mHandler.post(new Runnable() {
                        @Override  
                        public void run() {
                            if(!mIsPortrait){
                                twoMenuHor.startAnimation(mHideHorMenuAnimation);
                            }
                        }  
                    });  
                } 
            }
        } 
    }

    private synchronized void stopHideHorMenuThread(){
        // In landscape the running menu animation and the count are also cleared; both
        // orientations drop the thread reference so its loop ends.
        if(!mIsPortrait){
            mbHideHorMenu = false;
            mShowSecond = 0;
            twoMenuHor.clearAnimation();
            mHideMenuThread = null;
        } else {
            mbHideHorMenu = false;
            mHideMenuThread = null;
        }
    }

    private void resetHideHorMenu() {
        // Resets the hide animation and the count, so a click in landscape postpones the automatic
        // hide by a full five seconds.
        if (!mIsPortrait) {
            mHideHorMenuAnimation.reset();
            mShowSecond = 0;
        }
    }
}
