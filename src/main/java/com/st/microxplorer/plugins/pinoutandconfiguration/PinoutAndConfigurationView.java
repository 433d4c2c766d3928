/*
 * Builds and drives the "Pinout & Configuration" plugin screen. It arranges a contextual menu bar
 * above a horizontal split: on the left a selection panel supplied by the pinout plugin, on the
 * right a nested split between a "Mode and Configuration" column and a pinout/system-view pair.
 * MxSystem and panel property events swap in the selected IP's configuration panel, reset the
 * layout and route errors. Each divider is tracked as a rounded fraction (ld_* fields) and a pixel
 * value (_int fields), and every move goes through setDividerPosition, usually deferred with
 * invokeLater. getUI must build the panels before any event handler, menu or report method touches
 * them.
 */
package com.st.microxplorer.plugins.pinoutandconfiguration;

import com.lowagie.text.Document;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.customgui.STLookAndFeel;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Peripheral;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.pinoutconfig.Report;
import com.st.microxplorer.plugins.pinoutconfig.engine.UndoRedoManager;
import com.st.microxplorer.plugins.pinoutconfig.gui.PinOutPanel;
import com.st.microxplorer.plugins.pinoutconfig.guiV5.SinglePeripheralPanel;
import com.st.microxplorer.plugins.rifAwareIps.pinoutUi.IpFeaturesTablePanel;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.stobjects.STToggleButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Registered as a property listener on MxSystem, on the selection panel, on both mode/config tab
 * panels and on the system-view scroll pane, so propertyChange receives events from all of these
 * sources; it is also the action listener of the two view toggle buttons.
 */
public class PinoutAndConfigurationView extends PluginView implements PropertyChangeListener, ActionListener, MxSystemChangeEvents {

  static final Logger log = LogManager.getLogger(PinoutAndConfigurationView.class.getName());
  
  /**
   * Holds the last configuration panel received with an "UpdatepanelConfig" status on an MCU that
   * supports RIF; createRifAwareIpsFeaturesTable replaces it only while it has no child
   * components.
   */
  private JPanel panelOfIp;
  /**
   * Instance names whose empty configuration panel is replaced by a features table;
   * createRifAwareIpsFeaturesTable reassigns it to a fixed-size Arrays.asList list on each call.
   */
  private List<String> listOfRifAwareIps = new ArrayList<>();
  private static final String Menu_ThirdParties = "Software Packs";
  private static final String Menu_UndoCte = "Undo Mode and pinout";
  private static final String Menu_RedoCte = "Redo Mode and pinout";
  private static final String Menu_ResetLayoutCte = "Reset Layout";
  private static final String Menu_RestoreDefaultConfigCte = "Restore default IP configuration";
  private static final String Menu_SoftwarePacksCte = "Software Packs";
  private static final String Menu_SelectComponentsCte = "Select Components";
  private static final String Menu_ManageSoftwarePacksCte = "Manage Software Packs";
  private static final String ToolTips_UndoCte = "undoes the last action";
  private static final String ToolTips_RedoCte = "redoes the previous undone action";
  private static final String ToolTips_ResetLayoutCte = "Reset Layout";
  private static final String ToolTips_restoreDefaultConfigCte = "Restore default current IP Configuration";
  private static final String ToolTips_ThirdPartiesCte = "Add pack software component to the project";
  private static final String ToolTips_ManageSWpacks = "Install, Remove, check for new embedded software package releases.";
  /**
   * These two texts double as identifiers: actionPerformed tells the toggle buttons apart by
   * comparing their text with them, so changing a label changes which button is recognised.
   */
  private static final String PinoutViewButtonCte = "Pinout view";
  private static final String SystemViewButtonCte = "System view";

  /* Contextual menu ==> Pinout */
  private JMenuItem mi_undo;
  /**
   * Both items are handed to undoRedoMgr in createTopMenu; this class adds no action listener to
   * them itself.
   */
  private JMenuItem mi_redo;

  /* Top left corner panel ==> Pinout view Button and System Overview Button */
  private STToggleButton b_pinoutView;
  /**
   * The toggle buttons mirror the pinout/system divider: a fraction of 1 corresponds to the pinout
   * view alone and 0 to the system view alone, and both are disabled at any position in between.
   */
  private STToggleButton b_systemView;

  /**
   * Groups the two toggle buttons so that selecting one deselects the other.
   */
  private ButtonGroup buttonGroup;

  /* Main panel */
  private JPanel mainPanel;
  /**
   * Outermost split, with the selection panel on the left and sp_ModeConf_PinoutSystem on the
   * right; a null value is what tells getUI the screen has not yet been built.
   */
  private JSplitPane mainSplitPanel;

  /* Mode and Config Panel */
  private JSplitPane sp_ModeConfig;
  /* MODE AND CONFIG / PINOUT AND SYSTEM VIEWS */
  private JSplitPane sp_ModeConf_PinoutSystem;
  /* PINOUT / SYSTEM VIEW */
  private JSplitPane sp_PinoutAndSystemViews;
  /**
   * Divider positions as fractions of each split pane's size. normalizeLocation rounds them to two
   * decimals within [0, 1], where 0 and 1 mean collapsed to one side. The _prec copies keep the
   * last open position, so a pane collapsed for an IP without modes can be reopened where it was.
   */
  private double ld_sp_ModeConf_PinoutSystem = 0., 
          ld_sp_ModeConfig = 0., ld_sp_ModeConfig_prec, ld_sp_ModeConf_PinoutSystem_prec, ld_sp_PinoutSystem_prec,
          ld_sp_Periph_ModeConfig = 0., ld_sp_PinoutSystem = 0.;
  /**
   * Pixel counterparts of the fractions above, used by the int overload of setDividersLocation;
   * the two *_init values record the pane sizes at the moment an IP is selected.
   */
  private int ld_sp_ModeConfig_int, ld_sp_PinoutSystem_int, ld_sp_Periph_ModeConfig_int, ld_sp_ModeConf_PinoutSystem_int,
          ld_sp_ModeConfig_prec_int, ld_sp_PinoutSystem_prec_int, modeConfigHeight_init, modeConfigSystemPinoutWidth_init;
  
  private double eclipse_divider_loc = .14;

  /* Pinout panel */
  private PinOutPanel PinoutPanel;
  private JPanel PinoutTopPanel;
  /**
   * Created empty in createTopMenu; only its visibility is switched, in activatePlugin and
   * deactivatePlugin.
   */
  private STScrollPane PinoutTopScrollPane;

  /* Mode and Configuration Panel */
  private JPanel ModeAndConfigPanel;

  /* SubPanels */
  private JPanel tabConfigPanel;
  private JPanel tabModePanel;

  /* SubPanels Title */
  private JPanel titleModePanel;
  private JPanel ModePanel;

  private JPanel ipConfigPanel;
  /**
   * Supplied by the pinout plugin in getUI; its "preferredSize" changes make propertyChange resize
   * the outer split to its width.
   */
  protected JPanel selectionPanel;

  /* Title label */
  private JLabel titleModeLabel;
  private JLabel titleConfigLabel;

  /* Pinout and System views panel */
  private JPanel PinoutAndSystemViews;
  private JPanel PinoutAndSystemViewsPanel;
  /* a Scrollable panel (JScrollPane) */
  private STScrollPane sp_systemViewPanel;
  private JPanel sliderSouth;

  private boolean generateAlternateSignals = false;
  private String CMD_WithAlternateFunction = "CMD_WithAltFunc";
  private String CMD_WithoutAlternateFunction = "CMD_WithoutAltFunc";
  
  /**
   * Fetched only when the MCU supports RIF and stays null otherwise.
   */
  private RIFService rifService;

  private UndoRedoManager undoRedoMgr;
  /**
   * exit treats this as a directory, deleting each direct entry and then the directory itself, and
   * only when the field is non-null.
   */
  private File pinoutCompatibleTempfile;
  private PluginView pl_pinout;
  private PluginView pl_ipmanager;
  private JPanel mainPinOutPanel;
  private JPanel p_blockDiagram;
  /**
   * Reference width and height computed once in getUI; they turn fractions into pixels for the
   * outer split and seed the _int fields, e.g. 0.45 * 1200 = 540.
   */
  int DimX;
  int DimY;
  int curr_DimY, previous_DimY;
  
  /**
   * titleModeAndConfigLabel is the visible title, which may be truncated;
   * initTitleModeAndConfigLabel keeps the full text, and its measured width is what the title
   * resize listener compares against.
   */
  private JLabel titleModeAndConfigLabel, initTitleModeAndConfigLabel;
  private JPanel titleConfigPanel, titleModeAndConfigPanel;
  private int initTitleModeAndConfigLabelLength;
  
  /**
   * Set by getIPname; after the first call it is never null, and it is the empty string when the
   * pinout plugin returns null.
   */
  private String instanceIPName;
  
  private static final String LAYOUT5_RESET = "Layout reset";
  
  protected int widthSelectionPanel, heightModePanel, heightConfigPanel;
  
  /**
   * Stays true until an "EventGuiIPSelected" event and becomes true again on a "NoIPSelected"
   * status; while it is true, the column divider listener snaps the divider back to the stored
   * fraction.
   */
  private boolean noIpSelected = true;
  
  private ArrayList<DividersLayout> layoutsList;
  
  PinOutPanel Pinout;
  
