/*
 * Backs a Swing table whose column 0 lists one IP's feature names and whose other columns hold one
 * Boolean per MCU context, headed by the context long name. Feature rules from IpFeaturesManager
 * (exists, forced, default, validated-on-select, devalidated-on-select) decide which boxes are
 * editable, and isCellEditable also clears boxes that conflict with a checked box in the same row.
 * A real edit goes through setValueAt, which stores a parameter keyed "<ip> Feature <feature>
 * <context>" through RifView, fires EventGuiRifAwareParameterChange on MxSystem and checks the
 * contexts that box validates. Each such event, received in propertyChange, reloads every cell
 * from RIFService.rifAwareParamMap or the feature defaults.
 */
package com.st.microxplorer.plugins.rifAwareIps.pinoutUi;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeatures.Feature.ContextSplitFeature.ContextFeature;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeaturesManager;
import com.st.microxplorer.plugins.rifgui.RifView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.collections4.map.HashedMap;

public class IpFeaturesTableModel extends DefaultTableModel implements PropertyChangeListener, MxSystemChangeEvents{
	
	
	/**
	 * Row labels, passed as the data of column 0 in the constructor, so their count sets the
	 * table's row count.
	 */
	private Vector<String> featuresNames=new Vector<String>();
	
	private IpFeaturesManager ipFeaturesManager;
	
	private String ipName;
	
	private JTable table;
	
	private IpFeaturesTablePanel panel;
	
	//Map <Long Context Name, Short Context Name>
	private Map <String,String> mapBtwContextLongNameAndShortName=new HashedMap<String, String>();
	
	//Map <Long Context Name, Context Name>
	private Map <String,String> mapBtwContextLongNameAndContextName=new HashedMap<String, String>();

	//context long name , FW name
	private Map <String,String> mapBtwContextLongNameAndFirmware=new HashedMap<String, String>();

	
	/**
	 * Insertion-ordered long name to internal context name, filled while the context columns are
	 * added; getContextByLongName and getContextNameByLongName read it.
	 */
	private  LinkedHashMap<String, String> contextsInternalNameMap;

	
	/**
	 * The maps and contextsInternalNameMap must exist before createContextsColumns runs, and the
	 * listener is registered last, so an event never reaches a half-built model. Context cells
	 * start as null, which setValueAt relies on to tell the first fill from a user change.
	 */
	public IpFeaturesTableModel(String ipName_,JTable table_,IpFeaturesTablePanel panel_) {

		ipName=ipName_;
		table=table_;		
		this.panel=panel_;

		contextsInternalNameMap = new LinkedHashMap<String, String>();;

		ipFeaturesManager=IpFeaturesManager.getInstance();

		this.featuresNames = ipFeaturesManager.getListOfIpFeaturesNames(ipName_);

		mapBtwContextLongNameAndShortName=createMapBtwContextLongNameAndShortName();
		mapBtwContextLongNameAndContextName=createMapBtwContextLongNameAndContextName();
		mapBtwContextLongNameAndFirmware = createMapBtwContextLongNameAndFirmware();

		// Only the RCC table on the STM32MP2 family gets the longer header for the feature column.
		if (ipName_.equals("RCC") && MxSystem.getMxMcu().getFamily().contains("STM32MP2"))
			this.addColumn("Features (RCC Resource ID)", featuresNames);
		else
			this.addColumn("Features", featuresNames);

		// Added after column 0, so context columns always start at index 1.
		createContextsColumns();
		
		
		// Removed again in propertyChange when EventMxSystemCloseProject arrives.
		MxSystem.getMxSystem().addPropertyChangeListener(this);


	}
	
	public Map <String,String> getMapBtwContextLongNameAndContextName(){
		return mapBtwContextLongNameAndContextName;		
	}
	
	public Map <String,String> getMapBtwContextLongNameAndShortName(){
		return mapBtwContextLongNameAndShortName;
	}


