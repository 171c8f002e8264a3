/*
 * The contract for a settings model: attach and remove observers of T, and load T from the
 * database or page by page from the network.
 */
package com.mm.android.easy4ip.settings.settingsinterface;

/**
 * @ClassName: ISettingsModal
 * @Description: Model层在不同功能中使用的数据处理接口
 * *
 */
public interface ISettingsModal<T> {

  void attach(SettingsObserver<T> observer);
  
  void remove(SettingsObserver<T> observer);
  
  void fetchDataFromDB();

  void fetchDataFromNet(final int pageNum, final int numsPerPage);
}
