package com.zenbelio.file;

import java.util.ArrayList;

/**
 * The files of one transfer, filled by CFile.LoadTransferItems with clones of the chosen files.
 */
public class CTransferInfo
{
	private ArrayList<CFile> m_afItems = new ArrayList<CFile>();

	public void AddItem(CFile fItem)
	{
		m_afItems.add(fItem);
	}
}
