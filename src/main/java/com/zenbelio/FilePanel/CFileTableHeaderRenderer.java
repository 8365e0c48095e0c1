package com.zenbelio.FilePanel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the header with the look and feel's own renderer and adds an arrow on the sorted column:
 * up for direction 1 (ascending), down for 2.
 */
public class CFileTableHeaderRenderer implements TableCellRenderer
{
	private final CFileTableSorter m_rSorter;
	private TableCellRenderer m_rLnFRenderer;

	public CFileTableHeaderRenderer(CFileTableSorter rSorter)
	{
		m_rSorter = rSorter;
	}

	/**
	 * Fetches the current look and feel's header renderer; called again after a look and feel
	 * change.
	 */
	public void UpdateUIRenderer()
	{
		m_rLnFRenderer = new JTableHeader().getDefaultRenderer();
	}

	public Component getTableCellRendererComponent(JTable rTable, Object objValue, boolean bSelected, boolean bHasFocus, int nRow, int nCol)
	{
		if(m_rLnFRenderer == null)
			UpdateUIRenderer();

		Component rComp = m_rLnFRenderer.getTableCellRendererComponent(rTable, objValue, bSelected, bHasFocus, nRow, nCol);
		if(rComp instanceof JLabel && rTable != null)
		{
			JLabel rLabel = (JLabel) rComp;
			if(rTable.convertColumnIndexToModel(nCol) == m_rSorter.GetSortModelCol())
			{
				rLabel.setIcon(new CArrowIcon(m_rSorter.GetSortDirection() != 2));
				rLabel.setHorizontalTextPosition(JLabel.LEADING);
			}
			else
			{
				rLabel.setIcon(null);
			}
		}
		return(rComp);
	}

	private static class CArrowIcon implements Icon
	{
		private final boolean m_bUp;

		CArrowIcon(boolean bUp)
		{
			m_bUp = bUp;
		}

		public int getIconWidth()
		{
			return(9);
		}

		public int getIconHeight()
		{
			return(5);
		}

		public void paintIcon(Component rComp, Graphics g, int x, int y)
		{
			g.setColor(rComp.getForeground());
			for(int nLine = 0; nLine < 5; nLine++)
			{
				int nRow = m_bUp ? y + nLine : y + 4 - nLine;
				g.drawLine(x + 4 - nLine, nRow, x + 4 + nLine, nRow);
			}
		}
	}
}
