/*
 * Adds channels to a named favorite group by uploading the merged list to the cloud. When the
 * upload returns 0, it replaces the local group. The constructor merges the group's stored
 * channels with the new ones, skipping any already contained. It then builds
 * {"Content":[{"deviceSN","channelNum"},…]} as lastObject. doInBackground uploads that JSON and,
 * on 0, deletes the local group by name and adds a new Group whose channel map is the Content
 * array text. The listener receives the upload result.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;

import com.mm.db.Channel;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddChanlsTask extends AsyncTask<String, Integer, Integer> {

	private OnAddChanlsListener mListener;
	private String favoriteName;
	private List<Channel> unfilteredChanls;
	/**
	 * Built in the constructor, so the group lookup and merge run on the thread that creates the
	 * task.
	 */
	private JSONObject lastObject;
	public AddChanlsTask(OnAddChanlsListener listener,String fName,List<Channel> addChanls) {
		mListener = listener;
		favoriteName = fName;
		unfilteredChanls =  addChanls;
		filterExistingChanls();
	}
	private JSONObject convertChanlsToJSONObject(List<Channel> chls) {
		JSONArray array = new JSONArray();
		JSONObject objcontent = new JSONObject();
		for (Channel item : chls) {
			// Channels with no serial stay in the merged list but are left out of the JSON.
			if (item.getDeviceSN() == null) {
				System.out.println("this channel is not exist");
				continue;
			}
			JSONObject object = new JSONObject();
			try {
				object.put("deviceSN",item.getDeviceSN());
				// The number is stored as a string, so channel 3 becomes "3".
				object.put("channelNum", item.getNum() + "");
				array.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			objcontent.put("Content",array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objcontent;	
	}
	private void filterExistingChanls() {
		// Starting from the group's current channels keeps existing members first and new ones
		// after them.
		List<Channel> temp = GroupManager.instance().getChannelsByGroupName(favoriteName);
		Iterator<Channel> addIter = unfilteredChanls.iterator();
		while(addIter.hasNext()) {
			Channel c = addIter.next();
			// Duplicates are found with contains, which uses Channel.equals.
			if(temp.contains(c))
				continue;
			temp.add(c);
		}
		lastObject = convertChanlsToJSONObject(temp);
	}
	@Override
	protected Integer doInBackground(String... params) {
	    int iresult = Easy4IpComponentApi.instance().UploadFavorite(favoriteName,lastObject.toString());
		if(iresult == 0){
			try {
				String content = "";
				// lastObject's text is parsed again to pull out the Content array as a string for
				// the local group.
				JSONObject jsonObj = new JSONObject(lastObject.toString());
				JSONArray array = (JSONArray) jsonObj.get("Content");
				content = array.toString();
				Group g = new Group();
				g.setGroupName(favoriteName);
				g.setChannelMaps(content);
				// Deleting by name before adding leaves one local group under this name.
				GroupManager.instance().delGroupByName(favoriteName);
				GroupManager.instance().addGroup(g);
			} catch (Exception e) {
				// A failed local save is only printed; the upload result is still returned.
				e.printStackTrace();
			}
		}
		return iresult;
	}
	@Override
	protected void onPostExecute(final Integer result) {
		 if (mListener != null){
		        mListener.onAddChanls(result);
		 }
	}
	public interface OnAddChanlsListener {
		  void onAddChanls(int result);
	}
}
