/*
 * Reads RIMU reference parameters from the current MCU's RIF service and reshapes them into maps
 * and lists keyed by parameter name. Construction records how many IP masters the current MCU has,
 * taken from the service's name-to-count table, in a static count shared by every instance. Each
 * query method fetches the RIMU parameters afresh and filters them by a substring of the parameter
 * name. If the lookup throws, the method logs the message and returns whatever it has collected so
 * far.
 */
package com.st.microxplorer.plugins.rimu;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

public class RimuData {
	
final static Logger log = Logger.getLogger(RimuData.class.getName());
	
	private Mcu mcu=MxSystem.getMxMcu();
	private RIFService rif=this.mcu.getRIFService();
	
	/**
	 * Static and overwritten by every new instance; when no key matches the MCU name it keeps its
	 * previous value, which starts at 0.
	 */
	public static int NumberOfIpMaster;
	
	public RimuData(){
		setNumberOfIpMaster();
	}
	
	public void setNumberOfIpMaster(){
		MxSystem.getMxSystem();
		String mcuName = MxSystem.getMxMcu().getName();
		// Keys are matched as substrings of the MCU name, and when several keys match, the one
		// iterated last wins; an entry value that is not a number makes parseInt throw out of the
		// constructor.
		for (Map.Entry<String, String> entry : this.rif.mapNumberOfIpMasterInRimuAndMcu.entrySet()) {
		    if(mcuName.contains(entry.getKey())) {
		    	NumberOfIpMaster = Integer.parseInt(entry.getValue());
		    }
		}
	}
	
	public Map<String,String> createMapIpName() {
		Map<String, String> ipMapValue = new HashMap<>();
		List<RefParameter> rimuRefParameters = new ArrayList<>();

		try {
			rimuRefParameters = rif.getRefParameters("RIMU");
			for (RefParameter refParameter : rimuRefParameters) {

				// Keeps every parameter whose name contains "Name", keyed by the full name, with
				// its default value rather than any value currently set.
				if (refParameter.getName().contains("Name")) {

					ipMapValue.put(refParameter.getName(), refParameter.getDefaultValue());
				}
			}

		} catch (Exception e) {
			log.error(e.getMessage());
		} 
		return ipMapValue;
	}
	
	public Map<String,Integer> createMapIpId() {
		Map<String, Integer> ipMapValue = new HashMap<>();
		List<RefParameter> rimuRefParameters = new ArrayList<>();
		try {
			rimuRefParameters = rif.getRefParameters("RIMU");
			for (RefParameter refParameter : rimuRefParameters) {

				if (refParameter.getName().contains("Id")) {

					// A default value that is not an integer throws NumberFormatException, which
					// is caught below, so the returned map holds only the ids read before that
					// parameter.
					ipMapValue.put(refParameter.getName(), Integer.parseInt(refParameter.getDefaultValue()));
				}
			}

		} catch (Exception e) {
			log.error(e.getMessage());
		} 
		return ipMapValue;
	}
	
	public List<String> getCIDvalues() {

		
		// Get CID parameter for RIMU from RIFService
		List<RefParameter> rimuRefParameters = new ArrayList<>();
		RefParameter refParameterCID = null;
		List<RefParameter.ParamValue> Cids = new ArrayList<>();
		
		List<String> CidPossibleValues = new ArrayList<>();
		
		try {
			
			rimuRefParameters = rif.getRefParameters("RIMU");
			
			// Only the first parameter whose name contains "_CID_RIMU" is used; when there is
			// none, the list comes back empty.
			Optional<RefParameter> refParameter = rimuRefParameters.stream()
					.filter(p -> p.getName().contains("_CID_RIMU"))
					.findFirst();

			if (refParameter.isPresent()) {
				refParameterCID = refParameter.get();
				Cids = refParameterCID.getPossibleValues();
				
				for (RefParameter.ParamValue cid : Cids) {
					CidPossibleValues.add(cid.getValue());
				}
			}

		} catch (Exception e) {
			log.error(e.getMessage());
		} 
		return CidPossibleValues;
	}
	
	public Map<String, String> createMapIpCheckboxColumnsForRimu(String parameterSuffix) {
		Map<String, String> ipMapValue = new HashMap<>();

		try {
			List<RefParameter> rimuRefParameters = rif.getRefParameters("RIMU");
			for (RefParameter refParameter : rimuRefParameters) {

				// The suffix is matched anywhere in the name, not only at its end, so one call may
				// gather several parameters.
				if (refParameter.getName().contains(parameterSuffix)) {
					String paramValue = rif.getParameterValue(refParameter);
					if (paramValue != null) {
						ipMapValue.put(refParameter.getName(), paramValue);
					} else {

						// No value set: fall back to the default value from refParameter
						ipMapValue.put(refParameter.getName(), refParameter.getDefaultValue());
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}

		return ipMapValue;
	}
}
