// Stand-in for the host application's own plug-in views ("ThirdParty", "Updater", the file manager, "AnalyticsPlugin"): a plain replacement, not the host's code.
package com.st.microxplorer.maingui;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import com.st.microxplorer.plugin.PluginView;

/** A host plug-in that is not part of the project: no tab, and a fixed answer per task (null for the others). */
public class HostPluginView extends PluginView {
	private final String name;
	private final Map<Integer, Object> answers = new HashMap<>();
	private final JPanel ui = new JPanel();

	public HostPluginView(String name) {
		this.name = name;
	}

	public HostPluginView answer(int task, Object value) {
		answers.put(task, value);
		return this;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Component getUI() {
		return ui;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public Object getSpecificTask(int iTypeTask, Object clParamTask) {
		return answers.get(iTypeTask);
	}
}
