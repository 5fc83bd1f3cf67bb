package com.telsaria.ampintellij.util.swing;

import com.telsaria.ampintellij.ui.JpbColor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.swing.table.AbstractTableModel;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extension of {@link AbstractTableModel} enriched with filtering and sorting features.
 * Provides meta information support that implement interface {@link ColumnMetaInfo}.
 *
 * @param <DataType> a type of raw data of each row.
 */
public abstract class JpbAbstractTableModel<DataType> extends AbstractTableModel {

    /**
     * rawData holds every row. filteredData holds the rows passing filter and is kept up to date
     * only while filter is non-null. data is a read-only view of whichever of the two is active,
     * and all JTable-facing methods read rows through it.
     */
    protected List<DataType> rawData;
    protected List<DataType> filteredData;
    protected List<DataType> data;
    protected List<ColumnMetaInfo<DataType, Object>> columnMetaInfo;

    protected Predicate<DataType> filter;
    protected Comparator<DataType> sorter;

    /**
     * Filter runs before sort: filter() rebuilds filteredData and data, and sort() then reorders
     * those same lists in place, so the view sees the order.
     */
    private JpbAbstractTableModel(List<DataType> data, Predicate<DataType> filter, Comparator<DataType> sorter) {
        rawData = data;
        this.filter = filter;
        this.sorter = sorter;

        filter();
        sort();
    }

    public JpbAbstractTableModel(@NotNull DataType[] data, @Nullable Predicate<DataType> filter, @Nullable Comparator<DataType> sorter) {
        this(StreamEx.of(data).toList(), filter, sorter);
    }

    public JpbAbstractTableModel(@NotNull DataType[] data) {
        this(data, null, null);
    }

    public JpbAbstractTableModel(@NotNull DataType[] data, @Nullable Predicate<DataType> filter) {
        this(data, filter, null);
    }

    public JpbAbstractTableModel(@NotNull DataType[] data, @Nullable Comparator<DataType> sorter) {
        this(data, null, sorter);
    }

    public JpbAbstractTableModel(@NotNull Collection<DataType> data, @Nullable Predicate<DataType> filter, @Nullable Comparator<DataType> sorter) {
        // Copied, so later changes to the caller's collection do not reach the model.
        this(new ArrayList<>(data), filter, sorter);
    }

    public JpbAbstractTableModel(@NotNull Collection<DataType> data) {
        this(data, null, null);
    }

    public JpbAbstractTableModel(@NotNull Collection<DataType> data, @Nullable Predicate<DataType> filter) {
        this(data, filter, null);
    }

    public JpbAbstractTableModel(@NotNull Collection<DataType> data, @Nullable Comparator<DataType> sorter) {
        this(data, null, sorter);
    }

    public JpbAbstractTableModel() {
        this(new ArrayList<>(), null, null);
    }

    /**
     * Sets the {@code data} as a table data.
     * Also fires an event to notify listeners that the table's data has changed.
     *
     * @param data the array of model data to set.
     */
    public void setData(@NotNull DataType[] data) {
        // Copied into a new list, so the array is never modified by sort().
        rawData = new ArrayList<>(Arrays.asList(data));

        filter();
        sort();

        fireTableDataChanged();
    }

    /**
     * Sets the {@code data} as a table data.
     * Also fires an event to notify listeners that the table's data has changed.
     *
     * @param data the collection of model data to set.
     */
    public void setData(@NotNull Collection<DataType> data) {
        rawData = new ArrayList<>(data);

        filter();
        sort();

        fireTableDataChanged();
    }

    @NotNull
    public List<DataType> getData() {
        return data;
    }

    /**
     * Replaces the old {@link Predicate} with a new onr and applies it to the data.
     * Also fires an event to notify listeners that the table's data has changed.
     *
     * @param filter the filter to set.
     */
    public void setFilter(@Nullable Predicate<DataType> filter) {
        this.filter = filter;
        filter();
        sort();

        fireTableDataChanged();
    }

