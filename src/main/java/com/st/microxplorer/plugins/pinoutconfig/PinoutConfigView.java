/*
 * Builds the pinout plugin's Pinout menu, its three toolbars (keep-placement check box, undo/redo,
 * CSV export) and a lazily created pin diagram, and keeps their enabled and checked states in step
 * with the current Mcu through property change events from Mcu and MxSystem. The
 * keep-user-placement flag lives in the Mcu model and is mirrored in a toolbar check box, a check
 * box menu item and a preference stored under "Pinout.KeepUserPlacement". setBijectiveRequest
 * writes the model and the preference, while the updateBijReq methods copy the model back into the
 * widgets. Other plugins reach the panels and actions through integer codes in getSpecificTask,
 * and reports are written either as PDF through Report or as tab-separated text. The constructor
 * builds every widget before it subscribes to events, and getUI must run before resize,
 * activatePlugin, generatePdfReport, getMenuItems or the panel task codes, because pinOut and
 * periphSelectionPanel are created only there.
 */
package com.st.microxplorer.plugins.pinoutconfig;

import com.lowagie.text.Document;
import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Peripheral;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.pinoutviewcolors.PinOutViewColor;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.pinoutconfig.gui.PinOutPanel;
import com.st.microxplorer.plugins.pinoutconfig.gui.PinoutCompatibleDialog;
import com.st.microxplorer.plugins.pinoutconfig.gui.ResetGpioDialog;
import com.st.microxplorer.plugins.pinoutconfig.gui.SetGpioDialog;
import com.st.microxplorer.plugins.pinoutconfig.gui.SetLabelOnPin;
import com.st.microxplorer.plugins.pinoutconfig.guiV5.PeripheralsSelectionPanel;
import com.st.microxplorer.plugins.pinoutconfig.guiV5.SinglePeripheralPanel;
import com.st.microxplorer.stobjects.STCursor;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// User interface of the view plugin
public class PinoutConfigView extends PluginView implements PropertyChangeListener, MxSystemChangeEvents {

	/** Class logger */
	final static Logger log = LogManager.getLogger(PinoutConfigView.class.getName());

	// Pinout menu name
	private static final String Menu_PinoutCte = "Pinout";
	/**
	 * Used both as the menu bar index for the Pinout menu and as the first toolbar index, so the
	 * three toolbars land at positions 2, 3 and 4.
	 */
	private static final int PinoutMenuPositionCte = 2;


	// Undo Menu name
	private static final String Menu_UndoCte = "Undo";
	// Redo Menu name
	private static final String Menu_RedoCte = "Redo";
	// Restore Pinout menu name
	private static final String Menu_RestorePinoutCte = "Restore Pinout";
	// Clear Pinout menu name
	private static final String Menu_ClearPinoutCte = "Clear Pinouts";
	// Clear Single Mapped Signals menu name
	private static final String Menu_ClearSingleMappedSignals = "Clear Single Mapped Signals";
	// Set Unused GPIOs
	private static final String Menu_SetUnusedGpioCte = "Set unused GPIOs";
	// Reset Used GPIOs
	private static final String Menu_ResetUsedGpioCte = "Reset used GPIOs";
	// List Platform compatible MCUs
	private static final String Menu_ListCompatibleMcusCte = "List Pinout Compatible MCUs";
	// Pinout View Colors...
	private static final String Menu_PinoutViewColorsCte = "Pinout View Colors";
	// Generate CSV Report
	private static final String Menu_GenCvsReportCte = "Generate CSV pinout text file";
	// Pins/Signals Options
	private static final String m_clPinSignalOptions = "Pins/Signals Options...";

	/**
	 * Title of the save dialog opened by clGenCvsReportListener.
	 */
	private static final String Title_SaveCSVFile = "Save As CSV File";
	// SetKeepUserPlacement Check box
	private static final String CheckBox_KeepUserPlaceCte = "Keep Current Signals Placement";

	// SetKeepUserPlacement Tool Tips
	private static final String ToolTips_KeepUserPlaceCte =
			"When checked, signals of already selected IP(s) won't be moved"; 
	// Undo ToolTips
	private static final String ToolTips_UndoCte = "undoes the last action";
	// Redo ToolTips
	private static final String ToolTips_RedoCte = "redoes the previous undone action";
	// Restore Pinout ToolTips
	private static final String ToolTips_RestorePinoutCte = "Restore the board pinout configuration when the BSP feature is not used";
	// Reset ToolTips
	private static final String ToolTips_ClearPinoutCte = "Reset the pinout configuration";
	// Clear Single Mapped Signals ToolTips
	private static final String ToolTips_ClearSingleMappedSignals = "Clear Signals that have no associated mode";
	// Set Unused GPIO ToolTips
	private static final String ToolTips_SetUnusedGpioCte = "Set part or all unused GPIOs at the same time";
	// Reset Used GPIO ToolTips
	private static final String ToolTips_ResetUsedGpioCte = "Reset part or all used GPIOs at the same time";
	// List compatible MCUs ToolTips
	private static final String ToolTips_ListCompatibleMcusCte = "List MCUs which are pinout compatible with the current project";
	// Generate CSV ToolTips
	private static final String ToolTips_GenCvsReportCte = "Generate a CSV file dump of pins without Alternate Functions";
	// Pinout View Colors ToolTips
	private static final String ToolTips_PinoutViewColorsCte = "Display and customize the colors of pinout view";

	// Pinout view Menu 
	private JMenu m_clPinoutMenu;

