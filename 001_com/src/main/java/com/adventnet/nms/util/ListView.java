package com.adventnet.nms.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The table of the client's list screens (alarms, events, network database, statistics,
 * policies). It shows a list of row objects, one column per key, with the texts the panel
 * (its ListViewModel) gives; it can colour rows and show icons in chosen columns. Clicks,
 * selections and column changes go to the panel (its ListViewHandler). A header click sorts:
 * on the server when the panel takes it (handleSorting), else here.
 * Sorting here reorders the panel's own row list (and the icon and colour lists) in place,
 * so that row indexes stay the same for the panel and the view.
 */
public class ListView extends JPanel
{
    /** The panel told of selections and clicks. */
    public ListViewHandler handler = null;

    /** The selection as of the last press or selection change ({-1} for none). */
    public int[] selectedRows = null;

    public JTable table = null;

    /** Whether the rows are sorted here and must be sorted again when they change (chosenCol). */
    public boolean tobeSorted = false;

    private ListViewModel model = null;
    private String[] columnNames = new String[0];
    private Vector columnFields = new Vector();
    private Vector columnWidths = null;
    private Vector rows = new Vector();
    private Vector icons = null;
    private Vector rowColors = null;
    private Vector colorColumns = null;
    private Vector iconColumns = new Vector();
    boolean colorIconText = false;

    private Vector validSortColumns = null;
    private Vector disabledServerSortColumns = new Vector();
    private Vector disabledClientSortColumns = new Vector();
    private int sortColumn = -1;
    private boolean sortAscending = true;
    private int secondSortColumn = -1;
    private boolean secondSortAscending = true;

    private ListViewTableModel tableModel = new ListViewTableModel();
    private boolean adjustingColumns = false;

    public ListView()
    {
        this(new String[0], new Vector(), null, new Vector(), null);
    }

