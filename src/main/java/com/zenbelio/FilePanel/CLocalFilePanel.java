package com.zenbelio.FilePanel;

import com.zenbelio.client.CFVJVMainPanel;
import com.zenbelio.file.CLocalFile;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CRhinoProperties;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

/**
 * The file panel of this machine. It opens on the folder shown last time, or on the user's home
 * folder when none is saved or the saved one is gone.
 */
public class CLocalFilePanel extends CFilePanel
{
	public void OnCreate()
	{
		if( (CRhinoMainPanel.DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Entering(CLocalFilePanel.class.getName(), "OnCreate");

		super.OnCreate();

		String sStartupDir = GetStartupDirDefault();
		CRhinoProperties rUserProps = GetUserProperties();
		if(rUserProps != null)
		{
			String sSaved = rUserProps.GetValue(GetStartupDirKey(), sStartupDir);
			if(new File(sSaved).isDirectory())
				sStartupDir = sSaved;
		}
		SetDisplayFile(CLocalFile.CreateFile(sStartupDir));

		if( (CRhinoMainPanel.DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Exiting(CLocalFilePanel.class.getName(), "OnCreate");
	}

	/**
	 * Cancels the work of the local thumbnail thread.
	 */
	protected void StopLoadingThumbs()
	{
		CFVJVMainPanel rApp = CFVJVMainPanel.GET_APP();
		rApp.CancelThread(rApp.GetPersistentThreadID(CFVJVMainPanel.PERSISTENT_THREAD_LOCAL_THUMBS_INDEX));
	}

	protected String GetKeyColWidth()
	{
		return("LocalColWidths");
	}

	protected String GetKeyColIndices()
	{
		return("LocalColIndices");
	}

	protected String GetKeySortCol()
	{
		return("LocalSortCol");
	}

	protected String GetKeySortDir()
	{
		return("LocalSortDir");
	}

	protected String GetKeyViewMode()
	{
		return("LocalViewMode");
	}

	protected String GetStartupDirKey()
	{
		return("LocalStartupDir");
	}

	protected String GetStartupDirDefault()
	{
		return(FileSystemView.getFileSystemView().getHomeDirectory().getAbsolutePath());
	}
}