	public Map <String,String> getMapBtwContextLongNameAndFirmware(){
		return mapBtwContextLongNameAndFirmware;
	}
	
	/**
	 * Not a pure query: when the cell conflicts with a checked box in another column of the row,
	 * it sets the cell to false, may reset the stored parameter and fires an event before
	 * returning false. propertyChange calls it on every cell for exactly these side effects.
	 * Without a conflict, a synchronized context is editable at once; otherwise the cell is
	 * editable only if the context is defined for the feature and not forced.
	 */
	@Override
    public boolean isCellEditable(int row, int column)
    {



		// Compares the target cell against every other context column i of the same row.
		for(int i=1;i<getColumnCount();i++) {



			// Inside the loop, so GPIO cells are read-only only when at least one context column
			// exists.
			if(ipName.equals("GPIO")) return false;


			Object val = this.getValueAt(row, i);
			
			Object featureName = this.getValueAt(row, 0);


			// The feature must be known to IpFeaturesManager, because the result is dereferenced
			// without a null check.
			String disabled = IpFeaturesManager.getSpecificFeatureOfAnIp(ipName, featureName.toString()).getDisableInPinout();

			if(disabled != null && disabled.equals("true")) {

				return false;

			}

			// For example, ipName "HPDMA1" and row "HPDMA1 channel 3" look up key "3"; the cell is
			// editable when dmaMap has no entry for the IP or the channel, or when the channel's
			// entry contains "DMA".
			if (this.ipName.contains("DMA") && MxSystem.getMxMcu().getFamily().contains("STM32MP2")){

				return RIFService.dmaMap.get(ipName) == null ||
						(RIFService.dmaMap.get(ipName).get(featureName.toString().replace(ipName + " channel ", "")) == null ||
								RIFService.dmaMap.get(ipName).get(featureName.toString().replace(ipName + " channel ", "")).contains("DMA"));

			}


			// Column headers are long names; the feature rules use internal context names, so each
			// lookup translates first.
			String contextName = this.mapBtwContextLongNameAndContextName.get(this.getColumnName(column));


			// With ipName "I2C1", feature "F1" and context "C1" the key is "I2C1 Feature F1 C1".
			String parameterToBeSetted = ipName + " Feature " + featureName + " " + contextName;

			boolean otherColumnChecked = (val instanceof Boolean && (Boolean)val );

			// Column i is checked: the target cell is blocked if i's selection devalidates its
			// context, or made editable if the two are synchronized.
			if(i!=column && otherColumnChecked) {


				List<String> listDevalidatedContext = getContextDevalidated(this.ipName, row, i);



				if(listDevalidatedContext != null && listDevalidatedContext.contains(this.mapBtwContextLongNameAndContextName.get(this.getColumnName(column)))) {


					optimizedSetValueAt(false, row, column);

					// Resets the stored parameter only when it currently holds "true", so an
					// already cleared cell fires no event.
					if(RIFService.rifAwareParamMap.get(parameterToBeSetted) != null && (RIFService.rifAwareParamMap.get(parameterToBeSetted).equals("true"))) {

                        RifView.rifAwareSetIpParameterValue(parameterToBeSetted, "false");

                        String newValueToBeSendedWithEvent = ipName + "_" + contextName + "_" + true;

                        MxSystem.MxFirePropertyChange("EventGuiRifAwareParameterChange", null, newValueToBeSendedWithEvent);

                    }

					return false;

				}


				// Returns true here without the forced or existence checks at the end of the
				// method.
				List<String> listSynchronizedContext = getSynchronizedContexts(this.ipName, row, i);


				if(listSynchronizedContext != null && listSynchronizedContext.contains(this.mapBtwContextLongNameAndContextName.get(this.getColumnName(column)))) {

					return true;

				}

			}else if(i!=column && !otherColumnChecked) {


				// Column i is unchecked: a context synchronized with i cannot stay selected on its
				// own, so it is cleared and locked.
				List<String> listSynchronizedContext = getSynchronizedContexts(this.ipName, row, i);


				if(listSynchronizedContext != null && listSynchronizedContext.contains(this.mapBtwContextLongNameAndContextName.get(this.getColumnName(column))) ) {


					optimizedSetValueAt(false, row, column);

					if(RIFService.rifAwareParamMap.get(parameterToBeSetted) != null && (RIFService.rifAwareParamMap.get(parameterToBeSetted).equals("true"))) {

                        RifView.rifAwareSetIpParameterValue(parameterToBeSetted, "false");

                        String newValueToBeSendedWithEvent = ipName + "_" + contextName + "_" + true;

                        MxSystem.MxFirePropertyChange("EventGuiRifAwareParameterChange", null, newValueToBeSendedWithEvent);

                    }

					return false;

				}

			}

		}


		// Forced contexts keep the value the feature rules impose, so the user cannot toggle them.
		if(isForcedContextForFeature(this.ipName, row, column)) return false;


        return isContextExistForFeature(this.ipName,row,column);
		
    }

