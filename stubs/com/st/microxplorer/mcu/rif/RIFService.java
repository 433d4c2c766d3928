// Stand-in for the host application's class RIFService: a plain replacement, not the host's code.
package com.st.microxplorer.mcu.rif;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;

/**
 * The RIF IP of the MCU (kind "RIF" in the sample descriptions). Its reference parameters, read
 * from the sample, are grouped (RefParameter group):
 * <ul>
 * <li>"RIF": LIST_RIF_AWARE_IPS (possible values), RISUP_PRIVILEGE_FORCED (comma list),
 * TDCID_SW_CONTEXT (context name), Global_Lock_RISUP / _RIMU / _Risaf, RISAF_PANELS (possible
 * values: memory name, comment: tab tooltip), TAMPBackupRegZoneStartAddress / Size.</li>
 * <li>"RISUP": per peripheral P: P_Privilege (comment P), P_Secured, P_CID, P_Locked, ID_P (comment:
 * the ID).</li>
 * <li>"RIMU": per master M: M_Name_RIMU (default M), M_Id_RIMU, M_CID_RIMU (possible values: the
 * CIDs), M_CID_Selection_RIMU, M_Secure_RIMU, M_Privilege_RIMU.</li>
 * <li>"RIF_IAC": per IP: IP_Name_IAC (default IP), IP_Enable_IAC.</li>
 * <li>"RISAB": per memory M and region k (1..6): M_regionk_ID, then the parameters the RISAB table
 * writes, M_regionk_Region_Name, _Owner, _secured, _priv, _Start_Address, _Region_Size (max:
 * default), _CID_Filtering, _Master_CIDc_Read / _Write / _Privilege; M_Region_Size_Sum.</li>
 * <li>"RISAF_M" (STM32MP2 memory M): &lt;prefix&gt;_IDk (the region IDs, prefix "M_Region", and
 * "Others_DDR_Region" for the 14 DDR regions of the small DDR configurations), then the parameters
 * the RISAF tables write: RISAF_M_Regionk_Name, RISAF_Mk_Start_Address, RISAF_Mk_Region_Size,
 * RISAF_M_Regionk_Secured / _Encrypted, RISAF_M_Region_ID_k_Master_CIDc_Read / _Write /
 * _Privilege, RISAF_M_Region_Size_Sum. DDR names and sizes take the DDR size suffix (_2GO, _4GO,
 * ...) of the DDR semaphores.</li>
 * <li>"RISAF_M" (STM32N6 memory M): M_IDk (regions), RISAF_M_Regionk_Name /
 * _Start_Address_memory / _Region_Size_memory / _CID_Filtering_memory / _Read_memory /
 * _Write_memory / _Privilege_memory, RISAF_memory_M_Regionk_Secured, and per sub-region j (two per
 * region): RISAF_M_SubRegionj_Name / _Start_Address / _Region_Size / _SRCID_ / _CID_Filtering /
 * _Delegated_CID / _Delegation_Enabled / _Read / _Write / _Secured / _Privilege / _Lock.</li>
 * </ul>
 * The values are the IP's parameter values (the user's, else the default). The static maps are
 * the RIF-aware features' state, shared by the plug-ins.
 */
public class RIFService extends IP {

	/** RIF-aware feature values: "&lt;IP&gt; Feature &lt;feature&gt; &lt;context&gt;|Cid|Secure|Privilege|Lock". */
	public static Map<String, String> rifAwareParamMap = new HashMap<>();
	/** The default selections of the RIF-aware features, by the same keys. */
	public static Map<String, String> rifAwareDefaultParamMap = new HashMap<>();
	/** DMA instance -> channel number -> the peripheral last served by that channel. */
	public static Map<String, Map<String, String>> dmaMap = new HashMap<>();
	/** The semaphores set for the RIF-aware features. */
	public static Set<String> semSet = new HashSet<>();
	/** The scroll pane shown for each IP's features table, by IP name. */
	public static Map<String, Object> oldPanelMap = new HashMap<>();
	/** RISUP peripheral -> "Privilege", "Secure", "CID", "Lock" -> value. */
	private static Map<String, Map<String, String>> risupMap = new LinkedHashMap<>();
	/** RIF-aware IPs whose features without a CID get CID 0 in the no-access configuration. */
	public static List<String> listRifAwareIpsWithNoAccess = Arrays.asList("GPIO", "HPDMA1", "HPDMA2", "HPDMA3", "GPDMA1");

