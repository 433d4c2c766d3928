/*
 * Searches the MCU database for parts whose pinout is compatible with the current reference MCU,
 * lists them, and lets the user import a selected one or export the whole list to an Excel
 * workbook. The constructor builds the UI, and initComponents at once starts a SwingWorker. The
 * worker filters the database by the chosen package and family, checks each supported MCU through
 * the shared PinoutCompatibleSearch engine, and adds the results to the list, posting progress and
 * control changes to the event thread. The volatile LoadStatus field is shared by the worker and
 * the Stop, Close and Search handlers, and it steers the worker's loop. Export builds a one-sheet
 * workbook with a title in row 0, a header at headerRowIdx and one styled row per result.
 */
package com.st.microxplorer.plugins.pinoutconfig.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.AllMcusLoader;
import com.st.microxplorer.maingui.CompatibleMcuFilter;
import com.st.microxplorer.maingui.CompatibleMcuListUI;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbMcusXml;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.pinoutcompatible.CompatibleMcu;
import com.st.microxplorer.pinoutcompatible.PinoutCompatibleSearch;
import com.st.microxplorer.pinoutcompatible.searchOption;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class PinoutCompatibleDialog extends JDialog {
    static final Logger log = LogManager.getLogger(PinoutCompatibleDialog.class.getName());
	
	private final static String BUTTON_SEARCH_TEXT = "Search";
	private final static String BUTTON_OK_TEXT = "OK, Import";
	private final static String BUTTON_EXPORT_TEXT = "Export";
	private final static String BUTTON_CLOSE_TEXT = "Close";
	private final static String BUTTON_STOP_TEXT = "Stop";
	private final static String BUTTON_RESTART_TEXT = "Restart";
	private final static String TITLE_TEXT = "Pinout Compatible";
	private static final String TITLE_FILTERPANEL = "MCUs Filters";
	private static final String TITLE_SEARCHPANEL = "Search Options";
	private static final String TITLE_RESULTPANEL = "MCUs List";
	private final static String CB_PINSTATUS = "Ignore Pinning Status";
	private final static String CB_POWERPINSTATUS = "Ignore Power Pins";
	private final static String CB_SYSTEMPINSTATUS = "Ignore System Pins";
	private static final String LABEL_LOADMCU_TEXT = "Load MCUs ...";
	private static final String TOOLTIP_OK_BTN = "Select a target MCU to export";
	private static final String TOOLTIP_EXPORT_BTN = "Export to Excel";
	private final String NO_MCU_SELECTED = "Select an MCU from the list";
	private final String ERROR_MSG = "Error: Pinout Compatible";
	/**
	 * Icon of the main frame, reused for the error dialogs this class shows.
	 */
	private Image dlgIcon;
	
	 // define top table data
    Sheet listSheet = null;    // list of compatible results
    /**
     * Header row of listSheet at headerRowIdx; its first and last cell numbers set the range for
     * the auto-filter and the auto-sized columns.
     */
    Row listRowHeader;
	/**
	 * Rebuilt by createSheets on each export; every style and font is created from it, so
	 * createStyles must run only after it is set.
	 */
	Workbook wBook = null;
	/**
	 * Header row index 3, the fourth row; row 0 holds the title from fillTitle, and data row k is
	 * written to sheet row k + 4.
	 */
	final int headerRowIdx = 3;
	
    /**
     * Header styles, chosen by column position in createCellHeader and recreated for each new
     * workbook.
     */
    CellStyle styleHeaderInternal;
    CellStyle styleHeaderLeft;
    CellStyle styleHeaderRight;
	/**
	 * Body styles, chosen in createCellTable by column position and by whether the row is the last
	 * data row.
	 */
	CellStyle styleTableInternal;
	CellStyle styleTableBottomLeft;
	CellStyle styleTableBottomRight;
	CellStyle styleTableBottom;
	CellStyle styleTableLeft;
	CellStyle styleTableRight;
	
	JButton btnSearch;
	JButton btnOK;
	JButton btnClose;
	JButton btnExport;
	JButton btnStop;
	JCheckBox ckPinStatus , ckPowerPin,
			 ckSysPin;
	CompatibleMcuListUI mResultListUI;
	
	MainPanel mainPanel;
	CompatibleMcuFilter mcuFiltersPanel;
	JPanel searchOptPanel;
	
	/**
	 * Volatile because the worker thread writes and reads it in its loop while event-thread
	 * listeners also set it (Stop, Close, window closing).
	 */
	volatile LoadStatus mLoadStatus = LoadStatus.Stopped;
	/**
	 * Shown only while a load runs; the worker hides it again when it finishes or fails.
	 */
	JLabel loadLabel;
	/**
	 * Holds the reference MCU, the search options and the result list, shared across successive
	 * searches.
	 */
	PinoutCompatibleSearch searchEngine;
	/** The worker of the last search started; a new search cancels it. */
	CheckFilteredMcus searchTask;
	private JProgressBar  progressBar; 
	JPanel mcuResultPanel = new JPanel();	
	/**
	 * Hidden until the worker stops on the heap threshold; Search hides them again.
	 */
	private JLabel lowMemoryLabelLine1;
	private JLabel lowMemoryLabelLine2;
	private JLabel lowMemoryLabelLine3;
	/**
	 * Result of the last import; starts true and is handed to the main panel when the dialog
	 * closes.
	 */
	private boolean lastExportStatus;

	/**
	 * The owner must be a MainPanel, or the cast throws ClassCastException. The engine and result
	 * list must exist before initComponents, which reads the reference MCU and starts the first
	 * search; listeners come after because the buttons are created there.
	 */
	public PinoutCompatibleDialog(IPluginMainPanel owner, boolean modal,String tempPath) {
		super(owner.getFrame(), modal);
		mainPanel = (MainPanel) owner; //saves the passed owner
		searchEngine = new PinoutCompatibleSearch(MxSystem.getMxMcu());
		mResultListUI = new CompatibleMcuListUI(this,tempPath);
		dlgIcon = mainPanel.getFrame().getIconImage();
		lastExportStatus = true;
		initComponents();
		CreateListeners();
		
		setLocationRelativeTo(owner.getFrame());	
		// For a modal dialog this call returns only after the dialog is hidden, so the constructor
		// blocks until then.
		setVisible(true);
	}

	/**
	 * Thread to check the filtered Mcu 
	 */
	private class CheckFilteredMcus extends SwingWorker<Void, Void>
	{
		/**
		 * Runs on a background thread; loadAllMatchingMcus catches its own exceptions, so nothing
		 * reaches the worker's result.
		 */
		@Override
		protected Void doInBackground() throws Exception {
			loadAllMatchingMcus( progressBar );			
			return null;
		}
	}

	/**
	 * Disables every input except Stop and Close while a search runs; it touches Swing controls,
	 * so the worker calls it only through invokeLater.
	 */
	private void setEnabledOptionPanel(boolean en) {
		mcuFiltersPanel.setEnabled( en );
		searchOptPanel.setEnabled( en );
		ckPinStatus.setEnabled( en );
		ckPowerPin.setEnabled( en );
		ckSysPin.setEnabled( en );
		btnSearch.setEnabled( en );
		btnExport.setEnabled(en);
		btnOK.setEnabled( en );
		mResultListUI.setEnabled(en);		
	}
	
	/**
	 * return the list of mcu filtered by package and Family
	 * @return
	 */
	private List< McuInfo > getListMcusMatchingFilters()
	{
		List< McuInfo > samePackageMcu = new ArrayList<>();
		// The selections are compared with equals, so they must match the database text exactly;
		// neither may be null, or isEmpty throws.
		String packageSelection = mcuFiltersPanel.getPackageSelection();
		String familySelection = mcuFiltersPanel.getFamilySelection();
		for(McuInfo mcu : DbMcus.getDbManager().getAllMcus() )
		{
			// an empty selection matches every package or family
			if( (mcu.getPackage().equals(packageSelection) || packageSelection.isEmpty() ) &&
					(mcu.getFamilyName().equals( familySelection ) || familySelection.isEmpty())	)
				samePackageMcu.add(mcu);
		}
		return samePackageMcu;
	}
		
	/**
     * create a list of MCUs and send the list to the McuListUI
     */
    private void loadAllMatchingMcus(JProgressBar bar) {
    	  	
		// One loader over the XML database file, reused for every MCU checked in this run.
		AllMcusLoader loader = new AllMcusLoader(DbMcusXml.getDbFile().getPath());
			
        try {
			List< McuInfo > listMcusMatch = getListMcusMatchingFilters();
			// The bar maximum is the number of filtered MCUs, so bar values run from 0 up to that
			// count. The Integer.MAX_VALUE settings are clamped by the bar's model to this
			// maximum. This worker changes the Swing controls only through the event thread.
			SwingUtilities.invokeLater(() -> bar.setMaximum( listMcusMatch.size() ));
			// Declared outside the loop so the finishing test can tell whether every filtered MCU
			// was reached.
			int i = 0;
			// Set before the loop starts; a Stop press changes it to Stopped from the event
			// thread.
			mLoadStatus = LoadStatus.Ongoing;
			mResultListUI.removeAllItems();				
			if(mLoadStatus != LoadStatus.Finished) 
			{
				mLoadStatus = LoadStatus.Ongoing;
				SwingUtilities.invokeLater(() -> {
					bar.setValue(Integer.MAX_VALUE);
					btnStop.setEnabled(true);
					loadLabel.setVisible(true);
					bar.setVisible(true);
					btnStop.setVisible(true);
				});
            }
            SwingUtilities.invokeLater(() -> setEnabledOptionPanel(false));
            // Clears the engine's short list left over from any earlier run.
            searchEngine.clearShortList();
			SwingUtilities.invokeLater(() -> bar.setValue( 0 ));
			// A cancel(true) during this sleep throws InterruptedException, ending the worker
			// through the silent catch below.
			Thread.sleep(1000);
			
            MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
            long maxHeap = memoryBean.getHeapMemoryUsage().getMax();
			for (; i < listMcusMatch.size(); i++) {
				// The heap is sampled once every 100 MCUs (i = 0, 100, 200...). Integer division
				// truncates: 850 MB used of 1000 MB gives 85 and stops the search, while 80.9%
				// gives 80 and does not.
				if (i % 100 == 0) {
					long usedHeap = memoryBean.getHeapMemoryUsage().getUsed();
					// check if the used memory is above the threshold 80%
					long usedMemoryRatio = (usedHeap * 100) / maxHeap;
					if (usedMemoryRatio > 80) {
						String message = "Used heap memory over than 80%\n The search will be stopped.\n Used heap memory "
								+ memoryBean.getHeapMemoryUsage().getUsed() +" bytes"
								+ "\n In order to have the full list, it is required to adapt the heap memory size to the java VM.";
						// The warning and labels are posted to the event thread; the worker does
						// not wait for the user to dismiss the dialog and carries on to the break.
						SwingUtilities.invokeLater(() -> {
							JOptionPane.showConfirmDialog(null, message, "Heap memory threshold exceeded warning",
									JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE );
							this.lowMemoryLabelLine1.setVisible(true);
							this.lowMemoryLabelLine2.setText("Incomplete result.");
							this.lowMemoryLabelLine2.setVisible(true);
							this.lowMemoryLabelLine3.setText("Total to be discovered: " + listMcusMatch.size());
							this.lowMemoryLabelLine3.setVisible(true);
						});
						// The loop always ends here. If the user already pressed Stop, the final
						// status stays Stopped, not Interrupted.
						if (mLoadStatus == LoadStatus.Ongoing) {
							mLoadStatus = LoadStatus.Interrupted;
						}
						break;
					} 

				}
				// A newer search cancels this worker, which then leaves the dialog to it.
				if (Thread.currentThread().isInterrupted())
					return;
				// Stopped does not end the loop: the remaining indexes are skipped one by one
				// without checks or progress, so i still reaches the list size.
				if (mLoadStatus == LoadStatus.Stopped)
					continue;
				McuInfo match = listMcusMatch.get(i);
				// Effectively final copy of the index, needed for the lambda.
				int value = i;
				SwingUtilities.invokeLater(() -> bar.setValue( value ));
				// Only MCUs flagged as supported are loaded and checked; the rest are passed over.
				if (match.isMxSupported()) {
					CompatibleMcu compatible = searchEngine.loadAndCheckMcu(match, loader);
					// Null results and results whose compatible level is "3" add nothing to the
					// list.
					if (compatible != null && !compatible.getCompatibleLevel().equals("3")) {
						// One match can expand into several entries; any entry named like the
						// reference MCU is left out, so the reference never lists itself.
						List<CompatibleMcu> resultList = searchEngine.completeList(compatible);

						for (CompatibleMcu comp : resultList) {
							if (!comp.getMcuInfo().getRefName().equals(searchEngine.getReferenceMCU().getName()))
								mResultListUI.addItem(comp);
						}
						// Refreshes the item count in the panel title after each accepted match.
						SwingUtilities.invokeLater(this::updateMcuResultPanel);
					}
				}
            }
			
		    // The run ends here after a full pass that was not stopped, or after the heap break.
		    // Example: with 500 filtered MCUs and the heap limit reached at i = 300, Interrupted
		    // becomes Finished and the bar and Stop button are hidden. A stopped run keeps them,
		    // so Restart stays available.
		    if ( (i >= listMcusMatch.size() && mLoadStatus != LoadStatus.Stopped)
                    || mLoadStatus == LoadStatus.Interrupted ) {
				mLoadStatus = LoadStatus.Finished;
				SwingUtilities.invokeLater(() -> {
					bar.setValue(Integer.MAX_VALUE);
					btnStop.setEnabled(false);
					loadLabel.setVisible(false);
					bar.setVisible(false);
					btnStop.setVisible(false);
				});
            }
            // Runs on the worker thread and fills the table from the engine's accumulated result
            // list.
            mResultListUI.updateTable( searchEngine.getResultList() );
            SwingUtilities.invokeLater(() -> {
            	updateMcuResultPanel();            
            	setEnabledOptionPanel(true);
            });
            
            // Clean-up, clearing and garbage collection run twice, with a 10 s pause each time.
            // The worker thread therefore stays busy for about 20 s after the table is already
            // filled, unless a new search cancels it and so ends the pause.
            for (int j= 0; j < 2; j++) {
            	doCleanUp();
            	searchEngine.clearData();
    			// System.gc only asks the JVM to collect; it need not do so at once.
    			System.gc();    
    			Thread.sleep(10000);        
            }
            
		} catch (InterruptedException e) {
			// a new search cancelled this one
		} catch (Exception e) {
			// On any other failure, the status and controls are reset on the event thread and the
			// exception text is shown to the user.
			log.error("Failed to search the pinout compatible MCUs", e);
			SwingUtilities.invokeLater(() -> {
				mLoadStatus = LoadStatus.Finished;
				loadLabel.setVisible(false);
				bar.setVisible(false);
				btnStop.setVisible(false);
				setEnabledOptionPanel(true);
				GuiUtils.showOptionDialog(this, "The search failed: " + e, ERROR_MSG, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, dlgIcon);
			});
		}
    }

	/**
	 * Builds the left options column, the central result list and the bottom status row, seeds the
	 * search options from the controls, starts the first worker and packs the dialog.
	 */
	private void initComponents() {

		setLayout(new BorderLayout());
		setTitle(TITLE_TEXT);
				
		/* Left panel (for Filter and search options */
		JPanel optionPanel = new JPanel();
		
		// create filter panel
        mcuFiltersPanel = new CompatibleMcuFilter( searchEngine.getReferenceMCU().getPackage() );
		mcuFiltersPanel.setBorder(BorderFactory.createTitledBorder( TITLE_FILTERPANEL ));
        
		// create search options panel
        searchOptPanel = new JPanel();
        searchOptPanel.setBorder( BorderFactory.createTitledBorder(TITLE_SEARCHPANEL));
        searchOptPanel.setLayout(new BoxLayout(searchOptPanel  , BoxLayout.Y_AXIS));
        // All three ignore options start selected, and the first search uses them.
        ckPinStatus = new JCheckBox(CB_PINSTATUS  , true );
        ckPowerPin = new JCheckBox(CB_POWERPINSTATUS  , true );
        ckSysPin = new JCheckBox(CB_SYSTEMPINSTATUS   , true );
		searchOptPanel.add(ckPinStatus);
		searchOptPanel.add(ckPowerPin);
		searchOptPanel.add(ckSysPin);
		// The tooltip lists the reference MCU's system pin names, one per line.
		ckSysPin.setToolTipText(getSystemPinText());
		
		// create search button
		btnSearch = new JButton( BUTTON_SEARCH_TEXT );
	
		// Preferred sizes are read before layout; they cap the filter panel's width and set the
		// spacing of the bottom row.
		Dimension filtersSize = mcuFiltersPanel.getPreferredSize(); 
		Dimension searchOptSize = searchOptPanel.getPreferredSize(); 
		Dimension searchButtonSize = btnSearch.getPreferredSize();
		
		optionPanel.setLayout( new BoxLayout( optionPanel , BoxLayout.Y_AXIS ));	
		mcuFiltersPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		searchOptPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		btnSearch.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		// limit the filter panel to the width of the search options panel
		mcuFiltersPanel.setMaximumSize( new Dimension( (int)searchOptSize.getWidth(), (int)filtersSize.getHeight()));
		optionPanel.add(mcuFiltersPanel);
		optionPanel.add(Box.createRigidArea(new Dimension( 0 , 10) ) );
		optionPanel.add(searchOptPanel);
		optionPanel.add(Box.createRigidArea(new Dimension( 0 , 10) ) );
		optionPanel.add(btnSearch);
		optionPanel.add(Box.createRigidArea(new Dimension( 0 , 10) ) );
		
        // Three stacked rows, all hidden until the worker hits the heap threshold.
        JPanel lowMemoryPanel = new JPanel();
        lowMemoryPanel.setLayout(new GridLayout(3, 1));
        lowMemoryLabelLine1 = new JLabel("Running Low Memory");
        lowMemoryLabelLine1.setIcon(IconsList.PeriphWarning.getIcon(15 , 15));
        lowMemoryLabelLine1.setForeground(STGraphicChart.Fuchsia.getColor());
        lowMemoryLabelLine1.setVisible(false);
        lowMemoryPanel.add(lowMemoryLabelLine1);
        
        lowMemoryLabelLine2 = new JLabel();
        lowMemoryLabelLine2.setIcon(IconsList.InfoLightBlue.getIcon(15 , 15));
        lowMemoryLabelLine2.setVisible(false);
        lowMemoryPanel.add(lowMemoryLabelLine2);
        
        lowMemoryLabelLine3 = new JLabel();
        lowMemoryLabelLine3.setVisible(false);
        lowMemoryPanel.add(lowMemoryLabelLine3);
        
		optionPanel.add(lowMemoryPanel);
		// set left panel
		add( optionPanel , BorderLayout.WEST );
		/*End of left Panel with filter ands search options */		
		
		/* central panel (for results) */
		mResultListUI.setSelectionMode( !MainPanel.isIdeMode() ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		// The selection mode set just above is single selection outside IDE mode and multiple
		// intervals in IDE mode.
		STScrollPane scrollListofMcu = new STScrollPane(mResultListUI);
		mcuResultPanel.setLayout(new BorderLayout());
		mcuResultPanel.add( scrollListofMcu);	
		mcuResultPanel.setBorder( BorderFactory.createTitledBorder(TITLE_RESULTPANEL ));
		
		add( mcuResultPanel , BorderLayout.CENTER);
		// Preferred size that pack uses for the result area.
		mcuResultPanel.setPreferredSize( new Dimension(800 , 400));
		/* end of central panel */
		
		/* Bottom panel for load status and OK button */
		JPanel bottomPanel = new JPanel();
  		loadLabel = new JLabel(LABEL_LOADMCU_TEXT);
  		// Starts at 0 to 100; each worker resets the maximum to the number of filtered MCUs.
  		progressBar = new JProgressBar(0, 100);
  		progressBar.setValue(0);
  		progressBar.setStringPainted(true);
  		btnStop = new JButton(BUTTON_STOP_TEXT);
  		btnExport = new JButton(BUTTON_EXPORT_TEXT);
  		btnExport.setToolTipText(TOOLTIP_EXPORT_BTN);
		btnOK = new JButton(BUTTON_OK_TEXT);
		btnOK.setToolTipText(TOOLTIP_OK_BTN);
		btnClose = new JButton(BUTTON_CLOSE_TEXT);
		
		// rigid1 is half the width difference between the options panel and the Search button.
		// Example: widths 200 and 80 give 60. rigid2 then makes the bar start where the left
		// column ends: 220 - 60 - 70 (label width) = 90.
		int rigid1 = (int)(searchOptSize.getWidth() - searchButtonSize.getWidth())/2;
		Dimension optionPanelSize = optionPanel.getPreferredSize(); 
		int rigid2 = (int) (optionPanelSize.getWidth() - rigid1 - loadLabel.getPreferredSize().getWidth());
		bottomPanel.setLayout( new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		bottomPanel.add(Box.createRigidArea( new Dimension( rigid1 , 0 ) ));
		bottomPanel.add(loadLabel);
		bottomPanel.add( Box.createRigidArea( new Dimension( rigid2 , 0 ) ));
		bottomPanel.add(progressBar);
		bottomPanel.add(Box.createRigidArea( new Dimension( 2 , 0 ) ));
		bottomPanel.add(btnStop);
		bottomPanel.add( Box.createHorizontalGlue() );
		// Export and Import are offered only outside IDE mode; Close is always present.
		if(  !MainPanel.isIdeMode() )
		{
			bottomPanel.add(btnExport);
			bottomPanel.add(btnOK);
        }
		bottomPanel.add(Box.createRigidArea( new Dimension( 5, 0 ) ));
		bottomPanel.add(btnClose);
		bottomPanel.add(Box.createRigidArea( new Dimension( 5 ,0) ));
		// set bottom panel
		add( bottomPanel , BorderLayout.SOUTH );
		/* end of bottom panel */
			
		// set the default search options
		searchOption opt =  searchEngine.getSearchOpt();
		// Same option seeding the Search button performs, so the first automatic search matches
		// the controls' initial state.
		opt.setMcuFamily( mcuFiltersPanel.getFamilySelection() );
        opt.setMcuPackage( mcuFiltersPanel.getPackageSelection() );
        opt.setIgnorePowerPin( ckPowerPin.isSelected() );
        opt.setUnLockAllPins( ckPinStatus.isSelected() );
        opt.setIgnoreSysPin( ckSysPin.isSelected() );
		
		// launch search
		searchTask = new CheckFilteredMcus();
		// execute runs doInBackground on a background thread and returns at once.
		searchTask.execute();
		pack();
	}

	 /**
	  * Delegates to the engine; called before every dispose so the engine releases its search
	  * data.
	  */
	 private void doCleanUp(){
		 searchEngine.doCleanUp();
	 }
	
	private void CreateListeners() {
		
		// Closing the window and pressing Close do the same: mark Stopped so the worker stops
		// checking, clean up, dispose, and hand the list and last import status to the main panel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				mLoadStatus = LoadStatus.Stopped;
				doCleanUp();
				dispose();
				mainPanel.updatePinoutCompatibleList(mResultListUI,lastExportStatus);
				mainPanel.setOutputTabVisible(true);
			}
		});		


		btnClose.addActionListener( new ActionListener() {	

			@Override
			public void actionPerformed(ActionEvent e) {
				mLoadStatus = LoadStatus.Stopped;
				doCleanUp();
				dispose();
				mainPanel.updatePinoutCompatibleList(mResultListUI,lastExportStatus);
				mainPanel.setOutputTabVisible(true);
			}

		});

		btnStop.addActionListener( new ActionListener() {	

			@Override
			public void actionPerformed(ActionEvent e) {
				// One button toggles between Stop and Restart. Restart cancels the stopped worker
				// and starts a fresh one, which clears the list and begins again from the first
				// MCU. Presses while the status is Finished or Interrupted do nothing.
				if(mLoadStatus == LoadStatus.Ongoing) {
					mLoadStatus = LoadStatus.Stopped;
					btnStop.setText( BUTTON_RESTART_TEXT );
				}
				else if( mLoadStatus == LoadStatus.Stopped ) {
					// cancel(true) interrupts the stopped worker; its interrupt check or sleep
					// then ends it before the new worker takes over.
					searchTask.cancel(true);
					searchTask = new CheckFilteredMcus();
					searchTask.execute();
					btnStop.setText( BUTTON_STOP_TEXT );
				}
			}
		});

		// Exports the rows currently held by the result list, whatever their number, including an
		// empty list.
		btnExport.addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent e) {
							
				exportResults(mResultListUI.getResultMcuList());
			}

		});
		
		btnOK.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Import needs a selected row and a non-empty list; otherwise only the error
				// dialog appears.
				if( (mResultListUI.getSelectedRow() != -1) && !mResultListUI.getResultMcuList().isEmpty())
				{
					// On a failed import the dialog stays open and the failure status is kept for
					// the next close.
					lastExportStatus = mResultListUI.exportConfig();
					if(lastExportStatus)
					{
						doCleanUp();
						dispose();
						mainPanel.updatePinoutCompatibleList(mResultListUI,lastExportStatus);
						mainPanel.setOutputTabVisible(true);						
					}			
				}
				else
					GuiUtils.showOptionDialog(PinoutCompatibleDialog.this, NO_MCU_SELECTED , ERROR_MSG,JOptionPane.DEFAULT_OPTION , JOptionPane.ERROR_MESSAGE , dlgIcon);
			}	
		});

		btnSearch.addActionListener( new ActionListener() {
			 @Override
			 public void actionPerformed(ActionEvent e) {
				 
				 // The worker of the last search is cancelled (it may still be in its clean-up), the
				 // search data is cleared and the options are reloaded from the current UI state
				 // before a new worker is started.
				 searchTask.cancel(true);
				 PinoutCompatibleSearch.clearData();
				 searchOption opt =  searchEngine.getSearchOpt();
				 opt.setMcuFamily( mcuFiltersPanel.getFamilySelection() );
		         opt.setMcuPackage( mcuFiltersPanel.getPackageSelection() );
		         opt.setIgnorePowerPin( ckPowerPin.isSelected() );
		         opt.setIgnoreSysPin( ckSysPin.isSelected() );
		         opt.setUnLockAllPins( ckPinStatus.isSelected() );
		         // launch search
				 searchTask = new CheckFilteredMcus();
				 searchTask.execute();	
				 // Resets the label, since an earlier Stop may have left it reading Restart.
				 btnStop.setText( BUTTON_STOP_TEXT );
				 lowMemoryLabelLine1.setVisible(false);
				 lowMemoryLabelLine2.setVisible(false);
				 lowMemoryLabelLine3.setVisible(false);
				 // Refreshes the title count right away, ahead of the new worker's updates.
				 updateMcuResultPanel();
			 }
		});
		
	}
	
	/**
	 * update the title Panel with the number of Items (or mcu) found in the list
	 */
	private void updateMcuResultPanel() {

		// Zero and one use the singular: 0 gives "0 Item", 1 gives "1 Item", 2 gives "2 Items".
		int nbMCUs = mResultListUI.getRowCount();
		// The cast relies on the titled border set on mcuResultPanel in initComponents.
		TitledBorder tb = (TitledBorder)mcuResultPanel.getBorder();
		if( nbMCUs > 1)
			tb.setTitle(TITLE_RESULTPANEL + ": "+nbMCUs+" Items");
		else
			tb.setTitle(TITLE_RESULTPANEL + ": "+nbMCUs+" Item");
		mcuResultPanel.repaint();
	}
	
	/**
	 * return the list of System pin name
	 * @return
	 */
	private String getSystemPinText() {
		// Each key is followed by a break, so keys A and B give "<html>A<br>B<br></html>"; an
		// empty map gives "<html></html>".
		String tip = "";
		for(String key : searchEngine.getRefSysPinMap().keySet() )
			tip += key+"<br>";
		return "<html>" + tip + "</html>";
	}
	
	/**
	 * Ongoing while scanning, Stopped by Stop or closing, Interrupted by the heap limit, Finished
	 * once the worker wraps up.
	 */
	public enum LoadStatus {
		Ongoing, 
		Finished,
		Stopped,
		Interrupted;
	}
	
	/**
	 * Returns without writing when no file is chosen. With 5 results, bottomRowIdx is 3 + 5 + 1 =
	 * 9, so data fills rows 4 to 8 and row 8 gets the bottom styles.
	 */
	private void exportResults(List<CompatibleMcu> listCompatibleMcus) {
				
		File file = prepareExportResults();
		if (file != null) {
			
			// init table data
		    int tModelRowCount = listCompatibleMcus.size();	    
			int bottomRowIdx = headerRowIdx + tModelRowCount + 1;
			// The first column has an empty header and empty cells, and acts as a left margin.
			List<String> columnsName = new ArrayList<String>();
			columnsName.add("");
			columnsName.add("MCU");
			columnsName.add("CPN");
			columnsName.add("Package");
			columnsName.add("Flash");
			columnsName.add("Ram");
			columnsName.add("Signals to remap");
			columnsName.add("Comments");
			// create sheets
			createSheets();	
			
			// Export list table start//
		    int nbCols = columnsName.size();
			// A fresh workbook and styles were just created, so the header is written first, each
			// cell styled by its position among nbCols.
			for (int ce = 0; ce < columnsName.size(); ce++) {
				createCellHeader(listRowHeader, ce, columnsName.get(ce), nbCols);
			}
			for (int rowTM = 0; rowTM < listCompatibleMcus.size(); rowTM++) {		
				// The sheet row is offset past the header, so result 0 lands in row 4.
				Row row = listSheet.createRow(rowTM + headerRowIdx + 1);
				String value = "";
				for (int colTM = 0; colTM < columnsName.size(); colTM++) {
					value = getValueByColumnName(columnsName.get(colTM), listCompatibleMcus, rowTM);
					createCellTable(row, rowTM + headerRowIdx + 1, colTM, value, columnsName.size(), bottomRowIdx);
				}
			}
			// getLastCellNum is one past the last cell, hence the - 1; with 8 columns the filter
			// spans columns 0 to 7, from the header row to the last data row.
			listSheet.setAutoFilter(new CellRangeAddress(headerRowIdx, listSheet.getLastRowNum(), listRowHeader.getFirstCellNum(), listRowHeader.getLastCellNum() - 1));
			
			
			for (int i = listRowHeader.getFirstCellNum(); i < listRowHeader.getLastCellNum(); i++) {
				listSheet.autoSizeColumn(i);
			}
			// Written last, into row 0, above the empty rows 1 and 2.
			fillTitle(listSheet);

			// Export create file output stream //	
			try (FileOutputStream fileOut = new FileOutputStream(file.getAbsolutePath())) {
				// The stream is closed by try-with-resources; an IOException is logged and shown,
				// leaving any partial file.
				wBook.write(fileOut);
				fileOut.flush();
			} catch (IOException ex) {
				log.error("Failed to export  to file: " + file.getPath(), ex);
				GuiUtils.showOptionDialog(this, "Failed to export to file: " + file.getPath() + "\n" + ex.getMessage(), ERROR_MSG, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, dlgIcon);
			}
		}
	}
	
	/**
	 * Maps a header label to the text for one result; numbers become strings through concatenation
	 * with "", so every cell holds text. Unknown labels give "".
	 */
	private String getValueByColumnName(String columnName, List<CompatibleMcu> listCompatibleMcus, int rowTM) {
		String value = "";
		switch (columnName) {
		case "":
			value = "";
			break;
		case "MCU":
			value = listCompatibleMcus.get(rowTM).getMcuInfo().getRefName();
			break;
		case "CPN":
			value = listCompatibleMcus.get(rowTM).getMcuInfo().getCPN();
			break;
		case "Package":
			value = listCompatibleMcus.get(rowTM).getMcuInfo().getPackage();
			break;
		case "Flash":
			value +=  listCompatibleMcus.get(rowTM).getMcuInfo().getFlashSize();
			break;
		case "Ram":
			value +=  listCompatibleMcus.get(rowTM).getMcuInfo().getRamSize();
			break;
		case "Signals to remap":
			// The cell holds the count of remapped signals, not their names.
			value += listCompatibleMcus.get(rowTM).getRemappedSignals().size();
			break;
		case "Comments":
			value =  listCompatibleMcus.get(rowTM).getComment();
			break;
		default:
			break;
		

		}
		return value;
	}
	
	private void fillTitle(Sheet sheet) {
		Row row = sheet.createRow(0);
		Cell cell = row.createCell(0);
		cell.setCellValue("List of Compatible MCUs:");
	}
	/**
	 * Needs wBook set; the header row is created here and filled by exportResults.
	 */
	private void createListSheet() {
		listSheet = wBook.createSheet("List");
		listRowHeader = listSheet.createRow(headerRowIdx);
	}
	
	/**
	 * Uses an XSSF (.xlsx) workbook and falls back to HSSF (.xls) only if construction throws;
	 * styles are created before the sheet.
	 */
	private void createSheets()
	{  
   	    // Create Workbook
        try {
       		 wBook = new XSSFWorkbook();
        } catch (Exception e) {
       		 wBook = new HSSFWorkbook();
        }
	    createStyles();
		// create sheets
		createListSheet();
	}
		
	/**
	 * Returns null when the user cancels or an exception occurs. Names lacking ".xlsx" get it
	 * appended: "report" becomes "report.xlsx" and "report.xls" becomes "report.xls.xlsx".
	 */
	private File prepareExportResults() {
		
		File file = null;
		try {
			// init flag
			int exInput = 1;
			JFileChooser fc = new JFileChooser();
			FileNameExtensionFilter filter = new FileNameExtensionFilter("Excel files", "xls", "xlsx", "xlsm");
			fc.setFileView(new STFileView());
			fc.setFileFilter(filter);
			fc.setMultiSelectionEnabled(false);

			// The chooser is shown again only when the user answers No to overwriting. Yes keeps
			// the file; cancelling or closing the chooser or the confirmation aborts.
			do {
				int returnVal = fc.showSaveDialog(mainPanel);
				if (returnVal != JFileChooser.APPROVE_OPTION)
					return null;

				file = fc.getSelectedFile();
				if (!file.getName().endsWith(".xlsx")) {
					file = new File(file.getParentFile(), file.getName() + ".xlsx");
				}

				if (file.exists()) {
					exInput = JOptionPane.showConfirmDialog(mainPanel, "This file already exists, overwrite it?");
					if (exInput == JOptionPane.CANCEL_OPTION || exInput == JOptionPane.CLOSED_OPTION) {
						return null;
					}
				}
			} while (file.exists() && exInput == JOptionPane.NO_OPTION);

		} catch (Exception e) {
			log.error("Failed to create export Compatible MCUs");
			return null;
		}
		return file;
	}
			
	/**
	 * Writes content by its runtime type and logs any other type, null included, leaving the cell
	 * blank but still styled. Column 0 takes the left style, column rightColIdx - 1 the right
	 * style and the others the internal style, each with a bottom variant on row bottomRowIdx - 1.
	 */
	private void createCellTable(Row row, int rowIdx, int colIdx, Object content, int rightColIdx, int bottomRowIdx ) {
		Cell cell = row.createCell(colIdx);
		if (content instanceof String)
			cell.setCellValue((String) content);
		else if (content instanceof Date)
			cell.setCellValue((Date) content);
		else if (content instanceof RichTextString)
			cell.setCellValue((RichTextString) content);
		else if (content instanceof Boolean)
			cell.setCellValue((Boolean) content);
		else if (content instanceof Double)
			cell.setCellValue((Double) content);
		else if (content instanceof Integer)
			cell.setCellValue((Integer) content);
		else if (content instanceof List) {
			List list = (List) content;
			String cellVal = "";
			for (Object obj : list) {
				if (!cellVal.isEmpty())
					cellVal += "; ";
				// List elements must be Strings, or the cast throws; ["A", "B"] becomes "A; B".
				cellVal += (String) obj;
			}
			cell.setCellValue(cellVal);
		} else {
			log.error("Unsupported content type in sheet " + row.getSheet().getSheetName() + " at cell row=" + rowIdx + ", col=" + colIdx);
		}

		if (colIdx == 0)
			if (rowIdx == bottomRowIdx - 1)
				cell.setCellStyle(styleTableBottomLeft);
			else
				cell.setCellStyle(styleTableLeft);
		else if (colIdx == rightColIdx - 1)
			if (rowIdx == bottomRowIdx - 1)
				cell.setCellStyle(styleTableBottomRight);
			else
				cell.setCellStyle(styleTableRight);
		else if (colIdx < rightColIdx - 1 && colIdx > 0)
			if (rowIdx == bottomRowIdx - 1)
				cell.setCellStyle(styleTableBottom);
			else
				cell.setCellStyle(styleTableInternal);
	}
	
	/**
	 * Sets all four sides at once; each table style builder adjusts individual sides afterwards.
	 */
	private void setBorder(CellStyle styleHeader, BorderStyle top, BorderStyle bottom, BorderStyle left, BorderStyle right) {
		styleHeader.setBorderTop(top);
		styleHeader.setBorderBottom(bottom);
		styleHeader.setBorderLeft(left);
		styleHeader.setBorderRight(right);
	}
	
	/**
	 * Each call creates a new font in the workbook; a height of 200 is in twentieths of a point,
	 * so 10 pt.
	 */
	private void setFont( CellStyle style, String fontName, Boolean boldness){
	    Font font = wBook.createFont();
	    font.setFontName(fontName);
	    font.setBold(boldness);
	    font.setFontHeight((short)200);
	    style.setFont(font);
	}
	
	/**
	 * Must run after wBook is set, since every style and font is created from it.
	 */
	private void createStyles() {
		styleHeaderInternal = createStyleHeaderInternal();
		styleHeaderLeft = createStyleHeaderLeft();
		styleHeaderRight = createStyleHeaderRight();
		
		styleTableInternal = createStyleTableInternal();
		styleTableLeft = createStyleTableLeft();
		styleTableRight = createStyleTableRight();
		styleTableBottomLeft = createStyleTableBottomLeft();
		styleTableBottomRight = createStyleTableBottomRight();
		styleTableBottom = createStyleTableBottom();
	}
	

	/**
	 * Base style: centred, thin borders, grey fill, bold Arial; every other style starts from a
	 * fresh copy of it and then changes fill, font or sides.
	 */
	private CellStyle createStyleHeaderInternal() {
		CellStyle styleHeader = wBook.createCellStyle();
		styleHeader.setWrapText(false);
		styleHeader.setAlignment(HorizontalAlignment.CENTER);
		styleHeader.setVerticalAlignment(VerticalAlignment.CENTER);
		setBorder( styleHeader, BorderStyle.THIN, BorderStyle.THIN, BorderStyle.THIN, BorderStyle.THIN );
		styleHeader.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
		styleHeader.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		setFont(styleHeader, "Arial", true );
		return styleHeader;
	}

	/**
	 * Built from the base header style and used for column 0 of the header.
	 */
	private CellStyle createStyleHeaderLeft() {
		CellStyle styleHeader = createStyleHeaderInternal();
		styleHeader.setBorderLeft(BorderStyle.THIN);
		return styleHeader;
	}
	/**
	 * Built from the base header style and used for the last header column.
	 */
	private CellStyle createStyleHeaderRight() {
		CellStyle styleHeader = createStyleHeaderInternal();
		styleHeader.setBorderRight(BorderStyle.THIN);
		return styleHeader;
	}
	

	
	/**
	 * Body cells between the first and last columns on rows other than the last: white fill,
	 * regular Arial, thin borders on all sides.
	 */
	private CellStyle createStyleTableInternal() {
		CellStyle style = createStyleHeaderInternal();
		style.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		setFont(style, "Arial", false );
		style.setBorderBottom(BorderStyle.THIN);
		style.setBorderTop(BorderStyle.THIN);
		style.setBorderLeft(BorderStyle.THIN);
		style.setBorderRight(BorderStyle.THIN);
		return style;
	}
	
	private CellStyle createStyleTableLeft() {
		CellStyle style = createStyleHeaderInternal();		
		style.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		style.setBorderTop(BorderStyle.THIN);
		style.setBorderBottom(BorderStyle.THIN);
		style.setBorderLeft(BorderStyle.THIN);
		setFont( style, "Arial", false );
		return style;
	}
	private CellStyle createStyleTableRight() {
		CellStyle style = createStyleHeaderInternal();
		style.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		style.setBorderTop(BorderStyle.THIN);
		style.setBorderBottom(BorderStyle.THIN);
		style.setBorderRight(BorderStyle.THIN);
		setFont( style, "Arial", false );
		return style;
	}
	private CellStyle createStyleTableBottomLeft() {
		CellStyle style = createStyleHeaderInternal();
		style.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		style.setBorderTop(BorderStyle.THIN);
		style.setBorderBottom(BorderStyle.THIN);
		style.setBorderLeft(BorderStyle.THIN);
		setFont( style, "Arial", false );
		return style;
	}
	private CellStyle createStyleTableBottomRight() {
		CellStyle style = createStyleHeaderInternal();
		style.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		style.setBorderTop(BorderStyle.THIN);
		style.setBorderBottom(BorderStyle.THIN);
		style.setBorderRight(BorderStyle.THIN);
		setFont( style, "Arial", false );
		return style;
	}
	private CellStyle createStyleTableBottom() {
		CellStyle style = createStyleHeaderInternal();		
		style.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		style.setBorderTop(BorderStyle.THIN);
		style.setBorderBottom(BorderStyle.THIN);
		setFont( style, "Arial", false );
		return style;
	}
	
	/**
	 * Column 0 gets the left style, column nbCols - 1 the right style and the rest the internal
	 * style; with a single column, column 0 takes the left style.
	 */
	private void createCellHeader(Row row, int colIdx, String content, int nbCols) {
		Cell cell = row.createCell(colIdx);
		cell.setCellValue(content);
		if (colIdx == 0)
			cell.setCellStyle(styleHeaderLeft);
		else if (colIdx == nbCols - 1)
			cell.setCellStyle(styleHeaderRight);
		else 
			cell.setCellStyle(styleHeaderInternal);
	}
	
}
