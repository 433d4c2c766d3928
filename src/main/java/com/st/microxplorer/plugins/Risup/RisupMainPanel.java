/*
 * Builds the RISUP tab: a Swing panel that holds a global-lock switch and a table of RISUP
 * peripherals with their compartment ID, secure, privilege and lock values. createUIForRisup first
 * stores per-IP context, security and CID lists in fields, then calls createTable. createTable
 * fills the shared static map from RIFService.getRisupMap(), keyed by peripheral name with the
 * inner keys "CID", "Secure", "Privilege" and "Lock", and then builds the RisupUITable whose
 * renderers depend on the MCU family. CID and Secure values come from the cores and secure flags
 * of the contexts where the matching MCU IP is allowed. The switch writes the RIF parameter
 * Global_Lock_RISUP.
 */
package com.st.microxplorer.plugins.Risup;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeaturesManager;
import com.st.microxplorer.stobjects.STPanel;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.LogicalParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Connects the MCU model, the RIF service and the RISUP map to a Swing table and a lock switch;
 * the panel is built on demand by createUIForRisup.
 */
public class RisupMainPanel implements GuiChangeEvents,MxSystemChangeEvents{

	static final Logger log = Logger.getLogger(RisupMainPanel.class.getName());

	public static final TableModel TableModel = null;

	

	public JPanel				m_RisupTabPanel; 
	public JPanel risupTable;
	
	public Mcu 						clMcu;
	public McuInfo                  clMcuInfo;
	public JTable  table;
	public RIFService				serviceRIF;
	/**
	 * Static, so it holds the MCU returned by MxSystem when the class was loaded; every context
	 * lookup in getContextsOfPrecisedIP goes through it.
	 */
	public static Mcu				mcu = MxSystem.getMxMcu();
	/**
	 * Set in the constructor; STM32N6 and STM32MP2 checks on it pick peripheral aliases and the
	 * table's column renderers.
	 */
	private String mcuFamily= "";
	protected LogicalParser			conditionParser	= MxSystem .getMxMcu().getConditionParser();



	public RIFService getServiceRIF() {
		return serviceRIF;
	}

	public void setServiceRIF(RIFService serviceRIF) {
		this.serviceRIF = serviceRIF;
	}

	protected String				instanceName	= "";
	/**
	 * These three minimum widths are passed as they are to the RisupUITable constructor.
	 */
	static final int 				IPColMinWidth = 1000;
	static final int 				contextColMinWidth = 1000;
	static final int 				initializerColMinWidth = 1000;
	public static final Dimension	DIMENSION_CONTEXTMENUBAR	= new Dimension(STGuiConst.resizeInt(1020), STGuiConst.resizeInt(140));
	public static final Dimension	DIMENSION_CONTEXT	= new Dimension(STGuiConst.resizeInt(620), STGuiConst.resizeInt(620));
	public static final String IPContextTableNAME		= "Risup Table";
	public static final MouseEvent mouseListener= null;
	
	protected JToggleButton							switchButton;
	/**
	 * Icons for the global-lock switch, scaled from 34x19 by STGuiConst.resizeIntMax.
	 */
	protected Icon SWITCHOFF = IconsList.SwitchOff.getIcon(STGuiConst.resizeIntMax(34), STGuiConst.resizeIntMax(19));
	protected Icon SWITCHON = IconsList.SwitchOn.getIcon(STGuiConst.resizeIntMax(34), STGuiConst.resizeIntMax(19));	
	public JLabel switchLabel;	
	public STPanel pn = new STPanel();
	public IP ip;
	protected ItemListener switchListener ;
	public List<List<Context>> ListOfContext;
	private RisupUITable tabel;
    private static final Color gridColor = STGraphicChart.VeryLightGray90percent.getColor();
	public RisupUITable getTabel() {
		return tabel;
	}
	public void setTabel(RisupUITable tabel) {
		this.tabel = tabel;
	}

	private final RIFService rifService= MxSystem.getMxMcu().getRIFService();
	public List<IP> ipList = MxSystem.getMxMcu().getListOfIP(); 
	/**
	 * Cid, SecureStateForEachIp and ListOfContext are filled by createUIForRisup and run parallel
	 * to getListOfRisupIPs, one entry per IP.
	 */
	public List<String> Cid;
	public List<Boolean> SecureStateForEachIp;
	public boolean globalLock ;
	public List<IP> securedIP;
	/**
	 * Rewritten on each call of getListOfRisupIPs.
	 */
	public List<IP> RisupIP;
	public Set<String> ipRisup = new TreeSet<>();
	public List<String> Periph = new ArrayList<>();
	public void setListOfContext(List<List<Context>> listOfContext) {
		ListOfContext = listOfContext;
	}
	public List<String> getCid() {
		return Cid;
	}
	public void setCid(List<String> cid) {
		Cid = cid;
	}
		
