package com.zenbelio.FilePanel;

import javax.swing.JTable;

/**
 * Viewport for a details table. It remembers the sorted model column (-1 = none), which the file
 * table renderer shades.
 */
public class CTableViewport extends CViewport
{
	private int m_nModelCol = -1;

	public CTableViewport(JTable rTable)
	{
		super(rTable);
	}

	public void SetModelCol(int nModelCol)
	{
		m_nModelCol = nModelCol;
		if(getView() != null)
			getView().repaint();
	}

	public int GetModelCol()
	{
		return(m_nModelCol);
	}
}