  /* Menu entries */
  JMenu m_layoutMenu;
  JMenu m_pinoutMenu;
  JMenu m_addSWMenu;
  
  JMenuItem mi_selectComponents;
  JMenuItem mi_manageSoftwarePacks;
  
  JRadioButtonMenuItem hidePinout;
  JRadioButtonMenuItem hideSystemView;
  JMenuItem resetLayout;
  JMenuItem resetUsedGpio;
  JMenuItem setUnusedGpio;
  JMenuItem restoreDefaultConfigMenu;
  List<JMenuItem> pinoutMenuItem;
  
  /* Component listeners */
  ComponentListener compListener;  
    
  boolean isMouseOut;
  boolean systemViewLeft;
  /**
   * no_mode is set by the two manageModeConfigPanel methods. layout_init is raised by
   * ResetInitLayout and consumed by setIPConfigPanel, which then applies default fractions and
   * clears it; any move of the column divider also clears it.
   */
  boolean no_mode = false, layout_init = false;
  
  /**
   * Fractions applied while no IP is selected: the mode/config split sits at half height, the
   * column is collapsed to 0 and the pinout/system divider is at 1, so only the pinout shows.
   */
  private static final double INIT_LD_SP_MODECONFIG = .5;
  
  /**
   * Width fraction given to the mode/config column once an IP panel is shown; in IDE mode 0.35 is
   * used instead of 0.45.
   */
  private static final double DEFAULT_LD_SP_MODECONF_PINOUTSYSTEM = .45;
  private static final double DEFAULT_LD_SP_MODECONF_PINOUTSYSTEM_FOR_CUBEIDE = .35;
  private static final double INIT_LD_SP_MODECONF_PINOUTSYSTEM = 0.;
  private static final double INIT_LD_SP_PINOUTSYSTEM = 1.;
 
  /**
   * Minimum column width applied once an IP configuration panel is installed; ResetInitLayout
   * lowers it back to zero so the column can collapse fully.
   */
  private static final int MIN_WIDTH_MODECONFIG = STGuiConst.resizeIntMin(315);
  
  /**
   * Number of characters cut from the end of the title before "..." is appended when the title
   * does not fit.
   */
  private static final int NB_CHAR_TRUNCATED_IPNAME = 20;
  
  /**
   * Name of the previous property event, so that a run of consecutive "ancestor" events triggers
   * the configuration plugin only once.
   */
  private String lastEvent = ""; 
   
  private JMenuBar contextualMenu;
  
  /**
   * Sets up state only and builds no Swing components, which getUI creates on its first call. Undo
   * history is capped through setUndoLimit(8), this view is registered as an MxSystem listener,
   * and the RIF service is fetched between refreshing(true) and refreshing(false) calls on
   * MxSystem.
   */
  public PinoutAndConfigurationView () {
    undoRedoMgr = new UndoRedoManager();

    undoRedoMgr.setUndoLimit(8);

    layoutsList = new ArrayList<>();
    
    Mcu mcu = MxSystem.getMxMcu();
    
    MxSystem.getMxSystem().addPropertyChangeListener(this);
    
    MxSystem.getMxSystem().refreshing(true);
    if (mcu.isRIFSupported()) rifService = MxSystem.getMxMcu().getRIFService();
    MxSystem.getMxSystem().refreshing(false);
    
    isMaster = true;

  }

  public String getName () {
    return ("Pinout & Configuration");
  }

