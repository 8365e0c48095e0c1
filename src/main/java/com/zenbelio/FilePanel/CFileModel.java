package com.zenbelio.FilePanel;

import com.zenbelio.file.CFile;
import com.zenbelio.rhino.util.CString;

import java.util.Collections;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

/**
 * The rows of the shown folder, shared by the details table and the list views. Row changes fire
 * table INSERT/DELETE/UPDATE events and list CONTENTS_CHANGED events only: the table shifts the
 * shared selection model itself, and an interval event would make the list shift it a second time.
 * A structure change is never fired, since the table would rebuild its columns and lose their
 * renderers, widths and order.
 */
public class CFileModel extends AbstractTableModel implements ListModel<CFile>
{
	private static final String[] COL_KEYS = {"IDS_FILE_COL_NAME", "IDS_FILE_COL_SIZE", "IDS_FILE_COL_TYPE", "IDS_FILE_COL_MODIFIED"};

	private Vector<CFile> m_aRows = new Vector<CFile>();
	private CFile m_fDisplayFile;
	// the sorter of the last Sort, so AddRow can insert at the sorted position
	private CFileTableSorter m_rSorter;
	private CFileSelModel m_rSelModel;

	public void SetSelModel(CFileSelModel rSelModel)
	{
		m_rSelModel = rSelModel;
	}

	// Both views listen to the model themselves, so nothing needs keeping here.
	public void SetOwnerTable(JTable rTable)
	{
	}

	public void SetOwnerList(JList rList)
	{
	}

	/**
	 * Loads the folder's children; with bGetUpToDateFileList a local folder re-reads the disk.
	 */
	@SuppressWarnings("unchecked")
	public void SetDisplayFile(CFile fDisplayFile, boolean bGetUpToDateFileList)
	{
		m_fDisplayFile = fDisplayFile;
		m_aRows = fDisplayFile.CloneFileList(bGetUpToDateFileList);
		FireAllChanged();
	}

	public CFile GetDisplayFile()
	{
		return(m_fDisplayFile);
	}

	public boolean IsFirstDisplayFileSet()
	{
		return(m_fDisplayFile != null);
	}

	public boolean IsValidRow(int nRow)
	{
		return(nRow > -1 && nRow < m_aRows.size());
	}

	/**
	 * Null for -1 and any other index out of range.
	 */
	public CFile GetFileAt(int nRow)
	{
		return(IsValidRow(nRow) ? m_aRows.get(nRow) : null);
	}

	/**
	 * -1 when no row has this absolute path.
	 */
	public int GetRowIndex(String sAbsPath)
	{
		if(sAbsPath != null)
		{
			for(int nIdx = 0; nIdx < m_aRows.size(); nIdx++)
			{
				if(sAbsPath.equals(m_aRows.get(nIdx).GetAbsFileName()))
					return(nIdx);
			}
		}
		return(-1);
	}

	public int GetRowIndex(CFile fFile)
	{
		return(fFile != null ? GetRowIndex(fFile.GetAbsFileName()) : -1);
	}

	/**
	 * bSorted inserts at the position the last sort gives; otherwise the row is appended. A row
	 * already holding the same path is replaced instead.
	 */
	public void AddRow(CFile fFile, boolean bSorted)
	{
		if(fFile == null)
			return;

		if(GetRowIndex(fFile) > -1)
		{
			UpdateRow(fFile);
			return;
		}

		int nRow = m_aRows.size();
		if(bSorted && m_rSorter != null)
		{
			nRow = Collections.binarySearch(m_aRows, fFile, m_rSorter);
			if(nRow < 0)
				nRow = -nRow - 1;
		}
		m_aRows.add(nRow, fFile);
		fireTableRowsInserted(nRow, nRow);
		FireListChanged(nRow, m_aRows.size() - 1);

		// The table selects a row inserted at a selected index; a new file must not join the
		// selection (a later delete would take it along).
		if(m_rSelModel != null && m_rSelModel.isSelectedIndex(nRow))
		{
			int nAnchor = m_rSelModel.getAnchorSelectionIndex();
			int nLead = m_rSelModel.getLeadSelectionIndex();
			m_rSelModel.removeSelectionInterval(nRow, nRow);
			m_rSelModel.setAnchorSelectionIndex(nAnchor);
			m_rSelModel.moveLeadSelectionIndex(nLead);
		}
	}

	/**
	 * Swaps in the new object for the row with the same path, or adds it when there is none.
	 */
	public void UpdateRow(CFile fFile)
	{
		int nRow = GetRowIndex(fFile);
		if(nRow < 0)
		{
			AddRow(fFile, true);
			return;
		}
		m_aRows.set(nRow, fFile);
		fireTableRowsUpdated(nRow, nRow);
		FireListChanged(nRow, nRow);
	}

	/**
	 * Ignores -1 and any other index out of range.
	 */
	public void RemoveRow(int nRow)
	{
		if(!IsValidRow(nRow))
			return;

		m_aRows.remove(nRow);
		fireTableRowsDeleted(nRow, nRow);
		FireListChanged(nRow, Math.max(nRow, m_aRows.size() - 1));
	}

	public void Sort(CFileTableSorter rSorter)
	{
		m_rSorter = rSorter;
		if(rSorter != null)
			Collections.sort(m_aRows, rSorter);
		FireAllChanged();
	}

	private void FireAllChanged()
	{
		fireTableDataChanged();
		FireListChanged(0, Math.max(0, m_aRows.size() - 1));
	}

	private void FireListChanged(int nIdx0, int nIdx1)
	{
		ListDataEvent rEvent = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, nIdx0, nIdx1);
		for(ListDataListener rListener : listenerList.getListeners(ListDataListener.class))
			rListener.contentsChanged(rEvent);
	}

	// TableModel

	public int getRowCount()
	{
		return(m_aRows.size());
	}

	public int getColumnCount()
	{
		return(COL_KEYS.length);
	}

	public String getColumnName(int nCol)
	{
		return(CString.LoadString(COL_KEYS[nCol]));
	}

	/**
	 * Every column holds the row's CFile; the renderers format it per column.
	 */
	public Object getValueAt(int nRow, int nCol)
	{
		return(GetFileAt(nRow));
	}

	public boolean isCellEditable(int nRow, int nCol)
	{
		return(false);
	}

	// ListModel

	public int getSize()
	{
		return(m_aRows.size());
	}

	public CFile getElementAt(int nIdx)
	{
		return(GetFileAt(nIdx));
	}

	public void addListDataListener(ListDataListener rListener)
	{
		listenerList.add(ListDataListener.class, rListener);
	}

	public void removeListDataListener(ListDataListener rListener)
	{
		listenerList.remove(ListDataListener.class, rListener);
	}
}
