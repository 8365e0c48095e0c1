package com.zenbelio.TransferPanel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * The transfer table's header cells, drawn by the current look and feel's header renderer.
 * UpdateUIRenderer takes that renderer again after a look-and-feel change.
 */
public class CTransferTableHeaderRenderer implements TableCellRenderer
{
	private TableCellRenderer m_rRenderer;

	public void UpdateUIRenderer()
	{
		m_rRenderer = new JTableHeader().getDefaultRenderer();
	}

	public Component getTableCellRendererComponent(JTable rTable, Object rValue, boolean bSelected,
		boolean bHasFocus, int nRow, int nCol)
	{
		if(m_rRenderer == null)
			UpdateUIRenderer();

		return(m_rRenderer.getTableCellRendererComponent(rTable, rValue, bSelected, bHasFocus, nRow, nCol));
	}
}
