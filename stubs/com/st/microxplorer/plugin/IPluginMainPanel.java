// Stand-in for the host application's class IPluginMainPanel: a plain replacement, not the host's code.
package com.st.microxplorer.plugin;

import javax.swing.JFrame;

import com.st.microxplorer.maingui.ColorsManager;
import com.st.microxplorer.maingui.McuColorsManager;

/** What the plug-in views see of the host's main panel. */
public interface IPluginMainPanel {
	JFrame getFrame();

	ColorsManager getColorsManager();

	McuColorsManager getMcuColorsManager();

	boolean isLPBAMRibbonBarSelected();
}
