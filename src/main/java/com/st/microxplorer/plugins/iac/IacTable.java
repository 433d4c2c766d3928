/*
 * Shows the IAC table: IP names in column 0 and an activation checkbox in column 1, sorted
 * ascending by name and then by flag. prepareRenderer underlines and bolds the name under the
 * mouse, using rollOverRowIndex, which the inner mouse listener sets on movement and clears on
 * exit or when the pointer leaves column 0. A click in column 1 writes that row's model value to
 * the RIF service as the IP's "_Enable_IAC" parameter. As a property change listener on MxSystem,
 * the table hands itself to the RIF service through setIacTable on three event names.
 */
package com.st.microxplorer.plugins.iac;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugins.util.RifConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class IacTable extends JTable implements PropertyChangeListener, MxSystemChangeEvents {
    /**
     * Both are read once when the table is built; every later click and event uses this same RIF
     * service.
     */
    private final Mcu mcu = MxSystem.getMxMcu();
    private final RIFService rif = mcu.getRIFService();
    /**
     * Background shared by both renderers for the selected row.
     */
    private static final Color ColorColumnSelected = STGraphicChart.LightBlue.getColor();

    /**
     * Order matters: the sorter must be installed before its sort keys are set, and the renderers
     * are chosen by column class, which IacTableModel.getColumnClass makes String for column 0 and
     * Boolean for column 1.
     */
    public IacTable(TableModel dm) {
        super(dm);
        setBorder(BorderFactory.createLineBorder(getGridColor()));
        setRowHeight(22);
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(getModel());
        setRowSorter(sorter);
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>(25);
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        IacTableMouseListener mouseListener = new IacTableMouseListener();
        // The same listener object serves both motion (hover underline) and click (parameter
        // write) events, and it shares rollOverRowIndex with prepareRenderer.
        addMouseMotionListener(mouseListener);
        addMouseListener(mouseListener);
        setDefaultRenderer(String.class, new ColumnColorRenderer(Color.WHITE, new Color(135, 135, 135)));
        setDefaultRenderer(Boolean.class, new BooleanRenderer());
        MxSystem.getMxSystem().addPropertyChangeListener(this);
    }

    /**
     * View index of the hovered row in column 0, or -1 for none; rowAtPoint also yields -1 when
     * the pointer is below the last row.
     */
    private int rollOverRowIndex = -1;

    /**
     * Returns component that will render a cell.
     *
     * @param renderer JTable cell renderer
     * @param row      int, row of the cell
     * @param column   int, column of the cell
     * @return Component
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // super.prepareRenderer calls the cell renderer first, so the background and foreground
        // set further down replace whatever the renderer chose and are the colors that end up
        // painted.
        Component c = super.prepareRenderer(renderer, row, column);
        // Both row and rollOverRowIndex are view indices, so the underline follows the sorted
        // order shown on screen.
        if (column == 0 && row == rollOverRowIndex) {
            Font original = c.getFont();
            Map attributes = original.getAttributes();
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_ULTRABOLD);
            c.setFont(original.deriveFont(attributes));
        }
        JComponent jc = (JComponent) c;
        // Selected rows get the table's selection color; all other rows get the plain table
        // background.
        if (isRowSelected(row)) {
            c.setBackground(getSelectionBackground());
        } else {
            c.setBackground(getBackground());
        }
        // JTable.isCellEditable maps the view indices to the model, so column 1 gets the editable
        // color and column 0 the non-editable one.
        if (isCellEditable(row, column)) {
            c.setForeground(RifConstants.editableColor);
        } else {
            c.setForeground(RifConstants.nonEditableColor);
        }
        return c;
    }

    /**
     * Renders the activation flag as a centered checkbox on a panel; the checkbox is transparent,
     * so the panel's background shows around it.
     */
    class BooleanRenderer extends JPanel implements TableCellRenderer {
        private final JCheckBox checkbox;

        public BooleanRenderer() {
            super(new BorderLayout());
            setOpaque(true);
            checkbox = new JCheckBox();
            checkbox.setOpaque(false);
            checkbox.setHorizontalAlignment(SwingConstants.CENTER);
            add(checkbox);
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            int rowSelected = row;
            // A null or non-Boolean value renders as unchecked.
            boolean v = value instanceof Boolean && (Boolean) value;
            checkbox.setVisible(true);
            column = IacTable.this.convertColumnIndexToModel(column);
            // Only model column 1 holds Boolean values, so this is the only column that installs
            // this renderer.
            if (column == 1) {
                checkbox.setSelected(v);
                checkbox.setEnabled(true);
                setColorForColumn(rowSelected, table);
            }
            return this;
        }

        /**
         * The row passed here is a view index, and getSelectedRow also returns a view index, so
         * the two compare directly.
         */
        private void setColorForColumn(int rowTable, JTable table) {
            if (rowTable == table.getSelectedRow()) {
                setBackground(ColorColumnSelected);
                setForeground(Color.WHITE);
            } else if (rowTable != table.getSelectedRow()) {
                setBackground(Color.WHITE);
            }
        }
    }


    /**
     * Renderer that sets background and foreground colors
     * of cells depending on whether their row is selected.
     */
    class ColumnColorRenderer extends DefaultTableCellRenderer {

        /**
         * Colors passed in by the IacTable constructor (white and grey).
         */
        Color backgroundColor;
        Color foregroundColor;

        public ColumnColorRenderer(Color backgroundColor, Color foregroundColor) {
            this.backgroundColor = backgroundColor;
            this.foregroundColor = foregroundColor;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            DefaultTableModel model = (IacTableModel) table.getModel();
            // Keeps the view row for the selection check below, because row is changed to a model
            // index on the next line.
            int rowSelected = row;
            row = IacTable.this.convertRowIndexToModel(row);
            column = IacTable.this.convertColumnIndexToModel(column);
            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The selected row is drawn white on the selection color and every other row black on
            // white, and text is left-aligned in both cases.
            if (rowSelected == table.getSelectedRow()) {
                cell.setBackground(ColorColumnSelected);
                cell.setForeground(Color.WHITE);
                setHorizontalAlignment(SwingConstants.LEFT);
            } else if (rowSelected != table.getSelectedRow()) {
                setHorizontalAlignment(SwingConstants.LEFT);
                cell.setBackground(Color.WHITE);
                cell.setForeground(Color.BLACK);
            }
            return cell;
        }
    }


    class IacTableMouseListener extends MouseAdapter {
        Font original;

        @Override
        public void mouseClicked(MouseEvent e) {
            // The click point is turned into view indices and then into model indices, so the
            // model lookup reads the same row that is shown even after sorting.
            int row = rowAtPoint(e.getPoint());
            int col = columnAtPoint(e.getPoint());
            int modelRow = convertRowIndexToModel(row);
            int modelCol = convertColumnIndexToModel(col);
            IacTableModel model = (IacTableModel) getModel();
            Object ipName = model.getValueAt(modelRow, 0);
            Object cellValue = model.getValueAt(modelRow, modelCol);

            // The view column is checked here and the model column is read; with column reordering
            // off, both point to the activation column.
            if (col == 1 && ipName != null && cellValue != null) {
                if (model.isCellEditable(modelRow, modelCol)) {
                    // Boolean.toString gives "true" or "false". For a row named X holding true,
                    // this sets X_Enable_IAC to "true", the form IacTableModel later reads back
                    // with Boolean.valueOf.
                    rif.setParameterValue(ipName + "_Enable_IAC", cellValue.toString());

                }
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            columnAtPoint(e.getPoint());
            // Clears the hover marker and repaints, so the underline goes at once.
            rollOverRowIndex = -1;
            repaint();
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            int row = rowAtPoint(e.getPoint());
            int column = columnAtPoint(e.getPoint());
            // The table repaints only when the hovered row changes, not on every mouse movement.
            if (column == 0) {
                // Highlight the hovered row
                if (row != rollOverRowIndex) {
                    rollOverRowIndex = row;
                    repaint();
                }
            } else if (rollOverRowIndex != -1) {
                rollOverRowIndex = -1;
                repaint();
            }
        }
    }

    /**
     * On a RISUP change or an MCU IP parameter set or update, the table passes itself to the RIF
     * service; other event names are ignored.
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        if(rif != null) {
            String eventName = evt.getPropertyName();
            switch (eventName) {
                case "EventGuiRisupChange":
                case "EventMcuSetIPParameter":
                case "EventMcuUpdateIPParameters":
                    rif.setIacTable(this);
                    break;
                default:
                    break;
            }
        }
    }
}
