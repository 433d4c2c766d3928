// Stand-in for the host application's class IPluginMenuBar: a plain replacement, not the host's code.
package com.st.microxplorer.plugin;

import javax.swing.JMenu;

/** The host's menu bar, where a plug-in view adds its own menus. */
public interface IPluginMenuBar {
	void addCustomMenu(JMenu menu, int position);
}
