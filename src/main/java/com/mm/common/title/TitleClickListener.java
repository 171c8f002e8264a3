/*
 * Callback for a click on the main left or right title button.
 */
package com.mm.common.title;

import android.view.View;

public interface TitleClickListener {

	public void onClick(View v);
}
