/*
 * Exercises the Pinout & Configuration view through its Swing components: the split-pane layout,
 * the pinout and system view buttons, peripheral selection, undo and redo of mode and pin changes,
 * the Software Packs and Pinout menus, the reports, and the saved pinout rotation and flip.
 * @BeforeEach starts each test on the default sample; some tests call start again with another
 * sample, which rebinds every field. Components are found by type and text in the view's tree, and
 * settle lets queued layout work finish before divider positions are read.
 */
package com.st.microxplorer.plugins.pinoutandconfiguration;

import static com.st.microxplorer.plugins.pinoutconfig.Host.edt;
import static com.st.microxplorer.plugins.pinoutconfig.Host.find;
import static com.st.microxplorer.plugins.pinoutconfig.Host.findAll;
import static com.st.microxplorer.plugins.pinoutconfig.Host.mcu;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.HostPluginView;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.peripheralpanel.IPContextTable;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.pinoutconfig.Host;
import com.st.microxplorer.plugins.pinoutconfig.gui.PinOutPanel;
import com.st.microxplorer.plugins.pinoutconfig.guiV5.PeripheralsSelectionPanel;
import com.st.microxplorer.plugins.rifAwareIps.pinoutUi.IpFeaturesTablePanel;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.stobjects.STToggleButton;

import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the Pinout & Configuration view, from the start through the host stand-in, then their rules. */
class PinoutAndConfigurationViewTest {

	PluginView view;
	Container ui;
	PeripheralsSelectionPanel selection;
	/** The split panes: peripherals | rest, mode and configuration | views, mode / configuration, pinout | system view */
	JSplitPane main, modeConfViews, modeConf, views;
	STToggleButton pinoutButton, systemButton;

	@TempDir
	File dir;

	@BeforeEach
	void start() throws Exception {
		start("PKG_LQFP32_SAMPLE");
	}

	void start(String sample) throws Exception {
		Host.start(sample);
		view = Host.plugin("Pinout & Configuration");
		ui = (Container) view.getUI();
		selection = Host.peripherals();
		// Bound by position in the result of findAll, so a change in how the view nests its split
		// panes changes which field holds which.
		List<JSplitPane> splits = findAll(ui, JSplitPane.class);
		main = splits.get(0);
		modeConfViews = splits.get(1);
		modeConf = splits.get(2);
		views = splits.get(3);
		pinoutButton = find(ui, STToggleButton.class, b -> b.getText().equals("Pinout view"));
		systemButton = find(ui, STToggleButton.class, b -> b.getText().equals("System view"));
		// Settled so the first layout has run before any divider is read.
		settle();
	}

	/** Lets the layout tasks queued on the event thread run. */
	static void settle() throws Exception {
		// Several empty round trips to the event thread give layout tasks that queue further tasks
		// time to run.
		for (int i = 0; i < 6; i++)
			edt(() -> { });
	}

	static double ratio(JSplitPane split) {
		// Share of the room the divider can move in, which is the width less the divider size. A
		// width of 1010, a divider of 10 and a location of 1000 give 1.0, with the right side
		// fully hidden.
		return (double) split.getDividerLocation() / (split.getWidth() - split.getDividerSize());
	}

	JMenuItem menuItem(String menu, String item) {
		JMenu m = find(ui, JMenu.class, x -> x.getText().equals(menu));
		// item.equals guards against items whose text is null.
		return find(m, JMenuItem.class, x -> item.equals(x.getText()));
	}

	void select(String ip) throws Exception {
		Host.selectIP(ip);
		settle();
	}

