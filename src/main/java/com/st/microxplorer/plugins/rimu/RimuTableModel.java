package com.st.microxplorer.plugins.rimu;

import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugins.Risup.RisupMainPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.table.DefaultTableModel;

/**
 * Swing table model for the RIMU table: one row per master IP, six fixed columns (IP name, ID, CID
 * selection, master CID, secure, privilege), refreshed from RISUP and RIF parameters on system
 * events.
 */
public class RimuTableModel extends DefaultTableModel implements PropertyChangeListener, MxSystemChangeEvents {

	private Vector<String> rimuIpNameColumnData = new Vector<>();
	private Vector<Integer> rimuIDColumnData = new Vector<>();
	private Vector<Boolean> rimuCidSelectionColumnData = new Vector<>();
	private Vector<String> rimuMasterCidColumnData = new Vector<>();
	private Vector<Boolean> rimuSecureColumnData = new Vector<>();
	private Vector<Boolean> rimuPrivilegeColumnData = new Vector<>();

	private final Mcu mcu = MxSystem.getMxMcu();
	private final RIFService rif = mcu.getRIFService();
	private final RimuData rimuData;
	private final int NumberOfRows;
	List<String> CidList;
	/**
	 * Static, so every instance shares and overwrites the same IP-to-allowed-CID map;
	 * isCellEditable reads it and calls get(...).contains(...) on it.
	 */
	static Map<String, List<String>> MapCIDwithIp = new HashMap<String, List<String>>();
	private String mcuFamily = "";

	/**
	 * Constructor to initialize rimu table model.
	 * <p>
	 * It pass ipName, ipID and each column data to the constructor.
	 * <p>
	 *
	 */
	public RimuTableModel() {

		rimuData = new RimuData();
		MxSystem.getMxSystem().addPropertyChangeListener(this);

		// The row count is fixed here and getRowCount never changes it, so the column vectors must
		// hold exactly this many entries.
		NumberOfRows = RimuData.NumberOfIpMaster;
		CidList = rimuData.getCIDvalues();

		Map<String, Integer> MapIpId = rimuData.createMapIpId();
		// Names are placed in ascending ID order so row i of the name column matches row i of the
		// sorted ID column built next.
		rimuIpNameColumnData = SortColumnDataBasedOnID(rimuData.createMapIpName(), MapIpId,
				createRimuIDColumnData(MapIpId));
		rimuIDColumnData = createRimuIDColumnData(MapIpId);
		// Checkbox columns are keyed by the already sorted names, so they must be built after the
		// name column to keep rows aligned.
		rimuCidSelectionColumnData = createCheckboxColumnData(rimuIpNameColumnData,
				rimuData.createMapIpCheckboxColumnsForRimu("_CID_Selection_RIMU"), "_CID_Selection_RIMU");
		rimuSecureColumnData = createCheckboxColumnData(rimuIpNameColumnData,
				rimuData.createMapIpCheckboxColumnsForRimu("_Secure_RIMU"), "_Secure_RIMU");
		rimuPrivilegeColumnData = createCheckboxColumnData(rimuIpNameColumnData,
				rimuData.createMapIpCheckboxColumnsForRimu("_Privilege_RIMU"), "_Privilege_RIMU");

		addColumn("RIMU IP", rimuIpNameColumnData);
		addColumn("RIMU ID", rimuIDColumnData);
		addColumn("CID SELECTION", rimuCidSelectionColumnData);
		// The master CID vector is still empty when added; its cells start as null and are filled
		// later by setMasterCID.
		addColumn("MASTER CID", rimuMasterCidColumnData);
		addColumn("SECURE", rimuSecureColumnData);
		addColumn("PRIVILEGE", rimuPrivilegeColumnData);

		mcuFamily = MxSystem.getMxMcu().getFamily();

	}

	/**
	 * Getter to to map data which contain IP Name as Key and list of CID belonging
	 * to that IP as Value.
	 * <p>
	 * @return {@link Map} of IP names to their CIDs
	 */

	public Map<String, List<String>> getMapCIDwithIp() {
		return MapCIDwithIp;
	}