	/** RIF-aware IPs whose features are RISUP peripherals: no tab of their own, their CID and security go to RISUP. */
	public List<String> listPseudoRifAwareIps = Arrays.asList("LTDC");
	/** True while the project was not loaded from a file. */
	public boolean newIoc = true;
	/** Part of an MCU name -> number of RIMU masters. */
	public Map<String, String> mapNumberOfIpMasterInRimuAndMcu = Map.of("STM32MP2", "4", "STM32N6", "3");

	private boolean defaultConfig = true;
	private Context tdcidSwContext;
	/** Values set with setParameterValueNoCheckOnDefault (the user's own choice), by parameter name. */
	private final Map<String, String> userValues = new HashMap<>();
	private final Map<String, TableModel> rifAwareModels = new HashMap<>();
	private final Map<String, Object[][][]> risafData = new HashMap<>();
	private Map<String, String> mapBtwnFeaturesAndIdsForPWR_N6 = new HashMap<>();
	private JTable risupTable;
	private JTable rimuTable;
	private JTable iacTable;
	private TableModel hsemCpuTable;
	private TableModel tampBKPREGTable;

	// ---------------------------------------------------------------- parameters

	/** The reference parameters of a group, in description order. */
	public List<RefParameter> getRefParameters(String group) {
		List<RefParameter> parameters = new ArrayList<>();
		for (RefParameter parameter : getRefParameters()) {
			if (parameter.getGroup().equals(group)) {
				parameters.add(parameter);
			}
		}
		return parameters;
	}

	/** The possible values of a parameter (the mode name is not used by the stand-in). */
	public List<String> getParameterPossibleValues(String parameterName, String modeName) {
		List<String> values = new ArrayList<>();
		RefParameter parameter = getRefParameter(parameterName);
		if (parameter != null) {
			for (RefParameter.ParamValue value : parameter.getPossibleValues()) {
				values.add(value.getValue());
			}
		}
		return values;
	}

	/** The parameter's value (the second argument is not used by the stand-in). */
	public String getParameterValue(String parameterName, String context) {
		return getParameterValue(parameterName);
	}

	/** Stores the value without firing (the third argument is not used by the stand-in). */
	public void setParameterValue(String parameterName, String value, String id) {
		setParameterValueNoFire(parameterName, value);
	}

	/** Stores a value chosen by the user; getParameterValueNoCheck returns it. */
	public void setParameterValueNoCheckOnDefault(String parameterName, String value, String id) {
		userValues.put(parameterName, value);
	}

	/** The value the user chose with setParameterValueNoCheckOnDefault, null when none. */
	public String getParameterValueNoCheck(String parameterName, String id) {
		return userValues.get(parameterName);
	}

	public void fireInternalEvent(String eventName, String oldValue, String newValue) {
		MxSystem.getMxSystem().firePropertyChange(MxSystem.getMxMcu(), eventName, oldValue, newValue);
	}

	private String value(String parameterName) {
		return getParameterValue(parameterName);
	}

	private boolean bool(String parameterName) {
		return Boolean.parseBoolean(value(parameterName));
	}

	/** The values of the parameters of a group whose names start with the prefix. */
	private List<String> valuesStartingWith(String group, String prefix) {
		List<String> values = new ArrayList<>();
		for (RefParameter parameter : getRefParameters(group)) {
			if (parameter.getName().startsWith(prefix)) {
				values.add(value(parameter.getName()));
			}
		}
		return values;
	}

