/*
 * Holds the RISAF table headers and tooltips for three layouts, an N6 one, a general one with
 * seven master CIDs and an OCTOSPI one with three, along with the fragments that make up RISAF
 * parameter names. For the two CID layouts the header and tooltip arrays have equal lengths, 27
 * and 15, so index i of one matches index i of the other. Name, size and sum fragments come in
 * plain and size-tagged variants (4GO, 2GO, 1GO, 512MB). All fields are public static and not
 * final, so they can be reassigned at run time.
 */
package com.st.microxplorer.plugins.util;

public class risafConstants {
	
	/**
	 * Thirteen headers; Swing labels render a string that starts with <html> as HTML, so each <br>
	 * breaks a header over several lines.
	 */
	public static  String []risafColumnNamesN6={"<html>  RISAF<br>region<br>  ID </html>",
												"<html> SubRegion<br>  name </html>",
												"<html> Start<br>Address<br>Offset</html>", 
												"<html>Region<br>size", 
												"<html>  SubRegion<br>CID<br>",
												"Filtering",
												"<html>  Delegated <br>CID<br>",
												"<html>  Delegation <br>enabled<br>",
												"Read",
												"Write",
												"Secure",
												"Privilege",
												"Lock"};
	
	/**
	 * Six fixed headers and seven R/W/P triples, 27 in all; by the tooltips, column 6 + 3k + j is
	 * master CID k with j 0 Read, 1 Write, 2 Privilege, e.g. column 12 is CID 2 Read. The trailing
	 * comma after the last triple is legal Java and adds no entry.
	 */
	public static  String[] columnNames=   {"<html>  RISAF<br>region<br>  ID </html>",
											"<html> Region<br>  name </html>",
											"<html> Start<br>address</html>", 	
											"<html>Region<br>size",				
											"Secure",
											"Encrypt",
											"R","W","P",
											"R","W","P",
											"R","W","P",
											"R","W","P",
											"R","W","P",
											"R","W","P",
											"R","W","P",
			};
	
	/**
	 * Same six fixed headers but only three triples, CID 0 to 2, giving 15 columns that pair with
	 * mToolTipColumnOCTOSPI.
	 */
	public static  String[] columnNamesOCTOSPI=  {"<html>  RISAF<br>region<br>  ID </html>",
											"<html> Region<br>  name </html>",
											"<html> Start<br>address</html>", 	
											"<html>Region<br>size",				
											"Secure",
											"Encrypt",
											"R","W","P",
											"R","W","P",
											"R","W","P",
			};
	
	/**
	 * 27 entries, one per columnNames header, in the same order.
	 */
	public static  String [] mToolTipColumn={
										"Risaf region id",
										"Region Name",
										"Start address",	
										"Region size",	
										"Secure the memory region",
										"Encrypt the memory region" ,
										"Assign memory region to Master CID 0 and set the access right Read",	
										"Assign memory region to Master CID 0 and set the access right Write",	
										"Assign memory region to Master CID 0 and set the access right Privilege",		
										"Assign memory region to Master CID 1 and set the access right Read",	
										"Assign memory region to Master CID 1 and set the access right Write",				
										"Assign memory region to Master CID 1 and set the access right Privilege",	
										"Assign memory region to Master CID 2 and set the access right Read",	
										"Assign memory region to Master CID 2 and set the access right Write",	
										"Assign memory region to Master CID 2 and set the access right Privilege",	
										"Assign memory region to Master CID 3 and set the access right Read",	
										"Assign memory region to Master CID 3 and set the access right Write",	
										"Assign memory region to Master CID 3 and set the access right Privilege",	
										"Assign memory region to Master CID 4 and set the access right Read",	
										"Assign memory region to Master CID 4 and set the access right Write",	
										"Assign memory region to Master CID 4 and set the access right Privilege",	
										"Assign memory region to Master CID 5 and set the access right Read",	
										"Assign memory region to Master CID 5 and set the access right Write",	
										"Assign memory region to Master CID 5 and set the access right Privilege",	
										"Assign memory region to Master CID 6 and set the access right Read",	
										"Assign memory region to Master CID 6 and set the access right Write",	
										"Assign memory region to Master CID 6 and set the access right Privilege"
			};
	
