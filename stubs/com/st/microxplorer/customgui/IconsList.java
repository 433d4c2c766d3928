// Stand-in for the host application's class IconsList: a plain replacement, not the host's code.
package com.st.microxplorer.customgui;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Named icons; each one is a blank placeholder image of the requested size. */
public enum IconsList {
	BlackPin, CursorCopy, CursorMove, DisableModes, Download, Expand, FlipHorizon, FlipVertical, Help,
	InfoLightBlue, Menu, MenuOpen, NbEditor, NoZoom, PadFreePin, PadLockPin, PeriphError, PeriphWarning,
	PinoutView, ReportGeneration, RotateCCW, RotateCW, Settings, StackedPin, SwitchInactive, SwitchOff,
	SwitchOn, SystemView, ZoomIn, ZoomOut;

	private static final int DEFAULT_SIZE = 16;

	public Icon getIcon() {
		return getIcon(DEFAULT_SIZE, DEFAULT_SIZE);
	}

	public Icon getIcon(int size) {
		return getIcon(size, size);
	}

	public Icon getIcon(int width, int height) {
		return new ImageIcon(blank(width, height));
	}

	public Icon getIcon(int width, int height, String description) {
		return new ImageIcon(blank(width, height), description);
	}

	public Image getImage() {
		return blank(DEFAULT_SIZE, DEFAULT_SIZE);
	}

	private static Image blank(int width, int height) {
		return new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
	}
}
