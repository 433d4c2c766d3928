package com.st.microxplorer.plugins.pinoutconfig.guiV5;

import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.peripheralpanel.IPContextTable;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * The JScrollPane which lists the chosen MCU's peripherals
 */
public class CategoriesPane extends PeripheralsListPane {

  static final Logger log = LogManager.getLogger(CategoriesPane.class.getName());
  
  private static final String Menu_ExpandAllCte = "Expand All";
  private static final String Menu_CollapseAllCte = "Collapse All";
  
  private static final String ToolTips_ExpandAllCte = "Expand all categories";
  private static final String ToolTips_CollapseAllCte = "Collapse all categproes";  

  protected List<IPContextTable> listOfIPsTables = new ArrayList<IPContextTable>();
  protected List<JXTaskPane> listOfCategoryTaskPane = new ArrayList<JXTaskPane>();
  protected JXTaskPaneContainer taskPaneContainer = new JXTaskPaneContainer();
  private Map<String, IPContextTable> mapIPTable = new HashMap<String, IPContextTable>();
  
  protected boolean needUpdateScrollBarForHightLight = false;
  protected int lastSelectedRowYPos;

  protected static int horizonScrollBarHeight = 0;
  
  private JMenuItem m_clExpandAllMenu;
  private JMenuItem m_clCollapseAllMenu;

  protected boolean expandedAllOnGoing = false;
  protected HashMap<JXTaskPane,Boolean> taskPaneExpansionStatus = new HashMap<JXTaskPane,Boolean>();
  
