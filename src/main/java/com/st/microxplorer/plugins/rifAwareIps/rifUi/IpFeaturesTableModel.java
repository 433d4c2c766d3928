/*
 * Swing table model listing one IP's RIF-aware features as rows, with Boolean or String columns
 * for ID, CID, secure, privilege, lock and system mode that depend on the MCU family. It listens
 * on the global MxSystem property-change bus. On tab-click, parameter-change and
 * configuration-load events it rebuilds each row's CID and secure values from
 * RIFService.rifAwareParamMap and the MCU contexts, then refreshes privilege and lock. Every table
 * event is passed back to RIFService through setRifAwareModel. Column positions come from
 * RifAwareEnums, so the order used in createColumns must match that enum's layout, including its
 * STM32N6 remapping.
 */
package com.st.microxplorer.plugins.rifAwareIps.rifUi;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeatures;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeaturesManager;
import com.st.microxplorer.plugins.rifgui.RifView;
import com.st.microxplorer.util.GuiChangeEvents;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.table.DefaultTableModel;

/**
 * Table Model for RIF-aware IP features of a selected IP.
 */
public class IpFeaturesTableModel extends DefaultTableModel implements PropertyChangeListener, MxSystemChangeEvents, GuiChangeEvents {

    /**
     * Resolved once, when the model is built; other methods call MxSystem.getMxMcu() again on each
     * use instead of using this field.
     */
    private Mcu mcu = MxSystem.getMxMcu();

    private RIFService rif = mcu.getRIFService();

    /**
     * Replaced in createColumns by the manager's list, which also becomes the data of the first
     * column and so sets the row count.
     */
    private Vector<String> featuresNames = new Vector<String>();

    private String ipName;
    /**
     * Holds the IP name from the last tab-click or parameter-change event; it is only compared
     * with ipName to filter events meant for other models.
     */
    private String ipNamefromEvent;

    /**
     * The table listener is added after createColumns, so the structure events fired while columns
     * are added do not reach setRifAwareModel.
     */
    public IpFeaturesTableModel(String ipName) {
        // Register to the main event scheduler to be notified when something happens
        MxSystem.getMxSystem().addPropertyChangeListener(this);
        this.ipName = ipName;
        createColumns(ipName);
        addTableModelListener(tme -> rif.setRifAwareModel(this , ipName));
    }

    /**
     * The checks run in order and the first match wins: HSEM is fully read-only, EXTI CID and
     * Secure cells open when the feature is configured from the RIF UI, system mode stays closed,
     * and then everything from the privilege column onward is editable.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        /*
         *  First check to disable all editing of HSEM
         */
        if (ipName.equals("HSEM"))
            return false;


        // This test has to come before the privilege-column test: on STM32MP2 CID is column 2 and
        // Secure is column 3, both below Privilege at 4, so otherwise they would be rejected.
        if (ipName.startsWith("EXTI") && (column == RifAwareEnums.FeatureCIDColumn.getColumn() || column == RifAwareEnums.FeatureSecureColumn.getColumn())) {
            String featureName = getValueAt(row, 0).toString();
            IpFeatures.Feature feature = IpFeaturesManager.getSpecificFeatureOfAnIp(ipName, featureName);
            if (feature.getConfiguredFromRifUI() != null && feature.getConfiguredFromRifUI().equals("true")) {
                return true;
            }
        }

        /*
         * Finally check all other specific locations
         */

        if (column == RifAwareEnums.FeatureSysModeColumn.getColumn()) {
            return false;
        }

