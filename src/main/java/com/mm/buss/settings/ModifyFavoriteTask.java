/*
 * Renames a device group on the cloud and, once the server accepts, renames the matching local
 * group record; the raw result code goes to a listener on the UI thread. The constructor builds
 * the request body {"newName": newName} up front, so doInBackground only encodes the old name and
 * makes the call.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;

import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

/**单个分组修改
 */
public class ModifyFavoriteTask extends AsyncTask<String, Integer, Integer> {
    private OnModifyFavoriteListener mListener;
    private String oldFavoriteName;
    private String newFavoriteName;
    private JSONObject newFavName;

    public interface OnModifyFavoriteListener {
        void onModifyFavorite(int result);
    }

    @Override
    protected Integer doInBackground(String... params) {

        // The old name is passed with each space written as %20, while the new name travels
        // unchanged inside the JSON body.
        int result = Easy4IpComponentApi.instance().ModifyFavorite(oldFavoriteName.replaceAll(" ", "%20"), newFavName.toString());
        // The local store is changed only when the API returns 0, so a rejected rename leaves the
        // local name as it was; the code is returned either way.
        if (result == 0) {
            Group group = GroupManager.instance().getGroupByName(oldFavoriteName);
            group.setGroupName(newFavoriteName);
            GroupManager.instance().updateGroup(group);
        }
        return result;
    }

    public ModifyFavoriteTask(OnModifyFavoriteListener listener, String oldFavoriteName, String newFavoriteName) {
        this.mListener = listener;
        this.oldFavoriteName = oldFavoriteName;
        this.newFavoriteName = newFavoriteName;
        newFavName = new JSONObject();
        try {
            newFavName.put("newName", newFavoriteName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.onModifyFavorite(result);
        }
    }
}
