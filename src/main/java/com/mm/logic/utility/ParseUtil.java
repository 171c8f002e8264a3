/*
 * Converts between the JSON text exchanged with the cloud service and the app's model objects, in
 * both directions. The parse methods take a response string and check a status field, either "Msg"
 * equal to "Success" or a numeric "Result" such as 20000. They then fill a caller-supplied list or
 * map, or return a value built from the fields. Most failures are caught and printed, and the
 * method falls back to an error code from Easy4IpComponentApi, an empty or partial collection,
 * null, or -1; parseJSONToDevice instead lets JSONException reach the caller. The build methods go
 * the other way, turning a device, user details or share accounts into request JSON objects.
 */
package com.mm.logic.utility;

import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.SharedDevice;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.params.DeviceVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtil
{
    /**
     * Returns the "UserID" number when "Msg" is "Success". Otherwise, including for unparsable
     * text or missing keys, it returns Easy4IpComponentApi's current error code, so the same int
     * carries either an ID or an error code.
     */
    public static int parseJSONToUserID(String jsonExp)
    {
        int iResult;
        try
        {
            JSONObject object = new JSONObject(jsonExp);
            String result = object.getString("Msg");
            if (result.equals("Success"))
            {
                iResult = object.getInt("UserID");
            }
            else
            {
                iResult = Easy4IpComponentApi.instance().GetErrorCode();
            }
        }
        catch (Exception e)
        {
            iResult = Easy4IpComponentApi.instance().GetErrorCode();
            e.printStackTrace();
        }
        return iResult;
    }
    
    /**
     * Follows the same pattern as parseJSONToUserID, but the success value is the "ReceiveAlarm"
     * integer.
     */
    public static int parseJSONToAlarm(String jsonExp)
    {
        int iResult;
        try
        {
            JSONObject object = new JSONObject(jsonExp);
            String result = object.getString("Msg");
            if (result.equals("Success"))
            {
                iResult = object.getInt("ReceiveAlarm");
            }
            else
            {
                iResult = Easy4IpComponentApi.instance().GetErrorCode();
            }
        }
        catch (Exception e)
        {
            iResult = Easy4IpComponentApi.instance().GetErrorCode();
            e.printStackTrace();
        }
        return iResult;
    }
    
    /**
     * Builds one Channel per entry of Device.Channels, each stamped with the device's DevSN. On a
     * non-Success "Msg" the list stays empty; if an entry throws part way, the channels added
     * before it are still returned.
     */
    public static List<Channel> parseJSONToChannes(String jsonExp)
    {
        List<Channel> list = new ArrayList<>();
        
        try
        {
            JSONObject object = new JSONObject(jsonExp);
            String result = object.getString("Msg");
            if (result.equals("Success"))
            {
                JSONObject obj = object.getJSONObject("Device");
                String deviceSN = obj.getString("DevSN");
                JSONArray array = obj.getJSONArray("Channels");
                for (int i = 0; i < array.length(); i++)
                {
                    Channel channel = new Channel();
                    JSONObject tmp = array.getJSONObject(i);
                    channel.setDeviceSN(deviceSN);
                    // A channel without "Name" gets an empty name instead of failing the whole
                    // parse.
                    channel.setName(tmp.optString("Name", ""));
                    // The channel number is the position in the array, not a field from the JSON,
                    // so the server's order decides numbering: the third entry becomes channel 2.
                    channel.setNum(i);
                    list.add(channel);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Maps each alarm code in "Content" to its list of indexes, without checking any status field.
     * Example: [{"Code":"A","Indexs":[0,2]},{"Code":"B","SubCode":"B1"}] gives A→[0,2] and B1→[].
     */
    public static HashMap<String, ArrayList<Integer>> parseJSONToAlarmInfo(String jsonExp)
    {
        HashMap<String, ArrayList<Integer>> map = new HashMap<>();
        
        try
        {
            JSONArray arrayResult = null;
            JSONObject object = new JSONObject(jsonExp);
            
            arrayResult = object.getJSONArray("Content");
            
            for (int i = 0; i < arrayResult.length(); i++)
            {
                String code = null;
                JSONObject obj = arrayResult.getJSONObject(i);
                // SubCode takes precedence over Code when both are present, so the key is the more
                // specific code.
                if (obj.has("SubCode"))
                {
                    code = obj.optString("SubCode");
                }
                else
                {
                    code = obj.optString("Code");
                }
                
                // A missing or non-array "Indexs" yields an empty list for that code, and the code
                // is still stored.
                JSONArray array = obj.optJSONArray("Indexs");
                
                ArrayList<Integer> list = new ArrayList<>();
                if (array != null)
                {
                    if (array.length() > 0)
                    {
                        for (int j = 0; j < array.length(); j++)
                        {
                            Integer tmpInt = new Integer(array.getInt(j));
                            list.add(tmpInt);
                        }
                    }
                }
                
                if (code != null)
                {
                    // A repeated code replaces the list stored for it earlier, so the last entry
                    // with that key wins.
                    map.put(code, list);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return map;
    }
    
    /**
     * Reads a single video from the "Videos" object. Each of the ten fields is read with
     * getString, so if any one is missing the JSONException is caught and null is returned, the
     * same result as for null input.
     */
    public static CloudVideo parseAlarmCloudVideoJson(String AlarmCloudPlayURL)
    {
        CloudVideo cloudVideo = null;
        if (AlarmCloudPlayURL == null)
        {
            return null;
        }
        try
        {
            JSONObject object = new JSONObject(AlarmCloudPlayURL);
            JSONObject videoObject = object.getJSONObject("Videos");
            
            String BeginTime = videoObject.getString("BeginTime");
            String Bucket = videoObject.getString("Bucket");
            String Crypt = videoObject.getString("Crypt");
            String EndTime = videoObject.getString("EndTime");
            String Host = videoObject.getString("Host");
            String ID = videoObject.getString("ID");
            String Path = videoObject.getString("Path");
            String ThumbPath = videoObject.getString("ThumbPath");
            String Type = videoObject.getString("Type");
            String Verifier = videoObject.getString("Verifier");
            
            cloudVideo =
                new CloudVideo(BeginTime, Bucket, Crypt, EndTime, Host, ID, Path, ThumbPath, Type, Verifier);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return cloudVideo;
    }
    
    // 获取云录制日历
    public static int[] parseCloudDateJson(String jsondata)
    {
        // Returns the "VideoCanlender" integers in their order, or null for null input or any JSON
        // failure.
        int[] dateArray = null;
        if (jsondata != null)
        {
            try
            {
                JSONObject object = new JSONObject(jsondata);
                JSONArray arr = object.getJSONArray("VideoCanlender");
                int[] tmpArray = new int[arr.length()];
                for (int i = 0; i < arr.length(); i++)
                {
                    tmpArray[i] = arr.getInt(i);
                }
                // This is assigned only after every element has converted, so a failure midway
                // yields null rather than a half-filled array.
                dateArray = tmpArray;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return dateArray;
    }
    
    /**
     * 获取云录制视频文件列表。
     */
    public static int parseCloudVideoJson(String jsondata, ArrayList<CloudVideo> list)
    {
        // Returns the response's "Result" value and appends one CloudVideo per "Videos" entry to
        // the caller's list. A return of -1 means null input or that "Result" could not be read.
        int result = -1;
        if (jsondata != null)
        {
            try
            {
                JSONObject tmpObject = new JSONObject(jsondata);
                // Result is read before Videos, so if the video array is missing or broken the
                // real Result is still returned. In that case the list gets no entries, or only
                // those parsed before the failure.
                result = tmpObject.getInt("Result");
                JSONArray tmpArr = tmpObject.getJSONArray("Videos");
                for (int i = 0; i < tmpArr.length(); i++)
                {
                    JSONObject object = tmpArr.getJSONObject(i);
                    String BeginTime = object.getString("BeginTime");
                    String Bucket = object.getString("Bucket");
                    String Crypt = object.getString("Crypt");
                    String EndTime = object.getString("EndTime");
                    String Host = object.getString("Host");
                    String ID = object.getString("ID");
                    String Path = object.getString("Path");
                    String ThumbPath = object.getString("ThumbPath");
                    String Type = object.getString("Type");
                    String Verifier = object.getString("Verifier");
                    CloudVideo video =
                        new CloudVideo(BeginTime, Bucket, Crypt, EndTime, Host, ID, Path, ThumbPath, Type,
                            Verifier);
                    list.add(video);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Wraps one int under one key: key "k" with value 3 gives {"k":3}.
     */
    public static JSONObject parseIntToJSON(String key, int value)
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put(key, value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return object;
    }
    
    /**
     * Builds the client description object from the four arguments; "IP" is always sent as an
     * empty string.
     */
    public static JSONObject parseUserInfoToJSON(String phoneID, String mac, String os, String appVer)
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("PhoneID", phoneID);
            object.put("IP", "");
            object.put("Mac", mac);
            object.put("OS", os);
            object.put("AppVer", appVer);
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return object;
    }
    
    /**
     * Serializes a device for upload. Channel names come from ChannelManager's stored names for
     * the device SN, not from the Device object, so the Channels array reflects whatever
     * ChannelManager holds for that SN.
     */
    public static JSONObject parseDeviceToJSON(Device device)
    {
        ChannelManager channelManager = ChannelManager.instance();
        List<String> strings = channelManager.getAllChannelNamesByDid(device.getSN());
        JSONObject object = new JSONObject();
        
        try
        {
            object.put("DevSN", device.getSN());
            object.put("DevName", device.getDeviceName());
            object.put("User", device.getUserName());
            object.put("Token", device.getPassWord());
            // Stream preferences reverse the codes set in parseJSONToDevice. Preview type 2
            // becomes "main" and any other value "sub"; the parser stores 3 for "sub". Playback
            // type 1 becomes "main" and anything else "sub"; the parser stores 2.
            object.put("PreferStreamReal", device.getPreviewType() == 2 ? "main" : "sub");
            object.put("PreferStreamPlayback", device.getPlaybackType() == 1 ? "main"
                : "sub");
            // Only the exact string "true" becomes a JSON true; any other stored value is sent as
            // false.
            object.put("AlarmSubscription",
                device.getAlarmSunscription().equals("true") ? true : false);
            
            JSONArray array = new JSONArray();
            for (int i = 0; i < strings.size(); i++)
            {
                JSONObject tmpObj = new JSONObject();
                tmpObj.put("Name", strings.get(i));
                // Each name is wrapped in its own {"Name": ...} object at the same index, matching
                // the Channels shape that parseJSONToDevice reads back.
                array.put(i, tmpObj);
            }
            object.put("Channels", array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * Puts the target account of each given share into an array under the "Un ShareUsers" key; an
     * empty list yields an empty array.
     */
    public static JSONObject parseUnSharedDeviceToJSON(List<SharedDevice> accounts)
    {
        JSONObject object = new JSONObject();
        try
        {
            JSONArray array = new JSONArray();
            for (int i = 0; i < accounts.size(); i++)
            {
                array.put(accounts.get(i).getToAccount());
            }
            object.put("Un ShareUsers", array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return object;
    }
    
    /**
     * Single-account form of the method above, producing the same key with a one-element array.
     */
    public static JSONObject parseUnSharedDeviceToJSON(String account)
    {
        JSONObject object = new JSONObject();
        try
        {
            JSONArray array = new JSONArray();
            array.put(account);
            object.put("Un ShareUsers", array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return object;
    }
    
    /**
     * Same shape as the unshare request but under "ShareUsers". Only each share's target account
     * is sent, not its device SN.
     */
    public static JSONObject parseSharedDeviceToJSON(List<SharedDevice> accounts)
    {
        JSONObject object = new JSONObject();
        try
        {
            JSONArray array = new JSONArray();
            for (int i = 0; i < accounts.size(); i++)
            {
                array.put(accounts.get(i).getToAccount());
            }
            object.put("ShareUsers", array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return object;
    }
    
    /**
     * Fills idMap with DevSN → PlatForm as a decimal string for each device, but only when
     * "Result" is 20000, and returns that Result. A missing Result gives -1 and leaves the map
     * untouched; malformed JSON returns Easy4IpComponentApi's UAD error code instead.
     */
    public static int parseJSONToMap(HashMap<String, String> idMap, String jsonData)
    {
        int result = -1;
        if (idMap == null || jsonData == null)
        {
            return result;
        }
        try
        {
            JSONObject object = new JSONObject(jsonData);
            result = object.optInt("Result", -1);
            if (result == 20000)
            {
                JSONArray array = object.getJSONArray("Devices");
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject tmp = array.getJSONObject(i);
                    String sn = tmp.optString("DevSN");
                    // A device without PlatForm maps to "0", and a repeated DevSN overwrites the
                    // earlier entry.
                    int platForm = tmp.optInt("PlatForm", 0);
                    idMap.put(sn, platForm + "");
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            result = Easy4IpComponentApi.instance().GetUADErrorCode();
        }
        return result;
    }
    
    /**
     * Appends one Device per entry of "Devices", or of "ShareDevices" when "Devices" is absent. It
     * returns the top-level "Result" when NumberUtilty.isInteger accepts it, else 0. Non-Success
     * responses, and ones with neither array, add nothing and return 0. Malformed JSON or a broken
     * entry throws JSONException to the caller, and any devices appended before the failure stay
     * in the list.
     */
    public static int parseJSONToDevice(String jsonExp, List<Device> devices) throws JSONException
    {
        if (devices == null)
        {
            throw new NullPointerException("list can't be null");
        }
        
        JSONObject obj = new JSONObject(jsonExp);
        String result = obj.getString("Msg");
        String pageResult = obj.optString("Result");
        if (result.equals("Success"))
        {
            JSONArray array = null;
            if (obj.has("Devices"))
            {
                array = obj.getJSONArray("Devices");
            }
            else
            {
                if (obj.has("ShareDevices"))
                {
                    array = obj.getJSONArray("ShareDevices");
                }
                else
                {
                    return 0;
                }
                
            }
            
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject tmp = array.getJSONObject(i);
                Device device = new Device();
                // A missing serial or name defaults to "0"; version, user, token and capacity
                // default to empty; a missing VideoChnlNum counts as one channel.
                String deviceSN = tmp.optString("DevSN", "0");
                String devName = tmp.optString("DevName", "0");
                String devVer = tmp.optString("DevVer", "");
                String userName = tmp.optString("User", "");
                String passWord = tmp.optString("Token", "");
                int channelCount = tmp.optInt("VideoChnlNum", 1);
                String capacity = tmp.optString("Capacity", "");
                String port = tmp.optString("LocalPort");
                
                // An absent or empty LocalPort falls back to port 37777, because optString yields
                // an empty string for a missing key.
                if(port == null || "".equals(port)){
                    port = "37777";
                }
                    
                JSONArray channels = tmp.optJSONArray("Channels");
                String previewStream = tmp.optString("PreferStreamReal");
                String playbackStream = tmp.optString("PreferStreamPlayback");
                String alarmSubscription = tmp.optString("AlarmSubscription");
                
                // ShareFromUser marks a device shared to this account. ShareUsers lists the
                // accounts this device is shared out to, and each becomes a SharedDevice keyed by
                // the same SN.
                if (tmp.has("ShareFromUser"))
                {
                    device.setFromAccount(tmp.optString("ShareFromUser"));
                    device.setIsShared(1);
                }
                if (tmp.has("ShareUsers"))
                {
                    JSONArray jsonArrays = tmp.optJSONArray("ShareUsers");
                    if (jsonArrays.length() != 0)
                    {
                        device.setHasAccounts(1);
                        List<SharedDevice> sharedDevices = new ArrayList<>();
                        for (int j = 0; j < jsonArrays.length(); j++)
                        {
                            SharedDevice sharedDevice = new SharedDevice();
                            sharedDevice.setDeviceSN(deviceSN);
                            sharedDevice.setToAccount(jsonArrays.getString(j));
                            
                            sharedDevices.add(sharedDevice);
                            
                        }
                        device.setShareDevices(sharedDevices);
                    }
                    else
                    {
                        device.setHasAccounts(0);
                    }
                }
                
                device.setSN(deviceSN);
                device.setDeviceName(devName);
                device.setDevVer(devVer);
                device.setUserName(userName);
                device.setPassWord(passWord);
                device.setChannelCount(channelCount);
                device.setCapacity(capacity);
                device.setPort(port);
                device.setAlarmSunscription(alarmSubscription);
                // Stream strings become numeric codes: playback "sub" becomes 2 and anything else
                // 1; preview "sub" becomes 3 and anything else 2. An absent key reads as empty and
                // so takes the non-"sub" code.
                device.setPlaybackType(playbackStream.equals("sub") ? 2 : 1);
                device.setPreviewType(previewStream.equals("sub") ? 3 : 2);
                
                List<String> strings = new LinkedList<>();
                
                if (channels != null)
                {
                    for (int j = 0; j < channels.length(); j++)
                    {
                        JSONObject jsonObject = channels.getJSONObject(j);
                        strings.add(jsonObject.getString("Name"));
                    }
                }
                // A device reporting zero channels is treated as having one, named with
                // OEMMoudle's default channel name plus " 1". That name is appended after any
                // names already read from Channels.
                if (channelCount == 0)
                {
                    device.setChannelCount(1);
                    strings.add(OEMMoudle.instance().getDefaultChnName() + " 1");
                }
                device.setChannelNames(strings);
                devices.add(device);
            }
            
            if (NumberUtilty.isInteger(pageResult))
            {
                return Integer.parseInt(pageResult);
            }
            else
            {
                return 0;
            }
        }
        return 0;
    }
    
    /**
     * Appends a DeviceVersion for each "Devices" entry and returns 20000 on a Success response;
     * otherwise it returns Easy4IpComponentApi's error code. Entries use the key "SN" rather than
     * "DevSN", and every field falls back to an empty string.
     */
    public static int parseJSONToDeviceVersion(String jsonExp, List<DeviceVersion> devices)
    {
        int iResult;
        if (devices == null)
        {
            // 参数错误
            return 60002;
        }
        
        try
        {
            JSONObject object = new JSONObject(jsonExp);
            String result = object.getString("Msg");
            if (result.equals("Success"))
            {
                JSONArray array = object.getJSONArray("Devices");
                for (int i = 0; i < array.length(); i++)
                {
                    DeviceVersion deviceVersion = new DeviceVersion();
                    JSONObject obj = array.getJSONObject(i);
                    deviceVersion.setDeviceSN(obj.optString("SN", ""));
                    deviceVersion.setStatues(obj.optString("Status", ""));
                    deviceVersion.setSEVersion(obj.optString("SWVersion", ""));
                    deviceVersion.setSoftBuild(obj.optString("SoftBuild", ""));
                    deviceVersion.setUpgradeVersion(obj.optString("UpgradeVersion", ""));
                    deviceVersion.setUpgradeBuild(obj.optString("UpgradeBuild", ""));
                    deviceVersion.setUpgradeDescription(obj.optString("UpgradeDescription", ""));
                    devices.add(deviceVersion);
                }
                iResult = 20000;
            }
            else
            {
                iResult = Easy4IpComponentApi.instance().GetErrorCode();
            }
        }
        catch (JSONException e)
        {
            iResult = Easy4IpComponentApi.instance().GetErrorCode();
            e.printStackTrace();
        }
        return iResult;
    }
}
