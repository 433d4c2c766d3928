/*
 * Drives the Pinout plug-in's jobs through its windows as a user would, then checks the MCU model
 * behind them. Each test starts the program on a sample (LQFP32 by default; a test can call start
 * again with another), and keeps the view, its peripherals panel and its menu items in fields. GUI
 * work runs on the event thread through Host.edt. Menu jobs that open dialogs go through click,
 * which gives each shown dialog, in order, to a Host.Answer that fills it in and presses a button;
 * an answer whose dialog never shows fails the test. Checks read the current MCU through Host.mcu
 * after each step.
 */
package com.st.microxplorer.plugins.pinoutconfig;

import static com.st.microxplorer.plugins.pinoutconfig.Host.edt;
import static com.st.microxplorer.plugins.pinoutconfig.Host.file;
import static com.st.microxplorer.plugins.pinoutconfig.Host.find;
import static com.st.microxplorer.plugins.pinoutconfig.Host.findAll;
import static com.st.microxplorer.plugins.pinoutconfig.Host.item;
import static com.st.microxplorer.plugins.pinoutconfig.Host.mcu;
import static com.st.microxplorer.plugins.pinoutconfig.Host.press;
import static com.st.microxplorer.plugins.pinoutconfig.Host.withAnswers;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.CompatibleMcuListUI;
import com.st.microxplorer.maingui.CompatibleMcuFilter;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.peripheralpanel.IPContextTable;
import com.st.microxplorer.peripheralpanel.PeripheralTree;
import com.st.microxplorer.peripheralpanel.Treenode;
import com.st.microxplorer.plugins.pinoutconfig.guiV5.PeripheralsSelectionPanel;
import com.st.microxplorer.plugins.pinoutconfig.guiV5.SinglePeripheralPanel;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the Pinout plug-in, from the start through the host stand-in, on the LQFP32 sample. */
class PinoutConfigViewJobsTest {

	/**
	 * Set by every call to start, so a test that starts another sample replaces all three before
	 * it uses them.
	 */
	PinoutConfigView view;
	PeripheralsSelectionPanel selection;
	List<JComponent> menu;

	@TempDir
	File dir;

	@BeforeEach
	void start() throws Exception {
		start("PKG_LQFP32_SAMPLE");
	}

	@SuppressWarnings("unchecked")
	void start(String sample) throws Exception {
		Host.start(sample);
		view = (PinoutConfigView) Host.plugin("Pinout");
		selection = Host.peripherals();
		// The object getSpecificTask returns for 12 is cast to the menu's item list; item looks
		// items up in it by text, and only visible ones count.
		menu = (List<JComponent>) view.getSpecificTask(12, null);
	}

	void click(String menuItem, Host.Answer... answers) throws Exception {
		// A disabled item ignores doClick, so without this check a job that opens no dialog would
		// seem to run and fail only at a later, less clear assertion.
		assertTrue(item(menu, menuItem).isEnabled(), menuItem);
		// withAnswers runs doClick on the event thread; any modal dialog the job opens blocks
		// there while Host's answering thread gives it the answers in order.
		withAnswers(item(menu, menuItem)::doClick, answers);
	}

	/**
	 * Only the root's direct children are searched, and toggleMode is called on each whose mode
	 * has this name; when no node matches, nothing beyond the selection happens.
	 */
	void enableMode(String ip, String mode) throws Exception {
		Host.selectIP(ip);
		// Host.selectIP has finished on the event thread before this, so the tree searched is the
		// panel's state after the selection.
		SinglePeripheralPanel modePanel = (SinglePeripheralPanel) view.getSpecificTask(3, false);
		PeripheralTree tree = find(modePanel, PeripheralTree.class, t -> true);
		Treenode root = (Treenode) tree.getModel().getRoot();
		for (int i = 0; i < root.getChildCount(); i++) {
			Treenode node = (Treenode) root.getChildAt(i);
			// The tree is read off the event thread; only toggleMode, which changes the model, is
			// run on it.
			if (node.getMode().getName().equals(mode))
				edt(() -> tree.toggleMode(node));
		}
	}

	/** Opens the options pop-up of the peripherals panel and clicks the item. */
	void option(String text) throws Exception {
		// The options button is found by its component name. Both clicks run on the event thread,
		// the second only after the pop-up the first opened is showing, since Host.shown finds
		// showing buttons only.
		edt(find(selection, AbstractButton.class, b -> "OptionsButton".equals(b.getName()))::doClick);
		edt(() -> Host.shown(text).doClick());
	}