			/**
			 * Field initializers, including rifService, ipList and rif, have already run when this
			 * body reads the family.
			 */
			public RisupMainPanel() {
				mcuFamily = MxSystem.getMxMcu().getFamily();
				}
	
			/**
			 * RIF IP that holds the Global_Lock_RISUP parameter read and written by the switch.
			 */
			private  IP rif = MxSystem.getMxMcu().getRIF();
			
			/**
			 * Row names for the table: the comment text of every RISUP parameter whose name
			 * contains "Privilege", in the service's order, so the list matches
			 * getPrivilegeForAllPeripherals entry by entry.
			 */
			public List<String> RisupPeripheralNames() {
				List<RefParameter> AllParametersRISUP = rifService.getRefParameters("RISUP");
				List<RefParameter> Names = AllParametersRISUP.stream().filter(e -> e.getName().contains("Privilege")).collect(Collectors.toList()); 
				return Names.stream().map(RefParameter::getComment).collect(Collectors.toList());
			}
			
			
			/**
			 * The loop only writes "Secure" into the map for the common names; the returned list
			 * then reads "Secure" back for every RISUP parameter containing "Secured", so it
			 * covers more than the common names.
			 */
			public List<Boolean> getSecureForCommonPeripherals(){
				List<String> RisupIPList = rifService.RisupCommonNames();
				for(int i=0; i<RisupIPList.size(); i++) {
					getSecureStateOfPeripheral(RisupIPList.get(i));

				}
				List<Boolean> SecurState = new ArrayList<>();
				List<RefParameter> risupRefParameters = rifService.getRefParameters("RISUP");
				List<RefParameter> SecRefparameter = risupRefParameters.stream().filter(e -> e.getName().contains("Secured")).collect(Collectors.toList());
				for(int i=0; i<SecRefparameter.size(); i++) {
					// Example: "SPI1_Secured" becomes the map key "SPI1"; a key missing from the
					// map makes get(ipName) return null and the chained get throw, and a null or
					// non-"true" value yields false.
					String ipName = SecRefparameter.get(i).getName().replace("_Secured", "");
					SecurState.add(Boolean.valueOf(RIFService.getRisupMap().get(ipName).get("Secure")));
				}

				return SecurState;
			}
		

			/**
			 * Writes "CID" into the map for each common name, then returns the stored CID of every
			 * RISUP parameter whose name contains "CID", in parameter order.
			 */
			public List<String> getCIDForCommonPeripherals(){
				List<String> RisupIPList = rifService.RisupCommonNames();
				for(int i=0; i<RisupIPList.size(); i++) {
					getCIDfromPeripheral(RisupIPList.get(i));
				}
				List<String> CIDState = new ArrayList<>();
				List<RefParameter> risupRefParameters = rifService.getRefParameters("RISUP");
				List<RefParameter> cidRefparameter = risupRefParameters.stream().filter(e -> e.getName().contains("CID")).collect(Collectors.toList());
				for(int i=0; i<cidRefparameter.size(); i++) {
					// Example: "SPI1_CID" gives key "SPI1"; the result is the raw string, such as
					// "1", "2", "1&2", "-" or "0".
					String ipName = cidRefparameter.get(i).getName().replace("_CID", "");
					CIDState.add(RIFService.getRisupMap().get(ipName).get("CID"));

				}
			
				return CIDState;
			}
			
			/**
			 * Maps each peripheral to the number in the comment of its "ID_" parameter; a later
			 * duplicate name replaces the earlier entry.
			 */
			public Map<String, Integer> getPeripherals_ID(){
				Map<String, Integer> RisupIdMap = new HashMap<>();
				List<RefParameter> risupIDs = rifService.getRefParameters("RISUP");
				List<RefParameter> idRefparameter = risupIDs.stream().filter(e -> e.getName().startsWith("ID_")).collect(Collectors.toList());
				for(int i=0; i<idRefparameter.size(); i++) {
					// substring(3) drops the "ID_" prefix, so "ID_SPI1" with comment "23" puts
					// SPI1 -> 23; a non-numeric comment throws NumberFormatException.
					RisupIdMap.put(idRefparameter.get(i).getName().substring(3), Integer.parseInt(idRefparameter.get(i).getComment()));
					
				}
			
				return RisupIdMap;
			}
			
			
			/**
			 * Same as getSecureForCommonPeripherals, except that the values written come from the
			 * non-common names; the returned list again spans every "Secured" parameter.
			 */
			public List<Boolean> getSecureForNonCommonPeripherals(){
				List<String> RisupIPList = rifService.RisupNonCommonNames();
				for(int i=0; i<RisupIPList.size(); i++) {
					getSecureStateOfPeripheral(RisupIPList.get(i));

				}
				List<Boolean> SecurState = new ArrayList<>();
				List<RefParameter> risupRefParameters = rifService.getRefParameters("RISUP");
				List<RefParameter> SecRefparameter = risupRefParameters.stream().filter(e -> e.getName().contains("Secured")).collect(Collectors.toList());
				for(int i=0; i<SecRefparameter.size(); i++) {
					String ipName = SecRefparameter.get(i).getName().replace("_Secured", "");
					SecurState.add(Boolean.valueOf(RIFService.getRisupMap().get(ipName).get("Secure")));
				}

				return SecurState;	
			}
		