	// Pinout view Toolbar
	private List<JToolBar> m_clPinoutToolBar;
	// Undo Menu item
	private JMenuItem m_clUndoMenu;
	// Redo Menu item
	private JMenuItem m_clRedoMenu;
	// ClearPinout Menu item
	private JMenuItem m_clClearPinoutMenu;
	//RestorePinout Menu item
	private JMenuItem m_clRestorePinoutMenu;
	/**
	 * Runs clearSingleMappedSignals on the current Mcu, wrapped in the same wait-cursor sequence
	 * as the other long actions.
	 */
	private JMenuItem m_clClearSingleMapSig;
	// Set Unused GPIO Menu item
	private JMenuItem m_clSetUnusedGpioMenu;
	// Reset Used GPIO Menu item
	private JMenuItem m_clResetUsedGpioMenu;
	// List Compatible MCUs Menu Menu item
	private JMenuItem m_clListCompatibleMcusMenu;
	// Pinout View Colors Menu item
	private JMenuItem m_clPinoutViewColorsMenu;	
	// Pinout Options Menu
	private JMenuItem cl_PinoutMenu;

	// Undo Button
	private JButton m_clUndoButton;
	// Redo Button
	private JButton m_clRedoButton;
	// Generate CSV Button
	private JButton m_clGenCvsReportButton;

	// Icons
	private Icon m_clUndoIcon;
	private Icon m_clRedoIcon;
	private Icon m_clClearPinoutIcon;
	/**
	 * Loaded at 15x15 in initMenuToolBar and shown on the CSV export toolbar button.
	 */
	private Icon m_clGenCvsReportIcon;



	// Pin diagram display  
	private PinOutPanel pinOut;

	// Peripheral selection 

	// FIXME the name peripherals selection should be changed to configuration selection to be more explicit
	private PeripheralsSelectionPanel periphSelectionPanel;
	// Main panel of the plugin view
	private JSplitPane mainPanel;
	/**
	 * Holds the viewport with the pin diagram in the centre and the diagram's buttons pane at the
	 * bottom; getSpecificTask code 4 hands it out.
	 */
	private JPanel mainPinOutPanel;
	private JPanel pinOutMenu;
	//Check box to keep the current signals placement
	private JCheckBox bijReqCheckBox;
	// Pointer to the Keep user placement menu item
	private JCheckBoxMenuItem bijReqCheckBoxMenuItem;

	// Alternate Function menu 
	private JMenu m_clAlternateFunctionsMenu = new JMenu("Alternate Function");
	// Generate CSV menu
	private JMenu m_clGenCvsReportMenu;
	// Generate CSV menu with Alternate function
	private JMenuItem m_clGenerateCSVWithAlternateFunctions;
	/**
	 * Exports the CSV without alternate functions and carries the Ctrl+U accelerator; the "with"
	 * item has no accelerator.
	 */
	private JMenuItem m_clGenerateCSVWithoutAlternateFunctions;
	// Boolean to take into account the Alternate function mode 
	private boolean generateAlternateSignals=false;

	/**
	 * Action commands read by clGenCvsReportListener, which compares them by reference against the
	 * event's command to pick between a dump with or without alternate signals.
	 */
	private String CMD_WithAlternateFunction="CMD_WithAltFunc";
	private String CMD_WithoutAlternateFunction="CMD_WithoutAltFunc";

	JToolBar findToolBar;
	JMenuItem m_searchPanel;


	/**
	 * Joined with getName() to form the preference key "Pinout.KeepUserPlacement", whose value is
	 * the text "true" or "false".
	 */
	private final String KEEP_USER_PLACEMENT_KEY="KeepUserPlacement";
	/**
	 * Temporary directory created on the first call to listCompatibleMcus and reused afterwards;
	 * exit deletes its contents and then the directory itself.
	 */
	private File pinoutCompatibleTempfile;

	public PinoutConfigView(){
		// The widgets are built first, so every check box and menu item that propertyChange
		// touches already exists once this view is registered as a listener below.
		super();

		initMenuToolBar();// ToolBar buttons, menu, and menu items



		MxSystem.getMxMcu(); 


		// Subscribe to the system change event
		MxSystem clMxSystem = MxSystem.getMxSystem();
		// From here on, property changes from MxSystem reach propertyChange, which filters them by
		// source.
		clMxSystem.addPropertyChangeListener(this);
		// We activate the automated refresh
		clMxSystem.refreshing(true);
		// The two command-line commands and the saved keep-user-placement flag are applied while
		// MxSystem refreshing is switched on, and the constructor switches it off again at the
		// end.
		initCommandLines();
		// Retrieve the keep user placement
		String userPlacement = ToolPreferences.getPreferencesAccessor().readString(getName()+"."+KEEP_USER_PLACEMENT_KEY, "false");
		// Boolean.valueOf yields true only for "true" in any letter case, so a missing entry
		// (default "false") or any other text turns the flag off. setBijectiveRequest then writes
		// the value back, so the stored text is normalised to "true" or "false".
		setBijectiveRequest(Boolean.valueOf(userPlacement));

		// We deactivate the automated refresh
		MxSystem.getMxSystem().refreshing(false);
	}


	@Override
	public String getName() {
		// The same "Pinout" string serves as the menu title, the preference key prefix and the
		// name passed to SetLabelOnPin.
		return Menu_PinoutCte;
	}



