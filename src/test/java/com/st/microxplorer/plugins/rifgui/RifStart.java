package com.st.microxplorer.plugins.rifgui;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.McuFileLoader;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** The program started as RifView.main starts it, the RIF tab entered, and what a user does there. */
public class RifStart {

	public interface Action {
		void run() throws Exception;
	}

	/** The names of the MxSystem events fired since start. */
	public static final List<String> events = new ArrayList<>();

	/**
	 * RifView.main on the sample: the host opens on Pinout &amp; Configuration, the RIF view takes
	 * its tab and is selected, which leaves Pinout &amp; Configuration. Returns the RIF tabs. The
	 * sample is the current MCU before any plug-in class is touched.
	 */
	public static STTabbedPane start(String sample) throws Exception {
		MxSystem.setMxMcu(McuFileLoader.load(sample));
		// the typed commands of the host read an empty input, not the test runner's
		System.setIn(new ByteArrayInputStream(new byte[0]));
		RifView.main(new String[] { sample });
		MxSystem.getMxSystem().addPropertyChangeListener(e -> events.add(e.getPropertyName()));
		STTabbedPane[] tabs = new STTabbedPane[1];
		edt(() -> tabs[0] = find(MicroXplorer.getIMainFrame().getMainPanel().getViewTabs().getSelectedComponent(), STTabbedPane.class));
		return tabs[0];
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

	/** The first component of the type under root (root included), depth first. */
	public static <T> T find(Component root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The RIF tab of that title, selected as the user does. */
	public static Component tab(STTabbedPane tabs, String title) throws Exception {
		Component[] tab = new Component[1];
		edt(() -> {
			tabs.setSelectedIndex(tabs.indexOfTab(title));
			tab[0] = tabs.getSelectedComponent();
			tab[0].getParent().validate();
		});
		return tab[0];
	}

	/** A left click (press, release, click) at x, y of the component, on the event thread. */
	public static void click(JComponent c, int x, int y) throws Exception {
		edt(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_CLICKED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
						x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	public static void click(JComponent c) throws Exception {
		click(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	/** A click in the middle of the cell of the view row showing name, at the view column of that header. */
	public static void clickCell(JTable table, String name, String column) throws Exception {
		Rectangle[] cell = new Rectangle[1];
		edt(() -> cell[0] = table.getCellRect(row(table, name), table.getColumnModel().getColumnIndex(column), false));
		click(table, (int) cell[0].getCenterX(), (int) cell[0].getCenterY());
	}

	/** The value shown in the view row of name, at the column of that header. */
	public static Object cell(JTable table, String name, String column) {
		return table.getValueAt(row(table, name), table.getColumnModel().getColumnIndex(column));
	}

	/** The view row whose first column shows name. */
	public static int row(JTable table, String name) {
		for (int r = 0; r < table.getRowCount(); r++) {
			if (table.getValueAt(r, 0).toString().equals(name))
				return r;
		}
		throw new IllegalArgumentException(name + " not in the table");
	}

	/** The column headers of the view. */
	public static List<String> headers(JTable table) {
		List<String> headers = new ArrayList<>();
		for (int c = 0; c < table.getColumnCount(); c++)
			headers.add(table.getColumnName(c).trim());
		return headers;
	}
}