    /**
     * Replaces the old {@link Comparator} with a new onr and applies it to the data.
     * Also fires an event to notify listeners that the table's data has changed.
     *
     * @param sorter the sorter to set.
     */
    public void setSorter(@Nullable Comparator<DataType> sorter) {
        // filter() runs here too, rebuilding filteredData before the new sorter is applied.
        this.sorter = sorter;
        filter();
        sort();

        fireTableDataChanged();
    }

    /**
     * Adds a new row to the end of the model data.
     * Also fires an event to notify listeners that the table's data has changed.
     *
     * @param newData the row to add.
     */
    public void addRow(@NotNull DataType newData) {
        // Without a filter, data is a view of rawData, so the row shows up without further steps.
        rawData.add(newData);
        // With a filter, the row is appended to the filtered rows only if it passes; a failing row
        // stays in rawData alone.
        if (filter != null && filter.test(newData)) {
            filteredData.add(newData);
        }
        sort();

        fireTableDataChanged();
    }

    /**
     * Adds a new row at defined index of the model data.
     * Also fires an event to notify listeners that the table's data has changed.
     *
     * @param index   index where new row will be added.
     * @param newData the row to add.
     */
    public void addRow(int index, @NotNull DataType newData) {
        // index is a position in rawData and must be in 0..size, or List.add throws. With a filter
        // the row is appended to the end of filteredData, and with a sorter sort() reorders it
        // anyway.
        rawData.add(index, newData);
        if (filter != null && filter.test(newData)) {
            filteredData.add(newData);
        }
        sort();

        fireTableDataChanged();
    }

    /**
     * Adds a new row at to exactly card. Row can not contains null value.
     * Also fires an event to notify listeners that the table's data has changed.
     * <p>
     * Index must be between 0 <= index < (rows + 1).
     *
     * @param index   index where new row will be added.
     * @param newData the row to add.
     */
    public void addRowAt(int index, @NotNull DataType newData) {
        rawData.add(index, newData);
        if (filter != null && filter.test(newData)) {
            filteredData.add(newData);
        }
        sort();

        fireTableDataChanged();
    }

    /**
     * Removes the row at {@code rowNum} from the model. Also fires an event to
     * notify listeners that the row has been removed. Returns the removed row.
     *
     * @param rowNum the index of the row to remove
     * @return removed row
     */
    @NotNull
    public DataType removeRow(int rowNum) {
        // rowNum is a view index: a position in filteredData when a filter is set, otherwise in
        // rawData.
        DataType removed;
        if (filter != null) {
            removed = filteredData.remove(rowNum);
            // Removes the first element of rawData equal to the removed row, by equals.
            rawData.remove(removed);
        } else {
            removed = rawData.remove(rowNum);
        }

        fireTableRowsDeleted(rowNum, rowNum);

        return removed;
    }

    /**
     * Removes the row at {@code rowNum} from the model. Also fires an event to
     * notify listeners that the row has been removed. Returns the removed row.
     *
     * @param rowNumbers array of index of the rows to remove
     * @return removed rows
     */
    @NotNull
    public List<DataType> removeRows(int... rowNumbers) {
        // Removing in descending order keeps the remaining indices valid. For rows [1, 3] of 5,
        // row 3 goes first and then row 1; ascending order would remove 1 and then the row
        // originally at 4. A repeated index removes whichever row has shifted into that position.
        return IntStream.of(rowNumbers).boxed()
                // traverse in reverse order to take in account "shift" situation during removing
                .sorted(Comparator.reverseOrder())
                .map(this::removeRow)
                .toList();
    }

    public void removeAll() {
        // A model with no visible rows returns without firing an event.
        if (data.isEmpty()) {
            return;
        }

        // The last visible row, taken before clearing.
        int last = data.size() - 1;

        // With a filter, only the visible rows are cleared; rawData keeps its rows, so the next
        // filter() call brings back those that pass.
        if (filter != null) {
            filteredData.clear();
        } else {
            rawData.clear();
        }

        fireTableRowsDeleted(0, last);
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        checkColumnMetaInfo();
        return columnMetaInfo.size();
    }

