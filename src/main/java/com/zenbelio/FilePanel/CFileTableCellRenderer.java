/*
 * Draws each details cell with one reused label. Every call resets its text, icon, alignment,
 * font, colours and border from the row's CFile and the column's model index, so columns the user
 * has reordered still show the right field. Selection colours come from
 * CFileListCellRenderer.SetColors. Sort shading works only when the viewport is a CTableViewport.
 * GetEditorRect lays this label out for the row, then measures it with TextRect.
 */
package com.zenbelio.FilePanel;

import com.zenbelio.client.COptionsGeneral;
import com.zenbelio.file.CFile;
import com.zenbelio.rhino.util.CFileSystemUtils;
import com.zenbelio.rhino.util.CRhinoProperties;

import java.awt.Component;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Draws one details column (by model index: 0 icon and name, 1 size, 2 type, 3 modified). The
 * sorted column is lightly shaded, and a folder under a drag ("DropRow") is drawn selected.
 */
public class CFileTableCellRenderer extends JLabel implements TableCellRenderer
{
	private static final Border NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(1, 2, 1, 2);

	private final JViewport m_rViewport;
	private final CRhinoProperties m_rProps;
	private boolean m_bDimSelectionColor;

	public CFileTableCellRenderer(JTable rTable, JViewport rViewport, CRhinoProperties rProps)
	{
		m_rViewport = rViewport;
		m_rProps = rProps;
		setOpaque(true);
	}

	public void SetDimSelectionColor(boolean bDim)
	{
		m_bDimSelectionColor = bDim;
	}

	/**
	 * "ShowDST" decides whether the time is shifted for a daylight saving difference. Null and
	 * unknown (0) dates give "".
	 */
	public static String FmtDisplayDate(Date tDate, CRhinoProperties rProps)
	{
		// A time of zero or below counts as unknown.
		if(tDate == null || tDate.getTime() <= 0)
			return("");

		boolean bShowDST = COptionsGeneral.GetDefaultShowDST();
		if(rProps != null)
			bShowDST = rProps.GetValueBool("ShowDST", bShowDST);
		// The time is shifted before formatting; the output uses the default locale's short date
		// and short time.
		tDate = CFileSystemUtils.GetFileSysUtils().AdjustToLocal(tDate, bShowDST);

		return(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(tDate));
	}

	/**
	 * Where the rename editor goes: over the name text of the cell, in table coordinates.
	 */
	public Rectangle GetEditorRect(JTable rTable, int nViewCol, int nRow)
	{
		// Rendering the cell first makes the icon and insets match this row before TextRect
		// measures them.
		getTableCellRendererComponent(rTable, rTable.getValueAt(nRow, nViewCol), false, false, nRow, nViewCol);
		return(CFileListCellRenderer.TextRect(this, rTable.getCellRect(nRow, nViewCol, false)));
	}

	public Component getTableCellRendererComponent(JTable rTable, Object objValue, boolean bSelected, boolean bHasFocus, int nRow, int nCol)
	{
		CFile fFile = objValue instanceof CFile ? (CFile) objValue : null;
		// Converting matters once columns are dragged: view column 0 may then be the size column.
		int nModelCol = rTable.convertColumnIndexToModel(nCol);

		String sText = "";
		Icon rIcon = null;
		int nAlign = LEADING;
		if(fFile != null)
		{
			switch(nModelCol)
			{
				case 0:
					sText = fFile.GetDisplayName();
					rIcon = fFile.GetIcon16();
					break;
				case 1:
					// Folders and negative sizes stay blank, but the column is still
					// right-aligned.
					if(!fFile.IsDirectory() && fFile.GetSize() > -1)
						sText = CFile.FormatFileSize(fFile.GetSize());
					nAlign = TRAILING;
					break;
				case 2:
					sText = fFile.GetType();
					break;
				case 3:
					sText = FmtDisplayDate(fFile.GetModifiedDate(), m_rProps);
					break;
			}
		}
		setText(sText);
		setIcon(rIcon);
		setHorizontalAlignment(nAlign);
		setFont(rTable.getFont());

		boolean bSel = CFileListCellRenderer.SetColors(this, rTable, rTable.getSelectionBackground(), rTable.getSelectionForeground(),
															fFile, nRow, bSelected, m_bDimSelectionColor);
		// the sorted column is shaded
		if(!bSel && m_rViewport instanceof CTableViewport && ((CTableViewport) m_rViewport).GetModelCol() == nModelCol)
			setBackground(CFileListCellRenderer.Mix(getForeground(), getBackground(), 4));

		Border rFocus = bHasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null;
		// Without a look-and-feel focus border, the plain padding is used.
		setBorder(rFocus != null ? rFocus : NO_FOCUS_BORDER);

		return(this);
	}
}