			/**
			 * Same as getCIDForCommonPeripherals, except that the values written come from the
			 * non-common names; the returned list spans every "CID" parameter.
			 */
			public List<String> getCIDForNonCommonPeripherals(){
				List<String> RisupIPList = rifService.RisupNonCommonNames();
				for(int i=0; i<RisupIPList.size(); i++) {
					getCIDfromPeripheral(RisupIPList.get(i));
				}
				List<String> CIDState = new ArrayList<>();
				List<RefParameter> risupRefParameters = rifService.getRefParameters("RISUP");
				List<RefParameter> cidRefparameter = risupRefParameters.stream().filter(e -> e.getName().contains("CID")).collect(Collectors.toList());
				for(int i=0; i<cidRefparameter.size(); i++) {
					String ipName = cidRefparameter.get(i).getName().replace("_CID", "");
					CIDState.add(RIFService.getRisupMap().get(ipName).get("CID"));

				}
			
				return CIDState;
			}
		
			/**
			 * Only reads the map: one Boolean per "Privilege" parameter, aligned with
			 * RisupPeripheralNames; a null value gives false.
			 */
			public List<Boolean> getPrivilegeForAllPeripherals(){
				List<Boolean> privilegeState = new ArrayList<>();
				List<RefParameter> risupRefParameters = rifService.getRefParameters("RISUP");
				List<RefParameter> PrivilegeRefparameter = risupRefParameters.stream().filter(e -> e.getName().contains("Privilege")).collect(Collectors.toList());
				for(int i=0; i<PrivilegeRefparameter.size(); i++) {
					String ipName = PrivilegeRefparameter.get(i).getName().replace("_Privilege", "");
					privilegeState.add(Boolean.valueOf(RIFService.getRisupMap().get(ipName).get("Privilege")));

				}
			
				return privilegeState;
			}
			
			/**
			 * Only reads the map: the parameter suffix is "_Locked" but the inner map key is
			 * "Lock".
			 */
			public List<Boolean> getlockForAllPeripherals(){
				List<Boolean> LockState = new ArrayList<>();
				List<RefParameter> risupRefParameters = rifService.getRefParameters("RISUP");
				List<RefParameter> lockRefparameter = risupRefParameters.stream().filter(e -> e.getName().contains("Locked")).collect(Collectors.toList());
				for(int i=0; i<lockRefparameter.size(); i++) {
					String ipName = lockRefparameter.get(i).getName().replace("_Locked", "");
					LockState.add(Boolean.valueOf(RIFService.getRisupMap().get(ipName).get("Lock"))); 

				}
			
				return LockState;	
			}
						

			/** Compartment ID, computed from the cores of the contexts where the ip is allowed,
			 * and stored in the RISUP map.
		      * @param ip string representing the ip name. 
		      */
			public void getCIDfromPeripheral(String ip) {
				// A peripheral listed as a feature of a pseudo RIF-aware IP is skipped, so its map
				// entry keeps whatever CID it already had.
				for (String pseudoIp : rifService.listPseudoRifAwareIps) {
					if((IpFeaturesManager.getListFeaturesOfSpecificIp(pseudoIp) != null) && (IpFeaturesManager.getListFeaturesOfSpecificIp(pseudoIp).stream().anyMatch(f -> f.getFeatureName().equals(ip)))){
						return;
					}
				}
				// Up to two lists can come back, for example STM32N6 "CRYP1" from CRYP and again
				// from an IP named CRYP1 if one exists.
				List<List<Context>> HardwareContextCID = getContextsOfPrecisedIP(ip);
				// No matching IP: "0" outside the default configuration, "-" in it; the loop below
				// then does nothing.
				if(HardwareContextCID.isEmpty()) {
					if(!rifService.isDefault_config()) {
						RIFService.getRisupMap().get(ip).put("CID","0");
					}else{
						RIFService.getRisupMap().get(ip).put("CID","-");
					}
				}
				// Each list overwrites the same "CID" entry, so the last list decides.
				for(List<Context> contextSoftware : HardwareContextCID) {
					String value ="-";
					if(contextSoftware.isEmpty()) {
						value = "-";	
					}else if(contextSoftware.size() ==1 ) {
						for(Context con : contextSoftware) {
							switch (con.getCoreName()) {
							case "ARM Cortex-A35":
							case "ARM Cortex-M55":
								value = "1";
								break;
							case "ARM Cortex-M33":
								if(con.getLongName().contains("Boot ROM")) {
									value = "1";
								}else {
									value = "2";
								}
								break;
							default:
								break;
							}
						}
					}else {
						// Keeps the first context of each core; for example cores [M33, M33, A35]
						// leave two entries and give "1&2", while [M33, M33] leaves one and the
						// first context's long name decides.
						List<Context> MultipleCIDs = contextSoftware.stream().filter(distinctByKey(Context::getCoreName)).collect(Collectors.toList()); 
						if(MultipleCIDs.size()==1) {
							switch (MultipleCIDs.get(0).getCoreName()){
							case "ARM Cortex-A35":
							case "ARM Cortex-M55":
								value = "1";
								break;
							case "ARM Cortex-M33":
								if(MultipleCIDs.get(0).getLongName().contains("Boot ROM")) {
									value = "1";
								}else {
									value = "2";
								}
								break;
							default:
								break;
							}
						}else {
							value = "1&2";
						}
					}	
					// A "-" is stored as "0" outside the default configuration; the == check holds
					// because value is only ever set from string literals, which Java interns.
					if(!rifService.isDefault_config() && value == "-" ) {
						RIFService.getRisupMap().get(ip).put("CID","0");
					}else{
						RIFService.getRisupMap().get(ip).put("CID",value);
					}
				}

			}
			
