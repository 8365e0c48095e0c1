package com.zenbelio.file;

import com.zenbelio.Events.CTransfer;
import com.zenbelio.client.CFVJVMainPanel;
import com.zenbelio.fvjv.threads.CPath;
import com.zenbelio.fvjv.threads.CRemoteThread;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoEventQueue;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CRhinoProperties;
import com.zenbelio.rhino.util.CString;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Icon;

/**
 * CRemoteFile: a file or folder on the file server. Its path is '/'-separated and absolute from the
 * served root "/"; a folder has no trailing '/', except the root. Every operation is handed to the
 * main panel, whose remote threads talk to the server and answer with events.
 **/
public class CRemoteFile extends CFile
{
	private CRemoteFile(String sAbsFileName)
	{
		SetAbsFileName(sAbsFileName);
	}

	/** Copy constructor used by clone **/
	private CRemoteFile(CRemoteFile fCopyFrom)
	{
		super(fCopyFrom);
	}

	/** The parent is not kept: GetParentPath takes it from the path **/
	public static CRemoteFile CreateFile(String sAbsFileName, CRemoteFile fParent)
	{
		CRemoteFile fFile = new CRemoteFile(sAbsFileName);
		fFile.InitDisplayName();
		return(fFile);
	}

	/** Public, as the file panel marks a new remote folder with it **/
	@Override
	public boolean SetIsDir(boolean bVal)
	{
		return(super.SetIsDir(bVal) );
	}

	public void SetParent(CRemoteFile fParent)
	{
	}

	/** "/docs/a.txt" shows "a.txt", "/docs" shows "docs" and the root shows "/" **/
	@Override
	protected void InitDisplayName()
	{
		String sAbsFileName = GetAbsFileName();
		String sDisplayName = sAbsFileName;

		if(sAbsFileName.length() > 1)
			sDisplayName = sAbsFileName.substring(sAbsFileName.lastIndexOf('/') + 1);

		SetDisplayName(sDisplayName);
	}

	/**
	 * "/docs/a.txt" gives "/docs" or "/docs/", "/a.txt" gives "/" both ways, and the root (or a
	 * path without a '/', such as "~") has no parent: null.
	 **/
	public String GetParentPath(boolean bIncludeLastSlash)
	{
		String sAbsParentPath = null;

		String sAbsFileName = GetAbsFileName();
		int nFound = sAbsFileName.lastIndexOf('/');
		if( (nFound >= 0) && (sAbsFileName.length() > 1) )
		{
			sAbsParentPath = (nFound == 0) ? "/" : sAbsFileName.substring(0, nFound);
			if(bIncludeLastSlash == true)
				sAbsParentPath = CString.EnsureLastCharIsAForwardSlash(sAbsParentPath);
		}

		return(sAbsParentPath);
	}

	public boolean IsUpDirEnabled()
	{
		return(GetParentPath(false) != null);
	}

	public char GetFileSeparatorCharEx()
	{
		return('/');
	}

	public CRemoteFile clone()
	{
		return(new CRemoteFile(this) );
	}

	private CPath CreatePath()
	{
		return(new CPath(GetAbsFileName(), IsDirectory(), GetSize() ) );
	}

	/** A folder is listed (answer: event 4000); a file is downloaded to the temp folder and opened **/
	public void Open(Component rcEventSource)
	{
		if(CFVJVMainPanel.GET_APP() != null)
		{
			if(IsDirectory() == true)
				CFVJVMainPanel.GET_APP().SendListPath(CreatePath() );
			else if(GetParentPath(false) != null)
				CFVJVMainPanel.GET_APP().SendOpenFiles(GetParentPath(false), new CPath[] { CreatePath() });
		}
	}

	/** The new name is taken at once; RenameFailed restores the old one if the server refuses **/
	public void Rename(Component rcEventSource, String sAbsRenameTo)
	{
		if( (sAbsRenameTo != null) && (CFVJVMainPanel.GET_APP() != null) )
		{
			sAbsRenameTo = CString.MakeForwardSlashes(sAbsRenameTo);

			CPath[] aFromPaths = { CreatePath() };
			CPath[] aToPaths = { new CPath(sAbsRenameTo, IsDirectory(), GetSize() ) };
			CFVJVMainPanel.GET_APP().SendRenamePaths(aFromPaths, aToPaths, false);

			SetAbsFileName(sAbsRenameTo);
			InitDisplayName();
		}
	}

	public void RenameFailed()
	{
		SetAbsFileName(GetPrevFileName() );
		InitDisplayName();
	}

