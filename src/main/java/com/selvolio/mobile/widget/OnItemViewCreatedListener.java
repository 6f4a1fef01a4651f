/*
 * A callback that receives an item view and its position.
 */
package com.selvolio.mobile.widget;

import android.view.View;

public interface OnItemViewCreatedListener {

	void onItemViewCreated(View convertView, int position);

}