			/**
			 * Maps a RISUP peripheral name to the allowed-context lists of the MCU IP that stands
			 * for it; an empty result means no matching IP was found or the name is one of those
			 * ignored below.
			 */
			public List<List<Context>> getContextsOfPrecisedIP(String ip){
				
				List<List<Context>> ContextForEachIP = new ArrayList<>();
				// On STM32N6 some RISUP names match differently named IPs; the switch below still
				// runs afterwards, so its default case can add a second list.
				if(mcuFamily.contains("STM32N6")) {
					if(ip.equals("CRYP1")) {
						if (mcu.getIP("CRYP") != null) {
						ContextForEachIP.add(mcu.getIP("CRYP").getContextAllowed().getContextsContainingIP());}
					}else if(ip.equals("GPU")) {
						if (mcu.getIP("GPU2D") != null) {
						ContextForEachIP.add(mcu.getIP("GPU2D").getContextAllowed().getContextsContainingIP());}}else if(ip.equals("SPDIFRX")) {
							if (mcu.getIP("SPDIFRX1") != null) {
					    ContextForEachIP.add(mcu.getIP("SPDIFRX1").getContextAllowed().getContextsContainingIP());}}
			       				}
				// Names that join or share hardware pick one backing IP; when an IP is looked up
				// with getIP, a null lookup adds nothing.
				switch(ip) {
				case "ETHSW_DEIP":
				case "ETHSW_ACM_CFG":		
				case "ETHSW_ACM_MSGBUF":
				case "LTDC_L0L1":
				case "LTDC_L2":	
				case "LTDC_ROT":
				case "DSI_RDFIFO":
				case "DSI_TRIG":		
                 // These sub-blocks get no contexts, so callers store the empty-list defaults for
                 // them.
                 break;
				
				case "USBH":
					if (mcu.getIP("USBH_HS") != null) {
					ContextForEachIP.add(mcu.getIP("USBH_HS").getContextAllowed().getContextsContainingIP() );}
					break;
				case "OTG1_HS":
					if (mcu.getIP("USB1_OTG_HS") != null) {
					ContextForEachIP.add(mcu.getIP("USB1_OTG_HS").getContextAllowed().getContextsContainingIP() );}
					break;
				case "OTG2_HS":
					if (mcu.getIP("USB2_OTG_HS") != null) {
					ContextForEachIP.add(mcu.getIP("USB2_OTG_HS").getContextAllowed().getContextsContainingIP() );}
					break;
					
				case "CSI2HOST":
					if (mcu.getIP("CSI") != null) {
					ContextForEachIP.add(mcu.getIP("CSI").getContextAllowed().getContextsContainingIP() );}
					break;
				
				// NPU takes its contexts from each third-party package named X-CUBE-AI rather than
				// from an IP.
				case "NPU": 
					for(ThirdPartySw mwIp : mcu.getThirdParties()) {
						if(mwIp.getMwName().equals("X-CUBE-AI")) {
							ContextForEachIP.add( mwIp.getContextAllowed().getContextsContainingIP());
						}
					}
					break;
					
				case "FDCAN":
					if (mcu.getIP("FDCAN1") != null) {
					ContextForEachIP.add(mcu.getIP("FDCAN1").getContextAllowed().getContextsContainingIP());}
					break;
				case "ADC12": 
					
					if (mcu.getIP("ADC1") != null) {
					ContextForEachIP.add(mcu.getIP("ADC1").getContextAllowed().getContextsContainingIP());}
					break;
					
				case "ICACHE_DCACHE": 
					if (mcu.getIP("ICACHE") != null) {
					ContextForEachIP.add(mcu.getIP("ICACHE").getContextAllowed().getContextsContainingIP());}
					break;

				// USB3DR wins when it is used with the USB2_USB3 mode enabled; otherwise PCIE is
				// used, and if neither applies nothing is added.
				case "COMBOPHY":    
					if(mcu.getIP("USB3DR") != null && mcu.getIP("USB3DR").isUsed() && mcu.getIP("USB3DR").getMode("USB2_USB3") != null &&
					mcu.getIP("USB3DR").getMode("USB2_USB3").isEnabled()) {
						ContextForEachIP.add(mcu.getIP("USB3DR").getContextAllowed().getContextsContainingIP() );
					}else if(mcu.getIP("PCIE") != null && mcu.getIP("PCIE").isUsed()) {
						ContextForEachIP.add(mcu.getIP("PCIE").getContextAllowed().getContextsContainingIP() );}
					break;
					
				// DCMI is preferred when used, then PSSI.
				case "DCMI_PSSI":
		    		if(mcu.getIP("DCMI") != null && mcu.getIP("DCMI").isUsed()) {
				    ContextForEachIP.add(mcu.getIP("DCMI").getContextAllowed().getContextsContainingIP());
		    		}else if(mcu.getIP("PSSI") != null && mcu.getIP("PSSI").isUsed()) {
		    		ContextForEachIP.add(mcu.getIP("PSSI").getContextAllowed().getContextsContainingIP());}
		    		break;
		    		
				case "GICV2M":
		    		if(mcu.getIP("PCIE") != null && mcu.getIP("PCIE").isUsed()) {
				    ContextForEachIP.add(mcu.getIP("PCIE").getContextAllowed().getContextsContainingIP());
		    		}else {
		    		// Without a used PCIE, GICV2M falls back to the single context
		    		// CortexA35NSSSBL.
		    		ContextForEachIP.add(List.of(mcu.getContext("CortexA35NSSSBL")));}
		    		break;
		    	// For the shared SPI/I2S slots the SPI instance wins when used, then the I2S one;
		    	// the same rule holds for slots 2, 3 and 6.
		    	case "SPI1/I2S1":
		    		if(mcu.getIP("SPI1") != null && mcu.getIP("SPI1").isUsed()) {
				    ContextForEachIP.add(mcu.getIP("SPI1").getContextAllowed().getContextsContainingIP());
		    		}else if(mcu.getIP("I2S1") != null && mcu.getIP("I2S1").isUsed()) {
		    		ContextForEachIP.add(mcu.getIP("I2S1").getContextAllowed().getContextsContainingIP());}
		    		break;
		    	case "SPI2/I2S2":
		    		if(mcu.getIP("SPI2") != null && mcu.getIP("SPI2").isUsed()) {
				    ContextForEachIP.add(mcu.getIP("SPI2").getContextAllowed().getContextsContainingIP());
		    		}else if(mcu.getIP("I2S2") != null && mcu.getIP("I2S2").isUsed()) {
		    		ContextForEachIP.add(mcu.getIP("I2S2").getContextAllowed().getContextsContainingIP());}
		    		break;
		    	case "SPI3/I2S3":
		    		if(mcu.getIP("SPI3") != null && mcu.getIP("SPI3").isUsed()) {
				    ContextForEachIP.add(mcu.getIP("SPI3").getContextAllowed().getContextsContainingIP());
		    		}else if(mcu.getIP("I2S3") != null && mcu.getIP("I2S3").isUsed()) {
		    		ContextForEachIP.add(mcu.getIP("I2S3").getContextAllowed().getContextsContainingIP());}
		    		break;
		    	case "SPI6/I2S6":
		    		if(mcu.getIP("SPI6") != null && mcu.getIP("SPI6").isUsed()) {
				    ContextForEachIP.add(mcu.getIP("SPI6").getContextAllowed().getContextsContainingIP());
		    		}else if(mcu.getIP("I2S6") != null && mcu.getIP("I2S6").isUsed()) {
		    		ContextForEachIP.add(mcu.getIP("I2S6").getContextAllowed().getContextsContainingIP());}
		    		break;
		    	case "IAC":
				case "RAMCFG":
		    		if(mcu.getRIFService() !=null) {
		    		// The TDCID software context is initialised before it is read, and IAC and
		    		// RAMCFG get it as a one-element list.
		    		mcu.getRIFService().initTdcidSwContext();	
				    ContextForEachIP.add(List.of(mcu.getRIFService().getTdcidSwContext()));}
		    		break;
				// Any other name is looked up as an IP of the same name.
				default:
					if (mcu.getIP(ip) != null) {
					ContextForEachIP.add(mcu.getIP(ip).getContextAllowed().getContextsContainingIP() );}
				}
				return ContextForEachIP;
			}


