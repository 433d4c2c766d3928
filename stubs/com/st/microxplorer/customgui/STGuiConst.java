// Stand-in for the host application's class STGuiConst: a plain replacement, not the host's code.
package com.st.microxplorer.customgui;

import java.awt.Dimension;

import javax.swing.Icon;

/** Plain GUI constants; sizes are not scaled. */
public class STGuiConst {
	public static final Dimension DIMENSION_MENUBAR = new Dimension(70, 22);
	public static final Dimension DIMENSION_CONTEXTMENUBAR = new Dimension(180, 24);
	public static final int WHITEBORDER_THICKNESS = 5;
	public static final Icon EMPTYSQUAREICON15 = IconsList.Expand.getIcon(15);
	public static final Icon EMPTYSQUAREICON16_EMPTY = IconsList.Expand.getIcon(16);

	public static int resizeInt(int size) {
		return size;
	}

	public static int resizeInt(double size) {
		return (int) Math.round(size);
	}

	public static int resizeIntMax(int size) {
		return size;
	}

	public static int resizeIntMin(int size) {
		return size;
	}
}