    @Nullable
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        checkColumnMetaInfo();
        return columnMetaInfo.get(columnIndex).getValue(data.get(rowIndex));
    }

    /**
     * Sets the object value for the cell at row {@code rowIndex} and
     * column {@code columnIndex}.  {@code value} is the new value. This method
     * will generate a {@code tableChanged} notification.
     *
     * @param aValue      the new value; this can be null
     * @param rowIndex    the row whose value is to be changed
     * @param columnIndex the column whose value is to be changed
     */
    @Override
    public void setValueAt(@Nullable Object aValue, int rowIndex, int columnIndex) {
        checkColumnMetaInfo();

        // Indices at or beyond the row or column count are ignored and no event is fired.
        if (rowIndex < getRowCount() && columnIndex < getColumnCount()) {
            columnMetaInfo.get(columnIndex).setValue(data.get(rowIndex), aValue);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    @NotNull
    @Override
    public String getColumnName(int column) {
        checkColumnMetaInfo();
        return columnMetaInfo.get(column).getColumnName();
    }

    @NotNull
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        checkColumnMetaInfo();
        return columnMetaInfo.get(columnIndex).getValueClass();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        checkColumnMetaInfo();
        // JTable edits only cells reported as editable here, so setValueAt is reached only for
        // EditableColumnMetaInfo columns.
        return columnMetaInfo.get(columnIndex).isEditable();
    }

    /**
     * @return column meta info list with metadata for each column.
     */
    @NotNull
    public List<ColumnMetaInfo<DataType, Object>> getColumnMetaInfo() {
        checkColumnMetaInfo();
        return columnMetaInfo;
    }

    /**
     * Returns row color based on the values.
     * <p>
     * Use {@link JpbAbstractTableModel#getRowColor(Object)} for default implementation
     *
     * @param rowIndex row number
     * @return color for the row.
     */
    @NotNull
    public Color getRowColor(int rowIndex) {
        // rowIndex refers to the visible rows in data, not rawData.
        return getRowColor(getData().get(rowIndex));
    }


    /**
     * Returns row color based on the values.
     * <p>
     * Override this method as needed.
     *
     * @param rowData value of single row
     * @return color for the row
     */
    @NotNull
    public Color getRowColor(@NotNull DataType rowData) {
        return JpbColor.BLACK;
    }

    public void forceUpdate() {
        fireTableDataChanged();
    }

    /**
     * Subclasses must call this before the model is used; until then every column method throws
     * through checkColumnMetaInfo.
     */
    protected void init() {
        //noinspection unchecked
        columnMetaInfo = (List<ColumnMetaInfo<DataType, Object>>) (List<?>) createColumnMetaInfo();
    }

    /**
     * Override to provide implementation of {@link ColumnMetaInfo} interface.
     *
     * @return list of column data that desribes current table-model structure.
     */
    protected abstract List<ColumnMetaInfo<DataType, ?>> createColumnMetaInfo();

    private void filter() {
        if (filter != null) {
            filteredData = StreamEx.of(rawData)
                    .filter(filter)
                    .toList();
            data = Collections.unmodifiableList(filteredData);
        } else {
            data = Collections.unmodifiableList(rawData);
        }
    }

    private void sort() {
        // Also reorders rawData itself, so indexOf, isFirst and isLast follow the sorted order.
        // List.sort is stable, so equal rows keep their relative order.
        if (sorter != null) {
            rawData.sort(sorter);

            // filteredData stays null until a filter is first set.
            if (filteredData != null) {
                filteredData.sort(sorter);
            }
        }
    }

    private void checkColumnMetaInfo() {
        if (columnMetaInfo == null) {
            throw new NullPointerException("columnMetaInfo is null. Did you forget to call init()?");
        }
    }

    /**
     * Returns the live list, not a copy. Changes made through it bypass filtering, sorting and
     * events.
     */
    public List<DataType> getRawData() {
        return rawData;
    }

    /**
     * These work on rawData, not on the visible rows.
     */
    public int indexOf(DataType row) {
        return rawData.indexOf(row);
    }

    public int size() {
        return rawData.size();
    }

    public boolean isFirst(DataType row) {
        return indexOf(row) == 0;
    }

    /**
     * On an empty model, any row gives -1 == 0 - 1, so this returns true.
     */
    public boolean isLast(DataType row) {
        return indexOf(row) == rawData.size() - 1;
    }

    /**
     * Encapsulates all the information associate with a particular column.
     *
     * @param <RowType> a row item type which column explain.
     * @param <Value>   a type of object value in column.
     */
    public static class ColumnMetaInfo<RowType, Value> {
        private String columnName;
        private Function<RowType, Value> valueGetter;
        private Class<Value> valueClass;
        private Comparator<Value> comparator;

        /**
         * Constructs new {@link ColumnMetaInfo} instance containing the following information.
         *
         * @param columnName  a name of the column.
         * @param valueGetter returns value from the meta object.
         * @param valueClass  a class of the value
         */
        public ColumnMetaInfo(String columnName, Function<RowType, Value> valueGetter, Class<Value> valueClass) {
            this.columnName = columnName;
            this.valueGetter = valueGetter;
            this.valueClass = valueClass;
            this.comparator = null;
        }

        /**
         * Constructs new {@link ColumnMetaInfo} instance containing the following information.
         *
         * @param columnName  a name of the column.
         * @param valueGetter returns value from the meta object.
         * @param valueClass  a class of the value.
         * @param comparator  for sorting.
         */
        public ColumnMetaInfo(String columnName, Function<RowType, Value> valueGetter, Class<Value> valueClass, Comparator<Value> comparator) {
            this(columnName, valueGetter, valueClass);
            this.comparator = comparator;
        }

        public String getColumnName() {
            return columnName;
        }

        public Value getValue(RowType rowObj) {
            return valueGetter.apply(rowObj);
        }

        public void setValue(RowType rowObj, Value value) {
            // Plain columns are read-only; only EditableColumnMetaInfo overrides this.
            throw new UnsupportedOperationException("Use EditableColumnMetaInfo instead ColumnMetaInfo if you need to change the value");
        }

        public Class<Value> getValueClass() {
            return valueClass;
        }

        public boolean isEditable() {
            return false;
        }

        /**
         * @return a comparator that can be used for this column or null if there is no comparator available.
         */
        @Nullable
        public Comparator<Value> getComparator() {
            return comparator;
        }

        /**
         * @return true if the {@link ColumnMetaInfo#getComparator()} is available for this column.
         */
        public boolean isColumnSortAvailable() {
            return comparator != null;
        }

    }

    /**
     * Encapsulates all the information associate with a particular column.
     *
     * @param <RowType> a row item type which column explain.
     * @param <Value>   a type of object value in column.
     */
    public static class EditableColumnMetaInfo<RowType, Value> extends ColumnMetaInfo<RowType, Value> {
        private BiConsumer<RowType, Value> valueSetter;

        /**
         * Constructs new {@link EditableColumnMetaInfo} instance containing the following information.
         *
         * @param columnName  a name of the column.
         * @param valueGetter returns value from the meta object.
         * @param valueSetter sets value to the meta object.
         * @param valueClass  a class of the value
         */
        public EditableColumnMetaInfo(String columnName, Function<RowType, Value> valueGetter, BiConsumer<RowType, Value> valueSetter, Class<Value> valueClass) {
            super(columnName, valueGetter, valueClass);
            this.valueSetter = valueSetter;
        }

        /**
         * Constructs new {@link EditableColumnMetaInfo} instance containing the following information.
         *
         * @param columnName  a name of the column.
         * @param valueGetter returns value from the meta object.
         * @param valueSetter sets value to the meta object.
         * @param valueClass  a class of the value.
         * @param comparator  for sorting.
         */
        public EditableColumnMetaInfo(String columnName, Function<RowType, Value> valueGetter, BiConsumer<RowType, Value> valueSetter, Class<Value> valueClass, Comparator<Value> comparator) {
            super(columnName, valueGetter, valueClass, comparator);
            this.valueSetter = valueSetter;
        }

        @Override
        public void setValue(RowType rowObj, Value value) {
            valueSetter.accept(rowObj, value);
        }

        @Override
        public boolean isEditable() {
            return true;
        }
    }
}
