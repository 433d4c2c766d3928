// Stand-in for the host application's class STFonts: a plain replacement, not the host's code.
package com.st.microxplorer.customgui;

import java.awt.Font;

/** Plain font constants. */
public class STFonts {
	private static final Font FONT_LARGE_REGULAR = new Font(Font.SANS_SERIF, Font.PLAIN, 14);
	private static final Font FONT_MEDIUM_BOLD = new Font(Font.SANS_SERIF, Font.BOLD, 12);
	private static final Font FONT_SUBMENU = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	private static final Font FONT_XSMALL_REGULAR = new Font(Font.SANS_SERIF, Font.PLAIN, 10);

	public static Font getFONT_LARGE_REGULAR() {
		return FONT_LARGE_REGULAR;
	}

	public static Font getFONT_MEDIUM_BOLD() {
		return FONT_MEDIUM_BOLD;
	}

	public static Font getFONT_SUBMENU() {
		return FONT_SUBMENU;
	}

	public static Font getFONT_XSMALL_REGULAR() {
		return FONT_XSMALL_REGULAR;
	}
}
