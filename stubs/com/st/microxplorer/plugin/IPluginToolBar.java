// Stand-in for the host application's class IPluginToolBar: a plain replacement, not the host's code.
package com.st.microxplorer.plugin;

import javax.swing.JToolBar;

/** The host's tool bar area, where a plug-in view adds its own tool bars. */
public interface IPluginToolBar {
	void addCustomToolBar(JToolBar toolBar, int position);
}