	// ---------------------------------------------------------------- RIF configuration

	public boolean isDefault_config() {
		return defaultConfig;
	}

	public void setDefault_config(boolean defaultConfig) {
		this.defaultConfig = defaultConfig;
	}

	/** Takes the TDCID software context from the TDCID_SW_CONTEXT parameter. */
	public void initTdcidSwContext() {
		tdcidSwContext = MxSystem.getMxMcu().getContext(value("TDCID_SW_CONTEXT"));
	}

	public Context getTdcidSwContext() {
		return tdcidSwContext;
	}

	// ---------------------------------------------------------------- RISUP

	public static Map<String, Map<String, String>> getRisupMap() {
		return risupMap;
	}

	/** Adds the RISUP peripherals' values from their parameters; entries already there are kept. */
	public void populateRisupMap() {
		String[][] keys = { { "_Privilege", "Privilege" }, { "_Secured", "Secure" }, { "_CID", "CID" }, { "_Locked", "Lock" } };
		for (RefParameter parameter : getRefParameters("RISUP")) {
			for (String[] key : keys) {
				if (parameter.getName().endsWith(key[0])) {
					String peripheral = parameter.getName().substring(0, parameter.getName().length() - key[0].length());
					risupMap.computeIfAbsent(peripheral, p -> new LinkedHashMap<>()).putIfAbsent(key[1], value(parameter.getName()));
				}
			}
		}
	}

	/** The RISUP peripherals that are IPs of the MCU. */
	public List<String> RisupCommonNames() {
		return risupPeripherals(true);
	}

	/** The RISUP peripherals that are not IPs of the MCU. */
	public List<String> RisupNonCommonNames() {
		return risupPeripherals(false);
	}

	private List<String> risupPeripherals(boolean mcuIp) {
		List<String> names = new ArrayList<>();
		for (RefParameter parameter : getRefParameters("RISUP")) {
			if (parameter.getName().endsWith("_Privilege")) {
				String peripheral = parameter.getName().replace("_Privilege", "");
				if ((MxSystem.getMxMcu().getIP(peripheral) != null) == mcuIp) {
					names.add(peripheral);
				}
			}
		}
		return names;
	}

	/** The peripherals listed (comma separated) in the parameter. */
	public List<String> getRisupForced(String parameterName) {
		String list = value(parameterName);
		return list == null || list.isBlank() ? new ArrayList<>() : Arrays.asList(list.split(","));
	}

	public void setRisupmodel(JTable table) {
		risupTable = table;
	}

	// ---------------------------------------------------------------- RIMU, IAC

	public void setRimuTable(JTable table) {
		rimuTable = table;
	}

	public void setIacTable(JTable table) {
		iacTable = table;
	}

	// ---------------------------------------------------------------- RISAB

	public List<String> RisabMemoryRegion_ID_RefParameters(String memory) {
		List<String> ids = new ArrayList<>();
		for (RefParameter parameter : getRefParameters("RISAB")) {
			if (parameter.getName().startsWith(memory + "_region") && parameter.getName().endsWith("_ID")) {
				ids.add(value(parameter.getName()));
			}
		}
		return ids;
	}

	private List<String> risabRegionValues(String memory, String suffix) {
		List<String> values = new ArrayList<>();
		for (int k = 1; k <= RisabMemoryRegion_ID_RefParameters(memory).size(); k++) {
			values.add(value(memory + "_region" + k + suffix));
		}
		return values;
	}

	private List<Boolean> risabRegionFlags(String memory, String suffix) {
		List<Boolean> flags = new ArrayList<>();
		for (String v : risabRegionValues(memory, suffix)) {
			flags.add(Boolean.parseBoolean(v));
		}
		return flags;
	}

	public List<String> RisabMemoryRegion_Names_RefParameters(String memory) {
		return risabRegionValues(memory, "_Region_Name");
	}

