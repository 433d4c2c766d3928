// Stand-in for the host application's class MainPanel: a plain replacement, not the host's code.
package com.st.microxplorer.maingui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.pinoutcompatible.CompatibleMcu;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

/**
 * The content of the host's main window: the File menu and the plug-ins' menus, the tool bars,
 * one tab per visible view, an output area and a status line with the current MCU.
 */
public class MainPanel extends JPanel implements IPluginMainPanel, IPluginMenuBar, IPluginToolBar, PropertyChangeListener {
	static final Logger log = LogManager.getLogger(MainPanel.class.getName());

	public static final String FILE_MANAGER = "FileManager";
	/** Key of the MCU name in a project file. */
	public static final String PROJECT_MCU_KEY = "Mcu.Name";
	private static final String COMPATIBLE_TAB = "Pinout Compatible MCUs";

	private final JFrame frame;
	private final JMenuBar menuBar = new JMenuBar();
	private final JPanel toolBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	private final JTabbedPane viewTabs = new JTabbedPane();
	private final JTabbedPane outputTab = new JTabbedPane();
	private final JLabel statusLabel = new JLabel();
	private final ColorsManager colorsManager = new ColorsManager();
	private final McuColorsManager mcuColorsManager = new McuColorsManager();
	private final Map<Component, PluginView> tabViews = new IdentityHashMap<>();
	private final Map<PluginView, List<Component>> addedBars = new IdentityHashMap<>();
	private PluginView addingView;
	private PluginView activeView;
	private boolean started = false;
	private boolean modified = false;

