/*
 * A callback that receives an id and a group id for an edit click.
 */
package com.mm.android.easy4ip.settings.settingsinterface;

/**
 * @ClassName: SettingsEditInterface
 * @Description:编辑按钮点击回调接口
 * *
 */
public interface SettingsEditInterface {
  void onEditClick(int id, int groupId);
}
