/*
 * Full-screen popup that reports export progress on a seek bar, with a text line naming the MP4
 * output folder and a percentage. Callers show it themselves, push progress through update, and
 * get close taps through onCloseClickListener; dismiss resets the bar so the next show starts from
 * zero.
 */
package com.mm.android.easy4ip.settings.localfile.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.logic.utility.SDsolutionUtility;

public class ExportPopWindow extends PopupWindow{

	private SeekBar mSeek;
	private Context mContext;
	private TextView mText;
	private TextView mTextProgress;
	private ImageView mClose;

	private onCloseClickListener mListener = null;
	
	private String mPath;

	public ExportPopWindow(Context context) {
		super(context);
		
		mContext = context;
		
		String tempName = mContext.getResources().getString(R.string.app_name);
		tempName = tempName.replace(" ", "-");
		mPath = SDsolutionUtility.getMp4Path();
				
        // Inflated without a parent; the view becomes the popup's content below.
        View view = LayoutInflater.from(context).inflate(R.layout.localfile_export_pop, null);
        
        mSeek = (SeekBar) view.findViewById(R.id.seekbar);
        mText = (TextView)view.findViewById(R.id.text);
        mTextProgress = (TextView)view.findViewById(R.id.textProgress);
        mClose = (ImageView)view.findViewById(R.id.close);
        
		setContentView(view);
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		ColorDrawable dw = new ColorDrawable(0x88000000);
		setBackgroundDrawable(dw);

		// Not focusable, so key and focus events stay with the window underneath.
		setFocusable(false);
		
		// The close icon only forwards to the listener and does not dismiss the popup; the
		// listener must do that.
		mClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onCloseClick();
			}
		});
	}
	
    @Override
    public void dismiss() {
    	super.dismiss();
    	// Resetting after dismissal means a reused window starts from 0 instead of the last
    	// progress.
    	mSeek.setProgress(0);
    }
    
    public void setOnCloseClickListener(onCloseClickListener listener){
    	mListener = listener;
    }

    public interface onCloseClickListener{
    	public void onCloseClick();
    }
    
    /**
     * The float is truncated, not rounded: 42.7 sets the bar to 42 and shows "42%".
     */
    public void update(float progress){
		mSeek.setProgress((int)progress);
		
		String s = mContext.getString(R.string.settings_localfile_mp4_converting) 
				+ "("+mPath+") ";
		String p = (int)progress + "%";
		mText.setText(s);
		mTextProgress.setText(p);
    }
}
