/*
 * Displays one IP's features as rows and its contexts as checkbox columns, loading each context
 * cell from RIFService.rifAwareParamMap and writing default values back through RifView.
 * initializeTable must run once an IpFeaturesTableModel is installed: it resets the shared maps,
 * indexes feature names to rows and context names to columns, collects CPU names and system
 * features, and fills every context cell. After that, the BooleanRenderer does more than paint. On
 * each paint it updates the feature-to-contexts assignment map, passes it to a
 * FeaturesConstraintsManager, and records recommended assignments as highlighted cells and tooltip
 * messages, which getToolTipText later returns.
 */
package com.st.microxplorer.plugins.rifAwareIps.pinoutUi;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.ColorsManager;
import com.st.microxplorer.maingui.McuColorsManager;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mcu.rif.featuresConstraintsManager.FeaturesConstraintsManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.peripheralpanel.IPContextTable;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeatures;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeaturesConstraintsLoader;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeaturesManager;
import com.st.microxplorer.plugins.rifgui.RifView;
import com.st.microxplorer.util.GuiChangeEvents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

//The table that lists the IP features and the contexts of an IP
@SuppressWarnings("serial")
public class IpFeaturesTable extends JTable implements GuiChangeEvents{

    /**
     * Resolved once, when the table is built, from the MCU currently held by MxSystem; the header
     * renderer reads its family and the BooleanRenderer hands it to the constraints manager.
     */
    private Mcu mcu = MxSystem.getMxMcu();
    private RIFService rif = mcu.getRIFService();

    /**
     * Shared by all instances; the header renderer uses it for the border drawn around each header
     * cell.
     */
    private static final Color gridColor = STGraphicChart.VeryLightGray90percent.getColor();
    private static final Color colorPeripheralColumn = STGraphicChart.getWhiteBackgroundColor();
    /**
     * Captured in the constructor from the table header, so header text widths are measured with
     * the font the header really uses.
     */
    private Font headerFont;
    protected static ColorsManager colorsMng;
    private String ipName;
    private static volatile IpFeaturesTable instance = null;

    final static Logger log = LogManager.getLogger(IpFeaturesTable.class.getName());

    //  maps whose keys are features name and values are list of contexts
    private Map<String,List<String>> mFeaturesContextAssignementMap = null;
    /**
     * Feature name to the context names whose cell shows a checkbox; filled only in
     * initializeTable and passed to processUiRules as the set of possible assignments.
     */
    private Map<String,List<String>> mVisibleCheckBoxesMap = null;
    /**
     * Distinct first tokens of the feature names, in row order; a channel is compared against this
     * list to find CPUs that lack it.
     */
    private List<String> mCpus = null;
    /**
     * Names of the features flagged as system features for this IP, without duplicates; handed to
     * the constraints manager on init.
     */
    private List<String> mSystemFeatureList = null;

    // Maps used to RE-ORGANIZE RECOMMENDED ASSIGNMENT INFOS displayed as a tooltip for the user.
    private HashMap<String, Integer> mContextsNamesToColumnsIndexes =null;
    /**
     * Feature name to model row, used to place each recommendation returned by the constraints
     * manager on a row.
     */
    private HashMap<String, Integer> mFeaturesNamesToRowsIndexes = null;
    /**
     * Keyed by the string "(row, column)"; holds the recommendation message for a highlighted cell
     * and is read back with the same key format in getToolTipText.
     */
    private HashMap<String, String> mIsASystemFeatureOstlTargetContextCell = null;
    private HashMap<String, String> mIpccToolTip = null;

    /**
     * Row to (column to empty marker) for cells that received a recommendation; rebuilt on every
     * BooleanRenderer call.
     */
    private HashMap<Integer, HashMap<Integer, String>> mColoredCellsMatrix = new HashMap<Integer,HashMap<Integer, String>>();
    private HashMap<Integer, List<Integer>> mColoredCellsMatrix2 = new HashMap<Integer, List<Integer>>();
    /**
     * Turns true once the assignment map is non-empty; only initializeTable sets it back to false,
     * so constraint processing keeps running even after every box is cleared again.
     */
    private boolean IsAFeatureAtLeastIsAssigned = false;
    /**
     * Created in initializeTable, so the renderers must not paint before that method has run.
     */
    private FeaturesConstraintsManager mFeaturesConstraintsManager = null;