	/**
	 * Returns number of rows required for rimu table according to master IP name.
	 * <p>
	 * @return integer number
	 */
	@Override
	public int getRowCount() {

		return this.NumberOfRows;
	}

	/**
	 * Return column class for specific column index.
	 * <p>
	 * @param column: int column index
	 *            <p>As column index is fixed for each colum it is differentiated with switch case and return class type.
	 *            <p>
	 * @return {@link Class Class of column}
	 */

	@Override
	public Class<?> getColumnClass(int column) {
		// Column classes must stay in step with the addColumn order in the constructor; JTable
		// uses them to pick checkbox and number renderers.
		Class c;
		switch (column) {
		case 0:
			c = String.class;
			break;
		case 1:
			c = Integer.class;
			break;
		case 2:
			c = Boolean.class;
			break;
		case 3:
			c = String.class;
			break;
		case 4:
			c = Boolean.class;
			break;
		case 5:
			c = Boolean.class;
			break;
		default:
			c = String.class;
			break;
		}

		return c;

	}

	/**
	 * Return true if table cell is editable.
	 * <p>
	 * @param row:    int row index
	 *                <p>
	 * @param column: int column index
	 *                <p>
	 * @return boolean true if cell is editable.
	 */

	@Override
	public boolean isCellEditable(int row, int column) {

		// Column 2 (CID selection) gates every other column, so it is read first.
		Object val = this.getValueAt(row, 2);
		boolean cidSelected = (val instanceof Boolean && (boolean) val) ? true : false;
		Object ipName = this.getValueAt(row, 0);
		Object ipID = this.getValueAt(row, 1);
		// The user value is read with the row ID as default, so a null result here is treated
		// below as no user value for the CID.
		String CidRisup = RisupMainPanel.getValueFromMap("CID", ipName.toString());
		String CidRimu = rif.getParameterValue(ipName + "_CID_RIMU", null);
		String CidRimuFromUser = rif.getParameterValueNoCheck(ipName + "_CID_RIMU", ipID.toString());
		String SecureRisup = RisupMainPanel.getValueFromMap("Secure", ipName.toString());

		// On STM32MP2 a "-" CID in RISUP locks the whole row and clears its checkboxes; LTDC and
		// ETR rows are kept out of this rule.
		if ("-".equals(CidRisup) && !ipName.toString().contains("LTDC") && !ipName.toString().contains("ETR")
				&& mcuFamily.contains("STM32MP2")) {

			// Besides answering, this method writes into the model, so merely rendering or
			// clicking a cell can change its values.
			this.setValueAt(false, row, 2);
			this.setValueAt(CidRisup, row, 3);
			this.setValueAt(false, row, 4);
			this.setValueAt(false, row, 5);
			return false;
		}

		boolean activeForLtdc = false;

		// On STM32N6 the secure and privilege rules below apply to every IP; on STM32MP2 they
		// apply to every IP except LTDC.
		if (mcuFamily.contains("STM32N6")) {

			activeForLtdc = true;
		} else {
			if (!ipName.toString().contains("LTDC") && mcuFamily.contains("STM32MP2")) {

				activeForLtdc = true;
			} else
				activeForLtdc = false;
		}

		// SECURE stays editable only while RISUP has it false and the master CID is not still
		// following RISUP; in any of these inherited-CID cases the cell is cleared and locked.
		if ((!Boolean.parseBoolean(SecureRisup) && SecureRisup != null && column == 4) && activeForLtdc
				&& !(cidSelected == true && "-".equals(CidRisup) && CidRimuFromUser == null)) {
			if ((CidRisup != null && CidRimuFromUser == null)
					|| (CidRisup != null && CidRimu != null && CidRimuFromUser != null
							&& CidRimuFromUser.equals(CidRimu))
					|| (CidRimu != null && CidRisup != null && CidRimu.equals(CidRisup)
							&& !MapCIDwithIp.get(ipName.toString()).contains(CidRimuFromUser))
					|| (CidRimu != null && CidRisup != null && CidRimu.equals("0") && CidRisup.contains("&")
							&& !MapCIDwithIp.get(ipName.toString()).contains(CidRimuFromUser))) {
				this.setValueAt(false, row, 4);
				return false;
			}
		}

		// Same rule as for SECURE, applied to the PRIVILEGE column with the RISUP "Privilege"
		// value.
		if ((!Boolean.parseBoolean(RisupMainPanel.getValueFromMap("Privilege", ipName.toString()))
				&& RisupMainPanel.getValueFromMap("Privilege", ipName.toString()) != null && column == 5) && activeForLtdc
				&& !(cidSelected == true && "-".equals(CidRisup) && CidRimuFromUser == null)) {
			if (((CidRisup != null && CidRimuFromUser == null)
					|| (CidRisup != null && CidRimu != null && CidRimuFromUser != null
							&& CidRimuFromUser.equals(CidRimu))
					|| (CidRimu != null && CidRisup != null && CidRimu.equals(CidRisup)
							&& !MapCIDwithIp.get(ipName.toString()).contains(CidRimuFromUser))
					|| (CidRimu != null && CidRisup != null && CidRimu.equals("0") && CidRisup.contains("&")
							&& !MapCIDwithIp.get(ipName.toString()).contains(CidRimuFromUser)))) {
				this.setValueAt(false, row, 5);
				return false;
			}

		}

		// If IP is ETR so disable the SECURE
		if (column == 4 && (ipName.toString().contains("ETR"))
				&& mcuFamily.contains("STM32MP2")) {
			this.setValueAt(false, row, 4);
			return false;
		}

		// If IP is LTDC or ETR so disable the RIMU Selection
		if (column == 2 && (ipName.toString().contains("LTDC") || ipName.toString().contains("ETR"))
				&& mcuFamily.contains("STM32MP2")) {
			this.setValueAt(true, row, 2);
			return false;
		}

		// When CID selection is off, columns 3 to 5 are read-only, except for LTDC on STM32MP2.
		if (cidSelected == false && column > 2
				&& ((!ipName.toString().contains("LTDC") && mcuFamily.contains("STM32MP2")) || mcuFamily.contains("STM32N6")))
			return false;

		if ("-".equals(CidRisup) && CidRimuFromUser == null && column == 2
				&& (!ipName.toString().contains("LTDC") || !ipName.toString().contains("ETR")) && mcuFamily.contains("STM32MP2"))
			return false;

		// Name and ID columns are never editable.
		return column < 2 ? false : true;
	}