	/** Asks for the name in the new folder dialog; the folder is made on the server (event 4030) **/
	public void NewFolder(Component rcEventSource)
	{
		if(CFVJVMainPanel.GET_APP() != null)
			CFVJVMainPanel.GET_APP().LaunchCreateDirDlg(GetAbsFileName() );
	}

	public void Delete(Component rcEventSource, ArrayList<CFile> afDelFiles)
	{
		if(CFVJVMainPanel.GET_APP() != null)
			CFVJVMainPanel.GET_APP().SendDeleteFiles(CPath.CreatePaths(afDelFiles), false);
	}

	public void Refresh(Component rcEventSource)
	{
		if(CFVJVMainPanel.GET_APP() != null)
			CFVJVMainPanel.GET_APP().SendListPath(new CPath(GetAbsFileName(), true, GetSize() ) );
	}

	public void UpDir(Component rcEventSource)
	{
		String sAbsParentPath = GetParentPath(false);
		if( (sAbsParentPath != null) && (CFVJVMainPanel.GET_APP() != null) )
			CFVJVMainPanel.GET_APP().SendListPath(new CPath(sAbsParentPath, true, 0L) );
	}

	/** The download request: the local pane answers 2501 by transferring to its shown folder **/
	public void TransferFiles(Component rcEventSource, ArrayList<CFile> afFiles)
	{
		PostEvent(rcEventSource, 2501, new CTransfer(this, afFiles) );
	}

	/**
	 * To a local folder: a download (a move deletes the remote files afterwards). To a remote
	 * folder: a move or copy on the server. nAction 2 is a move.
	 **/
	public void TransferFiles(Component rcEventSource, int nAction, CFile fTransferTo, ArrayList<CFile> afFiles)
	{
		CFVJVMainPanel rApp = CFVJVMainPanel.GET_APP();
		CPath[] aFromPaths = CPath.CreatePaths(afFiles);
		if( (rApp == null) || (fTransferTo == null) || (aFromPaths == null) || (aFromPaths.length == 0) )
			return;

		boolean bMoveFiles = (nAction == 2);
		String sAbsToDir = fTransferTo.GetAbsFileName();

		if(fTransferTo instanceof CLocalFile)
		{
			if(bMoveFiles == true)
				rApp.SendMoveFiles(GetAbsFileName(), sAbsToDir, aFromPaths);
			else
				rApp.SendDownloadFiles(GetAbsFileName(), sAbsToDir, aFromPaths);
		}
		else
		{
			CPath[] aToPaths = new CPath[aFromPaths.length];
			for(int nIdx = 0; nIdx < aFromPaths.length; nIdx++)
			{
				CPath rFromPath = aFromPaths[nIdx];
				String sDestination = CRemoteThread.FmtDestinationPath(GetAbsFileName(), rFromPath.GetPath(), sAbsToDir, false);
				aToPaths[nIdx] = new CPath(sDestination, rFromPath.IsDir(), rFromPath.GetSize() );
			}

			if(bMoveFiles == true)
				rApp.SendRenamePaths(aFromPaths, aToPaths, false);
			else
				rApp.SendCopyPaths(aFromPaths, aToPaths, false);
		}
	}

	public void Properties(Component rcEventSource, ArrayList<CFile> afSelected)
	{
		PostEvent(rcEventSource, 2503, afSelected);
	}

	private void PostEvent(Component rcEventSource, int nEventID, Object rEventObj)
	{
		if(rcEventSource != null)
			CRhinoEventQueue.PostEvent(new CRhinoEvent(rcEventSource, nEventID, rEventObj) );
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rcEventSource = null");
	}

	/** Images only, by extension, as on the local side **/
	public boolean IsThumbSupported()
	{
		String sExt = GetExtension(false);

		return( !IsDirectory() && (sExt != null) && sExt.toLowerCase().matches("jpg|jpeg|png|gif") );
	}

	public void StartLoadingThumbs(Component rcEventSource, CRhinoProperties rUserProps)
	{
		if(CFVJVMainPanel.GET_APP() != null)
			CFVJVMainPanel.GET_APP().SendDownloadThumbs(true, GetAbsFileName(), CreateThumbArray() );
	}

	public void LoadThumb()
	{
		if( (CFVJVMainPanel.GET_APP() != null) && (GetParentPath(true) != null) )
			CFVJVMainPanel.GET_APP().SendDownloadThumbs(true, GetParentPath(true), new CPath[] { CreatePath() });
	}

	/** The server has no command for attributes, so changes stay in this object **/
	public void UpdateFileAttrs()
	{
	}

	public Icon GetIcon16()
	{
		return(super.GetIcon(false, false) );
	}

	public Icon GetIcon32()
	{
		return(super.GetIcon(false, true) );
	}

	public String GetType()
	{
		return(super.GetType(false) );
	}
}
