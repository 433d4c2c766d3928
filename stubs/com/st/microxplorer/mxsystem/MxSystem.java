// Stand-in for the host application's class MxSystem: a plain replacement, not the host's code.
package com.st.microxplorer.mxsystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Properties;

import com.st.microxplorer.mcu.Mcu;

/**
 * The property-change bus of the host, the current MCU and the project properties. Every event
 * reaches every listener once, also when the old and new values are equal.
 */
public class MxSystem {

	private static final MxSystem mxSystem = new MxSystem();

	private static Mcu mxMcu;

	/*
	 * A plug-in view's own main (RifView.main, ...) sits in a class whose static initialisers read
	 * the current MCU before that main calls MicroXplorer.main: when the program is started that way
	 * (java or exec:java), the MCU of its first argument (the default sample without one) is made
	 * current as soon as the bus is first used.
	 */
	static {
		String command = System.getProperty("exec.mainClass") != null
				? System.getProperty("exec.mainClass") + " " + System.getProperty("exec.args", "")
				: System.getProperty("sun.java.command", "");
		String[] words = command.trim().split("\\s+");
		if (words[0].startsWith("com.st.microxplorer.plugins.")) {
			mxMcu = com.st.microxplorer.mcu.McuFileLoader.load(words.length > 1 ? words[1] : com.st.microxplorer.maingui.MicroXplorer.DEFAULT_MCU);
		}
	}

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	private boolean refreshing = false;

	private final Properties properties = new Properties();

	private final ProjectConfigurator projectConfigurator = new ProjectConfigurator();

	private boolean lpbamSupported = false;

	public static MxSystem getMxSystem() {
		return mxSystem;
	}

	public static Mcu getMxMcu() {
		return mxMcu;
	}

	public static void setMxMcu(Mcu mcu) {
		mxMcu = mcu;
	}

	public Mcu getMcu() {
		return mxMcu;
	}

	/** A listener already registered stays registered once. */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (!Arrays.asList(changeSupport.getPropertyChangeListeners()).contains(listener)) {
			changeSupport.addPropertyChangeListener(listener);
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	public PropertyChangeListener[] getPropertyChangeListeners() {
		return changeSupport.getPropertyChangeListeners();
	}

	/** Fires the event with MxSystem as source. */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		fire(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
	}

	/** Fires the event with the given source (the Mcu model fires its events through here). */
	public void firePropertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
		fire(new PropertyChangeEvent(source, propertyName, oldValue, newValue));
	}

	public static void MxFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
		mxSystem.firePropertyChange(propertyName, oldValue, newValue);
	}

	private void fire(PropertyChangeEvent evt) {
		for (PropertyChangeListener listener : changeSupport.getPropertyChangeListeners()) {
			listener.propertyChange(evt);
		}
	}

	public void refreshing(boolean refresh) {
		refreshing = refresh;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/** The project properties, saved and loaded with the project. */
	public Properties getProperties() {
		return properties;
	}

	public boolean isLPBAMSupported() {
		return lpbamSupported;
	}

	public ProjectConfigurator getProjectConfigurator() {
		return projectConfigurator;
	}

	public ProjectConfigurator getLPBAMProjectConfigurator() {
		return projectConfigurator;
	}

	/** The active low-power configuration of the project; none in the stand-in. */
	public static class ProjectConfigurator {
		private String activeConfig = "";

		public String getActiveConfig() {
			return activeConfig;
		}
	}
}
