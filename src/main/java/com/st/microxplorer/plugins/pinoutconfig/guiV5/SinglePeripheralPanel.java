/*
 * Shows the configuration tree of one selected IP inside a vertically scrolling pane.
 * updatePeripheral clears the previous IP, builds a PeripheralTree for the named instance and
 * sizes the viewport from the tree's preferred size. If the tree has neither modes nor a
 * context-table node, a blank label is shown in its place. When hiding is enabled, an
 * "EventGuiStatus" property change reports whether the current IP has modes, but only when that
 * answer changes. clear, clearPeriph and empty reset the view at different depths.
 */
package com.st.microxplorer.plugins.pinoutconfig.guiV5;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.peripheralpanel.PeripheralTree;
import com.st.microxplorer.peripheralpanel.Treenode;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;

public class SinglePeripheralPanel extends JPanel {

	public static final String NAME = "SinglePeripheralPanel";

	private IP ip;

	private PeripheralTree tree=null;
	private STScrollPane peripheralScrollPane;

	private IPluginMainPanel parentPanel = null;

	/**
	 * Fallback viewport width used when the new tree reports a preferred width of 0.
	 */
	private static final int initialWidth = 310;
	/**
	 * Passed to tree.showRoot on the next updatePeripheral; changing it does not affect a tree
	 * that is already built.
	 */
	private boolean needShowIPName = false;
	/**
	 * Last has-modes value sent with "EventGuiStatus", used so that the event fires only on a
	 * change.
	 */
	private boolean lastIPHasModes = false;
	/**
	 * When false, updatePeripheral and empty fire no "EventGuiStatus" events at all.
	 */
	private boolean needHideIPModePanel = true;

	public SinglePeripheralPanel(IPluginMainPanel parent){
		parentPanel=parent;
		setName(NAME);
		setLayout(new BorderLayout());
		setBackground(STGraphicChart.getWhiteBackgroundColor());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));

		peripheralScrollPane = new STScrollPane(STScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,STScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Each viewport resize asks the current tree, if any, to recompute its size so it fits the
		// new width.
		peripheralScrollPane.getViewport().addComponentListener(new ComponentListener() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (tree!=null) {
					tree.adjustTreeSize();
				}
			}
			@Override
			public void componentShown(ComponentEvent e) {
			}
			@Override
			public void componentMoved(ComponentEvent e) {
			}
			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});

		add(peripheralScrollPane, BorderLayout.CENTER);

		ToolTipManager.sharedInstance().registerComponent(this);
		// The dismiss delay of 10000 ms is set on the shared ToolTipManager, so it applies to
		// every tooltip in the application, not only this panel.
		ToolTipManager.sharedInstance().setDismissDelay(10000);

	}

	public void updatePeripheralModes(){
		if(tree!=null) {
			tree.updateModes();
		}
	}

	/**
	 * Drops the IP and disposes the tree after calling cleanUp on it, so calls that need a tree
	 * become no-ops until the next updatePeripheral.
	 */
	public void clearPeriph(){
			ip=null;
			if(tree!=null){
				tree.cleanUp();
				tree = null;
			}
			updateUI();
			revalidate();
			peripheralScrollPane.setVisible(true);
	}

	public void updatePeripheralContext() {
		if(tree!=null) {
			tree.updateIPContext(ip);
			repaint();
		}
	}

	/**
	 * clearPeriph runs first, so the old tree is cleaned up before the new IP replaces it.
	 */
	public void updatePeripheral(String ipInstanceName) {
		clearPeriph();
		ip = MxSystem.getMxMcu().getIP(ipInstanceName);
		tree=new PeripheralTree(ip,parentPanel.getColorsManager());
		tree.showRoot(needShowIPName);
		tree.updateModes();

		peripheralScrollPane.setViewportView(tree);
		
		JViewport vp=peripheralScrollPane.getViewport();

		Dimension dim = tree.getPreferredSize();
		
		// Example: a tree reporting 0x400 gets a 310x400 viewport.
		if(dim.getWidth()==0) dim.width=initialWidth;

		vp.setPreferredSize(new Dimension(dim.width,dim.height));
		peripheralScrollPane.revalidate();
		// Scrolls back to the top so a new IP is not shown at the previous IP's scroll offset.
		peripheralScrollPane.getVerticalScrollBar().setValue(0);
		
		tree.adjustTreeSize();

		Treenode root=(Treenode)tree.getModel().getRoot();

		// The tree is only removed from the viewport, not from the field, so updatePeripheralModes
		// and updatePeripheralContext still act on it.
		if (root.getListOfModes().isEmpty() && !tree.hasIPContextTableNode()) {//No Modes
			JLabel noMode = new JLabel("");
			noMode.setBackground(STGraphicChart.WhiteBG.getColor());
			noMode.setOpaque(true);
			noMode.setAlignmentX(Component.CENTER_ALIGNMENT);
			peripheralScrollPane.setViewportView(noMode);
			peripheralScrollPane.setAlignmentX(Component.CENTER_ALIGNMENT);
		}

		if(needHideIPModePanel)
		{
			boolean curIPHasModes = !isNoModePeripheral();
			// lastIPHasModes starts false, so a first IP without modes fires nothing and a later
			// IP with modes fires true.
			if(lastIPHasModes != curIPHasModes)
			{
				MxSystem.getMxSystem().firePropertyChange("EventGuiStatus", ipInstanceName, curIPHasModes);
				lastIPHasModes = curIPHasModes;
			}
		}		
	}

	/**
	 * set if the ipmodePanel shall be hidden or not
	 */
	public void setNeedMaskIPModePanel(boolean b)
	{
		needHideIPModePanel = b;
	}
	public int getInitialWidth(){
		return initialWidth;
	}

	/**
	 * Replaces the viewport content with a blank panel but keeps ip and tree as they are.
	 */
	public void clear(){
		JPanel panelClear=new JPanel();
		panelClear.setBackground(STGraphicChart.getWhiteBackgroundColor());
		peripheralScrollPane.setViewportView(panelClear);
		repaint();
		peripheralScrollPane.setVisible(true);
	}

	/** whether the peripheral tree shows its root node */
	public void needShowIPName(boolean value) {
		this.needShowIPName = value;
	}

	/**
	 * Reads tree directly, so it needs a tree built by updatePeripheral that has not been removed
	 * since by clearPeriph or empty.
	 */
	public boolean isNoModePeripheral() {
		Treenode root=(Treenode)tree.getModel().getRoot();
		return (root.getListOfModes().isEmpty() && !tree.hasIPContextTableNode());
	}

	public String getCurrentIPUserName() {
		if (ip!=null) return ip.getUserName();
		else return null;
	}

	public String getCurrentIPInstanceName()
	{
		if (ip!=null) return ip.getInstanceName();
		else return null;
	}
	
	/**
	 * Resets lastIPHasModes to false, so the next IP with modes fires a true event again.
	 */
	public void empty()
	{
		clear();
		clearPeriph();
		if(needHideIPModePanel)
		{
			lastIPHasModes=false;
			MxSystem.getMxSystem().firePropertyChange("EventGuiStatus", "NoIPSelected", lastIPHasModes);
		}
	}

	/**
	 * set if the ipmodePanel shall be hidden or not
	 */
	public void setHideIPModePanel(boolean v)
	{
		needHideIPModePanel = v;
	}

	public IP getIP()
	{
		return ip;
	}
}