	/**
	 * Fifteen descriptions; mToolTipDDRColumn4go shares only its first ten positions with this
	 * array.
	 */
	public static  String []mToolTipDDRColumn={						"Cortex-M33 Trusted Firmware M Code part",
                                                                    "Cortex-M33 Trusted Firmware M Data part",
                                                                    "Cortex-M33 application firmware Code part",
                                                                    "Cortex-M33 application firmware Data part",
                                                            	    "Cortex-A35-Cortex-M33 non secure shared memory Linux reserved memory",
                                                                    "Spare for Cortex-M33",
                                                                    "BL31 device tree and context",
                                                                    "Cortex-A35 OP-TEE secure OS",
                                                                    "Linux kernel memory",
                                                                    "gpu reserved area",
																	"Video decoder",
																	"Video encoder",
																	"LTDC secure layer",
																	"LTDC secure rotation",
																	"empty region"
																	};
	/**
	 * Also fifteen entries with the same first ten, but from index 10 they differ: PCIe is
	 * inserted, the LTDC secure rotation and empty region entries are gone, and a kernel memory
	 * entry above 2GO ends the array, so index i need not describe the same item in both.
	 */
	public static  String []mToolTipDDRColumn4go={					"Cortex-M33 Trusted Firmware M Code part",
                                                                    "Cortex-M33 Trusted Firmware M Data part",
                                                                    "Cortex-M33 application firmware Code part",
                                                                    "Cortex-M33 application firmware Data part",
                                                            	    "Cortex-A35-Cortex-M33 non secure shared memory Linux reserved memory",
                                                                    "Spare for Cortex-M33",
                                                                    "BL31 device tree and context",
                                                                    "Cortex-A35 OP-TEE secure OS",
                                                                    "Linux kernel memory",
                                                                    "gpu reserved area",
																	"PCIe",
																	"Video decoder",
																	"Video encoder",
																	"LTDC secure layer",
																	"Linux kernel memory over 2GO"
																	};
	
	/**
	 * 15 entries, one per columnNamesOCTOSPI header, covering master CIDs 0 to 2 only.
	 */
	public static  String []mToolTipColumnOCTOSPI={
											"Risaf region id",
											"Region Name",
											"Start address",	
											"Region size",	
											"Secure the memory region",
											"Encrypt the memory region" ,
											"Assign memory region to Master CID 0 and set the access right Read",	
											"Assign memory region to Master CID 0 and set the access right Write",	
											"Assign memory region to Master CID 0 and set the access right Privilege",		
											"Assign memory region to Master CID 1 and set the access right Read",	
											"Assign memory region to Master CID 1 and set the access right Write",				
											"Assign memory region to Master CID 1 and set the access right Privilege",	
											"Assign memory region to Master CID 2 and set the access right Read",	
											"Assign memory region to Master CID 2 and set the access right Write",	
											"Assign memory region to Master CID 2 and set the access right Privilege"	
	
				};
	/**
	 * This prefix and the four suffixes after it all carry "memory", so names built from them
	 * differ from those built with Risaf and the plain suffixes below.
	 */
	public static  String RisafMemory = "RISAF_memory_";
	public static  String cidFilteringMemory = "_CID_Filtering_memory";
	public static  String readMemory = "_Read_memory";
	public static  String writeMemory = "_Write_memory";
	public static  String privilegeMemory = "_Privilege_memory";
	
	public static  String Risaf = "RISAF_";
	public static  String regionId = "_Region_ID_";
	/**
	 * masterCID, write and read hold the same text as the fields of the same names in
	 * RisabConstants.
	 */
	public static  String masterCID = "_Master_CID";
	public static  String write = "_Write";
	public static  String read = "_Read";
	public static  String delegationenabled = "_Delegation_Enabled";
	public static  String subregion = "_SubRegion";
	public static  String granularity = "_Granularity";
	public static  String cidfiltering = "_CID_Filtering";
	public static  String lock = "_Lock";
	public static  String endAddress = "_End_Address";
	
	//memory parameters
	public static  String startAddressMemory = "_Start_Address_memory";
	public static  String regionSizeMemory = "_Region_Size_memory";
	
	/**
	 * priv and secure repeat the same-named fields in RisabConstants and the RISUP privilege and
	 * secure suffixes in RifConstants.
	 */
	public static  String priv = "_Privilege";
	public static  String secure = "_Secured";
	public static  String encrypt="_Encrypted";
	public static  String region="_Region";
	public static  String regionName = "_Name";
	/**
	 * Names, sizes and sums have 4GO, 2GO, 1GO and 512MB variants, but start addresses have only a
	 * 4GO one, so no other size tag has its own start address fragment.
	 */
	public static  String regionName4go = "_Name_4GO";
	public static  String regionName2go = "_Name_2GO";
	public static  String regionName1go = "_Name_1GO";
	public static  String regionName512mb = "_Name_512MB";
	public static  String regionSize= "_Region_Size";
	public static  String regionSize4go= "_Region_Size_4GO";
	public static  String regionSize2go= "_Region_Size_2GO";
	public static  String regionSize1go= "_Region_Size_1GO";

	public static  String regionSize512mb="_Region_Size_512MB";
	public static  String startAddress = "_Start_Address"; 
	public static  String startAddress4go = "_Start_Address_4GO"; 
	public static  String sum4go= "_Region_Size_Sum_4GO";
	public static  String sum1go= "_Region_Size_Sum_1GO";
	public static  String sum2go= "_Region_Size_Sum_2GO";
	public static  String sum512mb= "_Region_Size_Sum_512MB";
	public static  String sum= "_Region_Size_Sum";
	public static  String deldegatedcid = "_Delegated_CID";
	public static  String srcid= "_SRCID_";
	
	/**
	 * Eight digit strings in which each entry equals its index, "0" at 0 up to "7" at 7.
	 */
	public static  String[] SRCID = {"0","1","2","3","4","5","6","7"};

}