	/**
	 * Return vector of Integer for all IP ID and sort them to display in rimu table
	 * <p>
	 * @param IdMap: Map of ipName and corresponding ID
	 *               <p>
	 * @return {@link Vector ID corresponding to each IP Name}
	 */

	private Vector<Integer> createRimuIDColumnData(Map<String, Integer> IdMap) {

		// The IDs are sorted ascending; this order sets the row order of the whole table.
		Vector<Integer> idData = new Vector<Integer>();

		for (Map.Entry<String, Integer> entry : IdMap.entrySet()) {

			idData.add(entry.getValue());
		}
		Collections.sort(idData);
		return idData;

	}

	/**
	 * Return vector of IP names ordered by the sorted IP IDs.
	 * <p>
	 * @param MapToSort: {@link Map Parameter names and IP names}
	 * @param idMap: {@link Map ipName and corresponding ID}
	 * @param IdVector: {@link Vector Column of sorted IP ID}
	 *                  <p>
	 * @return {@link Vector Sorted vector of Ip Name}
	 */

	private Vector<String> SortColumnDataBasedOnID(Map<String, String> MapToSort, Map<String, Integer> idMap,
			Vector<Integer> IdVector) {

		Vector<String> ColumnData = new Vector<String>();

		for (int i = 0; i < IdVector.size(); i++) {
			for (Map.Entry<String, Integer> entry : idMap.entrySet()) {

				// Integer values are compared with ==, so this match depends on boxed identity.
				if (entry.getValue() == IdVector.get(i)) {
					// A key such as "X_Id" leads to the name parameter "X_Name_RIMU"; a key
					// without "_Id" makes indexOf return -1 and substring throw.
					ColumnData.add(MapToSort.get(entry.getKey().substring(0, entry.getKey().indexOf("_Id")) + "_Name_RIMU"));
				}
			}
		}
		return ColumnData;
	}