    /**
     * Installs the header and Boolean renderers; both cast the model to IpFeaturesTableModel, so
     * that model type must be set before the table is shown.
     */
    public IpFeaturesTable(String ipName) {
        super();
        this.headerFont = getTableHeader().getFont();
        // A fixed header height of 50 leaves room for the two-line HTML header that shows a
        // context's firmware.
        getTableHeader().setPreferredSize(new Dimension(0, 50));
        //not reorderable column
        getTableHeader().setReorderingAllowed(false);
        getTableHeader().setDefaultRenderer(new HeaderRenderer());

        setDefaultRenderer(Boolean.class, new BooleanRenderer());

        this.ipName = ipName;
    }




    /**
     * Only replaces the name used for lookups and parameter keys; the maps keep their old content
     * until initializeTable runs again.
     */
    public void setIpName(String ipName) {
        this.ipName = ipName;
    }




    /**
     * Renders each column header as a bordered, centered label whose text and colors depend on the
     * context behind the column.
     */
    class HeaderRenderer  extends JLabel implements TableCellRenderer {
        public HeaderRenderer( ) {
            setOpaque(true);
        }
        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column)
        {
            IpFeaturesTableModel model = (IpFeaturesTableModel) table.getModel();
            String text = value.toString();

            // convert column index into Model index (if the user change column position)
            int modelCol =   IpFeaturesTable.this.convertColumnIndexToModel( column );

            Map<String, String> mapBtwContextLongNameAndShortName = model.getMapBtwContextLongNameAndShortName();
            Map<String, String> mapBtwContextLongNameAndFirmware = model.getMapBtwContextLongNameAndFirmware();

            // Compares the full name's pixel width with the current column width to choose between
            // the long and the short label.
            int textLength = getFontMetrics(headerFont).stringWidth(text);
            int labelLength = table.getCellRect(row, column, false).width;
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
            setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, gridColor));

            // Model column 0 always keeps its full text; for a context column, e.g. a name 120 px
            // wide in a 110 px column (120+3 >= 110), the short name from the model map is shown
            // instead.
            if (textLength+3 >= labelLength && modelCol > 0  ) {
                String shortText = mapBtwContextLongNameAndShortName.get(text);
                setText(shortText);
                setVerticalAlignment(SwingConstants.CENTER);

            } else {
                // When the context has a firmware entry, a centered second line shows it in
                // parentheses under the name.
                if (mapBtwContextLongNameAndFirmware.get(text) != null) {
                    setText("<html>" + text + "<br><center>(" + mapBtwContextLongNameAndFirmware.get(text) +  ")</center></html>") ;
                } else {
                    setText(text);
                }
            }

            // Defaults are set first so that a header without a context color keeps the white
            // background and black text.
            setBackground(colorPeripheralColumn);
            setForeground(STGraphicChart.BlackFG.getColor());


            McuColorsManager mcuColorMng = IPContextTable.getMcuColorsManager();
            // Per-context header colors apply only to the "STM32MP2" family, and only when the
            // shared color manager exists and has colored contexts enabled.
            if (mcu.getFamily().equals("STM32MP2") && mcuColorMng != null && mcuColorMng.isColoredContexts()) {


                // The color is looked up by the model column's name, so it follows the context
                // even if the view order differs.
                if (modelCol > 0 && modelCol <= model.getColumnCount()) {

                    Color color = mcuColorMng.getColor(model.getColumnName(modelCol));

                    if (color != null) {
                        // View columns 2 and 4 keep the default white background and black text
                        // even when their context has a color.
                        if (column != 2 && column != 4) {
                            setForeground(STGraphicChart.WhiteFG.getColor());
                            setBackground(color);
                        }
                    }
                }
            }

            return this;
        }
    }



    /**
     * Renders a feature name as left-aligned HTML, adds the feature's RIF id, and grows the row so
     * that the wrapped text fits.
     */
    public static class MultilineCellRenderer extends DefaultTableCellRenderer {
        private final String ip;


        public MultilineCellRenderer(String ip) {
            this.ip = ip;
        }


        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {


            JLabel cellComponent = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (value != null ) {

                String text = value.toString();
                // The feature is looked up by this renderer's IP name and the cell text; its RIF
                // id, when present, is appended in parentheses.
                String id = IpFeaturesManager.getSpecificFeatureOfAnIp(ip, text).getRifId();

                // The text holds a literal backslash followed by n, not a line break; e.g. "A\nB"
                // with id 3 becomes "A, (3)<br>B", without an id it becomes "A,<br>B", and "A"
                // alone becomes "A (3)".
                if (text.contains("\\n")) {
                    text = id != null ?
                            text.replace("\\n", ", ("+ id + ")<br>"):
                                text.replace("\\n", ",<br>");
                } else {
                    text = id != null ?
                            text + " ("+ id + ")"  :
                                text;
                }

                cellComponent.setText("<html>"+ text + "</html>");
                cellComponent.setHorizontalAlignment(SwingConstants.LEFT);
                cellComponent.setVerticalAlignment(SwingConstants.TOP);

                // A row is only ever made taller here, so the tallest cell rendered in a row sets
                // its height.
                int rowHeight = cellComponent.getPreferredSize().height;
                if (table.getRowHeight(row) < rowHeight) {
                    table.setRowHeight(row, rowHeight);
                }

                // Column 0 gets a preferred width of 450 plus the intercell spacing each time one
                // of its cells is rendered.
                if (column == 0) {
                    table.getColumnModel().getColumn(column).setPreferredWidth(450 + table.getIntercellSpacing().width);
                }

            }


            return cellComponent;
        }
    }



    //Classe pour gerer les checkbox s'il y a des cases grisées/visibles
    public class BooleanRenderer extends JPanel implements TableCellRenderer
    {

        /**
         * One checkbox inside a BorderLayout panel is reused for every cell, so each call must
         * reset its visibility, state, enablement and background.
         */
        private JCheckBox checkbox;

        public BooleanRenderer()
        {
            super(new BorderLayout());
            setOpaque(true);
            checkbox = new JCheckBox();
            checkbox.setOpaque(true);
            checkbox.setHorizontalAlignment(SwingConstants.CENTER);

            add(checkbox);
        }

        /**
         * Also keeps the assignment map in step with each painted cell, reruns the constraint
         * rules, forces values for forced contexts, and records recommendation highlights and
         * tooltips.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected, boolean hasFocus,int row,int column
                )
        {
            // Only a Boolean TRUE counts as checked; any other value, including null, shows an
            // unchecked box.
            boolean v = (value instanceof Boolean && (Boolean)value);

            IpFeaturesTableModel model = (IpFeaturesTableModel) table.getModel();
            checkbox.setVisible(true);

            // convert row and column index into Model indices (if the user change row/column postion
            row = IpFeaturesTable.this.convertRowIndexToModel( row );
            // Row and column are converted to model indices, and every lookup below uses the model
            // coordinates.
            column = IpFeaturesTable.this.convertColumnIndexToModel( column );
            String contextLongName = "";
            // The feature name is read from model column 0, the same key used in the row index
            // map.
            String featureName = model.getValueAt(row, 0).toString();

            // récupérer le nom du contexte de la cellule [row][column] en s'aidant du mContextsNamesToColumnsIndexes
            for (String key : mContextsNamesToColumnsIndexes.keySet()) {
                // Reverse lookup of the context name from the column index; column 0 has no entry,
                // so the name stays "" there.
                if (mContextsNamesToColumnsIndexes.get(key) == column) {
                    contextLongName = key;
                }
            }
            // Resets the highlight from the previous cell, because the same checkbox is reused.
            checkbox.setBackground(STGraphicChart.White.getColor());
            // Adds the context to the feature's list when the cell is true and removes it when
            // false, so the map mirrors the painted values.
            buildFeaturesToContextsAssignmentMap(featureName, contextLongName, (boolean)value);
            // The manager is initialised again with the current assignments before any rule is
            // evaluated.
            if (!mFeaturesContextAssignementMap.isEmpty()) {
                IsAFeatureAtLeastIsAssigned = true;
                mFeaturesConstraintsManager.init(mcu, ipName, mFeaturesContextAssignementMap, mSystemFeatureList);
            }

            // A checkbox is only visible where the model says the context exists for this feature;
            // other cells show an empty panel.
            if (model != null && model.isContextExistForFeature(ipName, row, column)) {
                // A forced context is set to true in the table if needed and is displayed checked
                // and disabled, so the user cannot clear it.
                if (model.isForcedContextForFeature(ipName, row, column)) {
                    if (!(boolean)IpFeaturesTable.this.getValueAt(row, column)) {
                        IpFeaturesTable.this.setValueAt(true, row, column);
                    }
                    checkbox.setSelected(true);
                    checkbox.setEnabled(false);

                } else {
                    // Editable cells are enabled except for the GPIO IP, where every context
                    // checkbox stays disabled.
                    if (!model.isCellEditable(row, column)) {
                        checkbox.setSelected(v);
                        checkbox.setEnabled(false);
                    } else {
                        checkbox.setSelected(v);

                        if (ipName.equals("GPIO")) {
                            checkbox.setEnabled(false);
                        } else {
                            checkbox.setEnabled(true);
                        }
                    }
                }
            } else {

                // Hidden and disabled, so a cell without a context gives neither a visible nor a
                // clickable box.
                checkbox.setVisible(false);
                checkbox.setEnabled(false);
            }

            // USER INTERFACE CONSTRAINTS PROCESSING.
            if (IsAFeatureAtLeastIsAssigned) {
                Map<String, Map<String, String>> lUiRecommendedAssignments = new HashMap<>();
                // If processUiRules reports failure, an error is logged and the empty map leaves
                // the cell without any highlight or tooltip.
                if (mFeaturesConstraintsManager.processUiRules(mFeaturesContextAssignementMap, mCpus, mVisibleCheckBoxesMap)) {
                    lUiRecommendedAssignments = mFeaturesConstraintsManager.getUiRecommendedAssignments();
                } else {
                    log.error("Something went wrong during UI constraints processing for the IP " + ipName);
                }

                // RE-ORGANIZATION OF INFORMATIONS (UI RECOMMENDED ASSIGNMENTS) RETURNED BY THE FeatureConstraintsManager,
                // TO BE CLEARLY DISPLAYED AS TOOLTIP.
                int lRow = -1;
                int lColumn = -1;
                String ostlMessage = "";
                // Recreated on each call, so after a paint it holds at most the mark of the cell
                // just rendered.
                mColoredCellsMatrix = new HashMap<>();

                for (String systemFeatureName : lUiRecommendedAssignments.keySet()) {
                    // Each recommendation names a feature and, per context, a message; only the
                    // entry matching this cell's model row and column is applied.
                    lRow = mFeaturesNamesToRowsIndexes.get(systemFeatureName);

                    if (lRow == row) {
                        Map<String, String> contextsToOstlMessages = lUiRecommendedAssignments.get(systemFeatureName);

                        for (String contextName : contextsToOstlMessages.keySet()) {
                            lColumn = mContextsNamesToColumnsIndexes.get(contextName);
                            if (lColumn == column) {
                                ostlMessage = contextsToOstlMessages.get(contextName);

                                // marking cells that might be concerned by a UI assignment recommendation.
                                HashMap<Integer,String> lColoredCellsMatrix = null;
                                if (mColoredCellsMatrix.get(row) != null) {
                                    lColoredCellsMatrix = mColoredCellsMatrix.get(row);
                                } else {
                                    lColoredCellsMatrix = new HashMap<>();
                                }
                                lColoredCellsMatrix.put(column, "");
                                mColoredCellsMatrix.put(row, lColoredCellsMatrix);

                                // Recommended cells get a light blue background, and the message
                                // is stored for the tooltip of this cell.
                                checkbox.setBackground(STGraphicChart.LightBlue70percent.getColor());
                                mIsASystemFeatureOstlTargetContextCell.put("("+ row + ", " + column + ")", ostlMessage);
                            }
                        }
                    }
                }
            }

            return this;
        }

    }

    //Fonction qui initialise l'affichage de la table
    public void initializeTable() {

        // Every shared structure is rebuilt, so calling this again after the model changes starts
        // from a blank state.
        mFeaturesContextAssignementMap = new HashMap<String,List<String>>();
        mSystemFeatureList = new ArrayList<String>();
        mContextsNamesToColumnsIndexes = new HashMap<String,Integer>();
        mFeaturesNamesToRowsIndexes = new HashMap<String, Integer>();
        mIsASystemFeatureOstlTargetContextCell = new HashMap<String, String>();
        mFeaturesConstraintsManager = new FeaturesConstraintsManager();
        IsAFeatureAtLeastIsAssigned = false;
        mVisibleCheckBoxesMap = new HashMap<>();
        mCpus = new ArrayList<>();

        IpFeaturesTableModel model = (IpFeaturesTableModel) getModel();
        // Translates a column header into the context name used in parameter keys and in the
        // column index map.
        Map<String,String> mapBtwContextLongNameAndContextName = model.getMapBtwContextLongNameAndContextName();

        boolean needEvent = false;
        String eventNewValue = null;

        if(model!=null) {
            int rowCount=model.getRowCount();
            int columnCount=model.getColumnCount();

            //for each IP's features
            for(int i=0;i<rowCount;i++) {

                // Column 0 holds the feature name; its first whitespace-separated token is taken
                // as a CPU name, e.g. "CPU1 CH 3" gives "CPU1".
                String featureName = (String) model.getValueAt(i, 0);

                String [] tokens = featureName.split("\\s+");

                String cpuName = tokens[0];
                if (!mCpus.contains(cpuName)) {
                    mCpus.add(cpuName);
                }

                mFeaturesNamesToRowsIndexes.put(featureName, i);
                // Called once per row but its output depends only on ipName; the contains check in
                // it prevents duplicates.
                updateSystemFeatureList();

                //for each IP features's context
                for(int j=1;j<columnCount;j++) {

                    String contextName = mapBtwContextLongNameAndContextName.get(model.getColumnName(j));

                    // Records which context cells can hold a checkbox, for later use by
                    // processUiRules.
                    if (model.isContextExistForFeature(ipName, i, j)) {
                        buildVisibleCheckBoxesMap(featureName, contextName);
                    }

                    // Written for every row with the same index, so each context keeps the index
                    // of its column.
                    mContextsNamesToColumnsIndexes.put(contextName, j);

                    // Parameter key of the form "<ip> Feature <feature> <context>", shared with
                    // RIFService.rifAwareParamMap and RifView.
                    String parameterToBeSetted = ipName + " Feature " + featureName + " " + contextName;

					// read the parameter value from rifAwareParamMap
					String parameterValueOfFeature = RIFService.rifAwareParamMap.get(parameterToBeSetted);

					// A stored value always wins; only when none exists does the model's default
					// decide the cell.
					if (parameterValueOfFeature != null) {
						setValueAt(Boolean.valueOf(parameterValueOfFeature), i, j);

					} else {
						// check if a default value must be set
						if (model.isContextHasDefaultValue(ipName, i, j)) {

							// A default true value is written to the table and to the parameter
							// store, and an event is scheduled.
							setValueAt(true,i,j);
							setParameterOfFeature(parameterToBeSetted, String.valueOf(true));
							needEvent = true;
							eventNewValue = parameterToBeSetted;

						} else {
							setValueAt(false, i, j);
						}
					}
                }
            }


            // The assignment map was emptied above and is filled by the BooleanRenderer as cells
            // paint, so this flag usually stays false here.
            if (!mFeaturesContextAssignementMap.isEmpty()) {
                IsAFeatureAtLeastIsAssigned = true;
            }
        }

        // Fires one change event carrying only the last parameter set to its default, and only if
        // at least one default was applied.
        if(needEvent && eventNewValue!=null) MxSystem.MxFirePropertyChange("EventGuiRifAwareParameterChange", null, eventNewValue);

    };




    // USER INTERFACE CONSTRAINTS MANAGEMENT FOR SPECIFIC IP FEATURES
    private List<String> verifyUiConstraintsForIpcc() {
        // Returns the "cpu channel" feature names a channel still lacks for some CPU; empty when
        // nothing is assigned.
        List<String> listFeatureToBeAssigned = new ArrayList<>();

        Map<String,List<String>> channelsToCpusAssignmentMap = buildChannelsToCpusAssignmentMap();

        if (channelsToCpusAssignmentMap != null && !channelsToCpusAssignmentMap.isEmpty()) {
            listFeatureToBeAssigned = processCpusToChannelsAssignmentMap(channelsToCpusAssignmentMap);
        }

        return listFeatureToBeAssigned;
    }


    /**
     * Splits each assigned feature name into the CPU (first token) and the channel (remaining
     * tokens joined by single spaces), e.g. "CPU1 CH 3" gives "CH 3" with CPU list [CPU1].
     */
    private Map<String,List<String>> buildChannelsToCpusAssignmentMap() {
        Map<String, List<String>> channelsToCpusAssignmentMap = new HashMap<>();

        if (mFeaturesContextAssignementMap != null && !mFeaturesContextAssignementMap.isEmpty()) {

            for (String feature : mFeaturesContextAssignementMap.keySet()) {
                String [] tokens = feature.split("\\s+");

                String cpuName = tokens[0];
                String channelName = tokens[1];
                for (int i = 2; i < tokens.length; i++) {
                    channelName = channelName.concat(" " + tokens[i]);
                }

                // The first entry and any new channel are handled the same way: a new list holding
                // the CPU.
                if (channelsToCpusAssignmentMap.isEmpty()) {
                    channelsToCpusAssignmentMap.put(channelName, new ArrayList<String>(Arrays.asList(cpuName)));
                } else {
                    if (!channelsToCpusAssignmentMap.containsKey(channelName)) {
                        channelsToCpusAssignmentMap.put(channelName, new ArrayList<String>(Arrays.asList(cpuName)));
                    } else {
                        for (String channel : channelsToCpusAssignmentMap.get(channelName)) {
                            if (channelName.equals(channel)) {
                                break;
                            }
                        }

                        // An existing channel gets the CPU appended to its list.
                        channelsToCpusAssignmentMap.get(channelName).add(cpuName);
                    }
                }
            }
        }

        return channelsToCpusAssignmentMap;
    }


    /**
     * For each channel held by fewer CPUs than mCpus, adds "cpu channel" for each pair of a CPU
     * and a listed CPU that differ; e.g. mCpus [A, B] with "CH 1" held by [A] yields ["B CH 1"].
     */
    private List<String> processCpusToChannelsAssignmentMap(Map<String,List<String>> cpusToChannelsMap) {
        List<String> ipccUiConstraints = new ArrayList<>();

        for (String channelName : cpusToChannelsMap.keySet()) {
            if (cpusToChannelsMap.get(channelName).size() < mCpus.size()) {

                for (String cpuName : mCpus) {
                    for (int j = 0; j < cpusToChannelsMap.get(channelName).size(); j++) {
                        if (!cpusToChannelsMap.get(channelName).get(j).equals(cpuName)) {
                            ipccUiConstraints.add(cpuName + " " + channelName);
                        }
                    }
                }
            }
        }

        return ipccUiConstraints;
    }


    /**
     * Delegates to the static RifView setter so the value is stored under the same key format that
     * initializeTable reads back.
     */
    private void setParameterOfFeature(String parameter, String parameterValue) {
        RifView.rifAwareSetIpParameterValue(parameter, parameterValue);
    }


    // overridden to show real checkbox tooltipText
    @Override
    public String getToolTipText(MouseEvent event) {
        // Column 0 shows the feature's own tooltip, or none if the feature is unknown; other cells
        // show the recorded recommendation message, if any.
        Point p = event.getPoint();
        int row = rowAtPoint(p);
        int col = columnAtPoint(p);

        if (col == 0  && row >= 0) {
            Object featureName = getValueAt(row, col);
            IpFeatures.Feature f = IpFeaturesManager.getSpecificFeatureOfAnIp(ipName, featureName.toString());
            return f != null ? f.getFeatureTooltip() : null;
        }

        // Returns null when no message is recorded for this cell, so Swing shows no tooltip.
        return mIsASystemFeatureOstlTargetContextCell.get("("+ row + ", " + col + ")");
    }


    /**
     * Collects, from the loader's per-IP feature map, the names of the features whose system flag
     * is set; nothing is added if the IP is not in the map.
     */
    private void updateSystemFeatureList() {
        Map<String, List<IpFeatures.Feature>> map = IpFeaturesConstraintsLoader.getMapIpsFeatures();

        if (map.containsKey(ipName)) {
            List<IpFeatures.Feature> featuresListPerIP = map.get(ipName);
            for (IpFeatures.Feature currentFeature : featuresListPerIP) {
                String isSystemFeature = currentFeature.getIsSystemFeature();
                String currentFeatureName = currentFeature.getFeatureName();

                // The flag is a string and must equal "true" exactly; other text or null marks a
                // regular feature.
                if (isSystemFeature != null && isSystemFeature.equals("true") && !mSystemFeatureList.contains(currentFeatureName)) {
                    mSystemFeatureList.add(currentFeatureName);
                }
            }
        }
    }

    /**
     * Adds the context to the feature's list when checked and removes it when unchecked;
     * duplicates are never added, and removing the last context drops the feature key.
     */
    private void buildFeaturesToContextsAssignmentMap (String featureName, String contextName, boolean checked) {
        Map<String, List<String>> featuresContextsAssignmentForCurrentIp = mFeaturesContextAssignementMap;

        if (checked) {
            if (featuresContextsAssignmentForCurrentIp != null) {
                List<String> lContextsListForCurrentFeature = featuresContextsAssignmentForCurrentIp.get(featureName);

                if (lContextsListForCurrentFeature != null) {
                    if (!lContextsListForCurrentFeature.contains(contextName)) {
                        lContextsListForCurrentFeature.add(contextName);
                        featuresContextsAssignmentForCurrentIp.put(featureName,lContextsListForCurrentFeature);
                        mFeaturesContextAssignementMap = featuresContextsAssignmentForCurrentIp;
                    }
                } else {
                    // First checked context for this feature: a new modifiable list holding just
                    // that context.
                    featuresContextsAssignmentForCurrentIp.put(featureName, new ArrayList<String>(Arrays.asList(contextName)));
                    mFeaturesContextAssignementMap = featuresContextsAssignmentForCurrentIp;
                }
            } else {
                // A null map is replaced by a new one holding this single assignment.
                featuresContextsAssignmentForCurrentIp = new HashMap<String, List<String>>();
                featuresContextsAssignmentForCurrentIp.put(featureName, new ArrayList<String>(Arrays.asList(contextName)));
                mFeaturesContextAssignementMap = featuresContextsAssignmentForCurrentIp;
            }
        } else {
            // if it is unchecked, one should see if such a context's name exists in the
            // mFeaturesContextAssignementMap, and then remove it from the associated list for a feature key name
            if (featuresContextsAssignmentForCurrentIp != null) {
                List<String> lContextsListForCurrentFeature = featuresContextsAssignmentForCurrentIp.get(featureName);

                if (lContextsListForCurrentFeature != null && lContextsListForCurrentFeature.contains(contextName)) {
                    lContextsListForCurrentFeature.remove(contextName);

                    // Removing an empty list keeps the rule that an empty map means no feature is
                    // assigned, which the renderer checks.
                    if (lContextsListForCurrentFeature.isEmpty()) {
                        featuresContextsAssignmentForCurrentIp.remove(featureName);
                    } else {
                        featuresContextsAssignmentForCurrentIp.put(featureName, lContextsListForCurrentFeature);
                    }

                    mFeaturesContextAssignementMap = featuresContextsAssignmentForCurrentIp;
                }
            }
        }
    }


    /**
     * Adds the context to the feature's visible list at most once, creating the list on the
     * feature's first visible cell.
     */
    private void buildVisibleCheckBoxesMap(String featureName, String contextName) {
        if (mVisibleCheckBoxesMap.get(featureName) == null) {
            mVisibleCheckBoxesMap.put(featureName, new ArrayList<>(Arrays.asList(contextName)));
        } else {
            List<String> columns = mVisibleCheckBoxesMap.get(featureName);
            if (columns.isEmpty() || !columns.contains(contextName)) {
                columns.add(contextName);
                mVisibleCheckBoxesMap.put(featureName, columns);
            }
        }
    }
}
