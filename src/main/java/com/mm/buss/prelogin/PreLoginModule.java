/*
 * Chooses up to MAX_RELOGIN_COUNT devices, turns each into login info through LoginModule, and
 * hands the list to INameSolution, whose pre-login service startPreLogin and stopPreLogin then
 * start or stop. Devices come either from every stored device in DeviceManager order or from the
 * serial numbers DeviceFrequencyManager reports as needing pre-login. One instance is created on
 * the first instance() call and reused after that.
 */
package com.mm.buss.prelogin;

import com.mm.Component.NameSolution.DeviceLoginInfo;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceFrequencyManager;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class PreLoginModule
{
    /**
     * Caps both device lists, and is also the count startPreLogin passes to the service.
     */
    public static final int MAX_RELOGIN_COUNT = 5;
    
    private static PreLoginModule mModule = null;
    
    public static PreLoginModule instance()
    {
        if (mModule == null)
        {
            mModule = new PreLoginModule();
        }
        
        return mModule;
    }
    
    public void setPreLoginDevice()
    {
        List<Device> lstDevices = DeviceManager.instance().getAllDevice();
        List<DeviceLoginInfo> lstLoginInfos = new ArrayList<DeviceLoginInfo>();
        for (Device device : lstDevices)
        {
            // The check comes before the add, so the list stops at five entries; with three
            // devices all three are sent, and an empty store sends an empty list.
            if (lstLoginInfos.size() >= MAX_RELOGIN_COUNT)
            {
                break;
            }
            
            lstLoginInfos.add(LoginModule.instance().getLoginInfo(device));
        }
        
        INameSolution.instance().setPreLoginDevice(lstLoginInfos);
    }
    
    public void setPreLoginDeviceByFrequency()
    {
    	List<String> snList = DeviceFrequencyManager.instance().getNeedPreLoginDevice();
    	List<Device> listDevice = new ArrayList<Device>();
    	// Serial numbers with no matching device are dropped before the cap applies, so seven
    	// numbers with two unknown still yield five devices.
    	for(int i = 0; i < snList.size(); i++){
    		Device device = DeviceManager.instance().getDeviceBySN(snList.get(i));
    		if(device != null){
    			listDevice.add(device);
    		}
    	}
    	
    	List<DeviceLoginInfo> lstLoginInfos = new ArrayList<DeviceLoginInfo>();
        for (Device device : listDevice)
        {
            if (lstLoginInfos.size() >= MAX_RELOGIN_COUNT)
            {
                break;
            }
            lstLoginInfos.add(LoginModule.instance().getLoginInfo(device));
            System.out.println("preLogin++++++++++"+device.getSN());
        }
        
        INameSolution.instance().setPreLoginDevice(lstLoginInfos);
    }
    
    public void startPreLogin()
    {
        INameSolution.instance().startPreLoginService(MAX_RELOGIN_COUNT);
    }
    
    public void stopPreLogin()
    {
        INameSolution.instance().stopPreLoginService();
    }
}
