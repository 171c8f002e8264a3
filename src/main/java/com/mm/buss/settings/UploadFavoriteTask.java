/*
 * Uploads a device group to the cloud and, on success, replaces the local group of the same name
 * with one built from the uploaded JSON. The listener receives the raw API code on the UI thread.
 * The group JSON needs a "Content" array, whose text becomes the local group's channel map.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;

import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**设备分组上传
 */
public class UploadFavoriteTask extends AsyncTask<String, Integer, Integer> {
    private String favorite;
    private String favoriteName;
    private OnUploadFavoriteListener mListener;

    public interface OnUploadFavoriteListener {
        void onUploadFavorite(int result);
    }

    @Override
    protected Integer doInBackground(String... params) {

        // As when renaming, spaces in the group name are sent as %20, while the JSON body is
        // passed unchanged.
        int result = Easy4IpComponentApi.instance().UploadFavorite(favoriteName.replaceAll(" ", "%20"), favorite);

        if (result == 0) {
            String channelMaps = null;
            try {
                JSONObject favoriteObj = new JSONObject(favorite);
                JSONArray channels = (JSONArray) favoriteObj.get("Content");
                channelMaps = channels.toString();

                Group localGroup = new Group();
                localGroup.setGroupName(favoriteName);
                localGroup.setChannelMaps(channelMaps);
                // Deleting by name before adding keeps one local group per name, so uploading an
                // existing group again replaces it instead of adding a second copy.
                GroupManager.instance().delGroupByName(favoriteName);
                GroupManager.instance().addGroup(localGroup);
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }
        return result;
    }

    public UploadFavoriteTask(OnUploadFavoriteListener listener, String name, String jsonFavorite) {
        mListener = listener;
        favoriteName = name;
        favorite = jsonFavorite;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onUploadFavorite(result);
        }
    }
}
