/*
 * Builds the two-column data for the IAC table once, at construction, from the RIF_IAC reference
 * parameters. Parameters whose names contain "Name" supply the IP names through their default
 * values. Parameters containing "_Enable_IAC" supply the flags, taking the current value when
 * there is one and the default otherwise. Names in RifConstants.ListIpsNotAllSupportedN6 whose IP
 * the MCU lacks are dropped, the rest are sorted, and each flag is looked up as the name plus
 * "_Enable_IAC". Column 0 is read-only text and column 1 is an editable Boolean.
 */
package com.st.microxplorer.plugins.iac;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.rimu.RimuData;
import com.st.microxplorer.plugins.util.RifConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.apache.commons.collections4.map.HashedMap;
import org.apache.log4j.Logger;

public class IacTableModel extends DefaultTableModel {
    final static Logger log = Logger.getLogger(RimuData.class.getName());
    /**
     * Parallel columns: entry i of each vector belongs to the same row.
     */
    private Vector<String> iacIpNamesColumnData = new Vector<String>();
    private Vector<Boolean> iacIpActivationColumnData = new Vector<Boolean>();
    private Mcu mcu = MxSystem.getMxMcu();
    private RIFService rif = mcu.getRIFService();
    private List<IP> listIps = new ArrayList<IP>();
    private Map<String, String> mapIpId = new HashedMap();


    /**
     * createData must run before addColumn, so both vectors are already filled when the columns
     * are created; DefaultTableModel takes its row count from the first column's size.
     */
    public IacTableModel() {
        listIps = mcu.listOfIP;
        createData();
        addColumn("IP", iacIpNamesColumnData);
        addColumn("IP IAC ACTIVATION", iacIpActivationColumnData);
    }


    /**
     * Only column 0 (the name) is read-only; every other column can be edited.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        if (column == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * IacTable picks its String or Boolean renderer from the class returned here.
     */
    @Override
    public Class<?> getColumnClass(int column) {
        Class c;
        switch ( column) {
            case 0:
                c =  String.class;
                break;
            case 1:
                c = Boolean.class;
                break;
            default:
                c = String.class;
                break;
        }
        return c;
    }

    /**
     * Maps each matching parameter name to its default value. The match is a substring match
     * anywhere in the name. If getRefParameters throws, the error is logged and an empty map is
     * returned; if a later step throws, the entries added so far are kept.
     */
    private Map<String, String> createMapIpName(String paramSuffix) {

        Map<String, String> ipMapValue = new HashMap<>();
        List<RefParameter> iacRefParameters = new ArrayList<>();

        try {
            iacRefParameters = rif.getRefParameters("RIF_IAC");

            for (RefParameter refParameter : iacRefParameters) {
                if (refParameter.getName().contains(paramSuffix)) {
                    ipMapValue.put(refParameter.getName(), refParameter.getDefaultValue());
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }

        return ipMapValue;
    }

    /**
     * Like createMapIpName, but prefers the value currently set through the RIF service and falls
     * back to the default only when that value is null.
     */
    private Map<String, String> createMapIpDataColumnsForIac(String parameterSuffix) {

        Map<String, String> ipMapValue = new HashMap<>();
        try {
            List<RefParameter> iacRefParameters = rif.getRefParameters("RIF_IAC");
            for (RefParameter refParameter : iacRefParameters) {
                if (refParameter.getName().contains(parameterSuffix)) {
                    String paramValue = rif.getParameterValue(refParameter);
                    if (paramValue != null) {
                        ipMapValue.put(refParameter.getName(), paramValue);
                    } else {
                        ipMapValue.put(refParameter.getName(), refParameter.getDefaultValue());
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return ipMapValue;
    }

    private void createData() {

        Map<String, String> mapIpNames = createMapIpName("Name");
        Map<String, String> mapIpActivationCheckbox = createMapIpDataColumnsForIac("_Enable_IAC");

        List<String> ipsNotSupported = new ArrayList<>();
        // Gathers the listed IPs that this MCU does not have, so that their names are left out of
        // the table.
        for (String ipName : RifConstants.ListIpsNotAllSupportedN6) {
            if (mcu.getIP(ipName) == null) {
                ipsNotSupported.add(ipName);
            }
        }
        for (String key : mapIpNames.keySet()) {
            // Compares the map's value (the IP name), not the parameter name used as its key.
            if(!ipsNotSupported.contains(mapIpNames.get(key))) {
                iacIpNamesColumnData.add(mapIpNames.get(key));
            }
        }

        // Sorting happens before the flags are built, so each flag is appended in the same order
        // as its name.
        Collections.sort(iacIpNamesColumnData);
        for (String ipName: iacIpNamesColumnData) {
            // Boolean.valueOf gives true only for "true" (in any case); a missing key or any other
            // text gives an unchecked box. For a name X, the key read is X_Enable_IAC.
            iacIpActivationColumnData.add(Boolean.valueOf(mapIpActivationCheckbox.get(ipName + "_Enable_IAC")));
        }
    }
}
