package com.st.microxplorer.plugins.rimu;

import javax.swing.Icon;
import javax.swing.JToggleButton;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;

/**
 * On/off switch of the RIMU global lock: a toggle button showing the SwitchOn icon when selected
 * and the SwitchOff icon otherwise. A click flips the selected state before the mouse listeners
 * of the button are called.
 */
public class RimuGlobalLockBtn extends JToggleButton {

	private static final long serialVersionUID = 1L;

	/**
	 * Built once for the class and shared by every button. Both icons get the same size, so
	 * switching state does not change the button's size.
	 */
	private static final Icon SWITCHOFF = IconsList.SwitchOff.getIcon(STGuiConst.resizeIntMax(34), STGuiConst.resizeIntMax(19));
	private static final Icon SWITCHON = IconsList.SwitchOn.getIcon(STGuiConst.resizeIntMax(34), STGuiConst.resizeIntMax(19));

	public RimuGlobalLockBtn() {
		setIcon(SWITCHOFF);
		setSelectedIcon(SWITCHON);
		setOpaque(false);
		setBorderPainted(false);
		setBorder(null);
		setContentAreaFilled(false);
		setFocusPainted(false);
		// The button never takes keyboard focus, so it is switched by the mouse or by doClick.
		setFocusable(false);
	}
}
