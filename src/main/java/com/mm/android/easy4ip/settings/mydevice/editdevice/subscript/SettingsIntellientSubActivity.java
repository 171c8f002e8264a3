/*
 * Shows, for each of five intelligent-detection event types, which channels of one device push
 * notifications, and lets the user edit each list. initData reads the device serial and a map from
 * event name to channel indexes out of the launching intent, and initView renders each list as
 * channel names. Tapping an event row opens CommonSpinnerActivity in multi-select mode with
 * request code 118. onActivityResult then stores the returned indexes in mPushMap and refreshes
 * that row's text. Leaving by Back or by the title's left button returns the whole map under
 * "pushmap" with RESULT_OK.
 */
package com.mm.android.easy4ip.settings.mydevice.editdevice.subscript;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.common.CommonSpinnerActivity;
import com.mm.android.easy4ip.settings.common.adapter.CommonSpinnerItem;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SettingsIntellientSubActivity extends BaseActivity{
	 /**
	  * These values are the event keys used in mPushMap and sent as EVENTID to the picker;
	  * onActivityResult compares against the same literal strings.
	  */
	 public final static String PUSH_TYPE_CROSS_LINE_DETECTION="CrossLineDetection";
	 public final static String PUSH_TYPE_CROSS_REFION_DETECTION="CrossRegionDetection";
	 public final static String PUSH_TYPE_LEFT_DETECTION="LeftDetection";
	 public final static String PUSH_TYPE_TAKEAWAY_DETECTION="TakenAwayDetection";
	 public final static String PUSH_TYPE_SCENE_CHANGE="SceneChange";
	 /**
	  * onActivityResult expects the picker's result intent to carry the echoed event id under
	  * EVENTID and the chosen indexes under ITEM_SELECTED.
	  */
	 public final static String EVENTID = "eventId";
	 public final static String ITEM_SELECTED = "item_selected_ids";
	 
	// 传入的
	 private String mDeviceSN;
	 private String mPushConfig;
	 /**
	  * Event key to channel indexes; this is the state returned to the caller.
	  */
	 private HashMap<String, ArrayList<Integer>> mPushMap;
	 /**
	  * Channels of the device; their positions in this list are the indexes stored in mPushMap.
	  */
	 private List<Channel> mChannel;
	 /**
	  * Event key to channel display names, filled only for events edited in this session and used
	  * for those rows' text.
	  */
	 private HashMap<String,ArrayList<String>> mShowAndPushMap;
	 
	 @InjectView(R.id.settings_interllient_title)
		private CommonTitle mTitle;
	 
	 @InjectView(R.id.settings_interllient_crosslinedetectiontext)
		private TextView crosslinedetectiontext;
	 
	 @InjectView(R.id.settings_interllient_crossregiondetectiontext)
		private TextView crossregiondetectiontext;
	 
	 @InjectView(R.id.settings_interllient_leftdetectiontext)
		private TextView leftdetectiontext;
	 @InjectView(R.id.settings_interllient_takenawaydetectiontext)
		private TextView takenawaydetectiontext;
	 @InjectView(R.id.settings_interllient_scenechangetext)
		private TextView scenechangetext;
	 
	 	private void goBack(int result) {
			setResult(result);
	        finish();
	        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
		}
	    
	    /**
	     * Wraps mPushMap in a SerializableMap and returns it under "pushmap", a different key from
	     * the "map" key read in initData.
	     */
	    private void goBackMut(int result) {
	    	Intent intent=new Intent();
	    	Bundle bundle = new Bundle();
			SerializableMap serializableMap = new SerializableMap();
			serializableMap.setMap(mPushMap);
			bundle.putSerializable("pushmap",serializableMap);
			intent.putExtras(bundle);
	    	setResult(result,intent);
	        finish();
	        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
		}
	    
	    /**
	     * The intent must carry "deviceSN" and a SerializableMap under "map"; without the map,
	     * getMap is called on null and onCreate fails. The empty map created first is replaced by
	     * the incoming one.
	     */
	    private void initData()
	    {
	    	mPushMap = new HashMap<String, ArrayList<Integer>>();
   		 	mShowAndPushMap = new HashMap<String, ArrayList<String>>();
   		 	Intent intent = getIntent();
   		 	mDeviceSN = intent.getStringExtra("deviceSN");
	    	mPushMap =  ((SerializableMap)intent.getSerializableExtra("map")).getMap();
	    	mChannel = ChannelManager.instance().getChannelsByDSN(mDeviceSN);
	    }
	    private void initView(){
	    		crosslinedetectiontext.setText(getChannelsText(mPushMap, PUSH_TYPE_CROSS_LINE_DETECTION));
	    		crossregiondetectiontext.setText(getChannelsText(mPushMap, PUSH_TYPE_CROSS_REFION_DETECTION));
	    		leftdetectiontext.setText(getChannelsText(mPushMap, PUSH_TYPE_LEFT_DETECTION));
	    		takenawaydetectiontext.setText(getChannelsText(mPushMap, PUSH_TYPE_TAKEAWAY_DETECTION));
	    		scenechangetext.setText(getChannelsText(mPushMap, PUSH_TYPE_SCENE_CHANGE));
	    }
	    /**
	     * Looks up each index's channel name and puts a comma after every name, so [2, 0] sorts to
	     * [0, 2] and gives "name0,name2,"; a missing event gives "". The sort is in place, so it
	     * also reorders the list stored in the map.
	     */
	    private String getChannelsText(HashMap<String,ArrayList<Integer>> map,String event){
	    	ArrayList<Integer> alist=new ArrayList<Integer>();
	    	alist=map.get(event);
	    	String channels="";
	    	if (alist==null) {
				return channels;
			}else{
				Collections.sort(alist);
				for(int item:alist){
				String channel = ChannelManager.instance().getChannelNameByDeviceSNAndNum(mDeviceSN,item);
				channels = channels + channel+",";
			}
				return channels;
			}
		}
	    /**
	     * Joins names that are already resolved, with commas only between them, so ["A", "B"]
	     * gives "A,B"; a missing key gives "".
	     */
	    private String getChannelsText2(HashMap<String,ArrayList<String>> map,String event){
	    	ArrayList<String> alist=new ArrayList<String>();
	    	alist=map.get(event);
	    	String channels="";
	    	if (alist==null) {
				return channels;
			}else{
				for(int i=0;i<alist.size();i++){
					if(i==alist.size()-1){
						channels = channels + alist.get(i);
					}else{
						channels = channels + alist.get(i)+",";
					}
			}
				return channels;
			}
	    	
		}
	    private void initTitle() {
	    	mTitle.setTitleText(getResources().getString(R.string.push_type_intelligent));
	    	mTitle.setRightIcon(R.drawable.common_title_save);
	    	mTitle.setLeftListener(new TitleClickListener() {
				@Override
				public void onClick(View view) {
					// This and back both return the map as a success.
					goBackMut(RESULT_OK);
				}  
			}); 
			// The title's right button is hidden, so the left button and Back are the only ways
			// out.
			Button button = (Button) mTitle.findViewById(R.id.title_right);
			button.setVisibility(View.GONE);
	    }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	// 118 is the request code gotoSpinnerActivity uses; a cancelled or other result leaves
	    	// the map untouched.
	    	if(requestCode==118 && RESULT_OK == resultCode){
	    		ArrayList<Integer> choseItems = data.getIntegerArrayListExtra(ITEM_SELECTED);
	    		String id = data.getStringExtra(EVENTID);
	    		// The returned list replaces whatever was stored for this event rather than being
	    		// merged into it.
	    		mPushMap.remove(id);
	    		mPushMap.put(id, choseItems); 
	    		ArrayList<String> alist=new ArrayList<String>();
	    		// Each chosen index is turned into a channel name here, so the row can be redrawn
	    		// from mShowAndPushMap.
	    		for(int index = 0;index<choseItems.size();index ++){
	    			alist.add(ChannelManager.instance().getChannelNameByDeviceSNAndNum(mDeviceSN,choseItems.get(index)));
	    		}
	    		mShowAndPushMap.put(id, alist);
	    		// Only the row whose event key matches is refreshed; an unknown id updates no text
	    		// but is still stored in both maps.
	    		if("CrossLineDetection".equals(id))
	    			crosslinedetectiontext.setText(getChannelsText2(mShowAndPushMap, id));
	    		if("CrossRegionDetection".equals(id))
	    			crossregiondetectiontext.setText(getChannelsText2(mShowAndPushMap, id));
	    		if("LeftDetection".equals(id))
	    			leftdetectiontext.setText(getChannelsText2(mShowAndPushMap, id));
	    		if("TakenAwayDetection".equals(id))
	    			takenawaydetectiontext.setText(getChannelsText2(mShowAndPushMap, id));
	    		if("SceneChange".equals(id))
	    			scenechangetext.setText(getChannelsText2(mShowAndPushMap, id));
	    			
	    	}
	    }
	    

	    @Override
	    public void onBackPressed() {
	    	goBackMut(RESULT_OK);
	    }
	    @Override
	    protected void onCreate(final Bundle savedInstanceState) {
	    	setContentView(R.layout.settings_interllientsub);
	    	super.onCreate(savedInstanceState);
	    	initData();
	    	initView();
	    	initTitle();
	    }
	    
	    /**
	     * Packs the picker's inputs: the items with their checked flags, whether several may be
	     * chosen, the event id to echo back, and the screen title.
	     */
	    private Bundle getBundleByParams(final ArrayList<CommonSpinnerItem> items, final String title,final  String eventId, boolean isMutSelect) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("items", items);
			bundle.putBoolean("isMutSelect", isMutSelect);
			bundle.putString(EVENTID, eventId);
			bundle.putString("title", title);
			return bundle;
		}
	    
	    private void gotoSpinnerActivity(final ArrayList<CommonSpinnerItem> items, final String title,  final String eventId, boolean isMutSelect) {
	        Bundle bundle = getBundleByParams(items, title,eventId, isMutSelect);
	        Intent intent = new Intent();
	        intent.putExtras(bundle);
	        intent.setClass(this,CommonSpinnerActivity.class);
	        startActivityForResult(intent, 118);
	    }
		
	    /**
	     * Each of the five row handlers opens the picker in multi-select mode, with that event's
	     * current channel ticks and its localized title.
	     */
	    @InjectClickListener(R.id.settings_interllient_crosslinedetection)
		private void crossLinedetection(final View view) {
			gotoSpinnerActivity(transferSpinnerItems(SettingsIntellientSubActivity.PUSH_TYPE_CROSS_LINE_DETECTION), getResources().getString(R.string.push_type_crossLine_detection), SettingsIntellientSubActivity.PUSH_TYPE_CROSS_LINE_DETECTION, true);
		}
	   
	    @InjectClickListener(R.id.settings_interllient_crossregiondetection)
		private void crossRegiondetection(final View view) {
	    	gotoSpinnerActivity(transferSpinnerItems(SettingsIntellientSubActivity.PUSH_TYPE_CROSS_REFION_DETECTION),getResources().getString(R.string.push_type_crossregion_detection) ,SettingsIntellientSubActivity.PUSH_TYPE_CROSS_REFION_DETECTION, true);
		}
	    @InjectClickListener(R.id.settings_interllient_leftdetection)
		private void leftdetection(final View view) {
	    	gotoSpinnerActivity(transferSpinnerItems(SettingsIntellientSubActivity.PUSH_TYPE_LEFT_DETECTION),getResources().getString(R.string.push_type_left_detection) ,SettingsIntellientSubActivity.PUSH_TYPE_LEFT_DETECTION, true);
		}
	    @InjectClickListener(R.id.settings_interllient_takenawaydetection)
		private void takenAwaydetection(final View view) {
	    	gotoSpinnerActivity(transferSpinnerItems(SettingsIntellientSubActivity.PUSH_TYPE_TAKEAWAY_DETECTION),getResources().getString(R.string.push_type_takenaway_detection) ,SettingsIntellientSubActivity.PUSH_TYPE_TAKEAWAY_DETECTION, true);
		}
	    @InjectClickListener(R.id.settings_interllient_scenechangedetection)
		private void sceneChange(final View view) {
	    	gotoSpinnerActivity(transferSpinnerItems(SettingsIntellientSubActivity.PUSH_TYPE_SCENE_CHANGE), getResources().getString(R.string.push_type_scenechange),SettingsIntellientSubActivity.PUSH_TYPE_SCENE_CHANGE, true);
		}
	    
	    /**
	     * Builds one picker item per channel, numbered by its position in mChannel, then ticks the
	     * positions stored for the event. With four channels and a stored list [1, 3], items 1 and
	     * 3 are checked. length caps how many stored entries are read, not their values, so every
	     * stored value must be below the channel count or items.get throws.
	     */
	    private ArrayList<CommonSpinnerItem> transferSpinnerItems(String eventId) {
			ArrayList<CommonSpinnerItem> items = new ArrayList<CommonSpinnerItem>();
			CommonSpinnerItem item = null;
			for(int i=0; i<mChannel.size(); i++ ) {
				item = new CommonSpinnerItem(mChannel.get(i).getName(), i);
				items.add(item);
			}
			if(mPushMap!=null){
				ArrayList<Integer> alist=mPushMap.get(eventId);
				if(alist !=null){
					// 选中列表中的第几个选项
					int length = items.size()<alist.size()?items.size():alist.size();
					for(int i=0;i<length;i++){
						items.get(alist.get(i)).isChecked=true;
					}
				}
				
			}
			return items;
		}
	    

}
