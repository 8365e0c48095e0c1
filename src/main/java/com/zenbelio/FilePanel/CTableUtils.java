package com.zenbelio.FilePanel;

import com.zenbelio.rhino.util.CRhinoProperties;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * JTable helpers. Points are in table-header coordinates.
 */
public final class CTableUtils
{
	// Distance from a column border that counts as on the border (as the header's resize cursor).
	private static final int BORDER_SLOP = 3;

	private CTableUtils()
	{
	}

	// The model column under the point, or -1.
	public static int GetModelColFromPoint(JTable jTable, Point pt)
	{
		return(jTable.convertColumnIndexToModel(jTable.getTableHeader().columnAtPoint(pt)));
	}

	/**
	 * The view column a header double-click auto-sizes: on a column border, the column left of
	 * it; elsewhere the column under the point. -1 for none.
	 */
	public static int GetViewColToExpand(JTable jTable, Point pt)
	{
		JTableHeader jHeader = jTable.getTableHeader();
		int nViewCol = jHeader.columnAtPoint(pt);
		if( (nViewCol > 0) && (pt.x < jHeader.getHeaderRect(nViewCol).x + BORDER_SLOP) )
			nViewCol--;
		return(nViewCol);
	}

	/**
	 * Width in pixels of the widest rendered cell of the view column, header included, plus the
	 * intercell spacing; 0 for a bad column. The table's renderers already apply the user's
	 * settings, so rProps is not read.
	 */
	public static int GetMaxCellWidth(JTable jTable, int nViewCol, CRhinoProperties rProps)
	{
		if( (nViewCol < 0) || (nViewCol >= jTable.getColumnCount()) )
			return(0);

		TableColumn jCol = jTable.getColumnModel().getColumn(nViewCol);
		TableCellRenderer jRenderer = jCol.getHeaderRenderer();
		if(jRenderer == null)
			jRenderer = jTable.getTableHeader().getDefaultRenderer();
		int nMaxWidth = jRenderer.getTableCellRendererComponent(jTable, jCol.getHeaderValue(), false, false, -1, nViewCol).getPreferredSize().width;

		for(int nRow = 0; nRow < jTable.getRowCount(); nRow++)
		{
			Component c = jTable.prepareRenderer(jTable.getCellRenderer(nRow, nViewCol), nRow, nViewCol);
			nMaxWidth = Math.max(nMaxWidth, c.getPreferredSize().width);
		}

		return(nMaxWidth + jTable.getIntercellSpacing().width);
	}
}
