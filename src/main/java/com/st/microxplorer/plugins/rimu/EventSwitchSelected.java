/*
 * Single-method callback that receives a boolean selected state.
 */
package com.st.microxplorer.plugins.rimu;

public interface EventSwitchSelected {
	void onSelected(boolean selected);
}