			/** Security flag, context.isSecure(), stored in the RISUP map.
		      * @param ip string representing the ip name. 
		      */
			
			public void getSecureStateOfPeripheral(String ip) {
				// Pseudo RIF-aware features are skipped, as in getCIDfromPeripheral, leaving their
				// "Secure" value unchanged.
				for (String pseudoIp : rifService.listPseudoRifAwareIps) {
					if((IpFeaturesManager.getListFeaturesOfSpecificIp(pseudoIp) != null) && (IpFeaturesManager.getListFeaturesOfSpecificIp(pseudoIp).stream().anyMatch(f -> f.getFeatureName().equals(ip)))){
						return;
					}
				}
				List<List<Context>> HardwareContextCID = getContextsOfPrecisedIP(ip);

				// With no context list the peripheral is stored as not secure in either
				// configuration.
				if(HardwareContextCID.isEmpty()) {
					if(!rifService.isDefault_config() &&  getValueFromMap("CID",ip).equals("0")) {
						RIFService.getRisupMap().get(ip).put("Secure","false");
					}else{
						RIFService.getRisupMap().get(ip).put("Secure","false");
					}
				}
				// As with CID, every list writes the same key and the last one wins.
				for(List<Context> contextSoftware : HardwareContextCID) {
					String value;
					if(contextSoftware.isEmpty()) {
						value = "false";
					}else if(contextSoftware.size() ==1 ) {
						if(contextSoftware.get(0).isSecure()) {
							value = "true";
						}else {
							value = "false";
						}
					}else {
						// Dedups on isSecure, so one entry remains when all contexts agree and two
						// when secure and non-secure mix.
						List<Context> MultipleCIDs = contextSoftware.stream().filter(distinctByKey(Context::isSecure)).collect(Collectors.toList()); 
						if(MultipleCIDs.size()==1) {
							if(MultipleCIDs.get(0).isSecure()){
								value = "true";
							}else {
								value = "false";
							}
						}else if (ip.equals("ADC12") || ip.equals("ICACHE_DCACHE") || ip.equals("FDCAN") ) {
								 value = "true"; 
						 }else {
							value = "false";
						}
						
					}	

					RIFService.getRisupMap().get(ip).put("Secure",value);

				}
			}