	// Return the plugin view 
	@Override
	public Component getUI() {
		// Built only on the first call; later calls return the same split pane. Until this runs,
		// pinOut and periphSelectionPanel are null, so callers that use them depend on getUI
		// having been called.
		if (mainPanel==null){
			periphSelectionPanel= new PeripheralsSelectionPanel(parentPanel);
			pinOut = new PinOutPanel(parentPanel);
			pinOut.setPrefKey("Pinout");
			pinOut.unloadPackage();
			pinOut.setWizzardMode(true);
			JViewport viewport = new JViewport();
			viewport.setView(pinOut);
			// Called after setView, once the diagram already sits inside the viewport as its
			// child.
			pinOut.setParentComponentListener();
			mainPinOutPanel = new JPanel(new java.awt.BorderLayout());
			mainPinOutPanel.add(viewport, BorderLayout.CENTER);
			mainPinOutPanel.add(pinOut.getButtonsPane(), BorderLayout.SOUTH);	

			// Initialize the structure of the mainPanel 
			mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		}
		return mainPanel;
	}

	/**
	 * This view adds nothing to the ribbon bar and ignores ribbon updates.
	 */
	@Override
	public void addToRibbonBar(IPluginRibbonBar ribbon) {

	}

	@Override
	public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl, String newProjectButtonLbl,
			String newConfigurationButtonLbl) {

	}

	// Return the location of menu and tool bar
	public String getPathName(){
		return "";
	}

	@Override
	public String getViewName() {
		return getName(); 
	}

	// Add the tool bar
	@Override
	public void addToToolBar(IPluginToolBar clToolBar){
		// Toolbars are added in list order at consecutive positions: keep placement at 2,
		// undo/redo at 3 and CSV at 4.
		int pos=PinoutMenuPositionCte;
		for(JToolBar tb:m_clPinoutToolBar) {
			clToolBar.addCustomToolBar(tb,pos++);
		}
	}

	// Add the menu bar
	@Override
	public void addToMenuBar(IPluginMenuBar clMainMenu){
		clMainMenu.addCustomMenu(m_clPinoutMenu,PinoutMenuPositionCte);
	}


	// Property listener  
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Events from any other source are ignored entirely, including the final menu and toolbar
		// refresh.
		if ((evt.getSource() instanceof Mcu) || (evt.getSource() instanceof MxSystem)){

			String evtName = evt.getPropertyName();

			switch (evtName) {
			// On a project change, both keep-placement controls are copied from the Mcu model and
			// the check box is re-enabled. Listing compatible MCUs stays available only with at
			// most one context: one context enables it, two or more disable it.
			case "EventMxSystemChangeProject":
				updateBijReqCheckBox();
				bijReqCheckBox.setEnabled(true);

				updateBijReqMenuItem();

				// If the project has more than one context, the command list compatible mcus is no longer enabled
				if (MxSystem.getMxMcu().getContexts().size()>1)
					m_clListCompatibleMcusMenu.setEnabled(false);
				else
					m_clListCompatibleMcusMenu.setEnabled(true);

				break;

			// Both events fall through to the same resync of the check box and the menu item.
			case "EventMcuRestorePinOut":
			case "EventMcuChangeKeepUser":
				updateBijReqCheckBox();
				updateBijReqMenuItem();
				break;
			case "EventMxSystemCloseProject":
				// Only the toolbar check box is unchecked here; the menu item and the Mcu flag
				// keep their values.
				resetState();
				bijReqCheckBox.setEnabled(true);
				break;

			// Restore Pinout becomes available only when the event says a BSP IP exists with no
			// mode set, and is greyed out again when the plain "exists" event arrives.
			case "EventMxSystemBspIpExistnoModeSet":
				m_clRestorePinoutMenu.setEnabled(true);
				break;
			case "EventMxSystemBspIpExist":
				m_clRestorePinoutMenu.setEnabled(false);
				break;


			default:
				break;
			}
			// Runs after every event from Mcu or MxSystem, whatever its name, so the enabled
			// states always follow the current mapped pins and GPIO counts.
			updateMenuAndToolbar();
		}
	}

	@Override
	public boolean isVisible() {
		// Always reports false, whatever the state of the menu or panels.
		return false;
	}

	// Fit the diagram to the new size of the window
	@Override
	public void resize() {
		// Needs getUI to have run first, otherwise pinOut is still null.
		pinOut.fitInWindow();
	}


	/**
	 * Perform the plugin specific task identified by its type
	 */
	@Override
	public Object getSpecificTask(int iTypeTask, Object clParamTask) {


		// Codes 3, 5, 7 and 8 cast clParamTask to Boolean to choose the IP mode panel. Codes 5, 7
		// and 8 then cast that panel to SinglePeripheralPanel, and code 7 returns its preferred
		// height boxed as a Double. Codes 6, 11, 13 and 14 only act and return null, as do unknown
		// codes.
		switch(iTypeTask){
		case 2: // peripherals selection panel
			return periphSelectionPanel;
		case 3: // IP mode panel
			return periphSelectionPanel.getIPModePanel((Boolean)clParamTask);		
		case 4: // pinout view
			return mainPinOutPanel;
		case 5: // IP user name
			return  ( (SinglePeripheralPanel) periphSelectionPanel.getIPModePanel((Boolean)clParamTask)).getCurrentIPUserName();
		case 6: // resize
			pinOut.fitInWindow();
			break;
		case 7: // height of the IP mode panel
			return ((SinglePeripheralPanel) periphSelectionPanel.getIPModePanel((Boolean)clParamTask)).getPreferredSize().getHeight();
		case 8: // IP of the IP mode panel
			return ((SinglePeripheralPanel) periphSelectionPanel.getIPModePanel((Boolean)clParamTask)).getIP();
		case 10: // peripherals tree
			return periphSelectionPanel.getTree();
		case 11: // compatible MCUs list
			listCompatibleMcus();
			break;
		case 12: // menu items
			return getMenuItems();
		case 13: // start the pins search
			// A parameter that is not a List is ignored, so no search starts.
			if(clParamTask instanceof List) {
				pinOut.startPinsSearch((List)clParamTask);
			}
			break;
		case 14: // stop the pins search
			pinOut.stopPinsSearch();
			break;
		default:
			break;
		}
		return null;
	}

	/*
	 * 
	 * Generate the pdf report.
	 */
	@Override
	public int generatePdfReport(Document document, int chapterNb) {
		// Delegates to Report.generatePdf with the pin diagram and returns its int result
		// unchanged.
		return Report.generatePdf(document,chapterNb,pinOut);
	}


	/**
	 * Writes two tab-separated tables, signals per peripheral mode and then occupied pins,
	 * separated by three empty lines; it always returns true.
	 */
	@Override
	public boolean generateTextReport(PrintWriter out) {
		// we dump the peripheral
		out.println("PERIPHERALS"+"\t"+"MODES"+"\t"+"FUNCTIONS"+"\t"+"PINS");

		List<Peripheral> periphs= MxSystem.getMxMcu().getPeripherals();

		for (Peripheral periph:periphs){
			List<Mode> subPeriphs=periph.getModes();
			for(Mode subperiph:subPeriphs){
				String periphName;
				// The peripheral column gets the mode appended only for forefather modes: instance
				// "P1" with mode "M" becomes "P1:M", otherwise just "P1".
				if(subperiph.isForeFatherMode()){
					periphName=periph.getInstanceName()+":"+subperiph.getName();
				}else{periphName=periph.getInstanceName();}
				List<Mode> modes= subperiph.getModesSet();
				for (Mode mode:modes){
					List<Signal> functions =mode.getSignals();


					for(Signal sig:functions) {
						String sigName=sig.getName();
						Pin pin=sig.getMappedPin();
						String pinName=pin.getName();
						// One row per signal of every mode in every mode set, so a mode with three
						// signals yields three rows with the same peripheral and mode columns.
						out.println(periphName+ "\t"+mode.getName()+"\t"+sigName+"\t"+pinName);
					}
				}
			}
		}
		out.println();
		out.println();
		out.println();
		// we dump the pinout
		out.println("Pin Nb"+"\t"+"PINs"+"\t"+"FUNCTIONs"+"\t"+"LABELs");

		List<Pin> pins = MxSystem.getMxMcu().getPins();

		for (Pin pin:pins){
			// Free pins are left out of the second table.
			if (!pin.isFree()){
				String pinName;
				// A trailing asterisk marks single-mapped pins, for example pin "A0" is written as
				// "A0*".
				if (pin.isSingleMapped()){pinName=pin.getName()+"*"; }
				else {pinName=pin.getName();}
				String pinPos = pin.getPosition();



				// Signal names are joined with single spaces, so signals S1, S2 and S3 give "S1 S2
				// S3", and a pin with no mapped signals gets an empty column.
				String allSignals = "";
				List<Signal> signals = pin.getMappedSignals(); 
				for(Signal sig:signals) {
					if (allSignals.isEmpty()){
						allSignals=sig.getName();
					}
					else{
						allSignals = allSignals + " " + sig.getName();
					}
				}


				// Column order matches the header: position, pin name, signals, label.
				out.println(pinPos+"\t"+pinName+"\t"+allSignals+"\t"+pin.getPinLabel());
			}


		}


		return true;
	}


	@Override
	public void addToOutputTab(JTabbedPane outputTab) {

	}

	// Auto selection to treat the error
	@Override
	public void skipToError(String error) {

	}




	// ##### Action linked to the pinout menu #####


	// Set the Bijective request
	private void setBijectiveRequest(boolean selected){
		// The model is updated before the preference is written, and neither widget is touched
		// here; callers that need the check boxes in sync call the updateBijReq methods themselves
		// or rely on the EventMcuChangeKeepUser event.
		MxSystem.getMxMcu().enableKeepUserPlacement(selected);
		ToolPreferences.getPreferencesAccessor().writeString(getName()+"."+KEEP_USER_PLACEMENT_KEY,""+selected);
	}


	
	
	
	
	//Update Bijectivity request check box
	private void updateBijReqCheckBox(){
		// Reads the flag from the Mcu model rather than from the other control, so the model stays
		// the single source for both widgets.
		bijReqCheckBox.setSelected((MxSystem.getMxMcu().isKeepUserPlacementEnabled()));
	}

	private void updateBijReqMenuItem(){
		bijReqCheckBoxMenuItem.setSelected((MxSystem.getMxMcu().isKeepUserPlacementEnabled()));
	}
	// Reset the keep user placement check box
	private void resetState(){
		// *** Reset the bijectivity checkbox
		bijReqCheckBox.setSelected(false);
	}

	// Clear pinout
	private void clearPinout(){
		final String msgLine1 = "The pinout configuration will be cleared:\nwould you like to continue anyway ?";
		// Only an explicit Yes goes on; No or closing the dialog leaves the pinout unchanged.
		int status = GuiUtils.showOptionDialog(parentPanel.getFrame(), msgLine1, "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, parentPanel.getFrame().getIconImage());

		if(status==JOptionPane.YES_OPTION) {
			//We assume that the action is treated by Mcu model
			if (MainPanel.IsUsedInEclipse())
			{
				Cursor     wCursor;                         
				wCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);           
				MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(wCursor);      
				MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(true);
			}
			else{ STCursor.startWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());
			}
			MxSystem.getMxMcu().clearPinout();
			if (MainPanel.IsUsedInEclipse())
			{
				Cursor     dCursor;
				dCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);	
				MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(dCursor);
				MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(false);
			}
			else{STCursor.stopWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());}

		}
	}

	// Set GPIO
	private void setGpio(){
		//On ouvre le dialog
		SetGpioDialog dialog =new SetGpioDialog(parentPanel.getFrame(), true);
		dialog.setVisible(true);
	}

	private void resetGpio(){
		//On ouvre le dialog
		ResetGpioDialog dialog =new ResetGpioDialog(parentPanel.getFrame(), true);
		dialog.setVisible(true);
	}

	// Pins and signals options management 
	private void setPinOutOptions(String title){
		// Passes this view's name, "Pinout", together with the caller's title to the options
		// dialog.
		SetLabelOnPin pinoutOptiondlg =new SetLabelOnPin(parentPanel.getFrame(), true, getName());
		pinoutOptiondlg.setTitle(title);
		pinoutOptiondlg.setVisible(true);
	}

	// List compatible Mcus
	private void listCompatibleMcus(){
		boolean ret;
		PluginView clFileManager;

		// Task code 14 of the file manager plugin is expected to return a Boolean; the
		// compatible-MCU dialog opens only when it returns false.
		clFileManager=MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();

		ret = (Boolean)clFileManager.getSpecificTask(14, null);

		// The directory is created once per view; if creation throws, the error is logged, the
		// field stays null, no dialog opens and the next call tries again.
		if (pinoutCompatibleTempfile == null){ 
			try {
				pinoutCompatibleTempfile = Files.createTempDirectory("CubeMX_").toFile();
			} catch (IOException ex) {
				log.fatal("Exception caught",ex);
			} 
		}
		if (pinoutCompatibleTempfile!=null && !ret){
			new PinoutCompatibleDialog(parentPanel,true,pinoutCompatibleTempfile.getPath());	
		}
	}
	// Update the menu and the toolbar: Enabled or disable items
	private void updateMenuAndToolbar() {
		// Enabled or disable the Pinout Menu item depending on the mapped pins
		cl_PinoutMenu.setEnabled(!MxSystem.getMxMcu().getMappedPins().isEmpty());
		// Each GPIO item is enabled only for a non-zero count: zero used GPIOs disables the reset
		// item, and zero free GPIOs disables the set item.
		m_clResetUsedGpioMenu.setEnabled(MxSystem.getMxMcu().getUsedGPIO()!=0);
		m_clSetUnusedGpioMenu.setEnabled(MxSystem.getMxMcu().getFreeGPIO()!=0);
	}


	// Main for debug
	public static void main(String[] args) {
		Object clObject = null;
		// Starts the main application first, then creates this view through its no-argument
		// constructor and registers it as a debug plugin. If reflection fails, the error is logged
		// and nothing is registered.
		MicroXplorer.main(args);
		Class<?> pluginClass=PinoutConfigView.class;
		try {
			clObject = pluginClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			log.fatal("Exception caught",ex);
		}
		if (clObject!=null){
			PluginManage.addDebugPluginView((PluginView)clObject);
		}
	}	

	private void initCommandLines(){
		// Both commands set the flag and resync only the toolbar check box, and they always report
		// success by returning true.
		CommandLineManager.addCommand("pinout check keep user placement", "pinout check keep user placement", 0, new CommandLineListener() {

			@Override
			public boolean onCommandEntered(String[] args) {
				setBijectiveRequest(true);
				updateBijReqCheckBox();
				return true;
			}
		});
		CommandLineManager.addCommand("pinout uncheck keep user placement", "pinout uncheck keep user placement", 0, new CommandLineListener() {

			@Override
			public boolean onCommandEntered(String[] args) {
				setBijectiveRequest(false);
				updateBijReqCheckBox();
				return true;
			}
		});
	}	

	@Override
	public void activatePlugin() {
		// The menu starts hidden, so this is what makes it appear; the repaint needs pinOut, which
		// exists only after getUI.
		m_clPinoutMenu.setVisible(true);
		for(JToolBar tb:m_clPinoutToolBar) {
			tb.setVisible(true);
		}
		pinOut.repaint();
	}

	@Override
	public void deactivatePlugin() {
		m_clPinoutMenu.setVisible(false);

		for(JToolBar tb:m_clPinoutToolBar) {
			tb.setVisible(false);
		}
	}

	private List<JComponent>  getMenuItems()
	{
		// Returned for getSpecificTask code 12. The list puts the keep-placement item first, then
		// the diagram's and the peripheral panel's own items, then groups split by new separators:
		// clear and restore actions, compatible MCUs, the two CSV exports, the GPIO actions and
		// colours.
		List<JComponent> retList=new ArrayList<>();
		retList.add(bijReqCheckBoxMenuItem);
		retList.addAll(pinOut.getMenuItems());
		retList.add( new JSeparator());
		retList.addAll(periphSelectionPanel.getMenuItems());
		retList.add( new JSeparator());
		retList.add(m_clRestorePinoutMenu);
		retList.add(m_clClearPinoutMenu);
		retList.add(m_clClearSingleMapSig);
		retList.add(cl_PinoutMenu);

		retList.add(new JSeparator());
		retList.add(m_clListCompatibleMcusMenu);
		retList.add( new JSeparator());
		retList.add(m_clGenerateCSVWithAlternateFunctions);
		retList.add(m_clGenerateCSVWithoutAlternateFunctions);		
		retList.add(new JSeparator());
		retList.add(m_clResetUsedGpioMenu);
		retList.add(m_clSetUnusedGpioMenu);
		retList.add(new JSeparator());
		retList.add(m_clPinoutViewColorsMenu);
		return retList;
	}
	private void initMenuToolBar(){
		m_clGenCvsReportIcon = IconsList.ReportGeneration.getIcon(15, 15);


		// Pinout menu
		m_clPinoutMenu = new  JMenu(Menu_PinoutCte);	

		m_clPinoutMenu.setPreferredSize(STGuiConst.DIMENSION_MENUBAR);

		// Stays hidden until activatePlugin runs.
		m_clPinoutMenu.setVisible(false);

		m_clPinoutMenu.addSeparator();

		Mcu mcu =MxSystem.getMxMcu();
		m_clRestorePinoutMenu = new JMenuItem(Menu_RestorePinoutCte);

		m_clRestorePinoutMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,InputEvent.CTRL_DOWN_MASK));
		m_clRestorePinoutMenu.setToolTipText(ToolTips_RestorePinoutCte);
		m_clRestorePinoutMenu.addActionListener(clRestorePinoutListener);
		m_clPinoutMenu.add(m_clRestorePinoutMenu);
		// Restore Pinout starts greyed out when the Mcu has no BSP IP; the BSP property change
		// events switch it later.
		if (mcu.getBspIp().isEmpty())
			m_clRestorePinoutMenu.setEnabled(false);

		m_clClearPinoutMenu = new JMenuItem(Menu_ClearPinoutCte);
		m_clClearPinoutMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.CTRL_DOWN_MASK));
		m_clClearPinoutMenu.setToolTipText(ToolTips_ClearPinoutCte);
		m_clClearPinoutMenu.addActionListener(clClearPinoutListener);
		m_clPinoutMenu.add(m_clClearPinoutMenu);
		// Ctrl+M clears the single-mapped signals, while Ctrl+P above clears the whole pinout
		// after confirmation.
		m_clClearSingleMapSig = new JMenuItem(Menu_ClearSingleMappedSignals);
		m_clClearSingleMapSig.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,InputEvent.CTRL_DOWN_MASK));
		m_clClearSingleMapSig.setToolTipText(ToolTips_ClearSingleMappedSignals);
		m_clClearSingleMapSig.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				if (MainPanel.IsUsedInEclipse()) {
					Cursor wCursor;
					wCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
					MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(wCursor);
					MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(true);
				} else {
					STCursor.startWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());
				}
				// Runs between the wait-cursor start and stop, so the busy cursor covers the whole
				// clear.
				MxSystem.getMxMcu().clearSingleMappedSignals();

				if (MainPanel.IsUsedInEclipse()) {
					Cursor dCursor;
					dCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
					MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(dCursor);
					MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(false);
				} else {
					STCursor.stopWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());
				}			
			}
		});
		m_clPinoutMenu.add(m_clClearSingleMapSig); 

		m_clSetUnusedGpioMenu = new JMenuItem(Menu_SetUnusedGpioCte);
		// Ctrl+G sets unused GPIOs, and the same letter with Alt resets the used ones below.
		m_clSetUnusedGpioMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,InputEvent.CTRL_DOWN_MASK));
		m_clSetUnusedGpioMenu.setToolTipText(ToolTips_SetUnusedGpioCte);
		m_clSetUnusedGpioMenu.addActionListener(clSetUnusedGpioListener);
		m_clPinoutMenu.add(m_clSetUnusedGpioMenu);

		m_clResetUsedGpioMenu = new JMenuItem(Menu_ResetUsedGpioCte);
		m_clResetUsedGpioMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,InputEvent.ALT_DOWN_MASK));
		m_clResetUsedGpioMenu.setToolTipText(ToolTips_ResetUsedGpioCte);
		m_clResetUsedGpioMenu.addActionListener(clResetUsedGpioListener);
		m_clPinoutMenu.add(m_clResetUsedGpioMenu);

		// Submenu holding the two export variants, each with its own action command that
		// clGenCvsReportListener reads.
		m_clGenCvsReportMenu= new JMenu(Menu_GenCvsReportCte);

		m_clGenerateCSVWithAlternateFunctions = new JMenuItem("Export pinout with Alt. Functions");
		m_clGenerateCSVWithAlternateFunctions.setActionCommand(CMD_WithAlternateFunction);
		m_clGenerateCSVWithAlternateFunctions.addActionListener(clGenCvsReportListener);

		m_clGenerateCSVWithoutAlternateFunctions = new JMenuItem("Export pinout without Alt. Functions");
		m_clGenerateCSVWithoutAlternateFunctions.setActionCommand(CMD_WithoutAlternateFunction);
		m_clGenerateCSVWithoutAlternateFunctions.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U,InputEvent.CTRL_DOWN_MASK));
		m_clGenerateCSVWithoutAlternateFunctions.addActionListener(clGenCvsReportListener);

		m_clGenCvsReportMenu.add(m_clGenerateCSVWithAlternateFunctions);
		m_clGenCvsReportMenu.add(m_clGenerateCSVWithoutAlternateFunctions);

		m_clPinoutMenu.add(m_clGenCvsReportMenu);



		m_clListCompatibleMcusMenu = new JMenuItem(Menu_ListCompatibleMcusCte);
		m_clListCompatibleMcusMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,InputEvent.ALT_DOWN_MASK));
		m_clListCompatibleMcusMenu.setToolTipText(ToolTips_ListCompatibleMcusCte);
		m_clListCompatibleMcusMenu.addActionListener(clListCompatibleMcusListener);
		m_clPinoutMenu.add(m_clListCompatibleMcusMenu);

		m_clPinoutViewColorsMenu = new JMenuItem(Menu_PinoutViewColorsCte);
		m_clPinoutViewColorsMenu.setToolTipText(ToolTips_PinoutViewColorsCte);
		m_clPinoutViewColorsMenu.addActionListener(clPinoutViewColorsListener);
		m_clPinoutMenu.add(m_clPinoutViewColorsMenu);

		// Its enabled state is recomputed in updateMenuAndToolbar, and it opens the options dialog
		// titled with the menu text itself.
		cl_PinoutMenu = new JMenuItem(m_clPinSignalOptions);
		cl_PinoutMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,InputEvent.CTRL_DOWN_MASK));
		cl_PinoutMenu.setToolTipText("option settings for pins/signals (User label management");
		cl_PinoutMenu.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				setPinOutOptions(m_clPinSignalOptions);
			}
		});
		m_clPinoutMenu.add(cl_PinoutMenu);

		m_clPinoutMenu.addSeparator();

		// Pinout Selection toolbar
		m_clPinoutToolBar= new ArrayList<>();
		JToolBar keepUserPlaceToolBar=new JToolBar();    	

		bijReqCheckBox = new JCheckBox(CheckBox_KeepUserPlaceCte);
		bijReqCheckBox.setToolTipText( ToolTips_KeepUserPlaceCte);
		// The check box and the menu item share one listener, which reads the selection of
		// whichever control fired. The other control is resynced from the model in propertyChange
		// on EventMcuChangeKeepUser or EventMcuRestorePinOut.
		bijReqCheckBox.addActionListener(clKeepUserPlaceListener);  
		keepUserPlaceToolBar.add(bijReqCheckBox);
		m_clPinoutToolBar.add(keepUserPlaceToolBar);
		bijReqCheckBoxMenuItem=new  JCheckBoxMenuItem(CheckBox_KeepUserPlaceCte);
		bijReqCheckBoxMenuItem.setToolTipText( ToolTips_KeepUserPlaceCte);
		bijReqCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K,InputEvent.CTRL_DOWN_MASK));
		bijReqCheckBoxMenuItem.addActionListener(clKeepUserPlaceListener);


		JToolBar undoRedoToolBar = new JToolBar();
		m_clUndoButton=new JButton( m_clUndoIcon);
		m_clUndoButton.setToolTipText(ToolTips_UndoCte);
		m_clRedoButton=new JButton( m_clRedoIcon);
		m_clRedoButton.setToolTipText(ToolTips_RedoCte);

		// Undo/Redo toolbar
		undoRedoToolBar.add(m_clUndoButton);
		undoRedoToolBar.add(m_clRedoButton);
		m_clPinoutToolBar.add(undoRedoToolBar);

		JToolBar cvsToolBar =new JToolBar();
		// The toolbar button shares the CSV listener but never carries CMD_WithAlternateFunction
		// as its action command, so it always exports without alternate functions.
		m_clGenCvsReportButton=new JButton(m_clGenCvsReportIcon);
		m_clGenCvsReportButton.setToolTipText(ToolTips_GenCvsReportCte);
		m_clGenCvsReportButton.addActionListener(clGenCvsReportListener);
		cvsToolBar.add(m_clGenCvsReportButton);
		m_clPinoutToolBar.add(cvsToolBar);


	}	



		private ActionListener clRestorePinoutListener= new ActionListener()
		{@Override
			public void actionPerformed(ActionEvent clActionEvent)
			{
				// The restore itself happens elsewhere; this only fires EventGuiRestorePinout on
				// MxSystem, with two fixed strings as old and new values.
				MxSystem.getMxSystem().firePropertyChange("EventGuiRestorePinout", "don't care", "never mind");
			}};


			private ActionListener clClearPinoutListener= new ActionListener()
			{@Override
				public void actionPerformed(ActionEvent clActionEvent)
				{
					// These small listeners only delegate to the private methods above, so the
					// menu items and any other caller share one code path.
					clearPinout();
				}};

				
				private ActionListener clSetUnusedGpioListener= new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent clActionEvent)
					{
						setGpio();
					}};

					
					private ActionListener clResetUsedGpioListener= new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent clActionEvent)
						{
							resetGpio();
						}
					};
					
					private ActionListener clListCompatibleMcusListener= new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent clActionEvent)
						{
							if (MainPanel.IsUsedInEclipse())
							{
								Cursor     wCursor;             
								wCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);           
								MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(wCursor);      
								MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(true);
							}
							else
							{STCursor.startWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());
							}

							// Wrapped in the wait cursor here; getSpecificTask code 11 calls the
							// same method without it.
							listCompatibleMcus();


							if (MainPanel.IsUsedInEclipse())
							{
								Cursor     dCursor;
								dCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
								MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(dCursor);
								MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(false);
							}
							else{STCursor.stopWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());	}
						}
					};
					
					
					private ActionListener clPinoutViewColorsListener= new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent clActionEvent){

							// The returned instance is not kept by this view.
							PinOutViewColor.getInstance(MicroXplorer.getIMainFrame().getMainPanel().getColorsManager());
						}
					};



					private ActionListener clGenCvsReportListener = new ActionListener(){
						@Override
						public void actionPerformed(ActionEvent clActionEvent){

							JFileChooser fc = new JFileChooser();
							fc.setFileView(new STFileView());   

							fc.setFileSelectionMode( JFileChooser.FILES_ONLY  );
							fc.setMultiSelectionEnabled(false);
							fc.setDialogTitle( Title_SaveCSVFile);

							if (fc.showSaveDialog(parentPanel.getFrame()) == JFileChooser.APPROVE_OPTION ){
								// Only the file name is adjusted. A name with no dot gets ".csv"
								// and a name ending in a dot gets "csv", so "pins" and "pins."
								// both become "pins.csv". A dot anywhere else keeps the name as
								// typed, for example "pins.txt" or "a.b".
								String str=fc.getSelectedFile().getName();
								log.info("CSV file before='"+ str +"'");
								// A name without a dot gets the ".csv" extension, a name ending with a dot gets "csv"
								// etes => str="etes.csv";  etes. => str="etes.csv"
								if (!str.contains("."))
								    str=str+".csv";
								else if (str.endsWith("."))
								{
								    str=str+"csv";
								}
								
								
								// The full path is rebuilt from the chosen folder; when there is
								// no parent, the bare name is used as is.
								String parent = fc.getSelectedFile().getParent();
								if (parent != null){
									str=parent+File.separator+str;
								}
								log.info("CSV file after='"+ str +"'");
								
								
								

								File f = new File(str);
								// The existence check runs on the adjusted name, so "pins" is
								// checked as "pins.csv". Only the first custom option, index 0,
								// equal to JOptionPane.OK_OPTION, continues; choosing No (1) or
								// closing the dialog (-1) returns without writing.
								if(f.exists()){
									String option[] = {"    Yes    ","    No    "};
									int n = GuiUtils.showOptionDialogWithCustomOptions(parentPanel.getFrame(), f.getAbsolutePath()+" already exists, would you like to overwrite it ?", "CSV file generation", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, MXGuiUtils.getApplicationIcon(),option,option[0]);
									if(n!=JOptionPane.OK_OPTION)return;
								}

								// The "with" menu item returns the very string object set by
								// setActionCommand, so the reference test matches it; the other
								// menu item and the toolbar button set the flag to false.
								if (clActionEvent.getActionCommand() == CMD_WithAlternateFunction){
									generateAlternateSignals=true;
								}
								else
									generateAlternateSignals=false;



								if (MainPanel.IsUsedInEclipse())
								{
									Cursor     wCursor;                         
									wCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);           
									MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(wCursor);      
									MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(true);
								}
								else{ STCursor.startWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());
								}

								// The dump runs between the wait-cursor start and stop. A false
								// result ends the action with no message.
								boolean csvDump = MxSystem.getMxMcu().csvDump(str, generateAlternateSignals);

								if (MainPanel.IsUsedInEclipse())
								{
									Cursor     dCursor;
									dCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);	
									MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(dCursor);
									MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(false);
								}
								else{STCursor.stopWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());}  

								if (csvDump){

									Desktop desktop = null;
									String option[] = {"Open folder","Close"};
									// "Open folder" is option 0, equal to JOptionPane.OK_OPTION.
									// It opens the folder chosen in the dialog through Desktop
									// when the platform supports it, and any browse failure is
									// shown as an error dialog instead of being thrown.
									int n = GuiUtils.showOptionDialogWithCustomOptions(parentPanel.getFrame(), f.getAbsolutePath()+" has been successfully generated", "CSV file generation", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, MXGuiUtils.getApplicationIcon(),option,option[0]);
									if(n==JOptionPane.OK_OPTION) {
										
										if (Desktop.isDesktopSupported()) {
											desktop = Desktop.getDesktop(); 
										}
										if (desktop != null){
											try {
												desktop.browse(fc.getSelectedFile().getParentFile().toURI());
											} catch (Exception ex){
												GuiUtils.showOptionDialog(parentPanel.getFrame(), "Can't browse "+fc.getSelectedFile().getParent(), "Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
											}
										}
									}

								}
							}                                                                                
						}
					};



					private ActionListener clKeepUserPlaceListener = new ActionListener(){
						@Override
						public void actionPerformed(ActionEvent clActionEvent){
							// Shared by the tool bar check box and the menu check box item
							AbstractButton ckb=(AbstractButton) clActionEvent.getSource();

							if (MainPanel.IsUsedInEclipse())
							{
								Cursor     wCursor;             
								wCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);           
								MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(wCursor);      
								MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(true);
							}
							else{STCursor.startWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());}

							// Swing has already toggled the source's selection when the action
							// fires, so isSelected holds the new value to apply to the model and
							// the preference.
							setBijectiveRequest(ckb.isSelected());

							if (MainPanel.IsUsedInEclipse())
							{
								Cursor     dCursor;
								dCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);	
								MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(dCursor);
								MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(false);
							}
							else{STCursor.stopWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());}  


						}
					};


					/**
					 * Entries are deleted one level deep before the directory itself, because
					 * File.delete removes a directory only when it is empty; the results of the
					 * deletes are not checked.
					 */
					public void exit(){
						if(pinoutCompatibleTempfile != null)
						{
							//Delete the files of the temporary directory, then the directory

							String[] entries = pinoutCompatibleTempfile.list();
							for(String s: entries){
								File currentFile = new File(pinoutCompatibleTempfile.getPath(),s);
								currentFile.delete();
							}
							pinoutCompatibleTempfile.delete();
						}
					}

					@Override
					public void saveConfig(String path) {
						super.saveConfig(path);
						// The null check covers the case where getUI never ran; the diagram saves
						// and loads its own settings without the path.
						if(pinOut!= null)
							pinOut.saveConfig();
					}
					@Override
					public void loadConfig(String path) {
						super.loadConfig(path);
						if(pinOut!= null)
							pinOut.loadConfig();
					}

}
