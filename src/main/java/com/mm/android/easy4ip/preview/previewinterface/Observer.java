/*
 * Callbacks for a data source: group and device data from the database or network, with device
 * data typed by T, plus choice-mode changes, selected counts and failures by error ID.
 */
package com.mm.android.easy4ip.preview.previewinterface;

import com.mm.android.easy4ip.event.PreviewTabEntity;
import com.mm.db.Group;

import java.util.List;

/**
 * 观察者
 *
 */
public interface Observer<T> {

    void groupDataFromDB(List<Group> groupDataArray);

    void groupDataFromNet(List<PreviewTabEntity> groupDataArray);

    void deviceDataFromDB(T deviceDataList);

    void deviceDataFromNet(T deviceDataList);

    void changeViewByChoiceMode(boolean mode);

    void selectedCountChange(int selectedCount);

    void fail(String errorID);
}