	public List<String> RisabMemoryRegion_Owner_RefParameters(String memory) {
		return risabRegionValues(memory, "_Owner");
	}

	public List<Boolean> RisabMemoryRegion_Secured_Region_RefParameters(String memory) {
		return risabRegionFlags(memory, "_secured");
	}

	public List<Boolean> RisabMemoryRegion_Privileged_Region_RefParameters(String memory) {
		return risabRegionFlags(memory, "_priv");
	}

	public List<Boolean> RisabMemoryRegion_CID_Filtering_RefParameterss(String memory) {
		return risabRegionFlags(memory, "_CID_Filtering");
	}

	public String[] RisabMemoryRegion_Start_Adress_RefParameters(String memory) {
		return risabRegionValues(memory, "_Start_Address").toArray(new String[0]);
	}

	public String[] RisabMemoryRegion_RegionSize_RefParameters(String memory) {
		return risabRegionValues(memory, "_Region_Size").toArray(new String[0]);
	}

	/** Read, Write and Privilege of master CIDs 0 to 6 for the region ("region1" ...) of the memory. */
	public String[] RisabSYSRAM1Memory_Access_right(String memory, String region) {
		return accessRights(memory + "_" + region + "_Master_CID", 7);
	}

	private String[] accessRights(String prefix, int cids) {
		String[] rights = new String[3 * cids];
		for (int c = 0; c < cids; c++) {
			rights[3 * c] = value(prefix + c + "_Read");
			rights[3 * c + 1] = value(prefix + c + "_Write");
			rights[3 * c + 2] = value(prefix + c + "_Privilege");
		}
		return rights;
	}

	// ---------------------------------------------------------------- RISAF (STM32MP2)

	/** The region IDs of a RISAF memory: the parameters of the group named &lt;prefix&gt;_ID&lt;k&gt;. */
	public List<String> RisafMemory_ID_RefParameters(String group, String prefix) {
		return valuesStartingWith(group, prefix + "_ID");
	}

	/** The DDR region IDs of the DDR configuration set by the DDR semaphores. */
	public List<String> RisafDDR_ID_RefParameters() {
		return RisafMemory_ID_RefParameters("RISAF_DDR", smallDdr() ? "Others_DDR_Region" : "DDR_Region");
	}

	private boolean ddr(String size, String width) {
		return MxSystem.getMxMcu().getConditionParser().checkCondition("S_DDR_" + size)
				&& MxSystem.getMxMcu().getConditionParser().checkCondition("S_DDR_" + width);
	}

	private boolean smallDdr() {
		return ddr("4Gb", "16b") || ddr("2Gb", "32b") || ddr("2Gb", "16b") || ddr("1Gb", "32b") || ddr("1Gb", "16b");
	}

	/** The suffix of the DDR names and sizes for the DDR configuration set by the DDR semaphores. */
	private String ddrSuffix() {
		if (ddr("2Gb", "32b") || ddr("4Gb", "16b")) {
			return "_2GO";
		} else if (ddr("2Gb", "16b") || ddr("1Gb", "32b")) {
			return "_1GO";
		} else if (ddr("1Gb", "16b")) {
			return "_512MB";
		}
		return "_4GO";
	}

	private int regionCount(String memory) {
		if (memory.equals("DDR")) {
			return RisafDDR_ID_RefParameters().size();
		}
		return RisafMemory_ID_RefParameters("RISAF_" + memory, memory + "_Region").size();
	}

	private String memoryOf(String group) {
		return group.replace("RISAF_", "");
	}

	private List<String> risafRegionValues(String memory, String before, String after) {
		List<String> values = new ArrayList<>();
		for (int k = 1; k <= regionCount(memory); k++) {
			values.add(value("RISAF_" + memory + before + k + after));
		}
		return values;
	}

	private List<Boolean> flags(List<String> values) {
		List<Boolean> flags = new ArrayList<>();
		for (String v : values) {
			flags.add(Boolean.parseBoolean(v));
		}
		return flags;
	}

