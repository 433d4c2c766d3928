// Stand-in for the host application's own plug-in views ("ThirdParty", "Updater", the file manager, "AnalyticsPlugin"): a plain replacement, not the host's code.
package com.st.microxplorer.maingui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import com.st.microxplorer.plugin.PluginView;

/**
 * A host plug-in that is not part of the project: no tab, a fixed answer per task (null for the
 * others), and the tasks it was asked.
 */
public class HostPluginView extends PluginView {
	private final String name;
	private final Map<Integer, Object> answers = new HashMap<>();
	private final List<Integer> tasksAsked = new ArrayList<>();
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
		tasksAsked.add(iTypeTask);
		return answers.get(iTypeTask);
	}

	/** The tasks asked of this plug-in, in order. */
	public List<Integer> getTasksAsked() {
		return tasksAsked;
	}
}
