/*
 * Runs one video cell of a multi-cell view, made of an optional SDK play window and a centered
 * "add" image shown while no player is bound. Gesture callbacks from the parent become CellEvents
 * sent upward, or electronic zoom and pan calls on the play window, whose resulting scale and
 * offsets are stored as player properties. Play, stop, pause, speed, record and audio requests go
 * to the play window, and the bound CellPlayer's properties hold the play state. SDK listener
 * callbacks are reposted to a Handler, where they become player events, timing statistics and
 * state changes.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.handler.PlayCommandHandler;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.CloudRecordPublicedCamera;
import com.lorreno.videoview.command.DevRecordCamera;
import com.lorreno.videoview.command.LiveCamera;
import com.lorreno.videoview.command.LocalFileCamera;
import com.lorreno.videoview.command.PlaybackCommand;
import com.lorreno.videoview.command.RecordCommand;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayBegin;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayStart;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayerResult;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.HsLogger;
import com.mm.android.mobilecommon.utils.PasswordUtil;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.android.router.ProviderRouter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class LCCellWindow extends AbstractCellWindow implements LCSDK_PlayListener{
	/**
	 * True when the last measured height is below the threshold computed in updateIconForSize;
	 * setPlayer uses it to pick the icon when the open view is shown again.
	 */
	private boolean isMinimized=false;
	/**
	 * Created only when the constructor gets isSurfaceView true and otherwise left null, which is
	 * why nearly every method checks it before use.
	 */
	private LCSDK_PlayWindow playWindow;
	/**
	 * Full-size image centered over the cell that serves as the open-channel button; setPlayer
	 * shows it when the player is cleared and hides it once one is bound.
	 */
	private final ImageView openView;
	/**
	 * Side in dp of the square hit area, centered in the cell, that isInsideOpenView tests taps
	 * against.
	 */
	private float openViewSizeDp = 60f;

	// 便于任意方向飞行
	float lastTouchX = 0;
	/**
	 * Last finger position seen by onTranslating; onTranslateBegin resets both to 0, and 0,0 means
	 * no earlier point exists, so the next move only records a position.
	 */
	float lastTouchY = 0;
	
	/**
	 * Reused by getPtzLimitEvent for every PTZ limit notification instead of allocating a new
	 * event each time.
	 */
	CellEvent ptzLimitEvent;
	/**
	 * Reused by obtainPlayerEvent for data, file-time and player-time events; each call overwrites
	 * its fields, so a receiver that keeps the instance sees only the latest values.
	 */
	PlayerEvent playerEvent;
	
	/**
	 * The field initializer runs after super(context), so getContext() already returns the
	 * constructor's context; the SDK callbacks post their work here so it runs on this handler's
	 * looper.
	 */
	private final Handler handler = new WeakHandler(this.getContext());
	
	/**
	 * Holds its context only through a weak reference; the no-argument Handler constructor binds
	 * it to the looper of the thread that creates the cell.
	 */
	static class WeakHandler extends Handler {
        Reference<Context> context;

        WeakHandler(Context context) {
            this.context = new WeakReference<>(context);
        }
    }
	
	/**
	 * isSurfaceView decides whether a play window exists; without one the cell shows only the open
	 * view, and media calls return early.
	 */
	public LCCellWindow(Context context, boolean isSurfaceView) {
		super(context);

		if(isSurfaceView){
			playWindow = new LCSDK_PlayWindow(context);
			// Registers this cell as the SDK listener, so the on* callbacks below receive this
			// window's events.
			playWindow.setListener(this);
			addView(playWindow);
		}
		
		// Added after the play window, so it is drawn above it.
		openView = new ImageView(context);
		openView.setContentDescription("open_channel");
		FrameLayout.LayoutParams openViewLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		openView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		openViewLayoutParam.gravity = Gravity.CENTER;
		openView.setLayoutParams(openViewLayoutParam);
		this.addView(openView);
		openView.setImageResource(R.drawable.small_add);
		
		// An IllegalArgumentException from setting the background is printed and ignored, which
		// leaves the view without that color.
		try {
			openView.setBackgroundColor(CellWindowColors.BACKGROUND);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Reports the new pixel size in a WINDOW_SIZE_CHANGED event whose Bundle holds the width
		// and height, then picks the icon again for the new height.
		Bundle layoutBundle = new Bundle();
		layoutBundle.putInt("cell_window_width", w);
		layoutBundle.putInt("cell_window_height", h);	
		CellEvent movingEvent = new CellEvent(EventID.WINDOW_SIZE_CHANGED, this.getWinID(), layoutBundle);
		sendEvent(movingEvent);
		
		updateIconForSize(h);
	}
	
	// 判断是否是小窗模式(此处判断窗口大小是否小于最小值,这样窗口分屏数增加,也不会导致open_icon一直后就不显示了),并更新open_icon
		private void updateIconForSize(int h) {
			// Measures against the screen's shorter side so the result does not depend on
			// orientation.
			DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
			int width = dm.widthPixels; // 获取屏幕分辨率宽度
			int height = dm.heightPixels;
			int minWH = width;// 默认为宽
			if (height < width) {// 高小于宽,使用高作为基准
				minWH = height;
			}

			// Threshold is half the shorter side minus 50 px. On a 1080 by 1920 screen that is
			// 1080/2 - 50 = 490, so a cell 480 px tall counts as minimized and gets the small
			// icon, while 500 px gets the large one. Testing absolute size rather than the split
			// count keeps the icon switching as more splits are added.
			if (h < minWH / 2 - 50) {
				isMinimized = true;
			} else {
				isMinimized = false;
			}
			if (isMinimized) {
				showSmallIcon();
			} else {
				showLargeIcon();
			}
		}

		/**
		 * Both icon setters log and return if the open view is null; they differ only in the
		 * drawable they apply.
		 */
		private void showSmallIcon() {
			if (CheckUtil.isNull(openView)) {
				LogUtil.d("apptest.LCCellWindow", "setMinimizedIcon() returned: mOpenView == null");
				return;
			}
			openView.setImageResource(R.drawable.small_add);
		}

		private void showLargeIcon() {
			if (CheckUtil.isNull(openView)) {
				LogUtil.d("apptest.LCCellWindow", "setMinimizedIcon() returned: mOpenView == null");
				return;
			}
			openView.setImageResource(R.drawable.video_icon_h_add);
		}

		/**
		 * Returns true only when a player exists, the PTZ state flag is false and the electronic
		 * PTZ flag is true, so it reports whether digital zoom and pan is active. With no player
		 * it returns false.
		 */
		@Override
		public boolean isPtzOpened() {
			boolean isOpen = false;
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "isPTZOpened() returned: mPlayer == null");
			} else {
				CellPlayer p = getPlayer();
				if (!p.getBooleanProperty("lc.player.property.PTZ_STATE_IS_OPENED") 
						&& p.getBooleanProperty("lc.player.property.EPTZ_IS_OPENED")) {
					isOpen = true;
				}else{
					isOpen = false;
				}
			}
			return isOpen;
		}
		
		/**
		 * While the parent VideoView reports that it is intercepting touch, the event is consumed
		 * here so no child sees it; otherwise normal dispatch runs.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			if(!CheckUtil.isNull(getVideoView()) && getVideoView().isInterceptingTouch()){
				return true;
			}
			return super.dispatchTouchEvent(event);
		}
		
		/**
		 * Turns on electronic PTZ by setting EPTZ_IS_OPENED on the bound player; with no player it
		 * only logs.
		 */
		public void openEPTZ(){
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "openEPTZ returned: mPlayer == null");
				return;
			}
			CellPlayer p = getPlayer();  // 执行了setPlayer()才会执行
			p.setProperty("lc.player.property.EPTZ_IS_OPENED", true);
		}
		

		/**
		 * A tap inside the centered open-view square, while that view is shown, sends
		 * WINDOW_SELECTED and then ADD_CAMERA and stops. Any other tap selects the cell; when the
		 * parent VideoView has point selection enabled, the tap coordinates go with it as a float
		 * pair under "SELECTED_POINT".
		 */
		@Override
		public void onCellClick(MotionEvent ev) {
			if (!(CheckUtil.isNull(openView) || !openView.isShown())) { // 第一次，空view
				if (isInsideOpenView(openViewSizeDp, ev.getX(), ev.getY())) {  // 点击开启通道按钮
					EventID[] eventIDs = new EventID[] { EventID.WINDOW_SELECTED, EventID.ADD_CAMERA };
					sendEvents(eventIDs);
					return;
				}
			}
			
			if (((VideoView) getParent()).isSelectPointEnabled()) {
				Bundle bundel = new Bundle();
				float[] xy = new float[] { ev.getX(), ev.getY() }; // 坐标点
				bundel.putSerializable("SELECTED_POINT", xy);
				CellEvent cellEvent = new CellEvent(EventID.WINDOW_SELECTED, this.getWinID(), bundel);
				sendEvent(cellEvent);
			} else {
				EventID[] eventIDs = new EventID[] { EventID.WINDOW_SELECTED};
				sendEvents(eventIDs);
			}
		
		}
		
		/**
		 * Tests whether the point lies in a square of sizeDp centered on the cell, edges included.
		 * For example, 60 dp at density 2 gives 120 px, half of which is 60, so on a 400 by 300
		 * cell x must be within 140..260 and y within 90..210.
		 */
		private boolean isInsideOpenView(float sizeDp, float x, float y) {
			int size = dpToPx(sizeDp) / 2;  // 一半
			if (x >= getWidth()/2 - size && x <= getWidth()/2 + size
					&& y >= getHeight()/2 - size && y <= getHeight()/2 + size) {
				return true;
			}
			return false;
		}

		/**
		 * Rounds dp times the display density to the nearest pixel by adding 0.5 before
		 * truncating. When resources or display metrics are null it uses a density of 1.5, so 60
		 * dp becomes 90 px.
		 */
		private int dpToPx(float dp) {
			boolean bDefault = false;
			if (CheckUtil.isNull(getResources())) {
				bDefault = true;
			} else if (CheckUtil.isNull(getResources().getDisplayMetrics())) {
				bDefault = true;
			}

			if (bDefault) {
				int scale = (int) (1.5f * dp + 0.5f);
				LogUtil.d("apptest.LCCellWindow", "dp2px: default value scale = 1.5f");
				return scale;
			}

			return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
		}

		/**
		 * Returns false without acting on the event; onCellFling below does the same.
		 */
		@Override
		public boolean onCellTouch(MotionEvent ev) {
			
			return false;
		}
		
		@Override
		public boolean onCellFling(MotionEvent e1, MotionEvent e2,
				float velocityx, float velocityy, Direction dir) {
			
			return false;
		}
		
		 /**
	     * true:继续传递给AbstractCellWindow处理
	     * false:由LCCellWindow就地处理
	     */
		@Override
		public boolean onCellMoveEnd(MotionEvent e1, MotionEvent e2,
				float velocityx, float velocityy, Direction dir, boolean moved) {
			// Handles a finished move only in page-slide mode, with a VideoView present, not
			// frozen and a known direction; each failed check returns true to pass the gesture on.
			if (CheckUtil.isNull(getVideoView())) {
				LogUtil.d("apptest.LCCellWindow", "onCellMoveEnd() returned: getVideoView() == " + getVideoView());
				return true;
			}
			
			if (getVideoView().isFreezeMode()) {
				LogUtil.d("apptest.LCCellWindow", "onCellMoveEnd() returned: getVideoView().isFreezeMode() == " + getVideoView().isFreezeMode());
				return true;
			}
			
			if (CheckUtil.isNull(dir)) {
				LogUtil.d("apptest.LCCellWindow", "onCellMoveEnd() returned: dir == null");
				return true;
			}
			 
			 if (!getVideoView().isPageSlideMode()) {
				 return true;
			 } 
		 	
			handleSlidePage(dir);	
			 return false;
			 
		}
		
		/**
		 * Any rightward direction, diagonals included, requests the previous page, and any
		 * leftward one the next page; every other direction sends nothing.
		 */
		private void handleSlidePage(Direction dir) {
			if (dir == Direction.Right || dir == Direction.Right_up || dir == Direction.Right_down) {
				CellEvent ce = new CellEvent(EventID.SLIDE_LAST_PAGE, getWinID(), PageChange.PrePage);
				sendEvent(ce);
			} else if (dir == Direction.Left || dir == Direction.Left_up || dir == Direction.Left_down) {
				CellEvent ce = new CellEvent(EventID.SLIDE_NEXT_PAGE, getWinID(), PageChange.NextPage);
				sendEvent(ce);
			}
			return;
		}
		
		/**
		 * Selects the cell first, whatever follows. Dragging starts, through WINDOW_DRAGING_START,
		 * only when a player is bound, the parent supports dragging and it is not in freeze mode.
		 */
		@Override
		public void onCellLongClick() {
			

			EventID[] eventIDs = new EventID[] { EventID.WINDOW_SELECTED};
			sendEvents(eventIDs);
			
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "onLongClick returned: mPlayer == null");
				return;
			}
			
			
			if (!((VideoView) getParent()).isSupportDragging()) {
				LogUtil.d("apptest.LCCellWindow", "getVideoView().isSupportDragging() == false");
				return;
			}
			
			if (((VideoView) getParent()).isFreezeMode()) {
				LogUtil.d("apptest.LCCellWindow", "onLongClick: getVideoView().isFreezeMode() == true");
				return;
			}
			
			CellEvent cellEvent = new CellEvent(EventID.WINDOW_DRAGING_START, this.getWinID());
			sendEvent(cellEvent);
		}
		
		@Override
		public void onWindowReleased() {
			super.onWindowReleased();
		}
		
		@Override
		public void setWindowRect(Rect rect){
			super.setWindowRect(rect);
		}
		
		
		/**
		 * Casts the parent to VideoView, so the cell must be added directly to a VideoView; any
		 * other parent type throws ClassCastException here and in the handlers that cast
		 * getParent().
		 */
		@Override
		public VideoView getVideoView(){
			return (VideoView)getParent();
		}
		
		/**
		 * Double-clicking a zoomed window (scale more than 0.0001 above 1) resets the play
		 * window's transform and writes scale 1 and zero offsets to the player, so onPlayBegan
		 * does not reapply the old zoom, then returns true. At normal scale the superclass
		 * decides.
		 */
		@Override
		public boolean onCellDoubleClick() {
			
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "onDoubleClick returned: mPlayWindow == null");
				return true;
			}
			
			float scaleRatio = playWindow.getScale();
			if (scaleRatio -1.0f > 0.0001) {
				playWindow.setIdentity();	
				if (!hasPlayer()) {
					LogUtil.d("apptest.LCCellWindow", "onDoubleClick returned: mPlayer == null");
					return true;
				}
				CellPlayer p = getPlayer();
				p.setProperty("lc.player.property.SCALE_RATIO", 1.0f);
				p.setProperty("lc.player.property.TRANSLATE_X", 0);
				p.setProperty("lc.player.property.TRANSLATE_Y", 0);
				return true;
			}
			return super.onCellDoubleClick();
		}

		//手势飞行
		@Override
		public boolean onFlingBegin(Direction dir) {
			// Claims fling gestures (returns true) only while electronic PTZ is active as
			// isPtzOpened reports it; otherwise returns false.
			if(isPtzOpened()){
				LogUtil.d("apptest.LCCellWindow", "onFlingBegin: isEPTZOpened() == true");
				return true;
			}
			return false;
		}
		
		/**
		 * At pinch start, electronic PTZ is turned on when mechanical PTZ is off and the stream is
		 * playing or paused, so the isPtzOpened check below can already pass in the same call. The
		 * cell is then selected, and if electronic PTZ is active the play window begins an
		 * electronic zoom.
		 */
		@Override
		public void onZoomBegin() {
			if(!isPtzStateOpened() && isPlaying() ){
				LogUtil.d("apptest.LCCellWindow", "onFlingBegin: isPTZOpened() == false");
				//实现数字云台
				openEPTZ();
			}
			
			EventID[] eventIDs = new EventID[] { EventID.WINDOW_SELECTED };
			sendEvents(eventIDs);
			
			if(isPtzOpened()){
				LogUtil.d("apptest.LCCellWindow", "onFlingBegin: isEPTZOpened() == true");
				if (CheckUtil.isNull(playWindow)) {
					LogUtil.d("apptest.LCCellWindow", "doZoomBegin returned: mPlayWindow == null");
					return;
				}
				playWindow.doEZoomBegin(); 
			}
		}
		
		/**
		 * Forwards each zoom step to the play window only while electronic PTZ is active and the
		 * state is PLAYING or PAUSE.
		 */
		@Override
		public void onZooming(float percent) {
			if(isPtzOpened() && isPlaying()){
				LogUtil.d("apptest.LCCellWindow", "doDoingZoom: isEPTZOpened() == true");
				if (CheckUtil.isNull(playWindow)) {
					LogUtil.d("apptest.LCCellWindow", "doDoingZoom returned: mPlayWindow == null");
					return;
				}
			
				playWindow.doEZooming(percent);
			}
		
		}
		
		/**
		 * Reads only the mechanical PTZ flag; returns false when no player is bound.
		 */
		private boolean isPtzStateOpened(){
			boolean isOpen = false;
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "isPTZOpened() returned: mPlayer == null");
			} else {
				CellPlayer p = getPlayer();
				if (p.getBooleanProperty("lc.player.property.PTZ_STATE_IS_OPENED") ) {
					isOpen = true;
				}else{
					isOpen = false;
				}
			}
			return isOpen;
			
		}
		
		/**
		 * With electronic PTZ active, ends the zoom and stores the resulting scale and offsets on
		 * the player, where onPlayBegan reapplies them on the next start. Otherwise, with
		 * mechanical PTZ on and PLAYING, it sends PTZ_ZOOM_END carrying "small" for ZOOM_IN and
		 * "large" for any other zoom type.
		 */
		@Override
		public void onZoomEnd(ZoomType zoomType) {
			if(isPtzOpened() && isPlaying()){
				LogUtil.d("apptest.LCCellWindow", "doZoomEnd: isEPTZOpened() == true");
				if (CheckUtil.isNull(playWindow)) {
					LogUtil.d("apptest.LCCellWindow", "doZoomEnd returned: mPlayWindow == null");
					return;
				}
				playWindow.doEZoomEnd();
				float scaleRatio =  playWindow.getScale();
				CellPlayer p = getPlayer();
				if(hasPlayer()){
					p.setProperty("lc.player.property.SCALE_RATIO", scaleRatio);
				}
				
				float x = playWindow.getTranslateX();
				float y = playWindow.getTranslateY();
				if(hasPlayer()){
					p.setProperty("lc.player.property.TRANSLATE_X", x);
					p.setProperty("lc.player.property.TRANSLATE_Y", y);
				}
			}else if(isPtzStateOpened() && getPlayState() == PlayState.PLAYING){
				LogUtil.d("apptest.LCCellWindow", "doZoomEnd: isPTZOpened() == true");
				sendEvent(new CellEvent(EventID.PTZ_ZOOM_END, getWinID(), zoomType==ZoomType.ZOOM_IN?"small":"large"));
			}
			
		}
		
		/**
		 * Clears the last touch so onTranslating treats the next point as a fresh start. Panning
		 * goes ahead only with electronic PTZ active and a play window; the result of
		 * doTranslateBegin is returned, and when it is true the cell is also selected.
		 */
		@Override
		public boolean onTranslateBegin() {
			lastTouchX = 0;
			lastTouchY = 0;
			
			if(!isPtzOpened()){
				LogUtil.d("apptest.LCCellWindow", "onTranslateBegin: isPTZOpened() == false && isEPTZOpened() == false");
				return false;
			}
			
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "onTranslateBegin returned: mPlayWindow == null");
				return false;
			}
			
			boolean isEnd = playWindow.doTranslateBegin();
			if (isEnd) {
				EventID[] eventIDs = new EventID[] { EventID.WINDOW_SELECTED};
				sendEvents(eventIDs);
			}
			return isEnd;
			
		}
		
		/**
		 * PAUSE counts as playing here, so zoom and pan keep working on a paused frame.
		 */
		private boolean isPlaying(){
			return (getPlayState() == PlayState.PLAYING ||
					getPlayState() == PlayState.PAUSE);
		}
		
		/**
		 * Converts the pixel movement since the last point into units of half the cell size, with
		 * y flipped so that upward is positive. On a 500 px wide cell, a 50 px move right gives
		 * 50*2/500 = 0.2. The first point after a reset is only stored, and when not playing the
		 * method returns false.
		 */
		@Override
		public boolean onTranslating(float x, float y) {
			if(isPlaying()){
				if(lastTouchX == 0 && lastTouchY == 0){
					lastTouchX = x;
					lastTouchY = y;
				}else{
					boolean isEnd = processTranslate((x - lastTouchX) * 2/ getWidth(),
							-(y - lastTouchY) * 2 / getHeight());
					lastTouchX = x;
					lastTouchY = y;
					return  isEnd;
				}
				
			}

			
			return false;
		}
		
		
		
		/**
		 * Moves the picture only when the window is zoomed beyond scale 1 by more than 0.0001,
		 * since at scale 1 there is nothing to pan. It returns false on every path.
		 */
		private boolean processTranslate(float x, float y){
			
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
				return false;
			}
			
			float scaleRatio =  playWindow.getScale();
			if ((scaleRatio - 1.0f) < 0.0001) {
				LogUtil.d("apptest.LCCellWindow", "processTranslate returned: scale-1.0f<0.0001");
				return false;
			}

			playWindow.doTranslating(x, y);
			
			float translateX = playWindow.getTranslateX();
			float translateY = playWindow.getTranslateY();
			float maxTranslateX = Math.abs(translateX);
			float maxTranslateY = Math.abs(translateY);

			if (maxTranslateX > (scaleRatio - 1.0f))
				maxTranslateX = scaleRatio - 1.0f;
			if (maxTranslateY > (scaleRatio - 1.0f))
				maxTranslateY = scaleRatio - 1.0f;

			float percentX = maxTranslateX / (scaleRatio - 1.0f) * 100;
			float percentY = maxTranslateY / (scaleRatio - 1.0f) * 100;

			if (percentX > 100.0f)
				percentX = 100.0f;
			if (percentY > 100.0f)
				percentY = 100.0f;
			
			if (translateX < 0)
				percentX = -percentX;
			if (translateY < 0)
				percentY = -percentY;

			return false;
		}
			
		/**
		 * Ends the pan on the play window, stores the final offsets on the player and returns the
		 * window's own end result; without a play window it returns false.
		 */
		@Override
		public boolean onTranslateEnd(Direction dir) {
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
				return false;
			}
			
			boolean revokeSystem = playWindow.doTranslateEnd();
			
			float x = playWindow.getTranslateX();
			float y = playWindow.getTranslateY();
			if(hasPlayer()){
				CellPlayer p = getPlayer();
				p.setProperty("lc.player.property.TRANSLATE_X", x);
				p.setProperty("lc.player.property.TRANSLATE_Y", y);
			}
			
			return revokeSystem;
		}
		
		
		/**
		 * Describes the cell for logs by its window id and position.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("<mWinID> : ").append(getWinID()).append(";");
			sb.append("<mWinPos> : ").append(getWinPos());
			return sb.toString();
		}

		/**
		 * A null player unbinds: the superclass clears it, REMOVE_CAMERA_SUCCESS is sent, and the
		 * open view is shown, raised above the play window and given the icon for the current
		 * size. A non-null player hides the open view before the superclass binds it.
		 */
		@Override
		public void setPlayer(CellPlayer player) {
			if (player == null) {
				super.setPlayer((CellPlayer)null);
				sendEvent(new CellEvent(EventID.REMOVE_CAMERA_SUCCESS, getWinID()));
				openView.setVisibility(View.VISIBLE);
				this.bringChildToFront(openView);
				if (isMinimized) {
					showSmallIcon();
				} else {
					showLargeIcon();
				}
			}else{
				openView.setVisibility(View.GONE);
				super.setPlayer(player);
			}
		}

		@Override
		public void bindPlayer(CellPlayer player) {
			super.bindPlayer(player);
		}
		
		@Override
		public void setWinPos(int pos) {
			super.setWinPos(pos);
		}
		
		/**
		 * Returns the SDK play window typed as Object, or null when the cell was built without
		 * one.
		 */
		@Override
		public Object getPlayWindow() {
			return playWindow;
		}
		
		/**
		 * 
		 * 描述：事件发送
		 * @param cellEvent
		 */
		@Override
		public void sendEvent(BaseEvent cellEvent) {
			// PLAYER_ON_RECEIVE_DATA is sent for every received packet, so it is left out of the
			// log; every other event is logged with the window id.
			if (cellEvent.getEventId() != EventID.PLAYER_ON_RECEIVE_DATA) {
				LogUtil.d("apptest.LCCellWindow", "sendEvent: " + cellEvent.getEventId() + "winID" + getWinID());
			}
			super.sendEvent(cellEvent);
		}

		/**
		 * Stops here with true for play commands that processPlayCommand handles; other events and
		 * unhandled commands go to the superclass.
		 */
		@Override
		public boolean handleEvent(BaseEvent event) {
			if (event instanceof PlayCommand && processPlayCommand((PlayCommand) event)) {
				return true;
			}

			return super.handleEvent(event);
		}

		/**
		 * 
		 * 描述：处理播放器命令
		 * @param playCommand
		 * @return 是否已处理
		 */
		public boolean processPlayCommand(PlayCommand playCommand) {
			// Runs only commands that implement PlayCommandHandler, and only when both a player
			// and a play window exist; the handler gets the bound player and this cell, and its
			// result is returned. In every other case the result is false.
			boolean handled = false;
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "processPlayCommand returned: mPlayer == null");
				return handled;
			}
			
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
				return handled;
			}
			
			if (playCommand instanceof PlayCommandHandler) {
				handled = ((PlayCommandHandler) playCommand).handle(getPlayer(), this);
			}
			
			return handled;
		}

		/**
		 * Logs on the calling thread, then posts the rest. If the source holds a request id stored
		 * by a play method, the posted task reports an AndroidPlayerResult whose cost is now minus
		 * the start time stored under the request key plus "time"; a start at 1000 ms and a result
		 * at 3500 ms gives a cost of 2500. The PlayerResultEvent is sent whether or not statistics
		 * were reported.
		 */
		@Override
		public void onPlayerResult(int playerId, String errcode, int upLoadInt) {
			LogUtil.d("lcsdk.playerResult", "onPlayerResult mPlayer.getPlayerId() = " + (hasPlayer() ? getPlayer().getPlayerId() : -1) + " code = " + errcode + "type = " + upLoadInt);
			LogUtil.d("performance test", "playing-time--->LCCellWindow:onPlayerResult PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));

			final String finalErrcode = errcode;
			final int finalUpLoadInt = upLoadInt;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!hasPlayer()) {
						LogUtil.d("apptest.LCCellWindow", "onPlayerResult run returned: mPlayer == null");
						return;
					}
					PlaySource playerSource = getPlayerSource();

					// Casts the source to LCPlaySource, so the bound source must be of that type
					// when this runs.
					String requestId = ((LCPlaySource) playerSource).getStringProperty(AndroidPlayStart.class.getSimpleName());
					if (!TextUtils.isEmpty(requestId)) {
						long oldTime = (Long) ((LCPlaySource) playerSource).getSerializableProperty(AndroidPlayStart.class.getSimpleName() + "time");
						AndroidPlayerResult playResult = new AndroidPlayerResult();
						playResult.requestid = requestId;
						playResult.time = System.currentTimeMillis();
						playResult.code = finalErrcode;
						playResult.type = finalUpLoadInt;
						playResult.cost = playResult.time - oldTime;
						playResult.channelInfo = playerSource;
						com.mm.android.mobilecommon.jjevent.EventReporter.report(EventBean.EventType.AndroidPlayerResult.type, playResult.toString());
					}

					sendEvent(new PlayerResultEvent(LCCellWindow.this.getPlayer().getPlayerId(), getWinID(), finalErrcode, finalUpLoadInt));
				}
			});
		}

		@Override
		public void onResolutionChanged(int playerId, int width, int height) {
			LogUtil.d("lcsdk.playerResult", "onResolutionChanged PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1) + " width = " + width + "height = " + height);
		}

		@Override
		public void onFrameLost(int playerId) {
			LogUtil.d("lcsdk.playerResult", "onFrameLost PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
		}

		/**
		 * The posted work needs a play window, a player and CAN_PLAY true. With a request id it
		 * reports AndroidPlayBegin and stores on the source the total startup cost, the gap since
		 * the first data and "success". It then syncs the speed, clears the auth and key error
		 * flags, marks the state PLAYING, sends PLAYER_BEGIN and reapplies any saved zoom and pan.
		 */
		@Override
		public void onPlayBegan(int playerId) {
			LogUtil.d("lcsdk.playerResult", "onPlayBegan PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
			handler.post(new Runnable() {

				@Override
				public void run() {

					if (CheckUtil.isNull(playWindow)) {
						LogUtil.d("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
						return;
					}

					if (!hasPlayer()) {
						LogUtil.d("apptest.LCCellWindow", "onPlayBegan run returned: mPlayer == null");
						return;
					}

					CellPlayer p = getPlayer();
					if (!p.getBooleanProperty("lc.player.property.CAN_PLAY")) {
						return;
					}
					PlaySource playerSource = getPlayerSource();

					String requestId = ((LCPlaySource) playerSource).getStringProperty(AndroidPlayStart.class.getSimpleName());
					if (!TextUtils.isEmpty(requestId)) {
						AndroidPlayBegin begin = new AndroidPlayBegin();
						long oldTime = (Long) ((LCPlaySource) playerSource).getSerializableProperty(AndroidPlayStart.class.getSimpleName() + "time");
						begin.requestid = requestId;
						// "MTS" when the stream mode is non-zero, otherwise the P2P link type; the
						// source is cast to PlaybackCommand only on that second branch, because
						// the conditional evaluates just one side.
						begin.playProtocolOnBegin = playWindow.getCurStreamMode() != 0 ? "MTS" : getP2pLinkTypeName((PlaybackCommand) playerSource);
						begin.time = System.currentTimeMillis();
						begin.channelInfo = playerSource;
						// firstDataTime is set by onReceiveData on the first packet after a play
						// method reset it. A start at 1000, first data at 1400 and begin at 2000
						// gives a total cost of 1000 and costOfFirstDataToIFrame of 600.
						begin.cost = begin.time - oldTime;
						((LCPlaySource) playerSource).putProperty(AndroidPlayStart.class.getSimpleName() + "costOfFirstDataToIFrame", begin.time
								- firstDataTime);
						((LCPlaySource) playerSource).putProperty(AndroidPlayStart.class.getSimpleName() + "totalTime", begin.cost);
						((LCPlaySource) playerSource).putProperty(AndroidPlayerResult.class.getSimpleName(), "success");
						com.mm.android.mobilecommon.jjevent.EventReporter.report(EventBean.EventType.AndroidPlayBegin.type, begin.toString());
					}

					syncPlaySpeed();
					p.setProperty("lc.player.property.RTSP_AUTH_FAILED", false);
					p.setProperty("lc.player.property.VIDEO_KEY_ERROR", false); // 重置key值错误
					//测试启播时长的log
					LogUtil.d("performance test", "playing-time--->LCCellWindow:onPlayBegan PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
					p.setProperty("lc.player.property.PLAY_STATE", PlayState.PLAYING);
					sendEvent(new PlayerStateEvent(EventID.PLAYER_BEGIN, getPlayer().getPlayerId(), getWinID()));

					// Restores state saved by earlier gestures: a scale above 1 goes to doEZooming
					// and non-zero offsets to doTranslating, so the picture comes back at the
					// stored zoom after a restart.
					float scaleRatio = getPlayer().getFloatProperty("lc.player.property.SCALE_RATIO");
					if (CheckUtil.isNull(playWindow)) {
						LogUtil.d("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
					} else if (scaleRatio - 1.0f > 0.0001) {
						playWindow.doEZooming(scaleRatio);
					}

					float translateX = getPlayer().getFloatProperty("lc.player.property.TRANSLATE_X");
					float translateY = getPlayer().getFloatProperty("lc.player.property.TRANSLATE_Y");
					if (CheckUtil.isNull(playWindow)) {
						LogUtil.d("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
						return;
					}
					if (translateX != 0 || translateY != 0) {
						playWindow.doTranslating(translateX, translateY);
					}
				}
			});
		}

		/**
		 * Maps the SDK link type for the device serial to a label: 0 is local, 1 is P2P, 2 and -1
		 * are relay (-1 is also logged), and anything else is "P2P_NULL".
		 */
		private String getP2pLinkTypeName(PlaybackCommand playbackCommand) {
			String type = null;
			switch (LCSDK_Login.getInstance().getP2PLinkType(playbackCommand.getDeviceSn())) {
			case -1:
				HsLogger.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "getPlayLinkType ", -1);
				type = "P2P_RELAY";
				break;
			case 0:
				type = "P2P_LOCAL";
				break;
			case 1:
				type = "P2P_P2P";
				break;
			case 2:
				type = "P2P_RELAY";
				break;
			default:
				type = "P2P_NULL";
				break;
			}
			return type;
		}

		@Override
		public void onRecordStop(int playerId, int errcode) {

		}

		/**
		 * Time of the first data packet since the last reset in playDeviceRTStream or
		 * playDeviceRecordStream; 0 means no packet yet, and onPlayBegan subtracts it from the
		 * begin time.
		 */
		private long firstDataTime = 0;

		/**
		 * Records the first packet's time only once per reset, then sends the shared
		 * PLAYER_ON_RECEIVE_DATA event with the packet length.
		 */
		@Override
		public void onReceiveData(int playerId, final int dataLen) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!hasPlayer()) {
						LogUtil.d("apptest.LCCellWindow", "onReceiveData run returned: mPlayer == null");
						return;
					}
					if (firstDataTime == 0)
						firstDataTime = System.currentTimeMillis();
					PlayerEvent playerEvent = obtainPlayerEvent(EventID.PLAYER_ON_RECEIVE_DATA);
					playerEvent.setDataLength(dataLen);
					sendEvent(playerEvent); // 播放器收到了一包数据
				}
			});

		}

		/**
		 * Returns the shared PTZ limit event with its id and int value refreshed for this window;
		 * the caller sets the string payload before sending.
		 */
		private CellEvent getPtzLimitEvent() {
			if (ptzLimitEvent == null) {
				ptzLimitEvent = new CellEvent(EventID.PLAYER_ON_PTZ_LIMIT_STATUS, getWinID(), Integer.valueOf(getWinID()));
			} else {
				ptzLimitEvent.setEventID(EventID.PLAYER_ON_PTZ_LIMIT_STATUS);
				ptzLimitEvent.setIntValue(getWinID());
			}
			return ptzLimitEvent;
		}

		/**
		 * Refreshes the shared PlayerEvent with the given id, the player id and the window id. It
		 * calls getPlayer() directly, so callers check hasPlayer first, as each posted task here
		 * does.
		 */
		private PlayerEvent obtainPlayerEvent(EventID eventID) {
			if (playerEvent == null) {
				playerEvent = new PlayerEvent(eventID, getPlayer().getPlayerId(), getWinID());
			} else {
				playerEvent.setEventID(eventID);
				playerEvent.setPlayerID(getPlayer().getPlayerId());
				playerEvent.setWinID(getWinID());
			}

			return playerEvent;

		}

		/**
		 * Sends PLAYER_FINISHED_BEGIN, stops the window through stopInside, turns off electronic
		 * PTZ, then sends PLAYER_STOPPED and PLAYER_FINISHED; the FINISHED state is stored only
		 * after those events are sent.
		 */
		@Override
		public void onPlayFinished(int playerId) {
			LogUtil.d("lcsdk.playerResult", "onPlayFinished PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (!hasPlayer()) {
						LogUtil.d("apptest.LCCellWindow", "onPlayFinished run returned: mPlayer == null");
						return;
					}

					sendEvent(new PlayerStateEvent(EventID.PLAYER_FINISHED_BEGIN, getPlayer().getPlayerId(), getWinID()));
					stopInside();
					CellPlayer p = getPlayer();
					p.setProperty("lc.player.property.EPTZ_IS_OPENED", false);
					sendEvent(new PlayerStateEvent(EventID.PLAYER_STOPPED, getPlayer().getPlayerId(), getWinID()));
					sendEvent(new PlayerStateEvent(EventID.PLAYER_FINISHED, getPlayer().getPlayerId(), getWinID()));
					p.setProperty("lc.player.property.PLAY_STATE", PlayState.FINISHED);
				}
			});
		}

		/**
		 * Forwards the file's begin and end times in the shared PlayerEvent as
		 * PLAYER_ON_FILE_TIME.
		 */
		@Override
		public void onFileTime(int playerId, final long beginTime, final long endTime) {
			LogUtil.d("lcsdk.playerResult", "onFileTime PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1) + " beginTime = " + beginTime + "endTime = " + endTime);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!hasPlayer()) {
						LogUtil.d("apptest.LCCellWindow", "onFileTime run returned: mPlayer == null");
						return;
					}
					PlayerEvent playerEvent = obtainPlayerEvent(EventID.PLAYER_ON_FILE_TIME);
					playerEvent.setBeginTime(beginTime);
					playerEvent.setEndTime(endTime);
					sendEvent(playerEvent);
				}
			});
		}

		/**
		 * Each time tick first brings the window speed in line with the stored speed, then sends
		 * PLAYER_TIME with the time.
		 */
		@Override
		public void onPlayerTime(int playerId, final long time) {
			LogUtil.d("lcsdk.playerResult", "onPlayerTime PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1) + " time = " + time);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!hasPlayer()) {
						LogUtil.d("apptest.LCCellWindow", "onPlayerTime run returned: mPlayer == null");
						return;
					}
					
					syncPlaySpeed();
					PlayerEvent playerEvent = obtainPlayerEvent(EventID.PLAYER_TIME);
					playerEvent.setTime(time);
					sendEvent(playerEvent);// 播放器时间进度信息
					
				}
			});

		}

		/**
		 * Pushes the stored speed to the play window only when the source supports speed changes,
		 * the state is PLAYING and the window's speed, converted to int, differs from it. It calls
		 * getPlayer() without a check, so callers need a bound player.
		 */
		private void syncPlaySpeed() {
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "syncPlaySpeed run returned: mPlayWindow == null");
				return;
			}

			CellPlayer p = getPlayer();
			PlaySource playerSource = p.getPlaySource();
			if (playerSource == null || !playerSource.isSupportSpeedChange()) {
				return;
			}

			int playSpeed = getPlaySpeed();
			int viewplaySpeed = (int) playWindow.getPlaySpeed();
			LogUtil.d("apptest.LCCellWindow", "syncPlaySpeed " + " playSpeed : " + playSpeed + " currentPlaySpeed : " + viewplaySpeed);
			
			if (viewplaySpeed != playSpeed && getPlayState() == PlayState.PLAYING) {
				playWindow.setPlaySpeed(playSpeed);
			}
		}

		@Override
		public void onNetworkDisconnected(int playerId) {
			LogUtil.d("lcsdk.playerResult", "onNetworkDisconnected PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
		}

		/**
		 * Follows the same stop path as a finished file but without PLAYER_FINISHED_BEGIN: it
		 * sends PLAYER_STOPPED and PLAYER_BAD_FILE and leaves the state STOPPED.
		 */
		@Override
		public void onBadFile(int playerId) {
			LogUtil.d("lcsdk.playerResult", "onBadFile PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (!hasPlayer()) {
						LogUtil.d("apptest.LCCellWindow", "onBadFile run returned: mPlayer == null");
						return;
					}

					stopInside();
					CellPlayer p = getPlayer();
					p.setProperty("lc.player.property.EPTZ_IS_OPENED", false);
					sendEvent(new PlayerStateEvent(EventID.PLAYER_STOPPED, getPlayer().getPlayerId(), getWinID()));
					sendEvent(new PlayerStateEvent(EventID.PLAYER_BAD_FILE, getPlayer().getPlayerId(), getWinID()));
					p.setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
				}
			});
		}

		/**
		 * With PLAY_FINISH_NOT_STOP set on the player the stream is left running; cloud and device
		 * recordings stop through stopAsyncEx(true) and other sources through stop(). It requires
		 * a bound player.
		 */
		private void stopInside() {
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "stopInside returned: mPlayWindow == null");
				return;
			}

			CellPlayer p = getPlayer();
			if (p.getBooleanProperty("PLAY_FINISH_NOT_STOP")) {
				return;
			}

			if (!CheckUtil.isNull(p.getPlaySource()) && (p.getPlaySource() instanceof CloudRecordCamera || getPlayer().getPlaySource() instanceof DevRecordCamera)) {
				playWindow.stopAsyncEx(true);
			} else {
				playWindow.stop();
			}
		}




		@Override
		public boolean isShown() {
			return super.isShown();
		}

		@Override
		public void bringToFront() {
			super.bringToFront();
		}

		/**
		 * For a player that talks to a channel, the stored TALK_STATE decides; otherwise the play
		 * source's own flag does. It returns false when there is no source or no player.
		 */
		@Override
		public boolean isTalkEnabled() {
			boolean isenabled = false;
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "isTalkEnabled returned: mPlayer == null");
				return false;
			}
			CellPlayer p = getPlayer();
			if (p.getBooleanProperty("lc.player.property.IS_TALK_TO_CHANNEL")) {
				isenabled = p.getBooleanProperty("lc.player.property.TALK_STATE");
			} else {
				PlaySource ps = p.getPlaySource();
				if (ps != null) {
					isenabled = ps.isTalkEnabled();
				}
			}
			return isenabled;
		}

		@Override
		public boolean isSoundOpened() {
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "isSoundOpened returned: mPlayer == null");
				return false;
			}

			CellPlayer p = getPlayer();
			boolean curState = p.getBooleanProperty("lc.player.property.PLAYER_AUDIO");
			return curState;
		}

		

		@Override
		public boolean isRecording() {
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "isRecording returned: mPlayer == null");
				return false;
			}

			CellPlayer p = getPlayer();
			boolean curState = p.getBooleanProperty("lc.player.property.PLAYER_RECORD");
			return curState;
		}

		/**
		 * Returns null when no player is bound; callers compare the result with ==, so null is
		 * never PLAYING, and stopPlayback returns early on it.
		 */
		@Override
		public PlayState getPlayState() {
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "getPlayState returned: mPlayer == null");
				return null;
			}

			CellPlayer p = getPlayer();
			PlayState curState = (PlayState) p.getProperty("lc.player.property.PLAY_STATE");
			return curState;
		}

		@Override
		public PlaySource getPlayerSource() {
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
				return null;
			}

			CellPlayer p = getPlayer();
			PlaySource ps = p.getPlaySource();
			return ps;
		}

		/**
		 * Stored speeds other than 1, 4, 8, 16 or 32, or any speed after a failed HLS extraction,
		 * fall back to 1. A stored 2 yields 1, and a stored 8 yields 8 unless the failure flag is
		 * set; with no player the result is also 1.
		 */
		@Override
		public int getPlaySpeed() {
			int playSpeed = 1;
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
				return playSpeed;
			}

			CellPlayer p = getPlayer();
			playSpeed = p.getIntProperty("lc.player.property.PLAYER_SPEED");
			// 中间任何问题导致解析出错，就恢复到默认速度
			if (p.getBooleanProperty("lc.player.property.PROPERTY_HLS_EXTRACT_FAILED") || (playSpeed != 1 && playSpeed != 4 && playSpeed != 8 && playSpeed != 16 && playSpeed != 32)) {
				playSpeed = 1;
			}
			LogUtil.d("apptest.LCCellWindow", "getPlaySpeed " + " " + playSpeed);
			return playSpeed;
		}

		/**
		 * Resets the stored speed to the default-speed property when that is 1 or 4, otherwise to
		 * 1, and sends PLAYER_SPEED_CHANGED.
		 */
		private void resumeSpeedWhenPause() {
			LogUtil.d("apptest.LCCellWindow", "resumeSpeedWhenPause " + " ");
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
				return;
			}

			CellPlayer p = getPlayer();
			int playSpeed = p.getIntProperty("lc.player.property.PROPERTY_PLAYER_SPEED_DEFAULT");
			int speed = 1;
			if (playSpeed == 1 || playSpeed == 4) { // 如果是4，恢复为默认的4
				speed = playSpeed;
			}
			p.setProperty("lc.player.property.PLAYER_SPEED", speed);
			sendEvent(new PlayerStateEvent(EventID.PLAYER_SPEED_CHANGED, p.getPlayerId(), getWinID()));
		}

		 /** 
		  * 
		  * 描述：修改播放速度
		 * @param playSpeed
		 * @param byUser	为true时保存该倍速
		 */
		@Override
		public void changePlaySpeed(int playSpeed, boolean byUser) {
			LogUtil.d("apptest.LCCellWindow", "changePlaySpeed " + " "+ playSpeed + byUser);

			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
				return;
			}

			// The window speed changes at once only while PLAYING with a source that supports
			// speed changes. A user change is stored and clears the HLS failure flag; any other
			// change only sets that flag, so getPlaySpeed then reports 1. PLAYER_SPEED_CHANGED is
			// sent whenever a source exists.
			CellPlayer p = getPlayer();
			PlaySource ps = p.getPlaySource();
			if (ps != null) {
				if (getPlayState() == PlayState.PLAYING && ps.isSupportSpeedChange()) {
					playWindow.setPlaySpeed(playSpeed);
				}
				if (byUser) {
					p.setProperty("lc.player.property.PLAYER_SPEED", playSpeed);
					p.setProperty("lc.player.property.PROPERTY_HLS_EXTRACT_FAILED", false); // 解析成功
				} else {
					p.setProperty("lc.player.property.PROPERTY_HLS_EXTRACT_FAILED", true);
				}
				
				sendEvent(new PlayerStateEvent(EventID.PLAYER_SPEED_CHANGED, p.getPlayerId(), getWinID()));
			}
		}

		/**
		 * Does nothing unless a player is bound and the state is non-null and neither FINISHED nor
		 * STOPPED, so repeated stops are ignored. Otherwise it stops the window, turns off
		 * electronic PTZ, stores byUser and the STOPPED state, and sends PLAYER_STOPPED.
		 */
		@Override
		public void stopPlayback(boolean byUser) {
			
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "onPlayBegan run returned: mPlayer == null");
				return;
			}
			if (getPlayState() == PlayState.FINISHED || getPlayState() == PlayState.STOPPED
					|| getPlayState() == null) {
				return;
			}

			LogUtil.d("apptest.LCCellWindow", " stop()");
			stopInside();
			// 修改播放标识
			CellPlayer p = getPlayer();
			p.setProperty("lc.player.property.EPTZ_IS_OPENED", false);
			p.setProperty("lc.player.property.STOP_BY_USER", byUser);
			p.setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);

			sendEvent(new PlayerStateEvent(EventID.PLAYER_STOPPED, getPlayer().getPlayerId(), getWinID()));
		}

		/**
		 * Same as a stop that was not made by the user.
		 */
		@Override
		public void stop2() {
			stopPlayback(false);
		}

		/**
		 * Runs the same teardown as uninit, then unbinds through setPlayer(null), which sends
		 * REMOVE_CAMERA_SUCCESS and shows the open view again.
		 */
		@Override
		public void uninitAndDetach() {
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "uninit returned: mPlayWindow == null");
				return;
			}
			if (getPlayer() != null && getPlayer().getBooleanProperty("PLAY_FINISH_NOT_STOP")) {
				playWindow.stop();
				getPlayer().setProperty("PLAY_FINISH_NOT_STOP", false); // 释放
			}
			playWindow.uninit();

			setPlayer((CellPlayer) null);
		}

		/**
		 * Stops a stream kept running by PLAY_FINISH_NOT_STOP and clears that flag before
		 * uninitializing the window; without a play window nothing happens.
		 */
		@Override
		public void uninit() {
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "uninit returned: mPlayWindow == null");
				return;
			}
			if (getPlayer() != null && getPlayer().getBooleanProperty("PLAY_FINISH_NOT_STOP")) {
				playWindow.stop();
				getPlayer().setProperty("PLAY_FINISH_NOT_STOP", false); // 释放
			}
			playWindow.uninit();
		}

		/**
		 * Returns the play window's result code, or -1 when there is no play window; playAudio and
		 * snapPic use the same convention.
		 */
		@Override
		public int stopAudio() {
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "stopAudio returned: mPlayWindow == null");
				return -1;
			}
			int bRet = playWindow.stopAudio();
			LogUtil.d("testSound", "stopAudio bRet=" + bRet + "; winID = " + getWinID());
			return bRet;
		}

		@Override
		public int snapPic(String pizpath) {
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "snapPic returned: mPlayWindow == null");
				return -1;
			}
			return playWindow.snapPic(pizpath);
		}

		@Override
		public void seekAsync(long time) {
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "seekAsync returned: mPlayWindow == null");
				return;
			}
			playWindow.seekAsync(time);
		}

		/**
		 * Local files resume synchronously through resume(); every other source uses
		 * resumeAsync().
		 */
		@Override
		public void resumeAsync() {
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "resumeAsync returned: mPlayWindow == null");
				return;
			}

			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "pauseAsync returned: mPlayer == null");
				return;
			}

			CellPlayer p = getPlayer();
			if (p.getPlaySource() instanceof LocalFileCamera) {
				playWindow.resume();
			} else {
				playWindow.resumeAsync();
			}
		}

		@Override
		public int playAudio() {
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "playAudio returned: mPlayWindow == null");
				return -1;
			}
			int bRet = playWindow.playAudio();
			LogUtil.d("testSound", "playAudio bRet=" + bRet + " winID = " + getWinID());
			return bRet;
		}

		/**
		 * Takes a snapshot to the command's snap path first, and starts recording only if that
		 * returns 0; the snapshot path is kept on the player for later preview. The record flag
		 * and path are set when startRecord returns 0 or the window already reports recording, and
		 * PLAYER_RECORD_STATE_CHANGED is sent in either case. A failed snapshot sends
		 * PLAYER_RECORD_FAILED instead.
		 */
		@Override
		public void startRecord(RecordCommand recordCommand) {
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "startRecord returned: mPlayWindow == null");
				return;
			}

			int ret = playWindow.snapPic(recordCommand.getSnapPath());
			if (ret == 0) {
				// 快速抓拍单张图片，记录路径，提供以后进入预览显示
				getPlayer().setProperty("lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH", recordCommand.getSnapPath());
				ret = playWindow.startRecord(recordCommand.getRecordPath(), recordCommand.getRecordType());
				if (ret == 0 || playWindow.isRecording()) {
					getPlayer().setProperty("lc.player.property.PLAYER_RECORD", true);
					getPlayer().setProperty("lc.player.property.PLAYER_RECORD_PATH", recordCommand.getRecordPath());
				}
				sendEvent(new PlayerStateEvent(EventID.PLAYER_RECORD_STATE_CHANGED, getPlayer().getPlayerId(), getWinID()));
			} else {
				sendEvent(new PlayerStateEvent(EventID.PLAYER_RECORD_FAILED, getPlayer().getPlayerId(), getWinID()));
			}

		}

		/**
		 * Clears the record flag when stopRecord returns 0 or the window no longer records, so a
		 * stop that reports an error but did end recording still clears it; the state change event
		 * is sent either way.
		 */
		@Override
		public void stopRecord() {
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "stopRecord returned: mPlayWindow == null");
				return;
			}

			LCSDK_PlayWindow p = playWindow;
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "isTalkEnabled returned: mPlayer == null");
				return;
			}
			int ret = p.stopRecord();
			if (ret == 0 || !p.isRecording()) { 
				getPlayer().setProperty("lc.player.property.PLAYER_RECORD", false);
			}

			sendEvent(new PlayerStateEvent(EventID.PLAYER_RECORD_STATE_CHANGED, getPlayer().getPlayerId(), getWinID()));
		}

		/**
		 * Local files pause synchronously and other sources asynchronously; PAUSE and byUser are
		 * then stored and PLAYER_PAUSE_OR_RESUME is sent.
		 */
		@Override
		public void pauseAsync(boolean byUser) {
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "pauseAsync returned: mPlayWindow == null");
				return;
			}

			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "pauseAsync returned: mPlayer == null");
				return;
			}

			CellPlayer p = getPlayer();
			LCSDK_PlayWindow pw = playWindow;
			if (p.getPlaySource() instanceof LocalFileCamera) {
				pw.pause();
			} else {
				pw.pauseAsync();
			}

			PlaySource ps = p.getPlaySource();
			// The speed reset runs before PAUSE is stored, so syncPlaySpeed, which acts only in
			// PLAYING, can still apply it when the stream was playing.
			if (byUser && ps != null) {
				resumeSpeedWhenPause(); // 按照当前设置的速度设置恢复速度
				syncPlaySpeed();
			} 

			p.setProperty("lc.player.property.PLAY_STATE", PlayState.PAUSE);
			p.setProperty("lc.player.property.PAUSE_BY_USER", byUser);

			sendEvent(new PlayerStateEvent(EventID.PLAYER_PAUSE_OR_RESUME, p.getPlayerId(), getWinID()));
		}

		/**
		 * Casts the source to LCChannel. P2P devices play through playDHRTStream, using the backup
		 * device id when one is set. Other devices either reuse an existing handle, in which case
		 * the returned id stays empty, or call playRTStream. A stream type of 0 selects the main
		 * stream and any other value sub stream 1.
		 */
		@Override
		public String playDeviceRTStream() {
			String playerId = "";
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "playDeviceRTStream returned: mPlayWindow == null");
				return playerId;
			}

			LCChannel channel = (LCChannel) getPlayerSource();
			if (channel == null) {
				return playerId;
			}
			LogUtil.d("apptest.LCCellWindow", "playDeviceRTStream:\n--" + channel.toString());
			// Records start statistics only when the channel has no backup device id: a new
			// request id, the first-data reset, the start time and an AndroidPlayStart report.
			if(TextUtils.isEmpty(channel.getBackupDid())){
			String requestId = ProviderRouter.getStatisticsProvider().generateRequestId();
			channel.putProperty(AndroidPlayStart.class.getSimpleName(), requestId);
			AndroidPlayStart playStart = new AndroidPlayStart();
			playStart.requestid = requestId;
			firstDataTime = 0;
			// Labels the protocol "MTS" only when the channel forces MTS and is not a P2P device.
			playStart.playProtocolOnStart = channel.isForceMts() && !channel.isP2PDevice() ? "MTS" : "P2P";
			playStart.time = System.currentTimeMillis();
			playStart.channelInfo = channel;
			HsLogger.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "play ", requestId);
			channel.putProperty(AndroidPlayStart.class.getSimpleName() + "time", Long.valueOf(playStart.time));
			com.mm.android.mobilecommon.jjevent.EventReporter.report(EventBean.EventType.AndroidPlayStart.type, playStart.toString());
			playWindow.setRequestId(requestId);

			}

			if (channel.isP2PDevice()) {
				playWindow.isUseReportSvr(false);
				String devId = TextUtils.isEmpty(channel.getBackupDid()) ? channel.getDeviceId() : channel.getBackupDid();
				playerId = playWindow.playDHRTStream(devId, channel.getChannelId(), 
						channel.getStreamType() == 0 ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1, 
						channel.getRTSPAuthUserName(), 
						channel.getRTSPAuthPassword()); 
			}else{
				// A stored password that PasswordUtil does not treat as raw for this serial is
				// converted first; Easy4ip channels instead use their own conversion of the stored
				// password.
				String password = PasswordUtil.isRawPassword(channel.getPassword(), channel.getDeviceSn()) ? 
						channel.getPassword() : PasswordUtil.convertPassword(channel.getPassword());
				
				boolean isEncrypt = PreferenceStore.getInstance(getContext()).getBoolean(LCConfiguration.KEY_IS_ENCRYPT,true);
				boolean isForceRtsp = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getBoolean(
						"isForceRTSP", false);
				boolean isForceMTS = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getBoolean(
						LCConfiguration.KEY_IS_FORCE_MTS, false);
				
				playWindow.isUseReportSvr(false);
				String encryptPass = channel.isEasy4ip() ? PasswordUtil.convertEasy4ipPassword(channel.getPassword()) : password;
				// When the talk module already holds a usable handle for this device and channel,
				// playback reuses it instead of opening a new stream.
				if (LCSDK_Talk.isOptHandleOK(CheckUtil.getHandleKey(channel.getDeviceId(), channel.getChannelId()))) {
					playWindow.playRTStreamByHandleKey(CheckUtil.getHandleKey(channel.getDeviceId(), channel.getChannelId()));
				} else {
					// Global settings override channel values: forced RTSP passes 0 for HTTP play
					// support, and forced MTS passes true.
					playerId = playWindow.playRTStream(channel.getDeviceId(),
							channel.getChannelId(), channel.getRTSPAuthUserName(),
							channel.getRTSPAuthPassword(), channel.getStreamType() == 0 ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
									:LCSDK_StatusCode.STREAMMODE.STREAM_SUB1,
							channel.isEncrypt(), encryptPass, isForceRtsp ?0 :channel.isHttpPlaySupport(), isForceMTS ? true : channel.isForceMts(),
							channel.isReuseSupport(), isEncrypt,channel.isTlsEnable(),!channel.isNonPassDevice());
				}
			}
			LogUtil.d("apptest.LCCellWindow", "playDeviceRTStream result == " + playerId);
			return playerId;
		}

		/**
		 * Acts only while PLAYING. Posts a PTZ limit event when the pair inside the last brackets
		 * has exactly two values and either one is 1 or -1. NullPointerException and
		 * ArrayIndexOutOfBoundsException are printed and ignored.
		 */
		@Override
		public void onIVSInfo(int playerId, String ivsInfo, long timeStamp, long capPicTime1, long capPicTime2) {
			// 字段格式： ivsInfo:videoInfo[Ezoom:[0],PtzState:[false],PtzLimitStatus:[],] playerId:0
			HsLogger.log("cacheLog ptzMove", "_", getClass().getSimpleName(), Thread.currentThread().getId(),  "onIVSInfo " + ivsInfo);

			if (getPlayState() != PlayState.PLAYING) { // 只针对度播放状态，其它都不处理
				return;
			}
			try {
				if (ivsInfo != null && ivsInfo.contains("PtzLimitStatus")) {
					// 获取数据
					int index0 = ivsInfo.lastIndexOf("[");
					int index = ivsInfo.indexOf("]", index0);
					// Takes the text between the last "[" and the next "]", with spaces removed.
					// For "videoInfo[Ezoom:[0],PtzState:[false],PtzLimitStatus:[1,0],]" that gives
					// "1,0", so yaw is "1", pitch is "0", and an event carrying "1,0" is posted.
					// An empty "[]" gives one empty value and sends nothing.
					final String ptzLimitStatus = ivsInfo.substring(index0+1, index).replace(" ", "");
					String[] arr = ptzLimitStatus.split(",");
					if (arr != null && arr.length == 2) {
						String yawAngle = arr[0];
						String pitchAngle = arr [1];
						if (yawAngle.equals("1") || yawAngle.equals("-1")
								|| pitchAngle.equals("1") || pitchAngle.equals("-1")) {
							
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (!hasPlayer()) {
										LogUtil.d("apptest.LCCellWindow", "onPlayerResult run returned: mPlayer == null");
										return;
									}
	
									CellEvent ce = getPtzLimitEvent();
									ce.setStringValue(ptzLimitStatus);
									sendEvent(ce);
								}
							});
						}
					}
                 
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e1) {
				e1.printStackTrace();
			}
		}

		/**
		 * Logs and reports non-empty SDK progress and stream log strings under fixed event names;
		 * empty ones are dropped.
		 */
		@Override
		public void onProgressStatus(int playerId, String sStatus) {
			if (!TextUtils.isEmpty(sStatus)) {
				HsLogger.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "onProgressStatus ", sStatus);
				com.mm.android.mobilecommon.jjevent.EventReporter.report("_LCSDKLogInfo", sStatus);
			}
		}

		@Override
		public void onStreamLogInfo(int playerId, String logInfo) {
			if (!TextUtils.isEmpty(logInfo)) {
				HsLogger.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "onStreamLogInfo ", logInfo);
				com.mm.android.mobilecommon.jjevent.EventReporter.report("StreamAppLogInfo", logInfo);
			}
		}
		
		/**
		 * Casts the source to CloudRecordCamera. A stream kept running by PLAY_FINISH_NOT_STOP is
		 * stopped and its flag cleared before the new playback starts, and the effective speed
		 * from getPlaySpeed is passed as the start speed. No start statistics are recorded on this
		 * path.
		 */
		@Override
		public String playCloudRecordStream() {
			String playerId = "";
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "playCloudRecordStream returned: mPlayWindow == null");
				return playerId;
			}

			CloudRecordCamera recordSource = (CloudRecordCamera) getPlayerSource();
			if (recordSource == null) {
				return playerId;
			}
			LogUtil.d("apptest.LCCellWindow", "playCloudRecordStream:\n--" + recordSource.toString());
			LCSDK_PlayWindow p = playWindow;

			CellPlayer pl = getPlayer();
			if (pl.getBooleanProperty("PLAY_FINISH_NOT_STOP")) {
				p.stop();
				pl.setProperty("PLAY_FINISH_NOT_STOP", false); // 释放
			}

			playerId = playWindow.playCloudRecordStream(recordSource.getDeviceSn(), recordSource.getChannelId(),
					recordSource.getRecordId(), recordSource.getRecordType(), recordSource.getRegion(),
					recordSource.getRecordPath(), recordSource.getHlsType(), recordSource.getStartTime(),
					recordSource.isEncrypt(), recordSource.getPassword(), recordSource.getTimeOut(), getPlaySpeed());

			LogUtil.d("apptest.LCCellWindow", "playCloudRecordStream result == " + playerId);
			return playerId;
		}

		/**
		 * Records statistics as playDeviceRTStream does, labelled "MTS" only when MTS is forced
		 * globally and the platform value is at least 2. Platform 2 or above plays a time range
		 * through playDevRecordStream when no file name is set, or a named file through
		 * playDevRecordStreamEx. Lower platforms use playDHDevRecordStream with the backup id when
		 * one is set.
		 */
		@Override
		public String playDeviceRecordStream() {
			String playerId = "";
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "playDeviceRecordStream returned: mPlayWindow == null");
				return playerId;
			}

			DevRecordCamera recordSource = (DevRecordCamera) getPlayerSource();
			if (recordSource == null) {
				return playerId;
			}
			LogUtil.d("apptest.LCCellWindow", "playDeviceRecordStream:\n--" + recordSource.toString());
			boolean isForceMTS = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getBoolean(LCConfiguration.KEY_IS_FORCE_MTS, false);
			if(TextUtils.isEmpty(recordSource.getBackupDid())){
			String requestId = ProviderRouter.getStatisticsProvider().generateRequestId();
			recordSource.putProperty(AndroidPlayStart.class.getSimpleName(), requestId);
			AndroidPlayStart playStart = new AndroidPlayStart();
			playStart.requestid = requestId;
			firstDataTime = 0;
			playStart.playProtocolOnStart = isForceMTS && recordSource.getPlat() >= 2 ? "MTS" : "P2P";
			playStart.time = System.currentTimeMillis();
			playStart.channelInfo = recordSource;
			HsLogger.log("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "play requestid", requestId);
			recordSource.putProperty(AndroidPlayStart.class.getSimpleName() + "time", Long.valueOf(playStart.time));
			com.mm.android.mobilecommon.jjevent.EventReporter.report(EventBean.EventType.AndroidPlayStart.type, playStart.toString());
			playWindow.setRequestId(requestId);
			
			}

			if (recordSource.getPlat() >= 2) {
				String password = PasswordUtil.isRawPassword(recordSource.getPassword(), recordSource.getDeviceSn()) ? 
						recordSource.getPassword() : PasswordUtil.convertPassword(recordSource.getPassword());

				playWindow.isUseReportSvr(false);
				String encryptPass = recordSource.isEasy4ip() ? PasswordUtil.convertEasy4ipPassword(recordSource.getPassword()) : password;

				boolean isForceRtsp = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getBoolean(
						"isForceRTSP", false);
				if (TextUtils.isEmpty(recordSource.getFileName())) { 
					// Here the NVR offset is multiplied by 1000 and added to the start time, while
					// the lower-platform branch divides start and end by 1000 and adds the offset
					// unchanged. With a start of 1,000,000 and an offset of 8 this branch gives
					// 1,008,000 and the other gives 1008.
					playerId = playWindow.playDevRecordStream(recordSource.getDeviceSn(), recordSource.getChannelId(),
							recordSource.getStreamType(), recordSource.getUsername(), recordSource.getPwd(),
							recordSource.getStartTime() + recordSource.getOffsetTimeForNvrRecord() * 1000, recordSource.getEndTime(),
							recordSource.isEncrypt(), encryptPass, 0, isForceRtsp ?0 :recordSource.isHttpPlaySupport(), isForceMTS,
							recordSource.isTlsEnable(), !recordSource.isNonPassDevice());
				} else { 
					playerId = playWindow.playDevRecordStreamEx(recordSource.getDeviceSn(), recordSource.getChannelId(),
							recordSource.getFileName(), recordSource.getUsername(), recordSource.getPwd(),
							recordSource.isEncrypt(), encryptPass, recordSource.getOffsetTime()
							+ recordSource.getOffsetTimeForNvrRecord(),
							isForceRtsp ?0 :recordSource.isHttpPlaySupport(), isForceMTS, 0L,
							recordSource.isTlsEnable(), !recordSource.isNonPassDevice());
				}
			} else {
				String devId = TextUtils.isEmpty(recordSource.getBackupDid()) ? recordSource.getDeviceSn() : recordSource.getBackupDid();
				playWindow.isUseReportSvr(false);
				// Integer.parseInt throws NumberFormatException when the stream type string is not
				// numeric; 0 selects the main stream.
				playerId = playWindow.playDHDevRecordStream(devId, recordSource.getChannelId(),
						Integer.parseInt(recordSource.getStreamType()) == 0 ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
								: LCSDK_StatusCode.STREAMMODE.STREAM_SUB1, recordSource.getOffsetTimeForNvrRecord()
						+ (recordSource.getStartTime() / 1000), recordSource.getEndTime() / 1000, 0, recordSource
						.getUsername(), recordSource.getPwd());

			}
			LogUtil.d("apptest.LCCellWindow", "playDeviceRecordStream result == " + playerId);

			return playerId;
		}

		/**
		 * Casts the source to LiveCamera and plays its URL with its HLS type.
		 */
		@Override
		public String playDiscoveryRTStream() { // 播放live流
			String playerId = "";
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "playDiscoveryRTStream returned: mPlayWindow == null");
				return playerId;
			}

			LiveCamera rtSource = (LiveCamera) getPlayerSource();
			if (rtSource == null) {
				return playerId;
			}
			LogUtil.d("apptest.LCCellWindow", "playDiscoveryRTStream:\n--" + rtSource.toString());
			playerId = playWindow.playLiveStream(rtSource.getUrl(), rtSource.getHlsType());
			LogUtil.d("apptest.LCCellWindow", "playDiscoveryRTStream result == " + playerId);
			return playerId;
		}

		/**
		 * Casts the source to CloudRecordPublicedCamera and plays its URL from its start time,
		 * passing an empty string as the fourth argument.
		 */
		@Override
		public String playDiscoveryRecord() {
			String playerId = "";
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "playDiscoveryRecord returned: mPlayWindow == null");
				return playerId;
			}

			CloudRecordPublicedCamera recordSource = (CloudRecordPublicedCamera) getPlayerSource();
			if (recordSource == null) {
				return playerId;
			}

			LogUtil.d("apptest.LCCellWindow", "playDiscoveryRecord:\n--" + recordSource.toString());
			playerId = playWindow.playCloudStreamEx(recordSource.getUrl(),recordSource.getStartTime(), recordSource.getHlsType(),"",
					recordSource.getSliceprefixST(),recordSource.getTimeOut());

			LogUtil.d("apptest.LCCellWindow", "playDiscoveryRecord result == " + playerId);
			return playerId;
		}

		@Override
		public String playLocalFile() {
			String playerId = "";
			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "playLocalFile returned: mPlayWindow == null");
				return playerId;
			}

			LocalFileCamera localFile = (LocalFileCamera) getPlayerSource();
			if (localFile == null) {
				return playerId;
			}

			LogUtil.d("apptest.LCCellWindow", "playLocalFile:\n--" + localFile.toString());
			playerId = playWindow.playLocalFile(localFile.getFilePath(), localFile.getFileType());
			LogUtil.d("apptest.LCCellWindow", "playLocalFile result == " + playerId);
			return playerId;
		}

		/**
		 * True only with a player and a play window while PLAYING and stream mode 0, the same mode
		 * that onPlayBegan labels by P2P link type rather than "MTS".
		 */
		@Override
		public boolean isRunP2p() {
			boolean isRunP2p = false;
			if (!hasPlayer()) {
				LogUtil.d("apptest.LCCellWindow", "isRunP2p returned: mPlayer == null");
				return false;
			}

			if (CheckUtil.isNull(playWindow)) {
				LogUtil.d("apptest.LCCellWindow", "isRunP2p returned: mPlayWindow == null");
				return false;
			}

			if (getPlayState() == PlayState.PLAYING
					&& playWindow.getCurStreamMode() == 0) {
				isRunP2p = true;
			}
			return isRunP2p;
		}


}
