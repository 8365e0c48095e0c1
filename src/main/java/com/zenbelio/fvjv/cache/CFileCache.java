package com.zenbelio.fvjv.cache;

import com.zenbelio.rhino.util.CFileSystemUtils;
import com.zenbelio.rhino.util.CRhinoMainPanel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.Icon;

/**
 * Icons and type names of files, as the system shows them. Local files are asked about directly.
 * Remote files have no local copy, so each extension gets an empty sample file in the cache folder
 * (plus one sample folder), and the system is asked about that sample once.
 * The last argument of the getters is the file's full path; the extension is taken from it.
 */
public class CFileCache
{
	private static final int KIND_TYPE = 0;
	private static final int KIND_16 = 16;
	private static final int KIND_32 = 32;

	private File m_fCacheDir;

	/** Key: kind + side + what the answer depends on; value: Icon or String. */
	private HashMap<String, Object> m_aCache = new HashMap<String, Object>();

	public CFileCache(String sAbsCacheDir)
	{
		m_fCacheDir = new File(sAbsCacheDir);
	}

	public Icon GetImage16(boolean bIsLocal, boolean bIsDrive, boolean bIsDir, String sAbsPath)
	{
		return( (Icon) Get(KIND_16, bIsLocal, bIsDrive, bIsDir, sAbsPath) );
	}

	public Icon GetImage32(boolean bIsLocal, boolean bIsDrive, boolean bIsDir, String sAbsPath)
	{
		return( (Icon) Get(KIND_32, bIsLocal, bIsDrive, bIsDir, sAbsPath) );
	}

	public String GetType(boolean bIsLocal, boolean bIsDrive, boolean bIsDir, String sAbsPath)
	{
		String sType = (String) Get(KIND_TYPE, bIsLocal, bIsDrive, bIsDir, sAbsPath);

		return( (sType != null) ? sType : "");
	}

	private synchronized Object Get(int nKind, boolean bIsLocal, boolean bIsDrive, boolean bIsDir, String sAbsPath)
	{
		if(sAbsPath == null)
			return(null);

		// A local answer may depend on the file itself, a remote one only on the extension
		String sExt = null;
		String sKey;
		if(bIsLocal)
			sKey = "L" + (bIsDir ? "D" : "F") + sAbsPath;
		else
		{
			if(!bIsDir && !bIsDrive)
				sExt = GetExtension(sAbsPath);
			sKey = "R" + ( (sExt == null) ? "D" : "F" + sExt);
		}
		sKey = nKind + sKey;

		Object rVal = m_aCache.get(sKey);
		if(rVal == null)
		{
			File fFile = bIsLocal ? new File(sAbsPath) : GetSampleFile(sExt);

			if(nKind == KIND_16)
				rVal = CFileSystemUtils.GetImage16(fFile);
			else if(nKind == KIND_32)
				rVal = CFileSystemUtils.GetImage32(fFile);
			else
				rVal = CFileSystemUtils.GetType(fFile);

			// An empty answer (e.g. a local file not there yet) is asked for again next time
			if( (rVal != null) && !"".equals(rVal) )
				m_aCache.put(sKey, rVal);
		}

		return(rVal);
	}

	/** The lower-case extension of the path's last part, "" if it has none (or an odd one). */
	private static String GetExtension(String sAbsPath)
	{
		String sName = sAbsPath.substring(Math.max(sAbsPath.lastIndexOf('/'), sAbsPath.lastIndexOf('\\') ) + 1);
		int nDot = sName.lastIndexOf('.');
		String sExt = (nDot > 0) ? sName.substring(nDot + 1).toLowerCase(Locale.ROOT) : "";

		return(sExt.matches("[a-z0-9_+-]{1,16}") ? sExt : "");
	}

	/** The sample folder (sExt == null) or the empty sample file "Sample.<ext>", made when missing. */
	private File GetSampleFile(String sExt)
	{
		File fSample;

		if(sExt == null)
		{
			fSample = new File(m_fCacheDir, "Folder");
			fSample.mkdirs();
		}
		else
		{
			fSample = new File(m_fCacheDir, sExt.isEmpty() ? "Sample" : "Sample." + sExt);
			try
			{
				m_fCacheDir.mkdirs();
				fSample.createNewFile();
			}
			catch(IOException ioe)
			{
				if(CRhinoMainPanel.GetDebugLogger() != null)
					CRhinoMainPanel.GetDebugLogger().Info("CFileCache: cannot create " + fSample.getAbsolutePath() );
			}
		}

		return(fSample);
	}
}
