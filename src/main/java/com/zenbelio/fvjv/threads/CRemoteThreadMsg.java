package com.zenbelio.fvjv.threads;

import com.zenbelio.file.CRemoteFile;

import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * One request to a CRemoteThread and the payload of its events. A paused message (failure or
 * question) is posted itself and comes back by PostMessage; progress and per-item events carry a
 * snapshot, so the reader sees the index of that item. The path lists are shared with the
 * snapshots; folders of a transfer are expanded into them as they are reached.
 */
public class CRemoteThreadMsg implements Cloneable
{
	// Message IDs; the main panel reads DELETE, DOWNLOAD, UPLOAD and COPY.
	public static final int LIST = 1, RENAME = 2, MKDIR = 3, PASSWD = 4, LOGOUT = 5, DELETE = 6, NOOP = 7,
		DOWNLOAD = 8, UPLOAD = 9, THUMBS = 10, COPY = 14;

	long m_lThreadID;
	int m_nMsgID;
	int m_nHTTPCode = 200;
	int m_nSUResult;
	int m_nPathIndex;
	Vector<CPath> m_aFromPaths = new Vector<CPath>();
	Vector<CPath> m_aToPaths = new Vector<CPath>();

	boolean m_bConfirmDelReadOnly;
	boolean m_bConfirmOverwrite;
	boolean m_bOpeningFiles;
	boolean m_bMove;
	boolean m_bAllOK = true;			// no item skipped: moved folders may be removed at the end
	int m_nPausedIdx = -1;				// index of the item the thread waits on, or -1

	long m_lOverallRead;
	long m_lFileRead;
	long m_lFileTotal;

	CRemoteFile m_fListFile;
	ImageIcon m_rThumbImage;
	int m_nThumbWidth;
	int m_nThumbHeight;
	String m_sOldPword, m_sNewPword;

	CRemoteThreadMsg(long lThreadID, int nMsgID, CPath[] aFrom, CPath[] aTo)
	{
		m_lThreadID = lThreadID;
		m_nMsgID = nMsgID;
		for(int nIdx = 0; (aFrom != null) && (nIdx < aFrom.length); nIdx++)
		{
			m_aFromPaths.add(aFrom[nIdx]);
			m_aToPaths.add( ( (aTo != null) && (nIdx < aTo.length) ) ? aTo[nIdx] : null);
		}
	}

	CRemoteThreadMsg Snapshot()
	{
		try
		{
			return( (CRemoteThreadMsg) clone() );
		}
		catch(CloneNotSupportedException e)
		{
			return(this);
		}
	}

	void SetResult(int nHTTPCode, int nSUResult)
	{
		m_nHTTPCode = nHTTPCode;
		m_nSUResult = nSUResult;
	}

	public long GetThreadID() { return(m_lThreadID); }
	public int GetMsgID() { return(m_nMsgID); }
	public int GetHTTPCode() { return(m_nHTTPCode); }
	public int GetSUResult() { return(m_nSUResult); }

	public int GetPathIndex() { return(m_nPathIndex); }
	public void SetPathIndex(int nIdx) { m_nPathIndex = nIdx; }

	public CPath GetFromPath(int nIdx) { return(Get(m_aFromPaths, nIdx) ); }
	public CPath GetToPath(int nIdx) { return(Get(m_aToPaths, nIdx) ); }
	public int GetFromPathSize() { return(m_aFromPaths.size() ); }

	private static CPath Get(Vector<CPath> aPaths, int nIdx)
	{
		synchronized(aPaths)
		{
			return( (nIdx >= 0) && (nIdx < aPaths.size() ) ? aPaths.get(nIdx) : null);
		}
	}

	public void SetConfirmDelReadOnly(boolean bVal) { m_bConfirmDelReadOnly = bVal; }
	public void SetConfirmOverwrite(boolean bVal) { m_bConfirmOverwrite = bVal; }
	public boolean GetOpeningFiles() { return(m_bOpeningFiles); }
	public boolean IsThumb() { return(m_nMsgID == THUMBS); }
	public boolean IsDownload() { return(m_nMsgID == DOWNLOAD); }

	public long GetOverallRead() { return(m_lOverallRead); }
	public void SetOverallRead(long lVal) { m_lOverallRead = lVal; }
	public long GetFileRead() { return(m_lFileRead); }
	public void SetFileRead(long lVal) { m_lFileRead = lVal; }
	public long GetFileTotal() { return(m_lFileTotal); }
	public void SetFileTotal(long lVal) { m_lFileTotal = lVal; }

	// The sum of the files' sizes among the from-paths known so far.
	public long GetOverallTotal()
	{
		long lTotal = 0;
		synchronized(m_aFromPaths)
		{
			for(CPath rPath : m_aFromPaths)
			{
				if( (rPath != null) && !rPath.IsDir() )
					lTotal += rPath.GetSize();
			}
		}
		return(lTotal);
	}

	// 4000: the listed folder with its entries. 4050: the uploaded file. 4051: the destination
	// folder, holding the file's entry when the server has one.
	public CRemoteFile GetListFile() { return(m_fListFile); }

	public ImageIcon GetThumbImage() { return(m_rThumbImage); }
	public int GetThumbWidth() { return(m_nThumbWidth); }
	public int GetThumbHeight() { return(m_nThumbHeight); }
}