			/**
			 * Every MCU IP whose instance name is not in this fixed list counts as a RISUP IP; the
			 * result is also kept in RisupIP.
			 */
			public List<IP> getListOfRisupIPs() {
				List<String> IpRifAware = List.of("RCC","TAMP","RTC","FMC","GPIO","PWR","EXTI","HPDMA1","HPDMA2","THREADX","NETXDUO","HPDMA3");
				List<IP> ips = MxSystem.getMxMcu().getListOfIP();
				RisupIP = ips.stream().filter(item ->  !IpRifAware.contains(item.getInstanceName())).collect(Collectors.toList());
				return RisupIP;
			}

			/**
			 * Case-insensitive lookup that returns the spelling used in RisupPeripheralNames, or
			 * null when no name matches; for example "spi1" returns "SPI1" if that row exists.
			 */
			public String getIPName(String name) {
				for (String ipName : RisupPeripheralNames()) {
					String ipInstanceName = ipName.toLowerCase();
					name = name.toLowerCase();
					if(ipInstanceName.compareTo(name)==0)
						return ipName;
				}

				return null;
			}

			/**
			 * Filling the RISUP map must come before the CID and Secure writes and the reads
			 * below, since they all use RIFService.getRisupMap().get(ip). The return values of
			 * these getters are dropped; the CID and Secure getters matter for the map entries
			 * their loops write.
			 */
			public JTable createTable() {
				rifService.populateRisupMap();
				getPrivilegeForAllPeripherals();
				getlockForAllPeripherals();
				getCIDForCommonPeripherals();
				getSecureForCommonPeripherals();
				getSecureForNonCommonPeripherals();
				getCIDForNonCommonPeripherals();
				getPeripherals_ID();


				@SuppressWarnings("serial")
				RisupUITable tabel = new RisupUITable(mcu, IPColMinWidth, contextColMinWidth,initializerColMinWidth);		
				// One row per name from RisupPeripheralNames; the renderers below assume the
				// column layout the table builds for the current family.
				tabel.clearAndFillTable(RisupPeripheralNames(), false);

				tabel.setPreferredScrollableViewportSize(new Dimension(400, 400));
				tabel.setName(IPContextTableNAME);
				tabel.showGrid(true);

				tabel.getColumnModel().getColumn(0).setCellRenderer(tabel.new TextRenderer());//cell renderer for the first column
				tabel.getColumnModel().getColumn(1).setCellRenderer(tabel.new TextRenderer());//cell renderer for the second column
				// STM32MP2 shows text in the first three columns and checkboxes in columns 3 and
				// 4; STM32N6 has a checkbox in column 2.
				if(mcuFamily.contains("STM32MP2")) {
					tabel.getColumnModel().getColumn(2).setCellRenderer(tabel.new TextRenderer());//cell renderer for the third column
					tabel.getColumnModel().getColumn(3).setCellRenderer(tabel.new BooleanRenderer());//cell renderer for the fourth column as a checkbox
					tabel.getColumnModel().getColumn(4).setCellRenderer(tabel.new BooleanRenderer());//cell renderer for the fifth column as a checkbox
				}else if(mcuFamily.contains("STM32N6")) {
					tabel.getColumnModel().getColumn(2).setCellRenderer(tabel.new BooleanRenderer());//cell renderer for the third column as a checkbox
				}
								
				tabel.setVisible(true);
				tabel.getColumnModel().getColumn(0).setPreferredWidth(150);
				// In an STM32N6 full-secure project column 2 is removed from the column model
				// only, so it leaves the view but the model keeps its data.
				if(mcuFamily.contains("STM32N6") && conditionParser.checkCondition("S_CTX_PROJECT_FullSecure")){
					tabel.getColumnModel().removeColumn(tabel.getColumnModel().getColumn(2));
				}

				// With AUTO_RESIZE_ALL_COLUMNS the width of 150 set on column 0 is only a starting
				// share of the width.
				tabel.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				tabel.setBorder(BorderFactory.createLineBorder(gridColor));
				// The local table shadows the field of the same name; setTabel is what makes it
				// reachable through getTabel.
				setTabel(tabel);
				return tabel;
			}


