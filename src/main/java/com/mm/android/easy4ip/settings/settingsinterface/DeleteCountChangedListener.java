/*
 * A callback that hands one integer count to its implementer.
 */
package com.mm.android.easy4ip.settings.settingsinterface;

/**
 * @ClassName: DeleteCountChangedListener
 * @Description: 一旦数据源被改变，会通过此接口将改变后的数据源返回到activity
 * *
 */
public interface DeleteCountChangedListener {
  public void OnResultCount(int length);
}
