/*
 * Shows the resource isolation (RIF) configuration as a plugin tab and keeps the static RIF-aware
 * parameter map, RIFService.rifAwareParamMap, consistent with the project as it changes. getUI
 * builds a tabbed pane whose set of tabs depends on whether the MCU family is STM32MP2 or STM32N6.
 * propertyChange fills those tabs and reacts to pinout, context, DMA and mode events by removing
 * and re-adding keys of the form "<IP> Feature <feature> <context>". Each key it adds or removes
 * is also collected with "true" or "false" in a local semMap, which handelMultipleSemaphores turns
 * into condition-parser semaphores, and sendEventForIpUI then asks the RIF-aware tables to
 * refresh. rifAwareSetIpParameterValue is the static entry for single edits; it cascades to GPIO
 * pins, RCC CFGR features, dependent features and context assignment, and most event firing
 * restores the project's unmodified flag afterwards.
 */
package com.st.microxplorer.plugins.rifgui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.IDMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.SharedSignal;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.Risup.RisupMainPanel;
import com.st.microxplorer.plugins.iac.IacMainPanel;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeatures;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeaturesConstraintsLoader;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeaturesManager;
import com.st.microxplorer.plugins.rifAwareIps.rifUi.IpFeaturesTableModel;
import com.st.microxplorer.plugins.rifAwareIps.rifUi.RifAwareIpsMainPanel;
import com.st.microxplorer.plugins.rimu.RimuMainPanel;
import com.st.microxplorer.plugins.risab.RisabMainPanel;
import com.st.microxplorer.plugins.risaf.MemoriesSubRegionsTableModel;
import com.st.microxplorer.plugins.risaf.MemoryRegionsTableModel;
import com.st.microxplorer.plugins.risaf.RisafMainPanel;
import com.st.microxplorer.stobjects.STTabbedPane;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * implementation of RIF GUI plugin
 */
public class RifView extends PluginView implements PropertyChangeListener, GuiChangeEvents, MxSystemChangeEvents {
	/**
	 * Blank menu item used only as a spacer in the top button strip; it is given a scaled
	 * preferred size of 260 by 6.
	 */
	private JMenuItem m_clSpaceMenu;
	private JPanel mainPanel;
	/**
	 * Tabs are addressed by position in propertyChange, so the order in which getUI adds them
	 * fixes which index holds which panel.
	 */
	private STTabbedPane rifPanel;
	/**
	 * Set by getUI and read by propertyChange to choose tab indexes. Until getUI runs it is empty,
	 * so none of the family-specific branches that test it match.
	 */
	private String mcuFamily = "";
	private Mcu mcu = MxSystem.getMxMcu();
	private RIFService rif = mcu.getRIFService();
	/**
	 * Keys containing any of these four markers are attribute entries rather than per-context
	 * feature enables. Nearly every filter below drops them, so only "<IP> Feature <feature>
	 * <context>" keys get cleared and rebuilt.
	 */
	private static final String SECUREWITHSPACE=" Secure";
	private static final String CIDWITHSPACE=" Cid";
	private static final String PRIVILEGEWITHSPACE=" Privilege";
	private static final String LOCKWITHSPACE=" Lock";
	/**
	 * Records the IP reported by the last EventGuiIPSelected. After a semaphore changes,
	 * handleFeatureContextSemaphore fires that event again with this IP so the selected IP view is
	 * redrawn.
	 */
	private static String lastSelectedIp;
	/**
	 * When false, rifAwareSetIpParameterValue still writes the map but skips context
	 * resynchronisation and semaphore handling. It is public and static so that other code can
	 * switch it during bulk loading.
	 */
	public static boolean isFeaturesInitialized = true;
	/**
	 * Rebuilt on every call to updateRccDmaCFGR. It holds the names of the RCC HPDMA CFGR features
	 * that were given the TDCID software context because their true channels span both A35 and M33
	 * contexts.
	 */
	public  static List<String> dmaRccFeatureWithSM;
	public String messageRisaf;
	/**
	 * IPs whose pins inherit the contexts of that IP's single system feature. propertyChange uses
	 * it when rebuilding pins, and rifAwareSetIpParameterValue uses it when such a feature is
	 * edited.
	 */
	private static List<String> listRifAwareIpsWithSysFeature=Arrays.asList("FMC",
																			"PWR",
																			"RTC",
																			"DSIHOST",
																			"LTDC",
																			"ETHSW",
																			"TAMP");
	/**
	 * IPs whose context assignment is resynchronised through updateCtxForRifAwareIps when one of
	 * their features is set. It holds the system-feature IPs plus IPCC1 and HSEM.
	 */
	private static List<String> listIpsToUpdateCtx=Arrays.asList("FMC",
																 "PWR",
																 "RTC",
																 "DSIHOST",
																 "LTDC",
																 "ETHSW",
																 "TAMP",
																 "IPCC1",
																 "HSEM");
	/**
	 * Evaluated at each call against the current family. Any family not containing "STM32MP2" gets
	 * the second list. Callers use it to pick the RIF-aware DMA and EXTI instances and to gate the
	 * RCC GPIO update.
	 */
	private static List<String> listRifAwareIps() {
		return MxSystem.getMxMcu().getFamily().contains("STM32MP2") // MP2
			? Arrays.asList("FMC", "PWR", "RCC", "GPIO", "RTC", "DSIHOST", "LTDC", "ETHSW", "TAMP", "IPCC1", "IPCC2", "HSEM", "HPDMA1","HPDMA2","HPDMA3","EXTI1","EXTI2")
			: Arrays.asList("PWR", "RTC", "RCC", "LTDC", "HPDMA1","GPDMA1", "TAMP", "GPIO", "EXTI1"); // N6
	}
		
	/**
	 * Used to trace semaphore additions and removals at debug level.
	 */
	final static Logger log = LogManager.getLogger(RifView.class.getName());

	/**
	 * RIF view plugin constructor
	 */
	public RifView() {
		// Registering here lets propertyChange receive events from the moment the plugin is
		// constructed.
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	/**
	 * build RIF Graphical interface 
	 */
	@Override
	public Component getUI() {

		// Read once per UI build and kept in mcuFamily, so the tab layout and later index choices
		// agree for this panel.
		mcuFamily = MxSystem.getMxMcu().getFamily();
		// Tooltip for the RISAF tab. N6 parts mention only external memories, and every other
		// family also mentions DDR.
		messageRisaf = mcuFamily.contains("STM32N6") ? "define the accesses to External memories "
				: "define the accesses to DDR and External memory ";
		mainPanel = new JPanel();
		rifPanel = new STTabbedPane();

		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBackground(STGraphicChart.LightBlue.getColor());
		mainPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, STGraphicChart.LightBlue.getColor()));

		JPanel buttonPanel = new JPanel();
		// A right-aligned FlowLayout with right-to-left orientation keeps the spacer item against
		// the right edge.
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		buttonPanel.setBackground(STGraphicChart.LightBlue.getColor());

		m_clSpaceMenu = new JMenuItem(" ");
		m_clSpaceMenu.setBackground(STGraphicChart.LightBlue.getColor());
		m_clSpaceMenu.setPreferredSize(new Dimension(STGuiConst.resizeInt(260), STGuiConst.resizeInt(6)));

		rifPanel.setFont(STFonts.getFONT_LARGE_REGULAR());
		// Tabs are placed on the left edge, so the panels fill the remaining width.
		rifPanel.setTabPlacement(JTabbedPane.LEFT);

		// Index map on MP2: 0 RIF Configuration, 1 RISUP, 2 RIMU, 3 RISAF, 4 RISAB, 5 RIF-Aware
		// IPs. On N6: 0 RISUP, 1 RIMU, 2 IAC, 3 RISAF, 4 RIF-Aware IPs. The RISAF tab lands at
		// index 3 on both families.
		if (mcuFamily.contains("STM32MP2")) {
			rifPanel.addTab("RIF Configuration",
					IconsList.Settings.getIcon(STGuiConst.resizeInt(16), STGuiConst.resizeInt(16), "Installed"),
					new RifConfig(), "user configurations common to all RIF configurations elements");
		}
		// This tab and the RIMU, RISAF, RISAB and RIF-Aware IPs tabs start with no content.
		// propertyChange installs their panels when the listed events arrive.
		rifPanel.addTab("Peripherals (RISUP)", null, null, "result of peripheral assignment and the privilege");
		rifPanel.addTab("Domains (RIMU)", null, null, "define the identity of different masters");
		// On N6 the interrupt tab is built eagerly and takes index 2, which pushes RISAF to index
		// 3.
		if (mcuFamily.contains("STM32N6"))
			rifPanel.addTab("Interrupts (IAC)", null, new IacMainPanel(), "Manage interrupts");
		rifPanel.addTab("External memories (RISAF)", null, null, messageRisaf);