    /**
     * Boolean for every context column makes JTable draw and edit those cells as checkboxes.
     */
    @Override
    public Class<?> getColumnClass(int column)
    {
        switch (column)
        {
            case 0:
                return String.class;              
            default:
                return Boolean.class;
        }
    }
    
    /**
     * Resolves the column header to a Context through the internal name stored by
     * createContextsColumns.
     */
    protected Context getContextByLongName(String contextLongName) {
		
    	// contextsInternalNameMap is filled with the context columns, by long name.
    	String intName = contextsInternalNameMap.get(contextLongName);
		return MxSystem.getMxMcu().getContext(intName);

    }
    
  //Get internal context name for a given context long name
    public String getContextNameByLongName(String longName) {
    	
    	return contextsInternalNameMap.get(longName);

    }

	
	/**
	 * Column order follows the order of getContexts().
	 */
	private void createContextsColumns() {
		
		List<Context> listAllContexts= MxSystem.getMxMcu().getContexts();
		
		
		for (Context context : listAllContexts) {
			
			addColumn(context.getLongName());			
			contextsInternalNameMap.put(context.getLongName(), context.getName());
			
		}

		
	}
	
	/**
	 * A context with short name "S" and firmware "F" gets
	 * "<html>S<br><center>(F)</center></html>", a two-line centred header; without firmware the
	 * plain short name is used.
	 */
	private Map <String,String> createMapBtwContextLongNameAndShortName(){
		
		List<Context> listAllContexts= MxSystem.getMxMcu().getContexts();
		
		Map <String,String> mapContextsNames= new HashedMap<String,String>();
		
		for (Context context : listAllContexts) {

			if(!context.getFWName().isEmpty()) {

				mapContextsNames.put(context.getLongName(), "<html>"+context.getShortName()+ "<br>"+"<center>("+context.getFWName()+")"+"</center>"+"</html>");

			}else {

				mapContextsNames.put(context.getLongName(), context.getShortName());

			}

			
		}
		
		return mapContextsNames;
		
	}

	/**
	 * Contexts without a firmware name are still present as keys, mapped to null.
	 */
	private Map <String,String> createMapBtwContextLongNameAndFirmware(){

		List<Context> listAllContexts= MxSystem.getMxMcu().getContexts();

		Map <String,String> mapContextsNames= new HashedMap<String,String>();

		for (Context context : listAllContexts) {

			if(!context.getFWName().isEmpty()) {

				mapContextsNames.put(context.getLongName(), context.getFWName());

			}else {

				mapContextsNames.put(context.getLongName(), null);

			}


		}

		return mapContextsNames;

	}
	
