// Stand-in for the host application's "Configuration" plug-in view: a plain replacement, not the host's code.
package com.st.microxplorer.maingui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mxsystem.MxSystem;

/**
 * The IP configuration plug-in: task 1 gives the (empty) system view panel, task 5 the IPs in
 * error (none). When an IP is selected it hands over an empty configuration panel with
 * EventGuiStatus "UpdatepanelConfig".
 */
public class ConfigurationPlugin extends HostPluginView implements PropertyChangeListener {
	private final JPanel systemView = new JPanel();

	public ConfigurationPlugin() {
		super("Configuration");
		systemView.setBackground(STGraphicChart.getWhiteBackgroundColor());
		answer(1, systemView);
		answer(5, new ArrayList<String>());
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("EventGuiIPSelected".equals(evt.getPropertyName())) {
			updatePanelConfig();
			// again once the selection has reached every listener, for the IP now selected
			SwingUtilities.invokeLater(this::updatePanelConfig);
		}
	}

	private void updatePanelConfig() {
		JPanel configPanel = new JPanel();
		configPanel.setBackground(STGraphicChart.getWhiteBackgroundColor());
		MxSystem.getMxSystem().firePropertyChange("EventGuiStatus", "UpdatepanelConfig", configPanel);
	}
}