			/**
			 * Stores the per-IP context, security and CID lists, builds the table, and puts the
			 * lock switch above a scrolling table in the shared pn panel.
			 */
			public JPanel createUIForRisup() {
				setListOfContext(getContextsOfAllIP());
				SecureStateForEachIp = getSecureStatefromContexts();
				setCid(getLinkedCompartimentIDfromContexts());				
				// Create the wrapping component.
				pn.setLayout(new BorderLayout());	
				pn.setFont(STFonts.getFONT_LARGE_REGULAR());	

				JTable tabel = createTable();

				switchButton= new JToggleButton();
				updateToggleButton(switchButton,SWITCHOFF);
				switchButton.setSelected(false);

				switchButton = new JToggleButton();
				switchButton.setToolTipText("lock all RIFSC registers until next system reset");
				updateToggleButton(switchButton, SWITCHOFF);
				switchButton.setSelected(false);
				switchLabel = new JLabel("Global lock : OFF");


				// Syncs icon and label with the switch state and writes Global_Lock_RISUP as
				// "true" or "false".
				switchListener = e ->{
					int state = e.getStateChange();
					String value = "false";
					if (state == ItemEvent.SELECTED) {
						updateToggleButton(switchButton, SWITCHON);
						value = "true" ;
						switchLabel.setText("Global lock : ON");
					} else if (state == ItemEvent.DESELECTED) {
						updateToggleButton(switchButton, SWITCHOFF);
						value = "false";
						switchLabel.setText("Global lock : OFF");
					}
					// Writes only when the stored display value differs, so setting the switch
					// from the stored value writes nothing back.
					if(!rif.getParameterDisplayValue(rif.getParameter("Global_Lock_RISUP")).equals(value)) {
						rif.setParameterValue("Global_Lock_RISUP",value);
					}
				};
				// The listener is attached before the initial setSelected below, so a stored true
				// fires SELECTED and shows the ON icon and label, while a stored false fires no
				// event and leaves the OFF state set above.
				switchButton.addItemListener(switchListener);
				// The switch, its icon and its label follow the stored parameter.
				switchButton.setSelected(Boolean.parseBoolean(rif.getParameterDisplayValue(rif.getParameter("Global_Lock_RISUP"))));

				JPanel buttonPanel = new JPanel();
				buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				buttonPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
				buttonPanel.add(switchButton);			
				buttonPanel.add(switchLabel);
				pn.add(buttonPanel, BorderLayout.PAGE_START);

				pn.add(new JScrollPane(tabel));

				// Empty border with a 400-pixel right inset keeps the content narrow on the left.
				pn.setBorder(BorderFactory.createEmptyBorder(4, 10, 0, 400));
				return pn;

			}


			/**
			 * Removes border, fill and focus painting, so only the icon shows, and takes the
			 * button out of focus traversal.
			 */
			private void updateToggleButton(final JToggleButton toggleBtn, final Icon icon) {
				toggleBtn.setOpaque(false);
				toggleBtn.setBorderPainted(false);
				toggleBtn.setBorder(null);
				toggleBtn.setContentAreaFilled(false);
				toggleBtn.setFocusPainted(false);
				toggleBtn.setFocusable(false);
				toggleBtn.setIcon(icon);

			}



