// Stand-in for the host application's class MicroXplorer: a plain replacement, not the host's code.
package com.st.microxplorer.maingui;

import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.customgui.STLookAndFeel;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuFileLoader;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

/**
 * The host's start: loads an MCU description, makes it the current MCU, opens the main window with
 * the project's plug-in views and fires the project events.
 */
public class MicroXplorer {
	static final Logger log = LogManager.getLogger(MicroXplorer.class.getName());

	public static final String DEFAULT_MCU = "STM32MP2_SAMPLE";
	private static MicroXplorer mainFrame;

	private final JFrame rootFrame;
	private final MainPanel mainPanel;

	private MicroXplorer() {
		rootFrame = new JFrame();
		rootFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		rootFrame.setPreferredSize(new Dimension(1280, 860));
		mainPanel = new MainPanel(rootFrame);
		rootFrame.setContentPane(mainPanel);
		PluginView.parentPanel = mainPanel;
	}

	/** Usage: MicroXplorer [MCU sample name or file], by default the STM32MP2 sample. */
	public static void main(String[] args) {
		start(args.length > 0 ? args[0] : DEFAULT_MCU, true);
		CommandLineManager.start();
	}

	/**
	 * Loads the MCU (a sample name or a file), makes it current, then on the event thread builds
	 * the main window with the project's plug-in views, shows it when visible is true, and fires
	 * the project events. A main window of an earlier start is disposed.
	 */
	public static MicroXplorer start(String mcuNameOrPath, boolean visible) {
		Mcu mcu = McuFileLoader.load(mcuNameOrPath);
		runOnEventThread(() -> {
			if (mainFrame != null) {
				mainFrame.mainPanel.dispose();
				mainFrame.rootFrame.dispose();
				PluginManage.clear();
			}
			// Current only once the earlier window is gone, which must not paint it with its old package
			MxSystem.setMxMcu(mcu);
			STLookAndFeel.install();
			mainFrame = new MicroXplorer();
			mainFrame.mainPanel.loadViews(PluginManage.PROJECT_VIEWS);
			mainFrame.mainPanel.updateTitle();
			mainFrame.rootFrame.pack();
			mainFrame.rootFrame.setLocationRelativeTo(null);
			if (visible)
				mainFrame.rootFrame.setVisible(true);
		});
		// once the window has been laid out and shown, as addDebugPluginView does
		runOnEventThread(() -> mainFrame.mainPanel.startProject());
		return mainFrame;
	}

	public static MicroXplorer getIMainFrame() {
		return mainFrame;
	}

	public JFrame getRootFrame() {
		return rootFrame;
	}

	public MainPanel getMainPanel() {
		return mainPanel;
	}

	private static void runOnEventThread(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InvocationTargetException ex) {
			throw new IllegalStateException("The main window could not be built", ex.getCause());
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Interrupted while building the main window", ex);
		}
	}
}
