package com.zenbelio.Events;

import com.zenbelio.file.CFile;

import java.util.ArrayList;

/**
 * The payload of a transfer request (2500 upload, 2501 download): the folder the files come from and
 * the files themselves.
 */
public class CTransfer
{
	private CFile m_fParent;
	private ArrayList<CFile> m_afFiles;

	public CTransfer(CFile fParent, ArrayList<CFile> afFiles)
	{
		m_fParent = fParent;
		m_afFiles = afFiles;
	}

	public CFile GetParent()
	{
		return(m_fParent);
	}

	public ArrayList<CFile> GetFiles()
	{
		return(m_afFiles);
	}
}
