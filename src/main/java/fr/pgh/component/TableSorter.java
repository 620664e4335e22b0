/*
 * Presents another table model's rows in the order kept by a TableRowSorter built over that model.
 * Column count, names, classes and values pass straight through; only the row index is remapped.
 * Sorting starts only after setTableHeader has hooked the header, whose clicks toggle the sort and
 * then fire a full data change so the table re-reads every row. getData copies the rows in their
 * shown order.
 */
package fr.pgh.component;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Another model's rows, sorted by the column whose header was clicked; a second click reverses.
 */
public class TableSorter extends AbstractTableModel {
	private final TableModel model;
	private final TableRowSorter<TableModel> sorter;

	public TableSorter(TableModel model) {
		this.model = model;
		this.sorter = new TableRowSorter<>(model);
	}

	public void setTableHeader(JTableHeader header) {
		header.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// columnAtPoint gives a view index; converting it to the model index keeps sorting
				// right when the user has moved columns. Each toggle on the same column flips
				// ascending and descending.
				TableSorter.this.sorter.toggleSortOrder(header.getTable().convertColumnIndexToModel(header.columnAtPoint(e.getPoint())));
				// Without this event the JTable would keep painting the old order, because the
				// sorter changes nothing visible by itself.
				TableSorter.this.fireTableDataChanged();
			}
		});
	}

	/**
	 * @return the rows as shown
	 */
	public Vector<Vector<Object>> getData() {
		Vector<Vector<Object>> data = new Vector<>();
		for (int row = 0; row < this.getRowCount(); row++) {
			Vector<Object> values = new Vector<>();
			for (int column = 0; column < this.getColumnCount(); column++) {
				values.add(this.getValueAt(row, column));
			}
			data.add(values);
		}
		return data;
	}

	@Override
	public int getRowCount() {
		return this.model.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return this.model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return this.model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return this.model.getColumnClass(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Maps the shown row to the underlying row. For example, with a descending sort, shown row
		// 0 is the model row holding the largest value.
		return this.model.getValueAt(this.sorter.convertRowIndexToModel(row), column);
	}
}
