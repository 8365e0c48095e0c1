package com.zenbelio.FilePanel;

import com.zenbelio.client.CFVJVMainPanel;
import com.zenbelio.fvjv.threads.CPath;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CRhinoProperties;

/**
 * The file panel of the server. Its first listing, of the folder shown last time or of the login's
 * home ("~"), is requested in OnInitialUpdate; the answer (event 4000) is shown by the remote
 * machine panel through SetDisplayFile.
 */
public class CRemoteFilePanel extends CFilePanel
{
	public void OnInitialUpdate()
	{
		if( (CRhinoMainPanel.DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Entering(CRemoteFilePanel.class.getName(), "OnInitialUpdate");

		super.OnInitialUpdate();

		String sStartupDir = GetStartupDirDefault();
		CRhinoProperties rUserProps = GetUserProperties();
		if(rUserProps != null)
		{
			String sSaved = rUserProps.GetValue(GetStartupDirKey(), sStartupDir);
			if(!sSaved.isEmpty())
				sStartupDir = sSaved;
		}
		// a saved folder that is gone fails once, and the main panel then lists "~" instead
		CFVJVMainPanel.GET_APP().SendListPath(new CPath(sStartupDir, true, 0L));

		if( (CRhinoMainPanel.DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Exiting(CRemoteFilePanel.class.getName(), "OnInitialUpdate");
	}

	/**
	 * Cancels the work of the remote thumbnail thread.
	 */
	protected void StopLoadingThumbs()
	{
		CFVJVMainPanel rApp = CFVJVMainPanel.GET_APP();
		rApp.CancelThread(rApp.GetPersistentThreadID(CFVJVMainPanel.PERSISTENT_THREAD_REMOTE_THUMBS_INDEX));
	}

	protected String GetKeyColWidth()
	{
		return("RemoteColWidths");
	}

	protected String GetKeyColIndices()
	{
		return("RemoteColIndices");
	}

	protected String GetKeySortCol()
	{
		return("RemoteSortCol");
	}

	protected String GetKeySortDir()
	{
		return("RemoteSortDir");
	}

	protected String GetKeyViewMode()
	{
		return("RemoteViewMode");
	}

	protected String GetStartupDirKey()
	{
		return("RemoteStartupDir");
	}

	protected String GetStartupDirDefault()
	{
		return("~");
	}
}