  /**
   * Builds the screen only on the first call, using mainSplitPanel as the marker; later calls only
   * refresh the enabled state of the Software Packs menu and return the same panel.
   */
  public Component getUI () {

    if (mainSplitPanel == null) {
      
      systemViewLeft = true;
      
      // Reference size: the IDE dimensions in IDE mode, otherwise the frame's preferred size,
      // minus 3 and 20 border thicknesses. With a thickness of 5 and a 1200x800 frame this gives
      // DimX 1185 and DimY 700.
      if (MainPanel.isIdeMode()) {
        DimX = MainPanel.getWidthIde()-3*STGuiConst.WHITEBORDER_THICKNESS;
        DimY = MainPanel.getHeightIde()-20*STGuiConst.WHITEBORDER_THICKNESS;
      } else {
        DimX = parentPanel.getFrame().getPreferredSize().width -3*STGuiConst.WHITEBORDER_THICKNESS;
        DimY = parentPanel.getFrame().getPreferredSize().height -20*STGuiConst.WHITEBORDER_THICKNESS;        
      }

      mainPanel = new JPanel();
      mainPanel.setLayout(new BorderLayout());
      mainPanel.setPreferredSize(new Dimension(DimX, DimY));
      
      
      // These lookups must come before the create* calls, because those methods ask pl_pinout and
      // pl_ipmanager for their panels.
      pl_pinout = PluginManage.getPlugin("Pinout");
      pl_ipmanager = PluginManage.getPlugin("Configuration");
    
      // The order matters: the view and column panels must exist before they are placed in the
      // split below, and createTopMenu creates PinoutTopPanel, which is added on the next line.
      createPinoutAndSystemViews ();
      
      createModeAndConfigPanel ();

      createTopMenu ();
      
      mainPanel.add(PinoutTopPanel, "North");
      
      sp_ModeConf_PinoutSystem = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      
      // Any move of the column divider clears layout_init. While no IP is selected and a non-zero
      // fraction is stored, the divider is pushed back to that fraction, so the empty column does
      // not stay where it was dragged.
      sp_ModeConf_PinoutSystem.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new java.beans.PropertyChangeListener () {
        @Override
        public void propertyChange(java.beans.PropertyChangeEvent pce) {
          
          layout_init = false;
          
          log.debug("sp_ModeConf_PinoutSystem - pce.getPropertyName() : "+pce.getPropertyName()+ld_sp_ModeConf_PinoutSystem);

          if (noIpSelected && ld_sp_ModeConf_PinoutSystem != 0.) {
            setDividerPosition(sp_ModeConf_PinoutSystem,ld_sp_ModeConf_PinoutSystem);
          }
        }
      });
      
      sp_ModeConf_PinoutSystem.setOneTouchExpandable(true);
      sp_ModeConf_PinoutSystem.resetToPreferredSizes();
      sp_ModeConf_PinoutSystem.setLeftComponent(ModeAndConfigPanel);
      sp_ModeConf_PinoutSystem.setRightComponent(PinoutAndSystemViews);
      
      ((BasicSplitPaneDivider)sp_ModeConf_PinoutSystem.getComponent(0)).setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, STGraphicChart.VeryLightGray95percent.getColor()));
      
      // Zero minimum sizes let the dividers collapse either side completely, which the 0 and 1
      // fractions rely on.
      ModeAndConfigPanel.setMinimumSize(new Dimension(0, 0));
      PinoutAndSystemViews.setMinimumSize(new Dimension(0, 0));
      
      mainSplitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      
      // Result of the pinout plugin's task 2, cast to JPanel. Listening to it routes its
      // "preferredSize" changes to propertyChange, which then moves the outer divider.
      selectionPanel = (JPanel) pl_pinout.getSpecificTask (2, null);
      selectionPanel.addPropertyChangeListener(this);
 
      mainSplitPanel.setLeftComponent(selectionPanel);
      mainSplitPanel.setRightComponent(sp_ModeConf_PinoutSystem);
      
      sp_ModeConf_PinoutSystem.setMinimumSize(new Dimension(0, 0));
      
      mainSplitPanel.resetToPreferredSizes();
      
      mainPanel.add(mainSplitPanel, "Center");

      //add bottom bar
      JPanel blueBottomBar = new JPanel();
      blueBottomBar.setLayout(new BoxLayout(blueBottomBar, BoxLayout.PAGE_AXIS));
      blueBottomBar.setBackground(STGraphicChart.VeryLightGray.getColor());
      blueBottomBar.add(Box.createRigidArea(new Dimension(0, 2)));
      mainPanel.add(blueBottomBar, "South");
           
      // ld_sp_PinoutSystem is still 0 at this point, so this click makes actionPerformed schedule
      // the pinout/system divider to 1, leaving the pinout view alone on screen.
      b_pinoutView.doClick();

      MxSystem.getMxSystem().addPropertyChangeListener (this);
    }
    
    // Re-evaluated on each getUI call: the Software Packs menu is enabled only when the MCU
    // reports a cube context.
    m_addSWMenu.setEnabled(MxSystem.getMxMcu().isContainingCubeContext());
    
    return mainPanel;
  }

  public void addToRibbonBar (IPluginRibbonBar ribbon) {
  }

  public void UpdateRibbonBar (String newCurrentRibbonLocation, String newMcuButtonLbl, String newProjectButtonLbl, String newConfigurationButtonLbl) {
  }

  public String getPathName () {
    return "";
  }

  public String getViewName () {
    return ("Pinout & Configuration");
  }
    
  /**
   * Recomputes default fractions and schedules all four dividers; when no IP panel is shown,
   * getDividersDefaultLocation falls through to ResetInitLayout, which applies the initial layout
   * instead.
   */
  private void ResetLayout () {
    
    getDividersDefaultLocation();
 
    setDividersLocation(ld_sp_Periph_ModeConfig, ld_sp_ModeConfig, ld_sp_ModeConf_PinoutSystem, ld_sp_PinoutSystem);
  }
  
  /**
   * Raises layout_init so the next setIPConfigPanel applies default positions, collapses the
   * column to 0 and shows the pinout alone. The minimum width is reset because setIPConfigPanel
   * raises it to MIN_WIDTH_MODECONFIG, which would block a full collapse.
   */
  private void ResetInitLayout () {

    layout_init = true;
    
    getDividersInitLocation();
    
    ModeAndConfigPanel.setMinimumSize(new Dimension(0, 0));
    setDividersLocation(ld_sp_Periph_ModeConfig, ld_sp_ModeConfig, ld_sp_ModeConf_PinoutSystem, ld_sp_PinoutSystem);
    
  }
  
  /**
   * Contextual Menu Bar Creation
   */
  private void createTopMenu () {

    // Builds the Software Packs and Pinout menus in a menu bar on PinoutTopPanel; undoRedoMgr and
    // pl_pinout must already be set, because the undo items and the plugin's entries are wired in
    // here.
    PinoutTopPanel = new JPanel();

    PinoutTopPanel.setBackground(STGraphicChart.LightBlue.getColor());
    
    contextualMenu = new JMenuBar();
    contextualMenu.setOpaque(true);
    contextualMenu.setBackground(STGraphicChart.LightBlue.getColor());
    contextualMenu.setForeground(STGraphicChart.WhiteFG.getColor());

    // Shared by both menus. When a menu is neither selected nor armed, its palette background,
    // white text and closed icon are restored; otherwise the open icon is shown.
    ChangeListener cl = new ChangeListener() {
            @Override
            public  void stateChanged(ChangeEvent e){
                if(e.getSource() instanceof JMenu){
                    JMenu item = (JMenu) e.getSource();
                    if(!item.isSelected() && !item.isArmed()) {
                        if (STLookAndFeel.isPurplePalette())
                        {
                          item.setBackground(STGraphicChart.Purple.getColor());
                        }
                        else 
                        {
                          item.setBackground(STGraphicChart.LightBlue.getColor());
                        }
                        item.setForeground(STGraphicChart.WhiteFG.getColor());
                        item.setIcon(IconsList.Menu.getIcon(20, 20));
                    } else {
                        item.setIcon(IconsList.MenuOpen.getIcon(20, 20));
                    }
                }

            }
        };

    m_addSWMenu = new JMenu (Menu_ThirdParties);
    m_addSWMenu.setOpaque(true);
    m_addSWMenu.setIcon(IconsList.Menu.getIcon(20, 20));
    m_addSWMenu.addChangeListener(cl);
    m_addSWMenu.setCursor(new Cursor(Cursor.HAND_CURSOR));
    m_addSWMenu.setBackground(STGraphicChart.LightBlue.getColor());
    m_addSWMenu.setForeground(STGraphicChart.WhiteFG.getColor());
    m_addSWMenu.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    
    mi_selectComponents = new JMenuItem(Menu_SelectComponentsCte);
    // Alt+O opens component selection and Alt+U pack management, through clThirdParties and
    // clManageSWPacks respectively.
    mi_selectComponents.setAccelerator(KeyStroke.getKeyStroke(
            KeyEvent.VK_O, InputEvent.ALT_DOWN_MASK));
    mi_selectComponents.setToolTipText(ToolTips_ThirdPartiesCte);
    mi_selectComponents.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    mi_selectComponents.addActionListener(clThirdParties);
    
    mi_manageSoftwarePacks = new JMenuItem (Menu_ManageSoftwarePacksCte);
    mi_manageSoftwarePacks.setAccelerator(KeyStroke.getKeyStroke(
            KeyEvent.VK_U, InputEvent.ALT_DOWN_MASK));
    mi_manageSoftwarePacks.setToolTipText(ToolTips_ManageSWpacks);
    mi_manageSoftwarePacks.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    mi_manageSoftwarePacks.addActionListener(clManageSWPacks);
    
    m_addSWMenu.add(mi_selectComponents);
    m_addSWMenu.add(mi_manageSoftwarePacks);
    
    m_pinoutMenu = new JMenu("Pinout");
    m_pinoutMenu.setOpaque(true);
    m_pinoutMenu.setIcon(IconsList.Menu.getIcon(20, 20));
    m_pinoutMenu.addChangeListener(cl);
    m_pinoutMenu.setCursor(new Cursor(Cursor.HAND_CURSOR));
    m_pinoutMenu.setBackground(STGraphicChart.LightBlue.getColor());
    m_pinoutMenu.setForeground(STGraphicChart.WhiteFG.getColor());

    mi_undo = new JMenuItem(Menu_UndoCte);
    mi_undo.setToolTipText(ToolTips_UndoCte);
    mi_undo.setAccelerator(KeyStroke.getKeyStroke(
            KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));

    mi_redo = new JMenuItem(Menu_RedoCte);
    mi_redo.setToolTipText(ToolTips_RedoCte);
    mi_redo.setAccelerator(KeyStroke.getKeyStroke(
            KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));

    // The manager receives both items here; nothing else in this class touches them.
    undoRedoMgr.setUndoRedoMenus(mi_undo, mi_redo);

    m_pinoutMenu.add(mi_undo);
    m_pinoutMenu.add(mi_redo);
    m_pinoutMenu.addSeparator();

    // The pinout plugin's task 12 returns components for this menu. JMenuItems are added as they
    // are, a JSeparator becomes a new separator of this menu, and any other component type is
    // skipped.
    List<JComponent> listOfmenuItems = (List<JComponent>) pl_pinout.getSpecificTask (12, m_pinoutMenu);
    
    int maxWidth = 0;
    for (JComponent c : listOfmenuItems){
        if (c instanceof JMenuItem) {
          m_pinoutMenu.add(c);
          
          // The widest entry sets the menu's preferred width at the end: entries of 180 and 220
          // pixels give 220, and an empty list leaves 0.
          maxWidth = Math.max(c.getPreferredSize().width, maxWidth);
          
        } else if (c instanceof JSeparator) {
          m_pinoutMenu.addSeparator();
        }
    }
    
    resetLayout = new JMenuItem(LAYOUT5_RESET);
    resetLayout.setToolTipText(ToolTips_ResetLayoutCte);
    resetLayout.addActionListener(clResetLayoutListener);
    resetLayout.setActionCommand(LAYOUT5_RESET);
    resetLayout.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
    
    m_pinoutMenu.addSeparator();
    m_pinoutMenu.add(resetLayout);
    
    contextualMenu.add(m_addSWMenu);
    contextualMenu.add(m_pinoutMenu);
    
    m_pinoutMenu.setPreferredSize(new Dimension(maxWidth, STGuiConst.DIMENSION_CONTEXTMENUBAR.height));
    m_pinoutMenu.setForeground(STGraphicChart.WhiteFG.getColor());
    
    PinoutTopPanel.add(contextualMenu);
    
    PinoutTopScrollPane = new STScrollPane();
    
  }

  /**
   * Contextual Menu Bar update: the pinout menu does contain a list of entries provided by the pinout plugin.
   */
  private void updateTopMenu () {
    // Inserts the plugin's entries at the top of the Pinout menu, then a separator after them:
    // with three entries they take indexes 0 to 2 and the separator goes to index 3.
    pinoutMenuItem = (List<JMenuItem>) pl_pinout.getSpecificTask (12, null);
    
    Iterator<JMenuItem> it = pinoutMenuItem.iterator();
    int i = 0;
    while (it.hasNext()) {
      JMenuItem menuItem = it.next();
      m_pinoutMenu.insert(menuItem, i);
      i++;
    }
    
    m_pinoutMenu.insertSeparator(i);
 
  }

  /**
   * Pinout + System Overview Panel Creation
   */
  private void createPinoutAndSystemViews () {

    // Builds the right-hand pair: a row of toggle buttons above a split with the pinout panel on
    // the left and the scrolled system view on the right. createSystemOverview must run first,
    // because sp_systemViewPanel is configured and placed here.
    PinoutAndSystemViewsPanel = new JPanel(new BorderLayout());
    PinoutAndSystemViewsPanel.setBackground(STGraphicChart.WhiteBG.getColor());
    PinoutAndSystemViewsPanel.setMinimumSize(new Dimension(0, 0));
    
    /* Panel : Pinout + System Overview */
    PinoutAndSystemViews = new JPanel(new BorderLayout()); // sub panel : view selection + Views

    /* Sub Panel : View selection */
    JPanel p_title_PinoutAndSystemViews = new JPanel(new GridBagLayout());

    // Both buttons share this view as their action listener, and the ButtonGroup below makes their
    // selection exclusive.
    b_pinoutView = new STToggleButton (PinoutViewButtonCte);
    b_pinoutView.setIcon(IconsList.PinoutView.getIcon(STGuiConst.resizeInt(16.)));
    b_pinoutView.setEnabled(true);
    b_pinoutView.addActionListener(this);
    
    b_systemView = new STToggleButton(SystemViewButtonCte);
    b_systemView.setIcon(IconsList.SystemView.getIcon(STGuiConst.resizeInt(16.)));
    b_systemView.setEnabled(true);
    b_systemView.addActionListener(this);

    buttonGroup = new ButtonGroup();
    buttonGroup.add(b_pinoutView);
    buttonGroup.add(b_systemView);

    p_title_PinoutAndSystemViews.add(b_pinoutView);
    p_title_PinoutAndSystemViews.add(b_systemView);
    
    p_title_PinoutAndSystemViews.setBackground(STGraphicChart.WhiteBG.getColor());

    PinoutAndSystemViews.add(p_title_PinoutAndSystemViews, BorderLayout.NORTH);
    
    /* Sub Panel : System Overview */
    createSystemOverview ();

    /* Split pane : Pinout / System view */
    sp_PinoutAndSystemViews = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    // Each divider move re-reads the fraction. A collapsed position (0 or 1) is re-applied later
    // on the event thread. An intermediate one disables both view buttons, since neither view is
    // shown alone, and is re-applied at once.
    sp_PinoutAndSystemViews.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new java.beans.PropertyChangeListener () {
      @Override
      public void propertyChange(java.beans.PropertyChangeEvent pce) {
        
        getPinoutSystemDividerLocation();
        
        log.debug("sp_PinoutAndSystemViews - pce.getPropertyName() : "+pce.getPropertyName()+ld_sp_PinoutSystem);
        
        if (ld_sp_PinoutSystem == 0. || ld_sp_PinoutSystem == 1.) {
          
          SwingUtilities.invokeLater(new Runnable () {
            @Override
            public void run() {
              setDividerPosition(sp_PinoutAndSystemViews, ld_sp_PinoutSystem);
            }
          });
          
        } else {
                    
          b_systemView.setEnabled(false);
          b_pinoutView.setEnabled(false);
          
          setDividerPosition(sp_PinoutAndSystemViews,ld_sp_PinoutSystem);
        }
        
      }
    });

    // The pinout plugin's task 4 supplies the left component; a divider at 1 gives it the whole
    // width.
    mainPinOutPanel = (JPanel) pl_pinout.getSpecificTask (4, null);

    sp_PinoutAndSystemViews.setOneTouchExpandable(true);
    
    BasicSplitPaneUI ui = (BasicSplitPaneUI)sp_PinoutAndSystemViews.getUI();
    BasicSplitPaneDivider divider = ui.getDivider();
    // Registered on the divider component itself, so moving or resizing the divider keeps the
    // toggle buttons in step with the divider position.
    divider.addComponentListener(cl_sp_PinoutAndSystemViews);
    
    sp_systemViewPanel.setMinimumSize(new Dimension(0, 0));
    sp_systemViewPanel.addComponentListener(comListPinoutAndSystemViews);
    
    mainPinOutPanel.setMinimumSize(new Dimension (0, 0));
     
    // Both views get the same 15-pixel white top margin, so they line up below the button row.
    mainPinOutPanel.setBorder(BorderFactory.createMatteBorder(15, 0, 0, 0, STGraphicChart.WhiteBG.getColor()));
    sp_systemViewPanel.setBorder(BorderFactory.createMatteBorder(15, 0, 0, 0, STGraphicChart.WhiteBG.getColor()));
    
    sp_PinoutAndSystemViews.setLeftComponent(mainPinOutPanel);
    sp_PinoutAndSystemViews.setRightComponent(sp_systemViewPanel);

    PinoutAndSystemViews.add(sp_PinoutAndSystemViews, BorderLayout.CENTER);
  }

  /**
   * The panel created first is replaced by the configuration plugin's task 1 result before use, so
   * that result is what the scroll pane wraps; property changes of the scroll pane reach
   * propertyChange.
   */
  private void createSystemOverview () {
    p_blockDiagram = new JPanel();
    p_blockDiagram.setBackground(STGraphicChart.getWhiteBackgroundColor());
    p_blockDiagram = (JPanel) pl_ipmanager.getSpecificTask(1, null);
    p_blockDiagram.setMinimumSize(new Dimension (0, 0));
    sp_systemViewPanel = new STScrollPane(p_blockDiagram);
    
    sp_systemViewPanel.addPropertyChangeListener(this);
  }
  
  /**
   * Builds the column: a title row above a vertical split, with the mode panel on top and a
   * configuration tab below that holds only its title until setIPConfigPanel adds an IP panel.
   */
  private void createModeAndConfigPanel () {

    /* global panel (Title + Mode/Config split) */
    ModeAndConfigPanel = new JPanel(new BorderLayout());

    /* title */
    titleModeAndConfigPanel = new JPanel();
    titleModeAndConfigLabel = new JLabel("Mode and Configuration");
    initTitleModeAndConfigLabel = new JLabel();
    titleModeAndConfigPanel.add(titleModeAndConfigLabel);
    // Truncates the title and sets a tooltip when the column becomes narrower than the full title.
    titleModeAndConfigPanel.addComponentListener(cl_titleModeConfigPanel);
    ModeAndConfigPanel.add(titleModeAndConfigPanel, BorderLayout.NORTH);
    
    /* Sub Panel : Mode view panel */
    tabModePanel = new JPanel(new BorderLayout());
    tabModePanel.setMinimumSize (new Dimension (0, 0));
    tabModePanel.setBackground(STGraphicChart.getWhiteBackgroundColor());

    /* Panel : Mode selector panel */
    ModePanel = new JPanel();
    ModePanel.setBackground(STGraphicChart.getWhiteBackgroundColor());
    
    // The pinout plugin's task 3 result (called with false) replaces the panel created just above;
    // its preferred height later decides no_mode.
    ModePanel = (JPanel) pl_pinout.getSpecificTask(3,false);
    
    tabModePanel.add(ModePanel,BorderLayout.CENTER);
    
    titleModePanel = new JPanel(new BorderLayout());
    titleModePanel.setBackground(STGraphicChart.DarkGray.getColor());
    
    titleModeLabel = new JLabel("Mode ");
    titleModeLabel.setForeground(STGraphicChart.WhiteFG.getColor());
    
    titleModePanel.add(titleModeLabel,BorderLayout.CENTER);
    titleModeLabel.setHorizontalAlignment(SwingConstants.CENTER);
    
    tabModePanel.add(titleModePanel,BorderLayout.NORTH);
    
    // Both tab panels are JPanels, so their property events pass the source filter in
    // propertyChange, and "preferredSize" changes resize the outer split.
    tabModePanel.addPropertyChangeListener(this);
        
    /* Sub Panel : Configuration panel */
    tabConfigPanel = new JPanel(new BorderLayout());
    tabConfigPanel.setMinimumSize(new Dimension(0, 0));
    tabConfigPanel.setBackground(STGraphicChart.getWhiteBackgroundColor());
    
    titleConfigPanel = new JPanel(new BorderLayout());
    titleConfigPanel.setBackground(STGraphicChart.DarkGray.getColor());
    
    titleConfigLabel = new JLabel("Configuration ");
    titleConfigLabel.setForeground(STGraphicChart.WhiteFG.getColor());
    
    titleConfigPanel.add(titleConfigLabel,BorderLayout.CENTER);
    titleConfigLabel.setHorizontalAlignment(SwingConstants.CENTER);
    
    tabConfigPanel.add(titleConfigPanel,BorderLayout.NORTH);
    
    tabConfigPanel.addPropertyChangeListener(this); 
  
    /* Split between mode panel and config panel */
    sp_ModeConfig = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    // Re-reads the mode/config fraction on each move; a fraction of 0 means the mode area is
    // closed, and it is set to 0 again later on the event thread so the area stays closed.
    sp_ModeConfig.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new java.beans.PropertyChangeListener () {
      @Override
      public void propertyChange(java.beans.PropertyChangeEvent pce) {
        
        getModeConfigDividerLocation();
        
        log.debug("sp_ModeConfig - pce.getPropertyName() : "+pce.getPropertyName()+ld_sp_ModeConfig);
        
          if (ld_sp_ModeConfig == 0.) {
            SwingUtilities.invokeLater(new Runnable () {
              @Override
              public void run() {
                setDividerPosition(sp_ModeConfig, ld_sp_ModeConfig);
              }
            });
          }

        }
      });
      
    sp_ModeConfig.setTopComponent(tabModePanel);
    sp_ModeConfig.setBottomComponent(tabConfigPanel);

    ModeAndConfigPanel.add(sp_ModeConfig, BorderLayout.CENTER);

  }
  
  /**
   * Posts four separate event-thread tasks that run in posting order: pinout/system first, then
   * the column, then mode/config, and the outer split last. Each goes through the double
   * setDividerPosition, which clamps the fraction and sets the resize weight.
   */
  private void setDividersLocation(final double periphModeConfigLoc, final double modeConfigLoc, final double modeConfPinoutSystemLoc, final double pinoutSystemLoc) {
    // GUI Task
    
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        setDividerPosition(sp_PinoutAndSystemViews, pinoutSystemLoc);
      }
    });
        
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        setDividerPosition(sp_ModeConf_PinoutSystem, modeConfPinoutSystemLoc);
      }
    });
    
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        setDividerPosition(sp_ModeConfig, modeConfigLoc);
      }
    });
    
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        setDividerPosition(mainSplitPanel, periphModeConfigLoc);
      }
    });
  }
  
  /**
   * Pixel variant. The column divider is skipped at 0 and at width minus divider size: with a
   * width of 1000 and a divider of 10, a request for 990 leaves the divider where it is.
   */
  private void setDividersLocation(final int periphModeConfigLoc, final int modeConfigLoc, final int modeConfPinoutSystemLoc, final int pinoutSystemLoc) {
    // GUI Task
    
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        setDividerPosition(sp_PinoutAndSystemViews, pinoutSystemLoc);
      }
    });
    
    // GUI Task
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        
        // the mode/config divider is left untouched when collapsed on either side
        if (modeConfPinoutSystemLoc != 0 && modeConfPinoutSystemLoc != sp_ModeConf_PinoutSystem.getWidth()-sp_ModeConf_PinoutSystem.getDividerSize()) {
          setDividerPosition(sp_ModeConf_PinoutSystem, modeConfPinoutSystemLoc);
        }

      }
    });
    
    // GUI Task
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        setDividerPosition(sp_ModeConfig, modeConfigLoc);
      }
    });
    
    // GUI Task
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        setDividerPosition(mainSplitPanel, periphModeConfigLoc);
      }
    });
  }
  
  /**
   * A pixel location in the upper half gets half the divider size added, one in the lower half the
   * full size. With height 600 and divider 10, location 100 gives 105/600 = 0.175, rounded to
   * 0.18; location 400 gives 410/600, rounded to 0.68.
   */
  private double getModeConfigDividerLocation () {
    
    ld_sp_ModeConfig_int = sp_ModeConfig.getDividerLocation();
    
    if (ld_sp_ModeConfig_int <= sp_ModeConfig.getSize().height/2) {
      ld_sp_ModeConfig = (double)(ld_sp_ModeConfig_int+sp_ModeConfig.getDividerSize()/2)/sp_ModeConfig.getSize().height;
    } else {
      ld_sp_ModeConfig = (double)(ld_sp_ModeConfig_int+sp_ModeConfig.getDividerSize())/sp_ModeConfig.getSize().height;
    }
    
    ld_sp_ModeConfig = normalizeLocation (ld_sp_ModeConfig);
    
    return (ld_sp_ModeConfig);
  }
  
  /**
   * A stored fraction of 1 is returned unchanged while the divider is non-zero. Otherwise the
   * divider size is added before dividing: width 800, divider 10 and location 390 give 0.5;
   * location 785 gives 0.99375, which normalizes to 1. With a zero width, the previous fraction is
   * only re-normalized.
   */
  private double getPinoutSystemDividerLocation () {
    
    ld_sp_PinoutSystem_int = sp_PinoutAndSystemViews.getDividerLocation();
    
    if (ld_sp_PinoutSystem_int != 0) {
      
      if (sp_PinoutAndSystemViews.getSize().width != 0) {
        if (ld_sp_PinoutSystem == 1.) return (ld_sp_PinoutSystem);
        ld_sp_PinoutSystem = (double)(ld_sp_PinoutSystem_int+sp_PinoutAndSystemViews.getDividerSize())/sp_PinoutAndSystemViews.getSize().width;
        
      }
      
    } else if (sp_PinoutAndSystemViews.getSize().width != 0) {
      ld_sp_PinoutSystem = (double)ld_sp_PinoutSystem_int/sp_PinoutAndSystemViews.getSize().width;
    }
      
    ld_sp_PinoutSystem = normalizeLocation (ld_sp_PinoutSystem);
    return (ld_sp_PinoutSystem);
  }
  
  /**
   * A zero pixel location is read as the 0.45 default rather than 0, with a pixel value of 0.45 *
   * DimX (533 for a DimX of 1185), so a collapsed column reopens at the default width.
   */
  private double getModeConfigPinoutSystemDividerLocation () {
    ld_sp_ModeConf_PinoutSystem_int = sp_ModeConf_PinoutSystem.getDividerLocation();
    
    if (ld_sp_ModeConf_PinoutSystem_int != 0) {
      ld_sp_ModeConf_PinoutSystem = (double)(ld_sp_ModeConf_PinoutSystem_int+sp_ModeConf_PinoutSystem.getDividerSize())/sp_ModeConf_PinoutSystem.getSize().width;
      ld_sp_ModeConf_PinoutSystem = normalizeLocation (ld_sp_ModeConf_PinoutSystem);
    } else {
      ld_sp_ModeConf_PinoutSystem = DEFAULT_LD_SP_MODECONF_PINOUTSYSTEM;
      ld_sp_ModeConf_PinoutSystem_int = (int)(DEFAULT_LD_SP_MODECONF_PINOUTSYSTEM*DimX);
    }
    
    return (ld_sp_ModeConf_PinoutSystem);
  }
  
  /**
   * Width fraction of the outer divider including the divider size: width 1200, divider 8 and
   * location 292 give 300/1200 = 0.25.
   */
  private double getPeriphModeConfigDividerLocation () {
    
    ld_sp_Periph_ModeConfig_int = mainSplitPanel.getDividerLocation();
    ld_sp_Periph_ModeConfig = (double)(ld_sp_Periph_ModeConfig_int+mainSplitPanel.getDividerSize())/mainSplitPanel.getSize().width;
    ld_sp_Periph_ModeConfig = normalizeLocation (ld_sp_Periph_ModeConfig);
    return (ld_sp_Periph_ModeConfig);
  }
  
  /**
   * Used only when a configuration panel is installed and instanceIPName is not the empty string.
   * The outer split is set to the selection panel's preferred width as a share of DimX (300/1200 =
   * 0.25), the mode split is decided by manageModeConfigPanelInit, the column gets its default
   * width and the pinout is shown alone.
   */
  private void getDividersDefaultLocation () {
    
    if (ipConfigPanel != null && !"".equals(instanceIPName)) {
      widthSelectionPanel = selectionPanel.getPreferredSize().width;
      ld_sp_Periph_ModeConfig = (double)widthSelectionPanel/DimX;
      ld_sp_Periph_ModeConfig_int = widthSelectionPanel;
      
      manageModeConfigPanelInit ();
      
      if (MainPanel.isIdeMode()) {
        ld_sp_ModeConf_PinoutSystem = DEFAULT_LD_SP_MODECONF_PINOUTSYSTEM_FOR_CUBEIDE;
        ld_sp_ModeConf_PinoutSystem_int = (int)(DEFAULT_LD_SP_MODECONF_PINOUTSYSTEM_FOR_CUBEIDE*DimX);
      } else {
        ld_sp_ModeConf_PinoutSystem = DEFAULT_LD_SP_MODECONF_PINOUTSYSTEM;
        ld_sp_ModeConf_PinoutSystem_int = (int)(DEFAULT_LD_SP_MODECONF_PINOUTSYSTEM*DimX);
      }
      ld_sp_PinoutSystem = 1.;
      ld_sp_PinoutSystem_int = (int)(1.*DimX);
    } else {
      ResetInitLayout();
    }
  }
  
  /**
   * Only fills the fields with the initial layout and moves no divider itself; callers apply the
   * fields afterwards, or a later event does.
   */
  private void getDividersInitLocation () {
    
    widthSelectionPanel = selectionPanel.getPreferredSize().width;
    ld_sp_Periph_ModeConfig = (double)widthSelectionPanel/DimX;
    ld_sp_ModeConfig = INIT_LD_SP_MODECONFIG;
    ld_sp_ModeConf_PinoutSystem = INIT_LD_SP_MODECONF_PINOUTSYSTEM;
    ld_sp_PinoutSystem = INIT_LD_SP_PINOUTSYSTEM;
    
    ld_sp_Periph_ModeConfig_int = widthSelectionPanel;
    ld_sp_ModeConfig_int = (int)(INIT_LD_SP_MODECONFIG*DimY);
    ld_sp_ModeConf_PinoutSystem_int = 0;
    ld_sp_PinoutSystem_int = (int)(INIT_LD_SP_PINOUTSYSTEM*DimX);
    
  }
  
  /**
   * A ModePanel whose preferred height is no more than its insets has no mode content, so the mode
   * area is collapsed to 0 and no_mode is set. Otherwise it is split at half and no_mode is
   * cleared. The saved "_prec" height falls back to DimY when the pane is not laid out yet.
   */
  private void manageModeConfigPanelInit () {
    heightModePanel = ModePanel.getPreferredSize().height;
    
    ld_sp_ModeConfig_prec =  INIT_LD_SP_MODECONFIG;
    
    // Example: with a pane 600 pixels high the saved pixel value is 300; before layout, with a
    // DimY of 700, it is 350.
    if (sp_ModeConfig.getHeight() != 0) {
      ld_sp_ModeConfig_prec_int =(int)(ld_sp_ModeConfig_prec*sp_ModeConfig.getHeight());
    } else {
      ld_sp_ModeConfig_prec_int =(int)(ld_sp_ModeConfig_prec*DimY);
    }
      
    if (heightModePanel <= ModePanel.getInsets().top+ModePanel.getInsets().bottom) {
      /* No Mode */
      ld_sp_ModeConfig = 0.;
      ld_sp_ModeConfig_int = 0;
      no_mode = true;
    } else {
      ld_sp_ModeConfig = INIT_LD_SP_MODECONFIG;
      ld_sp_ModeConfig_int = (int)(INIT_LD_SP_MODECONFIG*sp_ModeConfig.getHeight());
      no_mode = false;
    }
  }

  /**
   * Same no-mode test as the init variant, but restores the last saved open split instead of the
   * default half.
   */
  private void manageModeConfigPanel () {
    heightModePanel = ModePanel.getPreferredSize().height;
    
    if (heightModePanel <= ModePanel.getInsets().top+ModePanel.getInsets().bottom) {
      /* No Mode */
      ld_sp_ModeConfig_int = 0;
      ld_sp_ModeConfig = 0.;
      no_mode = true;
    } else {
      // Restores the _prec values, which setIPConfigPanel saves just before calling this, but only
      // while a mode was shown.
      ld_sp_ModeConfig = ld_sp_ModeConfig_prec;
      ld_sp_ModeConfig_int = ld_sp_ModeConfig_prec_int;
      no_mode = false;
    }
  }

  /**
   * Acts only on the two view buttons, recognised by their text, and only when the divider sits at
   * the opposite end: the pinout button moves it from 0 to 1 and the system button from 1 to 0.
   * Any other position is left alone, and the move runs later on the event thread.
   */
  @Override
  public void actionPerformed (ActionEvent e) {

    if (e.getSource() instanceof STToggleButton) {
      
      STToggleButton btn = (STToggleButton) e.getSource();
      
      if (!btn.getText().equals(PinoutViewButtonCte) && !btn.getText().equals(SystemViewButtonCte)) {
        return;
      }
      
      if (ld_sp_PinoutSystem == 0. && btn.getText().equals(PinoutViewButtonCte)) {
        
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            ld_sp_PinoutSystem = 1.;
            ld_sp_PinoutSystem_int = (int)(ld_sp_PinoutSystem*DimX);
            setDividerPosition(sp_PinoutAndSystemViews, ld_sp_PinoutSystem);
          }
          
        });
        
      } else if (ld_sp_PinoutSystem == 1. && btn.getText().equals(SystemViewButtonCte)) {
        
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            ld_sp_PinoutSystem = 0.;
            ld_sp_PinoutSystem_int = 0;
            setDividerPosition(sp_PinoutAndSystemViews, ld_sp_PinoutSystem);
          }
        });
      }
      
    }
    
  }

  public void addToToolBar (IPluginToolBar clToolBar) {
  }

  public void addToMenuBar (IPluginMenuBar clMainMenu) {
  }

  /**
   * Single dispatcher for all registered sources. Every "ancestor" event that does not follow
   * another one triggers the configuration plugin's task 3, and any "preferredSize" event resizes
   * the outer split. Named MxSystem and GUI events are then handled only when their source has one
   * of the listed types.
   */
  @Override
  public void propertyChange(final java.beans.PropertyChangeEvent evt) {
      
    log.debug("Start propertyChange PinoutAndConfigurationView : "+evt.getPropertyName());
    
    // GUI Task
    if (evt.getPropertyName().equals("ancestor") && !lastEvent.equals("ancestor")) {
      
      pl_ipmanager.getSpecificTask (3, null);
      
    }

    // Updated after the ancestor check, so that check compares against the previous event and not
    // the current one.
    lastEvent = evt.getPropertyName();
    
    // GUI Task
    if (evt.getPropertyName().equals("preferredSize")) {      
      // Applied in pixels through the int overload, while the fraction of DimX is kept for later
      // layout resets: 300/1200 stores 0.25 and moves the divider to 300.
      SwingUtilities.invokeLater(new Runnable () {
        @Override
        public void run() {
          widthSelectionPanel = selectionPanel.getPreferredSize().width;
          ld_sp_Periph_ModeConfig = (double)widthSelectionPanel/DimX;
          setDividerPosition(mainSplitPanel,widthSelectionPanel);
        }
      });
    }
    
    String propertyName = evt.getPropertyName();
        
    // Sources of any other type, such as the scroll pane, reach only the two generic checks above.
    if (evt.getSource() instanceof Mcu 
      || evt.getSource() instanceof MxSystem 
      || evt.getSource() instanceof ComponentListener 
      || evt.getSource() instanceof JPanel
      || evt.getSource() instanceof SinglePeripheralPanel
      ) {
    
      switch (propertyName) {
        
        // On a project change the configuration tab is reduced to its title and the layout returns
        // to its initial state, with the column collapsed and layout_init raised.
        case "EventMxSystemChangeProject":
          
          tabConfigPanel.removeAll();
          tabConfigPanel.add(titleConfigPanel, BorderLayout.NORTH);
          tabConfigPanel.revalidate();
          tabConfigPanel.repaint(); 
          
          ResetInitLayout();
          
          break;
              
        case "EventMxSystemCloseProject":
          setModeAndConfigLabel ();
          break;
        
        // The new value is compared with a boxed true, so any value other than Boolean.TRUE clears
        // the plugin error.
        case "EventGuiConfigurationError":
          // Route project or configuration errors to the plugin
          if (evt.getNewValue().equals (true)) {
            setPluginError (true);
          } else {
            setPluginError (false);
          }
          
          break;
          
        // Clearing noIpSelected stops the column listener from snapping its divider back; the
        // current pane sizes are recorded and, on an MCU that supports RIF, the features table is
        // tried.
        case "EventGuiIPSelected":
          noIpSelected = false;
          setModeAndConfigLabel ();
          modeConfigHeight_init = sp_ModeConfig.getHeight();
          modeConfigSystemPinoutWidth_init = sp_ModeConf_PinoutSystem.getWidth();
          
          if (MxSystem.getMxMcu().isRIFSupported()){
            createRifAwareIpsFeaturesTable();
          }
          break;
          
        // The old value selects the action. "UpdatepanelConfig" carries the new IP panel as its
        // new value, "NoIPSelected" restores the initial layout, and any other value only
        // recomputes the initial fractions without moving a divider.
        case "EventGuiStatus":
        
          if (evt.getOldValue().equals ("UpdatepanelConfig")) {
            
            // The IP name is refreshed before installing the panel, because the features table
            // check below matches on instanceIPName.
            getIPname ();
            setIPConfigPanel ((JPanel) evt.getNewValue());
            if (MxSystem.getMxMcu().isRIFSupported()){
              // panelOfIp is assigned after the panel has been installed. If it is empty and the
              // IP is listed, the features table calls setIPConfigPanel again, and the table
              // becomes ipConfigPanel.
              panelOfIp = (JPanel) evt.getNewValue();
              createRifAwareIpsFeaturesTable();
            }
            
          } else if (evt.getOldValue().equals ("NoIPSelected")){
            noIpSelected = true;
            ResetInitLayout();
          } else {
            getDividersInitLocation();
          }
          
          break;
      }
    }

    log.debug("End propertyChange PinoutAndConfigurationView : "+evt.getPropertyName());
    
  }
  
  /**
   * The answer of the pinout plugin's task 5 (called with false) is cast to String when it is
   * non-null.
   */
  private void getIPname () {
    // Instance name of the IP selected in the pinout plugin
    Object ipNameObj = pl_pinout.getSpecificTask(5,false);
    
    instanceIPName = "";
    
    if (ipNameObj != null) {
      instanceIPName = (String) ipNameObj;
    }
  }
  
  /**
   * The full title is copied into the hidden label and measured inside a throwaway panel, because
   * its preferred width is what the resize listener compares with the column width. An empty IP
   * name gives a title that starts with a space.
   */
  private void setModeAndConfigLabel () {
    /* Update Mode and Configuration title */
    getIPname();
    
    titleModeAndConfigLabel.setText(instanceIPName+" Mode and Configuration");
    initTitleModeAndConfigLabel.setText(titleModeAndConfigLabel.getText());
    JPanel initTitleModeAndConfigPanel = new JPanel();
    initTitleModeAndConfigPanel.add(initTitleModeAndConfigLabel);
    initTitleModeAndConfigLabelLength = initTitleModeAndConfigPanel.getPreferredSize().width;
  }
  
  /**
   * Installs a new configuration panel. After a layout reset (layout_init) it applies default
   * fractions, saves them as _prec and clears the flag. Otherwise it reads the current divider
   * positions, keeps the column where it was and lets manageModeConfigPanel close or restore the
   * mode area for the new panel, applying pixel values.
   */
  private void setIPConfigPanel (JPanel createdIpPanel) {
    
    ipConfigPanel = createdIpPanel;
    // removeAll also drops the title row, which is why it is added back after the panel.
    tabConfigPanel.removeAll();
    
    ipConfigPanel.setBackground(STGraphicChart.getWhiteBackgroundColor());
    tabConfigPanel.add(ipConfigPanel,BorderLayout.CENTER);
    tabConfigPanel.add(titleConfigPanel,BorderLayout.NORTH);
    
    // Fractions are used on this path because the default positions are expressed relative to the
    // pane sizes.
    if (layout_init) {
      
      manageModeConfigPanelInit ();
      
      if (MainPanel.isIdeMode()) {
        ld_sp_ModeConf_PinoutSystem = DEFAULT_LD_SP_MODECONF_PINOUTSYSTEM_FOR_CUBEIDE;
        ld_sp_ModeConf_PinoutSystem_int = (int)(DEFAULT_LD_SP_MODECONF_PINOUTSYSTEM_FOR_CUBEIDE*DimX);
      } else {
        ld_sp_ModeConf_PinoutSystem = DEFAULT_LD_SP_MODECONF_PINOUTSYSTEM;
        ld_sp_ModeConf_PinoutSystem_int = (int)(DEFAULT_LD_SP_MODECONF_PINOUTSYSTEM*DimX);
      }
      // Saved as _prec so that a later panel without modes, or a collapse, can return to these
      // positions.
      ld_sp_ModeConf_PinoutSystem_prec =  ld_sp_ModeConf_PinoutSystem;
      
      ld_sp_PinoutSystem_prec = ld_sp_PinoutSystem;
      ld_sp_PinoutSystem_prec_int = ld_sp_PinoutSystem_int;
      
      if (!no_mode) {
        ld_sp_ModeConfig_prec =  ld_sp_ModeConfig;
        ld_sp_ModeConfig_prec_int =ld_sp_ModeConfig_int;        
      }
      
      // The outer divider keeps its current measured position even on this default path.
      getPeriphModeConfigDividerLocation();
      
      setDividersLocation(ld_sp_Periph_ModeConfig, ld_sp_ModeConfig, ld_sp_ModeConf_PinoutSystem, ld_sp_PinoutSystem);
      
      layout_init = false;
    } else {

      int curr_DimY = parentPanel.getFrame().getPreferredSize().height -20*STGuiConst.WHITEBORDER_THICKNESS;
          
      int curr_modeConfig_width = sp_ModeConf_PinoutSystem.getWidth();
      
      getPeriphModeConfigDividerLocation();
      // A collapsed column (pixel 0) is read back as the 0.45 default, so the int overload below
      // moves it open instead of skipping it.
      getModeConfigPinoutSystemDividerLocation();           
      ld_sp_ModeConf_PinoutSystem_prec = ld_sp_ModeConf_PinoutSystem;

      getModeConfigDividerLocation();
      
      // The mode split is saved only while a mode is shown, so a closed split of an IP without
      // modes never overwrites the open position.
      if (!no_mode) {
        ld_sp_ModeConfig_prec_int =  ld_sp_ModeConfig_int;
        ld_sp_ModeConfig_prec =  ld_sp_ModeConfig;
      }
      
      // Must follow the save above: for the new panel it either closes the mode area or restores
      // the position just saved.
      manageModeConfigPanel ();
      
      setDividersLocation(ld_sp_Periph_ModeConfig_int,ld_sp_ModeConfig_int, ld_sp_ModeConf_PinoutSystem_int, ld_sp_PinoutSystem_int);
      
    }
    
    // Raised only once a panel is installed; ResetInitLayout sets it back to zero.
    ModeAndConfigPanel.setMinimumSize(new Dimension (MIN_WIDTH_MODECONFIG, 0));
    
    tabConfigPanel.revalidate();
    tabConfigPanel.repaint();
    
  }
  
  /**
   * True whenever the LPBAM ribbon bar is not selected; otherwise the active configuration name
   * must be neither empty nor the literal "?".
   */
  public boolean isVisible () {
    // in LPBAM mode, the tab is shown only when an active configuration is selected

    return (!parentPanel.isLPBAMRibbonBarSelected() 
            || (
              parentPanel.isLPBAMRibbonBarSelected()
              && !MxSystem.getMxSystem().getProjectConfigurator().getActiveConfig().isEmpty() 
              && (!MxSystem.getMxSystem().getProjectConfigurator().getActiveConfig().equals("?"))
            )
           );
  }
  
  /**
   * Passes the resize to the pinout plugin's task 6, refreshes the outer fraction and sets the
   * column's last divider location to 0.45 of its width, e.g. 450 for a width of 1000.
   */
  public void resize () {
    
    pl_pinout.getSpecificTask(6,null);

    // With a mode shown, a weight of 0.5 gives extra height equally to the mode and configuration
    // areas.
    if (no_mode == false) {
      sp_ModeConfig.setResizeWeight(.5);
    }
    
    getPeriphModeConfigDividerLocation();     
    
    sp_ModeConf_PinoutSystem.setLastDividerLocation((int)(DEFAULT_LD_SP_MODECONF_PINOUTSYSTEM*sp_ModeConf_PinoutSystem.getWidth()));
    
  }
  
  /**
   * Task 1 clicks the pinout button and task 2 the system button; other values do nothing, and the
   * result is always null. A click moves the divider only when it sits at the opposite end.
   */
  @Override
  public Object getSpecificTask (final int iTypeTask, final Object clParamTask) {
    
    switch (iTypeTask) {
      case 1:
        b_pinoutView.doClick();
        break;
      case 2:
        b_systemView.doClick();
        break;
      default:
        break;
    }
    return (null);
  }

  /**
   * Relies on the first child of the pinout plugin's task 4 panel being a JViewport whose view is
   * a PinOutPanel; the casts throw otherwise. The chapter number result of Report.generatePdf is
   * returned unchanged.
   */
  public int generatePdfReport (Document document, int chapterNb) {
    
    return (Report.generatePdf(document, chapterNb, (PinOutPanel) ((javax.swing.JViewport) ((JPanel) pl_pinout.getSpecificTask(4,null)).getComponent(0)).getView() ));
  }

  /**
   * Writes two tab-separated tables. The first has one row per signal of each mode set under each
   * mode of each peripheral. The second, after three blank lines, lists only pins that are not
   * free. It always returns true.
   */
  public boolean generateTextReport(PrintWriter out) {
    
    // Generate report for peripherals
    out.println("PERIPHERALS\tMODES\tFUNCTIONS\tPINS");
    List<Peripheral> periphs = MxSystem.getMxMcu().getPeripherals();
    for (Peripheral periph : periphs) {
      List<Mode> subPeriphs = periph.getModes();
      for (Mode subperiph : subPeriphs) {
        String periphName;
        if (subperiph.isForeFatherMode()) {
          periphName = periph.getInstanceName()+":"+subperiph.getName();
        } else {
          periphName = periph.getInstanceName();
        }
        List<Mode> modes = subperiph.getModesSet();
        for (Mode mode : modes) {
          List<Signal> functions = mode.getSignals();
          for (Signal sig : functions) {
            String sigName = sig.getName();
            Pin pin = sig.getMappedPin();
            String pinName = pin.getName();
            out.println(periphName + "\t" + mode.getName() + "\t" + sigName + "\t" + pinName);
          }
        }
      }
    }
    // Generate report for pins
    out.println();
    out.println();
    out.println();
    out.println("Pin Nb\tPINs\tFUNCTIONs\tLABELs");
    List<Pin> pins = MxSystem.getMxMcu().getPins();
    for (Pin pin : pins) {
      // Free pins are left out, so a pin appears only when something is mapped to it.
      if (!pin.isFree()) {
        String pinName;
        // A trailing "*" marks a pin reported as single-mapped.
        if (pin.isSingleMapped()) {
          pinName = pin.getName()+"*";
        } else {
          pinName = pin.getName();
        }
        String pinPos = pin.getPosition();
        String allSignals = "";
        List<Signal> signals = pin.getMappedSignals();
        for (Signal sig : signals) {
          // The first name starts the list and each further one is appended after a space: signals
          // A and B give "A B".
          if (allSignals.isEmpty()) {
            allSignals = sig.getName();
          } else {
            allSignals = allSignals + " "  + sig.getName();
          }
        }
        out.println(pinPos + "\t" + pinName + "\t" + allSignals + "\t" + pin.getPinLabel());
      }
    }
    return true;
  }

  public void addToOutputTab (JTabbedPane outputTab) {
  }
  
  public void skipToError (String error) {
    
  }

  /**
   * Debug entry point: starts the application, creates this view through its no-argument
   * constructor by reflection and registers it as a debug plugin view. If reflection fails, the
   * error is logged and nothing is registered.
   */
  public static void main (String[] args) {

    Object clObject = null;

    MicroXplorer.main(args);

    Class pluginClass = PinoutAndConfigurationView.class;

    try {
      clObject = pluginClass.getDeclaredConstructor().newInstance();
    } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) {
      log.fatal("Exception caught", ex);
    }

    if (clObject != null) {
      PluginManage.addDebugPluginView((PluginView) clObject);
    }
  }

  /**
   * Shows the top scroll pane, starts an undo session, hides Software Packs while the LPBAM ribbon
   * bar is selected and paints the menu bar in the colour of the active palette.
   */
  public void activatePlugin() {
    
    PinoutTopScrollPane.setVisible(true);

    undoRedoMgr.startSession();

    m_addSWMenu.setVisible(!parentPanel.isLPBAMRibbonBarSelected());

    if (STLookAndFeel.isPurplePalette()) {
      contextualMenu.setBackground(STGraphicChart.Purple.getColor());
      m_addSWMenu.setBackground(STGraphicChart.Purple.getColor());
      m_pinoutMenu.setBackground(STGraphicChart.Purple.getColor());
      PinoutTopPanel.setBackground(STGraphicChart.Purple.getColor());
    } else {
      PinoutTopPanel.setBackground(STGraphicChart.LightBlue.getColor());
      contextualMenu.setBackground(STGraphicChart.LightBlue.getColor());
      m_addSWMenu.setBackground(STGraphicChart.LightBlue.getColor());
      m_pinoutMenu.setBackground(STGraphicChart.LightBlue.getColor());
    }
    
  }

  /**
   * Announces that the screen is left, with the string "null" as the old value and the current IP
   * name as the new value.
   */
  public void deactivatePlugin() {

    PinoutTopScrollPane.setVisible(false);
    MxSystem.getMxSystem().firePropertyChange("EventGuiLeavePinoutAndConfiguration", "null", instanceIPName);
  }

  /**
   * Fires the restore request with the current IP name as the old value.
   */
  private ActionListener clrestoreDefaultConfigListener = new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent clActionEvent) {
      MxSystem.getMxSystem().firePropertyChange("Event_PluginMaster_Restore", instanceIPName, "null");
    }
  };

  /**
   * Nothing happens when the "ThirdParty" plugin is absent. Otherwise the analytics plugin, when
   * present, gets task 0 with "selectAdditionalSw" before the third-party plugin runs task 11.
   */
  private ActionListener clThirdParties = new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent clActionEvent) {
      
      PluginView thirdPartyPlugin = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("ThirdParty");
      if (thirdPartyPlugin != null) {
        PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
        if (analytics != null) {
          analytics.getSpecificTask(0, "selectAdditionalSw");
        }
        thirdPartyPlugin.getSpecificTask(11, null);
      }
      
    }
  };

  /**
   * Runs task 29 of the "Updater" plugin, and only when that plugin is found.
   */
  private ActionListener clManageSWPacks = new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent clActionEvent) {
      PluginView updaterPlugin = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
      if (updaterPlugin != null) {

        updaterPlugin.getSpecificTask(29, null);
      }  
    }
  };
  
  /**
   * Bound to the "Layout reset" item of the Pinout menu.
   */
  private ActionListener clResetLayoutListener = new ActionListener() {

      @Override
      public void actionPerformed (ActionEvent clActionEvent) {
        ResetLayout();
      }
      
    };

  /**
   * Keeps the toggle buttons in step with the divider. At 0 the system button is selected and at 1
   * the pinout button, each clicked only when not already selected. The click reaches
   * actionPerformed, which does nothing because the divider is already at that end. At any
   * position in between, both buttons are disabled.
   */
  private ComponentListener cl_sp_PinoutAndSystemViews = new ComponentListener() {

    @Override
    public void componentResized(ComponentEvent e) {
      
      if (ld_sp_PinoutSystem == 0. || ld_sp_PinoutSystem == 1.) {
        b_pinoutView.setEnabled(true);
        b_systemView.setEnabled(true);
        if (ld_sp_PinoutSystem == 0.) {
          if (!b_systemView.isSelected()) {
            b_systemView.doClick();
          }
        } else {
          if (!b_pinoutView.isSelected()) {
            b_pinoutView.doClick();
          }
        }
      } else {
        b_pinoutView.setEnabled(false);
        b_systemView.setEnabled(false);
      }
      
    }

    // Same rule as on resize, because moving the divider changes its position without changing its
    // size.
    @Override
    public void componentMoved(ComponentEvent e) {
      if (ld_sp_PinoutSystem == 0. || ld_sp_PinoutSystem == 1.) {
        b_pinoutView.setEnabled(true);
        b_systemView.setEnabled(true);
        if (ld_sp_PinoutSystem == 0.) {
          if (!b_systemView.isSelected()) {
                  b_systemView.doClick();
          }
        } else {
          if (!b_pinoutView.isSelected()) {
                  b_pinoutView.doClick();
          }
        }
      } else {
        b_pinoutView.setEnabled(false);
        b_systemView.setEnabled(false);
      }
      
    }

    @Override
    public void componentShown(ComponentEvent e) {
      
    }

    @Override
    public void componentHidden(ComponentEvent e) {
      
    }
    
  };
  
  /**
   * When the full title is wider than the column, the full text goes to the tooltip and the last
   * 20 characters are replaced by "...": "X Mode and Configuration" (24 characters) becomes "X
   * Mo...". Otherwise the full text is shown again.
   */
  private ComponentListener cl_titleModeConfigPanel = new ComponentListener() {

  @Override
  public void componentResized(ComponentEvent e) {
    // ToolTip for titleModeConfigPanel that is truncated if needed
    int currentTitleLengthPanel = ModeAndConfigPanel.getWidth();
    if (initTitleModeAndConfigLabelLength > currentTitleLengthPanel) {
      titleModeAndConfigLabel.setToolTipText(initTitleModeAndConfigLabel.getText());
      String truncatedText = initTitleModeAndConfigLabel.getText().substring(0,initTitleModeAndConfigLabel.getText().length()-NB_CHAR_TRUNCATED_IPNAME);
      truncatedText = truncatedText+"...";
      titleModeAndConfigLabel.setText(truncatedText);
      titleModeAndConfigPanel.removeAll();
      titleModeAndConfigPanel.add(titleModeAndConfigLabel);
    } else {
      titleModeAndConfigLabel.setText(initTitleModeAndConfigLabel.getText());
    }
  }

  @Override
  public void componentMoved(ComponentEvent e) {
    
  }

  @Override
  public void componentShown(ComponentEvent e) {
    
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    
  }
  
};
  