    /**
     * @param names column headings
     * @param fields the key of each column
     * @param widths the width of each column (Integers), or null
     * @param rows the row objects
     * @param panel the panel: its ListViewHandler and ListViewModel
     */
    public ListView(String[] names, Vector fields, Vector widths, Vector rows, Object panel)
    {
        setLayout(new BorderLayout());
        table = new JTable(tableModel);
        table.setAutoCreateColumnsFromModel(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.addMouseListener(new ListViewRowMouseAdapter(this));
        table.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if(e.getValueIsAdjusting()) return;
                selectedRows = getSelectedRows();
            }
        });
        table.getTableHeader().addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int viewColumn = table.getTableHeader().columnAtPoint(e.getPoint());
                if(viewColumn < 0) return;
                headerClicked(table.convertColumnIndexToModel(viewColumn), !e.isShiftDown());
            }
        });
        table.getColumnModel().addColumnModelListener(new ColumnChangeListener());
        add(new JScrollPane(table), BorderLayout.CENTER);
        setListViewModel(panel);
        updateTable(names, fields, widths, rows, null, null);
    }

    public void setListViewModel(Object panel)
    {
        if(panel instanceof ListViewModel) model = (ListViewModel) panel;
        if(panel instanceof ListViewHandler) handler = (ListViewHandler) panel;
        tableModel.fireTableDataChanged();
    }

    public void setTableCellRenderer(ListViewCellRenderer renderer)
    {
        if(renderer == null) return;
        renderer.view = this;
        table.setDefaultRenderer(Object.class, renderer);
        table.repaint();
    }

    // ---------------------------------------------------------------- data

    /** New columns and rows (with their icons and colours, either may be null). */
    public void updateTable(String[] names, Vector fields, Vector widths, Vector rows, Vector icons, Vector rowColors)
    {
        this.columnNames = (names != null) ? names : new String[0];
        this.columnFields = (fields != null) ? fields : new Vector();
        this.columnWidths = widths;
        adjustingColumns = true;
        tableModel.fireTableStructureChanged();
        applyWidths();
        adjustingColumns = false;
        updateTable(rows, icons, rowColors);
    }

    /** New rows (with their icons and colours, either may be null) for the same columns. */
    public void updateTable(Vector rows, Vector icons, Vector rowColors)
    {
        this.rows = (rows != null) ? rows : new Vector();
        this.icons = icons;
        if(rowColors != null || this.rowColors == null) this.rowColors = rowColors;
        tableModel.fireTableDataChanged();
    }

    public void deleteAllRows()
    {
        rows = new Vector();
        icons = null;
        rowColors = null;
        tableModel.fireTableDataChanged();
        selectedRows = null;
    }

    private void applyWidths()
    {
        if(columnWidths == null) return;
        TableColumnModel cm = table.getColumnModel();
        for(int i = 0; i < cm.getColumnCount() && i < columnWidths.size(); i++)
        {
            Object w = columnWidths.elementAt(i);
            try
            {
                int width = (w instanceof Number) ? ((Number) w).intValue() : Integer.parseInt(String.valueOf(w).trim());
                if(width > 0)
                {
                    cm.getColumn(i).setPreferredWidth(width);
                    cm.getColumn(i).setWidth(width);
                }
            }
            catch(NumberFormatException ignore)
            {
            }
        }
    }

    /** The present widths of the columns (Integers), in the order of the columns. */
    public Vector getColumnWidthsVector()
    {
        Vector widths = new Vector();
        TableColumnModel cm = table.getColumnModel();
        for(int i = 0; i < cm.getColumnCount(); i++)
        {
            widths.addElement(Integer.valueOf(cm.getColumn(i).getWidth()));
        }
        return widths;
    }

    public int getRowHeight()
    {
        return table.getRowHeight();
    }

    // ---------------------------------------------------------------- colours and icons

    /** Colours whole rows, one colour per row. */
    public void showColor(Vector rowColors)
    {
        this.rowColors = rowColors;
        this.colorColumns = null;
        table.repaint();
    }

    /** Colours the given columns (Integer indexes) of each row in the row's colour. */
    public void showColorOnColumn(Vector columns, Vector rowColors)
    {
        this.rowColors = rowColors;
        this.colorColumns = columns;
        table.repaint();
    }

    /**
     * Shows icons in the given columns (Integer indexes): for each row the icons list holds a
     * CellData[], one per icon column.
     * @param colorText whether the text is drawn in the colour the CellData gives
     */
    public void useIconRendererOnColumn(Vector columns, Vector icons, boolean colorText)
    {
        this.iconColumns = (columns != null) ? columns : new Vector();
        this.icons = icons;
        this.colorIconText = colorText;
        table.repaint();
    }

    Color getRowColor(int row, int column)
    {
        if(rowColors == null || row < 0 || row >= rowColors.size()) return null;
        if(colorColumns != null && !colorColumns.contains(Integer.valueOf(column))) return null;
        Object c = rowColors.elementAt(row);
        return (c instanceof Color) ? (Color) c : null;
    }

    CellData getCellData(int row, int column)
    {
        int index = iconColumns.indexOf(Integer.valueOf(column));
        if(index == -1 || icons == null || row < 0 || row >= icons.size()) return null;
        Object o = icons.elementAt(row);
        if(!(o instanceof CellData[])) return null;
        CellData[] data = (CellData[]) o;
        return (index < data.length) ? data[index] : null;
    }

    // ---------------------------------------------------------------- table look

    public void setSelectionBGColor(String color)
    {
        Color c = ListViewCellRenderer.parseColor(color);
        if(c != null) table.setSelectionBackground(c);
    }

    public void setSelectionMode(int mode)
    {
        table.setSelectionMode(mode);
    }

    public void setReorderingAllowed(boolean allowed)
    {
        table.getTableHeader().setReorderingAllowed(allowed);
    }

    public void setResizingAllowed(boolean allowed)
    {
        table.getTableHeader().setResizingAllowed(allowed);
    }

    public void setDrawColumnSeparatorLines(boolean draw)
    {
        table.setShowVerticalLines(draw);
    }

    public void setDrawRowSeparatorLines(boolean draw)
    {
        table.setShowHorizontalLines(draw);
    }

    // ---------------------------------------------------------------- selection

    /** The selected rows, {-1} when none is. */
    public int[] getSelectedRows()
    {
        int[] selected = table.getSelectedRows();
        return (selected.length == 0) ? new int[] {-1} : selected;
    }

    public int getSelectedRow()
    {
        return table.getSelectedRow();
    }

    /** Selects the row, alone when newSelection, else added to the selection. */
    public void selectRow(int row, boolean newSelection)
    {
        if(row < 0 || row >= table.getRowCount()) return;
        if(newSelection) table.setRowSelectionInterval(row, row);
        else table.addRowSelectionInterval(row, row);
        selectedRows = getSelectedRows();
    }

    /** Selects exactly these rows. */
    public void selectTableRows(int[] rowIndexes)
    {
        table.clearSelection();
        if(rowIndexes != null)
        {
            for(int i = 0; i < rowIndexes.length; i++)
            {
                if(rowIndexes[i] >= 0 && rowIndexes[i] < table.getRowCount()) table.addRowSelectionInterval(rowIndexes[i], rowIndexes[i]);
            }
        }
        selectedRows = getSelectedRows();
    }

    /** Selects the rows from one index to the other. */
    public void setSelectedRows(int from, int to)
    {
        int last = table.getRowCount() - 1;
        if(last < 0) return;
        table.setRowSelectionInterval(Math.max(0, Math.min(from, last)), Math.max(0, Math.min(to, last)));
        selectedRows = getSelectedRows();
    }

    /** Selects exactly these rows; {-99} clears the selection. */
    public void setSelectedRowsNew(int[] rowIndexes)
    {
        if(rowIndexes == null || (rowIndexes.length == 1 && rowIndexes[0] == -99))
        {
            table.clearSelection();
            selectedRows = getSelectedRows();
            return;
        }
        selectTableRows(rowIndexes);
        if(rowIndexes.length > 0 && rowIndexes[0] >= 0) table.scrollRectToVisible(table.getCellRect(rowIndexes[0], 0, true));
    }

    /** Selects the rows not selected and clears the ones that were. */
    public void invertSelection()
    {
        int count = table.getRowCount();
        boolean[] was = new boolean[count];
        for(int i = 0; i < count; i++) was[i] = table.isRowSelected(i);
        table.clearSelection();
        for(int i = 0; i < count; i++)
        {
            if(!was[i]) table.addRowSelectionInterval(i, i);
        }
        handleSelectionOfRows();
    }

    /** Tells the panel of the selection: one row, or the flags of several. */
    public void handleSelectionOfRows()
    {
        selectedRows = getSelectedRows();
        if(handler == null) return;
        int[] selected = table.getSelectedRows();
        if(selected.length == 1)
        {
            handler.handleRowSelection(selected[0]);
        }
        else if(selected.length > 1)
        {
            boolean[] flags = new boolean[table.getRowCount()];
            for(int i = 0; i < selected.length; i++) flags[selected[i]] = true;
            handler.handleMultipleSelection(flags);
        }
    }

    // ---------------------------------------------------------------- sorting

    /** The keys of the columns the server can sort on. */
    public void setValidSortColumns(Vector keys)
    {
        validSortColumns = keys;
    }

    public void setDisabledServerSortColumns(Vector keys)
    {
        disabledServerSortColumns = (keys != null) ? keys : new Vector();
    }

    public void setDisabledClientSortColumns(Vector keys)
    {
        disabledClientSortColumns = (keys != null) ? keys : new Vector();
    }

    /**
     * Sets the sort columns (-1: none) and sorts the rows here by them.
     * @param key the key of the primary sort column, when its index is not known
     */
    public void setSortColumn(int column, boolean ascending, int secondColumn, boolean secondAscending, String key)
    {
        if(column < 0 && key != null) column = columnFields.indexOf(key);
        sortColumn = column;
        sortAscending = ascending;
        secondSortColumn = secondColumn;
        secondSortAscending = secondAscending;
        tobeSorted = (column >= 0);
        if(tobeSorted) chosenCol();
        refreshHeaders();
    }

    private void headerClicked(int column, boolean primary)
    {
        if(column < 0 || column >= columnFields.size()) return;
        String key = String.valueOf(columnFields.elementAt(column));
        boolean ascending = true;
        if(primary && column == sortColumn) ascending = !sortAscending;
        if(!primary && column == secondSortColumn) ascending = !secondSortAscending;
        boolean serverSortable = (validSortColumns != null) && validSortColumns.contains(key) && !disabledServerSortColumns.contains(key);
        if(serverSortable && handler != null)
        {
            String[] info = {primary ? "1" : "0", String.valueOf(column), ascending ? "1" : "0", key};
            if(handler.handleSorting(info))
            {
                if(primary)
                {
                    sortColumn = column;
                    sortAscending = ascending;
                }
                else
                {
                    secondSortColumn = column;
                    secondSortAscending = ascending;
                }
                tobeSorted = false;
                refreshHeaders();
                return;
            }
        }
        if(disabledClientSortColumns.contains(key)) return;
        if(primary)
        {
            sortColumn = column;
            sortAscending = ascending;
        }
        else
        {
            secondSortColumn = column;
            secondSortAscending = ascending;
        }
        tobeSorted = true;
        chosenCol();
        refreshHeaders();
    }

    /** Sets each column's header label again from the table model, so the sort arrow follows the sort column. */
    private void refreshHeaders()
    {
        TableColumnModel cm = table.getColumnModel();
        for(int i = 0; i < cm.getColumnCount(); i++)
        {
            TableColumn c = cm.getColumn(i);
            c.setHeaderValue(tableModel.getColumnName(c.getModelIndex()));
        }
        table.getTableHeader().repaint();
    }

    /** Sorts the rows (and their icons and colours) here by the chosen sort columns. */
    public void chosenCol()
    {
        if(sortColumn < 0 || sortColumn >= columnFields.size() || rows.size() < 2) return;
        int n = rows.size();
        Integer[] order = new Integer[n];
        for(int i = 0; i < n; i++) order[i] = Integer.valueOf(i);
        final Vector r = rows;
        java.util.Arrays.sort(order, new java.util.Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                Object a = r.elementAt(((Integer) o1).intValue());
                Object b = r.elementAt(((Integer) o2).intValue());
                int c = compareBy(a, b, sortColumn, sortAscending);
                if(c == 0 && secondSortColumn >= 0 && secondSortColumn < columnFields.size())
                {
                    c = compareBy(a, b, secondSortColumn, secondSortAscending);
                }
                return c;
            }
        });
        reorder(rows, order);
        if(icons != null && icons.size() == n) reorder(icons, order);
        if(rowColors != null && rowColors.size() == n) reorder(rowColors, order);
        tableModel.fireTableDataChanged();
    }

    private int compareBy(Object a, Object b, int column, boolean ascending)
    {
        String key = String.valueOf(columnFields.elementAt(column));
        Integer type = (model != null) ? model.getColumnType(a, key) : null;
        int c = ColumnSorter.compare(valueOf(a, key), valueOf(b, key), type);
        return ascending ? c : -c;
    }

    private static void reorder(Vector v, Integer[] order)
    {
        Object[] copy = v.toArray();
        for(int i = 0; i < order.length; i++)
        {
            v.setElementAt(copy[order[i].intValue()], i);
        }
    }

    private String valueOf(Object row, String key)
    {
        if(row == null) return "";
        if(model != null) return model.getProperty(row, key);
        if(row instanceof java.util.Map)
        {
            Object v = ((java.util.Map) row).get(key);
            return (v == null) ? null : v.toString();
        }
        return row.toString();
    }

    // ---------------------------------------------------------------- table model

    private class ListViewTableModel extends AbstractTableModel
    {
        public int getRowCount()
        {
            return rows.size();
        }

        public int getColumnCount()
        {
            return columnFields.size();
        }

        public String getColumnName(int column)
        {
            String name = (column < columnNames.length) ? columnNames[column] : String.valueOf(columnFields.elementAt(column));
            if(column == sortColumn) name = name + (sortAscending ? " \u2191" : " \u2193");
            return name;
        }

        public Object getValueAt(int row, int column)
        {
            if(row >= rows.size() || column >= columnFields.size()) return null;
            String value = valueOf(rows.elementAt(row), String.valueOf(columnFields.elementAt(column)));
            return (value == null) ? "" : value;
        }
    }

    /** Tells the panel of columns resized or moved by the user. */
    private class ColumnChangeListener implements TableColumnModelListener
    {
        public void columnMarginChanged(ChangeEvent e)
        {
            report();
        }

        public void columnMoved(TableColumnModelEvent e)
        {
            if(e.getFromIndex() != e.getToIndex()) report();
        }

        public void columnAdded(TableColumnModelEvent e)
        {
        }

        public void columnRemoved(TableColumnModelEvent e)
        {
        }

        public void columnSelectionChanged(ListSelectionEvent e)
        {
        }

        private void report()
        {
            if(adjustingColumns || handler == null) return;
            TableColumnModel cm = table.getColumnModel();
            String[] names = new String[cm.getColumnCount()];
            Vector fields = new Vector();
            for(int i = 0; i < cm.getColumnCount(); i++)
            {
                TableColumn c = cm.getColumn(i);
                int m = c.getModelIndex();
                names[i] = (m < columnNames.length) ? columnNames[m] : String.valueOf(columnFields.elementAt(m));
                fields.addElement(columnFields.elementAt(m));
            }
            handler.handleColumnResizing(new Object[] {names, fields, getColumnWidthsVector()});
        }
    }
}