	private Map <String,String> createMapBtwContextLongNameAndContextName(){
		
		List<Context> listAllContexts= MxSystem.getMxMcu().getContexts();
		
		Map <String,String> mapContextsNames= new HashedMap<String,String>();
		
		for (Context context : listAllContexts) {
			

			mapContextsNames.put(context.getLongName(), context.getName());

		}
		
		return mapContextsNames;
		
	}
	
	/**
	 * True when the feature's context list has an entry for this column's context. For GPIO only
	 * the first two characters of the row label are looked up ("PA5" becomes "PA"), so a label
	 * shorter than two characters throws StringIndexOutOfBoundsException.
	 */
	public boolean isContextExistForFeature(String ip,int row,int column) {

		
		Object featureName = this.getValueAt(row, 0);

		String contextName = this.mapBtwContextLongNameAndContextName.get(this.getColumnName(column));


		if(ipFeaturesManager!=null && featureName != null && contextName != null) {


			List<ContextFeature> listContextFeatures = ip.equals("GPIO") ? ipFeaturesManager.getListOfContextForSpecificFeature
					(ip, featureName.toString().substring(0,2), 0) : ipFeaturesManager.getListOfContextForSpecificFeature(ip, featureName.toString(), 0);



			if(listContextFeatures != null)
				if(listContextFeatures.stream().filter(ctxt -> contextName.equals(ctxt.getContextName())).findAny().orElse(null) != null)
					return true;

		}
		
		return false;
		
	}
	
	/**
	 * Any non-null forcedSelection counts, whatever its text; isContextHasDefaultValue instead
	 * requires the value "true".
	 */
	public boolean isForcedContextForFeature(String ip,int row,int column) {


		Object featureName = this.getValueAt(row, 0);

		String contextName = this.mapBtwContextLongNameAndContextName.get(this.getColumnName(column));


		if(ipFeaturesManager!=null && featureName != null && contextName != null) {


			List<ContextFeature> listContextFeatures = ip.equals("GPIO") ? ipFeaturesManager.getListOfContextForSpecificFeature	
					(ip, featureName.toString().substring(0,2), 0) : ipFeaturesManager.getListOfContextForSpecificFeature(ip, featureName.toString(), 0);

			if(listContextFeatures != null) {


				ContextFeature contextFeature = listContextFeatures.stream().filter(ctxt -> contextName.equals(ctxt.getContextName())).findAny().orElse(null);

				if(contextFeature != null && contextFeature.getForcedSelection() != null) return true;


			}

		}

		return false;

	}


	/**
	 * True when the context's defaultSelection or forcedSelection equals "true"; used by
	 * propertyChange when no parameter is stored for the cell.
	 */
	public boolean isContextHasDefaultValue(String ip,int row,int column) {

		Object featureName = this.getValueAt(row, 0);

		String contextName = this.mapBtwContextLongNameAndContextName.get(this.getColumnName(column));

		if(ipFeaturesManager!=null && featureName != null && contextName != null) {


			List<ContextFeature> listContextFeatures = ip.equals("GPIO") ? ipFeaturesManager.getListOfContextForSpecificFeature	
					(ip, featureName.toString().substring(0,2), 0) : ipFeaturesManager.getListOfContextForSpecificFeature(ip, featureName.toString(), 0);

			if(listContextFeatures != null) {


				ContextFeature contextFeature = listContextFeatures.stream().filter(ctxt -> contextName.equals(ctxt.getContextName())).findAny().orElse(null);

				if(contextFeature != null && ((contextFeature.getDefaultSelection() != null && contextFeature.getDefaultSelection().equals("true")) || ((contextFeature.getForcedSelection() != null && contextFeature.getForcedSelection().equals("true"))))) return true;


			}

		}

		return false;


	}

