// Stand-in for the host application's class PluginManage: a plain replacement, not the host's code.
package com.st.microxplorer.plugin;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.st.microxplorer.maingui.HostPluginView;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;

/** The loaded plug-in views, by name, in load order. */
public class PluginManage {
	static final Logger log = LogManager.getLogger(PluginManage.class.getName());

	/** The project's plug-in views, loaded by class name at start in this order. */
	public static final List<String> PROJECT_VIEWS = List.of(
			"com.st.microxplorer.plugins.pinoutconfig.PinoutConfigView",
			"com.st.microxplorer.plugins.pinoutandconfiguration.PinoutAndConfigurationView",
			"com.st.microxplorer.plugins.rifgui.RifView");

	private static final List<PluginView> plugins = new ArrayList<>();

	public static synchronized PluginView getPlugin(String name) {
		for (PluginView view : plugins) {
			if (view.getName().equals(name))
				return view;
		}
		return null;
	}

	public static synchronized List<PluginView> getPlugins() {
		return new ArrayList<>(plugins);
	}

	/** The loaded views that are not the host's own. */
	public static synchronized List<PluginView> getProjectPlugins() {
		List<PluginView> views = new ArrayList<>();
		for (PluginView view : plugins) {
			if (!(view instanceof HostPluginView))
				views.add(view);
		}
		return views;
	}

	/** Adds the view, in the place of a loaded view of the same name if there is one. */
	public static synchronized void register(PluginView view) {
		PluginView old = getPlugin(view.getName());
		if (old != null)
			plugins.set(plugins.indexOf(old), view);
		else
			plugins.add(view);
	}

	public static synchronized void unregister(PluginView view) {
		plugins.remove(view);
	}

	public static synchronized void clear() {
		plugins.clear();
	}

	/** A new instance of the view class, or null when the class is not in the build or fails to load. */
	public static PluginView loadPluginView(String className) {
		try {
			return (PluginView) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
			log.warn("Plug-in view " + className + " not loaded: " + ex);
			return null;
		}
	}

	/**
	 * The view replaces the loaded one of the same name in the main window and is selected; once
	 * the window is laid out the project events are fired again.
	 */
	public static void addDebugPluginView(PluginView view) {
		MainPanel mainPanel = MicroXplorer.getIMainFrame().getMainPanel();
		if (SwingUtilities.isEventDispatchThread()) {
			mainPanel.replaceView(view);
			SwingUtilities.invokeLater(mainPanel::startProject);
			return;
		}
		try {
			SwingUtilities.invokeAndWait(() -> mainPanel.replaceView(view));
			SwingUtilities.invokeAndWait(mainPanel::startProject);
		} catch (Exception ex) {
			throw new IllegalStateException("Cannot add the view " + view.getName(), ex);
		}
	}
}
