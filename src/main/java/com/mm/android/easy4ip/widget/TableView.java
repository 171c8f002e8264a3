/*
 * Lays out title strings as a grid of clickable TextView cells with a fixed column count.
 * onMeasure derives cell size, spacing and rows from the width and title count, and onLayout then
 * recreates each cell at its grid position. A click passes the cell's title, kept as its tag, to
 * the listener.
 */
package com.mm.android.easy4ip.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.easy4ip.R;

import java.util.ArrayList;
import java.util.List;

public class TableView extends ViewGroup implements View.OnClickListener{
	private int mHeight;
	private int mWidth;
	
	private int columnCount,rowCount;//列数，行数可根据item总数推算
	
	private static final int DEFAULT_COLUMN_COUNT=4;
	
	private int cellHeight;
	private int cellWidth;
	private int widthSpace;
	private int heightSpace;
	
	private OnItemClickListener mListener;
	
	private List<String> titles=new ArrayList<>();
	
	public TableView(Context context) {
		this(context,null);
	}

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		columnCount = DEFAULT_COLUMN_COUNT;
		
	}
	
	private int mTextHeight;
	private TextView createCellView(String title){
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new ViewGroup.LayoutParams(cellWidth, cellHeight));
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(R.drawable.preview_parts_name_bg);
		tv.setText(title);
		tv.setTag(title);
		tv.setTextColor(0xff000000);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		if(mTextHeight==0){
			mTextHeight=getFontHeight(tv.getTextSize());
		}
		// This top padding centres one line vertically; the text height is measured once from the
		// first cell and then reused.
		tv.setPadding(0, cellHeight/2-mTextHeight/2, 0, 0);
		tv.setOnClickListener(this);
		return tv;
	}
	
	public int getFontHeight(float fontSize)  
	{  
	    Paint paint = new Paint();  
	    paint.setTextSize(fontSize);  
	    Paint.FontMetrics fm = paint.getFontMetrics();  
	    return (int)Math.ceil(fm.descent - fm.top) + 2;  
	}

	@Override
	public void onClick(View v) {
		if(mListener!=null){
			// The tag holds the title, so cells with duplicate titles report the same string.
			mListener.itemClick(v.getTag().toString());
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(titles.size()==0){
			return;
		}
		// Each pass builds the cells anew, so the ones of the previous pass are removed first.
		removeAllViewsInLayout();
		for(int i=0;i<titles.size();i++){
			TextView cell = createCellView(titles.get(i));
			addView(cell);
			
			int row=i/columnCount;
			int column=i%columnCount;
			
			// Cells fill row by row: index 5 with 4 columns lands in row 1, column 1.
			int ll=column*(cellWidth+widthSpace);
			int tt=row*(cellHeight+heightSpace);
			int rr = ll+cellWidth;
			int bb=tt+cellHeight;
			cell.layout(ll, tt, rr, bb);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		
		// c cells plus c-1 gaps of half a cell fill the width: 1100 px and 4 columns give 200x100
		// cells with gaps of 100 across and 50 down.
		cellWidth=2*mWidth/(3*columnCount-1);
		cellHeight=cellWidth/2;
		widthSpace=cellHeight;
		heightSpace=widthSpace/2;
		
		if(titles.size()%columnCount==0){
			rowCount=titles.size()/columnCount;
		}
		else{
			rowCount=titles.size()/columnCount+1;
		}
		// Six titles in 4 columns make 2 rows, giving a height of 2*100 + 50 = 250; no titles give
		// height 0.
		mHeight=rowCount*cellHeight+Math.max(rowCount-1,0)*heightSpace;
		this.setMeasuredDimension(mWidth, mHeight);
	}
	
	/**
	 * Must be at least 1, since onMeasure and onLayout divide by it; it takes effect at the next
	 * measure.
	 */
	public void setColumnCount(int num){
		this.columnCount=num;
	}
	
	public void setTitles(List<String> titles){
		// Null or empty input keeps the current titles, so the grid cannot be emptied this way.
		if(titles == null || titles.size() == 0){
			return;
		}
		this.titles.clear();
		this.titles.addAll(titles);
		invalidate();
	}
	
	public void setmListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	public interface OnItemClickListener{
		public void itemClick(String title);
	}
}