	/**
	 * Returns devalidated minus validated contexts. With validatedOnSelect "A,B" and
	 * devalidatedOnSelect "B,C" the result is [C]. Entries are split on commas with no trimming,
	 * so "B, C" yields " C", which matches no context. Null when the feature, context or
	 * devalidated list is missing.
	 */
	public List<String> getContextDevalidated(String ip,int row,int column) {


		Object featureName = this.getValueAt(row, 0);

		String contextName = this.mapBtwContextLongNameAndContextName.get(this.getColumnName(column));


		if(ipFeaturesManager!=null && featureName != null && contextName != null) {


			List<ContextFeature> listContextFeatures = ip.equals("GPIO") ? ipFeaturesManager.getListOfContextForSpecificFeature	
					(ip, featureName.toString().substring(0,2), 0) : ipFeaturesManager.getListOfContextForSpecificFeature(ip, featureName.toString(), 0);


			if(listContextFeatures != null) {


				ContextFeature contextFeature = listContextFeatures.stream().filter(ctxt -> contextName.equals(ctxt.getContextName())).findAny().orElse(null);

				if(contextFeature != null) {

					if(contextFeature.getDevalidatedOnSelect() != null) {

						List<String> listOfDevalidatedContext = Arrays.asList(contextFeature.getDevalidatedOnSelect().split(","));


						if(contextFeature.getValidatedOnSelect() == null) return listOfDevalidatedContext;

						List<String> listOfValidatedContexts = Arrays.asList(contextFeature.getValidatedOnSelect().split(","));

						return listOfDevalidatedContext.stream().filter(context -> !listOfValidatedContexts.contains(context)).collect(Collectors.toList());



					}


				}


			}

		}


		return null;

	}

	/**
	 * Mirror of getContextDevalidated: validated minus devalidated, so the example "A,B" / "B,C"
	 * gives [A]. Null when the validated list is missing.
	 */
	public List<String> getContextValidatedOnSelect(String ip,int row,int column) {


		Object featureName = this.getValueAt(row, 0);

		String contextName = this.mapBtwContextLongNameAndContextName.get(this.getColumnName(column));


		if(ipFeaturesManager!=null && featureName != null && contextName != null) {


			List<ContextFeature> listContextFeatures = ip.equals("GPIO") ? ipFeaturesManager.getListOfContextForSpecificFeature	
					(ip, featureName.toString().substring(0,2), 0) : ipFeaturesManager.getListOfContextForSpecificFeature(ip, featureName.toString(), 0);


			if(listContextFeatures != null) {


				ContextFeature contextFeature = listContextFeatures.stream().filter(ctxt -> contextName.equals(ctxt.getContextName())).findAny().orElse(null);

				if(contextFeature != null) {

					if(contextFeature.getValidatedOnSelect() != null) {

						List<String> listOfValidatedContext = Arrays.asList(contextFeature.getValidatedOnSelect().split(","));



						if(contextFeature.getDevalidatedOnSelect() == null) return listOfValidatedContext;



						List<String> listOfDevalidatedContexts = Arrays.asList(contextFeature.getDevalidatedOnSelect().split(","));

						return listOfValidatedContext.stream().filter(context -> !listOfDevalidatedContexts.contains(context)).collect(Collectors.toList());



					}


				}


			}

		}


		return null;

	}

	/**
	 * The intersection of both lists, contexts that are validated and devalidated on select; with
	 * "A,B" / "B,C" this is [B]. Null unless both lists are present.
	 */
	public List<String> getSynchronizedContexts(String ip,int row,int column){


		Object featureName = this.getValueAt(row, 0);

		String contextName = this.mapBtwContextLongNameAndContextName.get(this.getColumnName(column));


		if(ipFeaturesManager!=null && featureName != null && contextName != null) {


			List<ContextFeature> listContextFeatures = ip.equals("GPIO") ? ipFeaturesManager.getListOfContextForSpecificFeature	
					(ip, featureName.toString().substring(0,2), 0) : ipFeaturesManager.getListOfContextForSpecificFeature(ip, featureName.toString(), 0);


			if(listContextFeatures != null) {


				ContextFeature contextFeature = listContextFeatures.stream().filter(ctxt -> contextName.equals(ctxt.getContextName())).findAny().orElse(null);

				if(contextFeature != null) {


					if(contextFeature.getValidatedOnSelect() == null || contextFeature.getDevalidatedOnSelect() == null) return null;




					if(contextFeature.getDevalidatedOnSelect() != null && contextFeature.getValidatedOnSelect() != null) {


						List<String> listOfValidatedContext = Arrays.asList(contextFeature.getValidatedOnSelect().split(","));


						List<String> listOfDevalidatedContexts = Arrays.asList(contextFeature.getDevalidatedOnSelect().split(","));


						return listOfDevalidatedContexts.stream().filter(context -> listOfValidatedContext.contains(context)).collect(Collectors.toList());

					}



				}


			}

		}




		return null;


	}

