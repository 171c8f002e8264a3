/*
 * Loads favorite groups either from the local database or from the remote favorites API, then
 * hands them to registered observers. Both fetches run on the shared AsynHandleTask runner and
 * post each observer callback through the Handler, so observers are called on the thread that
 * built this modal. A network fetch pages through results: fetchDataFromNet feeds onPostGroupData,
 * which requests the next page while pages come back full. The pages build up in the groups field.
 * After the last page, that field replaces the stored groups and a copy goes to observers.
 */
package com.mm.android.easy4ip.settings.collect.modal;

import android.os.Handler;
import android.util.Log;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.settings.settingsinterface.ISettingsModal;
import com.mm.android.easy4ip.settings.settingsinterface.SettingsObserver;
import com.mm.android.easy4ip.utility.AsynHandleTask;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.ErrorHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectModal implements ISettingsModal<List<Group>>{
	
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds this modal; every observer callback runs there, not on the task thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Accumulates groups across the pages of one network fetch; it is emptied when page 0 arrives
	 * and again after the result is saved to the database.
	 */
	private List<Group> groups = new LinkedList<Group>();
	
	/**
	 * A synchronized list makes single adds and removes atomic, but iteration still needs a lock
	 * on the list itself, which each notify loop takes.
	 */
	private Collection<SettingsObserver<List<Group>>> observers= Collections.synchronizedList(new LinkedList<SettingsObserver<List<Group>>>());
	
	private AsynHandleTask task = AsynHandleTask.getInstance();
	
	static final String LOG_TAG="CollectModal";

	@Override
	public void attach(SettingsObserver<List<Group>> observer) {
		observers.add(observer);
		
	}

	@Override
	public void remove(SettingsObserver<List<Group>> observer) {
		observers.remove(observer);
	}
	
	public void exit(){
		task.clearTask();
	}
	
	@Override
	public void fetchDataFromDB() {
		task.handleTask(new Runnable() {
			
			@Override
			public void run() {
				// Read on the task thread; the same list instance is handed to every observer.
				final List<Group> groups = GroupManager.instance().getAllGroups();
				synchronized (observers) {
				for (final SettingsObserver<List<Group>> observer : observers) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							observer.deviceDataFromDB(groups);
						}
					});
				}
				}
			}
		});
		
	}

	@Override
	public void fetchDataFromNet(final int pageNum, final int numsPerPage) {
		task.handleTask(new Runnable() {
			
			@Override
			public void run() {
				String re = Easy4IpComponentApi.instance().GetFavorites(pageNum, numsPerPage);
				Log.i("CollectModalGroup", "Group pageNum:"+pageNum);
				Log.i("CollectModalGroup", re);
				// Parsing and paging stay on the task thread, so the next page request is queued
				// from inside this task.
				onPostGroupData(re, pageNum, numsPerPage);
			}
		});
		
	}
	/**
	 * Handles one page of the favorites response; pages chain by calling fetchDataFromNet again,
	 * and only the last, short page saves and notifies.
	 */
	public void onPostGroupData(String jsonStr, int pageNum, int numsPerPage){
		// Stays -1 if the JSON fails to parse, so the error lookup then receives -1.
		int Result = -1;
		// A refresh starts afresh, so groups left by a failed run are not saved again.
		if(pageNum == 0){
			this.groups.clear();
		}
		try{
			JSONObject json = new JSONObject(jsonStr);
			String msg = json.optString("Msg");
			Result = json.optInt("Result");
			List<Group> groups = new LinkedList<Group>();
			// Any Msg other than "Success" is reported as a failure with the server's Result code;
			// groups from earlier pages stay in the list until the next page-0 fetch.
			if(msg != null && msg.equals("Success") ){
				// A missing Favorites array leaves jsonArr null, which ends in the
				// NullPointerException handler and a failure report.
				JSONArray jsonArr = json.optJSONArray("Favorites");
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jo = jsonArr.optJSONObject(i);
					String groupName = jo.optString("Name");
					JSONArray contentArr = jo.optJSONArray("Content");
					
					// Favorites without a Content array are skipped; Content is stored as its raw
					// JSON text.
					if(contentArr != null){
						Group group = new Group();
						group.setGroupName(groupName);
						group.setChannelMaps(contentArr.toString());
						groups.add(group);
					}
				}
				this.groups.addAll(groups);
				// A full page means there may be more, so fetch the next one
				if(jsonArr.length() == numsPerPage){
					fetchDataFromNet(pageNum+1, numsPerPage);
				}else{
					// Copied before addGroupToLocalDataBase clears this.groups, so observers still
					// receive the full list.
					groups = new LinkedList<Group>(this.groups);
					addGroupToLocalDataBase();
					notifyGroupDataFromNet(groups);
				} 
			}else{
				notifyObserverFail(Result);
			}
		}catch(JSONException e){
			LogHelper.i(LOG_TAG, "", null);
			notifyObserverFail(Result);
			
		}catch(NumberFormatException e){
			e.printStackTrace();
			LogHelper.i(LOG_TAG, "", null);
			notifyObserverFail(Result);
			
		}catch(NullPointerException e){
			LogHelper.i(LOG_TAG, "", null);
			notifyObserverFail(Result);
			e.printStackTrace();
		}
	}
	/**
	 * Replaces every stored group with the fetched set, then empties the accumulator for the next
	 * fetch.
	 */
	private void addGroupToLocalDataBase(){
		GroupManager.instance().clearGroups();
		GroupManager.instance().addGroups(groups);
		groups.clear();	
	}
	
	private void notifyGroupDataFromNet(final List<Group> groups){
		synchronized (observers) {
		for (final SettingsObserver<List<Group>> observer : observers) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					observer.groupDataFromNet(groups);
				}
			});
		}
		}
	}
	
	private void notifyObserverFail(final int Result){
		// Resolved once, on the calling thread, and shared by all posted callbacks.
		final String errorStr = ErrorHelper.getError(Result, MyApplication.getInstance());
		synchronized (observers) {
		for (final SettingsObserver<List<Group>> observer : observers) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					observer.fail(errorStr);
				}
			});
		}
		}
		
	}

}