/**
 * Only logs resizes of the system-view scroll pane.
 */
private ComponentListener comListPinoutAndSystemViews = new ComponentListener() {

  @Override
  public void componentResized(ComponentEvent e) {
    
    log.debug("Resize component");
  }

  @Override
  public void componentMoved(ComponentEvent e) {

    
  }

  @Override
  public void componentShown(ComponentEvent e) {
   
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    
  }
};  

/**
 * Deletes each direct entry of the temporary directory and then the directory itself; the results
 * of delete are not checked.
 */
public void exit () {
  if (this.pinoutCompatibleTempfile != null){
    String[] entries = pinoutCompatibleTempfile.list();
    for(String s: entries){
        File currentFile = new File(pinoutCompatibleTempfile.getPath(),s);
        currentFile.delete();
    }
    this.pinoutCompatibleTempfile.delete();
  }
}

/**
 * Calls the superclass first, then the pinout panel's own save, which runs only when the
 * PinoutPanel field is non-null.
 */
@Override
public void saveConfig (String path) {
  super.saveConfig (path);

  if (PinoutPanel != null) {
    ((PinOutPanel) pl_pinout.getSpecificTask (4, null)).saveConfig ();
  }
}

/**
 * Calls the superclass first, then the pinout panel's own load, under the same PinoutPanel
 * condition as saveConfig.
 */
