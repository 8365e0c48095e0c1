package com.zenbelio.rhino.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings kept in two java.util.Properties files: the UI file shared by every login and the
 * per-user file. Both are read when built; a file is written each time one of its values
 * changes (its folder is made when missing). An empty or null path keeps values in memory only.
 */
public class CRhinoProperties
{
	private final File m_fUIFile;
	private final File m_fUserFile;
	private final Properties m_aUIProps = new Properties();
	private final Properties m_aUserProps = new Properties();

	public CRhinoProperties(String sAbsUIPath, String sAbsUserPath)
	{
		m_fUIFile = ToFile(sAbsUIPath);
		m_fUserFile = ToFile(sAbsUserPath);
		Load(m_fUIFile, m_aUIProps);
		Load(m_fUserFile, m_aUserProps);
	}

	// The file rule: the look and feel is shared by every host and login, so "LookAndFeelInfo"
	// goes to the UI file; every other key goes to the per-user file.
	private static boolean IsUIKey(String sKey)
	{
		return("LookAndFeelInfo".equals(sKey));
	}

	public synchronized String GetValue(String sKey, String sDef)
	{
		String sVal = (IsUIKey(sKey) ? m_aUIProps : m_aUserProps).getProperty(sKey);
		return( (sVal == null) ? sDef : sVal );
	}

	// The default when the key is missing or not a number; never null.
	public Integer GetValueInt(String sKey, int nDef)
	{
		String sVal = GetValue(sKey, null);
		try
		{
			return( (sVal == null) ? nDef : Integer.valueOf(sVal.trim()) );
		}
		catch(NumberFormatException e)
		{
			return(nDef);
		}
	}

	// The default when the key is missing or neither "true" nor "false"; never null.
	public Boolean GetValueBool(String sKey, boolean bDef)
	{
		String sVal = GetValue(sKey, null);
		if(sVal != null)
		{
			sVal = sVal.trim();
			if(sVal.equalsIgnoreCase("true") || sVal.equalsIgnoreCase("false"))
				return(Boolean.valueOf(sVal));
		}
		return(bDef);
	}

	// A null value stores the default; both null removes the key.
	public void SetValue(String sKey, String sVal, String sDef)
	{
		Put(sKey, (sVal == null) ? sDef : sVal);
	}

	public void SetValue(String sKey, int nVal, int nDef)
	{
		Put(sKey, Integer.toString(nVal));
	}

	public void SetValue(String sKey, boolean bVal, boolean bDef)
	{
		Put(sKey, Boolean.toString(bVal));
	}

	private synchronized void Put(String sKey, String sVal)
	{
		boolean bUI = IsUIKey(sKey);
		Properties aProps = bUI ? m_aUIProps : m_aUserProps;
		String sOld = aProps.getProperty(sKey);
		if( (sVal == null) ? (sOld == null) : sVal.equals(sOld) )
			return;

		if(sVal == null)
			aProps.remove(sKey);
		else
			aProps.setProperty(sKey, sVal);

		Save(bUI ? m_fUIFile : m_fUserFile, aProps);
	}

	private static File ToFile(String sPath)
	{
		return( ((sPath == null) || sPath.isEmpty()) ? null : new File(sPath) );
	}

	private static void Load(File fFile, Properties aProps)
	{
		if( (fFile == null) || !fFile.isFile() )
			return;

		try(InputStream rIn = new FileInputStream(fFile))
		{
			aProps.load(rIn);
		}
		catch(IOException | IllegalArgumentException e)
		{
			Warn("read", fFile, e);
		}
	}

	private static void Save(File fFile, Properties aProps)
	{
		if(fFile == null)
			return;

		File fParent = fFile.getAbsoluteFile().getParentFile();
		if( (fParent != null) && !fParent.isDirectory() )
			fParent.mkdirs();

		try(OutputStream rOut = new FileOutputStream(fFile))
		{
			aProps.store(rOut, null);
		}
		catch(IOException e)
		{
			Warn("write", fFile, e);
		}
	}

	private static void Warn(String sWhat, File fFile, Exception e)
	{
		if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Warning(String.format("EXCEPTION:  failed to %s %s (%s)", sWhat, fFile, e.getMessage()));
	}
}