	/**
	 * Return Vector of Boolean flag and it contain change value based on value stored in rimu ,cid selection and IP name
	 * <p>
	 * @param nameColumn
	 * @param ipNameCidSeletionValues
	 * @param parameterSuffix
	 *                        <p>
	 * @return {@link Vector Vector of boolean flag}
	 */

	private Vector<Boolean> createCheckboxColumnData(Vector<String> nameColumn,
			Map<String, String> ipNameCidSeletionValues, String parameterSuffix) {

		Vector<Boolean> cidSelectionVector = new Vector<Boolean>();

		for (String ipName : nameColumn) {

			// A missing parameter gives Boolean.valueOf(null), which is false, so the checkbox
			// starts unchecked.
			cidSelectionVector.add(Boolean.valueOf(ipNameCidSeletionValues.get(ipName + parameterSuffix)));

		}
		return cidSelectionVector;
	}

	/**
	 * Update table model when value for secure ro privilege change in risup and decide the value need to be updated.
	 * <p>
	 */

	private void setSecureOrPrivilege(String SecureOrPrivilege, String ParameterRimuSubString, int ColumnIndex,
			Map<String, List<String>> MapCIDIp) {

		// A RISUP secure or privilege value is copied only while the matching RIMU parameter has
		// no user value; otherwise the user value is kept.
		for (int i = 0; i < NumberOfRows; i++) {
			Object ipName = this.getValueAt(i, 0);
			Object ipID = this.getValueAt(i, 1);
			String valueFromRisupForSecureOrPrivilege = RisupMainPanel.getValueFromMap(SecureOrPrivilege, ipName.toString());
			String CidRisup = RisupMainPanel.getValueFromMap("CID", ipName.toString());
			String CidRimu = rif.getParameterValue(ipName + "_CID_RIMU", null);
			String CidRimuFromUser = rif.getParameterValueNoCheck(ipName + "_CID_RIMU", ipID.toString());

			// Secure is overridable if CID is equal like both are CID=1
			if (CidRisup != null && CidRimu != null && CidRimuFromUser != null && CidRisup.equals(CidRimuFromUser)
					&& Boolean.parseBoolean(valueFromRisupForSecureOrPrivilege)
					&& rif.getParameterValueNoCheck(ipName + ParameterRimuSubString, ipID.toString()) == null) {
				this.setValueAt(Boolean.parseBoolean(valueFromRisupForSecureOrPrivilege), i, ColumnIndex);
			} else if (CidRisup != null && CidRimu != null && CidRisup.contains("&") && CidRimu.equals("-")
					&& rif.getParameterValueNoCheck(ipName + ParameterRimuSubString, ipID.toString()) == null) {
				this.setValueAt(Boolean.parseBoolean(valueFromRisupForSecureOrPrivilege), i, ColumnIndex);
			} else if (CidRimu != null && CidRisup != null && CidRimu.equals(CidRisup)
					&& !MapCIDIp.get(ipName).contains(CidRimuFromUser)
					&& rif.getParameterValueNoCheck(ipName + ParameterRimuSubString, ipID.toString()) == null) {
				this.setValueAt(Boolean.parseBoolean(valueFromRisupForSecureOrPrivilege), i, ColumnIndex);
			} else if (!Boolean.parseBoolean(
					rif.getParameterValueNoCheck(ipName + ParameterRimuSubString, ipID.toString()))
					&& Boolean.parseBoolean(valueFromRisupForSecureOrPrivilege)) {
				// The user value is stored as a Boolean; none gives false.
				this.setValueAt(Boolean.parseBoolean(rif.getParameterValueNoCheck(ipName + ParameterRimuSubString, ipID.toString())), i,
						ColumnIndex);

			}

		}

	}

	/**
	 * Update MasterCID value in rimu table
	 * <p>
	 */

