// Stand-in for the host application's class IPContextTable: a plain replacement, not the host's code.
package com.st.microxplorer.peripheralpanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import com.st.components.swing.Popup;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.ColorsManager;
import com.st.microxplorer.maingui.McuColorsManager;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;

/**
 * The peripherals list: one row per IP, the instance name (with its colour, icon and diagnostic)
 * in column 0, then one column per context of the MCU (ticked when the IP is in it), the power
 * domain column and the initializer column (the context that initializes an IP put in several);
 * the last three groups can be hidden.
 */
public class IPContextTable extends JTable {
	private static ColorsManager colorsManager;
	private static McuColorsManager mcuColorsManager;

	private final int nameWidth;
	private final int contextWidth;
	private final int powerDomainWidth;
	private final IPContextTableModel model = new IPContextTableModel();
	private final Popup popup = new Popup(4000, STFonts.getFONT_XSMALL_REGULAR(),
			STGraphicChart.getDarkGreyBackgroundColor(), STGraphicChart.getWhiteFontColor(),
			STGraphicChart.getWhiteFontColor(), 1);
	private JComponent popupContainer;
	private boolean contextColumnsHidden = false;
	private boolean powerDomainShown = true;
	private boolean dynaInitializer = false;
	private int mouseMovedInRow = -1;