	@Test
	void viewPanelsToggleButtonsSplitPanesAndLayoutReset() throws Exception {
		assertTrue(main.getLeftComponent() == selection && find(views, PinOutPanel.class, p -> true) != null);
		assertTrue(views.getRightComponent() instanceof STScrollPane);
		// At start the pinout view fills the views split.
		assertEquals(0, modeConfViews.getDividerLocation(), "mode and configuration column closed");
		assertEquals(1.0, ratio(views), 0.01);
		assertTrue(pinoutButton.isSelected());
		// System view moves the divider to 0 so the system view fills the split, and the Pinout
		// button stays enabled to switch back.
		edt(systemButton::doClick);
		settle();
		assertEquals(0, views.getDividerLocation());
		assertTrue(systemButton.isSelected() && pinoutButton.isEnabled());
		edt(pinoutButton::doClick);
		settle();
		assertEquals(1.0, ratio(views), 0.01);
		// Layout reset puts back a divider that was moved by hand.
		edt(() -> modeConfViews.setDividerLocation(400));
		edt(menuItem("Pinout", "Layout reset")::doClick);
		settle();
		assertEquals(0, modeConfViews.getDividerLocation());
	}

	@Test
	void selectPeripheralShowsItsModeAndConfigurationThenNoneGoesBackToFirstLayout() throws Exception {
		// Restarts on a RIF sample, which rebinds every field; selecting GPIO there opens the
		// RIF-aware features table.
		start("STM32MP2_SAMPLE");
		select("USART2");
		assertNotNull(find(ui, JLabel.class, l -> "USART2 Mode and Configuration".equals(l.getText())));
		assertTrue(modeConfViews.getDividerLocation() > 0 && modeConf.getDividerLocation() > 0);
		select("GPIO");
		assertNotNull(find(modeConf, IpFeaturesTablePanel.class, p -> true), "RIF-aware features table");
		// An EventGuiStatus change to NoIPSelected closes the mode column again.
		edt(() -> MxSystem.getMxSystem().firePropertyChange("EventGuiStatus", "NoIPSelected", false));
		settle();
		assertEquals(0, modeConfViews.getDividerLocation());
	}

	@Test
	void undoAndRedoOfModeAndPinoutChangesRefreshThePeripheralsList() throws Exception {
		// The connectivity list, found by its component name; its row colours show which
		// peripherals are in use.
		IPContextTable list = find(selection, IPContextTable.class, t -> "ConnectivityIPContextTable".equals(t.getName()));
		Color inUse = MicroXplorer.getIMainFrame().getMainPanel().getColorsManager().getColor("InUseColorTree");
		edt(() -> mcu().setMode("USART1", "Asynchronous", true));
		settle();
		edt(() -> mcu().setSignalOnPin("PA5", "GPIO_Output"));
		settle();
		JMenuItem undo = menuItem("Pinout", "Undo Mode and pinout"), redo = menuItem("Pinout", "Redo Mode and pinout");
		assertEquals(KeyStroke.getKeyStroke("ctrl Z"), undo.getAccelerator());
		assertEquals(KeyStroke.getKeyStroke("ctrl Y"), redo.getAccelerator());
		// Undo takes back the latest change first, the pin and then the mode. With both gone, undo
		// is disabled and USART1 loses the in-use colour, which redo restores.
		edt(undo::doClick);
		assertTrue(mcu().getPin("PA5").isFree());
		edt(undo::doClick);
		assertFalse(mcu().getIP("USART1").getMode("Asynchronous").isSet());
		assertFalse(undo.isEnabled());
		assertFalse(inUse.equals(rowColor(list, "USART1")));
		edt(redo::doClick);
		assertTrue(mcu().getIP("USART1").getMode("Asynchronous").isSet());
		assertEquals(inUse, rowColor(list, "USART1"));
	}

	/**
	 * Maps the peripheral's model row to its view row, since the table may be sorted, and reads
	 * the foreground of the renderer prepared for column 0. It runs on the event thread and hands
	 * the colour out through a one-element array, because a lambda can only capture effectively
	 * final locals.
	 */
	static Color rowColor(IPContextTable table, String ip) throws Exception {
		Color[] color = new Color[1];
		edt(() -> {
			int row = table.convertRowIndexToView(((IPContextTable.IPContextTableModel) table.getModel()).getRowNumber(ip));
			color[0] = table.prepareRenderer(table.getCellRenderer(row, 0), row, 0).getForeground();
		});
		return color[0];
	}

