package com.zenbelio.TransferPanel;

import com.zenbelio.rhino.util.CString;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of the transfer queue, found by row index or by their thread's ID. Only row events are
 * fired, never a structure change, so the renderers set on the columns stay.
 */
public class CTransferTableModel extends AbstractTableModel
{
	private static final int NUM_OF_COLS = 7;

	private ArrayList<CTransferRow> m_aRows = new ArrayList<CTransferRow>();

	public int getRowCount() { return(m_aRows.size()); }

	public int getColumnCount() { return(NUM_OF_COLS); }

	public String getColumnName(int nCol) { return(CString.LoadString("IDS_TRANSFER_COL_" + nCol)); }

	public Object getValueAt(int nRow, int nCol)
	{
		CTransferRow rRow = GetRowObj(nRow);

		return( (rRow != null) ? rRow.GetText(nCol) : "");
	}

	public void AddRow(CTransferRow rRow)
	{
		m_aRows.add(rRow);
		fireTableRowsInserted(m_aRows.size() - 1, m_aRows.size() - 1);
	}

	/**
	 * Puts rRow in place of the row with the same thread ID and redraws it.
	 */
	public void UpdateRow(CTransferRow rRow)
	{
		int nIdx = GetRowIdx(rRow.GetThreadID());

		if(nIdx > -1)
		{
			m_aRows.set(nIdx, rRow);
			fireTableRowsUpdated(nIdx, nIdx);
		}
	}

	// By row index; null when out of range.
	public CTransferRow GetRowObj(int nRow)
	{
		return( ((nRow >= 0) && (nRow < m_aRows.size())) ? m_aRows.get(nRow) : null);
	}

	// By thread ID; null when no row has it.
	public CTransferRow GetRowObj(long lThreadID)
	{
		return(GetRowObj(GetRowIdx(lThreadID)));
	}

	public int GetRowIdx(long lThreadID)
	{
		for(int nIdx = 0; nIdx < m_aRows.size(); nIdx++)
		{
			if(m_aRows.get(nIdx).GetThreadID() == lThreadID)
				return(nIdx);
		}

		return(-1);
	}

	public void RemoveRow(long lThreadID, boolean bFireEvent)
	{
		int nIdx = GetRowIdx(lThreadID);

		if(nIdx > -1)
		{
			m_aRows.remove(nIdx);

			if(bFireEvent)
				fireTableRowsDeleted(nIdx, nIdx);
		}
	}
}
