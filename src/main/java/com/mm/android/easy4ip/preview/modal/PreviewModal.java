/*
 * Loads a user's devices from the Easy4Ip API and the local database and pushes them to observers.
 * A network refresh is one chain of worker tasks: owned devices page by page, then shared devices,
 * then favorite groups. Each stage moves on when a page comes back shorter than numsPerPage or
 * fails. Devices gather in listDevices and groups in groups across stages, and resultset keys 0
 * and 1 record whether the owned and shared stages succeeded. Database tables are rewritten at
 * stage ends, observers are called through the Handler, and fetchSharedData2 runs a separate
 * shared-only chain reporting to ShareDevListener.
 */
package com.mm.android.easy4ip.preview.modal;

import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.event.PreviewTabEntity;
import com.mm.android.easy4ip.preview.previewinterface.IModal;
import com.mm.android.easy4ip.preview.previewinterface.Observer;
import com.mm.android.easy4ip.utility.AsynHandleTask;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.db.SharedDeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.NumberUtilty;
import com.mm.logic.utility.ParseUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 实现网络数据和本地数据库数据的获取/PreViewModal
 */

public class PreviewModal implements
		IModal<List<Device>> {
	final static String LOG_TAG = "PreViewModal";
	/**ui线程的id*/
	long MainThreadId;
	/**ui消息处理*/
	Handler handler = new Handler();
	/**观察者集合*/
	Collection<Observer<List<Device>>> list;
	/**当前页码*/
	int currentPageNum = 0;
	/**每页的数量*/
	int numsPerPage = -1;
	/**任务处理*/
	AsynHandleTask task;
	/**任务结果*/
	SparseArray<Boolean> resultset = new SparseArray<Boolean>();
	
	/**
	 * Owned and shared device pages are appended here; the group stage posts it to observers at
	 * the end and then replaces it.
	 */
	List<Device> listDevices;
	int userId;
	/**
	 * Favorite groups gather here across pages; they are saved to GroupManager at the end, and the
	 * list is replaced at the end or on failure.
	 */
	List<Group> groups;
	/**分享设备分页累积*/
	LinkedList<Device> sharedList = new LinkedList<Device>();
	/**分享设备监听器*/
	ShareDevListener mListener;

	/**
	 * The Handler field is created on the constructing thread, so posted observer callbacks run on
	 * that thread's looper.
	 */
	public PreviewModal(int userId) {
		this.userId = userId;
		// Synchronized because observers can be attached from one thread while worker tasks
		// iterate; the notify loops also lock it, since iterating a synchronized list needs manual
		// locking.
		list = Collections
				.synchronizedList(new LinkedList<Observer<List<Device>>>());
		task = AsynHandleTask.getInstance();
		MainThreadId = Thread.currentThread().getId();
		 listDevices = new LinkedList<Device>();
		 groups = new LinkedList<Group>();
	}

	@Override
	public void fetchDataFromNet(final int currentPageNum,
			final int numsPerPage) {

		// The blocking GetDeviceList call runs on AsynHandleTask's worker, and onPostDeviceList
		// parses its result on that same worker.
		task.handleTask(new Runnable() {

			@Override
			public void run() {

				Log.i("info", "pageNum:" + currentPageNum + " numsPerPage:"
						+ numsPerPage);
				String s0 = Easy4IpComponentApi.instance().GetDeviceList(
						currentPageNum, numsPerPage);

				Log.i("info",
						"s0:"
								+ s0
								+ "-"
								+ Easy4IpComponentApi.instance()
										.GetErrorCode());
				onPostDeviceList(s0, currentPageNum, numsPerPage);
			}

		});

	}

	public void exit() {
		task.clearTask();
	}

	public void clear() {
		// Resets the stage flags and the gathered devices; groups and sharedList are not touched.
		resultset.clear();
		listDevices.clear();
	}

	private void addDeviceToLocalDataBase() {
		// Replaces all stored devices, channels and shared devices with listDevices, which at this
		// point holds the owned pages fetched so far.
		DeviceManager.instance().clearDevices();
		ChannelManager.instance().clearChannels();
		SharedDeviceManager.instance().clearSharedDevices();
		DeviceManager.instance().addDevices(listDevices);
		ChannelManager.instance().addAllChannels(listDevices);
		SharedDeviceManager.instance().addAllShareDevices(listDevices);
	}
	
	private void addGroupToLocalDataBase() {
		
		GroupManager.instance().clearGroups();
		GroupManager.instance().addGroups(groups);
	}

	private void addShareDevicesToLocalDataBase(LinkedList<Device> list) {
		// A false key 0 means the owned stage failed and never cleared the tables, so they are
		// cleared here. After a success, shared devices are appended to the stored owned ones.
		if (!resultset.get(0)) {
			DeviceManager.instance().clearDevices();
			ChannelManager.instance().clearChannels();
			SharedDeviceManager.instance().clearSharedDevices();
		}
		// update share
		DeviceManager.instance().addDevices(list);
		ChannelManager.instance().addAllChannels(list);

	}

	private void notifyObserverFail(int errorCode) {
		// -10000 is what this class passes when an earlier device stage succeeded, and it yields
		// an empty failure message; any other code shows the refresh-failed string.
		if (errorCode == -10000) {
			synchronized (list) {
			for (final Observer<List<Device>> observer : list) {
				handler.post(new Runnable() {
					public void run() {
						observer.fail("");
					}
				});
			}
			}

		} else {
			final String error = MyApplication.getInstance().getResources()
					.getString(R.string.preview_refresh_fail);

			synchronized (list) {
			for (final Observer<List<Device>> observer : list) {
				handler.post(new Runnable() {
					public void run() {
						observer.fail(error);
					}
				});
			}
			}

		}

	}

	private void notifyGroupDataFromNet(final List<PreviewTabEntity> data) {
		synchronized (list) {
		for (final Observer<List<Device>> observer : list) {
			handler.post(new Runnable() {
				public void run() {
					observer.groupDataFromNet(data);
				}
			});
		}
		}
	}

	private void notifyDataChangeFromNet(final List<Device> data) {
		synchronized (list) {
		for (final Observer<List<Device>> observer : list) {
			handler.post(new Runnable() {
				public void run() {
					observer.deviceDataFromNet(data);
				}
			});

		}
		}
	}
	
	

	@Override
	public void fetchDataFromDB() {

		task.handleTask(new Runnable() {

			@Override
			public void run() {
				final List<Device> devices = DeviceManager.instance()
						.getAllDevice();
				final List<Group> groups = GroupManager.instance().getAllGroups();
				// Both reads happen on the worker, and each observer gets groups before devices
				// inside one posted runnable.
				synchronized (list) {

				for (final Observer<List<Device>> observer : list) {

					handler.post(new Runnable() {
						public void run() {
							observer.groupDataFromDB(groups);
							observer.deviceDataFromDB(devices);
							
						}
					});
				}
				}

			}

		});

	}

	@Override
	public void attach(Observer<List<Device>> observer) {
		list.add(observer);

	}

	@Override
	public void remove(Observer<List<Device>> observer) {
		list.remove(observer);
	}
	
	 /**
	 * 获取分享设备列表
	 * @param currentPageNum 当前页
	 * @param numsPerPage 每页显示数量
	 */
	 public void fetchSharedData(final int currentPageNum,
	 final int numsPerPage) {
	
	 task.handleTask(new Runnable() {
	
	 @Override
	 public void run() {
	 Log.i("info", "pageNum2:" + currentPageNum + " userId:"+userId+" numsPerPage:"
	 + numsPerPage);
	 String s1 = Easy4IpComponentApi.instance().GetShareDeviceList(userId,
	 currentPageNum, numsPerPage);
	
	 Log.i("info",
	 "s1:" + s1 + "-" + Easy4IpComponentApi.instance().GetErrorCode());
	
	 onPostSharedDeviceList(s1, currentPageNum, numsPerPage);
	 }
	
	 });
	 }
	 
	 /**
	  * flag true empties listDevices to start a fresh shared-only run; later pages pass false so
	  * they keep appending.
	  */
	 public void fetchSharedData2(final int currentPageNum,final int numsPerPage,boolean flag) {
		 if(flag){
			 listDevices.clear();
		 }
		 task.handleTask(new Runnable() {

				@Override
				public void run() {
		
		 String s2 = Easy4IpComponentApi.instance().GetShareDeviceList(userId,
					currentPageNum, numsPerPage);

				Log.i("info","s2:"+s2+"-"+Easy4IpComponentApi.instance().GetErrorCode());
				onPostSharedDeviceList2(s2, currentPageNum,numsPerPage);
				}
		 });
	 }	

	public void fetchGroupData(final int currentPageNum,
			final int numsPerPage) {

		task.handleTask(new Runnable() {

			@Override
			public void run() {
				Log.i("info", "Group pageNum:" + currentPageNum
						+ " numsPerPage:" + numsPerPage);
				String s3 = Easy4IpComponentApi.instance().GetFavorites(
						currentPageNum, numsPerPage);
				Log.i("info",
						"s3:"
								+ s3
								+ "-"
								+ Easy4IpComponentApi.instance()
										.GetErrorCode());

				onPostGroupData(s3, currentPageNum, numsPerPage);
			}

		});
	}

	public void onPostGroupData(String response, int currentPageNum,
			int numsPerPage) {
		int result = -1;
		try {
			JSONObject response4 = new JSONObject(response);
			String msg = response4.optString("Msg");
			result = response4.optInt("Result");
			List<PreviewTabEntity> groupData  = new LinkedList<PreviewTabEntity>();
			// Favorites are parsed only when Msg is Success. A favorite without Content is skipped
			// entirely and added to neither groups nor groupData.
			if (msg != null && msg.equals("Success")) {
				JSONArray array = response4.optJSONArray("Favorites");
				for (int i = 0; i < array.length(); i++) {
					JSONObject favorite = array.optJSONObject(i);
					String groupName = favorite.optString("Name");
					List<Channel> groupChannel = new LinkedList<Channel>();
					JSONArray content = favorite.optJSONArray("Content");
					if (content != null) {
						Group group = new Group();
						group.setGroupName(groupName);
						group.setChannelMaps(content.toString());		
						groups.add(group);
						for(int j = 0; j < content.length(); j++ ){
							JSONObject jsonData = content.optJSONObject(j);
							String deviceSN = jsonData.optString("deviceSN");
							Device device = DeviceManager.instance().getDeviceBySN(deviceSN);
							String channelNumberTemp = jsonData.optString("channelNum");
							int channelNumber = 0;
							// A channel is kept only when channelNum is an integer, the device is
							// already stored and a stored channel matches, so groups depend on
							// tables written by earlier stages.
							if (NumberUtilty.isInteger(channelNumberTemp) && device != null)
							{
								channelNumber = Integer.parseInt(channelNumberTemp);
								Channel tempChannel = ChannelManager.instance().getChannelByDeviceSNAndNum(deviceSN, channelNumber);
								if (tempChannel != null) {
									groupChannel.add(tempChannel);
								}
							}
						}
						groupData.add(new PreviewTabEntity(
								groupName, groupChannel, 0, ""));
					}	
				}
				// Each page's groups are posted to observers on their own, before it is known
				// whether more pages follow.
				notifyGroupDataFromNet(groupData);
				// A full page may mean more remain: with numsPerPage 20, 20 favorites fetch page
				// 1, while 7 end the chain.
				if (array.length() == numsPerPage) {
					fetchGroupData(currentPageNum + 1, numsPerPage);
				} else {
					notifyDataChangeFromNet(listDevices);
					addGroupToLocalDataBase();
					// New lists are made instead of calling clear() because the posted runnable
					// still holds the old listDevices reference.
					listDevices=new LinkedList<Device>();
					groups = new LinkedList<Group>();
				} 

			} else {
				groups = new LinkedList<Group>();
				// The server Result is reported only when both device stages failed; if either
				// succeeded, -10000 gives an empty message.
				if (!resultset.get(0)
						&& !resultset.get(1)) {
					notifyObserverFail(result);
				} else {
					notifyObserverFail(-10000);
				}
			}
		} catch (Exception e) {
			groups = new LinkedList<Group>();
			if (!resultset.get(0)
					&& !resultset.get(1)) {
				notifyObserverFail(result);
			} else {
				notifyObserverFail(-10000);
			}
		}
	}
	
	public void onPostDeviceList(String response, int currentPageNum,
			int numsPerPage) {
		LinkedList<Device> temp = new LinkedList<Device>();
		try {
			Log.i("info", "222");
			// parseJSONToDevice fills temp and returns a code; only 20000 is treated as success
			// here.
			int msg = ParseUtil.parseJSONToDevice(response, temp);
			Log.i("info", "code:" + msg);
			if (msg == 20000) {
				// handle result set
				resultset.put(0, true);
				if (temp != null) {
					listDevices.addAll(temp);
					
					// A full page fetches the next owned page. A shorter page saves the owned
					// devices and starts the shared stage at page 0.
					if (temp.size() == numsPerPage) {
						fetchDataFromNet(currentPageNum + 1, numsPerPage);

					} else {
						addDeviceToLocalDataBase();
						fetchSharedData(0,
								numsPerPage);
					}
				}
			} else {
				resultset.put(0, false);
				// Even on failure the chain moves on to the shared stage, so the group stage still
				// runs and reports.
				fetchSharedData(0,
						numsPerPage);
			}
		} catch (JSONException e) {
			resultset.put(0, false);
			fetchSharedData(0, numsPerPage);
		}

	}

	public void onPostSharedDeviceList(String response, int currentPageNum,
			int numsPerPage) {
		// Page 0 starts a new sharedList, so pages of one shared run gather in it and earlier runs
		// are dropped.
		if (currentPageNum == 0) {
			sharedList = new LinkedList<Device>();
		}
		LinkedList<Device> list = sharedList;
		LinkedList<Device> temp = new LinkedList<Device>();
		try {
			Log.i("info", "1");
			int msg = ParseUtil.parseJSONToDevice(response, temp);
			Log.i("info", "2");
			if (msg == 20000) {
				// handle result set
				resultset.put(1, true);
				if (temp != null) {
					// Shared devices also go into listDevices, so observers finally receive owned
					// plus shared devices.
					listDevices.addAll(temp);
					list.addAll(temp);
					if (temp.size() == numsPerPage) {
						fetchSharedData(currentPageNum + 1, numsPerPage);
					} else {
						addShareDevicesToLocalDataBase(list);
						fetchGroupData(0,
								numsPerPage);
					}
				}

			} else {
				// failed
				resultset.put(1, false);
				// A failed shared stage still moves on to the group stage.
				fetchGroupData(0, numsPerPage);
			}
		} catch (JSONException e) {
			resultset.put(1, false);
			fetchGroupData(0, numsPerPage);
		}

	}
	
	/**
	 * 分享设备 解析数据
	 * @param response 获取到的数据
	 * @param currentPageNum 当前页
	 * @param numsPerPage 每页显示数量
	 */
	public void onPostSharedDeviceList2(String response, int currentPageNum,
			int numsPerPage) {
		LinkedList<Device> temp = new LinkedList<Device>();
		try {
		int msg  = ParseUtil.parseJSONToDevice(response, temp);		
			if(msg == 20000){
				if(temp != null){
					listDevices.addAll(temp);
					if (temp.size() == numsPerPage) {
						fetchSharedData2(currentPageNum + 1, numsPerPage,false);
					}else {						
						if (mListener != null) {
							// Only the last, short page hands the whole listDevices to the
							// listener; a non-20000 code or parse error sends null, and observers
							// are not called.
							mListener.getShareData(listDevices);
						}
					}
				}
			}else{
				if (mListener != null) {
					mListener.getShareData(null);
				}
			}
			
		}catch (JSONException e) {
			// 不需要异常提示
			if (mListener != null) {
				mListener.getShareData(null);
			}
		}
	}
	
	/**
	 * 设置分享设备回调监听器
	 * @param mListener 监听器
	 */
	public void setmListener(ShareDevListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Callback for the fetchSharedData2 chain; it is called directly on the worker thread, not
	 * through the Handler.
	 */
	public interface ShareDevListener {
		public void getShareData(List<Device> list);
		
	}
}