	@Test
	void softwarePacksMenuCallsTheHostPlugins() throws Exception {
		// Each registered host plugin records its getSpecificTask calls as name, task number and
		// parameter.
		List<String> calls = new ArrayList<>();
		for (String name : new String[] { "ThirdParty", "Updater", "AnalyticsPlugin" })
			PluginManage.register(new HostPluginView(name) {
				@Override
				public Object getSpecificTask(int task, Object param) {
					calls.add(name + " " + task + " " + param);
					return null;
				}
			});
		JMenu packs = find(ui, JMenu.class, m -> m.getText().equals("Software Packs"));
		assertTrue(packs.isEnabled() && packs.isVisible());
		edt(menuItem("Software Packs", "Select Components")::doClick);
		edt(menuItem("Software Packs", "Manage Software Packs")::doClick);
		// The two menu items make exactly these three calls, in this order.
		assertEquals("[AnalyticsPlugin 0 selectAdditionalSw, ThirdParty 11 null, Updater 29 null]", calls.toString());
		// On a sample with no context the menu is disabled.
		start("PKG_TSSOP20_SAMPLE");
		assertFalse(find(ui, JMenu.class, m -> m.getText().equals("Software Packs")).isEnabled(), "no context");
	}

	@Test
	void pinoutMenuHoldsThePinoutPluginEntries() throws Exception {
		// PA1 gets a signal so that Clear Single Mapped Signals has one to clear.
		edt(() -> mcu().setSignalOnPin("PA1", "USART1_RX"));
		JMenu pinout = find(ui, JMenu.class, m -> m.getText().equals("Pinout"));
		List<String> texts = new ArrayList<>();
		// Only AbstractButtons are read, so separators drop out; "Show User Label " keeps its
		// trailing space.
		for (java.awt.Component c : pinout.getMenuComponents())
			if (c instanceof AbstractButton)
				texts.add(((AbstractButton) c).getText());
		assertEquals("[Undo Mode and pinout, Redo Mode and pinout, Keep Current Signals Placement, Show User Label , Disable All Modes, "
				+ "Restore Pinout, Clear Pinouts, Clear Single Mapped Signals, Pins/Signals Options..., "
				+ "List Pinout Compatible MCUs, Export pinout with Alt. Functions, Export pinout without Alt. Functions, "
				+ "Reset used GPIOs, Set unused GPIOs, Pinout View Colors, Layout reset]", texts.toString());
		edt(menuItem("Pinout", "Clear Single Mapped Signals")::doClick);
		assertTrue(mcu().getPin("PA1").isFree());
	}

	@Test
	void textAndPdfReports() throws Exception {
		// Mode and pin are set in one event-thread task before both reports are taken.
		edt(() -> {
			mcu().setMode("USART1", "Asynchronous", true);
			mcu().setSignalOnPin("PA5", "I2C1_SCL");
		});
		String text = Host.textReport(view);
		// The text report is tab separated under a header row.
		assertTrue(text.startsWith("PERIPHERALS\tMODES\tFUNCTIONS\tPINS"));
		assertTrue(text.contains("USART1\tAsynchronous\tUSART1_TX\t"), text);
		assertTrue(text.contains("\tPA5*\tI2C1_SCL\t"), text);
		assertTrue(Host.pdfReport(view, 1, 2).get(0).contains("1. Pinout Configuration"));
	}

