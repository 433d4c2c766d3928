package com.st.microxplorer.plugins.risaf;

import com.st.microxplorer.plugins.pinoutconfig.Host;
import com.st.microxplorer.plugins.rifgui.RifFixture;
import com.st.microxplorer.util.SemaphoreTrue;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/** The memory tabs of the RIF view (RISAF, RISAB), their tables, the RIF parameters and the messages an edit shows. */
public class MemoryFixture {

	/** Starts the program on the sample, on the RIF view: the memory tabs of its tab of this title. */
	public static JTabbedPane open(String sample, String rifTab) throws Exception {
		RifFixture.start(sample);
		return memoryTabs(rifTab);
	}

	/** The tabs (one per memory) inside the RIF view tab of this title. */
	public static JTabbedPane memoryTabs(String rifTab) {
		JTabbedPane rif = RifFixture.rifTabs();
		// The first tabbed pane inside the RIF tab is the one holding one tab per memory.
		return Host.findAll((Container) rif.getComponentAt(rif.indexOfTab(rifTab)), JTabbedPane.class).get(0);
	}

	/** Selects the memory tab (the tab builds its content when entered) and returns its tables. */
	public static List<JTable> show(JTabbedPane tabs, int index) throws Exception {
		Host.edt(() -> {
			// Deselecting first makes reselecting the current index fire a change too, so the
			// content is always rebuilt.
			tabs.setSelectedIndex(-1);
			tabs.setSelectedIndex(index);
		});
		// Looked up after the rebuild, so the tables returned are the ones now shown.
		return Host.findAll((Container) tabs.getComponentAt(index), JTable.class);
	}

	public static List<String> titles(JTabbedPane tabs) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++)
			titles.add(tabs.getTitleAt(i));
		return titles;
	}

	/** The values of the row's first cells. */
	public static List<Object> row(JTable table, int row, int cells) {
		List<Object> values = new ArrayList<>();
		for (int c = 0; c < cells; c++)
			values.add(table.getValueAt(row, c));
		return values;
	}

	public static String value(String parameter) {
		return RifFixture.mcu().getRIF().getParameterValue(parameter);
	}

	/** Sets (or clears) the semaphores the condition parser checks. */
	public static void semaphores(boolean set, String... names) {
		// Tests clearing in a finally what they set keep later tests on the default DDR
		// configuration.
		for (String name : names)
			if (set)
				RifFixture.mcu().getConditionParser().addSemaphore(name, new SemaphoreTrue(name));
			else
				RifFixture.mcu().getConditionParser().removeSemaphore(name);
	}

	/** The header tool tip shown when the pointer rests on the column. */
	public static String headerTip(JTable table, int column) throws Exception {
		JTableHeader header = table.getTableHeader();
		// A mouse move two pixels inside the column's header cell makes the header take that
		// column's tool tip.
		Host.mouse(header, MouseEvent.MOUSE_MOVED, header.getHeaderRect(column).x + 2, 2, 0, MouseEvent.NOBUTTON);
		return header.getToolTipText();
	}

	/** Runs the action on the event thread; each message dialog it opens is read and closed. */
	public static List<String> messages(Host.Action action) throws Exception {
		// A thread-safe list, since the dialog handler may run on another thread than the caller.
		List<String> messages = new CopyOnWriteArrayList<>();
		Host.answering(action, w -> {
			for (JOptionPane pane : Host.findAll(w, JOptionPane.class))
				messages.add(String.valueOf(pane.getMessage()));
			// Each dialog is closed after its messages are read, so the action can go on.
			w.dispose();
			return true;
		}, () -> true);
		return messages;
	}
}