	public List<String> RisafMemory_Region_Names_RefParameters(String group) {
		String memory = memoryOf(group);
		if (getRefParameters(group).stream().anyMatch(p -> p.getName().contains("_SubRegion"))) {
			// STM32N6: the names of the sub-regions, two per region
			List<String> names = new ArrayList<>();
			for (int j = 1; j <= 2 * RisafMemory_ID_RefParameters(group, memory).size(); j++) {
				names.add(value(group + "_SubRegion" + j + "_Name"));
			}
			return names;
		}
		return risafRegionValues(memory, "_Region", memory.equals("DDR") ? "_Name" + ddrSuffix() : "_Name");
	}

	public List<Boolean> Risaf_Secure_RefParameters(String group) {
		String memory = memoryOf(group);
		if (getRefParameters(group).stream().anyMatch(p -> p.getName().contains("_SubRegion"))) {
			return flags(subRegionValues(group, "_Secured"));
		}
		return flags(risafRegionValues(memory, "_Region", "_Secured"));
	}

	public List<Boolean> RisafData_Encrypt_RefParameters(String group) {
		return flags(risafRegionValues(memoryOf(group), "_Region", "_Encrypted"));
	}

	/** Read, Write and Privilege of master CIDs 0 to 6 (0 to 2 for OCTOSPI) of region k of the memory. */
	public String[] RisafMemory_Object_Access_right(String region, String memory) {
		return accessRights("RISAF_" + memory + "_Region_ID_" + region + "_Master_CID", memory.equals("OCTOSPI") ? 3 : 7);
	}

	private String[] risafStartAddresses(String memory) {
		return risafRegionValues(memory, "", "_Start_Address").toArray(new String[0]);
	}

	private String[] risafSizes(String memory, String suffix) {
		return risafRegionValues(memory, "", "_Region_Size" + suffix).toArray(new String[0]);
	}

	public String[] RisafBKPSRAM_Start_Adress_RefParameters() {
		return risafStartAddresses("BKPSRAM");
	}

	public String[] RisafBKPSRAM_Region_Size_RefParameters() {
		return risafSizes("BKPSRAM", "");
	}

	public String[] RisafPCIE_Start_Adress_RefParameters() {
		return risafStartAddresses("PCIE");
	}

	public String[] RisafPCIE_Region_Size_RefParameters() {
		return risafSizes("PCIE", "");
	}

	public String[] RisafDDR_Start_Adress_RefParameters() {
		return risafRegionValues("DDR", "", "_Start_Address" + ddrSuffix()).toArray(new String[0]);
	}

	public String[] RisafDDR_Region_Size_RefParameters() {
		return risafSizes("DDR", ddrSuffix());
	}

	public String[] RisafMemory_Start_Adress_RefParameters(String group) {
		return risafStartAddresses(memoryOf(group));
	}

	/** The sizes region 1 of OCTOSPI can take. */
	public List<String> RisafOCTOSPI_region1SizePossibleValues() {
		return getParameterPossibleValues("RISAF_OCTOSPI_region1_Region_Size", "");
	}

	public String[] Risaf_Region_Size_RefParameters(String group) {
		return RisafOCTOSPI_region1SizePossibleValues().toArray(new String[0]);
	}

	// ---------------------------------------------------------------- RISAF (STM32N6)

	/** The RISAF memories shown as tabs: memory name -> tooltip. */
	public Map<String, String> getRISAFPanels() {
		Map<String, String> panels = new LinkedHashMap<>();
		RefParameter parameter = getRefParameter("RISAF_PANELS");
		if (parameter != null) {
			for (RefParameter.ParamValue value : parameter.getPossibleValues()) {
				panels.put(value.getValue(), value.getComment());
			}
		}
		return panels;
	}

