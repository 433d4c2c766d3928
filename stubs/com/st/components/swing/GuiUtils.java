// Stand-in for the host application's class GuiUtils: a plain replacement, not the host's code.
package com.st.components.swing;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/** Option dialogs of the host: a JOptionPane with the given image as icon. */
public class GuiUtils {

	public static int showOptionDialog(Component parent, Object message, String title, int optionType,
			int messageType, Image icon) {
		return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, toIcon(icon), null, null);
	}

	public static int showOptionDialogWithCustomOptions(Component parent, Object message, String title, int optionType,
			int messageType, Image icon, Object[] options, Object initialValue) {
		return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, toIcon(icon), options,
				initialValue);
	}

	private static ImageIcon toIcon(Image image) {
		return image == null ? null : new ImageIcon(image);
	}
}
