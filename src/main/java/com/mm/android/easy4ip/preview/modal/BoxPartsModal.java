/*
 * Implements IModal for lists of BoxPartsEntity with every method empty, so fetches load nothing
 * and observers are neither kept nor notified.
 */
package com.mm.android.easy4ip.preview.modal;

import com.mm.android.easy4ip.event.BoxPartsEntity;
import com.mm.android.easy4ip.preview.previewinterface.IModal;
import com.mm.android.easy4ip.preview.previewinterface.Observer;

import java.util.List;

public class BoxPartsModal implements IModal<List<BoxPartsEntity>> {

	@Override
	public void fetchDataFromNet(int currentPageNum, int numsPerPage) {
	}

	@Override
	public void fetchDataFromDB() {
	}

	@Override
	public void attach(Observer<List<BoxPartsEntity>> observer) {
	}

	@Override
	public void remove(Observer<List<BoxPartsEntity>> observer) {
	}

}
