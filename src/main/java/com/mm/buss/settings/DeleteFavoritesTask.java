/*
 * Deletes a favorite group on the cloud, then removes the local group of that name when the call
 * returns 0.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;

import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class DeleteFavoritesTask extends AsyncTask<String, Integer, Integer> {

	private String favoriteName;
	private OnDeleteFavoritesListener mListener;

	public DeleteFavoritesTask(OnDeleteFavoritesListener listener,
			String fName) {
		favoriteName = fName;
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
	    // Spaces are encoded only for the request, so "Front Door" is sent as "Front%20Door" while
	    // the local lookup uses the name unchanged.
	    String requestFavName = favoriteName.replaceAll(" ", "%20");
	    int result = Easy4IpComponentApi.instance().DeleteFavorites(
	            requestFavName);
		if (result == 0) {
			Group mGroup = GroupManager.instance().getGroupByName(favoriteName);
			// Deletes by the name stored in the group that was found.
			GroupManager.instance().delGroupByName(mGroup.getGroupName());
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnDeleteFavorites(result);
		}
	}

	public interface OnDeleteFavoritesListener {
		void OnDeleteFavorites(int result);
	}
}