	@Test
	void peripheralsListsOptionsAndSearch() throws Exception {
		// Tab 0 holds one task pane per category; tab 1 holds the IPContextTable checked further
		// down.
		JTabbedPane tabs = find(selection, JTabbedPane.class, t -> true);
		List<JXTaskPane> categories = findAll((java.awt.Container) tabs.getComponentAt(0), JXTaskPane.class);
		// The LQFP32 sample has only these three categories, listed in the panes' order within the
		// tab.
		assertEquals("[Connectivity, Analog, Timers]", categories.stream().map(JXTaskPane::getTitle).toList().toString());
		option("Expand All");
		assertTrue(categories.stream().noneMatch(JXTaskPane::isCollapsed));
		option("Collapse All");
		assertTrue(categories.stream().allMatch(JXTaskPane::isCollapsed));

		edt(() -> tabs.setSelectedIndex(1));
		IPContextTable az = find(tabs, IPContextTable.class, t -> "IPContextTable".equals(t.getName()));
		assertEquals(5, az.getRowCount());
		// Both flags start false; each of the two option clicks below changes one of them, which
		// the next assertion shows.
		assertFalse(az.isContextColumnsHidden() || az.isPowerDomainShown());
		option("Show contexts");
		option("Show power domain");
		assertTrue(az.isContextColumnsHidden() && az.isPowerDomainShown());

		JTextField search = find(selection, JTextField.class, t -> true);
		// postActionEvent fires the field's action listeners as Enter would, which starts the
		// search.
		edt(() -> { search.setText("usart1"); search.postActionEvent(); });
		// A lower-case query still finds USART1. The selected view row must equal USART1's model
		// row converted through the table's sorter.
		assertEquals("USART1", view.getSpecificTask(5, false));
		assertEquals(az.convertRowIndexToView(((IPContextTable.IPContextTableModel) az.getModel()).getRowNumber("USART1")), az.getSelectedRow());
		edt(() -> { search.setText("UART9"); search.postActionEvent(); });
		// A name with no match turns the text red and sets the tooltip instead of throwing.
		assertEquals(Color.RED, search.getForeground());
		assertEquals("UART9 not found", search.getToolTipText());
	}

	@Test
	void dynamicInitializerColumnOptionOfAMultiContextProject() throws Exception {
		// start replaces every field with the STM32MP2 sample's view; the table is picked by its
		// name as it stands.
		start("STM32MP2_SAMPLE");
		IPContextTable table = find(selection, IPContextTable.class, t -> t.getName().equals("System CoreIPContextTable"));
		option("Dynamical initializer column");
		assertTrue(table.isInitializerColumnShown());
		// A second click on the same option turns the column off again.
		option("Dynamical initializer column");
		assertFalse(table.isInitializerColumnShown(), "no IP of the list needs an initializer");
	}

	@Test
	void selectPeripheralEnableModeAndDisableAll() throws Exception {
		// On LQFP32, Asynchronous maps USART1_TX on PA0, and the list string shows exactly that
		// one signal.
		enableMode("USART1", "Asynchronous");
		assertEquals("[USART1_TX]", mcu().getPin("PA0").getMappedSignals().toString());
		assertTrue(mcu().getIP("USART1").getMode("Asynchronous").isSet());
		// Disable All Modes asks for confirmation; Yes both unsets the mode and frees the pin its
		// signal held.
		click("Disable All Modes", press("Yes"));
		assertFalse(mcu().getIP("USART1").getMode("Asynchronous").isSet());
		assertTrue(mcu().getPin("PA0").isFree());
	}

	@Test
	void keepCurrentSignalsPlacement() throws Exception {
		// One setting has three controls: the check box in the main frame, the menu item, and the
		// typed pinout commands. Each change is checked on the model and on the other controls.
		JCheckBox box = find(MicroXplorer.getIMainFrame().getRootFrame(), JCheckBox.class, b -> b.getText().equals("Keep Current Signals Placement"));
		AbstractButton menuItem = item(menu, "Keep Current Signals Placement");
		edt(box::doClick);
		assertTrue(mcu().isKeepUserPlacementEnabled() && box.isSelected() && menuItem.isSelected());
		edt(menuItem::doClick);
		assertFalse(mcu().isKeepUserPlacementEnabled() || box.isSelected() || menuItem.isSelected());
		// runCommand returns true for an accepted command. After typed commands only the model and
		// the box are checked.
		assertTrue(CommandLineManager.runCommand("pinout check keep user placement"));
		assertTrue(mcu().isKeepUserPlacementEnabled() && box.isSelected());
		assertTrue(CommandLineManager.runCommand("pinout uncheck keep user placement"));
		assertFalse(mcu().isKeepUserPlacementEnabled() || box.isSelected());
	}

