// Stand-in for the host application's class ColorsManager: a plain replacement, not the host's code.
package com.st.microxplorer.maingui;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;
import java.util.Map;

/** Named colours of the pinout and peripheral views; a change fires the colour's name with this manager as source. */
public class ColorsManager {
	private static final Color UNKNOWN = Color.LIGHT_GRAY;
	private final Map<String, Color> colors = new LinkedHashMap<>();
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public ColorsManager() {
		colors.put("PackageColor", new Color(60, 60, 60));
		colors.put("PinBorderColor", new Color(40, 40, 40));
		colors.put("PinTextColor", Color.BLACK);
		colors.put("NotInUseColor", new Color(190, 190, 190));
		colors.put("InUseColor", new Color(50, 200, 50));
		colors.put("InUseColorTree", new Color(0, 150, 0));
		colors.put("PinSingleMappedColor", new Color(255, 200, 0));
		colors.put("PowerColor", new Color(240, 240, 180));
		colors.put("AlternateColor", new Color(140, 200, 255));
		colors.put("AlternateBlockColor", new Color(80, 150, 230));
		colors.put("SearchColor", new Color(255, 80, 200));
		colors.put("PopupInUseColor", new Color(200, 240, 200));
		colors.put("PopupNotInUseColor", new Color(235, 235, 235));
	}

	public Color getColor(String name) {
		return colors.getOrDefault(name, UNKNOWN);
	}

	public void setColor(String name, Color color) {
		Color old = colors.put(name, color);
		changes.firePropertyChange(name, old, color);
	}

	public Map<String, Color> getColors() {
		return colors;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}
}
