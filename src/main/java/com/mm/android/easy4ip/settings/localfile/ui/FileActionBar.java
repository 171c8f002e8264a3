/*
 * Bottom action bar for the local file list with share, export and delete buttons, which report to
 * an OnActionBarClickListener. Delete first asks for confirmation in a MyAlertDialog, and
 * hideAlerDialog can close that dialog from outside. The host enables or dims all three buttons
 * together with setBtnState and hides single items with setItemVisibility. After a configuration
 * change, a delete popup that is showing is placed again above the bar at the delete button.
 */
package com.mm.android.easy4ip.settings.localfile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.android.easy4ip.R;
import com.mm.common.widget.dialog.MyAlertDialog;

public class FileActionBar extends LinearLayout implements View.OnClickListener{
	
	private Context mContext = null;

	private Activity mActivity = null;
	private View mMainView;
	private PopupWindow mPopDeleteView;
	private OnActionBarClickListener mListener;
	private ImageView mShare;
	private ImageView mDelete;
	private ImageView mExport;
	private View mDeletelayout;
	private View mRealDelete;
	private View mRealCancel;
	
	private View mShareLy;
	private View mDeleteLy;
	private View mExportLy;
	
	/**
	 * Item keys accepted by setItemVisibility; any other value is ignored.
	 */
	public static final int SHARE = 0;
	public static final int DLELTE = 1;
	public static final int EXPORT = 2;
	/**
	 * Holds the most recent delete confirmation, so hideAlerDialog can close it.
	 */
	private MyAlertDialog myAlertDialog;
	
	public FileActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		mMainView = LayoutInflater.from(mContext).inflate(R.layout.localfile_action_bar,
						this);
		// Must run before the listeners are attached below, because it is where mDelete is looked
		// up.
		initDeleteView();
		
		mShare = (ImageView) findViewById(R.id.share);
		mExport = (ImageView) findViewById(R.id.export);
		
		mShareLy = findViewById(R.id.share_ly);
		mDeleteLy = findViewById(R.id.delete_ly);
		mExportLy = findViewById(R.id.export_ly);
		
		
		
		mShare.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mExport.setOnClickListener(this);
	}
	

	private void dismissPopWindow(PopupWindow pop) {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	/**
	 * Wires the inline delete/cancel layout; both hide it, but confirm does so only when a
	 * listener is set.
	 */
	private void initDeleteView(){
		mDeletelayout = findViewById(R.id.localfile_actionbar_realdelete_layout);
		
		mRealDelete = findViewById(R.id.localfile_actionbar_realdelete);
		mRealDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null){
					mListener.onActionDelete();
					mDeletelayout.setVisibility(View.GONE);
				}
			}
		});
		
		mRealCancel = findViewById(R.id.localfile_actionbar_realcancel);
		mRealCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDeletelayout.setVisibility(View.GONE);
			}
		});
		
		mDelete = (ImageView) findViewById(R.id.delete);
	}
	
    /**
     * Shows the popup above the parent's top edge, horizontally at the centre of the target.
     */
    private void showAsPullUp(PopupWindow popWindow, View target,
                              View parent, int xoff, int yoff) {
        int[] location = new int[2];
        int[] location_parent = new int[2];

        target.getLocationOnScreen(location);
        parent.getLocationOnScreen(location_parent);

        // Horizontal anchor is the target's centre: a target at x=100 with width 60 gives x=130
        // before xoff is added.
        int x = location[0] + target.getWidth()
                / 2;

        // The popup's bottom is aligned to the parent's top edge by subtracting the popup height
        // below, then yoff shifts it.
        int y = location_parent[1];

        popWindow.showAtLocation(target, Gravity.NO_GRAVITY, x + xoff, y
                - popWindow.getHeight() + yoff);
    }

    public void hideAlerDialog(){
    	if(myAlertDialog !=null &&myAlertDialog.isShowing()){
    		myAlertDialog.dismiss();
    		}
    }
	@Override
	public void onClick(View v) {
		// With no listener set, every button tap is ignored, including delete, so no dialog
		// appears.
		if (mListener == null || v == null)
			return;
		
		switch (v.getId()) {
		case  R.id.share:
			mListener.onActionShare();
			break;
		case R.id.export:
			mListener.onActionExport();
			break;
			
		case R.id.delete:
			// A new dialog is built on each tap and replaces the reference, so hideAlerDialog only
			// reaches the latest one.
			myAlertDialog = new MyAlertDialog(mContext, R.style.myDialog);
			myAlertDialog.setMessage(getResources().getString(R.string.common_msg_del_confirm)).setCancelableEx(true)
			.setAlertButtonBackground(R.drawable.common_delete_background_selector)
			.setPositiveButton(R.string.common_delete, new MyAlertDialog.OnClickListener() {
				@Override
				public void onClick(MyAlertDialog dialog, int whichButton) {
					// Deletion is reported only from the positive button; cancel just closes the
					// dialog.
					mListener.onActionDelete();
				}
			}).setNegativeButton(R.string.common_cancel, null)
			.show();
			break;
			
		default:
			break;
		}
	}
	
	@Override    
	protected void onConfigurationChanged(Configuration newConfig) {    
	        super.onConfigurationChanged( newConfig );   
	        
	        Handler handler = new Handler();    
	        Runnable run = new Runnable() {    
	                
	                @Override    
	                public void run() {  
	                	// Re-position the delete popup after rotation
	                	if (mPopDeleteView != null && mPopDeleteView.isShowing()) {
	            			// Dismissed first and shown again so the position is worked out from
	            			// the new layout.
	            			dismissPopWindow(mPopDeleteView);
	            			showAsPullUp(mPopDeleteView, mDelete, mMainView, -mPopDeleteView.getWidth() / 2, -4);
	            		}
	                }    
	        };    
	        
	        // The re-positioning is posted to run 200 ms after the change rather than straight
	        // away.
	        handler.postDelayed(run, 200);    
	}

	public void setActivity(Activity activity){
		mActivity = activity;
	}
	
	public void setBtnState(boolean enable){
		mDelete.setEnabled(enable);
		mExport.setEnabled(enable);
		mShare.setEnabled(enable);
		
		// ImageView alpha uses the 0–255 range: 255 is opaque, 33 leaves disabled buttons faint.
		if (enable){
			mDelete.setAlpha(255);
			mExport.setAlpha(255);
			mShare.setAlpha(255);
		} else {
			mDelete.setAlpha(33);
			mExport.setAlpha(33);
			mShare.setAlpha(33);
		}
	}
	
	public void setItemVisibility(int item, int visibility){
		switch (item) {
		case SHARE:
			mShareLy.setVisibility(visibility);
			break;
		case EXPORT:
			mExportLy.setVisibility(visibility);
			break;
		case DLELTE:
			mDeleteLy.setVisibility(visibility);
			break;
		default:
			break;
		}
	}
	
	public void setOnActionBarClickListener(OnActionBarClickListener listener){
		mListener = listener;
	}
	
	public interface OnActionBarClickListener {
		public void onActionShare();
		public void onActionDelete();
		public void onActionExport();
		
		public boolean onActionJudge();
	}
}