	private List<String> n6RegionValues(String group, String suffix) {
		List<String> values = new ArrayList<>();
		for (int k = 1; k <= RisafMemory_ID_RefParameters(group, memoryOf(group)).size(); k++) {
			values.add(value(group + "_Region" + k + suffix));
		}
		return values;
	}

	private List<String> subRegionValues(String group, String suffix) {
		List<String> values = new ArrayList<>();
		for (int j = 1; j <= 2 * RisafMemory_ID_RefParameters(group, memoryOf(group)).size(); j++) {
			values.add(value(group + "_SubRegion" + j + suffix));
		}
		return values;
	}

	/** The region names of the memory: the group's parameters &lt;prefix&gt;k_Name. */
	public List<String> Memory_Region_Names_RefParameters(String group, String prefix) {
		return n6RegionValues(group, "_Name");
	}

	/** The start addresses: of the regions for suffix "_Start_Address_memory", else of the sub-regions. */
	public String[] RisafPython_Memory_Start_Adress_RefParameters(String group, String suffix) {
		return (suffix.endsWith("_memory") ? n6RegionValues(group, suffix) : subRegionValues(group, suffix)).toArray(new String[0]);
	}

	/** The sizes: of the regions for suffix "_Region_Size_memory", else of the sub-regions. */
	public String[] RisafPython_Region_Size_RefParameters(String group, String suffix) {
		return (suffix.endsWith("_memory") ? n6RegionValues(group, suffix) : subRegionValues(group, suffix)).toArray(new String[0]);
	}

	/** CID filtering: of the regions for suffix "_CID_Filtering_memory", else of the sub-regions. */
	public List<Boolean> Risaf_CID_Filtering(String group, String suffix) {
		return flags(suffix.endsWith("_memory") ? n6RegionValues(group, suffix) : subRegionValues(group, suffix));
	}

	/** The Secure flag of the regions: RISAF_memory_&lt;memory&gt;_Region&lt;k&gt;_Secured. */
	public List<Boolean> Secure_Risaf_RefParameters(String group, String prefix) {
		List<String> values = new ArrayList<>();
		for (int k = 1; k <= RisafMemory_ID_RefParameters(group, memoryOf(group)).size(); k++) {
			values.add(value(prefix + "_Region" + k + "_Secured"));
		}
		return flags(values);
	}

	/** Read, Write or Privilege of the regions (suffix "_Read_memory" ...). */
	public List<String> Risaf_memories_Parameters(String group, String suffix) {
		return n6RegionValues(group, suffix);
	}

	/** A flag of the sub-regions (suffix "_Read", "_Lock" ...). */
	public List<Boolean> Risaf_Python_Parameters(String group, String suffix) {
		return flags(subRegionValues(group, suffix));
	}

	/** The CIDs a sub-region CID parameter can take. */
	public String[] Risaf_CID(String group, String parameterName) {
		return getParameterPossibleValues(parameterName, "").toArray(new String[0]);
	}

	/** The regions and sub-regions data of a RISAF tab, as the RISAF view hands it over. */
	public void setRisafData(String memory, Object[][] regions, Object[][] subRegions) {
		risafData.put(memory, new Object[][][] { regions, subRegions });
	}

	/** The regions (index 0) and sub-regions (index 1) data last handed over for the memory. */
	public Object[][][] getRisafData(String memory) {
		return risafData.get(memory);
	}

	// ---------------------------------------------------------------- RIF-aware IPs

	/** The features table model of a RIF-aware IP, kept for the IP. */
	public void setRifAwareModel(TableModel model, String ipName) {
		rifAwareModels.put(ipName, model);
	}

	public void setMapBtwnFeaturesAndIdsForPWR_N6(Map<String, String> map) {
		mapBtwnFeaturesAndIdsForPWR_N6 = map;
	}

	public void setHsemCpuTable(TableModel model) {
		hsemCpuTable = model;
	}

	public void setTampBKPREGTable(TableModel model) {
		tampBKPREGTable = model;
	}
}
