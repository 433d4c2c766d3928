package com.st.microxplorer.plugins.pinoutconfig.guiV5;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.peripheralpanel.IPContextTable;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * A scrollable list of the current MCU's peripherals, shown as one tab of the
 * {@link PeripheralsSelectionPanel} (by category or from A to Z).
 */
public abstract class PeripheralsListPane extends STScrollPane {

	/** The panel that holds this list and gives it the IPs to show */
	protected PeripheralsSelectionPanel selectionPanel;

	/** True while the context columns are shown */
	protected boolean isContextsShown = false;

	/** True while the power domain column is shown */
	protected boolean isPowerDomainShown = false;

	/** Height kept in sight below the top of a highlighted row */
	protected static final int HIGHLIGHT_ROW_HEIGHT = 20;

	/**
	 * The selection panel is kept as given; a null one is stored as is.
	 */
	public PeripheralsListPane(PeripheralsSelectionPanel selectionPanel) {
		super();
		this.selectionPanel = selectionPanel;
	}

	/**
	 * The IPs of the list that are meant to be shown, in a new list that the caller may change.
	 */
	public static List<IP> removeInvisibleIPs(List<IP> listOfIPs) {
		// A new list, so filtering never changes the list the caller passed in.
		List<IP> visibleIPs = new ArrayList<IP>();
		for (IP ip : listOfIPs) {
			if (ip.isVisible()) {
				visibleIPs.add(ip);
			}
		}
		return visibleIPs;
	}

	/**
	 * The vertical scroll bar value that shows a row starting at rowYPos: the current value when
	 * the row is already in sight, else the one that puts the row in the middle of the view.
	 */
	protected int calculateScrollBarPosForHighLight(int currentPos, int rowYPos) {
		int viewHeight = getViewport().getExtentSize().height;
		// In sight means the row top and the HIGHLIGHT_ROW_HEIGHT below it both lie in the view.
		// With currentPos 100 and a view 300 high, a row at 380 ends at 400 and keeps the value.
		if (rowYPos >= currentPos && rowYPos + HIGHLIGHT_ROW_HEIGHT <= currentPos + viewHeight) {
			return currentPos;
		}
		// A row at 500 in that view gives 500 - 150 = 350. Rows near the top would give a negative
		// value, so 0 is the floor; a row at 60 gives 0.
		return Math.max(0, rowYPos - viewHeight / 2);
	}

	/**
	 * Empty the list. The single table of the list is emptied; panes with more content override it.
	 */
	public void clearIPsList() {
		Component view = getViewport().getView();
		// Only a table view is emptied; any other view is left as it is.
		if (view instanceof IPContextTable) {
			((IPContextTable) view).clearAndFillTable(new ArrayList<IP>(), true);
		}
	}

	public abstract void constructPeripheralsList(boolean needHideContextCols, boolean needHidePowerDomainCol);

	public abstract void updatePeripheralsList();

	public abstract void updatePeripheral(IP ip);

	public abstract void updateIPsColorsAndIcons(List[] listIPs);

	public abstract void setContextsVisible(boolean needToShow);

	public abstract void setPowerDomainVisible(boolean needToShow);

	public abstract void highlightIP(String ipInstanceName);

	public abstract List<JMenuItem> getMenuItems();

	public abstract void setEnableAllMenuItems(boolean enabled);

	public abstract void setVisibleAllMenuItems(boolean visible);

	public abstract boolean isContextColumnsShown();

	public abstract boolean isPowerDomainShown();

	public abstract void setDynaInitializerCol(boolean value);

	public abstract boolean isIPShown(String ipName);
}
