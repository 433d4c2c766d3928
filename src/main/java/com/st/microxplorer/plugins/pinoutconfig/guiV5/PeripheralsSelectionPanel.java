/*
 * A Swing panel that lets the user browse the current MCU's peripherals and middleware in two
 * tabbed list views, one by category and one alphabetical, with a search field and an options
 * popup above them. It listens to MxSystem property-change events. A project or configuration
 * change rebuilds a PeripheralTree and the IP list, including third-party pack entries built from
 * data returned by the ThirdParty plugin. Each tab then rebuilds its list, and the selected tab
 * receives per-IP colors and icons. Selection events send an IP name to a shared
 * SinglePeripheralPanel and highlight it in the selected tab. The fields tree, listOfIPs,
 * listOfIPstuffs and selectedIPsListPane are shared state, refreshed event by event in
 * propertyChange.
 */
package com.st.microxplorer.plugins.pinoutconfig.guiV5;

import com.st.components.swing.GuiUtils;
import com.st.components.util.VersionDescriptor;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Service;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.peripheralpanel.IPContextTable;
import com.st.microxplorer.peripheralpanel.PeripheralTree;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.pinoutconfig.gui.PeripheralFindDoer;
import com.st.microxplorer.plugins.pinoutconfig.gui.PeripheralSearchPanel;
import com.st.microxplorer.stobjects.STCursor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class define the panel for the peripheral selection : A-Z or Category Mode selection
 */
