package com.zenbelio.TransferPanel;

import com.zenbelio.client.CFVJVMainPanel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws every column of the transfer table: the text of the row's column, and for the two byte
 * columns a progress bar icon in front of it. The selection is drawn dimmed while the transfer
 * pane has no focus border.
 */
public class CTransferTableCellRenderer extends DefaultTableCellRenderer
{
	private boolean m_bDimSelectionColor;

	// The table and its viewport are not needed for drawing; the table passed to each call is used.
	public CTransferTableCellRenderer(JTable rTable, JViewport rViewport)
	{
	}

	public void SetDimSelectionColor(boolean bDim) { m_bDimSelectionColor = bDim; }

	public Component getTableCellRendererComponent(JTable rTable, Object rValue, boolean bSelected,
		boolean bHasFocus, int nRow, int nCol)
	{
		// Reset the colours that an earlier dimmed cell set, so the look and feel's are used.
		setForeground(null);
		setBackground(null);

		super.getTableCellRendererComponent(rTable, rValue, bSelected, bHasFocus, nRow, nCol);

		setIcon(null);
		setToolTipText( (rValue != null) ? rValue.toString() : null);

		if(bSelected && m_bDimSelectionColor)
		{
			Color clrSel = rTable.getSelectionBackground();
			Color clrBack = rTable.getBackground();

			setBackground(new Color( (clrSel.getRed() + clrBack.getRed()) / 2,
				(clrSel.getGreen() + clrBack.getGreen()) / 2, (clrSel.getBlue() + clrBack.getBlue()) / 2) );
			setForeground(rTable.getForeground());
		}

		int nModelCol = rTable.convertColumnIndexToModel(nCol);

		if( (nModelCol == 3) || (nModelCol == 4) )
		{
			CTransferRow rRow = ((CTransferTableModel) rTable.getModel()).GetRowObj(nRow);
			CFVJVMainPanel rApp = (CFVJVMainPanel) SwingUtilities.getAncestorOfClass(CFVJVMainPanel.class, rTable);

			if( (rRow != null) && (rApp != null) )
				setIcon(rApp.GetPercentImage(rRow.GetDone(nModelCol), rRow.GetTotal(nModelCol)) );
		}

		return(this);
	}
}
