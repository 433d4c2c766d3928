/*
 * Builds a titled "Default Configuration" panel holding one toggle switch that sets the RIF
 * service's default configuration to either full access or no access. The constructor asks the
 * current MCU for its RIF service and builds the switch row only when that service exists;
 * otherwise the panel stays empty. The switch row starts with the service flag set to true and the
 * on icon shown. After that, each toggle updates the icon, the label and the service flag
 * together, then fires a system-wide property change naming the full-access or no-access
 * configuration to load.
 */
package com.st.microxplorer.plugins.rifgui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.GuiChangeEvents;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class RifConfig extends JPanel implements GuiChangeEvents {
	private static final long serialVersionUID = 1L;
	
	// Switch button
	private JToggleButton switchButton;
	/**
	 * The on and off icons are scaled through resizeIntMax from a 34 by 19 base size, while the
	 * inactive icon keeps its default size.
	 */
	protected Icon SWITCHOFF = IconsList.SwitchOff.getIcon(STGuiConst.resizeIntMax(34), STGuiConst.resizeIntMax(19));
	protected Icon SWITCHON = IconsList.SwitchOn.getIcon(STGuiConst.resizeIntMax(34), STGuiConst.resizeIntMax(19));
	protected Icon SWITCHINACTIVE = IconsList.SwitchInactive.getIcon();
	
	/**
	 * Label of toggle button
	 */
	public JLabel switchLabel;
	
	protected ItemListener switchListener;
	private RIFService rifService;
	private IP rif;

	public JPanel pn;

	public RifConfig() {
		
		// Both lookups go through the current MCU; when it provides no RIF service nothing below
		// runs, so pn stays null and no switch is built.
		rifService = MxSystem.getMxMcu().getRIFService();
		rif = MxSystem.getMxMcu().getRIF();
		if(rifService!=null) {
			
			
			pn = new JPanel();
			pn.setLayout(new BorderLayout());


			// The switch row must be built after rifService is assigned, because building it
			// writes the default flag to the service.
			pn.add(createAccessToggleButtom(), BorderLayout.NORTH);
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder("Default Configuration"));
			setBackground(STGraphicChart.WhiteBG.getColor());
			add(pn, BorderLayout.NORTH);
		}

	}

	/**
	 * Builds the switch row. The service starts with default config true, and the switch starts
	 * selected, showing "Full access" to match.
	 */
	public JPanel createAccessToggleButtom() {
		switchButton = new JToggleButton();
		
		// Selected before the listener is added, so this start fires no event.
		rifService.setDefault_config(true);
		switchButton.setSelected(true);
		updateToggleButton(switchButton, SWITCHON);

		switchLabel = new JLabel("Full access");

		switchLabel.setText("Full access");
		switchButton.setToolTipText("user configurations common to all RIF configurations elements");
		// Registered on the switch below, so each toggle runs this.
		switchListener = (event-> {

			// An item event reports either SELECTED or DESELECTED, so one of the two branches runs
			// on each toggle.
			int State = event.getStateChange();

			if (State == ItemEvent.SELECTED) {
				updateToggleButton(switchButton, SWITCHON);
				switchLabel.setText("Full access");
				rifService.setDefault_config(true);
				// The flag is written to the service before the event fires, so anything reacting
				// to the event reads the updated value; "Default" is passed as the old value and
				// null as the new one.
				MxSystem.getMxSystem().firePropertyChange("EventLoadFullAccessConfiguration", "Default", null);
			} else if (State == ItemEvent.DESELECTED) {
				updateToggleButton(switchButton, SWITCHOFF);
				switchLabel.setText("No access");
				rifService.setDefault_config(false);
				MxSystem.getMxSystem().firePropertyChange("EventLoadNoAccessConfiguration", "Default", null);
			}
		});
		switchButton.addItemListener(switchListener);
		JPanel buttonPanel = new JPanel();

		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

		buttonPanel.add(switchButton);
		buttonPanel.add(switchLabel);
 

		return buttonPanel;
	}

	/**
	 * Removes the border, background fill and focus painting so only the given icon shows, and
	 * makes the button unfocusable; it runs once at start and again on every toggle to swap the
	 * icon.
	 */
	private void updateToggleButton(JToggleButton toggleBtn, Icon icon) {
		toggleBtn.setOpaque(false);
		toggleBtn.setBorderPainted(false);
		toggleBtn.setBorder(null);
		toggleBtn.setContentAreaFilled(false);
		toggleBtn.setFocusPainted(false);
		toggleBtn.setFocusable(false);
		toggleBtn.setIcon(icon);
	}
}