	/**
	 * Copies aValue, true or false, into every other column whose context this cell validates;
	 * setContextValidatedOnSelect propagates only true.
	 */
	public void setValueForContextValidatedOnSelect(Object aValue,int row,int column) {

		List<String> contextValidated = this.getContextValidatedOnSelect(this.ipName, row, column);


		if(column > 0 && contextValidated != null){


			for (String context : contextValidated) {

				// Reverse lookup from internal context name to column headers; several long names
				// sharing one internal name yield several columns.
				List<String> contextNamesInColumns = this.mapBtwContextLongNameAndContextName.entrySet().stream().
						filter(entry -> context.equals(entry.getValue())).map(Map.Entry::getKey).
						collect(Collectors.toList());


				for(int i = 0; i < contextNamesInColumns.size(); i++) {

					String contextWillBeValidated = contextNamesInColumns.get(i);

					int columnIndex = this.findColumn(contextWillBeValidated);

					// findColumn returns -1 for an unknown header, and the index test also
					// excludes column 0 and the edited column itself.
					if( columnIndex > 0 && column != columnIndex)
						optimizedSetValueAt(aValue, row, columnIndex);


				}


			}


		}



	}

	/**
	 * Closing the project detaches the model from MxSystem. A parameter-change event, from this
	 * table or any other, triggers a full reload of the grid.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {


		if(e.getPropertyName().equals("EventMxSystemCloseProject")) {

			MxSystem.getMxSystem().removePropertyChangeListener(this);

		}

		

		if(e.getPropertyName().equals("EventGuiRifAwareParameterChange")) {


			// Reloading cells can move the scroll view, so the panel's vertical position is saved
			// and restored around the loop.
			int pos = panel.getVerticalPosition();

			int rowCount = this.getRowCount();

			int columnCount = this.getColumnCount();


			for(int i = 0; i < rowCount; i++) {

				Object featureName = this.getValueAt(i, 0);

				for(int j = 1; j < columnCount; j++) {


					String contextName = this.getMapBtwContextLongNameAndContextName().get(this.getColumnName(j));

					String parameterToBeSetted = ipName + " Feature " + featureName + " " + contextName;

					String parameterValueOfFeature = RIFService.rifAwareParamMap.get(parameterToBeSetted);

					// A stored parameter wins; otherwise the feature default (or forced "true")
					// decides. Writing a default through setValueAt can itself store that
					// parameter and fire a nested event, since nothing is stored for the key yet.
					if(parameterValueOfFeature != null) {

						optimizedSetValueAt(Boolean.valueOf(parameterValueOfFeature), i, j);


					}else {

						if(isContextHasDefaultValue(this.ipName, i, j)) {

							optimizedSetValueAt(true, i, j);

						}else {

							optimizedSetValueAt(false, i, j);

						}

					}



					// Return value ignored; the call applies isCellEditable's clearing of
					// conflicting boxes after each cell is refreshed.
					isCellEditable(i, j);

				}

			}


			panel.setVerticalPosition(pos);
			panel.repaint();
			panel.revalidate();

		}


	}
	
	/**
	 * Always stores the value first. The RIF side is updated only when the table is showing,
	 * skipSet is off, the value is non-null and changed, and it is not the first null-to-false
	 * fill. For example, null to true is pushed, null to false is not.
	 */
	@Override
	public void setValueAt(Object aValue, int row, int column) {



		Object oldValue = this.getValueAt(row, column);

		super.setValueAt(aValue, row, column);

		if(table.isShowing() && !IpFeaturesTablePanel.skipSet && aValue != null && !aValue.equals(oldValue) && (oldValue != null || !aValue.toString().equals("false"))) {

			Map<String, String> mapBtwContext = this.getMapBtwContextLongNameAndContextName();

			Object featureName = this.getValueAt(row, 0);

			String contextName = mapBtwContext.get(this.getColumnName(column));


			String parameterToBeSetted = ipName + " Feature " + featureName + " " + contextName;

			// Read back from the model, so the parameter and event payload use the value actually
			// stored.
			Object parameterValue = this.getValueAt(row, column);

			String newValueToBeSendedWithEvent = ipName + "_" + contextName + "_" + parameterValue;

			// Skips the write and event when rifAwareParamMap already holds the same text, which
			// stops reloads from propertyChange from re-firing.
			if((RIFService.rifAwareParamMap.get(parameterToBeSetted) == null ||
					(RIFService.rifAwareParamMap.get(parameterToBeSetted) != null && !RIFService.rifAwareParamMap.get(parameterToBeSetted).equals(parameterValue.toString())))) {


				setParameterOfFeatureAndFireEvent(parameterToBeSetted, parameterValue.toString(), "EventGuiRifAwareParameterChange", null, newValueToBeSendedWithEvent);

				// Runs after the event so that validated contexts are checked through setValueAt
				// and push their own parameters.
				setContextValidatedOnSelect(this, row, column);


			}

		}


	}