@Override
public void loadConfig (String path) {
  super.loadConfig (path);

  if (PinoutPanel != null) {
    ((PinOutPanel) pl_pinout.getSpecificTask (4, null)).loadConfig ();
  }
}

/**
 * Clamps the fraction to [0, 1] and uses it as the resize weight, so extra space is shared in the
 * same ratio. The last divider location becomes the pane width for 0 and 0 in every other case.
 */
private void setDividerPosition (JSplitPane splitPane, double location) {
  
  int lastLocation = 0;
  
  if (location < 0) {
    log.debug("Bad request to set divider to "+location+" -> forced to 0");
    location = 0.;
  }
  
  if (location > 1) {
    log.debug("Bad request to set divider to "+location+" -> forced to 1");
    location = 1.;
  }
  
  if (location == 0) lastLocation = splitPane.getWidth();
  if (location == 1) lastLocation = 0;
  
  splitPane.setResizeWeight(location);
  
  // The outer split is converted to pixels against DimX (0.25 * 1200 = 300); the other panes take
  // the fraction relative to their current size.
  if (splitPane == mainSplitPanel) {
    setDividerPosition(mainSplitPanel,(int)(location*DimX));
  } else {
    splitPane.setDividerLocation(location);
  }
  
  splitPane.setLastDividerLocation(lastLocation);
  
}