		if (mcuFamily.contains("STM32MP2"))
			rifPanel.addTab("Internal memories (RISAB)", null, null, "define the accesses to internal SRAM");
		rifPanel.addTab("RIF-Aware IPs", null, null, "see the control access for each feature of each RIF-Aware IP");
		buttonPanel.add(m_clSpaceMenu);
		// The spacer strip goes at the top and the tabbed pane fills the centre.
		mainPanel.add(buttonPanel, BorderLayout.PAGE_START);
		mainPanel.add(rifPanel, BorderLayout.CENTER);

		return mainPanel;
	}

	/**
	 * RIF view entry point
	 * @param args
	 */
	public static void main(String[] args) {

		// Debug launcher: starts the main application, creates this view reflectively and
		// registers it as a debug plugin view. If instantiation throws, clObject stays null and
		// nothing is registered.
		Object clObject = null;
		// call microxplorer
		MicroXplorer.main(args);
		// call RifView
		try {
			clObject = RifView.class.newInstance();
		} catch (InstantiationException ex) {
		} catch (IllegalAccessException ex) {
		}

		if (clObject != null) {
			// add RifView to GUI panel
			PluginManage.addDebugPluginView((PluginView) clObject);
		}
	}

	/**
	 * RIF event listener
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		// Every branch below runs only when an MCU is loaded and it reports RIF support.
		if (MxSystem.getMxMcu() != null && MxSystem.getMxMcu().isRIFSupported()) {
			// These five events rebuild the tab panels, but only while the view is visible,
			// meaning a RIFService is present and the LPBAM ribbon bar is not selected.
			if ((evt.getPropertyName().equals("EventMcuContextChange")
					|| evt.getPropertyName().equals("EventGuiLeavePinoutAndConfiguration")
					|| evt.getPropertyName().equals("EventLoadFullAccessConfiguration")
					|| evt.getPropertyName().equals("EventLoadNoAccessConfiguration")
					|| evt.getPropertyName().equals("EventMxSystemStartLoadProject")) && isVisible()) {
				// A fresh RISUP panel is built on each such event, and its table is handed to the
				// RIF service a few lines below.
				RisupMainPanel risupMainPanel = new RisupMainPanel();
				if (mcuFamily.contains("STM32N6"))
					rifPanel.setComponentAt(0, risupMainPanel.createUIForRisup());
				else
					rifPanel.setComponentAt(1, risupMainPanel.createUIForRisup());
				// The RIMU panel is created only on leaving the pinout view and only when its slot
				// is still empty. An existing RIMU panel is therefore kept across later events.
				// Index 1 applies on N6, and the next test uses index 2 on MP2.
				if ((rifPanel.getTabCount() < 2 || (rifPanel.getTabCount() >= 2 && rifPanel.getComponentAt(1) == null))
						&& evt.getPropertyName().equals("EventGuiLeavePinoutAndConfiguration")
						&& mcuFamily.contains("STM32N6"))
					
					rifPanel.setComponentAt(1, new RimuMainPanel());
				if ((rifPanel.getTabCount() < 3 || (rifPanel.getTabCount() >= 3 && rifPanel.getComponentAt(2) == null))
						&& evt.getPropertyName().equals("EventGuiLeavePinoutAndConfiguration")
						&& mcuFamily.contains("STM32MP2"))
					
					rifPanel.setComponentAt(2, new RimuMainPanel());
				// The RISAF panel is rebuilt from the RisafMainPanel singleton at index 3 on both
				// families.
				rifPanel.setComponentAt(3, RisafMainPanel.getInstance().createRisafPanel());
				// The RISUP table is stored in the RIF service before EventGuiRisupChange fires,
				// so that listeners of that event see the new table.
				if (MxSystem.getMxMcu().getRIFService() != null)
					MxSystem.getMxMcu().getRIFService().setRisupmodel(risupMainPanel.getTabel());
				
				MxSystem.getMxSystem().firePropertyChange("EventGuiRisupChange", "Global", null);
				
				// On MP2 the RISAB panel at index 4 is rebuilt on every such event.
				if (mcuFamily.contains("STM32MP2"))
					rifPanel.setComponentAt(4, new RisabMainPanel().createRisabPanel());
				
				// The RIF-Aware IPs panel is created once, like RIMU: at index 5 on MP2 and at
				// index 4 on N6.
				if ((rifPanel.getTabCount() < 6 || (rifPanel.getTabCount() >= 6 && rifPanel.getComponentAt(5) == null))
						&& evt.getPropertyName().equals("EventGuiLeavePinoutAndConfiguration")
						&& mcuFamily.contains("STM32MP2"))
					
					rifPanel.setComponentAt(5, new RifAwareIpsMainPanel());
				
				else if ((rifPanel.getTabCount() < 5 || (rifPanel.getTabCount() >= 5 && rifPanel.getComponentAt(4) == null))
						&& evt.getPropertyName().equals("EventGuiLeavePinoutAndConfiguration")
						&& mcuFamily.contains("STM32N6"))
			
				rifPanel.setComponentAt(4, new RifAwareIpsMainPanel());
				

			}
			// when pin selected GPIO Feature change
			if (evt.getPropertyName().equals("EventGuiLeavePinoutAndConfiguration")
					|| evt.getPropertyName().equals("EventMcuPinoutChange")
					|| evt.getPropertyName().equals("EventMcuContextChange")
					|| evt.getPropertyName().equals("EventMcuChangePinContext")) {
				// for GPIO
				List<Pin> mappedPins = MxSystem.getMxMcu().getMappedPins().stream()
						.filter(p -> p.getName().matches("^P[A-Z]\\d{1,2}$")).toList();
				// Both lists keep only pad names of the form P, a letter and one or two digits,
				// such as PA0 or PK15. All pins are cleared below, and only mapped pins are filled
				// in again.
				List<Pin> allPins = MxSystem.getMxMcu().getPins().stream()
						.filter(p -> p.getName().matches("^P[A-Z]\\d{1,2}$")).toList();

				// Collects every key changed in this pass with its new "true" or "false" value.
				// The semaphores are then updated once, after all pins are processed.
				Map<String, String> semMap = new HashMap<>();
				if (!allPins.isEmpty()) {
					// Each pin loses its non-default per-context GPIO keys. The match is by
					// substring, so pin PA1 also matches keys of PA10, but since every pin is
					// cleared here the result is the same.
					for (Pin pin : allPins) {
						/****handle the gpio with context and exti*************************************/
						List<String> l = RIFService.rifAwareParamMap.keySet().stream().filter(k -> k.contains("GPIO Feature " + pin.getName()))
								.filter(k -> !k.contains(LOCKWITHSPACE))
								.filter(k -> !k.contains(PRIVILEGEWITHSPACE))
								.filter(k -> !k.contains(SECUREWITHSPACE))
								.filter(k -> !k.contains(CIDWITHSPACE))
								
								.filter(k -> !RIFService.rifAwareDefaultParamMap.containsKey(k))
								.toList();
						// Each removal is recorded as "false" so that its semaphore is removed
						// later.
						for (String s : l) {
							RIFService.rifAwareParamMap.remove(s);
							semMap.put(s, "false");
						}
					}
				}
				/*****************************************************************************************/
				/*****************************handle the exti**********************************/
				List<String> l = RIFService.rifAwareParamMap.keySet().stream().filter(k -> k.contains(" Feature EXTI"))
						.filter(k -> !k.contains(LOCKWITHSPACE))
						.filter(k -> !k.contains(PRIVILEGEWITHSPACE))
						.filter(k -> !k.contains(SECUREWITHSPACE))
						.filter(k -> !k.contains(CIDWITHSPACE))
						
						.toList();
				// All per-context EXTI keys are dropped here, and unlike the GPIO clearing above,
				// default keys are not spared. Mapped EXTI pins add theirs back below.
				for (String s : l) {
					RIFService.rifAwareParamMap.remove(s);
					semMap.put(s, "false");
				}
				/****************************************************************************/

				/**** adding only the changed features with context***********************/
				if (!mappedPins.isEmpty()) {

					// A mapped pin with an owner IP takes its contexts from one of three rules: an
					// RCC owner (MCO output or audio clock), an owner with a system feature, or
					// any other owner. A pin with no owner but an IO or EXTI mapping uses its
					// assigned context.
					for (Pin p : mappedPins) {
						if (p.getIPOwner() != null) {

							String signalSuffix="RCC_MCO_";
							/*****handle the rcc multiplexers**************/
							String audioSignal = "AUDIOCLK";
							if (p.getIPOwner() instanceof RCCService) {
								if (p.GetCurrentSignal().getName().contains(signalSuffix)) {
									// For example, current signal "RCC_MCO_1" gives the feature
									// "MCO1_CFGR". The contexts enabled for "RCC Feature
									// MCO1_CFGR" are then copied to this pin.
									String featureName = "MCO"
											+ p.GetCurrentSignal().getName().replace(signalSuffix, "") + "_CFGR";
									// The map step strips the prefix, so "RCC Feature MCO1_CFGR X"
									// becomes the context name "X".
									List<String> featureContexts = RIFService.rifAwareParamMap.keySet().stream()
											.filter(k -> k.contains("RCC Feature " + featureName))
											.filter(k->!k.contains(LOCKWITHSPACE))
											.filter(k->!k.contains(PRIVILEGEWITHSPACE))
											.filter(k->!k.contains(SECUREWITHSPACE))
											.filter(k->!k.contains(CIDWITHSPACE))	
											
											
											.map(s -> s.replace("RCC Feature " + featureName + " ", "")).toList();
									if (!featureContexts.isEmpty()) {
										for (String s : featureContexts) {
											// A context is copied only if the pin's GPIO feature
											// accepts it. The RCC value is copied as is, so it may
											// be "true" or "false".
											if (IpFeaturesTableModel.featureHasContext("GPIO", p.getName(), s)) {
												String parameterToBeSetted = "GPIO Feature " + p.getName() + " " + s;
												String value = RIFService.rifAwareParamMap.get("RCC Feature " + featureName + " " + s);
												RIFService.rifAwareParamMap.put(parameterToBeSetted, value);
												semMap.put(parameterToBeSetted, value);
											}
										}
									}
								}
								

							
							
							// A pin whose signal name contains AUDIOCLK is enabled only for the
							// TDCID software context, and only if its GPIO feature accepts that
							// context.
							if (p.GetCurrentSignal().getName().contains(audioSignal) && MxSystem.getMxMcu().getRIFService()!=null) {
								RIFService rifService = MxSystem.getMxMcu().getRIFService();
								// The TDCID context is initialised before it is read. The same
								// init-then-get order is kept wherever the TDCID context is used.
								rifService.initTdcidSwContext();
								Context tdcidContext = MxSystem.getMxMcu().getRIFService().getTdcidSwContext();
								
										if (IpFeaturesTableModel.featureHasContext("GPIO", p.getName(),
												tdcidContext.getName())) {
											String parameterToBeSetted = "GPIO Feature " + p.getName() + " "
													+ tdcidContext.getName();
											RIFService.rifAwareParamMap.put(parameterToBeSetted, "true");
											semMap.put(parameterToBeSetted, "true");
										}
									} 
								}
								/*****handle the ips with a system feature************************************************/
							else if (listRifAwareIpsWithSysFeature.contains(p.getIPOwner().getName())) {
									String ownerIp = p.getIPOwner().getName();
									List<IpFeatures.Feature> list = IpFeaturesManager
											.getSystemFeaturesOfAnIpForIO(ownerIp);
									if (list != null && !list.isEmpty() && list.size() == 1) {
										IpFeatures.Feature sysFeature = list.get(0);
										// Collects the context names under which the system
										// feature has a key, by stripping "<IP> Feature <feature>
										// ". The values are then copied to the pin's GPIO keys
										// that accept those contexts.
										List<String> featureContexts = RIFService.rifAwareParamMap.keySet().stream()
												.filter(s -> s.contains(ownerIp + " Feature " + sysFeature.getFeatureName()))
												.filter(k->!k.contains(LOCKWITHSPACE))
												.filter(k->!k.contains(PRIVILEGEWITHSPACE))
												.filter(k->!k.contains(SECUREWITHSPACE))
												.filter(k->!k.contains(CIDWITHSPACE))
												.map(s -> s.replace(
														ownerIp + " Feature " + sysFeature.getFeatureName() + " ", ""))
												.toList();
										if (!featureContexts.isEmpty()) {
											for (String s : featureContexts) {
												if (IpFeaturesTableModel.featureHasContext("GPIO", p.getName(), s)) {
													String parameterToBeSetted = "GPIO Feature " + p.getName() + " " + s;
													String value = RIFService.rifAwareParamMap.get(
															ownerIp + " Feature " + sysFeature.getFeatureName() + " " + s);
													RIFService.rifAwareParamMap.put(parameterToBeSetted, value);
													semMap.put(parameterToBeSetted, value);
												}
											}
										}
									}
								} else {
									
									// If the owner IP has an IoInstance reference parameter, the
									// IP named by its default value supplies the contexts. When
									// that lookup fails, the owner itself is used.
									IP ioIP = null;
									// get the gpio ip if it is a gpio but we are mapped
									// with audio the owned ip is audio we have to get the
									// correspondant ip GPIO
									if (p.getIPOwner().getRefParameter("IoInstance") != null) {
										ioIP = MxSystem.getMxMcu().getIP(
												p.getIPOwner().getRefParameter("IoInstance").getDefaultValue());
									}
									ioIP = ioIP == null ? p.getIPOwner() : ioIP;
									// Every context containing the IP enables the pin. Unlike the
									// other branches, no featureHasContext check filters the
									// contexts here.
									for (Context c : ioIP.getContextAllowed().getContextsContainingIP()) {
										String parameterToBeSetted = "GPIO Feature " + p.getName() + " " + c.getName();
										RIFService.rifAwareParamMap.put(parameterToBeSetted, "true");
										semMap.put(parameterToBeSetted, "true");
									}
								}
							}
							
							else if((p.isMappedWithIO() || p.isMappedWithEXTI())&& p.getAssignedContext()!=null) {
								// A pin mapped as plain IO or EXTI with an assigned context gets
								// that single context.
								String parameterToBeSetted = "GPIO Feature "+ p.getName() + " "+ p.getAssignedContext().getName();
								RIFService.rifAwareParamMap.put(parameterToBeSetted, "true");
								semMap.put(parameterToBeSetted, "true");
								
								//*****IF EXTI*****//
								if (p.isMappedWithEXTI()) {
									// For a shared signal, the first mapped signal is used. The
									// name needs at least three underscore-separated fragments: a
									// signal "A_EXTI1_5" gives the instance "EXTI1" and the line
									// "5".
									String  signalName = (p.GetCurrentSignal() instanceof SharedSignal) ? ((SharedSignal) p.GetCurrentSignal()).getMappedSignals().get(0).getName() : p.GetCurrentSignal().getName();
									String extiIP = signalName.split("_")[1];
									// Only RIF-aware EXTI instances get a key. For the example
									// above, the key is "EXTI1 Feature EXTI1[5] <ctx>". On N6 only
									// EXTI1 is in the list.
									for (String ip : listRifAwareIps()) {
										if (ip.equals(extiIP)) {
											String extiParameterToBeSetted = ip + " Feature " + ip + "[" + signalName.split("_")[2] + "] " + p.getAssignedContext().getName();
											RIFService.rifAwareParamMap.put(extiParameterToBeSetted, "true");
											semMap.put(extiParameterToBeSetted, "true");
										}
									}
								}
							}
						

					} // end of for loop of mapped pin list
				} // end pins empty

				// define the configuration of cfgr features of RCC after changing the
				// configuration of gpio pins
				updateRccGpioCFGR(semMap);
				
				// The RCC GPIO CFGR features are derived just before this, from the final pin
				// keys. The semaphores are applied next, and only then are the tables told to
				// refresh.
				handelMultipleSemaphores(semMap);
				// fire the event which make the table for RIF-aware ip refresh
				
				sendEventForIpUI("GPIO");
				// Refresh events are sent for both EXTI instances whatever the family. A table
				// that is not shown simply receives an event it does not need.
				sendEventForIpUI("EXTI1");
				sendEventForIpUI("EXTI2");
				sendEventForIpUI("RCC");	
			}
			
			// A pseudo-aware parameter change rebuilds only the RISUP panel, at index 1 on MP2 and
			// index 0 on N6, and republishes its table.
			if (evt.getPropertyName().equals("EventGuiRifPseudoAwareParameterChange") && MxSystem.getMxMcu().getRIFService()!=null) {
				RisupMainPanel risupMainPanel = new RisupMainPanel();
				if (mcuFamily.contains("STM32MP2"))
					rifPanel.setComponentAt(1, risupMainPanel.createUIForRisup());
				else if (mcuFamily.contains("STM32N6"))
					rifPanel.setComponentAt(0, risupMainPanel.createUIForRisup());
				MxSystem.getMxMcu().getRIFService().setRisupmodel(risupMainPanel.getTabel());
				MxSystem.getMxSystem().firePropertyChange("EventGuiRisupChange", "Global", null);
				
			}
			
			// Reacts to a DMA instance whose parameters changed. The instance name arrives as the
			// old value and must be one of the RIF-aware IPs, such as HPDMA1.
			if (evt.getPropertyName().equals("EventMcuSetIPParameter") && MxSystem.getMxMcu().getRIFService() != null
					&& evt.getOldValue().toString().contains("DMA")
					&& listRifAwareIps().contains(evt.getOldValue().toString())) {
				Map<String, String> semMap = new HashMap<>();
				List<IDMAService> dmaList = MxSystem.getMxMcu().getDmaSet().getDMAServiceList();
				for (IDMAService dma : dmaList) {
					String dmaInstance = dma.getInstanceName();
					if ((dmaInstance.equals(evt.getOldValue().toString()))) {
						for (UserDMARequest dmaRequest : dma.getUserRequests()) {
							// For example, flow "HPDMA1_CH3" of instance "HPDMA1" gives the
							// channel number "3".
							String channelNumber = dmaRequest.getFlowName().replace(dmaInstance + "_CH", "");

							// A channel serving a peripheral is rebuilt: its context keys are
							// cleared, then set for every context of that peripheral that the
							// channel feature accepts.
							if (!dmaRequest.isDmaEmitter()) {
								IP ownerIP = MxSystem.getMxMcu().getIP(dmaRequest.getPeripheralName());
								
								// The trailing space in the filter stops channel 1 from also
								// matching the keys of channel 12.
								List<String> l = RIFService.rifAwareParamMap.keySet().stream()
										.filter(k -> k.contains(dmaInstance + " Feature " + dmaInstance + " channel "
												+ channelNumber + " "))
										.filter(k->!k.contains(LOCKWITHSPACE))
										.filter(k->!k.contains(PRIVILEGEWITHSPACE))
										.filter(k->!k.contains(SECUREWITHSPACE))
										.filter(k->!k.contains(CIDWITHSPACE))	
										
										.filter(k -> !RIFService.rifAwareDefaultParamMap.containsKey(k))
										.toList();

								for (String s : l) {
									RIFService.rifAwareParamMap.remove(s);
									semMap.put(s, "false");
								}

								for (Context c : ownerIP.getContextAllowed().getContextsContainingIP()) {
									if (IpFeaturesTableModel.featureHasContext(dmaInstance,
											dmaInstance + " channel " + channelNumber, c.getName())) {
										String parameterToBeSetted = dmaInstance + " Feature " + dmaInstance + " channel "
												+ channelNumber + " " + c.getName();
										RIFService.rifAwareParamMap.put(parameterToBeSetted, "true");
										semMap.put(parameterToBeSetted, "true");
									}
								}
							} else {
								// For an emitter request, the contexts are cleared only when
								// dmaMap last recorded this channel as serving a non-DMA
								// peripheral. That is the case where the channel has just switched
								// from a peripheral to a DMA emitter; otherwise its keys are kept.
								if (RIFService.dmaMap.get(dmaInstance) != null && RIFService.dmaMap.get(dmaInstance).get(channelNumber) != null
										&& !RIFService.dmaMap.get(dmaInstance).get(channelNumber).contains("DMA")) {
									List<String> l = RIFService.rifAwareParamMap.keySet().stream()
											.filter(k -> k
													.contains(dmaInstance + " Feature " + dmaInstance + " channel "
															+ channelNumber + " "))
											.filter(k->!k.contains(LOCKWITHSPACE))
											.filter(k->!k.contains(PRIVILEGEWITHSPACE))
											.filter(k->!k.contains(SECUREWITHSPACE))
											.filter(k->!k.contains(CIDWITHSPACE))
											.filter(k -> !RIFService.rifAwareDefaultParamMap.containsKey(k))
											.toList();
									for (String s : l) {
										RIFService.rifAwareParamMap.remove(s);
										semMap.put(s, "false");
									}
								}

							}
							// dmaMap remembers the peripheral name for each channel, keyed by
							// instance and channel number, for the comparison above on the next
							// event. The inner map for an instance is created when the instance is
							// first seen.
							if (RIFService.dmaMap.get(dmaInstance) == null) {

								Map<String, String> chanelMap = new HashMap<>();
								chanelMap.put(channelNumber, dmaRequest.getPeripheralName());
								RIFService.dmaMap.put(dmaInstance, chanelMap);
							} else {
								RIFService.dmaMap.get(dmaInstance).put(channelNumber, dmaRequest.getPeripheralName());
							}
						}// end for peripheral list
							// define the configuration of cfgr features of RCC after changing the
							// configuration of hpdma channels
						updateRccDmaCFGR(semMap);
						// Once every request of the instance has been processed, the RCC HPDMA
						// CFGR features are recomputed, the semaphores are applied and the
						// instance's table is refreshed.
						handelMultipleSemaphores(semMap);
						// fire the event which make the table for RIF-aware ip refresh
						sendEventForIpUI(dmaInstance);

					}

				} // end for hpdma instance
			}
			// On MP2 these events recompute three groups: the RCC root-clock features, the DMA
			// channel contexts of every RIF-aware instance, and the EXTI features that depend on
			// other IPs.
			if (evt.getPropertyName().equals("EventGuiLeavePinoutAndConfiguration")
					|| evt.getPropertyName().equals("EventMcuChangeMode")
					|| evt.getPropertyName().equals("EventMcuContextChange")) {
				Mcu mcu = MxSystem.getMxMcu();

				if ((mcu.getRIFService() != null && mcuFamily.contains("STM32MP2"))) {
					RIFService rifService = mcu.getRIFService();
					rifService.initTdcidSwContext();
					IpFeaturesManager.getInstance();

					// A single semMap gathers the changes from all three groups, so the semaphores
					// are applied once at the end.
					Map<String, String> semMap = new HashMap<>();
					// define the configuration of cfgr features of RCC according root clock
					// depending Ips
					for (IpFeatures.Feature f : IpFeaturesManager.getRootClockDependingOnIPs()) {
						// remove all the context for features with context
						List<String> l = RIFService.rifAwareParamMap.keySet().stream()
								.filter(k -> k.contains("RCC Feature " + f.getFeatureName()))
								.filter(k->!k.contains(LOCKWITHSPACE))
								.filter(k->!k.contains(PRIVILEGEWITHSPACE))
								.filter(k->!k.contains(SECUREWITHSPACE))
								.filter(k->!k.contains(CIDWITHSPACE))
								.filter(k -> !RIFService.rifAwareDefaultParamMap.containsKey(k)).toList();
						for (String s : l) {
							RIFService.rifAwareParamMap.remove(s);
							semMap.put(s, "false");
						}
						// getRootClockIPs is a comma-separated list. The first entry that is the
						// literal "true", or names an IP in use, enables the TDCID context, and
						// the loop then breaks. For "A,B" with only B in use, the key is set when
						// B is reached.
						if (f.getRootClockIPs() != null) {
							// add new context if it is used
							List<String> ips = Arrays.asList(f.getRootClockIPs().split(","));
							for (String ip : ips) {
								if (ip.equals("true") || (mcu.getIP(ip) != null && mcu.getIP(ip).isUsed())) {
									// Without a TDCID context nothing is set, but the break still
									// ends the scan for this feature.
									if (rifService.getTdcidSwContext() != null) {
										String parameterToBeSetted = "RCC Feature " + f.getFeatureName() + " "
												+ MxSystem.getMxMcu().getRIFService().getTdcidSwContext().getName();
										RIFService.rifAwareParamMap.put(parameterToBeSetted, "true");
										semMap.put(parameterToBeSetted, "true");
									}
									break;

								}
							}
						}
					}


					// define the configuration of cfgr features of Dmamp2 according initialized
					// channels with its peripheral destination
					List<IDMAService> dmaList = MxSystem.getMxMcu().getDmaSet().getDMAServiceList().stream()
							.filter(dma -> listRifAwareIps().contains(dma.getInstanceName())).toList();
					// Applies the same per-channel rebuild as the EventMcuSetIPParameter branch to
					// every RIF-aware DMA instance.
					for (IDMAService dma : dmaList) {
						String dmaInstance = dma.getInstanceName();
						for (UserDMARequest dmaRequest : dma.getUserRequests()) {
							String channelNumber = dmaRequest.getFlowName().replace(dmaInstance + "_CH", "");
							if (!dmaRequest.isDmaEmitter()) {
								IP ownerIP = MxSystem.getMxMcu().getIP(dmaRequest.getPeripheralName());
								
								List<String> l = RIFService.rifAwareParamMap.keySet().stream()
										.filter(k -> k.contains(dmaInstance + " Feature " + dmaInstance + " channel "
												+ channelNumber + " "))
										.filter(k->!k.contains(LOCKWITHSPACE))
										.filter(k->!k.contains(PRIVILEGEWITHSPACE))
										.filter(k->!k.contains(SECUREWITHSPACE))
										.filter(k->!k.contains(CIDWITHSPACE))
										.filter(k -> !RIFService.rifAwareDefaultParamMap.containsKey(k))
										.toList();
								for (String s : l) {
									RIFService.rifAwareParamMap.remove(s);
									semMap.put(s, "false");
								}
								for (Context c : ownerIP.getContextAllowed().getContextsContainingIP()) {
									if (IpFeaturesTableModel.featureHasContext(dmaInstance,
											dmaInstance + " channel " + channelNumber, c.getName())) {
										String parameterToBeSetted = dmaInstance + " Feature " + dmaInstance + " channel "
												+ channelNumber + " " + c.getName();
										RIFService.rifAwareParamMap.put(parameterToBeSetted, "true");
										semMap.put(parameterToBeSetted, "true");
									}
								}
							} else {
								if (RIFService.dmaMap.get(dmaInstance) != null && RIFService.dmaMap.get(dmaInstance).get(channelNumber) != null
										&& !RIFService.dmaMap.get(dmaInstance).get(channelNumber).contains("DMA")) {
									List<String> l = RIFService.rifAwareParamMap.keySet().stream()
											.filter(k -> k
													.contains(dmaInstance + " Feature " + dmaInstance + " channel "
															+ channelNumber + " "))
											.filter(k->!k.contains(LOCKWITHSPACE))
											.filter(k->!k.contains(PRIVILEGEWITHSPACE))
											.filter(k->!k.contains(SECUREWITHSPACE))
											.filter(k->!k.contains(CIDWITHSPACE))
											.filter(k -> !RIFService.rifAwareDefaultParamMap.containsKey(k))
											.toList();
									for (String s : l) {
										RIFService.rifAwareParamMap.remove(s);
										semMap.put(s, "false");
									}
								}

							}
							if (RIFService.dmaMap.get(dmaInstance) == null) {
								Map<String, String> chanelMap = new HashMap<>();
								chanelMap.put(channelNumber, dmaRequest.getPeripheralName());
								RIFService.dmaMap.put(dmaInstance, chanelMap);
							} else {
								RIFService.dmaMap.get(dmaInstance).put(channelNumber, dmaRequest.getPeripheralName());
							}
						}

					}

					// define the configuration of cfgr features of EXTI according depending ip
						List<String> extiRifAwareIps=listRifAwareIps().stream().filter(ip->ip.startsWith("EXTI")).toList();
	
					// For each RIF-aware EXTI instance, the features that depend on other IPs are
					// cleared and then rebuilt from the contexts of the IPs they are owned by.
					for (String exti : extiRifAwareIps) {
							for (IpFeatures.Feature f : IpFeaturesManager.getFeatureDependingOnIPs(exti)) {
							// remove all the context for features with context
							List<String> l = RIFService.rifAwareParamMap.keySet().stream()
									.filter(k -> k.contains(exti + " Feature " + f.getFeatureName()))
									.filter(k->!k.contains(LOCKWITHSPACE))
									.filter(k->!k.contains(PRIVILEGEWITHSPACE))
									.filter(k->!k.contains(SECUREWITHSPACE))
									.filter(k->!k.contains(CIDWITHSPACE))
									
									.filter(k -> !RIFService.rifAwareDefaultParamMap.containsKey(k)).toList();
							for (String s : l) {
								RIFService.rifAwareParamMap.remove(s);
								semMap.put(s, "false");
							}
							if(f.getOwnedByIP()!=null) {
								// getOwnedByIP is a comma-separated list. Each listed IP that is
								// in use adds the contexts its feature accepts, so several IPs can
								// together enable several contexts.
								List<String> ips = Arrays.asList(f.getOwnedByIP().split(","));
									for (String ip : ips) {
									if (mcu.getIP(ip) != null && mcu.getIP(ip).isUsed()) {
										List<Context> ipContexts = mcu.getIP(ip).getContextAllowed()
												.getContextsContainingIP();
										for (Context c : ipContexts) {
											if (IpFeaturesTableModel.featureHasContext(exti, f.getFeatureName(), c.getName())) {
												String parameterToBeSetted = exti + " Feature " + f.getFeatureName() + " "
														+ c.getName();
												RIFService.rifAwareParamMap.put(parameterToBeSetted, "true");
												semMap.put(parameterToBeSetted, "true");

											}
										}
									
									}
									// The entry COMBOPHY takes its contexts from USB3DR when it is
									// used with its USB2_USB3 mode enabled. Otherwise it takes
									// them from PCIE when PCIE is used, and adds nothing if
									// neither applies.
									if(ip.equals("COMBOPHY")) {
										List<Context> ipContexts=null;
										if (mcu.getIP("USB3DR") != null && mcu.getIP("USB3DR").isUsed()
												&& mcu.getIP("USB3DR").getMode("USB2_USB3") != null
												&& mcu.getIP("USB3DR").getMode("USB2_USB3").isEnabled()) {
											ipContexts = mcu.getIP("USB3DR").getContextAllowed()
													.getContextsContainingIP();
										} else if (mcu.getIP("PCIE") != null && mcu.getIP("PCIE").isUsed()) {
											ipContexts = mcu.getIP("PCIE").getContextAllowed().getContextsContainingIP();
										}
										if(ipContexts!=null){
										for (Context c : ipContexts) {
											if (IpFeaturesTableModel.featureHasContext(exti, f.getFeatureName(), c.getName())) {
												String parameterToBeSetted = exti + " Feature " + f.getFeatureName() + " "
														+ c.getName();
												RIFService.rifAwareParamMap.put(parameterToBeSetted, "true");
												semMap.put(parameterToBeSetted, "true");

											}
										} 
										}
									}
								}
							}
							

						}

					}
					// define the configuration of cfgr features of RCC
					updateRccDmaCFGR(semMap);
					// The semaphores are applied after the RCC DMA CFGR update, so the RCC keys it
					// adds are included. The tables for RCC, each DMA instance and each EXTI
					// instance are then refreshed.
					handelMultipleSemaphores(semMap);
					// fire the event which make the table for RIF-aware ip refresh
					sendEventForIpUI("RCC");
					for (IDMAService dma : dmaList) {
						sendEventForIpUI(dma.getInstanceName());
					}
					for (String exti : extiRifAwareIps) {
						sendEventForIpUI(exti);
					}
				}
			}

			if (evt.getPropertyName().equals("EventGuiLeavePinoutAndConfiguration")) {
				// On leaving the pinout view, the semaphores are resynchronised against the whole
				// parameter map rather than against one pass's changes.
				handelMultipleSemaphores(RIFService.rifAwareParamMap);
			}
			if (evt.getPropertyName().equals("EventGuiIPSelected")) {
				// The selected IP arrives as the old value and is kept for
				// handleFeatureContextSemaphore to re-fire.
				lastSelectedIp = (String) evt.getOldValue();
			}

			if (evt.getPropertyName().equals("EventGuiRifGetRisafData")) {
				// The old value carries the RISAF tab name. Base-region and sub-region data are
				// extracted for that tab and stored together in the RIF service.
				String TabName = (String) evt.getOldValue();
				Object[][] baseRegiondata = MemoryRegionsTableModel.extractData(TabName);
				Object[][] SubRegiondata = MemoriesSubRegionsTableModel.extractData(TabName);
				MxSystem.getMxMcu().getRIFService().setRisafData(TabName, baseRegiondata, SubRegiondata);

			}

		} // end if RIF supported

	}

	/**
	 * not used for the moment in the graphical interface
	 */

	public void addToToolBar(IPluginToolBar toolbar) {
	}

	/**
	 * not used for the moment in the graphical interface
	 */
	public void addToMenuBar(IPluginMenuBar menu) {
	}

	/**
	 * not used for the moment in the graphical interface
	 */
	public void addToOutputTab(JTabbedPane outputTab) {
	}

	/**
	 * plugin name
	 *
	 * @return name
	 */
	public String getName() {
		// Returns "RIF". The tooltip is set on a label that is only used to produce that text.
		JLabel label = new JLabel("RIF");
		label.setToolTipText("Resource isolation framework");
		return label.getText();
	}

	/**
	 * RIF view visibility
	 * @return true if RIF is supported and the LPBAM ribbon bar is not selected
	 */
	public boolean isVisible() {
		// True only when the MCU has a RIFService among its IPs and the LPBAM ribbon bar is not
		// selected.
		for (IP p : MxSystem.getMxSystem().getMxMcu().getListOfIP()) {
			if (p instanceof RIFService) {
				return !PluginView.parentPanel.isLPBAMRibbonBarSelected();
			}
		}
		return false;

	}

	/**
	 * not used for the moment in the graphical interface
	 */
	public void resize() {

	}

	/**
	 * not used for the moment in the graphical interface
	 *
	 * @return always true
	 */
	public boolean generateTextReport(PrintWriter out) {
		// Reports success without writing anything to the report.
		return true;
	}

	/**
	 * not used for the moment in the graphical interface
	 */
	public void skipToError(String error) {
	}

	/**
	 * not used for the moment in the graphical interface
	 */
	public void activatePlugin() {
	}

	/**
	 * not used for the moment in the graphical interface
	 */
	public void deactivatePlugin() {
	}
	
	
	/**
	 * set the corresponding RIF parameter value
	 * 
	 * @param parameter name of the parameter to be set
	 * @param value     value of the parameter to be set
	 */
	
	public static void rifSetIpParameterValue(String parameter, String value) {
		
		// Writes the RIF parameter without firing. EventGuiRifChange is fired only while the main
		// panel is not yet marked modified.
		MxSystem.getMxMcu().getRIF().setParameterValueNoFire(parameter, value);
		
		if (!MicroXplorer.getIMainFrame().getMainPanel().isModified())
			MxSystem.getMxSystem().firePropertyChange("EventGuiRifChange", "don't care", "never mind");
	}
	
	
	public static Map<String,String> rifAwareSetIpParameterValue(String parameter, String value) {
		
		// The key is written first, so every step below, and any dependent update that reads it
		// back, sees the new value. The returned map holds this key plus every key changed by the
		// cascade.
		RIFService.rifAwareParamMap.put(parameter, value);
		Map<String,String> semMap= new HashMap<>();
		semMap.put(parameter, value);
		// define the configuration of cfgr features of Dmamp2 according initialized
		// channels with its peripheral destination
		if(parameter.split(" ")[0].contains("DMA")) {
			updateRccDmaCFGR(semMap);
		}
		
		// define the configuration of cfgr features of RCC depending on changing of MCO
		// parameters
		if (parameter.matches(".*MCO[12]_CFGR.*")&& !parameter.contains(CIDWITHSPACE) && !parameter.contains(SECUREWITHSPACE)&& !parameter.contains(PRIVILEGEWITHSPACE)&& !parameter.contains(LOCKWITHSPACE)) {
			// The parameter must start with "RCC Feature MCO". For example, "RCC Feature MCO1_CFGR
			// X" becomes "1_CFGR X", whose first character "1" is the MCO number.
			String mco = parameter.replace("RCC Feature MCO", "").substring(0, 1);
			MxSystem.getMxMcu().getRIFService().initTdcidSwContext();
			// The matching root clock key is "RCC Feature CK_MCO1 <TDCID context>" for MCO1.
			String rootClockParamName = "RCC Feature CK_MCO" + mco + " "
					+ MxSystem.getMxMcu().getRIFService().getTdcidSwContext().getName();
			// The context name is the last space-separated word of the parameter.
			String contextName = Arrays.stream(parameter.split(" ")).reduce((first, second) -> second).orElse(null);

			/**** first treat the behavior of mapping a signal on MCO pins************/
			List<Pin> mappedCOPins = MxSystem.getMxMcu().getMappedPins().stream()
					.filter(p -> p.getName().matches("^P[A-Z]\\d{1,2}$"))
					.filter(p -> p.GetCurrentSignal().getName().contains("RCC_MCO_" + mco)).toList();
			// Pins currently carrying RCC_MCO_<n> get the same value for this context, provided
			// their GPIO feature accepts it. The RCC GPIO CFGR features are then recomputed from
			// those pins.
			if (!mappedCOPins.isEmpty()) {
				for (Pin p : mappedCOPins) {
					if (IpFeaturesTableModel.featureHasContext("GPIO", p.getName(), contextName)) {
						String parameterToBeSetted = "GPIO Feature " + p.getName() + " " + contextName;
						RIFService.rifAwareParamMap.put(parameterToBeSetted, value);
						semMap.put(parameterToBeSetted, value);
					}
				}
				updateRccGpioCFGR(semMap);
				sendEventForIpUI("GPIO");
				sendEventForIpUI("RCC");
			}

			/**** manage 'true' and 'false' of mco features*********************************/
			boolean change = false;
			// Setting a context true turns the root clock on when it is absent or false.
			if (value.equals("true") && (RIFService.rifAwareParamMap.get(rootClockParamName) == null
					|| (RIFService.rifAwareParamMap.get(rootClockParamName) != null
							&& RIFService.rifAwareParamMap.get(rootClockParamName).equals("false")))) {

				RIFService.rifAwareParamMap.put(rootClockParamName, "true");
				semMap.put(rootClockParamName, "true");
				change = true;
			} else if (value.equals("false") && (RIFService.rifAwareParamMap.get(rootClockParamName) != null
					&& RIFService.rifAwareParamMap.get(rootClockParamName).equals("true"))) {
				// check the rest of mco features
				boolean notAssigned = true;
				List<String> contextNames = MxSystem.getMxMcu().getContexts().stream().map(c -> c.getName()).toList();
				// The prefix keeps the trailing space. "RCC Feature MCO1_CFGR X" gives "RCC
				// Feature MCO1_CFGR ", which is completed with each MCU context name.
				String mcoFeaturePrefix = parameter.substring(0, parameter.lastIndexOf(" ") + 1);
				for (String cName : contextNames) {
					String paramName = mcoFeaturePrefix + cName;
					// The map already holds the new "false" for this parameter, so only the other
					// contexts of the same MCO feature can keep the root clock on.
					if (RIFService.rifAwareParamMap.get(paramName) != null && RIFService.rifAwareParamMap.get(paramName).equals("true")) {
						notAssigned = false;
						break;
					}
				}

				// The root clock is switched off only when no context of this MCO feature is still
				// true.
				if (notAssigned) {
					RIFService.rifAwareParamMap.put(rootClockParamName, "false");
					semMap.put(rootClockParamName, "false");
					change = true;
				}
			}
			
			if (change) {
				sendEventForIpUI("RCC");
			}

		}
		
		// update the affected gpio pins when system feature change
		if (listRifAwareIpsWithSysFeature.contains(parameter.split(" ")[0])){
			String ownerIp = parameter.split(" ")[0];
			List<IpFeatures.Feature> list = IpFeaturesManager.getSystemFeaturesOfAnIpForIO(ownerIp);
			// Exactly one system feature for IO is required, matching the rule propertyChange
			// applies to pins.
			if (list != null && !list.isEmpty() && list.size() == 1) {
				IpFeatures.Feature sysFeature=list.get(0);
				if(parameter.contains(sysFeature.getFeatureName())&& !parameter.contains(CIDWITHSPACE) && !parameter.contains(SECUREWITHSPACE)&& !parameter.contains(PRIVILEGEWITHSPACE)&& !parameter.contains(LOCKWITHSPACE)) {
					String contextName = Arrays.stream(parameter.split(" ")).reduce((first, second) -> second).orElse(null);
					List<Pin> mappedPins = MxSystem.getMxMcu().getMappedPins().stream()
							.filter(p -> p.getName().matches("^P[A-Z]\\d{1,2}$")).filter(
									p -> p.getIPOwner() != null && p.getIPOwner().getName().equals(ownerIp))
							.toList();
					if (!mappedPins.isEmpty()) {
			
						for (Pin p : mappedPins) {
							if (IpFeaturesTableModel.featureHasContext("GPIO", p.getName(), contextName)) {
								String parameterToBeSetted = "GPIO Feature " + p.getName() + " " + contextName;
								RIFService.rifAwareParamMap.put(parameterToBeSetted, value);
								semMap.put(parameterToBeSetted, value);
							}
						}
						updateRccGpioCFGR(semMap);
						sendEventForIpUI("GPIO");
						sendEventForIpUI("RCC");
					}
				}
			}
		}
		

		// After the features of these IPs change, their context assignment is realigned with the
		// contexts that now have a true feature.
		if(listIpsToUpdateCtx.contains(parameter.split(" ")[0]) && isFeaturesInitialized) {
			updateCtxForRifAwareIps(parameter.split(" ")[0]);
		}
		

		if (!MicroXplorer.getIMainFrame().getMainPanel().isModified()) {
			MxSystem.getMxSystem().firePropertyChange("EventGuiRifChange", "don't care", "never mind");

		}
		
		// Dependent features are updated through this same method, so their own cascades run as
		// well.
		updateDepFeatureParam(parameter, value);
		
		/****add the corresponding semaphores to pseudo rif system**************************************/
		if(isFeaturesInitialized)
			handelMultipleSemaphores(semMap);
		return semMap;
	}

	/**
	 * synchronize the contexts assigned to a RIF-aware ip with the contexts of its
	 * features set to true
	 * 
	 */

	public static void updateCtxForRifAwareIps(String ipname) {
		// Called before the static lookups below, with its result unused.
		IpFeaturesManager.getInstance();

		IP rifAwareIp = MxSystem.getMxMcu().getIP(ipname);
		if (rifAwareIp != null) {
			List<String> ContextFeatureList = getContextFeatureList(ipname);
			boolean  ipCtxUpdated = false;
			// For every split and every MCU context: contexts named by a true feature key of the
			// IP are added and forced, and all others are removed from the split.
			List<ContextAllowed.ContextSplit> splits = rifAwareIp.getContextAllowed().getSplits();
			
			for (ContextAllowed.ContextSplit split : splits) {
				List<Context> ctxList = MxSystem.getMxMcu().getContexts();
				
				for (Context ctx : ctxList) {
					if (ContextFeatureList.contains(ctx.getName())) {
						// A context already in the split but not forced is added and forced again,
						// so every context backed by a feature ends up forced.
						if (!split.getContexts().contains(ctx) || !split.isForcedContext(ctx)) {
							split.addContext(ctx);
							split.setForcedContext(ctx);
							ctx.addIP(rifAwareIp, false);
							ipCtxUpdated = true;
						}
					} else {
						// A context with no true feature key is removed even if it was forced, and
						// the IP is detached from that context.
						if (split.getContexts().contains(ctx)) {
							split.getForcedContexts().remove(ctx);
							ctx.removeIP(rifAwareIp, false);
							split.removeContext(ctx);
							ipCtxUpdated = true;	
						}
					}
				}
			}
			// A single internal context-change event is fired per call, and only when some split
			// changed.
			if(ipCtxUpdated) {
				MxSystem.getMxMcu().getRIFService().fireInternalEvent("EventMcuContextChange",rifAwareIp.getInstanceName(), "Never Mind");
			}
		}
	}

	/**
	 * Collects the last word of every true, non-attribute key that starts with the IP name. A
	 * context enabled by several features therefore appears more than once.
	 */
	private static List<String> getContextFeatureList(String ipname) {
		List<String> ContextFeatureList = new ArrayList<>();
		List<String> featuresPerContextList = RIFService.rifAwareParamMap.keySet().stream()
				.filter(k -> !k.contains(CIDWITHSPACE)&& !k.contains(SECUREWITHSPACE)&& !k.contains(PRIVILEGEWITHSPACE)&& !k.contains(LOCKWITHSPACE)).toList();
		for (String feature : featuresPerContextList) {
			if (feature.startsWith(ipname)) {
				if (RIFService.rifAwareParamMap.get(feature).equals("true")) {
					// " " is the separator between context name and ipname and featureName
					String[] featureParams = feature.split(" ");
					if (featureParams.length > 1) {
						// the context name is the last fragment
						String ctxName = featureParams[featureParams.length - 1];
						ContextFeatureList.add(ctxName);
				}
			}
		}
		}
		return ContextFeatureList;
	}
	/*****update the parameter of dependent features**********************************/
	private static void updateDepFeatureParam(String parameter,String value) {
		if(!parameter.contains(CIDWITHSPACE)&& !parameter.contains(SECUREWITHSPACE)) {
			String[] splitedParam=parameter.split(" ");
			String lastFrag=splitedParam[splitedParam.length-1];
			// For "HPDMA1 Feature HPDMA1 channel 3 X", lastFrag is "X". Removing " X" and then
			// "HPDMA1 Feature " leaves the feature name "HPDMA1 channel 3".
			String featureName= parameter.replace(" "+lastFrag,"").replace(splitedParam[0]+" "+splitedParam[1]+" ","");
			boolean change = false;
			// The feature is matched by both its name and its owner IP, because different IPs can
			// share a feature name.
			IpFeatures.Feature feature = IpFeaturesConstraintsLoader.getDependencyMap().keySet().stream()
					.filter(f->f.getFeatureName().equals(featureName) && f.getOwnerIP().equals(splitedParam[0]))
					.findFirst().orElse(null);
			if(feature!=null) {
				List<IpFeatures.Feature> depList=IpFeaturesConstraintsLoader.getDependencyMap().get(feature);
				if(depList!=null) {
					 
					for(IpFeatures.Feature f:depList) {
						String ownerIp=f.getOwnerIP();
						if(ownerIp!=null) {
							// The dependent key reuses the last fragment, so the dependent feature
							// gets the same context as the edited one.
							String newParam=ownerIp+" Feature "+f.getFeatureName()+" "+lastFrag;
							// The dependent key is written only when it is missing or differs. A
							// second visit in a dependency cycle therefore finds the value already
							// equal and stops the recursion.
							if (RIFService.rifAwareParamMap.get(newParam) == null
									|| RIFService.rifAwareParamMap.get(newParam) == null
									|| !RIFService.rifAwareParamMap.get(newParam).equals(value)) {
								rifAwareSetIpParameterValue(newParam, value);
								change = true;
							}
						}
						if (change) {
							// Fires a refresh for the dependent owner IP, then restores the
							// unmodified flag if the project was clean before the event.
							boolean modifiedState = MicroXplorer.getIMainFrame().getMainPanel().isModified();
							MxSystem.getMxSystem().firePropertyChange("EventGuiRifAwareParameterChange", true, ownerIp);
							if (!modifiedState)
								MicroXplorer.getIMainFrame().getMainPanel().resetModified();
						}
					}
				}
			}
			
			
		}
	}

	/**
	 * add the created semaphores to the logical parser
	 * 
	 * @param parameter the name of the parameter to be set
	 * @param value     value of the parameter to be set
	 * @param fire      fire the update events when a semaphore changed
	 * @return true if a semaphore was added or removed
	 */
	private static boolean handleFeatureContextSemaphore(String parameter, String value, boolean fire) {
		// Attribute parameters never get semaphores.
		boolean change = false;
		if (!parameter.contains(CIDWITHSPACE)&& !parameter.contains(SECUREWITHSPACE)&& !parameter.contains(PRIVILEGEWITHSPACE)&& !parameter.contains(LOCKWITHSPACE)) {
			// remove the sub string feature in the parameter name to build the
			// corresponding semaphores name of the features of rif configuration
			String semaphoreName = parameter.replace(" Feature", "").replace(" ", "_").replace("/", "_").replace("\\n",
					"_");
			LogicalParser lp = MxSystem.getMxMcu().getConditionParser();
			// A null value changes nothing and reports false.
			if(value == null) {
				return change;
			}
			// semSet mirrors the semaphores registered in the parser, so a name is never added
			// twice or removed when absent. Values other than "true" and "false" change nothing.
			if (value.equals("true") && !RIFService.semSet.contains(semaphoreName)) {
				lp.addSemaphore(semaphoreName, new SemaphoreTrue(semaphoreName));
				log.debug(semaphoreName + " semaphore added");
				RIFService.semSet.add(semaphoreName);
				change = true;
			} else if (value.equals("false") && RIFService.semSet.contains(semaphoreName)) {
				lp.removeSemaphore(semaphoreName);
				log.debug(semaphoreName + " semaphore removed");
				RIFService.semSet.remove(semaphoreName);
				change = true;
			}
			// When firing, a generic parameter-set event is sent, then the last IP selection is
			// replayed. The unmodified flag is restored if the project was clean before.
			if (fire && change) {
				// fire the update event
				boolean modifiedState = MicroXplorer.getIMainFrame().getMainPanel().isModified();
				MxSystem.getMxSystem().firePropertyChange("EventMcuSetIPParameter", "never mind", "do not care");
				if (lastSelectedIp != null)
					MxSystem.getMxSystem().firePropertyChange("EventGuiIPSelected", lastSelectedIp, null);
				//to keep the modification states of project
				if(!modifiedState)
					MicroXplorer.getIMainFrame().getMainPanel().resetModified();
				
			}
		}
		return change;
	}
	/**
	 * add or remove the semaphores of all the given parameters
	 * 
	 * @param semMap parameter names with their values
	 */
	public static void handelMultipleSemaphores(Map<String,String> semMap) {
		// An empty map does nothing. On N6 each semaphore change fires its own events; on MP2 a
		// single internal EventMcuUpdateIPParameters is fired after all changes, if any occurred.
		if(!semMap.isEmpty()) {
			boolean fire=false;
			boolean fireEvent=false;
			if (MxSystem.getMxMcu().getFamily().contains("STM32N6")) {
				fireEvent = true;
			}	
			
			for(String key : semMap.keySet()) {
				// Every key is processed even after a change is found, so all semaphores are
				// brought in line.
				boolean result=handleFeatureContextSemaphore(key,semMap.get(key),fireEvent);
				if(result) {
					fire=true;
				}
			}
			if(fire) {
				boolean modifiedState = MicroXplorer.getIMainFrame().getMainPanel().isModified();
				
				if(MxSystem.getMxMcu().getRIFService()!=null && MxSystem.getMxMcu().getFamily().contains("STM32MP2")) {
					MxSystem.getMxMcu().getRIFService().fireInternalEvent("EventMcuUpdateIPParameters", "", "Never Mind");
				}
					
				if(!modifiedState)
					MicroXplorer.getIMainFrame().getMainPanel().resetModified();
				
			}
		}
	}
	
	/**
	 * Asks the RIF-aware table of the given IP to refresh. The event is wrapped so that it does
	 * not leave the project marked modified.
	 */
	private static void sendEventForIpUI(String ip) {
		boolean modifiedState = MicroXplorer.getIMainFrame().getMainPanel().isModified();
		MxSystem.getMxSystem().firePropertyChange("EventGuiRifAwareParameterChange", true, ip);
		if(!modifiedState)
			MicroXplorer.getIMainFrame().getMainPanel().resetModified();
	}
	
	
	private static void updateRccGpioCFGR(Map<String, String> semMap) {
		// Both IP lists include RCC, so in practice this update depends only on RCC having a
		// feature list.
		if (listRifAwareIps().contains("RCC") && IpFeaturesManager.getListFeaturesOfSpecificIp("RCC") != null) {
			List<IpFeatures.Feature> gpioCFGRs = IpFeaturesManager.getListFeaturesOfSpecificIp("RCC").stream()
					.filter(f -> f.getFeatureName().contains("GPIO")).toList();
			List<String> contextList = MxSystem.getMxMcu().getContexts().stream().map(c -> c.getName()).toList();
			// First, every context key of the RCC features whose names contain GPIO is removed and
			// recorded as "false".
			for (IpFeatures.Feature feature : gpioCFGRs) {
				// remove all parameters has context
				List<String> l = RIFService.rifAwareParamMap.keySet().stream()
						.filter(k -> k.contains("RCC Feature " + feature.getFeatureName())).filter(
								k -> contextList.stream().anyMatch((s) -> k.contains(s)))
						.toList();
				for (String s : l) {
					RIFService.rifAwareParamMap.remove(s);
					semMap.put(s, "false");
				}
			}
			for (IpFeatures.Feature feature : gpioCFGRs) {
				// A feature "GPIOA_CFGR" gives the port "A", so the scan below looks at keys
				// containing "GPIO Feature PA".
				String gpioPort = feature.getFeatureName().replace("GPIO", "").replace("_CFGR", "");
				List<String> l = RIFService.rifAwareParamMap.keySet().stream()
						.filter(k -> k.contains("GPIO Feature P" + gpioPort))
						.filter(k -> contextList.stream().anyMatch((s) -> k.contains(s)))
						.toList();
				// A context is enabled on the RCC feature if any pin of that port is true for it
				// and the RCC feature accepts it. The break stops after the first such pin.
				for (String contextName : contextList) {
					for (String key : l) {
						if (key.contains(contextName) && RIFService.rifAwareParamMap.get(key).equals("true")
								&& IpFeaturesTableModel.featureHasContext("RCC", feature.getFeatureName(),
										contextName)) {
							String paramName = "RCC Feature " + feature.getFeatureName() + " " + contextName;
							RIFService.rifAwareParamMap.put(paramName, "true");
							semMap.put(paramName, "true");
							break;
						}
					}
				}
				
			}
		}
	}

	/**
	 * define the configuration of cfgr features of RCC after changing the
	 * configuration of hpdma channels
	 * 
	 */
	private static void updateRccDmaCFGR(Map<String, String> semMap) {
		// The list is recreated on every call, so it reflects only the latest computation.
		dmaRccFeatureWithSM=new ArrayList<>();
		if (IpFeaturesManager.getListFeaturesOfSpecificIp("RCC") != null) {
			List<IpFeatures.Feature> dmaCFGRs = IpFeaturesManager.getListFeaturesOfSpecificIp("RCC").stream()
					.filter(f -> f.getFeatureName().contains("HPDMA")).toList();
			List<String> contextList = MxSystem.getMxMcu().getContexts().stream().map(c -> c.getName()).toList();
			// Every context key of the RCC HPDMA CFGR features is removed first, then rebuilt from
			// the channels that are currently true.
			for (IpFeatures.Feature feature : dmaCFGRs) {
				// remove all parameters has context
				List<String> l = RIFService.rifAwareParamMap.keySet().stream()
						.filter(k -> k.contains("RCC Feature " + feature.getFeatureName())).filter(
								k -> contextList.stream().anyMatch((s) -> k.contains(s)))
						.toList();
				for (String s : l) {
					RIFService.rifAwareParamMap.remove(s);
					semMap.put(s, "false");
				}
			} 
			for (IpFeatures.Feature feature : dmaCFGRs) {
				// For example, "HPDMA1_CFGR" gives the instance "HPDMA1", whose channel keys are
				// gathered next.
				String dmaInstance = feature.getFeatureName().replace("_CFGR", "");
				List<String> l = RIFService.rifAwareParamMap.keySet().stream()
						.filter(k -> k.contains(dmaInstance + " Feature " + dmaInstance))
						.filter(k -> contextList.stream().anyMatch((s) -> k.contains(s)))
						.toList();
				// Only channel keys whose value is "true" decide the RCC context.
				l = l.stream().filter(s -> RIFService.rifAwareParamMap.get(s).equals("true")).toList();
				// The switch compares the family for equality, so only a family named exactly
				// "STM32MP2" rebuilds these features. For any other family they stay cleared.
				switch (MxSystem.getMxMcu().getFamily()) {
				case "STM32MP2": {
					// When the true channels span both A35 and M33 contexts, the RCC feature gets
					// the TDCID context and its name is recorded in dmaRccFeatureWithSM.
					if (l.stream().anyMatch((s) -> s.contains("A35"))
							&& l.stream().anyMatch((s) -> s.contains("M33"))) {
						if (MxSystem.getMxMcu().getRIFService() != null) {
							RIFService rifService = MxSystem.getMxMcu().getRIFService();
							rifService.initTdcidSwContext();
							Context tdcidContext = MxSystem.getMxMcu().getRIFService().getTdcidSwContext();
							String paramName = "RCC Feature " + feature.getFeatureName() + " "
									+ tdcidContext.getName();
							RIFService.rifAwareParamMap.put(paramName, "true");
							semMap.put(paramName,"true");
							dmaRccFeatureWithSM.add(feature.getFeatureName());
						}
					} else if (l.stream().anyMatch((s) -> s.contains("A35"))
							|| l.stream().anyMatch((s) -> s.contains("M33"))) {
						// When only one core is involved, the RCC feature uses the channels'
						// common context. If the channels use several contexts, it uses that
						// core's secure OS context instead.
						String contextName;
						List<String> fContextList = l.stream().map(s -> Arrays.stream(s.split(" "))
								.reduce((first, second) -> second).orElse(null)).toList();
						// For example, true channels under "CortexA35SSecureOS" alone give that
						// context. Channels under two distinct A35 contexts give the default
						// "CortexA35SSecureOS".
						if (fContextList.stream().distinct().count() != 1) {
							contextName = l.stream().anyMatch((s) -> s.contains("A35")) ? "CortexA35SSecureOS"
									: "CortexM33SSecureOS";
						} else {
							contextName = fContextList.get(0);
						}
						// If the chosen name is not one of the MCU's contexts, the TDCID software
						// context is used instead.
						if (contextList.contains(contextName)) {
							String paramName = "RCC Feature " + feature.getFeatureName() + " " + contextName;
							RIFService.rifAwareParamMap.put(paramName, "true");
							semMap.put(paramName,"true");
						} else if (MxSystem.getMxMcu().getRIFService() != null) {
							RIFService rifService = MxSystem.getMxMcu().getRIFService();
							rifService.initTdcidSwContext();
							Context tdcidContext = MxSystem.getMxMcu().getRIFService().getTdcidSwContext();
							String paramName = "RCC Feature " + feature.getFeatureName() + " "
									+ tdcidContext.getName();
							RIFService.rifAwareParamMap.put(paramName, "true");
							semMap.put(paramName,"true");
						}
					}

					break;
				}
				default:
					break;
				}
			}
			
		}
	}

}
