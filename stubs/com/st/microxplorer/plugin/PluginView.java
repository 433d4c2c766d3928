// Stand-in for the host application's class PluginView: a plain replacement, not the host's code.
package com.st.microxplorer.plugin;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JTabbedPane;

import com.lowagie.text.Document;

/**
 * A view loaded by the host. The host calls getUI once, gives a tab to the visible views, calls
 * activatePlugin / deactivatePlugin when its tab is entered / left, and saveConfig / loadConfig,
 * generateTextReport / generatePdfReport from its File menu. Defaults do nothing.
 */
public abstract class PluginView {
	/** The host's main panel, shared by every view. */
	public static IPluginMainPanel parentPanel;

	protected boolean isMaster = false;
	private boolean pluginError = false;

	public abstract String getName();

	public abstract Component getUI();

	public String getViewName() {
		return getName();
	}

	public boolean isVisible() {
		return true;
	}

	public boolean isMaster() {
		return isMaster;
	}

	public void resize() {
	}

	public Object getSpecificTask(int iTypeTask, Object clParamTask) {
		return null;
	}

	public void addToRibbonBar(IPluginRibbonBar ribbon) {
	}

	public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl, String newProjectButtonLbl,
			String newConfigurationButtonLbl) {
	}

	public void addToToolBar(IPluginToolBar clToolBar) {
	}

	public void addToMenuBar(IPluginMenuBar clMainMenu) {
	}

	public void addToOutputTab(JTabbedPane outputTab) {
	}

	public void skipToError(String error) {
	}

	public int generatePdfReport(Document document, int chapterNb) {
		return chapterNb;
	}

	public boolean generateTextReport(PrintWriter out) {
		return true;
	}

	public void activatePlugin() {
	}

	public void deactivatePlugin() {
	}

	/** Called by the host before it writes the project file at path. */
	public void saveConfig(String path) {
	}

	/** Called by the host after it has read the project file at path. */
	public void loadConfig(String path) {
	}

	public void setPluginError(boolean error) {
		pluginError = error;
	}

	public boolean isPluginError() {
		return pluginError;
	}
}
