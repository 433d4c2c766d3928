/*
 * Holds the RISAB table headers and tooltips, the name fragments that make up RISAB parameter
 * names, and the RIF service taken from the current MCU. columnNames and mToolTipColumn are
 * parallel arrays of 29 entries, so the tooltip at index i belongs to header i. Unlike
 * RifConstants, these fields are not final, so any code can reassign them.
 */
package com.st.microxplorer.plugins.util;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;

public class RisabConstants {
	
	/**
	 * Eight fixed headers followed by seven R/W/P triples; by the tooltips, triple k is master CID
	 * k, so column 8 + 3k + j is CID k with j 0 for Read, 1 for Write, 2 for Privilege, e.g.
	 * column 14 is CID 2 Read.
	 */
	public static String [] columnNames={" ID", 
										"Name",
										"Owner",
										"Security", 
										"Privilege",
										"Start address",
										"Region size",
										"CID Filtering",
										"R","W","P",
										"R","W","P",
										"R","W","P",
										"R","W","P",
										"R","W","P",
										"R","W","P",
										"R","W","P"
								};
	
	public static String [] mToolTipColumn ={   "ID of each Risab memory region",
												"Name of each Risab memory region",
												"Owner Of each region",
												"Security of each region",
												"Privilege of each region",
												"Start address",	
												"Region size",	
												"CID Filtering",	
												"Access right Read to Master CID 0",	
												"Access right Write to Master CID 0",
												"Access right Privilege to Master CID 0",
												"Access right Read to Master CID 1 ",
												"Access right Write to Master CID 1 ",
												"Access right Privilege to Master CID 1 ",
												"Access right Read to Master CID 2",
												"Access right Write to Master CID 2",
												"Access right Privilege to Master CID 2",
												"Access right Read to Master CID 3",
												"Access right Write to Master CID 3",
												"Access right Privilege to Master CID 3",
												"Access right Read to Master CID 4",
												"Access right Write to Master CID 4",
												"Access right Privilege to Master CID 4",
												"Access right Read to Master CID 5",
												"Access right Write to Master CID 5",
												"Access right Privilege to Master CID 5",
												"Access right Read to Master CID 6",
												"Access right Write to Master CID 6",
												"Access right Privilege"};
	
	/**
	 * Assigned once during class initialization from the MCU that MxSystem returns at that moment,
	 * and kept until something reassigns it.
	 */
	public static RIFService rif=  MxSystem.getMxMcu().getRIFService();
	/**
	 * Instance field, read afresh each time an object is built, unlike the static rif above.
	 */
	private Mcu mcu= MxSystem.getMxMcu();
	public static  String Risab = "RISAB_";
	public static  String risabName = "RISAB_Name_";
	public static  String owner = "_Owner";
	public static  String secure = "_Secured";
	public static  String priv = "_Privilege";
	public static  String cid_Filtering = "_CID_Filtering_";
	public static  String masterCID = "_Master_CID";
	public static  String write = "_Write";
	public static  String read = "_Read";
	/**
	 * Lowercase "_secured" differs from secure's "_Secured", and "_priv" below differs from priv,
	 * so each pair builds different names under a case-sensitive comparison.
	 */
	public static  String securedSuffix = "_secured";
	public static  String privilegeSuffix = "_priv";
	/**
	 * Same text as cid_Filtering without its trailing underscore.
	 */
	public static  String filteringSuffix = "_CID_Filtering";
	public static  String RegionNameSuffix = "_Region_Name";
	public static  String startAddressSuffix = "_Start_Address";
	public static  String regionSizeSuffix = "_Region_Size";
	public static  String regionSizeSumSuffix = "_Region_Size_Sum";
	public static  String[] ListRegionsName= {"region1","region2","region3","region4","region5","region6"};
	public static  String [] ListOfMemories = {"SYSRAM1","SYSRAM2","SRAM1","SRAM2","RETRAM","VDERAM"};
	public static  String [] ListOfOwners= {"TDCID","CA35","CM33","CM0+"};

}