			/** Contexts of each RISUP ip.
		      * @return the list of hardware contexts where each ip is allowed
		      */
			public List<List<Context>> getContextsOfAllIP(){

				List<List<Context>> ContextForEachIP = new ArrayList<>();
				// One list per IP in getListOfRisupIPs order, which also refreshes RisupIP.
				for(IP ipp : getListOfRisupIPs()) {
					ContextForEachIP.add(ipp.getContextAllowed().getContextsContainingIP());
				}
				return ContextForEachIP;
			}



			/** Compartiment ID.
			 * @return Compartiment ID of each RISUP ip
		      */
			public List<String> getLinkedCompartimentIDfromContexts() {	
				// Same core-to-CID rule as getCIDfromPeripheral, but taken from getListOfRisupIPs
				// with no config-based "0": an unknown core adds "-". Each branch adds exactly one
				// entry, so the result stays aligned with the IP list.
				List<List<Context>> HardwareContextCID = getContextsOfAllIP();
				List<String> CidNumber = new ArrayList<>();
				for(List<Context> contextSoftware : HardwareContextCID) {
					if(contextSoftware.isEmpty()) {
						CidNumber.add("-");
					}else if(contextSoftware.size() ==1 ) {
						for(Context con : contextSoftware) {
							switch (con.getCoreName()) {
							case "ARM Cortex-A35":
							case "ARM Cortex-M55":
								CidNumber.add("1");
								break;
							case "ARM Cortex-M33":
								if(con.getLongName().contains("Boot ROM")) {
									CidNumber.add("1");
								}else {
									CidNumber.add("2");
								}
								break;
							default:
								CidNumber.add("-");
								break;
							}
						}
					}else {
						// Example: contexts on cores A35 and M33 leave two distinct cores and give
						// "1&2".
						List<Context> MultipleCIDs = contextSoftware.stream().filter(distinctByKey(Context::getCoreName)).collect(Collectors.toList()); 
						if(MultipleCIDs.size()==1) {
							switch (MultipleCIDs.get(0).getCoreName()){
							case "ARM Cortex-A35":
							case "ARM Cortex-M55":
								CidNumber.add("1");
								break;
							case "ARM Cortex-M33":
								if(MultipleCIDs.get(0).getLongName().contains("Boot ROM")) {
									CidNumber.add("1");
								}else {
									CidNumber.add("2");
								}
								break;
							default:
								CidNumber.add("-");
								break;
							}
						}else {
							CidNumber.add("1&2");
						}	
					}
				}
				return CidNumber;
			}

			/** Security flag, context.isSecure().
			 * @return Security state of each RISUP ip
		      */
			public List<Boolean> getSecureStatefromContexts() {
				// One Boolean per RISUP IP in getListOfRisupIPs order: true only when every
				// allowed context is secure.
				List<List<Context>> HardwareContextCID = getContextsOfAllIP();
				List<Boolean> Security = new ArrayList<>();
				for(List<Context> contextSoftware : HardwareContextCID) {
					if(contextSoftware.isEmpty()) {
						Security.add(false);
					}else if(contextSoftware.size() ==1 ) {
						if(contextSoftware.get(0).isSecure()) {
							Security.add(true);
						}else {
							Security.add(false);
						}
					}else {
						List<Context> MultipleCIDs = contextSoftware.stream().filter(distinctByKey(Context::isSecure)).collect(Collectors.toList()); 
						if(MultipleCIDs.size()==1) {
							if(MultipleCIDs.get(0).isSecure()){
								Security.add(true);
							}else {
								Security.add(false);
							}
						}else {
							// Mixed secure and non-secure contexts count as not secure here, with
							// no exception for any peripheral.
							Security.add(false);
						}
					}				
				}
				return Security;
			}


			/**
			 * Returns a stateful predicate that passes only the first element seen for each key;
			 * each call makes a fresh set, so one predicate serves one stream. Keys must not be
			 * null, because ConcurrentHashMap key sets reject null.
			 */
			public static <T> java.util.function.Predicate<T> distinctByKey(java.util.function.Function<? super T, ?> keyExtractor) {
				Set<Object> seen = ConcurrentHashMap.newKeySet();
				return t -> seen.add(keyExtractor.apply(t));     
			}

			/**
			 * Reads one column of the RISUP map for an IP; if the IP has no entry it falls back to
			 * "-" for CID, "false" for Secure, Privilege and Lock, and "" for anything else. An
			 * entry without that column returns null.
			 */
			public static String getValueFromMap(String column, String ip) {
				return ( RIFService.getRisupMap().get(ip) != null) ? 
						RIFService.getRisupMap().get(ip).get(column) : column.equals("CID") ? "-" : 
							(column.equals("Secure") || column.equals("Privilege") || column.equals("Lock")) ? "false" : "";
			}





		}
