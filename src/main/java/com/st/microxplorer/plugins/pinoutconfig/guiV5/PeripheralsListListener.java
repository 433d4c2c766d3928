/*
 * Sets the mouse cursor over the peripherals table and turns clicks into peripheral selection.
 * Only events whose source is an IPContextTable are handled, and only column 0 counts as the
 * clickable area. Moving over a valid column-0 row shows a hand cursor, and anywhere else shows
 * the default cursor. A click resolves the row's IP instance name and either selects that IP in
 * the selection panel or passes it to the ThirdParty plugin. The wait cursor that a click sets on
 * the table's parent is never replaced by the move or exit handlers.
 */
package com.st.microxplorer.plugins.pinoutconfig.guiV5;

import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.peripheralpanel.IPContextTable;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * this listener manage the cursor in the peripherals panel
 */
public class PeripheralsListListener extends MouseAdapter {

	/**
	 * Receives the selectIP and getCubeExpansionIP calls made from mouseClicked.
	 */
	private PeripheralsSelectionPanel selectionPanel=null;

	public PeripheralsListListener(PeripheralsSelectionPanel navigationPanel) {
		selectionPanel=navigationPanel;
	}

	public void mouseMoved(MouseEvent e) {
		if(!(e.getSource() instanceof IPContextTable)) return;

		IPContextTable table = (IPContextTable)e.getSource();

		// rowAtPoint and columnAtPoint return -1 outside the table, so a point below the last row
		// gives row -1 and falls into the default-cursor branch.
		int row = table.rowAtPoint(e.getPoint());
		int col = table.columnAtPoint(e.getPoint());

		int nbRows = table.getModel().getRowCount();

		Cursor nextCursor;
		if( (col==0) && (row>=0) && (row<nbRows) ) {
			// Leaves a wait cursor in place while a click is being handled.
			if(table.getParent().getCursor()!=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) {
				nextCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
				table.getParent().setCursor(nextCursor);
			}

		} else {
			if(table.getParent().getCursor()!=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) {
				nextCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
				table.getParent().setCursor(nextCursor);
			}
		}
		table.getParent().repaint();
	}

	public void mouseExited(MouseEvent e) {
		if(!(e.getSource() instanceof IPContextTable)) return;

		IPContextTable table = (IPContextTable)e.getSource();

		if(table.getParent().getCursor()!=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) {
			Cursor nextCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			table.getParent().setCursor(nextCursor);
		}

		// Column 0 is the only column this listener reacts to.
		table.cancelAllMouseMovedIn(0);

		table.repaint();
		table.getParent().repaint();
	}

	public void mouseClicked(MouseEvent e) {
		if(!(e.getSource() instanceof IPContextTable)) return;

		IPContextTable table = (IPContextTable)e.getSource();

		int row = table.rowAtPoint(e.getPoint());
		int col = table.columnAtPoint(e.getPoint());

		// Clicks outside column 0 or outside the model's rows do nothing, and the cursor is not
		// touched.
		if( (col!=0) || (row<0) || (row>=table.getModel().getRowCount()) ) {
			return;
		}

		String ipInstanceName = table.getIPInstanceName(row);
		table.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		IP ip = MxSystem.getMxSystem().getMcu().getIP(ipInstanceName);

		// A name that the current MCU does not know is treated as an expansion IP: the panel maps
		// it through getCubeExpansionIP and hands it to the ThirdParty plugin as task 11, if that
		// plugin exists.
		if(ip==null) {
			PluginView thirdPartyPlugin = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("ThirdParty");
			if(thirdPartyPlugin!=null) thirdPartyPlugin.getSpecificTask(11,selectionPanel.getCubeExpansionIP(ipInstanceName));
		} else {
			selectionPanel.selectIP(ipInstanceName);
		}

		table.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return;
	}
}