	private void setMasterCID(String ParameterRimuSubString, int ColumnIndex, Map<String, List<String>> MapCIDIp) {

		for (int i = 0; i < NumberOfRows; i++) {
			Object ipName = this.getValueAt(i, 0);
			Object ipID = this.getValueAt(i, 1);
			Object cidSelection = this.getValueAt(i, 2);
			boolean cidSelectionValue = (cidSelection instanceof Boolean && (boolean) cidSelection) ? true : false;
			String CidRisup = RisupMainPanel.getValueFromMap("CID", ipName.toString());
			String CidRimu = rif.getParameterValue(ipName + ParameterRimuSubString, null);
			String CidRimuUser = rif.getParameterValueNoCheck(ipName + "_CID_RIMU", ipID.toString());

			// With CID selection on and no user CID, the master CID defaults by context: "1" for
			// A35, "2" for M33, "0" for M55. If no context name matches, the cell is left
			// unchanged.
			if (cidSelectionValue && (("-".equals(CidRisup) && CidRimuUser == null)
					|| ((ipName.toString().contains("LTDC")) && CidRimuUser == null))) {
				String contextName = "";
		        ContextProject contextProject = MxSystem.getMxMcu().getContextProject();
		        if (contextProject != null) {
						contextName = contextProject.getName();
						} else {
							contextName = MxSystem.getMxMcu().getCore();
							}
				if (contextName.contains("A35")) {
					this.setValueAt("1", i, 3);
				}

				else if (contextName.contains("M33")) {
					this.setValueAt("2", i, 3);
				}

				else if (contextName.contains("M55")) {
					this.setValueAt("0", i, 3);
				}
			} else if (CidRisup != null && CidRimuUser == null && !CidRisup.contains("&")) {

				if (ipName.toString().contains("LTDC") ) {
					this.setValueAt(CidRimu, i, ColumnIndex);
				} else {
					this.setValueAt(CidRisup, i, ColumnIndex);
				}
			} else if (CidRisup != null && CidRimuUser == null && CidRisup.contains("&")) {
				this.setValueAt(CidRimu, i, ColumnIndex);
			}

			else if (CidRisup != null && CidRimuUser != null && MapCIDIp.get(ipName.toString()).contains(CidRimuUser)) {
				this.setValueAt(CidRimuUser, i, ColumnIndex);
			}

			else if (CidRisup == null) {
				if (this.getValueAt(i, ColumnIndex) == null)
					this.setValueAt("-", i, ColumnIndex);
			}

			else {

				this.setValueAt(CidRimu, i, ColumnIndex);
			}

		}

	}

	/**
	 * Update Cids corresponding to MasterIP in rimu
	 * <p>
	 * @param ColumnIndex: int Mastering parameter column index from RIMU table
	 * @param ListOfCids: {@link List Cids}
	 *                    <p>
	 * @return {@link Map Map of CIDs with their respective Master IP}
	 */
	public Map<String, List<String>> updateIpMasterCID(int ColumnIndex, List<String> ListOfCids) {

		// Builds, for each row IP, the CIDs the user may choose. For example, from
		// ["0","1","2","3"], an STM32MP2 IP whose RISUP CID is "1" gets ["0","1"].
		Map<String, List<String>> MapCIDandIp = new HashMap<String, List<String>>();

		// Fetch current Context
		String contextName = "";
        ContextProject contextProject = MxSystem.getMxMcu().getContextProject();
        if (contextProject != null) {
				contextName = contextProject.getName();
				} 
        
		// fetch CID from Risup and store in map
		for (int i = 0; i < NumberOfRows; i++) {
			Object ipName = this.getValueAt(i, 0);
			String CID = RisupMainPanel.getValueFromMap("CID", ipName.toString());
			// For LTDC_L3 and LTDC_ROT under an M33 context, CIDs 1 to 3 are removed.
			if (contextName.contains("M33") && (ipName.toString().equals("LTDC_L3") || ipName.toString().equals("LTDC_ROT"))) {
				MapCIDandIp.put((String) ipName, ListOfCids.stream().filter(c -> !c.equals("1") && !c.equals("2") && !c.equals("3")).collect(Collectors.toList()));

			} else if (CID != null && CID.contains("&") && contextName != null) {
				
				if (contextName.contains("A35")) {

					MapCIDandIp.put((String) ipName, ListOfCids.stream().filter(c -> !c.equals("1") && !c.equals("2") && !c.equals("3")).collect(Collectors.toList()));
				}

				if (contextName.contains("M33")) {

					MapCIDandIp.put((String) ipName, ListOfCids.stream().filter(c -> !c.equals("1") && !c.equals("2") && !c.equals("3")).collect(Collectors.toList()));
				}
			} else if (CID != null && CID.equals("1") && mcuFamily.contains("STM32MP2")) {
                  MapCIDandIp.put((String) ipName, ListOfCids.stream().filter(c -> !c.equals("2") && !c.equals("3")).collect(Collectors.toList()));

			} else if (CID != null && CID.equals("2") && mcuFamily.contains("STM32MP2")) {
                  MapCIDandIp.put((String) ipName, ListOfCids.stream().filter(c -> !c.equals("1") && !c.equals("3")).collect(Collectors.toList()));

			}

			else {
				// The fallback shares the caller's list rather than a filtered copy.
				MapCIDandIp.put((String) ipName, ListOfCids);
			}

		}

		return MapCIDandIp;

	}