	@Test
	void saveAndLoadProjectKeepThePinoutRotationAndFlip() throws Exception {
		// A BGA package sample is used, since the bottom view is checked through BGAPackage.
		start("PKG_UFBGA25_SAMPLE");
		PinOutPanel pinout = find(views, PinOutPanel.class, p -> true);
		Container buttons = pinout.getButtonsPane();
		AbstractButton rotate = find(buttons, AbstractButton.class, b -> "Rotate 90\u00b0 clockwise".equals(b.getToolTipText()));
		AbstractButton flip = find(buttons, AbstractButton.class, b -> b.getToolTipText() != null && b.getToolTipText().startsWith("Flip Horizontally"));
		// The pinout is rotated and flipped once before saving and again after, so only loading
		// the project can bring back the saved angle and bottom view.
		edt(rotate::doClick);
		edt(flip::doClick);
		int angle = pinout.getPackage().getRotationAngle();
		File project = new File(dir, "project.properties");
		edt(() -> MicroXplorer.getIMainFrame().getMainPanel().saveProject(project));
		edt(rotate::doClick);
		edt(flip::doClick);
		edt(() -> MicroXplorer.getIMainFrame().getMainPanel().loadProject(project));
		settle();
		assertEquals(angle, pinout.getPackage().getRotationAngle());
		assertTrue(((com.st.microxplorer.plugins.pinoutconfig.engine.BGAPackage) pinout.getPackage()).isCurBottomView());
	}

	@Test
	void toggleButtonsAreEnabledOnlyWhenOneViewIsWholeAndThenShowWhichOne() throws Exception {
		// While the whole pinout view is shown, a divider moved by hand does not split the views.
		edt(() -> views.setDividerLocation(300));
		settle();
		assertEquals(1.0, ratio(views), 0.01, "the whole pinout view stays until a button is pressed");
		edt(systemButton::doClick);
		settle();
		edt(() -> views.setDividerLocation(300));
		settle();
		// Once the views are split by hand, neither button is enabled.
		assertFalse(pinoutButton.isEnabled() || systemButton.isEnabled());
		// The second one-touch button of the divider expands the pinout view again, which
		// re-enables both buttons with Pinout selected.
		List<JButton> oneTouch = findAll(((BasicSplitPaneUI) views.getUI()).getDivider(), JButton.class);
		edt(oneTouch.get(1)::doClick);
		settle();
		assertEquals(1.0, ratio(views), 0.01);
		assertTrue(pinoutButton.isSelected() && pinoutButton.isEnabled() && systemButton.isEnabled());
	}

	@Test
	void layoutGivesTheModeColumnItsDefaultShareAndHalfItsHeightToTheModes() throws Exception {
		select("TIM2");
		assertEquals(0.45, ratio(modeConfViews), 0.04, "of its split, the pinout keeps the rest");
		// The divider centre (location plus half the divider size) over the height shows that the
		// modes get half the column.
		assertEquals(0.5, (modeConf.getDividerLocation() + modeConf.getDividerSize() / 2.) / modeConf.getHeight(), 0.02);
	}

	@Test
	void undoKeepsEightStepsAndANewChangeDropsTheRedo() throws Exception {
		JMenuItem undo = menuItem("Pinout", "Undo Mode and pinout"), redo = menuItem("Pinout", "Redo Mode and pinout");
		String[] pins = { "PA0", "PA1", "PA2", "PA3", "PA4", "PA5", "PA6", "PA7", "PA8" };
		// Nine pins are mapped one change at a time. Eight undo steps leave only PA0 and disable
		// undo, so eight steps are kept.
		for (String pin : pins) {
			edt(() -> mcu().setSignalOnPin(pin, "GPIO_Output"));
			settle();
		}
		for (int i = 0; i < 8; i++)
			edt(undo::doClick);
		assertFalse(undo.isEnabled());
		assertEquals("[PA0]", mcu().getMappedPins().toString());
		// Redo restores PA1; the new change then drops the remaining redo steps.
		edt(redo::doClick);
		edt(() -> mcu().setSignalOnPin("PB0", "GPIO_Input"));
		settle();
		assertFalse(redo.isEnabled());
		assertEquals("[PA0, PA1, PB0]", mcu().getMappedPins().toString());
	}
}
