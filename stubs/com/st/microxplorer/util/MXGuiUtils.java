// Stand-in for the host application's class MXGuiUtils: a plain replacement, not the host's code.
package com.st.microxplorer.util;

import java.awt.Image;

import com.st.microxplorer.customgui.IconsList;

/** GUI helpers of the host. */
public class MXGuiUtils {
	private static final Image APPLICATION_ICON = IconsList.Settings.getImage();

	/** The application's icon: a blank placeholder image. */
	public static Image getApplicationIcon() {
		return APPLICATION_ICON;
	}
}
