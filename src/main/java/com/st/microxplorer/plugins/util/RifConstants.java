/*
 * Collects the fixed strings, patterns and colors used by the RIF configuration screens: menu and
 * label texts, CID values, suffixes joined to an IP or core name to form a parameter name, MCU
 * family names and two regular expressions. Every field is public static final and the private
 * constructor throws, so the class is only read through its static fields. The N6 IP list comes
 * from Arrays.asList, so it has a fixed size: add or remove throws UnsupportedOperationException,
 * while set is allowed.
 */
package com.st.microxplorer.plugins.util;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

public class RifConstants {
	
	private RifConstants() { 
		// Throwing here, rather than only making the constructor private, also stops an instance
		// from being made through reflection.
		throw new IllegalStateException("RifConstants class");
	}
	
	public static final String BootRom_Rif ="Boot ROM";
	/**
	 * Holds a single dash, the same text as Rimu_CID_Default, so a check against either constant
	 * matches the same value.
	 */
	public static final String Rif_Unused = "-";
	public static final String Rif_cortex_A35 = "ARM Cortex-A35";
	public static final String Rif_cortex_M33 = "ARM Cortex-M33";
	public static final String Rif_cortex_M55 = "ARM Cortex-M55";
	public static final String Rif_CID1 ="CID_1";
	public static final String Rif_CID2 ="CID_2";
	public static final String Rif_CID0 ="CID_0";
	public static final String Rif_Risup = "RISUP";
	public static final String Menu_RisupCte ="Peripherals (RISUP)";
	public static final String Menu_RisafCte ="External memories (RISAF)";
	public static final String Menu_RisabCte ="Internal memories (RISAB)";
	public static final String Menu_RisalCte ="Low Power SRAM (RISAL)";
	public static final String Menu_IacCte = "Interrupts (IAC)";
	public static final String Menu_RifAwareIpCte = "RIF-Aware IPs";
	public static final String Menu_RifConfigCte = "RIF Configuration";
	public static final String Label_defaultConfig = "Default Configuration";
	public static final String Menu_RimuCte = "Domains (RIMU)";
	public static final String Menu_RifTooltip = "Resource isolation framework";
	//CIDs
	public static final String Rif_Rimu = "RIMU";
	public static final String Rimu_CID_Default = "-";
	public static final String Rimu_CID0 = "0";
	public static final String Rimu_CID1 = "1";
	public static final String Rimu_CID2 = "2";
	public static final String Rimu_CID3 = "3";
	/**
	 * CID values are kept as decimal digit strings, not ints, and this LTDC default of "4" lies
	 * outside the "0" to "3" range of the four constants above.
	 */
	public static final String Rimu_LTDC_Default_CID = "4";
	
	// RIMU parameter suffixes
	public static final String _CID_Selection_RIMU = "_CID_Selection_RIMU";
	/**
	 * Same text as rimu_Secure_Parameter_Suffix, and _Privilege_RIMU equals
	 * rimu_Privilege_Parameter_Suffix, so either name of each pair builds an identical parameter
	 * name.
	 */
	public static final String _Secure_RIMU = "_Secure_RIMU";
	public static final String _Privilege_RIMU= "_Privilege_RIMU";
	
	// RIMU IP names
	public static final String ETR_IP_NAME = "ETR";
	public static final String LTDC_IP_NAME = "LTDC";
		
	// RISUP and RIMU parameter name suffixes, appended to an IP name (e.g. SDMMC1)
	public static final String Risup_CID_Suffix = "_CID";
	public static final String Rimu_CID_Suffix = "_CID_RIMU";
	public static final String Rimu_Name_Suffix = "Name";
	public static final String Rimu_Id_Suffix = "Id";
	
	public static final String rimuGlobalLockParameterName = "Global_Lock_RIMU";
	
	// RISUP and RIMU parameter names for secure and privilegedsettings 
	public static final String risup_Secure_Parameter_Suffix = "_Secured";
	public static final String rimu_Secure_Parameter_Suffix = "_Secure_RIMU";
	public static final String risup_Privilege_Parameter_Suffix = "_Privilege";
	public static final String rimu_Privilege_Parameter_Suffix = "_Privilege_RIMU";
	
	// Rimu names 
	public static final String rimu_CortexM33 = "M33";
	public static final String rimu_CortexA35 = "A35";
	public static final String rimu_CortexM55 = "M55";
	
	public static final String rimuTableName = "Rimu Table";
	
	public static final String mp2McuFamily = "STM32MP2";
	
	public static final String n6McuFamily = "STM32N6";
	
	/**
	 * Matches a whole pin name: P, one capital letter, then one or two digits; "PA0" and "PB12"
	 * match, while "PA123", "Pa1" and "GPIOA" do not.
	 */
	public static final String gpioRegex = "^P[A-Z]\\d{1,2}$";
	public static final String gpioString = "GPIO";
	public static final String rccString = "RCC";
	public static final String tampString = "TAMP";
	public static final String hsemString = "HSEM";
	public static final String exti1String = "EXTI1";
	public static final String exti2String = "EXTI2";
	//TAMP
	public static final String TAMP_BKP_REG = "TAMP_BKP_REG";
	public static final String IoInstance  = "IoInstance";
	
	public static final String rccFeatureColumn = "Features (RCC Resource ID)";
	public static final String trueString = "true";
	public static final String falseString = "false";
	/**
	 * The leading and trailing .* let MCO1_CFGR or MCO2_CFGR sit anywhere in the text under
	 * String.matches, which needs the whole input to match; "RCC_MCO2_CFGR_SEL" matches,
	 * "MCO3_CFGR" does not.
	 */
	public static final String rccMcoFeatureRegex = ".*MCO[12]_CFGR.*";
	public static final String mcoRootClockPrefix = "CK_MCO";	
	/**
	 * Both colors are read once while the class initializes and stay fixed afterwards, as the
	 * fields are final.
	 */
	public static final Color nonEditableColor = STGraphicChart.LightGray.getColor();
	public static final Color editableColor = STGraphicChart.BlackFG.getColor();
	
	public static final String Rif_Iac = "RIF_IAC";
	public static final String Iac_Name_Suffix = "Name";
	public static final String iac_Activation_Parameter_Suffix = "_Enable_IAC";
	
	// List of IPs for which not all features are supported in N6 family 
	public static final List<String> ListIpsNotAllSupportedN6  = Arrays.asList(new String[] { "SAES", "CRYP", "FLASH", "NPU", "PKA", "MCE1", "MCE2", "MCE3","MCE4", "I2C1","SDMMC1","SDMMC2"});	
}