	/**
	 * The parameter is stored before the event fires, so listeners that read rifAwareParamMap see
	 * the new value.
	 */
	private void setParameterOfFeatureAndFireEvent(String parameter, String parameterValue,String EventName, Object oldValue, Object newValue) {

		RifView.rifAwareSetIpParameterValue(parameter, parameterValue);

		MxSystem.MxFirePropertyChange(EventName, oldValue, newValue);

	}

	/**
	 * Checks, never clears, the columns of contexts that this cell validates on select, and only
	 * while the edited cell is true.
	 */
	private void setContextValidatedOnSelect(IpFeaturesTableModel model, int row,int column) {

		List<String> contextValidated = model.getContextValidatedOnSelect(this.ipName, row, column);


		if(column > 0 && contextValidated != null){


			for (String context : contextValidated) {

				List<String> contextNamesInColumns = model.getMapBtwContextLongNameAndContextName().entrySet().stream().
						filter(entry -> context.equals(entry.getValue())).map(Map.Entry::getKey).
						collect(Collectors.toList());


				for(int i = 0; i < contextNamesInColumns.size(); i++) {

					String contextWillBeValidated = contextNamesInColumns.get(i);

					int columnIndex = model.findColumn(contextWillBeValidated);

					if( columnIndex > 0 && column != columnIndex) {

						Object cellValue = this.getValueAt(row, column);

						boolean value = (cellValue instanceof Boolean && (Boolean)cellValue);

						if(value) {

							optimizedSetValueAt(true, row, columnIndex);

						}


					}


				}


			}


		}


	}
	
	/**
	 * Calls setValueAt only on a real change, which avoids redundant events and ends the
	 * setValueAt and setContextValidatedOnSelect recursion once every cell already holds its
	 * target value.
	 */
	private void optimizedSetValueAt(Object aValue, int row, int column) {

		if((this.getValueAt(row, column) == null && aValue != null) || (this.getValueAt(row, column) != null && !this.getValueAt(row, column).equals(aValue))){

			setValueAt(aValue, row, column);

		}

	}


}