	public MainPanel(JFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		frame.setJMenuBar(menuBar);
		menuBar.add(createFileMenu());
		toolBarPanel.add(createHostToolBar());
		add(toolBarPanel, BorderLayout.NORTH);
		add(viewTabs, BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		outputTab.setPreferredSize(new Dimension(0, 160));
		outputTab.setVisible(false);
		south.add(outputTab, BorderLayout.CENTER);
		south.add(statusLabel, BorderLayout.SOUTH);
		add(south, BorderLayout.SOUTH);
		viewTabs.addChangeListener(e -> activateSelectedView());
		viewTabs.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (started && activeView != null)
					activeView.resize();
			}
		});
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	// ---------------------------------------------------------------- what the plug-ins call

	public static boolean IsUsedInEclipse() {
		return false;
	}

	public static boolean isIdeMode() {
		return false;
	}

	public static int getWidthIde() {
		return 0;
	}

	public static int getHeightIde() {
		return 0;
	}

	@Override
	public JFrame getFrame() {
		return frame;
	}

	@Override
	public ColorsManager getColorsManager() {
		return colorsManager;
	}

	@Override
	public McuColorsManager getMcuColorsManager() {
		return mcuColorsManager;
	}

	@Override
	public boolean isLPBAMRibbonBarSelected() {
		return false;
	}

	public PluginView getPlugin(String name) {
		return PluginManage.getPlugin(name);
	}

	public PluginView getFileManagerPlugin() {
		return PluginManage.getPlugin(FILE_MANAGER);
	}

	public boolean isModified() {
		return modified;
	}

	public void resetModified() {
		modified = false;
	}

	public void setOutputTabVisible(boolean visible) {
		outputTab.setVisible(visible && outputTab.getTabCount() > 0);
		revalidate();
	}

	/** Shows the result list of the pinout-compatible search in the output area. */
	public void updatePinoutCompatibleList(CompatibleMcuListUI listUI, boolean importStatus) {
		DefaultTableModel model = new DefaultTableModel(
				new Object[] { "MCU", "Package", "Compatibility", "Signals to remap", "Comment" }, 0);
		for (CompatibleMcu mcu : listUI.getResultMcuList())
			model.addRow(new Object[] { mcu.getMcuInfo().getRefName(), mcu.getMcuInfo().getPackage(),
					mcu.getCompatibleLevel(), mcu.getRemappedSignals().size(), mcu.getComment() });
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		if (!importStatus)
			panel.add(new JLabel("The import into the selected MCU failed."), BorderLayout.SOUTH);
		int index = outputTab.indexOfTab(COMPATIBLE_TAB);
		if (index >= 0)
			outputTab.removeTabAt(index);
		outputTab.addTab(COMPATIBLE_TAB, panel);
		outputTab.setSelectedComponent(panel);
	}

	@Override
	public void addCustomMenu(JMenu menu, int position) {
		menuBar.add(menu, Math.max(0, Math.min(position, menuBar.getComponentCount())));
		recordBar(menu);
		menuBar.revalidate();
	}

	@Override
	public void addCustomToolBar(JToolBar toolBar, int position) {
		toolBarPanel.add(toolBar, Math.max(0, Math.min(position, toolBarPanel.getComponentCount())));
		recordBar(toolBar);
		toolBarPanel.revalidate();
	}

	private void recordBar(Component bar) {
		if (addingView != null)
			addedBars.computeIfAbsent(addingView, v -> new ArrayList<>()).add(bar);
	}

	// ---------------------------------------------------------------- views

	public JTabbedPane getViewTabs() {
		return viewTabs;
	}

	public PluginView getActiveView() {
		return activeView;
	}

	/**
	 * Registers the host's own plug-ins, then loads the project's views by class name (a class that
	 * is not in the build or fails to load is skipped), building each before the next is loaded.
	 */
	public void loadViews(List<String> classNames) {
		PluginManage.register(new ConfigurationPlugin());
		PluginManage.register(new HostPluginView("ThirdParty").answer(19, new java.util.HashMap<String, Boolean>()));
		PluginManage.register(new HostPluginView("Updater"));
		PluginManage.register(new HostPluginView(FILE_MANAGER).answer(14, Boolean.FALSE));
		PluginManage.register(new HostPluginView("AnalyticsPlugin"));
		for (PluginView view : PluginManage.getPlugins())
			buildView(view, viewTabs.getTabCount());
		for (String className : classNames) {
			PluginView view = PluginManage.loadPluginView(className);
			if (view != null) {
				PluginManage.register(view);
				buildView(view, viewTabs.getTabCount());
			}
		}
	}

	/**
	 * The view takes the place of the loaded view of the same name (which stops listening), gets
	 * its menus, tool bars and tab, and is selected; startProject then fires the project events
	 * again. When the view has no tab of its own, the views with a tab are built again so that
	 * they show its panels, and the first of them is selected.
	 */
	public void replaceView(PluginView view) {
		started = false;
		PluginView old = PluginManage.getPlugin(view.getName());
		int index = viewTabs.getTabCount();
		if (old != null) {
			List<PluginView> tabbed = getTabbedViews();
			if (tabbed.contains(old))
				index = tabbed.indexOf(old);
			dropView(old);
		}
		PluginManage.register(view);
		buildView(view, index);
		PluginView shown = view;
		if (!view.isVisible()) {
			List<PluginView> tabbed = getTabbedViews();
			for (int i = 0; i < tabbed.size(); i++) {
				PluginView again = PluginManage.loadPluginView(tabbed.get(i).getClass().getName());
				if (again != null) {
					dropView(tabbed.get(i));
					PluginManage.register(again);
					buildView(again, i);
				}
			}
			tabbed = getTabbedViews();
			shown = tabbed.isEmpty() ? null : tabbed.get(0);
		}
		selectView(shown);
		frame.validate();
	}

	private void dropView(PluginView view) {
		removeView(view);
		stopListening(view);
	}

	/** The view no longer hears MxSystem events (it may have registered more than once). */
	private static void stopListening(PluginView view) {
		for (PropertyChangeListener listener : MxSystem.getMxSystem().getPropertyChangeListeners()) {
			if (listener == view)
				MxSystem.getMxSystem().removePropertyChangeListener(listener);
		}
	}

	/** Before the window is disposed: this panel and every loaded view stop listening to MxSystem. */
	void dispose() {
		MxSystem.getMxSystem().removePropertyChangeListener(this);
		for (PluginView view : PluginManage.getPlugins())
			stopListening(view);
	}

	/** Builds the view: its UI, menus, tool bars and output tabs, and a tab at index when it is visible. */
	private void buildView(PluginView view, int index) {
		Component ui;
		try {
			ui = view.getUI();
		} catch (RuntimeException | LinkageError ex) {
			log.error("Plug-in view " + view.getName() + " failed to build, skipped", ex);
			PluginManage.unregister(view);
			stopListening(view);
			return;
		}
		addingView = view;
		try {
			view.addToMenuBar(this);
			view.addToToolBar(this);
			view.addToOutputTab(outputTab);
		} finally {
			addingView = null;
		}
		if (view.isVisible() && ui != null) {
			tabViews.put(ui, view);
			viewTabs.insertTab(view.getName(), null, ui, null, Math.min(index, viewTabs.getTabCount()));
		}
	}

	/** Takes the view out: its tab, menus and tool bars (a view thrown away is not deactivated). */
	private void removeView(PluginView view) {
		if (view == activeView)
			activeView = null;
		for (Map.Entry<Component, PluginView> entry : new ArrayList<>(tabViews.entrySet())) {
			if (entry.getValue() == view) {
				tabViews.remove(entry.getKey());
				viewTabs.remove(entry.getKey());
			}
		}
		List<Component> bars = addedBars.remove(view);
		if (bars != null) {
			for (Component bar : bars) {
				menuBar.remove(bar);
				toolBarPanel.remove(bar);
			}
		}
		menuBar.revalidate();
		toolBarPanel.revalidate();
	}

	/** Selects the tab of the view (or keeps the current tab for a view without one) and activates it. */
	public void selectView(PluginView view) {
		for (Map.Entry<Component, PluginView> entry : tabViews.entrySet()) {
			if (entry.getValue() == view)
				viewTabs.setSelectedComponent(entry.getKey());
		}
		activateSelectedView();
	}

	public List<PluginView> getTabbedViews() {
		List<PluginView> views = new ArrayList<>();
		for (int i = 0; i < viewTabs.getTabCount(); i++)
			views.add(tabViews.get(viewTabs.getComponentAt(i)));
		return views;
	}

	private void activateSelectedView() {
		if (!started)
			return;
		Component selected = viewTabs.getSelectedComponent();
		PluginView entered = selected == null ? null : tabViews.get(selected);
		if (entered == activeView)
			return;
		PluginView left = activeView;
		activeView = entered;
		if (left != null)
			left.deactivatePlugin();
		if (entered != null)
			entered.activatePlugin();
	}

	/** Fires the events of a new project, then activates the selected view. */
	public void startProject() {
		MxSystem.getMxSystem().firePropertyChange("EventMxSystemStartNewProject", null, MxSystem.getMxMcu());
		MxSystem.getMxSystem().firePropertyChange("EventMxSystemChangeProject", null, MxSystem.getMxMcu());
		fireBspState();
		modified = false;
		started = true;
		activateSelectedView();
	}

	void updateTitle() {
		Mcu mcu = MxSystem.getMxMcu();
		String text = mcu == null ? "no MCU" : mcu.getName() + " - " + mcu.getPackage();
		frame.setTitle("MCU configuration host (stand-in) - " + text + (modified ? " *" : ""));
		statusLabel.setText(" MCU: " + (mcu == null ? "" : mcu.getName()) + "    Package: "
				+ (mcu == null ? "" : mcu.getPackage()));
	}

	/**
	 * For an MCU with board IPs: "EventMxSystemBspIpExistnoModeSet" while none of their modes is
	 * set (the board pinout can be restored), else "EventMxSystemBspIpExist".
	 */
	private void fireBspState() {
		Mcu mcu = MxSystem.getMxMcu();
		if (mcu.getBspIp().isEmpty())
			return;
		boolean used = false;
		for (String ip : mcu.getBspIp())
			for (Mode mode : mcu.getIP(ip).getModes())
				used |= mode.isSet();
		MxSystem.getMxSystem().firePropertyChange(used ? "EventMxSystemBspIpExist" : "EventMxSystemBspIpExistnoModeSet", null, null);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if ("EventGuiRestorePinout".equals(name))
			MxSystem.getMxMcu().restorePinout();
		else if ("EventMcuChangeMode".equals(name) || "EventMcuDisableAllPeripherals".equals(name))
			fireBspState();
		if ("EventMxSystemChangeProject".equals(name)) {
			modified = false;
		} else if (evt.getSource() instanceof Mcu || "EventGuiRifChange".equals(name)
				|| "EventGuiRifAwareParameterChange".equals(name)) {
			modified = true;
		}
		updateTitle();
	}

	// ---------------------------------------------------------------- File menu

	private JMenu createFileMenu() {
		JMenu fileMenu = new JMenu("File");
		JMenuItem save = new JMenuItem("Save Project As...");
		save.addActionListener(e -> chooseFile(true, "Save Project").ifPresent(this::saveProjectSafely));
		JMenuItem load = new JMenuItem("Load Project...");
		load.addActionListener(e -> chooseFile(false, "Load Project").ifPresent(this::loadProjectSafely));
		JMenuItem report = new JMenuItem("Generate Report...");
		report.addActionListener(e -> chooseFile(true, "Generate Report").ifPresent(this::generateReportSafely));
		JMenuItem exit = new JMenuItem("Exit");
		exit.addActionListener(e -> frame.dispose());
		fileMenu.add(save);
		fileMenu.add(load);
		fileMenu.addSeparator();
		fileMenu.add(report);
		fileMenu.addSeparator();
		fileMenu.add(exit);
		return fileMenu;
	}

	private JToolBar createHostToolBar() {
		JToolBar toolBar = new JToolBar();
		JButton save = new JButton("Save");
		save.setToolTipText("Save the project");
		save.addActionListener(e -> chooseFile(true, "Save Project").ifPresent(this::saveProjectSafely));
		JButton load = new JButton("Load");
		load.setToolTipText("Load a project");
		load.addActionListener(e -> chooseFile(false, "Load Project").ifPresent(this::loadProjectSafely));
		JButton report = new JButton("Report");
		report.setToolTipText("Generate the text and PDF reports");
		report.addActionListener(e -> chooseFile(true, "Generate Report").ifPresent(this::generateReportSafely));
		toolBar.add(save);
		toolBar.add(load);
		toolBar.add(report);
		return toolBar;
	}

	private java.util.Optional<File> chooseFile(boolean save, String title) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		int answer = save ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
		return answer == JFileChooser.APPROVE_OPTION ? java.util.Optional.of(chooser.getSelectedFile())
				: java.util.Optional.empty();
	}

	private void saveProjectSafely(File file) {
		try {
			saveProject(file);
		} catch (IOException ex) {
			showError("Cannot save the project: " + ex.getMessage());
		}
	}

	private void loadProjectSafely(File file) {
		try {
			loadProject(file);
		} catch (IOException ex) {
			showError("Cannot load the project: " + ex.getMessage());
		}
	}

	private void generateReportSafely(File file) {
		try {
			generateReport(file);
		} catch (IOException | DocumentException ex) {
			showError("Cannot generate the report: " + ex.getMessage());
		}
	}

	private void showError(String message) {
		log.error(message);
		JOptionPane.showMessageDialog(frame, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Each plug-in's saveConfig writes its settings into the MxSystem project properties, which
	 * are then written, with the MCU name, to a plain properties file.
	 */
	public void saveProject(File file) throws IOException {
		String path = file.getAbsolutePath();
		for (PluginView view : PluginManage.getPlugins())
			view.saveConfig(path);
		Properties properties = new Properties();
		properties.putAll(MxSystem.getMxSystem().getProperties());
		properties.setProperty(PROJECT_MCU_KEY, MxSystem.getMxMcu().getName());
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "Project");
		}
		modified = false;
		updateTitle();
	}

	/**
	 * Reads a project file of the current MCU: its properties go back to MxSystem, then each
	 * plug-in's loadConfig reads its settings, and the project events are fired.
	 */
	public void loadProject(File file) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			properties.load(in);
		}
		String mcuName = properties.getProperty(PROJECT_MCU_KEY, "");
		if (!mcuName.equals(MxSystem.getMxMcu().getName()))
			throw new IOException("the project is for MCU '" + mcuName + "', the current MCU is '"
					+ MxSystem.getMxMcu().getName() + "'");
		String path = file.getAbsolutePath();
		MxSystem.getMxSystem().firePropertyChange("EventMxSystemStartLoadProject", null, path);
		for (String key : properties.stringPropertyNames()) {
			if (!key.equals(PROJECT_MCU_KEY))
				MxSystem.getMxSystem().setProperty(key, properties.getProperty(key));
		}
		for (PluginView view : PluginManage.getPlugins())
			view.loadConfig(path);
		MxSystem.getMxSystem().firePropertyChange("EventMxSystemChangeProject", null, MxSystem.getMxMcu());
		modified = false;
		updateTitle();
	}

	/**
	 * Writes the text report (each plug-in's generateTextReport) to base.txt and the PDF report
	 * (each plug-in's generatePdfReport into one itext Document) to base.pdf.
	 */
	public void generateReport(File base) throws IOException, DocumentException {
		String basePath = base.getAbsolutePath().replaceAll("\\.(txt|pdf)$", "");
		Mcu mcu = MxSystem.getMxMcu();
		try (PrintWriter out = new PrintWriter(basePath + ".txt", "UTF-8")) {
			out.println("MCU\t" + mcu.getName() + "\t" + mcu.getPackage());
			for (PluginView view : PluginManage.getProjectPlugins()) {
				out.println();
				out.println(view.getName());
				view.generateTextReport(out);
			}
		}
		Document document = new Document();
		try (OutputStream pdf = new FileOutputStream(basePath + ".pdf")) {
			PdfWriter.getInstance(document, pdf);
			document.open();
			document.add(new Paragraph("Project report: " + mcu.getName() + " - " + mcu.getPackage()));
			int chapterNb = 1;
			for (PluginView view : PluginManage.getProjectPlugins()) {
				chapterNb = view.generatePdfReport(document, chapterNb);
			}
			document.close();
		}
	}
}