	/**
	 * Update Master IP value in rimu based on the value from risup
	 *
	 * <p>
	 */

	public void updateRimuCIDParameter() {

		for (int i = 0; i < NumberOfRows; i++) {
			Object ipName = this.getValueAt(i, 0);
			Object ipID = this.getValueAt(i, 1);
			// This shadows the field and reads the family again on each row.
			String mcuFamily = MxSystem.getMxMcu().getFamily();
			String resetParam = "";
			if (ipName != null) {
				String CidRisup = RisupMainPanel.getValueFromMap("CID", ipName.toString());
				if (CidRisup != null && !CidRisup.contains("&")) {
					if (ipName.toString().contains("LTDC") && mcuFamily.contains("STM32MP2"))
                         rif.setParameterValue(ipName + "_CID_RIMU", "4", null);
					else {
						if (CidRisup.equals("-") && mcuFamily.contains("STM32MP2")) {

							// The arguments here come in a different order from the other
							// setParameterValue calls in this class.
							rif.setParameterValue(resetParam, ipName + "_CID_RIMU", ipID.toString());
						}
						// ipName is compared to Strings with equals, so this matches only the
						// exact names ETR, OTG1 and OTG2.
						if ((ipName.equals("ETR") || ipName.equals("OTG1") || ipName.equals("OTG2")) && mcuFamily.contains("STM32N6")) {
							CidRisup = "0";
						}
						rif.setParameterValue(ipName + "_CID_RIMU", CidRisup, null);
					}
				} else if (mcuFamily.contains("STM32MP2")) {
					rif.setParameterValue(ipName + "_CID_RIMU", "-", null);
				} else if (mcuFamily.contains("STM32N6")) {
					rif.setParameterValue(ipName + "_CID_RIMU", "0", null);

				}

			}

		}
	}

	/**
	 * Provide actions for property changes
	 * <p>
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Nothing is done when the MCU has no RIF support.
		if (rif == null || !mcu.isRIFSupported()) {
			return;
		}

		String eventName = evt.getPropertyName();

		switch (eventName) {
		case "EventMcuSetIPParameter":
		case "EventMcuUpdateIPParameters":
			// Order matters: RIMU CID parameters are written first, the allowed-CID map is then
			// rebuilt from them, and both feed the secure, privilege and master CID updates.
			updateRimuCIDParameter();
			MapCIDwithIp = updateIpMasterCID(3, CidList);
			setSecureOrPrivilege("Secure", "_Secure_RIMU", 4, MapCIDwithIp);
			setSecureOrPrivilege("Privilege", "_Privilege_RIMU", 5, MapCIDwithIp);
			setMasterCID("_CID_RIMU", 3, MapCIDwithIp);
			break;

		// This will get triggered whenever something changed in risup and it will
		// update the respective parameter in rimu table model with risup value
		case "EventGuiRisupChange":

			// A "Lock" change from RISUP is ignored; getOldValue must not be null here.
			if (!evt.getOldValue().equals("Lock")) {
				updateRimuCIDParameter();
				MapCIDwithIp = updateIpMasterCID(3, CidList);
				setSecureOrPrivilege("Secure", "_Secure_RIMU", 4, MapCIDwithIp);
				setSecureOrPrivilege("Privilege", "_Privilege_RIMU", 5, MapCIDwithIp);
				setMasterCID("_CID_RIMU", 3, MapCIDwithIp);
			}
			break;

		default:
			break;
		}
	}
}