public class PeripheralsSelectionPanel
        extends JPanel
        implements PropertyChangeListener, MxSystemChangeEvents, PeripheralFindDoer {

    /**
     * Used for the debug trace around each propertyChange call and for error reports when a pack
     * list or a context-change IP cannot be obtained.
     */
    static final Logger log = LogManager.getLogger(PeripheralsSelectionPanel.class.getName());

    /**
     * Set as the Swing component name of the tabbed pane in the constructor.
     */
    public static final String tabbedPaneNAME = "PeripheralsTabbedPane";

    /**
     * Background applied to the three option check-box items; they are made opaque so that the
     * color actually paints.
     */
    protected static final Color OptionMenuItemColor = STGraphicChart.getWhiteBackgroundColor();

    /**
     * Holds the Categories tab at index 0 and the A->Z tab at index 1; every component in it is
     * cast to PeripheralsListPane, so any tab added later must be of that type.
     */
    protected JTabbedPane tabbedPane;

    protected IPluginMainPanel parentPanel;

    protected PeripheralSearchPanel searchPane;

    /**
     * One shared detail panel: it is filled on EventGuiIPSelected, emptied on project or
     * configuration change and on close, and handed to callers through getIPModePanel.
     */
    protected SinglePeripheralPanel singleIPPanel;

    protected CategoriesPane catPane;
    protected AlphabeticsPane azPane;
    /**
     * Tab that was last read as selected; most methods reassign it from
     * tabbedPane.getSelectedComponent() before use, because a tab switch makes the stored value
     * stale.
     */
    protected PeripheralsListPane selectedIPsListPane;

    /**
     * Null until the first configuration or project event calls updatePeripheralsTree(true); most
     * code paths check tree != null for that reason.
     */
    protected PeripheralTree tree;

    protected JPanel optionsPane;

    protected JMenuItem collapseAll;

    protected JMenuItem expandAll;

    /**
     * Global "Disable All Modes" item returned by getMenuItems; updatePeripheralsTree enables it
     * only when the tree reports at least one IP in use.
     */
    protected JMenuItem m_clDisableAllModesMenu;

    /**
     * Shown only in multi-context mode; its selection state decides whether the list panes display
     * context columns.
     */
    protected JCheckBoxMenuItem showContext;

    /**
     * Shown only when some IP in listOfIPs has a non-empty power domain name.
     */
    protected JCheckBoxMenuItem showPowerDomain;

    /**
     * Shown only in multi-context mode, like showContext; its state is pushed to the selected tab
     * through setDynaInitializerCol.
     */
    protected JCheckBoxMenuItem dynaInitializer;

    protected JButton optionButton;

    protected JPopupMenu optionPopupMenu;

    /**
     * Kept in step with popup focus by OptionPopupMenuFocusListener, so a press on the options
     * button can tell whether the popup is already open.
     */
    protected boolean isOptionPopupMenuShowing = false;

    /**
     * Cleared by a mouse press while the popup is open, so that the following button action closes
     * the popup instead of opening it again; both the action and mouseReleased set it back to
     * true.
     */
    protected boolean needShowOptionPopupMenu = true;

    /**
     * Refers to the last separator created by fillOptionsPopupMenu; setSeparatorVisibility acts on
     * this separator alone.
     */
    protected JSeparator separatorAfterPD;

    /**
     * True when the MCU has more than one context and, if LPBAM is available, the project is not
     * in LPBAM configuration mode; computed on configuration or project change.
     */
    protected boolean isMultiContext;
    
    /**
     * Ensures fillOptionsPopupMenu runs on the first configuration or project event only, so menu
     * items are not added to the popup twice.
     */
    protected boolean firstMCULoad = true;

    /**
     * Visible MCU IPs followed by the pack entries from constructListOfCubeExpansion; replaced by
     * a new list each time the tree is rebuilt.
     */
    protected List<IP> listOfIPs;

    /**
     * Static, so shared by every instance. Keyed by the first two dot-separated parts of a pack
     * name, it keeps one chosen version per pack.
     */
    protected static HashMap<String, ThirdPartySw> filteredPacks = new HashMap<>();

    /**
     * Static; holds the values of filteredPacks after each construction, and is cleared and
     * refilled in place, so callers holding it see each update.
     */
    protected static List<IP> listOfCubeExpansions = new ArrayList<>();

    /**
     * Four parallel lists in which index i of each describes the same IP: [0] instance name, [1]
     * background or font color, [2] icon, [3] icon text.
     */
    protected List[] listOfIPstuffs = new ArrayList[4];

    /**
     * Names returned by task 5 of the Configuration plugin; each matching row in listOfIPstuffs
     * gets an error icon.
     */
    protected List<String> listErrIPsInBlockDiagram;

    protected Icon m_clDisableAllModesIcon;
    protected static final String Menu_DisableAllModesCte = "Disable All Modes";
    protected static final String ToolTips_DisableAllModesCte = "Disable all Peripherals and Middlewares modes";

    static final String THIRDPARTY_CATEGORY_NAME = "Software Packs";
    static final String MW_CATEGORY_NAME = "Middleware";
    static final String MW_AND_EXPANSION_CATEGORY = "Middleware and Software Packs";

    /**
     * constructor of the object. Do all parameters initialization and link GUI objects with
     * listeners
     *
     * @param parent IPluginMainPanel
     */
    public PeripheralsSelectionPanel(IPluginMainPanel parent) {
        super();
        setLayout(new BorderLayout());
        parentPanel = parent;

        // Add colors manager to be use with Context Pane
        IPContextTable.setMcuColorsManager(parent.getMcuColorsManager());
        IPContextTable.setColorsManager(parent.getColorsManager());

        // Both list panes receive this panel; their insertion order below fixes tab index 0 as
        // Categories and index 1 as A->Z.
        catPane = new CategoriesPane(this);
        azPane = new AlphabeticsPane(this);

        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Categories", null, catPane, "Peripherals are sorted by their categories");
        tabbedPane.addTab("A->Z", null, azPane, "Peripherals are sorted alphabetically");
        tabbedPane.setVisible(true);
        tabbedPane.setTabPlacement(JTabbedPane.TOP);
        tabbedPane.setName(PeripheralsSelectionPanel.tabbedPaneNAME);

        optionsPane = new JPanel();
        optionsPane.setLayout(new BoxLayout(optionsPane, BoxLayout.X_AXIS));

        // Icon size goes through resizeInt, so it scales with the GUI scale factor like the other
        // resized sizes here.
        optionButton = new JButton(IconsList.NbEditor.getIcon(STGuiConst.resizeInt(16)));
        optionButton.setName("OptionsButton");
        optionButton.setMargin(new Insets(2, 4, 2, 4));
        optionButton.addActionListener(new OptionButtonActionListener());
        optionButton.addMouseListener(new OptionButtonMouseListener());
        
        optionPopupMenu = new JPopupMenu();
        optionPopupMenu.setName("OptionsMenu");
        // The focus listener is the only writer of isOptionPopupMenuShowing, which the button's
        // mouse listener reads.
        optionPopupMenu.addFocusListener(new OptionPopupMenuFocusListener());

        showContext = new JCheckBoxMenuItem("Show contexts");
        showContext.setOpaque(true);
        showContext.setBackground(OptionMenuItemColor);
        showContext.addItemListener(new ContextCheckBoxListener());
        // Selecting the item after the listener is attached fires ContextCheckBoxListener at once;
        // that handler reads tabbedPane, which therefore must already exist, and it applies
        // context visibility to the Categories tab.
        showContext.setSelected(true);
        showPowerDomain = new JCheckBoxMenuItem("Show power domain");
        showPowerDomain.setOpaque(true);
        showPowerDomain.setBackground(OptionMenuItemColor);
        showPowerDomain.addItemListener(new PowerDomainCheckBoxListener());
        dynaInitializer = new JCheckBoxMenuItem("Dynamical initializer column");
        dynaInitializer.setOpaque(true);
        dynaInitializer.setBackground(OptionMenuItemColor);
        dynaInitializer
                .setToolTipText("When this option is selected, the initializer column is visible only when it's necessary, and hidden when it's no more needed");
        dynaInitializer.addItemListener(new DynaInitCheckBoxListener());
        // Fires DynaInitCheckBoxListener immediately for the same reason, setting the initializer
        // column option on the Categories tab.
        dynaInitializer.setSelected(true);

        searchPane = new PeripheralSearchPanel(this);
        searchPane.setBackground(STGraphicChart.WhiteBG.getColor());
        searchPane.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        optionsPane.add(searchPane);
        // Caps the search field at a scaled width of 120 so that the horizontal glue added next
        // pushes the options button to the right edge.
        searchPane.setMaximumSize(new Dimension(STGuiConst.resizeInt(120), 100));
        optionsPane.add(Box.createHorizontalGlue());
        optionsPane.add(optionButton);

        this.add(optionsPane, BorderLayout.PAGE_START);
        this.add(tabbedPane, BorderLayout.CENTER);

        // Not added to this panel's layout; other panels obtain it through getIPModePanel.
        singleIPPanel = new SinglePeripheralPanel(parent);

        // register as a listener of Mxsystem
        MxSystem.getMxSystem().addPropertyChangeListener(this);

        // Registered after the tabs and singleIPPanel exist, because the handler dereferences
        // both. The tabbed pane fires its change when the first tab is added, which happens before
        // this registration.
        tabbedPane.addChangeListener(new TabbedPaneListener());

        // The first added tab is selected by default, so this starts as the Categories pane.
        selectedIPsListPane = (PeripheralsListPane) tabbedPane.getSelectedComponent();

        m_clDisableAllModesIcon =
                IconsList.DisableModes.getIcon(STGuiConst.resizeInt(15));

        m_clDisableAllModesMenu = new JMenuItem(Menu_DisableAllModesCte);
        // Ctrl+D triggers the same action as clicking the menu item.
        m_clDisableAllModesMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
                InputEvent.CTRL_DOWN_MASK));
        m_clDisableAllModesMenu.setToolTipText(ToolTips_DisableAllModesCte);
        m_clDisableAllModesMenu.addActionListener(new DisableAllModesListener());

    }
    /**
     * return the iPModePanel used by the selectionPanel
     *
     * @param showIPName bool to say if we need to show the ip name on the panel
     *
     */
    public JPanel getIPModePanel(boolean showIPName) {
        // Every call returns the same panel instance; only its name display flag changes.
        singleIPPanel.needShowIPName(showIPName);
        return singleIPPanel;
    }

    /**
     * Get the tree.
     *
     * @return the tree.
     */
    public PeripheralTree getTree() {
        return tree;
    }
    /**
     * Get menuItems for the global menu.
     *
     * @return menuItems for the global menu.
     */
    public List<JMenuItem> getMenuItems() {
        // A new list is built on each call, holding the single disable-all item.
        List<JMenuItem> retList = new ArrayList<>();
        retList.add(m_clDisableAllModesMenu);
        return retList;
    }

    /**
     * Disable all peripherals when Disable all peripherals is clicked.
     */
    public void disableAllPeripherals() {
        // Nothing happens unless the user answers Yes in the warning dialog.
        if (GuiUtils.showOptionDialog(
                this.parentPanel.getFrame(),
                "All IPs (Middlewares) will be disabled:" + "\nwould you like to continue anyway ?",
                "Warning",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                this.parentPanel.getFrame().getIconImage()) == JOptionPane.YES_OPTION) {

            // In Eclipse mode the wait cursor is shown through the main panel's glass pane;
            // otherwise STCursor handles the root frame. The same test restores the cursor after
            // the disable call returns.
            if (MainPanel.IsUsedInEclipse()) {
                Cursor wCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
                MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane()
                        .setCursor(wCursor);
                MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane()
                        .setVisible(true);
            } else {
                STCursor.startWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());
            }
            // Runs on the calling thread, which is the event thread when triggered from the menu,
            // so the wait cursor covers the whole operation.
            MxSystem.getMxMcu().disableAllPeripherals();
            if (MainPanel.IsUsedInEclipse()) {
                Cursor dCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane()
                        .setCursor(dCursor);
                MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane()
                        .setVisible(false);
            } else {
                STCursor.stopWaitCursor(MicroXplorer.getIMainFrame().getRootFrame());
            }
        }

    }

    /**
     * Resizes this panel to fit the selected list and the options bar. Deferred with invokeLater
     * so that preferred sizes reflect the changes made in the current event. Width is max(list
     * width, options width), plus twice the vertical scroll bar width in multi-context mode;
     * height keeps the current height. Example: list 220, options 180, scroll bar 15 gives 250 in
     * multi-context mode and 220 otherwise.
     */
    public void adjustInnerPanes() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Read again inside the deferred task because the selected tab may have changed
                // before it runs.
                selectedIPsListPane =
                        (PeripheralsListPane) tabbedPane.getSelectedComponent();
                
                int ipListWidth = selectedIPsListPane.getPreferredSize().width;
                int optionPaneWidth = optionsPane.getPreferredSize().width;

                int periphSelectionPaneWidth = Math.max(ipListWidth, optionPaneWidth);

                int totalHeight = getHeight();
                
                int margin = selectedIPsListPane.getVerticalScrollBar().getWidth() * 2;

                if (!isMultiContext) {
                    margin = 0;
                }

                setPreferredSize(new Dimension(periphSelectionPaneWidth + margin, totalHeight));

                repaint();
            }
        });

    }

    /**
     * Adds the three check-box items, then, for each tab with menu items, a separator followed by
     * those items. Items of every tab are added here; handleTabMenuItems later hides the ones not
     * belonging to the selected tab.
     */
    private void fillOptionsPopupMenu() {
        optionPopupMenu.add(showContext);
        optionPopupMenu.add(showPowerDomain);
        optionPopupMenu.add(dynaInitializer);

        for (int i = 0; i < tabbedPane.getTabCount() ; i++) {
            List<JMenuItem> tabMenuItemsList = ((PeripheralsListPane) tabbedPane.getComponentAt(i)).getMenuItems();

            if (!tabMenuItemsList.isEmpty()) {
                // Reassigned for each tab that has items, so the field ends up pointing at the
                // separator of the last such tab.
                separatorAfterPD = new JSeparator();
                optionPopupMenu.add(separatorAfterPD);
            }

            for (JMenuItem menu : tabMenuItemsList) {
                optionPopupMenu.add(menu);
            }   
        }
    }

    /**
     * Requires listOfIPs to be set, so it must follow updatePeripheralsTree(true). Context and
     * initializer items are shown only in multi-context mode. Power domain is shown as soon as one
     * IP has a non-empty power domain name; the loop stops at the first such IP.
     */
    private void updateOptionsPopupMenu() {
        showContext.setVisible(false);
        dynaInitializer.setVisible(false);
        if (isMultiContext) {
            showContext.setVisible(true);
            dynaInitializer.setVisible(true);
        }
        
        boolean hasPowerDomain = false;
        for (IP anIP : listOfIPs) {
            if (!anIP.getPowerDomainName().isEmpty()) {
                hasPowerDomain = true;
                break;
            }
        }
        showPowerDomain.setVisible(false);
        if (hasPowerDomain) {
            showPowerDomain.setVisible(true);
        }
        
        handleTabMenuItems();
    }

    /**
     * Shows the selected tab's menu items, recomputes the separator, then hides the menu items of
     * every other tab.
     */
    private void handleTabMenuItems() {
        selectedIPsListPane =
                (PeripheralsListPane) tabbedPane.getSelectedComponent();
        selectedIPsListPane.setVisibleAllMenuItems(true);
        setSeparatorVisibility(selectedIPsListPane);

        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            if (i != tabbedPane.getSelectedIndex()) {
                ((PeripheralsListPane) tabbedPane.getComponentAt(i)).setVisibleAllMenuItems(
                        false);
            }
        }
    }

    /**
     * The separator is visible only when at least one check-box item is visible and the given pane
     * has its own menu items. Example: single context and no power domain hide all three items, so
     * the separator is hidden whatever the pane holds.
     */
    protected void setSeparatorVisibility (PeripheralsListPane pane) {
        separatorAfterPD.setVisible(showContext.isVisible() || showPowerDomain.isVisible() || 
                                    dynaInitializer.isVisible());
        if (separatorAfterPD.isVisible()) {
            separatorAfterPD.setVisible(!pane.getMenuItems().isEmpty());
        }
    }

    /**
     * Returns true as soon as any direct child of the popup is visible; callers use the result to
     * enable the options button.
     */
    protected boolean OptionMenuHasVisibleItem() {
        Component[] menuItemsList = optionPopupMenu.getComponents();
        for (int i = 0; i < menuItemsList.length; i++) {
            if (menuItemsList[i].isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies to the selected tab only; the other tab receives the context setting when it becomes
     * selected, in TabbedPaneListener.
     */
    protected void performContextToggle() {
        selectedIPsListPane =
                (PeripheralsListPane) tabbedPane.getSelectedComponent();
        selectedIPsListPane.setContextsVisible(showContext.isSelected());
    }

    /**
     * Same pattern as the context toggle: the selected tab only, with the other tab updated on
     * switch.
     */
    protected void performPowerDomainToggle() {
        selectedIPsListPane =
                (PeripheralsListPane) tabbedPane.getSelectedComponent();
        selectedIPsListPane.setPowerDomainVisible(showPowerDomain.isSelected());
    }

    /**
     * triggers an IP selection and creates a prop change event.
     *
     * @param ipInstanceName the IP instance name we want to select
     */
    public void selectIP(String ipInstanceName) {
        // The instance name travels as the old value and the string "null" as the new value. This
        // panel is itself registered on MxSystem, so its EventGuiIPSelected case handles the
        // selection.
        MxSystem.getMxSystem().firePropertyChange("EventGuiIPSelected", ipInstanceName, "null");
    }

    @Override
    public boolean openIPNode(String ipInstanceName) {
        Component root = SwingUtilities.getRootPane(this);
        root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        IP ip = MxSystem.getMxMcu().getIP(ipInstanceName.toUpperCase());
        if (ip != null) {
            selectIP(ipInstanceName.toUpperCase());
            root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return true;
        }

        if (MxSystem.getMxMcu().getAllThirdPartyIp().contains(ipInstanceName)) {
            selectIP(ipInstanceName);
            root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return true;
        }

        // Any pack entry whose name equals the given text counts as a match.
        if (listOfCubeExpansions.stream().filter(expIp -> expIp.getName().equals(ipInstanceName)).count() > 0) {
            selectedIPsListPane.highlightIP(ipInstanceName);
            root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return true;
        }

        root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return false;
    }

    /**
     * get the icon that is used for the IP in the tree view
     *
     * @param IPName
     */
    public void getIPIcon(String IPName) {
        // Delegates to the tree, so it must be called only after a tree has been built.
        tree.getIPIcon(IPName);
    }

    /**
     * return the lists of IPs information to update their state from the pinout GUI object List
     * first filled through tree.getIPsColorsAndIcons() Second filled from a IPs list created for a
     * searchPanel in constructListOfCubeExpansionIPs. In the stuff list,
     * packIPs are added in the stuffs list as they should at tree creation step (it's the case of
     * all IPs except IPs that are generated from an expansion but no more present because scrapped
     * independently of STM32CubeMx) If that's the case, they are not taken into account by
     * tree.getIPsColorsAndIcons(). Thus, in those cases, we add them to the stuff list. In any
     * case, at the end, we check if some Ips have errors in the IPView and update tree icons
     *
     * @return List[] : list of IP instance name, bg color, icon and icon info
     */
    public List[] getIPsColorsAndIcons() {
        // The four lists returned by the tree become the result's lists, and rows are appended
        // directly to them.
        List[] retList = tree.getIPsColorsAndIcons();
        listOfIPstuffs[0] = retList[0];
        listOfIPstuffs[1] = retList[1];
        listOfIPstuffs[2] = retList[2];
        listOfIPstuffs[3] = retList[3];

        // Each IP whose instance name is absent from the tree's names gets one new row in all four
        // lists, so index alignment is kept. A used ThirdPartySw falls through to the last branch
        // and gets black font and an empty icon.
        for (IP ip : listOfIPs) {
            String name = ip.getInstanceName();
            boolean find = false;
            for (int i = 0; i < retList[0].size(); i++) {
                if (name.equals(retList[0].get(i))) {
                    find = true;
                    break;
                }
            }

            // explanations in header
            if (find == false) {
                listOfIPstuffs[0].add(name);

                // used Service IP: in-use color, no icon
                if ((ip instanceof Service) && ip.isUsed()) {
                    listOfIPstuffs[1].add(parentPanel.getColorsManager()
                            .getColor("InUseColorTree"));
                    listOfIPstuffs[2]
                            .add(STGuiConst.EMPTYSQUAREICON16_EMPTY);
                    listOfIPstuffs[3].add("");
                } else if ((ip instanceof ThirdPartySw) && !ip.isUsed()) {

                    // not populated: not-in-use color and download icon
                    if (!((ThirdPartySw) ip).isPopulated()) {
                        listOfIPstuffs[1].add(parentPanel.getColorsManager()
                                .getColor("NotInUseColor"));
                        listOfIPstuffs[2]
                                .add(IconsList.Download.getIcon(STGuiConst.resizeInt(16),
                                        STGuiConst.resizeInt(16), "Not installed"));
                        listOfIPstuffs[3].add("Not installed");
                    } // populated but not migrable
                    else if (!((ThirdPartySw) ip).isMigrable()) {
                        listOfIPstuffs[1].add(STGraphicChart.getBlackFontColor());
                        listOfIPstuffs[2]
                                .add(IconsList.Settings.getIcon(STGuiConst.resizeInt(16),
                                        STGuiConst.resizeInt(16), "Installed"));
                        listOfIPstuffs[3].add("Installed");
                    } // populated and migrable: a newer version is available
                    else {
                        listOfIPstuffs[1].add(STGraphicChart.getBlackFontColor());
                        listOfIPstuffs[2].
                                add(IconsList.Download.getIcon(STGuiConst.resizeInt(16),
                                        STGuiConst.resizeInt(16), "New version is available"));
                        listOfIPstuffs[3].add("New version is available");
                    }
                } else {
                    listOfIPstuffs[1].add(STGraphicChart.getBlackFontColor());
                    listOfIPstuffs[2].add(STGuiConst.EMPTYSQUAREICON16_EMPTY);
                    listOfIPstuffs[3].add("");
                }
            }
        }

        PluginView ipManager = PluginManage.
                getPlugin("Configuration");

        // The task result is cast to a list of instance names; a null or empty list leaves all
        // icons unchanged.
        listErrIPsInBlockDiagram = (List<String>) ipManager.getSpecificTask(
                5, null);

        if (listErrIPsInBlockDiagram != null
                && !listErrIPsInBlockDiagram.isEmpty()) {
            determineIPsIcons(listErrIPsInBlockDiagram);
        }

        // The field array itself is returned, and TabbedPaneListener and
        // EventGuiConfigurationError reuse it without recomputing.
        return listOfIPstuffs;
    }

    /**
     * Determine which icon to be added to show IPs that have error in configuration
     */
    protected void determineIPsIcons(List<String> listErrIPs) {
        // For each error name, the first row with an equal name has its icon replaced; colors and
        // texts stay as they are, and names with no row are ignored.
        for (int j = 0; j < listErrIPs.size(); j++) {
            for (int i = 0; i < listOfIPstuffs[0].size(); i++) {
                if (listOfIPstuffs[0].get(i).equals(listErrIPs.get(j))) {
                    listOfIPstuffs[2].set(i, IconsList.PeriphError.getIcon(STGuiConst.
                            resizeInt(16), STGuiConst.resizeInt(16), "error"));
                    break;
                }
            }
        }
    }
    /**
     * @return return the IPs List
     */
    protected List<IP> getListOfIPs() {
        return listOfIPs;
    }
    /**
     * return the list of IPs created for the searchPanel from Ips containing in ThirdParty class
     * that are not contained in ProjectMCU classes (that is to say that are not generated from any
     * expansion installed yet)
     */
    public List<IP>
            getListOfCubeExpansionIPs() {
        return listOfCubeExpansions;
    }


    public IP getCubeExpansionIP(String packName) {
        // The name must contain at least one dot. Example: "A.B.1.0.0" splits into "A", "B" and
        // "1.0.0", giving key "A.B". Returns null when no pack has that key.
        String[] parts = packName.split(Pattern.quote("."), 3);
        String packShortName = parts[0] + "." + parts[1];

        return filteredPacks.get(packShortName);
    }

    /**
     * construct the list of IP by filtering the ThirdParty list.Do not add expansions that are
     * generating IPs that already exist in the project/ classical middlewares because in this case
     * it is linked to the existing IP that are equivalent and therefore not added to the list.
     * Because the CubeExpansion ID is unknown from the IP, we will search in all IPs because we do
     * not know a priori the expansion ID NOTE: the cube expansion IP can't be loaded in IP object,
     * because we don't manage the parsing of ip files related to cube expansion (directory not
     * managed by STM32CubeMx) NB: until now, no support for 3rd party IP and IP cube expansion IP in
     * LPBAM mode -> nothing displayed on GUI
     */
    public List<IP> constructListOfCubeExpansion() {

        // Both static collections are cleared first, so each early return below yields an empty
        // list.
        listOfCubeExpansions.clear();
        filteredPacks.clear();

        // With LPBAM supported and an active LPBAM configuration, no pack entries are built at
        // all.
        if ((MxSystem.getMxSystem().isLPBAMSupported()) && !MxSystem.getMxSystem().
                getLPBAMProjectConfigurator().getActiveConfig().isEmpty()) {
            return listOfCubeExpansions;
        }

        // Third-party IPs already known to the MCU; packs matching one of them are skipped below.
        List<IP> listOf3pIPs = PeripheralsListPane.removeInvisibleIPs(
                MxSystem.getMxMcu().getGroupIPs(THIRDPARTY_CATEGORY_NAME));
        PluginView thirdPartyPlugin = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin(
                "ThirdParty");

        if (thirdPartyPlugin != null) {
            Map<String, List<Context>> packCtx = new HashMap<>();
            // packCtx is passed to task 19 and later read per pack key to get that pack's
            // contexts. The result is used only when it is a Map, whose keys are full pack names
            // and whose values become the downloaded flag.
            Object obj = thirdPartyPlugin.getSpecificTask(19,
                    packCtx);
            if (obj instanceof Map) {
                Map<String, Boolean> packs = (Map<String, Boolean>) obj;
                for (Entry<String, Boolean> entry : packs.entrySet()) {
                    String[] parts = entry.getKey().split(Pattern.quote("."), 3);
                    String packShortName = parts[0] + "." + parts[1];
                    Boolean found = false;
                    for (IP ips : listOf3pIPs) {
                        // Matching is by substring: any existing third-party IP whose name
                        // contains "A.B" excludes every version of pack "A.B".
                        if (ips.getName().contains(packShortName)) {
                            found = true;
                            break;
                        }
                    }
                    if (found == false) {
                        addPackIPtoList(filteredPacks, entry.getKey(), entry.getValue(), packCtx.get(
                                entry.getKey()));
                    }
                }

                // Transform filteredPacks into listOfCubeExpansions
                for (Entry<String, ThirdPartySw> entry : filteredPacks.entrySet()) {
                    // Follows HashMap iteration order, which is not sorted by pack name.
                    listOfCubeExpansions.add(entry.getValue());
                }

            }
            else {
                if (log.isErrorEnabled()) {
                    log.error("Unable to get CubeExpansion list form ThordParties plugin!");
                }
            }
        }

        return listOfCubeExpansions;
    }

    /**
     * add 3rd party packIP if it doesn't exist or only if it is a better version to the list of
     * filteredPacks. Useful because the 3rd party packs list can content multiple pack version.
     *
     * @param filteredPacks
     * @param packName
     * @param isDownloaded
     * @param contexts
     */
    private void addPackIPtoList(HashMap<String, ThirdPartySw> filteredPacks, String packName,
            Boolean isDownloaded, List<Context> contexts) {
        // The name needs at least two dots so that parts[2] exists. The version is parts[2] up to
        // the first underscore. Example: "A.B.1.3.0_x" gives key "A.B" and version "1.3.0".
        String[] parts = packName.split(Pattern.quote("."), 3);
        ThirdPartySw ip = new ThirdPartySw(parts[0], parts[1], parts[2]);
        String packShortName = parts[0] + "." + parts[1];
        String packVersion = parts[2].split(Pattern.quote("_"))[0];

        ip.setPopulated(isDownloaded);
        // Every new entry starts as not migrable; only the version comparison below can set the
        // flag.
        ip.setIsMigrable(false);

        String packCtxShortName = "";
        // contexts must not be null; an empty list leaves the context short name as an empty
        // string.
        if (!contexts.isEmpty()) {
            packCtxShortName = contexts.get(0).getShortName();
        }
        ip.updateContext(packCtxShortName);

        ip.setIPGroup(MW_AND_EXPANSION_CATEGORY);

        // Keeps one entry per key. A higher version replaces the stored one, unless the stored one
        // is downloaded and the new one is not; then the stored entry stays and is marked
        // migrable. A lower or equal version replaces the stored one only when it is downloaded
        // and the stored one is not, and it is marked migrable. Example: stored 1.3 not
        // downloaded, then 1.2 downloaded, leaves 1.2 marked migrable.
        if (filteredPacks.containsKey(packShortName)) {

            ThirdPartySw existingIp = filteredPacks.get(packShortName);
            VersionDescriptor version = new VersionDescriptor(packVersion);
            VersionDescriptor existingVersion = new VersionDescriptor(existingIp.getVersion().split(
                    Pattern.quote("_"))[0]);

            if (version.isHigherThan(existingVersion)) {
                if (existingIp.isPopulated() && !ip.isPopulated()) {
                    existingIp.setIsMigrable(true);
                } else {
                    filteredPacks.replace(packShortName, ip);
                }

            } else {
                if (!existingIp.isPopulated() && ip.isPopulated()) {
                    ip.setIsMigrable(true);
                    filteredPacks.replace(packShortName, ip);
                }
            }

        } else {
            filteredPacks.put(packShortName, ip);
        }
    }
    /**
     * update the tree with the new parameters from MxMcu
     *
     * @param needCreateNewPeripheralsTree
     */
    private void updatePeripheralsTree(boolean needCreateNewPeripheralsTree) {

        // With true, the old tree is cleaned up, listOfIPs is rebuilt from the visible MCU IPs, a
        // new tree is built from it, and only then are pack entries appended. With false, the
        // existing tree just refreshes its modes.
        if (needCreateNewPeripheralsTree) {
            if (tree != null) {
                tree.cleanUp();
                tree = null;
            }

            listOfIPs = PeripheralsListPane.removeInvisibleIPs(MxSystem.getMxMcu().getListOfIP());
            // Tree construction is done while holding the list's monitor, so other code
            // synchronizing on the same list waits until the tree has been built.
            synchronized (listOfIPs) {
                tree = new PeripheralTree(listOfIPs, parentPanel.getColorsManager());
                tree.setName("Pinout");
            }
            listOfIPs.addAll(constructListOfCubeExpansion());
        }
        if (tree != null) {
            tree.updateModes();
        }

        // The disable-all item follows the tree's in-use state after every call, rebuild or not.
        if (tree != null && tree.isAnIPUsed()) {
            m_clDisableAllModesMenu.setEnabled(true);
        } else {
            m_clDisableAllModesMenu.setEnabled(false);
        }
    }

    /**
     * property listener implementation Listen to the following events: EVENT_MX_SYSTEM_CHANGE_CONFIG
     * EVENT_MX_SYSTEM_CHANGE_PROJECT EVENT_MX_SYSTEM_IMPORT_PROJECT
     * EVENT_MX_MCU_DISABLE_ALL_PERIPHERALS , EVENT_MX_MCU_CHANGE_DMA_REQUEST
     * EVENT_MX_MCU_CHANGE_MODE, EVENT_MX_MCU_CHANGE_PIN, EVENT_MX_MCU_LOCK_PIN,
     * EVENT_MX_MCU_STACK_PIN, EVENT_MX_MCU_UPDATE_IP_PARAMETERS
     *
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        if (log.isDebugEnabled()) {
            log.debug("Start propertyChange PeripheralsSelectionPanel : "
                    + evt.getPropertyName());
        }

        // Only events whose source is an Mcu or the MxSystem are handled; all others just produce
        // the debug trace.
        if ((evt.getSource() instanceof Mcu) || (evt.getSource() instanceof MxSystem)) {
            String eventName = evt.getPropertyName();

            switch (eventName) {
                case "EventMxSystemChangeConfig":
                case "EventMxSystemChangeProject":

                    // Order matters: the tree rebuild sets listOfIPs, which updateOptionsPopupMenu
                    // reads, and isMultiContext must be computed before the popup is updated and
                    // before the tabs are rebuilt.
                    singleIPPanel.empty();

                    // update list of IPs for tree & for search pane management ,
                    updatePeripheralsTree(true);

                    isMultiContext = MxSystem.getMxMcu().getContexts().size() > 1;

                    // no context visibility in LPBAM mode 
                    if (MxSystem.getMxMcu().getLPBAMAvailable()) {
                        isMultiContext = isMultiContext && !MxSystem.getMxMcu().getLPBAMService().isLPBAMConfMode();
                    } 
                    
                    if (firstMCULoad) { // construct options Popup once
                        fillOptionsPopupMenu();
                    }

                    // update option menu
                    updateOptionsPopupMenu();
                    // The button is only enabled here, never disabled; TabbedPaneListener does
                    // both.
                    if (OptionMenuHasVisibleItem()) {
                        optionButton.setEnabled(true);
                    }
                    
                    // update list of IPs for a categories or an alphabetic view of
                    // peripherals
                    for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                        ((PeripheralsListPane) tabbedPane.getComponentAt(i)).constructPeripheralsList(
                            !isMultiContext || !showContext.isSelected(), !showPowerDomain.isSelected());
                    }

                    // Only the selected tab receives colors here; the other tab gets the cached
                    // array when it becomes selected.
                    selectedIPsListPane.updateIPsColorsAndIcons(getIPsColorsAndIcons());

                    searchPane.init();
                    searchPane.update(listOfCubeExpansions);

                    // Runs after the tab lists are rebuilt so that the deferred resize sees their
                    // new preferred widths.
                    adjustInnerPanes();
                    firstMCULoad = false;
                    break;
                case "EventMcuAddThirdParty":
                case "EventMcuRemoveThirdParty":
                case "EventMcuUpdateCubeExpansion": {

                    //In this case we have to update the tree, the list and the search pane
                    //because Add/delete a new expansion might add a new IP in the list
                    updatePeripheralsTree(true);
                    for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                        ((PeripheralsListPane) tabbedPane.getComponentAt(i)).constructPeripheralsList(
                               !isMultiContext || !showContext.isSelected(), !showPowerDomain.isSelected());
                    }

                    selectedIPsListPane.updateIPsColorsAndIcons(getIPsColorsAndIcons());
                    selectedIPsListPane.repaint();

                    searchPane.update(listOfCubeExpansions);
                    
                    // The IP in the detail panel stays only if the selected tab still shows it and
                    // the MCU still knows it; otherwise the panel is emptied. A displayed
                    // ThirdPartySw is then reloaded.
                    String curIPInstanceName = singleIPPanel.getCurrentIPInstanceName();
                    if (curIPInstanceName != null) {
                        // Check if the IP is shown in the list, otherwise remove it from the single IP Panel
                        if (selectedIPsListPane.isIPShown(curIPInstanceName) && 
                                MxSystem.getMxMcu().getIP(curIPInstanceName) != null) {
                            selectedIPsListPane.highlightIP(curIPInstanceName);
                        } else { 
                            singleIPPanel.empty();
                        }

                        // Updating the IP Panel if a IP from ThirdParty has just been updated
                        if (singleIPPanel.getIP() instanceof ThirdPartySw) {
                            singleIPPanel.updatePeripheral(curIPInstanceName);
                        }
                    }
                    break;
                }
                case "EventGuiUndoRedo":
                case "EventMxSystemImportProject":

                    // In multi-context mode the list maps, the detail context and all tree
                    // contexts are refreshed before modes and colors.
                    if (isMultiContext) {
                        //We have to update the maps in peripheral list
                        //content of the table will be handled by both
                        //EventMcuContextChange and EventMcuChangeMode
                        selectedIPsListPane.updatePeripheralsList();
                        singleIPPanel.updatePeripheralContext();
                        tree.updateAllIPsContexts();
                    }

                    //We also have to update potential compound mode
                    singleIPPanel.updatePeripheralModes();
                    
                    // Without a tree (no project loaded yet) only the detail modes are refreshed.
                    if (tree != null) {
                        updatePeripheralsTree(false);
                        selectedIPsListPane.updateIPsColorsAndIcons(getIPsColorsAndIcons());
                    }
                    break;
                case "EventMcuDisableAllPeripherals":
                case "EventMcuChangeDmaRequest":
                case "EventMcuChangeMode":
                case "EventMcuChangePin":
                case "EventMcuChangePinContext":
                case "EventMcuLockPin":
                case "EventMcuStackPin":
                case "EventMcuUpdateIPParameters":
                case "EventMcuSetIPParameter":
                case "EventMcuChangeKeepUser":
                case "EventMcuChangeCompoundUsage":
                case "EventGuiUpdateThirdParty":

                    // Every event in this group refreshes the detail modes, then the tree modes
                    // and the selected tab's colors when a tree exists.
                    singleIPPanel.updatePeripheralModes();

                    if (tree != null) {
                        updatePeripheralsTree(false);
                        selectedIPsListPane.updateIPsColorsAndIcons(getIPsColorsAndIcons());
                    }
                    break;
                case "EventMcuContextChange": { //one peripheral context is modified
                    // The changed IP's instance name comes in the old value; an unknown name is
                    // only logged.
                    IP ip = MxSystem.getMxMcu().getIP((String) evt.getOldValue());
                    if (ip != null) {
                        selectedIPsListPane.updatePeripheral(ip);

                        String curIPName = singleIPPanel.getCurrentIPInstanceName();
                        if (curIPName != null) {

                            // The detail context is refreshed only when the changed IP is the one
                            // shown, but its modes are refreshed whenever some IP is shown.
                            if (curIPName.equals(ip.getInstanceName())) {
                                singleIPPanel.updatePeripheralContext();
                            }

                            //We also have to update potential compound mode
                            singleIPPanel.updatePeripheralModes();
                        }
                        if (tree != null) {
                            tree.updateIPContext(ip);
                            updatePeripheralsTree(false);
                            selectedIPsListPane.updateIPsColorsAndIcons(getIPsColorsAndIcons());
                        }
                    } else {
                        log.error("EVENT_MCU_CONTEXT_CHANGE: ip instance is null!");
                    }
                    break;
                }
                case "EventGuiIPSelected":
                    // old value is the IP name
                    String IPInstanceName = (String) evt.getOldValue();
                    // The detail panel resolves the name itself; the highlight uses the name it
                    // reports, and nothing is highlighted when it reports null.
                    singleIPPanel.updatePeripheral(IPInstanceName);
                    String instanceName = singleIPPanel.getCurrentIPInstanceName();
                    if (instanceName != null) {
                        selectedIPsListPane.highlightIP(instanceName);
                    }
                    break;
                case "EventGuiConfigurationError":
                    //update Tree and List IPs icons
                    getIPsColorsAndIcons();
                    selectedIPsListPane.updateIPsColorsAndIcons(listOfIPstuffs);
                    break;
                case "EventMxSystemCloseProject":
                    // Only the detail panel and the tab lists are cleared; tree, listOfIPs and the
                    // popup state remain until the next configuration or project event.
                    singleIPPanel.empty();
                    for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                        ((PeripheralsListPane) tabbedPane.getComponentAt(i)).clearIPsList();
                    }
                    break;
                default:
                    // NOP
                    break;
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("End propertyChange PeripheralsSelectionPanel : "
                    + evt.getPropertyName());
        }
    }

    /**
     * Brings a newly selected tab in line with the current state: list refresh in multi-context
     * mode, the current IP's highlight, the cached colors, the three option settings, its own menu
     * items and the button's enabled state.
     */
    class TabbedPaneListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {

            selectedIPsListPane =
                    (PeripheralsListPane) tabbedPane.getSelectedComponent();

            if (isMultiContext) {
                selectedIPsListPane.updatePeripheralsList();
            }
            String curIPInstanceName = singleIPPanel.getCurrentIPInstanceName();
            if (curIPInstanceName != null) {
                selectedIPsListPane.highlightIP(curIPInstanceName);
            }
            if (tree != null) {
                // Reuses the array from the last getIPsColorsAndIcons call instead of recomputing
                // it.
                selectedIPsListPane.updateIPsColorsAndIcons(listOfIPstuffs);
            }
            // Contexts are shown only in multi-context mode, even when "Show contexts" is checked.
            selectedIPsListPane.setContextsVisible(isMultiContext && showContext.isSelected());
            selectedIPsListPane.setPowerDomainVisible(showPowerDomain.isSelected());
            selectedIPsListPane.setDynaInitializerCol(dynaInitializer.isSelected());

            handleTabMenuItems();
            setSeparatorVisibility(selectedIPsListPane);
            if (OptionMenuHasVisibleItem()) {
                optionButton.setEnabled(true);
            } else {
                optionButton.setEnabled(false);
            }
        }
    }

    /**
     * Tracks whether the popup is open through its focus, since it requests focus each time it is
     * shown.
     */
    class OptionPopupMenuFocusListener implements FocusListener {

        @Override
        public void focusLost(FocusEvent e) {
            isOptionPopupMenuShowing = false;
        }

        @Override
        public void focusGained(FocusEvent e) {
            isOptionPopupMenuShowing = true;
        }
    }

    class OptionButtonActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {

            if (needShowOptionPopupMenu) {
                // Opens the popup at x 0 of the button, at a y offset of the button's y position
                // plus its height.
                optionPopupMenu.show(optionButton, 0, optionButton.getY() + optionButton.getHeight());
                // Focus makes the focus listener mark the popup as showing; its later loss of
                // focus clears the flag.
                optionPopupMenu.requestFocus();
            } else {
                needShowOptionPopupMenu = true;
            }
        }
    }

    class OptionButtonMouseListener extends MouseAdapter {

        @Override
        public void mouseEntered(MouseEvent e) {
            optionButton.setContentAreaFilled(true);
            optionButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        @Override
        public void mouseExited(MouseEvent e) {
            optionButton.setContentAreaFilled(false);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // A press while the popup is open prevents the following action from reopening it, so
            // the button acts as a toggle.
            if (isOptionPopupMenuShowing) {
                needShowOptionPopupMenu = false;
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            needShowOptionPopupMenu = true;
        }
    }

    class ContextCheckBoxListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            // A change of column visibility changes the list width, so the panel is resized
            // afterwards.
            performContextToggle();
            adjustInnerPanes();
        }
    }

    class PowerDomainCheckBoxListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            // Power domain columns alter the list width too, hence the resize.
            performPowerDomainToggle();
            adjustInnerPanes();
        }
    }

    class DynaInitCheckBoxListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            // Applies to the selected tab only; the other tab takes the setting when it becomes
            // selected.
            selectedIPsListPane =
                    (PeripheralsListPane) tabbedPane.getSelectedComponent();
            selectedIPsListPane.setDynaInitializerCol(dynaInitializer.isSelected());
            adjustInnerPanes();
        }
    }

    /**
     * When user clicks on Disable All Modes
     */
    class DisableAllModesListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent clActionEvent) {

            // Shares the confirmation dialog and the wait cursor handling of
            // disableAllPeripherals, here when triggered by the menu item or Ctrl+D.
            disableAllPeripherals();
        }
    }
}
