package com.zenbelio.FilePanel;

import com.zenbelio.file.CFile;

import java.util.ArrayList;

/**
 * What one drag carries: the source folder, the dragged files, the drop folder and whether the
 * drag was made with the right button (then the drop shows the copy/move menu).
 */
public class CDragDropInfo
{
	private CFile m_fTransferFrom;
	private CFile m_fTransferTo;
	private final ArrayList<CFile> m_afFiles = new ArrayList<CFile>();
	private boolean m_bRightClick;

	public CFile GetTransferFrom()
	{
		return(m_fTransferFrom);
	}

	public void SetTransferFrom(CFile fFrom)
	{
		m_fTransferFrom = fFrom;
	}

	public CFile GetTransferTo()
	{
		return(m_fTransferTo);
	}

	public void SetTransferTo(CFile fTo)
	{
		m_fTransferTo = fTo;
	}

	public void AddFile(CFile fFile)
	{
		m_afFiles.add(fFile);
	}

	public int GetNumOfFiles()
	{
		return(m_afFiles.size());
	}

	public CFile GetFile(int nIdx)
	{
		return(m_afFiles.get(nIdx));
	}

	public boolean IsRightClick()
	{
		return(m_bRightClick);
	}

	public void SetRightClick(boolean bRightClick)
	{
		m_bRightClick = bRightClick;
	}
}