  /**
   * Constructor
   * @param selectionPanel : the parent panel
   */
  public CategoriesPane(PeripheralsSelectionPanel selectionPanel) {
    super(selectionPanel);
    setViewportView(taskPaneContainer);

    // Build the menu items to expand / collapse all categories
    m_clExpandAllMenu = new JMenuItem(Menu_ExpandAllCte);
    m_clExpandAllMenu.setOpaque(true);
    m_clExpandAllMenu.setBackground(PeripheralsSelectionPanel.OptionMenuItemColor);
    // Alt+X and Alt+E are also bound in the window input map below, so the shortcuts work even
    // when the menu is not open.
    m_clExpandAllMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_DOWN_MASK));
    m_clExpandAllMenu.setToolTipText(ToolTips_ExpandAllCte);
    m_clExpandAllMenu.addActionListener(new ExpandAllCategoriesListener());    
    m_clExpandAllMenu.setEnabled(true);

    m_clCollapseAllMenu = new JMenuItem(Menu_CollapseAllCte);
    m_clCollapseAllMenu.setOpaque(true);
    m_clCollapseAllMenu.setBackground(PeripheralsSelectionPanel.OptionMenuItemColor);
    m_clCollapseAllMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK));
    m_clCollapseAllMenu.setToolTipText(ToolTips_CollapseAllCte);    
    m_clCollapseAllMenu.addActionListener(new CollapseAllCategoriesListener());
    m_clCollapseAllMenu.setEnabled(true);
    
    // Add keyboard shortcuts for expand all and collapse all actions
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_DOWN_MASK), Menu_ExpandAllCte);
    getActionMap().put(Menu_ExpandAllCte, new ExpandAllCategoriesAction());

    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK), Menu_CollapseAllCte);
    getActionMap().put(Menu_CollapseAllCte, new CollapseAllCategoriesAction());

    
  }

  /**
   * Construct the peripherals list, one task pane per non empty category
   * @param needHideContextCols set true to hide the context columns
   * @param needHidePowerDomainCol set true to hide the power domain column
   */
  public void constructPeripheralsList(boolean needHideContextCols, boolean needHidePowerDomainCol ) {
    // The list is cleared first, so calling this again rebuilds it instead of adding duplicate
    // panes.
    clearIPsList();

    List<String> listOfCategories = MxSystem.getMxMcu().getGroups();

    for (String categoryName: listOfCategories) {
      
      //Combine Middleware and Software Packs as they are shown as one category using a Task Pane
      List<IP> listOfIPs;
      // "Middleware", "Software Packs" and the cube expansion IPs share one pane named "Middleware
      // and Software Packs"; "Software Packs" is skipped when met on its own so its IPs are not
      // listed twice.
      if (categoryName.equals("Middleware")) {
        listOfIPs = PeripheralsListPane.removeInvisibleIPs(MxSystem.getMxMcu().getGroupIPs(categoryName));        
        listOfIPs.addAll(PeripheralsListPane.removeInvisibleIPs(MxSystem.getMxMcu().getGroupIPs("Software Packs")));
        listOfIPs.addAll(selectionPanel.getListOfCubeExpansionIPs());
        
        categoryName = "Middleware and Software Packs";
      }
      else if (categoryName.equals("Software Packs")) {
        continue;
      }
      else {
        listOfIPs = PeripheralsListPane.removeInvisibleIPs(MxSystem.getMxMcu().getGroupIPs(categoryName));
      }

      //Do not to show empty category task pane
      if (listOfIPs.isEmpty()) {
        continue;
      }
      
      // Build the table displaying all the IPs of the family
      IPContextTable ipTable = new IPContextTable(110,55,120);
      PeripheralsListListener IPTableListener = new PeripheralsListListener(selectionPanel);
      ipTable.addMouseMotionListener(IPTableListener);
      ipTable.addMouseListener(IPTableListener);

      listOfIPsTables.add(ipTable);

      // If one instance name appears in two categories, the later category's table wins in
      // mapIPTable.
      for (IP ip: listOfIPs) {
        mapIPTable.put(ip.getInstanceName(), ipTable);
      }

      //Build task pane for the selected category
      JXTaskPane tpane = new JXTaskPane();
      tpane.setTitle(categoryName);
      tpane.setName(categoryName);
      ipTable.setName(categoryName + "IPContextTable");
      
      //Force the initial desired status for the Task Panes
      tpane.setCollapsed(true);
      tpane.addPropertyChangeListener("animationState", new TaskPanePropertyChangeListener());

      STScrollPane scrollPane = new STScrollPane(ipTable,
          ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
          ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      
      //Style scroll Pane
      scrollPane.setBackground(STGraphicChart.WhiteBG.getColor());

      //Compute horizontal scroll bar height once
      if (horizonScrollBarHeight == 0) {
        horizonScrollBarHeight = scrollPane.getHorizontalScrollBar().getPreferredSize().height; 
      }
      
      //Needed to enable mouse scrolling effects
      scrollPane.addMouseWheelListener(new CategoryScrollPaneMouseListener());

      //Register the scroll pane as resize listener of the IP table
      ipTable.addResizeListener(scrollPane);

      // The table popup is added to this pane, and clearIPsList removes it again before the tables
      // are dropped.
      add(ipTable.getPopup());
      ipTable.setPopupContainer(this);
      
      tpane.add(scrollPane);
      ipTable.clearAndFillTable(listOfIPs, true);
      
      if (needHideContextCols) {
        ipTable.hideContextColumns();
        isContextsShown = false;
      }
      else
      {
        isContextsShown = true;
        ipTable.showGrid(true);
      }

      if (needHidePowerDomainCol) {
        ipTable.hidePowerDomainColumn();
        isPowerDomainShown = false;
      }
      else {
        isPowerDomainShown = true;
      }
      
      // The grid is hidden only when both the context columns and the power domain column are
      // hidden.
      if (!isContextsShown && !isPowerDomainShown) {
        ipTable.showGrid(false);
      }
      
      taskPaneContainer.add(tpane);
      listOfCategoryTaskPane.add(tpane);      
      
      taskPaneExpansionStatus.put(tpane,false);
      
      //The height needed for the scroll Pane is not only the map of IP Table but also the table header and the horizontal scroll bar if displayed
      int tableHeight = ipTable.getPreferredSize().height;
      int maxHeight = taskPaneContainer.getMaximumSize().height;
      // The table height is capped at the container's maximum height, then the header height
      // (scaled by STGuiConst.resizeInt) plus 6 pixels is added.
      int height = (tableHeight > maxHeight) ? maxHeight : tableHeight;
      height += STGuiConst.resizeInt(ipTable.getTableHeader().getPreferredSize().height-1) + 6;
      // The bar height is added only when the horizontal bar is already visible at build time.
      if (scrollPane.getHorizontalScrollBar().isVisible()) {
        height += horizonScrollBarHeight;
      }
      scrollPane.setPreferredSize(new Dimension(ipTable.getPreferredSize().width,height));
    }          
    setMinimumSize();
    
    revalidate();
    repaint();
  }


  public void updatePeripheralsList() {

    for (IPContextTable ipTable : listOfIPsTables) {
      ipTable.updateAllRows();
    }
  }

  public void updatePeripheral(IP ip) {
    IPContextTable ipTable = mapIPTable.get(ip.getInstanceName());
    if(ipTable != null) {
      ipTable.updateRow(ip);
    }
  }

  /**
   * Popups are removed from this pane before listOfIPsTables is cleared, because after that the
   * tables can no longer be reached.
   */
  public void clearIPsList(){
    for (IPContextTable ctxTable : listOfIPsTables) {
      PanelToolTipUI.clearToolTip(ctxTable);
      remove(ctxTable.getPopup());
    }
    
    listOfIPsTables.clear();
    mapIPTable.clear();
    
    //Remove Task Panes and their content
    for (JXTaskPane tpane : listOfCategoryTaskPane) {
      taskPaneContainer.remove(tpane);
      tpane.removeAll();
    }
    
    taskPaneContainer.removeAll();
    listOfCategoryTaskPane.clear(); 
    taskPaneExpansionStatus.clear();
    
    // Calling updateUI refreshes the now empty pane; a rebuild adds new panes afterwards.
    updateUI();    
  }

  /**
   * To expand all the IP families
   */
  public void expandAllCategories() {
    // The flag stays set until TaskPanePropertyChangeListener sees every pane report "expanded";
    // it is not set when every pane is already expanded, since none will report.
    expandedAllOnGoing = taskPaneExpansionStatus.containsValue(false);
    for (JXTaskPane tpane : listOfCategoryTaskPane) {
      tpane.setCollapsed(false);
    }
    revalidate();
  }

  /**
   * To collapse all the IP families
   */
  public void collapseAllCategories(){
    for (JXTaskPane tpane : listOfCategoryTaskPane) {
      tpane.setCollapsed(true);
    }
    revalidate();
  }

  /**
   * Update the color, icon and diagnostic of each listed IP, found by its instance name.
   * @param listIPs
   * listIPs[0] => list of IP names
   * listIPs[1] => list of IP colors
   * listIPs[2] => list of IP images
   * listIPs[3] => list of IP diagnostics
   */
  public void updateIPsColorsAndIcons(List[] listIPs) {
    //Get the lists from the sent array
    List<String> ipInstanceNames = listIPs[0];
    List<Color> ipColors = listIPs[1];
    List<Icon> ipIcons = listIPs[2];
    List<String> ipDiagnostics = listIPs[3];

    // All four lists are read by the same index, so each must hold at least as many entries as the
    // name list; names with no table are skipped.
    int nbIPs = ipInstanceNames.size();
    
    for (int j=0;j<nbIPs;j++) {
      String instanceName = ipInstanceNames.get(j); 
      IPContextTable ipTable = mapIPTable.get(instanceName);
      if (ipTable != null) {
        ipTable.setIPColor(instanceName, ipColors.get(j));
        ipTable.setIPIcon(instanceName, ipIcons.get(j));
        ipTable.setIPDiagnostic(instanceName, ipDiagnostics.get(j));
      }
    }
    
    for (IPContextTable table: listOfIPsTables) {
      table.repaint();
    }
  }

  /**
   * Set visibility of the context columns of the IP table
   * @param needToShow set true to show context columns
   */
  public void  setContextsVisible( boolean needToShow) {
    // Nothing is done when the wanted state already holds, so repeated calls are cheap.
    boolean toShow = (!isContextsShown && needToShow);
    boolean toHide = (isContextsShown && !needToShow);
    
    if (!toShow && !toHide) {
      return;
    } 
    
    for(IPContextTable ipTable : listOfIPsTables) {
      if (toShow) {
        ipTable.showContextColumns();
        isContextsShown = true;
      }
      else {
        ipTable.hideContextColumns();
        isContextsShown = false;
        
      }
      ipTable.showGrid(true);
      if ( !isContextColumnsShown() && !isPowerDomainShown() ){
        ipTable.showGrid(false);
      }
      //Must use a STScrollPAne and NOT its viewport to call its setPreferredSize
      STScrollPane parent = (STScrollPane)ipTable.getParent().getParent();
      // The width follows the table's new column set, and the height is kept.
      parent.setPreferredSize(new Dimension(ipTable.getPreferredSize().width, parent.getPreferredSize().height));
    }
    
    //Set minimum width for this Component to fit all tables
    setMinimumSize();
  }
  
  /**
   * Set visibility of the PowerDomain columns of the IP table
   * @param needToShow set true to show power domain column
   */
  public void setPowerDomainVisible(boolean needToShow) {
    boolean toShow = (!isPowerDomainShown && needToShow);
    boolean toHide = (isPowerDomainShown && !needToShow);
    
    if (!toShow && !toHide) {
      return;
    } 
    
      for(IPContextTable ipTable : listOfIPsTables) {
        if (toShow) {
          ipTable.showPowerDomainColumn();
          isPowerDomainShown = true;
        }
        else {
          ipTable.hidePowerDomainColumn();
          isPowerDomainShown = false;
        }
        ipTable.showGrid(true);
        if ( !isContextColumnsShown() && !isPowerDomainShown() ){
          ipTable.showGrid(false);
        }
        
        //Must use a STScrollPAne and NOT its viewport to call its setPreferredSize
        STScrollPane parent = (STScrollPane)ipTable.getParent().getParent();        
        parent.setPreferredSize(new Dimension(ipTable.getPreferredSize().width, parent.getPreferredSize().height));
      }
    
      setMinimumSize();
  }
  
  /**
   * Highlight the selected IP in the list
   * @param ipInstanceName name of the selected IP
   */
  public void highlightIP(String ipInstanceName) {

    IP ip = MxSystem.getMxMcu().getIP(ipInstanceName);
    
    //For IP coming from Software Pack or expanded Cube, use the list of cube expansion IPs
    if (ip==null) {
      // Cube expansion IPs are matched by getName, not by instance name, because the MCU lookup
      // above found no IP for this name.
      ip = selectionPanel.getListOfCubeExpansionIPs().stream().filter(expIp -> expIp.getName().equals(ipInstanceName)).findAny().orElse(null);
    }

    if (ip == null) {
      return;
    }
    
    JXTaskPane findTPane = null;
    
    for (JXTaskPane tpane : listOfCategoryTaskPane) {
      // IPs of the "Software Packs" group never get their own pane, because
      // constructPeripheralsList merges them into the "Middleware and Software Packs" pane.
      if (tpane.getTitle().compareTo(ip.getIPGroup()) == 0) {
        findTPane = tpane;
        break;
      }
      //Scroll to the "Middleware and Software Packs" category task pane for the software pack IPs
      else if (tpane.getTitle().equals("Middleware and Software Packs") && 
              (ip.getIPGroup().equals("Software Packs") || ip.getIPGroup().equals("Middleware"))) {
        findTPane = tpane;
        break;
      }
    }
    
    if (findTPane == null) {
      return;
    } 
 
    boolean isTPaneExpanded = !findTPane.isCollapsed();
    
    //Expand if not done yet
    findTPane.setCollapsed(false);    
    
    //Deselect all IPs in all tables
    for (IPContextTable ipTable : listOfIPsTables) {
      ipTable.deselectAllIPs();
      ipTable.repaint();
    }
    
    // constructPeripheralsList put each listed IP in mapIPTable by instance name; an invisible IP
    // has no row even when its category has a pane.
    IPContextTable ipTable = mapIPTable.get(ip.getInstanceName());
    if (ipTable == null) {
      return;
    }
    int row = ipTable.IPIsSelected(ip.getInstanceName());
    
    // -1 means the IP is not a row of its table, so there is nothing to scroll to.
    if (row == -1) {
      return;
    }
    
    ipTable.repaint();

    revalidate();
    
    // IPIsSelected returns a model index; getCellRect needs the view index, which differs once the
    // table is sorted or filtered.
    row = ipTable.convertRowIndexToView(row); // convert the model row index to the view row index
    
    //Store the Y position where the selected row will be after expanding operation
    lastSelectedRowYPos = taskPaneContainer.getBounds().y + findTPane.getBounds().y + ipTable.getBounds().y +  ipTable.getCellRect(row, 0, false).y;
    
    //Check if the task pane was already expanded
    if (isTPaneExpanded) {
      //Move vertical scroll bar to the selected row position
      JScrollBar vertical = getVerticalScrollBar();
      // The pane is already open, so no "expanded" animation event will come; the scroll bar must
      // be moved here directly.
      int pos = calculateScrollBarPosForHighLight(vertical.getValue(), lastSelectedRowYPos);
      // The maximum is raised first because JScrollBar clamps setValue to its maximum, which would
      // stop the scroll short of the row.
      if (pos > vertical.getMaximum()) {
        vertical.setMaximum(pos);
      }
      vertical.setValue(pos);
      
      revalidate();
    }
    else {
      //Needed to keep final destination in memory
      needUpdateScrollBarForHightLight = true;
    }
  }

  @Override
  public List<JMenuItem> getMenuItems() {
    List<JMenuItem> retList = new ArrayList<JMenuItem>();
    retList.add(m_clExpandAllMenu);
    retList.add(m_clCollapseAllMenu);
    return retList;
  }

  @Override
  public void setEnableAllMenuItems(boolean enabled) {
    m_clExpandAllMenu.setEnabled(enabled);
    m_clCollapseAllMenu.setEnabled(enabled);
  }

  @Override
  public void setVisibleAllMenuItems(boolean visible) {
    m_clExpandAllMenu.setVisible(visible);
    m_clCollapseAllMenu.setVisible(visible);
  }

  @Override
  public boolean isContextColumnsShown() {
    return isContextsShown;
  }

  @Override
  public boolean isPowerDomainShown() {
    return isPowerDomainShown;
  }

  @Override
  public void setDynaInitializerCol(boolean value) {
    for (IPContextTable ipTable : listOfIPsTables) {
      ipTable.setDynaInitializerCol(value);
      
      //Must use the parent STScrollPane and NOT its viewport to set it a preferred size
      STScrollPane parent = (STScrollPane)ipTable.getParent().getParent();
      parent.setPreferredSize(new Dimension(ipTable.getPreferredSize().width, parent.getPreferredSize().height));
    }
    
    setMinimumSize();
  }

  /**
   * Set minimum width of this component so that the largest IP table of all categories fits
   */
  private void setMinimumSize() {
    int minWidth = 0;
    for (IPContextTable ipTable : listOfIPsTables) {
      minWidth = Math.max(minWidth, ipTable.getMinimumWidth());
    }
    
    // The vertical scroll bar width is added so the widest table still fits beside the outer bar.
    setMinimumSize(new Dimension(minWidth + this.getVerticalScrollBar().getWidth(), getMinimumSize().height));
  }  
  
  @Override
  public boolean isIPShown(String ipName) {
    for (IPContextTable ipTable : listOfIPsTables) {
      // A row number of -1 means the table does not list the IP.
      if (((IPContextTable.IPContextTableModel)ipTable.getModel()).getRowNumber(ipName) != -1) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * PropertyChangeListener used to monitor when a Task Pane stops expanding
   */
  class TaskPanePropertyChangeListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent e) {
      if (!(e.getSource() instanceof JXTaskPane)) {
        return;
      }

      JXTaskPane tpane = (JXTaskPane)e.getSource();
      
      //Only consider expanding event
      if (e.getNewValue().equals("expanded") && !expandedAllOnGoing) {
        JScrollBar vertical = getVerticalScrollBar();
        Rectangle tpaneBounds= tpane.getBounds();
        Rectangle containerBounds = taskPaneContainer.getBounds();
        Rectangle vpBounds = getViewportBorderBounds();
        
        int tpaneYPos = containerBounds.y + tpaneBounds.y;
        int tpaneBottomPos = tpaneYPos + tpaneBounds.height;
        int vpBottomPos = vpBounds.y + vpBounds.height;
        int pos = vertical.getValue();
        boolean posChanged = false;
        
        // Task pane height is bigger than viewport height then we put at the top of the pane 
        if (tpaneBounds.height > vpBounds.height) {
          //Replace scroll bar top at the category top pane if already not visible
          if (tpaneYPos > vpBounds.y) {
            pos += tpaneYPos - vpBounds.y;
            posChanged = true;
          }
        }
        else { // Task pane height is not bigger than the view port height then put its bottom on the viewport visible window
          if (tpaneBottomPos > vpBottomPos) {
            // Example: pane bottom at 900 and viewport bottom at 700 moves the scroll value down
            // by 200 + 10 = 210.
            pos += tpaneBottomPos - vpBottomPos + 10;
            posChanged = true;
          }         
        }

        // A pending highlight overrides the pane alignment computed above, because the selected
        // row is the final destination.
        if (needUpdateScrollBarForHightLight) {
          pos = calculateScrollBarPosForHighLight(pos, lastSelectedRowYPos);
          needUpdateScrollBarForHightLight = false;
          posChanged = true;
        }

        if (posChanged) {
          // The maximum is raised first because setValue clamps to the current maximum, which may
          // still be stale right after the pane grew.
          if (pos > vertical.getMaximum()) {
            vertical.setMaximum(pos);
          }
          
          vertical.setValue(pos);
          revalidate();        
        }
      }
      //Keep record of finished expanding task panes
      if (e.getNewValue().equals("expanded")){
        taskPaneExpansionStatus.put(tpane, true);
        
        // Expand-all is over only when every pane recorded in taskPaneExpansionStatus has finished
        // expanding; until then the flag keeps suppressing the per-pane scrolling.
        if (expandedAllOnGoing) {
          
          boolean hasFinished = true;
          
          for (Map.Entry<JXTaskPane,Boolean> entry : taskPaneExpansionStatus.entrySet()) {
            if (entry.getValue() == false) {
              hasFinished = false;
              break;
            }
          }
          
          if (hasFinished) {
            expandedAllOnGoing = false;
          }
          
          // Returning here is only reached during expand-all; all other paths end without further
          // work.
          return;
        }
      }
      else if (e.getNewValue().equals("collapsed")){
        taskPaneExpansionStatus.put(tpane, false);
      }
    }
  }     

  /**
   * ChangeListener applied to a JViewPort (ie container of an IP Table) to keep track of horizontal scroll bar visibility
   */
  class ViewPortChangeListener implements ChangeListener {

    protected boolean wasHSBVisible;

    /**
     * Argument used to set initial visibility
     * @param wasHSBVisible Set to true if the consider Horizontal Scroll Bar is considered as visible at start
     */
    public ViewPortChangeListener(boolean wasHSBVisible) {
      this.wasHSBVisible = wasHSBVisible;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
      
      //Only consider event with a JViewport source
      if (!(e.getSource() instanceof JViewport)) {
        return;
      }
      
      STScrollPane scrollpane = (STScrollPane)((JViewport)e.getSource()).getParent();
      
      //Avoid re-sizing tasks if horizontal scroll bar visibility has not change
      if (scrollpane.getHorizontalScrollBar().isVisible() == wasHSBVisible) {
        return;
      }
      
      if (scrollpane.getHorizontalScrollBar().isVisible()) {
        scrollpane.setPreferredSize(new Dimension(scrollpane.getPreferredSize().width,scrollpane.getPreferredSize().height + horizonScrollBarHeight));
      }
      else
      {
        scrollpane.setPreferredSize(new Dimension(scrollpane.getPreferredSize().width,scrollpane.getPreferredSize().height - horizonScrollBarHeight));
      }
      
      wasHSBVisible = scrollpane.getHorizontalScrollBar().isVisible(); //Keep new visibility state

      // The scroll pane is nested four levels below its JXTaskPane.
      JXTaskPane tpane = (JXTaskPane)(((((scrollpane.getParent()).getParent()).getParent()).getParent()));
      // A collapsed pane is not revalidated; it gets laid out again when it expands.
      if (!tpane.isCollapsed()) {
        tpane.revalidate();
      }
    }
    
  }
  
  /////////////////////////////
  /// MenuItems listeners
  //////////////////////////
  ///
  
  /**
   * Listener for clExpandAllAction menu item to Expand All categories 
   */
  class ExpandAllCategoriesListener implements ActionListener{
    @Override
    public void actionPerformed(ActionEvent e) {
      expandAllCategories();
    }
  }

  /**
   * Listener for clCollapseAllAction menu item to Collapse all categories 
   */
  class CollapseAllCategoriesListener implements ActionListener{
    @Override
    public void actionPerformed(ActionEvent e) {
      collapseAllCategories();
    }
  }

  /**
   * Action to process menu "Expand All" to expand all categories
   * Used to allow its use with Keyboard short cut
   */
  class ExpandAllCategoriesAction extends AbstractAction { 
    @Override
    public void actionPerformed(ActionEvent e) {
      expandAllCategories();
    }
  }  
  
  /**
   * Action to process menu "Collapse All" to collapse all categories
   * Used to allow its use with Keyboard short cut
   */
  class CollapseAllCategoriesAction extends AbstractAction {
    
    @Override
    public void actionPerformed(ActionEvent e) {
      collapseAllCategories();
    }
  }
  
  
  /**
   * Listener on ScrollPane surrounding a task, used to send its mouse wheel event to its parent
   * Useful to provide mouse wheel support for the outside vertical scroll panel of task panes
   */
  class CategoryScrollPaneMouseListener extends MouseAdapter {
    @Override
    public void mouseWheelMoved(MouseWheelEvent e){
      // The event is re-dispatched to this outer pane, so the wheel scrolls the category list even
      // though the inner scroll pane has no vertical bar.
      dispatchEvent(e);
    }
  }
}
