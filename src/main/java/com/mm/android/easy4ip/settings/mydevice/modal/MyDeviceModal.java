/*
 * Loads the user's device list for the settings screens, either from the local database or from
 * the server, and reports the results to registered observers. Work runs through the
 * AsynHandleTask instance. Results are posted back through a Handler created with the modal, so
 * observer callbacks run on the thread that built it. A network load pages through the user's own
 * devices until a page comes back short, then pages through the shared devices, collecting
 * everything in listDevices. After the last shared page, observers get a copy of the list and the
 * local device, channel and shared-device tables are replaced. Any error clears the collected
 * pages and sends observers an error string instead.
 */
package com.mm.android.easy4ip.settings.mydevice.modal;

import android.os.Handler;
import android.util.Log;

import com.mm.Component.Log.Logger;
import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.settings.mydevice.SettingsMydeviceActivity;
import com.mm.android.easy4ip.settings.settingsinterface.ISettingsModal;
import com.mm.android.easy4ip.settings.settingsinterface.SettingsObserver;
import com.mm.android.easy4ip.utility.AsynHandleTask;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.SharedDeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.ErrorHelper;
import com.mm.logic.utility.ParseUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class MyDeviceModal implements ISettingsModal<List<Device>>{

  /**
   * Registered observers. The list is synchronized so attach and remove can be called from any
   * thread, but iterating it requires holding its lock, as each notify path does.
   */
  private Collection<SettingsObserver<List<Device>>> list;
  /**
   * The no-argument Handler binds to the Looper of the thread that constructs this modal, so the
   * modal must be created on a thread that has a Looper.
   */
  private Handler handler = new Handler();
  /**
   * Collects pages across both network phases. It is cleared on failure and after the database
   * write, so each full load starts empty.
   */
  private List<Device> listDevices;
  /**
   * Every fetch queues its work here; exit() calls clearTask on this same instance.
   */
  private AsynHandleTask task = AsynHandleTask.getInstance();
  static final String LOG_TAG = "MyDeviceModal";
  
  public MyDeviceModal() {
    list = Collections.synchronizedList(new LinkedList<SettingsObserver<List<Device>>>());
    listDevices = new LinkedList<Device>();
  }
  
  @Override
  public void fetchDataFromDB() {
    task.handleTask(new Runnable() {
      
      @Override
      public void run() {
        // Combines devices of type 0 and type 1 into one list. addAll needs the list returned by
        // getDeviceByType to be modifiable.
        final List<Device> list = DeviceManager.instance().getDeviceByType(0);
        list.addAll(DeviceManager.instance().getDeviceByType(1));
        // Iterating a synchronized list needs its lock held, or a concurrent attach or remove
        // could break the loop.
        synchronized (MyDeviceModal.this.list) {
        for (final SettingsObserver<List<Device>> observer : MyDeviceModal.this.list) {
          // Every observer receives the same list instance.
          handler.post(new Runnable() {
            
            @Override
            public void run() {
              observer.deviceDataFromDB(list);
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
        Log.i(LOG_TAG, "pageNum:" + pageNum);
        // This is a blocking call, made on the task thread. The raw response goes to
        // onPostDeviceList, which may queue the next page.
        String result = Easy4IpComponentApi.instance().GetDeviceList(pageNum, numsPerPage);
        Log.i(LOG_TAG, result);
        onPostDeviceList(result,pageNum, numsPerPage);
      }
    });
  }
  
  /**
   * Second phase of a network load, reached from onPostDeviceList after the own-device pages. It
   * queries by the stored user ID.
   */
  public void fetchSharedDataFromNet(final int pageNum, final int numsPerPage) {
    task.handleTask(new Runnable() {
      
      @Override
      public void run() {
        String result = Easy4IpComponentApi.instance().GetShareDeviceList(SharedPreferAppUtility.getUserID(), pageNum, numsPerPage);
        Log.i(LOG_TAG, result);
        onPostSharedData(result,pageNum, numsPerPage);
      }
    });
  }
  
  private void notifyDataChangeFromNet(final List<Device> list) {
    synchronized (this.list) {
    for (final SettingsObserver<List<Device>> observer : this.list) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          observer.deviceDataFromNet(list);
        }
      });
    }
    }
  }
  
  /**
   * Drops pages already collected, so a later fetch does not append to a half-finished load.
   */
  private void notifyObserverFail(int errorId) {
    if(listDevices != null)
      listDevices.clear();
    
    // Converts the error id to text once, using the application context, before any callback is
    // posted.
    final String error = ErrorHelper.getError(
        errorId, MyApplication.getInstance());
    synchronized (this.list) {
    for (final SettingsObserver<List<Device>> observer : this.list) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          observer.fail(error);
        }
      });
    }
    }
  }
  
  /**
   * Parses one page of the device list; fetches the next page while pages are full,
   * then continues with the shared device list.
   */
  public void onPostDeviceList(String result,int pageNum, int numsPerPage) {
    LinkedList<Device> l = new LinkedList<Device>();
    try {
      int errorId = ParseUtil.parseJSONToDevice(result , l);
      // Any code other than 20000 is treated as failure and ends the paging chain.
      if(errorId != 20000) {
        notifyObserverFail(errorId);
      } else if (l != null) {
        listDevices.addAll(l);
        // A full page means more may follow. Example: numsPerPage 20, page 0 returns 20 devices,
        // so page 1 is requested; page 1 returns 7, so the load moves on to shared devices. With
        // exactly 40 devices, one extra request returns 0 and then moves on.
        if(l.size() == numsPerPage){
          Log.i(LOG_TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
           fetchDataFromNet(pageNum + 1, numsPerPage);
        }
        else {
          Log.i(LOG_TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
          // Shared paging always starts at page 0 and uses the activity's page size, not the
          // numsPerPage passed in here.
          fetchSharedDataFromNet( 0 , SettingsMydeviceActivity.NUMSPERPAGE);
        }
      }
    } catch (JSONException e) {
      // A response that cannot be parsed is reported with the SDK's last error code.
      notifyObserverFail(Easy4IpComponentApi
          .instance().GetErrorCode());
      Logger.i(LOG_TAG, "Data-Parse-Fail");
      e.printStackTrace();
    }
  }
  
  private void onPostSharedData(String result,int pageNum, int numsPerPage) {
    LinkedList<Device> l = new LinkedList<Device>();
    try {
      int errorId = ParseUtil.parseJSONToDevice(result , l);
      if(errorId != 20000) {
        notifyObserverFail(errorId);
      } else if (l != null) {
        listDevices.addAll(l);
        // Same full-page rule as the own-device list, but it stays in the shared phase.
        if(l.size() == numsPerPage){
          Log.i(LOG_TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
          fetchSharedDataFromNet(pageNum + 1, numsPerPage);
        }
        else {
            Log.i(LOG_TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd==" + listDevices.size());
            // The observers get a copy: addDeviceToLocalDataBase empties listDevices before the
            // posted callbacks run.
            notifyDataChangeFromNet(new LinkedList<Device>(listDevices));
            // This must run after the copy above, because it ends by clearing listDevices.
            addDeviceToLocalDataBase();
        }
      }
    } catch (JSONException e) {
      notifyObserverFail(Easy4IpComponentApi
          .instance().GetErrorCode());
      Logger.i(LOG_TAG, "Data-Parse-Fail");
      e.printStackTrace();
    }
  }
  
  /**
   * Replaces the stored data rather than merging it. All three stores are cleared, then each is
   * filled from the same collected list, and finally the list is emptied for the next load.
   */
  private void addDeviceToLocalDataBase() {
    DeviceManager.instance().clearDevices();
    ChannelManager.instance().clearChannels();
    SharedDeviceManager.instance().clearSharedDevices();
    
    DeviceManager.instance().addDevices(listDevices);
    ChannelManager.instance().addAllChannels(listDevices);
    SharedDeviceManager.instance().addAllShareDevices(listDevices);
    listDevices.clear();
  }

  @Override
  public void attach(SettingsObserver<List<Device>> observer) {
    // Duplicates are not checked, so an observer attached twice is notified twice.
    list.add(observer);
  }
  
  @Override
  public void remove(SettingsObserver<List<Device>> observer) {
    // Removes only one occurrence of the observer.
    list.remove(observer);
  }

  /*
   * 结束任务线程
   */
  public void exit() {
    // Observers stay attached, and callbacks already posted to the handler still run.
    task.clearTask();
  }
  
}