	@Test
	void clearPinoutsAndSingleMappedSignals() throws Exception {
		// The item is disabled here, where the sample has no board IP.
		assertFalse(item(menu, "Restore Pinout").isEnabled(), "no board IP in the sample");
		edt(() -> {
			// PA1 gets a peripheral signal and PA2 a GPIO one. Clear Single Mapped Signals frees
			// PA1 but leaves PA2 mapped.
			mcu().setSignalOnPin("PA1", "I2C1_SCL");
			mcu().setSignalOnPin("PA2", "GPIO_Output");
		});
		click("Clear Single Mapped Signals");
		assertTrue(mcu().getPin("PA1").isFree());
		assertFalse(mcu().getPin("PA2").isFree());
		// Clear Pinouts needs a Yes, then leaves no mapped pin at all, PA2's GPIO included.
		click("Clear Pinouts", press("Yes"));
		assertTrue(mcu().getMappedPins().isEmpty());
	}

	@Test
	void restorePinoutOfTheBoard() throws Exception {
		// On TSSOP20 the item is enabled; its pinout maps USART1_TX on PA0 and a GPIO output on
		// PA5.
		start("PKG_TSSOP20_SAMPLE");
		click("Restore Pinout");
		assertEquals("[USART1_TX]", mcu().getPin("PA0").getMappedSignals().toString());
		assertEquals("[GPIO_Output]", mcu().getPin("PA5").getMappedSignals().toString());
		enableMode("USART1", "Asynchronous");
		// Once the board IP's mode is set, the item turns off.
		assertFalse(item(menu, "Restore Pinout").isEnabled(), "the board IP's mode is set");
	}

	/** Chooses the GPIO mode and number in the dialog, then OK. */
	static Host.Answer gpios(String mode, int count) {
		// Returns false until the dialog with the GpioModeCombo combo shows, so other dialogs are
		// left for later answers.
		return w -> {
			JComboBox<?> combo = find(w, JComboBox.class, c -> "GpioModeCombo".equals(c.getName()));
			if (combo == null)
				return false;
			combo.setSelectedItem(mode);
			// The dialog's first spinner is taken as the count. OK is clicked directly, since
			// answers already run on the event thread.
			find(w, JSpinner.class, c -> true).setValue(count);
			find(w, AbstractButton.class, b -> "OkButton".equals(b.getName())).doClick();
			return true;
		};
	}

	@Test
	void setUnusedAndResetUsedGpios() throws Exception {
		// LQFP32 starts with 27 free GPIOs; setting 5 as outputs leaves 27 − 5 = 22, PA4 among
		// them.
		assertEquals(27, mcu().getFreeGPIO());
		click("Set unused GPIOs", gpios("GPIO_Output", 5));
		assertEquals("[GPIO_Output]", mcu().getPin("PA4").getMappedSignals().toString());
		assertEquals(22, mcu().getFreeGPIO());
		// Resetting 2 over all GPIO modes leaves 5 − 2 = 3 used, and PA0 ends free.
		click("Reset used GPIOs", gpios("All GPIO modes", 2));
		assertEquals(3, mcu().getUsedGPIO());
		assertTrue(mcu().getPin("PA0").isFree());
	}

	@Test
	void pinsSignalsOptionsEditUserLabels() throws Exception {
		edt(() -> mcu().setSignalOnPin("PA3", "GPIO_Output"));
		// PA3 is the only pin this test maps, so it is row 0. Column 2 holds the user label,
		// written back to the pin on OK.
		click("Pins/Signals Options...", w -> {
			JTable table = find(w, JTable.class, t -> "PinLabelsTable".equals(t.getName()));
			if (table == null)
				return false;
			assertEquals("PA3", table.getValueAt(0, 0));
			table.setValueAt("LED", 0, 2);
			find(w, AbstractButton.class, b -> "OkButton".equals(b.getName())).doClick();
			return true;
		});
		assertEquals("LED", mcu().getPin("PA3").getPinLabel());
	}