        if (column < RifAwareEnums.FeaturePrivelegeColumn.getColumn()) {// columns before the privilege column are read-only
            return false;
        }
        return true;
    }

    /**
     * Boolean.class makes JTable draw checkboxes. On STM32MP2, name, ID and CID are text. On
     * STM32N6 only the name is text, since columns 1 and up are Secure, Privilege and Lock. Every
     * other family gets text in every column.
     */
    @Override
    public Class<?> getColumnClass(int column) {

        if (MxSystem.getMxMcu().getFamily().contains("STM32MP2")) {
            switch (column) {
                case 0:
                case 1:
                case 2:
                    return String.class;
                default:
                    return Boolean.class;
            }
        } else if (MxSystem.getMxMcu().getFamily().contains("STM32N6")) {
            switch (column) {
                case 0:
                    return String.class;
                case 1:
                case 2:
                    return Boolean.class;
                default:
                    return Boolean.class;
            }
        }
        return String.class;
    }

    /**
     * Reads the "<ip> Feature <name> Privilege" entry for each row and writes it only when it
     * differs from the cell's text form. For example, stored "true" against Boolean.TRUE is not
     * rewritten, which avoids an extra table event and setRifAwareModel call. Cells start as null
     * because only the name column is filled at creation.
     */
    private void updatePrivilege(String ip) {
        for (int i = 0; i < this.getRowCount(); i++) {
            Object featureName = this.getValueAt(i, 0);
            String parameter = ip + " Feature " + featureName + " Privilege";
            if (RIFService.rifAwareParamMap.get(parameter) != null) {
                Object currentVal = this.getValueAt(i, RifAwareEnums.FeaturePrivelegeColumn.getColumn());
                if (currentVal == null || !currentVal.toString().equals(RIFService.rifAwareParamMap.get(parameter))) {
                    this.setValueAt(Boolean.valueOf(RIFService.rifAwareParamMap.get(parameter)), i, RifAwareEnums.FeaturePrivelegeColumn.getColumn());
                }
            }
        }
    }

    /**
     * Same comparison as updatePrivilege, applied to the Lock column. Callers run it only for RCC,
     * the one IP that createColumns gives a LOCK column.
     */
    private void updateLock(String ip) {
        for (int i = 0; i < this.getRowCount(); i++) {
            Object featureName = this.getValueAt(i, 0);
            String parameter = ip + " Feature " + featureName + " Lock";
            if (RIFService.rifAwareParamMap.get(parameter) != null) {
                Object currentVal = this.getValueAt(i, RifAwareEnums.FeatureLockColumn.getColumn());
                if (currentVal == null || !currentVal.toString().equals(RIFService.rifAwareParamMap.get(parameter))) {
                    this.setValueAt(Boolean.valueOf(RIFService.rifAwareParamMap.get(parameter)), i, RifAwareEnums.FeatureLockColumn.getColumn());
                }
            }
        }
    }

    /***
     * Sets the cid value of a cell. For an IP present in
     * {@link RIFService#listRifAwareIpsWithNoAccess} with no cid ("-"), the value is set to "0"
     * on STM32MP2 when the RIF configuration is not the default one.
     *
     * @param value
     *            cid value
     * @param row
     *            row of the feature
     * @param column
     *            cid column
     * @param ip
     *            IP name
     */
    private void setCidValue(String value, int row, int column, String ip) {
        if (value.equals("-")) {
            if (rif.listRifAwareIpsWithNoAccess.contains(ip)) {
                // Only one combination writes something other than the given value: "-" for a
                // no-access IP, non-default configuration, on STM32MP2, gives "0". Every other
                // path writes the value unchanged.
                if (MxSystem.getMxMcu().getRIFService() != null && !MxSystem.getMxMcu().getRIFService().isDefault_config()) {
                    if (MxSystem.getMxMcu().getFamily().contains("STM32MP2")) {
                        setValueAt("0", row, column);
                        return;
                    }
                }
                setValueAt(value, row, column);
                return;
            }
        }
        setValueAt(value, row, column);
    }

    /**
     * value is the CID string, not a secure flag. A "-" CID on a no-access IP always writes false,
     * because both inner branches write the same false. Any other case writes secureState.
     */
    private void setSecureValue(String value, boolean secureState, int row, int column, String ip) {
        if (value.equals("-")) {
            if (rif.listRifAwareIpsWithNoAccess.contains(ip)) {
                if (MxSystem.getMxMcu().getRIFService() != null && !MxSystem.getMxMcu().getRIFService().isDefault_config()) {
                    if (MxSystem.getMxMcu().getFamily().contains("STM32MP2")) {
                        setValueAt(false, row, column);
                        return;
                    }
                }
                setValueAt(false, row, column);
                return;
            }
        }
        setValueAt(secureState, row, column);
        return;
    }

    /**
     * Works out CID and Secure for every row in one of two ways. Features configured from the RIF
     * UI read both values from stored parameters. All other features derive them from which
     * contexts are enabled and store the results back as parameters. Pseudo-RIF-aware IPs also
     * copy the results into the RISUP map.
     */
    private void updateCidForFeatures(String ipNameSelected) {
        /*
         * Get the list of contexts from mcu
         */
        List<Context> listAllContexts = MxSystem.getMxMcu().getContexts();

        for (int i = 0; i < this.getRowCount(); i++) {
            Object featureName = this.getValueAt(i, 0);
            // Defaults: no CID ("-"), secure until a non-secure context is seen, and a secure text
            // of "false" for the RISUP copy.
            String cidCombination = "-";
            boolean isSecure = true;
            String secureState = "false";
            /*
             * check for feature configured from the RIF UI
             */
            IpFeatures.Feature feature = IpFeaturesManager.getSpecificFeatureOfAnIp(ipNameSelected, featureName.toString());
            // On this path nothing is written back to rifAwareParamMap; the stored CID and Secure
            // parameters are only shown.
            if (feature != null && feature.getConfiguredFromRifUI() != null && feature.getConfiguredFromRifUI().equals("true")) {
                String parameterCid = ipNameSelected + " Feature " + featureName + " Cid";
                String parameterSecure = ipNameSelected + " Feature " + featureName + " Secure";
                /*
                 * set cid
                 */
                String parameterCidValue = RIFService.rifAwareParamMap.get(parameterCid);
                if (parameterCidValue != null) {
                    cidCombination = parameterCidValue;
                }
                // A CID column exists only on STM32MP2. On STM32N6, column 2 is Privilege, so
                // writing there would overwrite it.
                if (MxSystem.getMxMcu().getFamily().contains("STM32MP2"))
                    setCidValue(cidCombination, i, RifAwareEnums.FeatureCIDColumn.getColumn(), ipNameSelected);

                /*
                 * set secure
                 */
                String parameterSecureValue = RIFService.rifAwareParamMap.get(parameterSecure);
                if (parameterSecureValue != null) {
                    isSecure = Boolean.valueOf(parameterSecureValue);
                    secureState = parameterSecureValue;
                } else {
                    // A missing Secure parameter means not secure.
                    isSecure = false;
                }
                setSecureValue(cidCombination, isSecure, i, RifAwareEnums.FeatureSecureColumn.getColumn(), ipNameSelected);
            } else {

                /*
                 * 1. Check whether the features of current IP and belonging to each context
                 * is enabled for each context in the list of all available context
                 */
                List<String> listCore = new ArrayList<String>();
                // Each context whose "<ip> Feature <name> <context>" parameter contains "true"
                // adds its core to listCore. Any non-secure context clears isSecure. Context names
                // not listed here are ignored.
                for (Context context : listAllContexts) {
                    String parameterName = ipNameSelected + " Feature " + featureName + " " + context.getName();
                    String valueOfFeatureParameterContext = RIFService.rifAwareParamMap.get(parameterName);
                    if (valueOfFeatureParameterContext != null && valueOfFeatureParameterContext.contains("true")) {
                        switch (context.getName()) {
                            case "BootROMA35":
                            case "BootROMM33":
                            case "CortexA35SFSBLA":
                            case "CortexA35SSecureOS":
                                listCore.add("A35");
                                break;
                            case "CortexA35NSSSBL":
                            case "CortexA35NSOS":
                                listCore.add("A35");
                                isSecure = false;
                                break;
                            case "CortexM33SFSBLM":
                            case "CortexM33SSecureOS":
                                listCore.add("M33");
                                break;
                            case "CortexM33NS":
                                listCore.add("M33");
                                isSecure = false;
                                break;
                            case "FSBL":
                            case "AppliSecure":
                            case "Appli":
                                listCore.add("M55");
                                break;
                            case "AppliNonSecure":
                            case "ExtMemLoader":
                                listCore.add("M55");
                                isSecure = false;
                                break;
                        }
                    }
                }

                /*
                 * 2. If there exists only single core corresponding to the current feature, then display the core name
                 */
                List<String> uniqueCore = listCore.stream().distinct().collect(Collectors.toList());
                // Example: only CortexA35NSOS enabled gives ["A35"], so CID "1" and not secure.
                // CortexA35SSecureOS plus CortexM33NS gives two distinct cores, so "1&2", with
                // isSecure cleared by the M33 context. With no enabled context, listCore is empty
                // and CID stays "-".
                if (uniqueCore.size() == 1) {
                    if (uniqueCore.contains("A35")) {
                        cidCombination = "1";
                    } else if (uniqueCore.contains("M33")) {
                        cidCombination = "2";
                    } else if (uniqueCore.contains("M55")) {
                        cidCombination = "1";
                    }
                }
                /*
                 *  3. If there exists more than 1 core (stored in a list) corresponding to the current feature, then display 1&2
                 */
                else if (uniqueCore.size() > 1) {
                    cidCombination = "1&2";
                }
                String parameterCid = ipNameSelected + " Feature " + featureName + " Cid";
                String parameterSecure = ipNameSelected + " Feature " + featureName + " Secure";
                /*
                 *  4. Set the cid value in the table (STM32MP2 only, as above) and store it as parameter
                 */
                if (MxSystem.getMxMcu().getFamily().contains("STM32MP2"))
                setCidValue(cidCombination, i, RifAwareEnums.FeatureCIDColumn.getColumn(), ipNameSelected);
                // Stored on every family, even where no CID column is shown.
                RifView.rifAwareSetIpParameterValue(parameterCid, cidCombination);

                boolean systemModeEnabled = false;

                // Applies only to RCC system-mode features on STM32MP2. A forced feature is on
                // whenever it has any CID, a feature in dmaRccFeatureWithSM is always on, and any
                // other is on only for a shared "1&2" CID. When system mode is on, secure is
                // forced to true.
                if (ipName.equals("RCC") && feature != null && IpFeaturesManager.isSystemModeFeature(feature) && MxSystem.getMxMcu().getFamily().contains("STM32MP2")) {

                    if (IpFeaturesManager.isForcedSystemMode(feature)) {
                        systemModeEnabled = !cidCombination.equals("-");
                    } else if (RifView.dmaRccFeatureWithSM.contains(featureName.toString())) {
                        systemModeEnabled = true;
                    } else {
                        systemModeEnabled = cidCombination.equals("1&2");
                    }
                    setValueAt(systemModeEnabled, i, RifAwareEnums.FeatureSysModeColumn.getColumn());
                    isSecure = systemModeEnabled ? true : isSecure;
                }

                /*
                 *  5. Set the secure value accordingly
                 */
                if (cidCombination.equals("-")) {
                    //for components without cid, secure is always false
                    setSecureValue(cidCombination, false, i, RifAwareEnums.FeatureSecureColumn.getColumn(), ipName);
                    RifView.rifAwareSetIpParameterValue(parameterSecure, "false");
                } else {
                    setSecureValue(cidCombination, isSecure, i, RifAwareEnums.FeatureSecureColumn.getColumn(), ipName);
                    RifView.rifAwareSetIpParameterValue(parameterSecure, String.valueOf(isSecure));
                    secureState = String.valueOf(isSecure);
                }
            }

            /*
             *  This is for pseudo rifaware ips
             */
            if (RIFService.getRisupMap().get(featureName.toString()) == null) {
                rif.populateRisupMap();
            }

            if (rif.listPseudoRifAwareIps.contains(ipNameSelected) && RIFService.getRisupMap().get(featureName.toString()) != null) {
                // With a non-default configuration and no CID, a no-access IP is recorded as CID
                // "0" and not secure, matching what setCidValue and setSecureValue show. Other IPs
                // keep the computed values.
                if (MxSystem.getMxMcu().getRIFService() != null && !MxSystem.getMxMcu().getRIFService().isDefault_config() && cidCombination.equals("-")) {
                    if (rif.listRifAwareIpsWithNoAccess.contains(ipNameSelected)) {
                        RIFService.getRisupMap().get(featureName.toString()).put("CID", "0");
                        RIFService.getRisupMap().get(featureName.toString()).put("Secure", "false");
                    } else {
                        RIFService.getRisupMap().get(featureName.toString()).put("CID", cidCombination);
                        RIFService.getRisupMap().get(featureName.toString()).put("Secure", secureState);
                    }
                } else {
                    RIFService.getRisupMap().get(featureName.toString()).put("CID", cidCombination);
                    RIFService.getRisupMap().get(featureName.toString()).put("Secure", secureState);
                }
                // The old and new values are distinct and non-null, so PropertyChangeSupport
                // always delivers this event.
                MxSystem.getMxSystem().firePropertyChange("EventGuiRifPseudoAwareParameterChange", "never mind", "do not care");
            }
        }
    }

    /**
     * Events are ignored when no RIF service was found at construction.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (rif != null) {
            String eventName = evt.getPropertyName();

            switch (eventName) {
                case "EventGuiRifAwareTabbedPaneClicked":
                    ipNamefromEvent = (String) evt.getNewValue();
                    if (ipNamefromEvent.equals(ipName)) {
                        // The modified flag is read before refreshing and reset afterwards if it
                        // was clear. Simply opening a tab therefore does not mark the project as
                        // changed, even though refreshing rewrites parameters.
                        boolean modifiedState = MicroXplorer.getIMainFrame().getMainPanel().isModified();
                        // A Boolean true in the old value asks for default and forced contexts to
                        // be applied first, so the recompute that follows sees them.
                        if (evt.getOldValue() != null && evt.getOldValue() instanceof Boolean && (Boolean) evt.getOldValue()) {
                            intializeIp();
                        }
                        updateCidForFeatures(ipName);
                        updatePrivilege(ipName);
                        if (!modifiedState) {
                            MicroXplorer.getIMainFrame().getMainPanel().resetModified();
                        }
                    }
                    break;
                case "EventGuiRifAwareParameterChange":
                    String ipNameEvent = (String) evt.getNewValue();
                    // The IP name is the text before the first underscore; for example "RCC_x"
                    // selects the RCC model.
                    ipNamefromEvent = ipNameEvent.split("_")[0];
                    if (ipNamefromEvent.equals(ipName)) {
                        updateCidForFeatures(ipNamefromEvent);
                        updatePrivilege(ipNamefromEvent);
                        if (ipNamefromEvent.equals("RCC")) {
                            updateLock(ipNamefromEvent);
                        }
                    }
                    break;
                case "EventLoadFullAccessConfiguration":
                case "EventLoadNoAccessConfiguration":
                    // Configuration loads are not filtered by IP name, so every open model
                    // refreshes itself.
                    updateCidForFeatures(ipName);
                    updatePrivilege(ipName);
                    if (ipName.equals("RCC")) {
                        updateLock(ipName);
                    }
                    break;
                case "EventMxSystemCloseProject":
                    // Unregisters so a model from a closed project stops reacting to the shared
                    // bus.
                    MxSystem.getMxSystem().removePropertyChangeListener(this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example layouts: STM32MP2 RCC gives Features 0, Feature_ID 1, CID 2, SECURE 3, PRIVILEGE 4,
     * LOCK 5, System Mode 6. STM32N6 RCC gives Features 0, SECURE 1, PRIVILEGE 2, LOCK 3. These
     * match RifAwareEnums.getColumn. Columns added without data hold null.
     */
    private void createColumns(String ipname) {

        IpFeaturesManager ipFeaturesManager = IpFeaturesManager.getInstance();
        Vector<String> featuresIDs = ipFeaturesManager.getListOfIpFeaturesIDs(ipname);
        featuresNames = ipFeaturesManager.getListOfIpFeaturesNames(ipname);
        addColumn("Features", featuresNames);
        if (ipname.equals("GPIO")) {
            // The GPIO ID is each name with its first two characters dropped, so "XY5" shows "5".
            // isContextHasDefaultValue uses those first two characters as the feature name.
            List<String> gpioFeaturesIDs = featuresNames.stream().map(s -> s.substring(2, s.length())).toList();
            if (MxSystem.getMxMcu().getFamily().contains("STM32MP2"))
                addColumn("Feature_ID", gpioFeaturesIDs.toArray());

        } else {
            if (MxSystem.getMxMcu().getFamily().contains("STM32MP2"))
                addColumn("Feature_ID", featuresIDs);
            else if (MxSystem.getMxMcu().getFamily().contains("STM32N6")) {
                if (rif != null && ipName.equals("PWR")) {
                    // STM32N6 has no ID column, so PWR's name-to-ID pairs are handed to RIFService
                    // instead.
                    rif.setMapBtwnFeaturesAndIdsForPWR_N6(createMapBtwnFeaturesAndIdsForPWR_N6(featuresNames, featuresIDs));
                }
            }

        }
        if (ipname.equals("HSEM"))
            addColumn("CPU_WL");
        else if (MxSystem.getMxMcu().getFamily().contains("STM32MP2"))
            addColumn("CID");
        addColumn("SECURE");
        addColumn("PRIVILEGE");
        if (ipname != null && ipname.equals("RCC")) {
            addColumn("LOCK");
            if (MxSystem.getMxMcu().getFamily().contains("STM32MP2"))
                addColumn("System Mode");
        }
    }

    // Sets to true every feature context that has a default or forced selection
    private void intializeIp() {
        // The flag is false while defaults are applied and set back to true once the semaphore
        // results are handled.
        RifView.isFeaturesInitialized = false;
        List<String> contextNames = MxSystem.getMxMcu().getContexts().stream().map(Context::getName).toList();
        int rowCount = this.getRowCount();
        Map<String, String> semMap = new HashMap<>();
        for (int i = 0; i < rowCount; i++) {
            String featureName = this.getValueAt(i, 0).toString();
            for (String contextName : contextNames) {
                String parameterToBeSetted = ipName + " Feature " + featureName + " " + contextName;
                if (isContextHasDefaultValue(ipName, i, contextName)) {
                    // Also recorded in rifAwareDefaultParamMap, so the default selection remains
                    // known separately from the live value.
                    RIFService.rifAwareDefaultParamMap.put(parameterToBeSetted, "true");
                    semMap.putAll(RifView.rifAwareSetIpParameterValue(parameterToBeSetted, "true"));
                }
            }
        }
        // Semaphore results from every row and context are merged first and handled in one call.
        RifView.handelMultipleSemaphores(semMap);

        RifView.isFeaturesInitialized = true;

    }

    /**
     * This checks if the particular context has a default or forced selection of true
     *
     * @param ip
     *            IP Name
     * @param row
     *            Row of the feature
     * @param contextName
     *            Name of the context
     * @return : true / false
     */
    public boolean isContextHasDefaultValue(String ip, int row, String contextName) {
        // GPIO rows are matched by the first two characters of their name, as in
        // featureHasContext.
        String featureName = ip.equals("GPIO") ? this.getValueAt(row, 0).toString().substring(0, 2) : this.getValueAt(row, 0).toString();
        if (IpFeaturesManager.getInstance() != null && featureName != null && contextName != null) {
            List<IpFeatures.Feature.ContextSplitFeature.ContextFeature> listContextFeatures = IpFeaturesManager.getInstance().getListOfContextForSpecificFeature(ip, featureName, 0);
            if (listContextFeatures != null) {
                IpFeatures.Feature.ContextSplitFeature.ContextFeature contextFeature = listContextFeatures.stream().filter((ctxt) -> contextName.equals(ctxt.getContextName())).findAny().orElse(null);
                // Either a default or a forced selection of "true" counts; a context with neither
                // returns false.
                if (contextFeature != null && ((contextFeature.getDefaultSelection() != null && contextFeature.getDefaultSelection().equals("true")) || (contextFeature.getForcedSelection() != null && contextFeature.getForcedSelection().equals("true")))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This checks if the particular feature has connected to the context or not
     *
     * @param ip
     *            IP Name
     * @param feature
     *            Name of the feature
     * @param contextName
     *            Context it has to be compared with
     * @return : true / false
     */
    public static boolean featureHasContext(String ip, String feature, String contextName) {
        // Works from a name rather than a table row, so it can be called without a model. It
        // returns true whenever the context is listed for the feature, whatever its default or
        // forced flags.
        String featureName = ip.equals("GPIO") ? feature.substring(0, 2) : feature;
        if (IpFeaturesManager.getInstance() != null && featureName != null && contextName != null) {
            List<IpFeatures.Feature.ContextSplitFeature.ContextFeature> listContextFeatures = IpFeaturesManager.getInstance().getListOfContextForSpecificFeature(ip, featureName, 0);
            if (listContextFeatures != null) {
                IpFeatures.Feature.ContextSplitFeature.ContextFeature contextFeature = listContextFeatures.stream().filter((ctxt) -> contextName.equals(ctxt.getContextName())).findAny().orElse(null);
                if (contextFeature != null)
                    return true;
            }
        }
        return false;
    }

    /**
     * Pairs entries by position, so Ids needs at least as many entries as features or elementAt
     * throws. A duplicate feature name keeps the later ID.
     */
    private Map<String, String> createMapBtwnFeaturesAndIdsForPWR_N6(Vector<String> features, Vector<String> Ids) {
        Map<String, String> featuresIds = new HashMap<>();
        for (int i = 0; i < features.size(); i++) {
            featuresIds.put(features.elementAt(i), Ids.elementAt(i));
        }
        return featuresIds;

    }

}
