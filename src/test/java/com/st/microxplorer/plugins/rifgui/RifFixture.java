package com.st.microxplorer.plugins.rifgui;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** The program started through the host stand-in, and what a user does in its RIF-aware tables. */
public class RifFixture {

	public interface Action {
		void run() throws Exception;
	}

	/** Starts the program on the sample and leaves Pinout & Configuration for the RIF view. */
	public static void start(String sample) throws Exception {
		MicroXplorer.start(sample, true);
		leavePinout();
	}

	public static Mcu mcu() {
		return MxSystem.getMxMcu();
	}

	/** Selects Pinout & Configuration (when show is true) or goes from it to the RIF view. */
	public static void viewTab(boolean show) throws Exception {
		edt(() -> {
			JTabbedPane tabs = MicroXplorer.getIMainFrame().getMainPanel().getViewTabs();
			tabs.setSelectedIndex(tabs.indexOfTab("Pinout & Configuration"));
			if (!show)
				tabs.setSelectedIndex(tabs.indexOfTab("RIF"));
		});
	}

	/** Pinout & Configuration, then the RIF view: the host fires EventGuiLeavePinoutAndConfiguration. */
	public static void leavePinout() throws Exception {
		viewTab(true);
		viewTab(false);
	}

	/** The tabs of the RIF view. */
	public static JTabbedPane rifTabs() {
		Container root = MicroXplorer.getIMainFrame().getRootFrame();
		for (JTabbedPane pane : findAll(root, JTabbedPane.class))
			if (pane.indexOfTab("RIF-Aware IPs") >= 0)
				return pane;
		throw new AssertionError("No RIF view");
	}

	/** The component of the tab with this title, or of this title in the tab panes nested in it. */
	public static Component tab(Container in, String title) {
		List<JTabbedPane> panes = findAll(in, JTabbedPane.class);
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
		return findAll((Container) c, JTable.class).get(0);
	}

	/** A user click on a check box cell: the box toggles, then the table's mouse listener runs. */
	public static void click(JTable table, int row, int column) throws Exception {
		edt(() -> {
			table.setValueAt(!Boolean.TRUE.equals(table.getValueAt(row, column)), row, column);
			Rectangle r = table.getCellRect(row, column, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, false));
		});
	}

	public static int row(JTable table, String feature) {
		for (int i = 0; i < table.getRowCount(); i++)
			if (feature.equals(table.getValueAt(i, 0)))
				return i;
		throw new AssertionError("No row " + feature);
	}

	public static String value(String key) {
		return RIFService.rifAwareParamMap.get(key);
	}

	/** Sets a feature parameter as the tables do, then has the tables of the IP refresh. */
	public static void set(String key, String value) throws Exception {
		edt(() -> {
			RifView.rifAwareSetIpParameterValue(key, value);
			MxSystem.getMxSystem().firePropertyChange("EventGuiRifAwareParameterChange", true, key.split(" ")[0]);
		});
	}

	public static boolean semaphore(String name) {
		return mcu().getConditionParser().checkCondition(name);
	}

	public static void edt(Action action) throws Exception {
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw error[0];
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add((T) c);
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type));
		}
		return found;
	}
}
