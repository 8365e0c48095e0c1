package com.zenbelio.FilePanel;

import javax.swing.DefaultListSelectionModel;

/**
 * The one selection model installed on both the table and the list, so a selection survives a
 * view switch.
 */
public class CFileSelModel extends DefaultListSelectionModel
{
	public boolean IsSingleRowSelected()
	{
		int nMin = getMinSelectionIndex();
		return(nMin > -1 && nMin == getMaxSelectionIndex());
	}
}
