/*
 * Binds a list of event records to rows of an Android list. Each row shows the alarm type, time,
 * device and channel names, and colours its text by read state. In edit mode a row shows a
 * selection mark taken from a BitSet shared with the caller. ViewHolder caches each row's views so
 * recycled rows skip the lookups. For face-detection events with a time, getView builds a file
 * name from the alarm time under a per-device folder; it shows the stored thumbnail if there is
 * one, otherwise it starts a DownFacePictureTask with this adapter as the listener, whose callback
 * only logs the result code.
 */
package com.mm.android.easy4ip.event.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.event.EventsListElement;
import com.mm.buss.push.DownFacePictureTask;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.SDsolutionUtility;
import com.mm.logic.utility.StringUtility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

public class EventsListAdapter extends BaseAdapter
        implements DownFacePictureTask.OnDownLoadFacePicListener {
  private static final String TAG = "DownFacePictureTask";
  private LayoutInflater mInflater;
  private Context mContext;
  private boolean mIsEditMode;
  /**
   * Selection state held by reference from the caller; bit i marks row i as selected, and it is
   * only read here, in edit mode.
   */
  private BitSet mSelected;
  private List<EventsListElement> mEventsListElement;
  /**
   * Holds the most recently decoded thumbnail; every row bind that finds a thumbnail file replaces
   * it.
   */
  private Bitmap mBitmap;

  /**
   * Download callback that only logs: codes 0 and -1 log an empty message, and any other code logs
   * the number itself.
   */
  @Override public void OnDownLoadFacePic(int result, String faceID, String faceUrl) {
    if (result == 0) {
      LogHelper.d(TAG, "", null);
    } else if (result == -1) {
      LogHelper.d(TAG, "", null);
    } else {
      LogHelper.d(TAG, result + "", null);
    }
  }

  /**
   * Caches a row's child views in the row's tag, so a recycled row needs no findViewById calls.
   */
  class ViewHolder {
    TextView AlaramDeviceName;
    TextView AlarmType;
    TextView AlarmTime;
    TextView AlarmChannel;
    ImageView AlarmChecked;
    ImageView AlarmFace;
    ImageView AlarmEditCheced;
  }

  public EventsListAdapter(Context context, BitSet selected,
      List<EventsListElement> eventsListElements) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
    mSelected = selected;
    mEventsListElement = eventsListElements;
  }

  /**
   * A null list counts as empty, so the list shows no rows instead of failing.
   */
  public int getCount() {
    return mEventsListElement == null ? 0 : mEventsListElement.size();
  }

  public Object getItem(int position) {
    return mEventsListElement.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  /**
   * Reuses convertView when one is given, otherwise inflates the row layout and attaches a new
   * ViewHolder, then binds the element at position.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = mInflater.inflate(R.layout.event_item_checked, parent, false);
      viewHolder.AlaramDeviceName = (TextView) convertView.findViewById(R.id.event_devicename);
      viewHolder.AlarmType = (TextView) convertView.findViewById(R.id.event_type);
      viewHolder.AlarmTime = (TextView) convertView.findViewById(R.id.event_date);
      viewHolder.AlarmChannel = (TextView) convertView.findViewById(R.id.event_channel);
      viewHolder.AlarmChecked = (ImageView) convertView.findViewById(R.id.event_state);
      viewHolder.AlarmFace = (ImageView) convertView.findViewById(R.id.event_image);
      viewHolder.AlarmEditCheced = (ImageView) convertView.findViewById(R.id.event_edit_checked);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    String deviceSn = mEventsListElement.get(position).events.getDeviceSN();
    String alarmType = mEventsListElement.get(position).events.getAlarmType();
    String alarmTime = mEventsListElement.get(position).events.getAlarmTime();
    int channelNum = mEventsListElement.get(position).events.getChannelNum();
    // A value of 0 is what EventsTabController counts as unread; a value of 1 is treated here as
    // read.
    int isChecked = mEventsListElement.get(position).events.getChecked();
    String deviceName = mEventsListElement.get(position).deviceName;
    String channelName = mEventsListElement.get(position).channelName;
    // In edit mode the selection mark replaces the unread indicator, and its selected state
    // mirrors bit position of mSelected.
    if (mIsEditMode) {
      viewHolder.AlarmEditCheced.setVisibility(View.VISIBLE);
      viewHolder.AlarmChecked.setVisibility(View.INVISIBLE);
      if (mSelected.get(position)) {
        viewHolder.AlarmEditCheced.setSelected(true);
      } else {
        viewHolder.AlarmEditCheced.setSelected(false);
      }
    } else {
      // isChecked is autoboxed, so this compares values with 1; the unread indicator shows for any
      // other value.
      if (Integer.valueOf(1).equals(isChecked)) {
        viewHolder.AlarmChecked.setVisibility(View.INVISIBLE);
      } else {
        viewHolder.AlarmChecked.setVisibility(View.VISIBLE);
      }
      viewHolder.AlarmEditCheced.setVisibility(View.INVISIBLE);
    }

    // Read rows use one muted colour for all their text. Unread rows show the type in the darker
    // colour and the time, channel and device name in gray, because the second device-name call
    // sets its final colour.
    if (Integer.valueOf(1).equals(isChecked)) {
      viewHolder.AlaramDeviceName.setTextColor(
          mContext.getResources().getColor(R.color.colour_body_recording_no_background_n));
      viewHolder.AlarmType.setTextColor(
          mContext.getResources().getColor(R.color.colour_body_recording_no_background_n));
      viewHolder.AlarmTime.setTextColor(
          mContext.getResources().getColor(R.color.colour_body_recording_no_background_n));
      viewHolder.AlarmChannel.setTextColor(
          mContext.getResources().getColor(R.color.colour_body_recording_no_background_n));
      viewHolder.AlaramDeviceName.setTextColor(
          mContext.getResources().getColor(R.color.colour_body_recording_no_background_n));
    } else {
      viewHolder.AlaramDeviceName.setTextColor(
          mContext.getResources().getColor(R.color.colour_body_recording_no_background_n));
      viewHolder.AlarmType.setTextColor(
          mContext.getResources().getColor(R.color.colour_nav_black_n));
      viewHolder.AlarmTime.setTextColor(
          mContext.getResources().getColor(R.color.colour_message_list_gray_n));
      viewHolder.AlarmChannel.setTextColor(
          mContext.getResources().getColor(R.color.colour_message_list_gray_n));
      viewHolder.AlaramDeviceName.setTextColor(
          mContext.getResources().getColor(R.color.colour_message_list_gray_n));
    }
    // Shows a label resolved from the raw alarm type code rather than the code itself.
    viewHolder.AlarmType.setText(StringUtility.getAlarmStringByType(mContext, alarmType));
    viewHolder.AlarmTime.setText(alarmTime);
    viewHolder.AlaramDeviceName.setText(deviceName);
    viewHolder.AlarmChannel.setText(channelName);

    // Only face-detection events with a time get a picture; every other row hides the image view.
    if ("FaceDetection".equals(alarmType) && alarmTime != null) {
      viewHolder.AlarmFace.setVisibility(View.VISIBLE);
      // The position string is set as the image view's tag and is also handed to the download task
      // together with that view.
      String tag = String.valueOf(position);
      viewHolder.AlarmFace.setTag(tag);

      // The time must match yyyy-MM-dd HH:mm:ss; Locale.US fixes the parsing rules whatever the
      // device locale is.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
      Date date = null;
      try {
        date = sdf.parse(alarmTime);
      } catch (ParseException e) {
        // On a time that cannot be parsed, the image is hidden and the row is returned early; its
        // text fields are already bound.
        e.printStackTrace();
        viewHolder.AlarmFace.setVisibility(View.INVISIBLE);
        return convertView;
      }
      Calendar c = Calendar.getInstance();
      c.setTime(date);
      int year = c.get(Calendar.YEAR);
      // Calendar.MONTH is zero-based, hence the +1, so March (index 2) yields 3.
      int month = c.get(Calendar.MONTH) + 1;
      int day = c.get(Calendar.DATE);
      int hour = c.get(Calendar.HOUR_OF_DAY);
      int min = c.get(Calendar.MINUTE);
      int sec = c.get(Calendar.SECOND);
      // Builds a 14-digit stamp with zero padding, so month 3 and second 5 become 03 and 05. The
      // same stamp names both the full picture and its thumb file, and
      // EventsTabController.deleteFacePic rebuilds it the same way.
      String detectTime = String.format("%04d%02d%02d%02d%02d%02d", year, month, day, hour, min, sec);
      // Pictures are kept in one folder per device serial under the face-detection root.
      String path = SDsolutionUtility.getFaceDetection() + deviceSn + "/";
      String urlFace = path + detectTime + ".jpg";
      String urlThumb = path + detectTime + "thumb.jpg";
      File thumb = new File(urlThumb);
      // A thumbnail already on disk is decoded and scaled to 64x64 without filtering before it is
      // shown; if decoding returns null, the view is left unchanged.
      if (thumb.exists()) {
        mBitmap = BitmapFactory.decodeFile(urlThumb, null);
        if (mBitmap != null) {
          LogHelper.d(TAG,
              "" + deviceSn + "" + mBitmap.getWidth() + "," + mBitmap.getHeight(), null);
          mBitmap = Bitmap.createScaledBitmap(mBitmap, 64, 64, false);
          viewHolder.AlarmFace.setImageBitmap(mBitmap);
        }
      } else {
        // With no thumbnail, the device is looked up by serial and a download task is started for
        // this row's view, with both target paths and this adapter as the listener.
        Device device = DeviceManager.instance().getDeviceBySN(deviceSn);
        try {
          DownFacePictureTask downFacePictureTask =
              new DownFacePictureTask(viewHolder.AlarmFace, device, channelNum, tag, path, urlFace,
                  urlThumb, alarmTime, this);
          downFacePictureTask.execute();
        } catch (RejectedExecutionException e) {
          e.printStackTrace();
        }
      }
    } else {
      viewHolder.AlarmFace.setVisibility(View.INVISIBLE);
    }
    return convertView;
  }

  /**
   * Only stores the flag; each row reflects it the next time getView runs for that row.
   */
  public void setEditMode(boolean mode) {
    mIsEditMode = mode;
  }

  public boolean getEditMode() {
    return mIsEditMode;
  }
}
