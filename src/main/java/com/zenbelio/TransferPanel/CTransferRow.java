package com.zenbelio.TransferPanel;

import com.zenbelio.file.CFile;
import com.zenbelio.fvjv.threads.CPath;
import com.zenbelio.fvjv.threads.CRemoteThreadMsg;
import com.zenbelio.rhino.util.CString;

/**
 * One transfer of the queue: a copy of the thread message's values, taken on the event thread so
 * that the worker may go on changing its message. The columns are 0 file, 1 direction,
 * 2 destination, 3 bytes of the file, 4 bytes of the whole transfer, 5 files done, 6 status.
 * Direction 1 is a download, 2 an upload. Status: 0 running, 1 starting, 2 stopped,
 * 3 cancelled, 4 failed, 5 done.
 */
public class CTransferRow
{
	private long m_lThreadID;
	private int m_nDirection;
	private int m_nThreadStatus = 1;
	private String m_sFile = "";
	private String m_sDest = "";
	private int m_nPathIndex;
	private int m_nPathCount;
	private long m_lFileRead;
	private long m_lFileTotal;
	private long m_lOverallRead;
	private long m_lOverallTotal;

	public CTransferRow(CRemoteThreadMsg rMsg, int nDirection)
	{
		m_nDirection = nDirection;

		Copy(rMsg);
	}

	public long GetThreadID() { return(m_lThreadID); }

	public int GetThreadStatus() { return(m_nThreadStatus); }

	public void SetThreadStatus(int nStatus) { m_nThreadStatus = nStatus; }

	public void Copy(CRemoteThreadMsg rMsg)
	{
		m_lThreadID = rMsg.GetThreadID();
		m_nPathCount = rMsg.GetFromPathSize();
		m_nPathIndex = rMsg.GetPathIndex();

		CPath rFrom = rMsg.GetFromPath(m_nPathIndex);
		CPath rTo = rMsg.GetToPath(m_nPathIndex);

		if( (rFrom != null) && (rFrom.GetPath() != null) )
		{
			String sPath = rFrom.GetPath();
			m_sFile = sPath.substring(Math.max(sPath.lastIndexOf('/'), sPath.lastIndexOf('\\')) + 1);
		}
		if( (rTo != null) && (rTo.GetPath() != null) )
			m_sDest = rTo.GetPath();

		m_lFileRead = rMsg.GetFileRead();
		m_lFileTotal = rMsg.GetFileTotal();
		m_lOverallRead = rMsg.GetOverallRead();
		m_lOverallTotal = rMsg.GetOverallTotal();
	}

	// The bytes of the progress column 3 (the file) or 4 (the whole transfer).
	long GetDone(int nCol)
	{
		return( (nCol == 3) ? m_lFileRead : m_lOverallRead);
	}

	long GetTotal(int nCol)
	{
		return( (nCol == 3) ? m_lFileTotal : m_lOverallTotal);
	}

	String GetText(int nCol)
	{
		switch(nCol)
		{
			case 0:		return(m_sFile);
			case 1:		return(CString.LoadString( (m_nDirection == 1) ? "IDS_TRANSFER_DOWNLOAD" : "IDS_TRANSFER_UPLOAD") );
			case 2:		return(m_sDest);
			case 3:
			case 4:
				return(String.format(CString.LoadString("IDS_TRANSFER_FMT_BYTES"),
					CFile.FormatFileSize(Math.max(0L, GetDone(nCol))), CFile.FormatFileSize(Math.max(0L, GetTotal(nCol)))) );
			case 5:
				return(String.format(CString.LoadString("IDS_TRANSFER_FMT_FILES"),
					Math.min(m_nPathIndex + 1, m_nPathCount), m_nPathCount) );
			case 6:		return(CString.LoadString("IDS_TRANSFER_STATUS_" + m_nThreadStatus) );
		}

		return("");
	}
}
