// Stand-in for the host application's class PeripheralTree: a plain replacement, not the host's code.
package com.st.microxplorer.peripheralpanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.ColorsManager;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mxsystem.MxSystem;

/**
 * The modes of one IP (or of a list of IPs) with a check box each; ticking a mode sets it through
 * the Mcu model (which places its signals and fires its events), unticking clears it.
 */
public class PeripheralTree extends JTree {
	static final Logger log = LogManager.getLogger(PeripheralTree.class.getName());

	private final ColorsManager colorsManager;
	private final List<IP> ips = new ArrayList<>();
	private final Map<String, Icon> ipIcons = new HashMap<>();
	private final MouseAdapter toggleListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			TreePath path = getPathForLocation(e.getX(), e.getY());
			if (path != null)
				toggleMode((Treenode) path.getLastPathComponent());
		}
	};

	/** The modes of one IP, under the IP as root. */
	public PeripheralTree(IP ip, ColorsManager colorsManager) {
		super(new DefaultTreeModel(new Treenode(ip)));
		this.colorsManager = colorsManager;
		ips.add(ip);
		init();
	}

	/** The IPs of the list, each with its modes. */
	public PeripheralTree(List<IP> listOfIPs, ColorsManager colorsManager) {
		super(new DefaultTreeModel(new Treenode("Peripherals")));
		this.colorsManager = colorsManager;
		Treenode root = (Treenode) getModel().getRoot();
		for (IP ip : listOfIPs) {
			ips.add(ip);
			root.add(new Treenode(ip));
		}
		((DefaultTreeModel) getModel()).reload();
		init();
	}

	private void init() {
		setCellRenderer(new ModeRenderer());
		setShowsRootHandles(false);
		setBackground(STGraphicChart.getWhiteBackgroundColor());
		addMouseListener(toggleListener);
	}

	/**
	 * Sets the mode of the node when it is not set, clears it otherwise. Returns false when the
	 * node is no mode or the model refuses (no free pin can take one of its signals).
	 */
	public boolean toggleMode(Treenode node) {
		Mode mode = node.getMode();
		if (mode == null)
			return false;
		boolean done = MxSystem.getMxMcu().setMode(mode.getIP().getInstanceName(), mode.getName(), !mode.isSet());
		if (!done)
			log.warn("Mode " + mode.getName() + " of " + mode.getIP().getInstanceName() + " cannot be set: no free pin for its signals");
		updateModes();
		return done;
	}

	public void showRoot(boolean show) {
		setRootVisible(show);
	}

	/** The check boxes follow the modes of the model. */
	public void updateModes() {
		repaint();
	}

	/** Every node expanded. */
	public void adjustTreeSize() {
		for (int i = 0; i < getRowCount(); i++)
			expandRow(i);
		revalidate();
	}

	/** The stand-in's mode panel has no context table node. */
	public boolean hasIPContextTableNode() {
		return false;
	}

	public Icon getIPIcon(String ipInstanceName) {
		return ipIcons.getOrDefault(ipInstanceName, STGuiConst.EMPTYSQUAREICON16_EMPTY);
	}

	/** Four parallel lists: instance names, colours (in use or not), icons, diagnostics. */
	public List[] getIPsColorsAndIcons() {
		List<String> names = new ArrayList<>();
		List<Color> colors = new ArrayList<>();
		List<Icon> icons = new ArrayList<>();
		List<String> diagnostics = new ArrayList<>();
		for (IP ip : ips) {
			names.add(ip.getInstanceName());
			colors.add(ip.isUsed() ? colorsManager.getColor("InUseColorTree") : STGraphicChart.getBlackFontColor());
			icons.add(getIPIcon(ip.getInstanceName()));
			diagnostics.add("");
		}
		return new List[] { names, colors, icons, diagnostics };
	}

	public boolean isAnIPUsed() {
		for (IP ip : ips) {
			if (ip.isUsed())
				return true;
		}
		return false;
	}

	public void updateIPContext(IP ip) {
		repaint();
	}

	public void updateAllIPsContexts() {
		repaint();
	}

	public void cleanUp() {
		removeMouseListener(toggleListener);
		ips.clear();
	}

	/** A check box for a mode, a label for the other nodes. */
	private static class ModeRenderer extends DefaultTreeCellRenderer {
		private final JCheckBox checkBox = new JCheckBox();

		ModeRenderer() {
			checkBox.setOpaque(false);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			Mode mode = value instanceof Treenode ? ((Treenode) value).getMode() : null;
			if (mode == null)
				return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			checkBox.setText(mode.getName());
			checkBox.setSelected(mode.isSet());
			checkBox.setEnabled(tree.isEnabled());
			return checkBox;
		}
	}
}