/**
 * Negative values are raised to 0, with no upper bound. The last divider location is the pane
 * width for 0 and 0 in every other case.
 */
private void setDividerPosition (JSplitPane splitPane, int location) {
  
  int lastLocation = 0;
  
  if (location < 0) {
    log.debug("Bad request to set divider(int) to "+location+" -> forced to 0");
    location = 0;
  }
  
  if (location == 0) lastLocation = splitPane.getWidth();
  if (location == 1) lastLocation = 0;
  
  splitPane.setDividerLocation(location);
  
  splitPane.setLastDividerLocation(lastLocation);
  
}

/**
 * Rounds to two decimals, then snaps values of 0.99 or more to 1 and 0.01 or less to 0: 0.456
 * gives 0.46, 0.994 gives 1 and 0.013 gives 0.
 */
private double normalizeLocation (double location) {
  
  location = Math.round(location * Math.pow(10, 2))/ Math.pow(10, 2);
  
  if (location >= .99) {
    location = 1.;
  } 
  
  if (location <= .01) {
    location = 0.;
  }
  
  return (location);
}

/**
 * Picks the list of names by MCU family, then replaces the configuration panel with a features
 * table only when the name is listed and the received panel is empty.
 */
private void createRifAwareIpsFeaturesTable(){
  if(MxSystem.getMxMcu().getFamily().contains("STM32MP2")){
    // Matching uses List.contains, so the instance name must equal one of these entries exactly,
    // including case.
    listOfRifAwareIps = Arrays.asList("FMC", "PWR", "RCC", "GPIO", "RTC", "DSIHOST", "LTDC", "ETHSW", "TAMP", "IPCC1", "IPCC2", "HSEM", "HPDMA1", "HPDMA2", "HPDMA3","EXTI1", "EXTI2"
    );
  } else {
    listOfRifAwareIps = Arrays.asList("PWR", "RTC", "RCC", "LTDC", "HPDMA1", "GPDMA1", "TAMP", "GPIO","EXTI1");
  }
  // panelOfIp is set only from a "UpdatepanelConfig" status; before the first one there is no
  // panel to replace, and that status calls this again.
  if(listOfRifAwareIps.contains(instanceIPName) && panelOfIp != null && panelOfIp.getComponentCount() == 0){
    IpFeaturesTablePanel ipFeaturesTablePanel = new IpFeaturesTablePanel(instanceIPName);
    // Re-enters setIPConfigPanel, which installs the table as ipConfigPanel and repeats that
    // method's layout handling.
    setIPConfigPanel(ipFeaturesTablePanel);
  }
}
}