	public IPContextTable(int nameWidth, int contextWidth, int powerDomainWidth) {
		this.nameWidth = nameWidth;
		this.contextWidth = contextWidth;
		this.powerDomainWidth = powerDomainWidth;
		setModel(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRowSelectionAllowed(true);
		getTableHeader().setReorderingAllowed(false);
		setFillsViewportHeight(false);
		setDefaultRenderer(Object.class, new NameRenderer());
		popup.setVisible(false);
		addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				showDiagnostic(e.getPoint());
			}
		});
		layoutColumns();
	}

	public static void setColorsManager(ColorsManager manager) {
		colorsManager = manager;
	}

	public static ColorsManager getColorsManager() {
		return colorsManager;
	}

	public static void setMcuColorsManager(McuColorsManager manager) {
		mcuColorsManager = manager;
	}

	public static McuColorsManager getMcuColorsManager() {
		return mcuColorsManager;
	}

	/** Replaces the rows by the IPs of the list; the context columns follow the current MCU. */
	public void clearAndFillTable(List<IP> ips, boolean sortByName) {
		List<IP> rows = new ArrayList<>(ips);
		if (sortByName)
			rows.sort((a, b) -> a.getInstanceName().compareToIgnoreCase(b.getInstanceName()));
		model.fill(rows);
		layoutColumns();
	}

	public void updateAllRows() {
		model.fireTableRowsUpdated(0, Math.max(0, model.getRowCount() - 1));
		layoutColumns();
	}

	public void updateRow(IP ip) {
		int row = model.getRowNumber(ip.getInstanceName());
		if (row != -1)
			model.fireTableRowsUpdated(row, row);
		layoutColumns();
	}

	public void setIPColor(String ipInstanceName, Color color) {
		model.colors.put(ipInstanceName, color);
	}

	public void setIPIcon(String ipInstanceName, Icon icon) {
		model.icons.put(ipInstanceName, icon);
	}

	public void setIPDiagnostic(String ipInstanceName, String diagnostic) {
		model.diagnostics.put(ipInstanceName, diagnostic);
	}

	public String getIPInstanceName(int row) {
		return model.ips.get(convertRowIndexToModel(row)).getInstanceName();
	}

	public void deselectAllIPs() {
		clearSelection();
	}

	/** Selects the row of the IP and returns its model row, -1 when the IP is not listed. */
	public int IPIsSelected(String ipInstanceName) {
		int row = model.getRowNumber(ipInstanceName);
		if (row != -1) {
			int viewRow = convertRowIndexToView(row);
			setRowSelectionInterval(viewRow, viewRow);
		}
		return row;
	}

	public void cancelAllMouseMovedIn(int row) {
		mouseMovedInRow = -1;
		popup.hidePopup();
	}

	public void hideContextColumns() {
		contextColumnsHidden = true;
		layoutColumns();
	}

	public void showContextColumns() {
		contextColumnsHidden = false;
		layoutColumns();
	}

	public boolean isContextColumnsHidden() {
		return contextColumnsHidden;
	}

	public void hidePowerDomainColumn() {
		powerDomainShown = false;
		layoutColumns();
	}

	public void showPowerDomainColumn() {
		powerDomainShown = true;
		layoutColumns();
	}

	public boolean isPowerDomainShown() {
		return powerDomainShown;
	}

	/**
	 * True: the initializer column is shown only while some IP needs one (it is in more than one
	 * context); false: it is always shown.
	 */
	public void setDynaInitializerCol(boolean dynamic) {
		dynaInitializer = dynamic;
		layoutColumns();
	}

	public boolean isInitializerColumnShown() {
		return !dynaInitializer || model.isInitializerNeeded();
	}

	public void showGrid(boolean shown) {
		setShowGrid(shown);
	}

	/** Width of the name column, the one that cannot be hidden. */
	public int getMinimumWidth() {
		return nameWidth;
	}

	public Popup getPopup() {
		return popup;
	}

	public void setPopupContainer(JComponent container) {
		popupContainer = container;
	}

	/** The scroll pane is revalidated whenever the table changes size. */
	public void addResizeListener(final JScrollPane pane) {
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				pane.revalidate();
			}
		});
	}

	/** Hidden columns get a zero width; the table's preferred width is the sum of the shown ones. */
	private void layoutColumns() {
		int contexts = model.contexts.size();
		int width = 0;
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			int w;
			if (i == 0)
				w = nameWidth;
			else if (i <= contexts)
				w = contextColumnsHidden ? 0 : contextWidth;
			else if (i == contexts + 1)
				w = powerDomainShown ? powerDomainWidth : 0;
			else
				w = isInitializerColumnShown() ? contextWidth : 0;
			column.setMinWidth(0);
			column.setMaxWidth(w == 0 ? 0 : Integer.MAX_VALUE);
			column.setPreferredWidth(w);
			width += w;
		}
		setPreferredScrollableViewportSize(new java.awt.Dimension(width, getRowHeight() * Math.max(1, getRowCount())));
		setSize(new java.awt.Dimension(width, getRowHeight() * getRowCount()));
		revalidate();
	}

	@Override
	public java.awt.Dimension getPreferredSize() {
		int width = 0;
		for (int i = 0; i < getColumnModel().getColumnCount(); i++)
			width += getColumnModel().getColumn(i).getPreferredWidth();
		return new java.awt.Dimension(width, getRowHeight() * getRowCount());
	}

	private void showDiagnostic(Point point) {
		int row = rowAtPoint(point);
		if (row == mouseMovedInRow)
			return;
		mouseMovedInRow = row;
		String diagnostic = row < 0 ? null : model.diagnostics.get(getIPInstanceName(row));
		if (diagnostic == null || diagnostic.isEmpty() || popupContainer == null) {
			popup.hidePopup();
			return;
		}
		Point p = SwingUtilities.convertPoint(this, point, popupContainer);
		popup.showPopup(diagnostic, p.x + 10, p.y + 10, popupContainer.getSize());
	}

	/** Rows of IPs; columns: name, one per context, power domain, initializer. */
	public static class IPContextTableModel extends AbstractTableModel {
		private final List<IP> ips = new ArrayList<>();
		private final List<Context> contexts = new ArrayList<>();
		private final Map<String, Color> colors = new HashMap<>();
		private final Map<String, Icon> icons = new HashMap<>();
		private final Map<String, String> diagnostics = new HashMap<>();

		void fill(List<IP> rows) {
			ips.clear();
			ips.addAll(rows);
			contexts.clear();
			if (MxSystem.getMxMcu() != null)
				contexts.addAll(MxSystem.getMxMcu().getContexts());
			fireTableStructureChanged();
		}

		/** Model row of the IP, -1 when it is not listed. */
		public int getRowNumber(String ipInstanceName) {
			for (int i = 0; i < ips.size(); i++) {
				if (ips.get(i).getInstanceName().equals(ipInstanceName))
					return i;
			}
			return -1;
		}

		@Override
		public int getRowCount() {
			return ips.size();
		}

		@Override
		public int getColumnCount() {
			return contexts.size() + 3;
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0)
				return "Peripheral";
			if (column <= contexts.size())
				return contexts.get(column - 1).getShortName();
			if (column == contexts.size() + 1)
				return "Power domain";
			return "Initializer";
		}

		/** True when some IP is in more than one context. */
		boolean isInitializerNeeded() {
			for (int row = 0; row < ips.size(); row++) {
				if (!getValueAt(row, contexts.size() + 2).toString().isEmpty())
					return true;
			}
			return false;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column > 0 && column <= contexts.size() ? Boolean.class : Object.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			IP ip = ips.get(row);
			if (column == 0)
				return ip.getInstanceName();
			if (column <= contexts.size())
				return ip.getContextAllowed() != null
						&& ip.getContextAllowed().getContextsContainingIP().contains(contexts.get(column - 1));
			if (column == contexts.size() + 1)
				return ip.getPowerDomainName();
			// the initializer: the first of the IP's contexts, when it has more than one
			List<Context> in = ip.getContextAllowed() == null ? new ArrayList<>()
					: ip.getContextAllowed().getContextsContainingIP();
			return in.size() > 1 ? in.get(0).getShortName() : "";
		}
	}

	/** Name column with the IP's colour and icon. */
	private class NameRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
					column);
			label.setIcon(null);
			if (column == 0) {
				String name = String.valueOf(value);
				label.setIcon(model.icons.get(name));
				Color color = model.colors.get(name);
				if (!isSelected)
					label.setForeground(color != null ? color : STGraphicChart.getBlackFontColor());
				label.setToolTipText(model.diagnostics.get(name));
			}
			return label;
		}
	}
}
