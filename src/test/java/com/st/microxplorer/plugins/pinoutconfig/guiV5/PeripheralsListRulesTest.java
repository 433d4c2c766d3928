/*
 * Starts the host on the sample before each test and takes the peripherals selection panel and its
 * first tab pane: tab 0 is the categories pane and tab 1 the alphabetic pane. The tests check that
 * invisible IPs are filtered out of a new list, the scroll position chosen for a highlighted row,
 * and how a highlight opens a category and selects or skips a row.
 */
package com.st.microxplorer.plugins.pinoutconfig.guiV5;

import static com.st.microxplorer.plugins.pinoutconfig.Host.edt;
import static com.st.microxplorer.plugins.pinoutconfig.Host.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.peripheralpanel.IPContextTable;
import com.st.microxplorer.plugins.pinoutconfig.Host;

import java.util.List;

import javax.swing.JTabbedPane;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What the peripherals lists show and how they bring the selected one in sight, on the LQFP32 sample. */
class PeripheralsListRulesTest {

	PeripheralsSelectionPanel selection;
	JTabbedPane tabs;

	@BeforeEach
	void start() throws Exception {
		Host.start("PKG_LQFP32_SAMPLE");
		selection = Host.peripherals();
		// The predicate accepts any component, so this is the first JTabbedPane found.
		tabs = find(selection, JTabbedPane.class, t -> true);
	}

	@Test
	void invisibleIPsAreLeftOutOfANewList() {
		List<IP> all = MxSystem.getMxMcu().getListOfIP();
		List<IP> shown = PeripheralsListPane.removeInvisibleIPs(all);
		assertEquals("[USART1, SPI1, I2C1, ADC1, TIM2]", shown.toString());
		shown.remove(0);
		// Removing the first entry of the filtered list leaves the source list whole, so
		// removeInvisibleIPs builds a new list. NVIC is left out of both panes.
		assertTrue(all.contains(MxSystem.getMxMcu().getIP("NVIC")) && all.contains(MxSystem.getMxMcu().getIP("USART1")));
		AlphabeticsPane az = (AlphabeticsPane) tabs.getComponentAt(1);
		assertTrue(az.isIPShown("TIM2"));
		assertFalse(az.isIPShown("NVIC") || ((CategoriesPane) tabs.getComponentAt(0)).isIPShown("NVIC"));
	}

	@Test
	void highlightScrollsOnlyWhenTheRowIsOutOfSight() throws Exception {
		AlphabeticsPane az = (AlphabeticsPane) tabs.getComponentAt(1);
		// sized, laid out and measured in one event, so no pending layout of the frame resizes it in between
		int[] got = new int[4];
		edt(() -> {
			// The height is 100 plus the insets, so about 100 pixels remain inside. The real
			// extent is read back rather than assumed, since scroll bars can take space.
			az.setSize(200, 100 + az.getInsets().top + az.getInsets().bottom);
			az.doLayout();
			got[0] = az.getViewport().getExtentSize().height;
			// A row whose bottom just meets the bottom of the view is in sight, so the position
			// stays 0.
			got[1] = az.calculateScrollBarPosForHighLight(0, got[0] - PeripheralsListPane.HIGHLIGHT_ROW_HEIGHT);
			got[2] = az.calculateScrollBarPosForHighLight(0, 300);
			got[3] = az.calculateScrollBarPosForHighLight(200, 30);
		});
		int view = got[0];
		assertEquals(0, got[1]);
		// A row at 300 is out of sight and gets centred: 300 minus half the view, for example 250
		// with a 100-pixel view.
		assertEquals(300 - view / 2, got[2]);
		// With 200 as the first argument and a row at 30, the expected result is 0. That is not 30
		// minus half the view, which is negative for any view taller than 60 pixels.
		assertEquals(0, got[3]);
	}

	@Test
	void highlightInCategoriesOpensTheCategoryAndSelectsTheRow() throws Exception {
		CategoriesPane categories = (CategoriesPane) tabs.getComponentAt(0);
		JXTaskPane timers = find(categories, JXTaskPane.class, p -> p.getTitle().equals("Timers"));
		assertTrue(timers.isCollapsed());
		// The lower-case name still finds TIM2, and opening it expands the collapsed Timers task
		// pane.
		edt(() -> selection.openIPNode("tim2"));
		assertFalse(timers.isCollapsed());
		IPContextTable table = find(timers, IPContextTable.class, t -> true);
		assertEquals("TIM2", table.getValueAt(table.getSelectedRow(), 0).toString());
	}

	@Test
	void highlightOfAnInvisibleIPWhoseCategoryIsShownSelectsNothing() throws Exception {
		CategoriesPane categories = (CategoriesPane) tabs.getComponentAt(0);
		// Moving NVIC into the Timers group makes its category shown while NVIC itself stays
		// invisible, so the highlight must leave the table with no selection (-1).
		MxSystem.getMxMcu().getIP("NVIC").setIPGroup("Timers");
		edt(() -> selection.openIPNode("nvic"));
		IPContextTable table = find(find(categories, JXTaskPane.class, p -> p.getTitle().equals("Timers")), IPContextTable.class, t -> true);
		assertEquals(-1, table.getSelectedRow());
	}
}
