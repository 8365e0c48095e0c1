package com.zenbelio.fvjv.threads;

import com.zenbelio.file.CFile;

import java.util.ArrayList;

/**
 * One path of a thread operation: absolute, with its folder flag and size. Local paths use the
 * platform's separator, remote ones '/'.
 */
public class CPath
{
	private String m_sPath;
	private boolean m_bIsDir;
	private long m_lSize;

	public CPath(String sAbsPath, boolean bIsDir, long lSize)
	{
		m_sPath = sAbsPath;
		m_bIsDir = bIsDir;
		m_lSize = lSize;
	}

	public String GetPath() { return(m_sPath); }
	public boolean IsDir() { return(m_bIsDir); }
	public long GetSize() { return(m_lSize); }

	/**
	 * One path per non-null file; null for a null list.
	 */
	public static CPath[] CreatePaths(ArrayList<CFile> afFiles)
	{
		if(afFiles == null)
			return(null);

		ArrayList<CPath> aPaths = new ArrayList<CPath>();
		for(CFile fFile : afFiles)
		{
			if(fFile != null)
				aPaths.add(new CPath(fFile.GetAbsFileName(), fFile.IsDirectory(), fFile.GetSize() ) );
		}

		return(aPaths.toArray(new CPath[aPaths.size()]) );
	}
}