	@Test
	void exportPinoutToCsvWithAndWithoutAlternateFunctions() throws Exception {
		// PA3 gets ADC1_IN0 so its row has a signal. The names given to the chooser have no
		// extension, and the files are read back as alt.csv and plain.csv.
		edt(() -> mcu().setSignalOnPin("PA3", "ADC1_IN0"));
		// The chooser shows first, then a dialog closed with Close; the answers follow that order.
		click("Export pinout with Alt. Functions", file(new File(dir, "alt")), press("Close"));
		List<String> lines = Files.readAllLines(new File(dir, "alt.csv").toPath());
		// Every field is quoted. The file with alternates adds an Alternates column listing PA3's
		// other signals separated by spaces; the plain file ends after the fifth field.
		assertTrue(lines.get(0).endsWith(",\"Alternates\""));
		assertTrue(lines.contains("\"4\",\"PA3\",\"I/O\",\"ADC1_IN0\",\"\",\"SPI1_MISO GPIO_Input GPIO_Output GPIO_Analog\""));
		click("Export pinout without Alt. Functions", file(new File(dir, "plain")), press("Close"));
		assertTrue(Files.readAllLines(new File(dir, "plain.csv").toPath()).contains("\"4\",\"PA3\",\"I/O\",\"ADC1_IN0\",\"\""));
	}

	/** In the compatible-MCU dialog, once its first search (the MCUs of the same package) is over: a search over all packages. */
	static Host.Answer searchAllPackages() {
		// Waits for the list panel, found by its titled border, and for an enabled Search button;
		// both mean the first search is over.
		return w -> {
			if (find(w, JPanel.class, p -> p.getBorder() instanceof TitledBorder
					&& ((TitledBorder) p.getBorder()).getTitle().startsWith("MCUs List:")) == null
					|| !find(w, AbstractButton.class, b -> "Search".equals(b.getText())).isEnabled())
				return false;
			find(w, CompatibleMcuFilter.class, c -> true).setPackageSelection("");
			find(w, AbstractButton.class, b -> "Search".equals(b.getText())).doClick();
			return true;
		};
	}

	@Test
	void listCompatibleMcusExportAndImport() throws Exception {
		// TSSOP20 with the USART1 mode and two GPIO outputs is the pinout that the compatible MCUs
		// must match.
		start("PKG_TSSOP20_SAMPLE");
		edt(() -> {
			mcu().setMode("USART1", "Asynchronous", true);
			mcu().setSignalOnPin("PA2", "GPIO_Output");
			mcu().setSignalOnPin("PA3", "GPIO_Output");
		});
		File excel = new File(dir, "list.xlsx");
		// The answers search all packages, wait for a filled and enabled result list, export it to
		// an Excel file, then import one of the listed MCUs.
		click("List Pinout Compatible MCUs", searchAllPackages(),
				w -> find(w, CompatibleMcuListUI.class, c -> c.getRowCount() > 0 && c.isEnabled()) != null, press("Export"), file(excel), w -> {
			CompatibleMcuListUI list = find(w, CompatibleMcuListUI.class, c -> true);
			// Waits until the export has written the file, so the import starts only after it.
			if (list == null || !excel.exists())
				return false;
			// The MCU's index in the result list is used as the table row; get fails the test if
			// UFQFPN20 is not listed.
			int row = list.getResultMcuList().indexOf(list.getResultMcuList().stream()
					.filter(m -> m.getMcuInfo().getRefName().equals("PKG_UFQFPN20_SAMPLE")).findFirst().get());
			list.setRowSelectionInterval(row, row);
			find(w, AbstractButton.class, b -> "OK, Import".equals(b.getText())).doClick();
			return true;
		});
		assertTrue(excel.length() > 0);
		// After the import, UFQFPN20 is the current MCU, and the mode and both GPIO pins are kept
		// on the same pin names.
		assertEquals("PKG_UFQFPN20_SAMPLE", mcu().getName());
		assertTrue(mcu().getIP("USART1").getMode("Asynchronous").isSet());
		assertEquals("[GPIO_Output]", mcu().getPin("PA2").getMappedSignals().toString());
		assertEquals("[GPIO_Output]", mcu().getPin("PA3").getMappedSignals().toString());
	}

	@Test
	void textAndPdfReports() throws Exception {
		edt(() -> {
			mcu().setMode("USART1", "Asynchronous", true);
			mcu().setSignalOnPin("PA5", "TIM2_CH1");
		});
		String text = Host.textReport(view);
		// Lines are tab-separated. Mode lines read IP, mode, signal, pin; pin lines read position,
		// pin, signal, with an asterisk after PA5.
		assertTrue(text.contains("USART1\tAsynchronous\tUSART1_TX\tPA0"));
		assertTrue(text.contains("6\tPA5*\tTIM2_CH1\t"));
		// Called with chapter 3, the report must return 4 as the next chapter. The pages are
		// joined so that a search spans page breaks.
		String pages = String.join("", Host.pdfReport(view, 3, 4));
		assertTrue(pages.contains("3. Pinout Configuration"), pages);
		assertTrue(pages.contains("PA5 TIM2_CH1"), pages);
	}
}
