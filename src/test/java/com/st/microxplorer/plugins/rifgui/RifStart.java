package com.st.microxplorer.plugins.rifgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.pinoutandconfiguration.PinoutAndConfigurationView;
import com.st.microxplorer.plugins.pinoutconfig.Host;
import com.st.microxplorer.plugins.pinoutconfig.PinoutConfigView;
import com.st.microxplorer.plugins.pinoutconfig.gui.PinOutPanel;
import com.st.microxplorer.stobjects.STTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Named;

/** The program started as a project's main starts it, the RIF tab entered, and what a user does there. */
public class RifStart {

	/** The names of the MxSystem events fired since the RIF tab was entered. */
	public static final List<String> events = new ArrayList<>();

	/**
	 * RifView.main on the sample: the host opens on Pinout &amp; Configuration, the RIF view takes
	 * its tab and is selected, which leaves Pinout &amp; Configuration. Returns the RIF tabs. The
	 * sample is the current MCU before any plug-in class is touched.
	 */
	public static STTabbedPane start(String sample) throws Exception {
		// The sample becomes the current MCU before RifView's main touches any plug-in class.
		Host.main(RifView::main, sample);
		return enterRif();
	}

	/** The three starts of the program. */
	public static Stream<Named<Consumer<String[]>>> mains() {
		return Stream.of(Named.of("RifView.main", RifView::main), Named.of("PinoutConfigView.main", PinoutConfigView::main),
				Named.of("PinoutAndConfigurationView.main", PinoutAndConfigurationView::main));
	}

	/** The RIF tab entered as the user does (which leaves Pinout &amp; Configuration); returns the RIF tabs. */
	static STTabbedPane enterRif() throws Exception {
		// Each call adds one more listener to the shared list, so an event can be recorded more
		// than once.
		MxSystem.getMxSystem().addPropertyChangeListener(e -> events.add(e.getPropertyName()));
		// A one-element array carries the result out of the lambda, which can assign only to
		// effectively final locals.
		STTabbedPane[] tabs = new STTabbedPane[1];
		edt(() -> {
			JTabbedPane views = MicroXplorer.getIMainFrame().getMainPanel().getViewTabs();
			views.setSelectedIndex(views.indexOfTab("RIF"));
			tabs[0] = find(views.getSelectedComponent(), STTabbedPane.class);
		});
		return tabs[0];
	}

	/**
	 * The main on the sample builds the views (Pinout &amp; Configuration holds the current Pinout
	 * plug-in's peripherals panel and the pinout), and entering the RIF tab fills the RIF tabs of
	 * these titles: each shows table rows (the RIF-Aware IPs tab, in its GPIO tab), but RIF
	 * Configuration, a switch.
	 */
	static void startFillsTheRifTabs(Consumer<String[]> main, String sample, String... titles) throws Exception {
		Host.main(main, sample);
		Container ui = (Container) Host.plugin("Pinout & Configuration").getUI();
		assertNotNull(Host.find(ui, Component.class, c -> c == Host.peripherals()));
		assertNotNull(Host.find(ui, PinOutPanel.class, p -> true));
		STTabbedPane tabs = enterRif();
		// Every title must be given. Only the count is compared, not the order.
		assertEquals(titles.length, tabs.getTabCount());
		for (String title : titles) {
			Component tab = tab(tabs, title);
			// RIF-Aware IPs holds nested tabs; its table rows are in the GPIO sub-tab.
			if (title.equals("RIF-Aware IPs"))
				tab = tab(find(tab, STTabbedPane.class), "GPIO");
			JTable table = find(tab, JTable.class);
			// RIF Configuration shows a switch and no table, so rows are not checked there.
			if (!title.equals("RIF Configuration"))
				assertTrue(table != null && table.getRowCount() > 0, title + " shows no table rows");
		}
	}

	public static void edt(Host.Action action) throws Exception {
		Host.edt(action);
	}

	/** The first component of the type under root (root included), depth first. */
	public static <T> T find(Component root, Class<T> type) {
		// type.cast passes a null result through, which callers check, as startFillsTheRifTabs
		// does for the table.
		return type.cast(type.isInstance(root) ? root : Host.find((Container) root, Component.class, type::isInstance));
	}

	/** The RIF tab of that title, selected as the user does. */
	public static Component tab(STTabbedPane tabs, String title) throws Exception {
		Component[] tab = new Component[1];
		edt(() -> {
			tabs.setSelectedIndex(tabs.indexOfTab(title));
			tab[0] = tabs.getSelectedComponent();
			// Lays out the newly shown tab, so its components have sizes before a click computes a
			// point inside them.
			tab[0].getParent().validate();
		});
		return tab[0];
	}

	/** A left click (press, release, click) at x, y of the component, on the event thread. */
	public static void click(JComponent c, int x, int y) throws Exception {
		Host.clickAt(c, x, y);
	}

	public static void click(JComponent c) throws Exception {
		// The middle of the component, e.g. 50, 10 for a 100 by 20 button.
		click(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	/** A click in the middle of the cell of the view row showing name, at the view column of that header. */
	public static void clickCell(JTable table, String name, String column) throws Exception {
		// getColumnIndex throws IllegalArgumentException when no column has that header. Both
		// indices are view indices, as clicks and getValueAt use.
		Host.clickCell(table, row(table, name), table.getColumnModel().getColumnIndex(column));
	}

	/** The value shown in the view row of name, at the column of that header. */
	public static Object cell(JTable table, String name, String column) {
		return table.getValueAt(row(table, name), table.getColumnModel().getColumnIndex(column));
	}

	/** The view row whose first column shows name. */
	public static int row(JTable table, String name) {
		return Host.row(table, name);
	}

	/** The column headers of the view. */
	public static List<String> headers(JTable table) {
		List<String> headers = new ArrayList<>();
		for (int c = 0; c < table.getColumnCount(); c++)
			headers.add(table.getColumnName(c).trim());
		return headers;
	}
}
