package com.mm.android.easy4ip.settings.settingsinterface;

/**
 *  设备，群组，分享设备，共享群组观察者对应的接口
 */
public interface SettingsObserver<T> {

  /**
   * 获取到网络返回数据的设备类型（我的设备或订阅设备）
   * @param t
   */
  void deviceDataFromNet(T t);
  
  /**
   * 获取到数据库数据的设备类型（我的设备或订阅设备）
   * @param t
   */
  void deviceDataFromDB(T t);

  /**
   * 获取到数据库数据的群组类型（我的群组或订阅群组）
   * @param t
   */
  void groupDataFromDB(T t);
  
  /**
   * 获取到网络数据的群组类型（我的群组或订阅群组）
   * @param t
   */
  void groupDataFromNet(T t);
  
  /**
   * 获取数据失败
   * @param error
   */
  void fail(String error);
}
