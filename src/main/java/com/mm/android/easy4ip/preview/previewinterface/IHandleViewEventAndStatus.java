/*
 * Contract for handling item clicks in an AdapterView and for answering whether a channel is
 * selected.
 */
package com.mm.android.easy4ip.preview.previewinterface;

import android.view.View;
import android.widget.AdapterView;

import com.mm.db.Channel;

public interface IHandleViewEventAndStatus {

	void onItemClick(AdapterView<?> parent, View view, int position, long id);

	boolean itemSelected(Channel channel);
}
