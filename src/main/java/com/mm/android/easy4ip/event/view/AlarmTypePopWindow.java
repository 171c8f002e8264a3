/*
 * Popup window that shows the given strings as a one-column list; tapping a row closes the popup
 * and then reports that row's index to the registered listener. The constructor inflates the list
 * layout, applies the given size, and makes the window focusable and dismissible by touches
 * outside it. Every dismissal, including the one a row tap triggers, is passed on to the
 * listener's onDismiss. The listener is optional and can be set after construction, because each
 * callback reads it only when it fires.
 */
package com.mm.android.easy4ip.event.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.easy4ip.R;

public class AlarmTypePopWindow extends PopupWindow{

	
	private Context mContext;
	private ListView mListView;
	private String[] mItems;
	
	public AlarmTypePopWindow(final Context context, final String[] items, int width, int height) {
		super();
		this.mContext = context;
		mItems = items;
		initListView();
		this.setWidth(width);
		this.setHeight(height);
		// Even an empty bitmap background is set so that outside-touch dismissal, enabled on the
		// next line, takes effect.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.update();
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(mListener != null) {
					mListener.onDismiss();
				}
			}
		});
	}
	
	private void dismissDialg() {
		if(isShowing()) {
			dismiss();
		}
	}
	
	private void initListView() {
		View container = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.event_alarmtype_spinner, null);
		mListView = (ListView) container.findViewById(R.id.alarmtype_listview);
		AlarmTypeAdapter adapter = new AlarmTypeAdapter(mContext);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first means the listener's onDismiss runs before onClick for the same
				// tap.
				dismissDialg();
				if(mListener != null) {
					mListener.onClick(position);
				}
			}
		});
		setContentView(container);
	}
	
	public interface AlarmTypeListPopListener {
		public abstract void onClick(int position);
		public void onDismiss();
	}
	
	private AlarmTypeListPopListener mListener;
	public void setAlarmTypeListPopListener(AlarmTypeListPopListener listener) {
		mListener = listener;
	}
	
	class AlarmTypeAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		public AlarmTypeAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows the items array passed to the constructor, so the listener's
			// index always matches an index into that array.
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the string; callers map the index from onClick back to
			// their own array.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row keeps its holder in the tag, so findViewById runs once per inflated
			// row, not once per bind.
			if(view == null){
				view = mInflater.inflate(R.layout.popwindow_item, null);
				viewHolder = new ViewHolder();
				viewHolder.groupName = (TextView) view.findViewById(R.id.popwindow_text);
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)view.getTag();
			}
			viewHolder.groupName.setText(mItems[position]);
			return view;
		}
		
		class ViewHolder {
			TextView groupName;
		}
	}
	
}
