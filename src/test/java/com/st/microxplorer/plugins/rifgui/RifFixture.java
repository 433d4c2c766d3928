package com.st.microxplorer.plugins.rifgui;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.pinoutconfig.Host;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

/** The program started through the host stand-in, and what a user does in its RIF view and RIF-aware tables. */
public class RifFixture extends Host {

	/** Starts the program on the sample and leaves Pinout & Configuration for the RIF view. */
	public static void start(String sample) throws Exception {
		Host.start(sample);
		leavePinout();
	}

	/** Selects Pinout & Configuration (when show is true) or goes from it to the RIF view. */
	public static void viewTab(boolean show) throws Exception {
		// Pinout & Configuration is always selected first. Selecting RIF is then a real change
		// away from it, and a selection change fires only when the index differs.
		edt(() -> {
			JTabbedPane tabs = MicroXplorer.getIMainFrame().getMainPanel().getViewTabs();
			tabs.setSelectedIndex(tabs.indexOfTab("Pinout & Configuration"));
			if (!show)
				tabs.setSelectedIndex(tabs.indexOfTab("RIF"));
		});
	}

	/** Pinout & Configuration, then the RIF view: the host fires EventGuiLeavePinoutAndConfiguration. */
	public static void leavePinout() throws Exception {
		// Both steps are needed: without the first, RIF may already be selected and leaving Pinout
		// & Configuration never happens.
		viewTab(true);
		viewTab(false);
	}

	/** The tabs of the RIF view. */
	public static JTabbedPane rifTabs() {
		Container root = MicroXplorer.getIMainFrame().getRootFrame();
		for (JTabbedPane pane : findAll(root, JTabbedPane.class))
			if (pane.indexOfTab("RIF-Aware IPs") >= 0)
				return pane;
		// An AssertionError fails the test like a failed assertion; tests also expect this type.
		throw new AssertionError("No RIF view");
	}

	/** The component of the tab with this title, or of this title in the tab panes nested in it. */
	public static Component tab(Container in, String title) {
		List<JTabbedPane> panes = findAll(in, JTabbedPane.class);
		// The pane itself is searched before its nested panes, so a title used at both levels
		// resolves to the outer tab.
		if (in instanceof JTabbedPane)
			panes.add(0, (JTabbedPane) in);
		for (JTabbedPane pane : panes)
			if (pane.indexOfTab(title) >= 0)
				return pane.getComponentAt(pane.indexOfTab(title));
		throw new AssertionError("No tab " + title);
	}

	/** The table shown in the RIF-Aware IPs tab for the IP (for a group, its sub-tab). */
	public static JTable table(String... titles) {
		Component c = rifTabs().getComponentAt(rifTabs().indexOfTab("RIF-Aware IPs"));
		for (String title : titles)
			c = tab((Container) c, title);
		// Takes the first table under the tab. With no table, get(0) throws.
		return findAll((Container) c, JTable.class).get(0);
	}

	/** A user click on a check box cell: the box toggles, then the table's mouse listener runs. */
	public static void click(JTable table, int row, int column) throws Exception {
		clickCell(table, row, column);
	}

	/**
	 * Map.get gives null for a key never set, which the tests check with assertNull.
	 */
	public static String value(String key) {
		return RIFService.rifAwareParamMap.get(key);
	}

	/** Sets a feature parameter as the tables do, then has the tables of the IP refresh. */
	public static void set(String key, String value) throws Exception {
		edt(() -> {
			// The IP name is the first word of the key, as in "PWR Feature PWR_CR AppliSecure"
			// giving "PWR". The event makes only that IP's tables refresh.
			RifView.rifAwareSetIpParameterValue(key, value);
			MxSystem.getMxSystem().firePropertyChange("EventGuiRifAwareParameterChange", true, key.split(" ")[0]);
		});
	}

	public static boolean semaphore(String name) {
		return mcu().getConditionParser().checkCondition(name);
	}
}
