package com.zenbelio.file;

import com.zenbelio.Events.CTransfer;
import com.zenbelio.client.CFVJVMainPanel;
import com.zenbelio.fvjv.threads.CPath;
import com.zenbelio.fvjv.threads.CRemoteThread;
import com.zenbelio.rhino.util.CFileSystemUtils;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoEventQueue;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CRhinoProperties;
import com.zenbelio.rhino.util.CString;
import com.zenbelio.rhino.util.CWindowsLink;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * CLocalFile: This class is a bridge between java.io.File and CFile.  This
 * will allow application to communicate work with the CFile object.
 **/
public class CLocalFile extends CFile
{
/** Data member that points to the java file **/
	private File m_fFile;

	/** constructor - private so you must create it using CreateFile **/
	private CLocalFile(File fJavaFile)
	{
		// The absolute name is set before the File is stored. SetJavaFile then refreshes the rest
		// of the file info from that File.
		SetAbsFileName(fJavaFile.getAbsolutePath());
		SetJavaFile(fJavaFile);
	}
	
	/**
	 * Copy constructor used by clone. The base copy holds the shared CFile state, and the new
	 * object gets its own File built from the same absolute path.
	 */
	private CLocalFile(CLocalFile fCopyFrom)
	{
		super(fCopyFrom);
		m_fFile = CreateJavaFile(fCopyFrom.m_fFile.getAbsolutePath());
	}
	
	public static CLocalFile CreateFile(String sAbsFileName)
	{
		return (CreateFile(CreateJavaFile(sAbsFileName)));
	}
	

	/** Create a file to be added to the list management **/
	public static CLocalFile CreateFile(File fJavaFile)
	{
		// Objects should be built only through CreateFile. It is the step that sets the system
		// display name, and the private constructors never call InitDisplayName.
		CLocalFile fFile = new CLocalFile(fJavaFile);
		if(fFile != null)
		{
			fFile.InitDisplayName();
		}
		return(fFile);
	}

	/** 
	 * Set the Java file and refresh the file info from it.
	 **/
	private void SetJavaFile(File fJavaFile)
	{
		m_fFile = fJavaFile;
		if(m_fFile != null)
		{
			UpdateFileInfo(m_fFile);
		}
	}

	/** @return the absolute path name of the file **/
	public String GetAbsFileName()
	{
		// get the string
		String sAbsFileName = super.GetAbsFileName();
		// standarize the path (forward slash to back slash
		sAbsFileName = CString.MakeBackSlashes(sAbsFileName);
		// convert to the platform's file separator
		sAbsFileName = sAbsFileName.replace('\\',File.separatorChar);
		// now return the value
		return(sAbsFileName);
	}
	
	/**
	 * Starts from the base display name and replaces it with the platform shell's name when a File
	 * is present. That name can differ from the plain file name. Without a File, the base name is
	 * kept.
	 */
	protected void InitDisplayName()
	{
		super.InitDisplayName();
		
		// now get the updated display name if one exists
		String sDisplayName = super.GetDisplayName();
		if(m_fFile != null)
		{
			FileSystemView fileSysView = FileSystemView.getFileSystemView();
			if(fileSysView != null)
			{
				sDisplayName = fileSysView.getSystemDisplayName(m_fFile);
			}
		}	
		
		// set the value to be used
		SetDisplayName(sDisplayName);
	}

	/**
	 * @return the underlying java.io.File.  This is resource that
	 * breaks the strict logical encapsulation but makes it so usable
	 **/
	public Object GetSource()
	{	
		// Exposes the wrapped java.io.File as a plain Object. Callers must cast it.
		return(m_fFile);
	}

	/**
	 * @return a copy of the file list.
	 **/
	public Vector CloneFileList(boolean bGetUpToDateFileList)
	{
		// Hits the disk only when asked. Otherwise the cached list from the last load or sync is
		// copied.
		if(bGetUpToDateFileList == true)
		{
			// update the file list from the file system
			LoadFileList();
		}

		// continue on with what we were doing
		return(super.CloneFileList(bGetUpToDateFileList));
	}

	/**
	 * Reloads the file list from the file system.
	 **/
	public void LoadFileList()
	{
		// The old list is cleared first. If listFiles returns null (not a directory or an I/O
		// error), the list is left empty rather than stale.
		super.RemoveAllFiles();
		File[] Files = m_fFile.listFiles();
		if(Files != null)
		{
			for(int nIdx = 0; nIdx < Files.length; nIdx++)
			{
				File NextFile = Files[nIdx];
				// Each child goes through CreateFile so it gets its own info and display name.
				CLocalFile AddFile = CreateFile(NextFile);
				super.AddFile(AddFile);
			}
		}
	}

	/**
	 * Instance form of the static separator lookup, for callers holding an object rather than the
	 * class.
	 */
	public char GetFileSeparatorCharEx()
	{
		return GetFileSeparatorChar();
	}
	
	
	public static char GetFileSeparatorChar()
	{
		return(File.separatorChar);
	}

	/**
	 * This subroutine is responsible for updating the data objects
	 * to match that of the file system with regards additions (case for a file
	 * being added to the selected folder from the file system)
	 * e.g. - What files do we have that the file list is missing.  This only looks
	 *        at additions and not deletions from the file system itself.
	 * @return true if the file list needed to be updated
	 **/
	protected boolean SynchFileListAdditions()
	{
		// Entries are matched by absolute path. Unknown children are added, and known ones are
		// refreshed in place. Nothing is removed here.
		boolean bNeedRefresh = false;
	
		// make sure that the file is not a null pointer
		if(m_fFile != null)
		{
			// list the files
			File[] faFiles = m_fFile.listFiles();
			// see if we got files
			if(faFiles != null)
			{
			// iterate the file system list
				for(File fNextFile: faFiles)
				{
			// see if we have a file
					CLocalFile fFoundFile = (CLocalFile)GetFile(fNextFile.getAbsolutePath());
			// if not, then add it
					if (fFoundFile == null)
					{
					// add this file to the file list
						super.AddFile(CreateFile(fNextFile));
						// Set for a new entry, or when UpdateFileInfo reports that an existing
						// entry changed.
						bNeedRefresh = true;
					}
					else
					{
			// update the file
						if(fFoundFile.UpdateFileInfo(fFoundFile.m_fFile))
						{
							bNeedRefresh = true;
						}
					}
				}
			}
		}
		
		// now return
		return(bNeedRefresh);
	}
	
	
	
	/**
	 * This subroutine is responsible for updating the data objects
	 * to match that of the file system with regards subtractions (case for a file
	 * being removed from the selected folder in the file system)
	 * e.g. - What files do we have that are no longer in the file system
	 * @return true if the file list needed to be updated
	 **/
	protected boolean SynchFileListSubtractions()
	{
		// Each entry is checked against this folder on disk. Entries that GetFileFromDir can no
		// longer find are dropped.
		boolean bNeedRefresh = false;
	
		// go through all of the files in our list
		for(int nIdx = 0; nIdx < super.GetFileCount(); nIdx++)
		{
		// see if there is a file which does not exist anymore
		// pull out the file we are looking at
			CFile fNext = super.GetFile(nIdx);
		// make sure the file actually exists
			if (fNext != null)
			{
		// try to find the file in the current working dir
				File fFindFile = CFileSystemUtils.GetFileSysUtils().GetFileFromDir(m_fFile,fNext.GetAbsFileName());
		// if we didn't find it, then remove it from our file list
				if(fFindFile == null)
				{   // remove the file from the list; the next entry moves down into this index
					super.RemoveFile(fNext);
					nIdx--;
					bNeedRefresh = true;
				}
			}
		}

		return(bNeedRefresh);
	}
	
	
	/**
	 * @override CFile::GetParent
	 * @return the parent path of this file
	 **/
	public String GetParentPath(boolean bIncludeLastSlash)
	{
		// Stays null when the File has no parent, for example at a root. Callers must handle a
		// null path.
		String sAbsParentPath = null;

		File fParentJavaFile = m_fFile.getParentFile();
		if(fParentJavaFile != null)
		{
			sAbsParentPath = fParentJavaFile.getAbsolutePath();
			// make sure that we end with the char we expected
			if(bIncludeLastSlash == true)
			{
				// With the flag set, a trailing separator is guaranteed, e.g. parent "C:\a"
				// becomes "C:\a\". Without it, any trailing slash is stripped.
				sAbsParentPath = CString.EnsureLastCharIsAFileSeparator(sAbsParentPath);
			}
			else
			{
				sAbsParentPath = CString.EnsureLastCharIsNotASlash(sAbsParentPath);
			}
		}
		return(sAbsParentPath);
	}


    /**
     * This command is used to test if the up dir can be utilized.
     **/
    public boolean IsUpDirEnabled()
    {
		boolean bEnabled = false;

		if(m_fFile.getParentFile() != null)
		{
			bEnabled = true;
		}

		// When the utilities object exists, its top-level check replaces the parent-based result
		// entirely. The parent test only decides the answer when no utilities object is available.
		CFileSystemUtils rFileUtils = CFileSystemUtils.GetFileSysUtils();
		if(rFileUtils != null)
		{
			bEnabled = rFileUtils.IsNotTopLevelComboDir(m_fFile.getAbsolutePath());
		}

		return(bEnabled);
    }


	/**
	 * This is responsible for starting the thumbnail loading operation.
	 * This method needs to load thumb images into the list of files that
	 * are current to the slash current working dir.
	 **/
	public void StartLoadingThumbs(Component rcEventSource,CRhinoProperties rUserProps)
	{
		// launch the thumbnail request
		if(CFVJVMainPanel.GET_APP() != null)
		{
			// Asks for thumbnails of the entries in this folder, keyed by this folder's path.
			CFVJVMainPanel.GET_APP().SendDownloadThumbs(false,GetAbsFileName(),CreateThumbArray());
		}
	}

    public void LoadThumb()
    {
		// First we will create the CPath version of the working dir
		CPath rPath = new CPath(GetAbsFileName(),IsDirectory(),GetSize());
		// next we will create this into a single path array
		CPath[] arPaths = {rPath};
		// now send the request
		if(CFVJVMainPanel.GET_APP() != null)
		{
			// A single file's thumbnail is requested against its parent folder, passed with a
			// trailing separator, and a one-element path array.
			CFVJVMainPanel.GET_APP().SendDownloadThumbs(false,GetParentPath(true),arPaths);
		}
    }

	/* (non javadoc)
	 * @override CFile::clone
	 **/
	public CLocalFile clone()
	{
		// Returns a separate object with its own File, so renaming the clone does not move this
		// one's File.
		return(new CLocalFile(this));
	}

	/** 
	 * open the file for viewing / editting.
	 * @param rcEventSource is the source of the event for aborts ect...
	 **/
	public void Open(Component rcEventSource)
	{
		// which file to open (either the sub file or this file)
		CLocalFile fOpenFile = this;

		// buffer to work with
		String sTemp = fOpenFile.GetAbsFileName();
		// standard the buffer
		sTemp = sTemp.toUpperCase();
		// check for ".LNK" in the string
		if(sTemp.endsWith(".LNK"))
		{
			// create a link file
			CWindowsLink fLink = new CWindowsLink(fOpenFile.GetFile());
			// For a Windows shortcut (matched as ".lnk" in any case), the link target is opened
			// instead of the shortcut file.
			if(fLink != null)
			{
				// create a local file from this link
				fOpenFile = CreateFile(fLink.GetPath());
			}
		}

		
		if(fOpenFile != null)
		{
			// see if the user doubled clicked on a directory
			if(fOpenFile.IsDirectory() == true)
			{
				// user selected a folder
				if(rcEventSource != null)
				{							
					// Folders are not opened here. An event carrying the folder is posted, the
					// same id Refresh and UpDir use to show a folder.
					CRhinoEvent rEvent = new CRhinoEvent(rcEventSource,2517,fOpenFile);
					CRhinoEventQueue.PostEvent(rEvent);

				}
				else
				{
					if(CRhinoMainPanel.GetDebugLogger() != null)
					{
						CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rcEventSource = null");
					}
				}				
			}
			else
			{ // user selected a file
				// get the file name
				String sAbsPath = fOpenFile.GetAbsFileName();
				// standardize the slashes
				sAbsPath = CString.MakeBackSlashes(sAbsPath);
				// convert to the platform's file separator
				sAbsPath = sAbsPath.replace('\\',File.separatorChar);



				// On Windows the file is opened through the shell's file
				// protocol handler, elsewhere through the Desktop API.
				if(CFileSystemUtils.GetFileSysUtils().IsWindows() == true)
				{
					try
					{
						// The launched process is not waited on. Only a failure to start it is
						// reported, never the outcome of opening the file.
						String sCmnd = "rundll32 url.dll, FileProtocolHandler "+sAbsPath;
						Runtime.getRuntime().exec(sCmnd);
					}
					catch(IOException ioe)
					{
						System.err.println("Error in trying to open the file ("+sAbsPath+") in the default application.");
						if(CRhinoMainPanel.DEBUG == true)
						{
							ioe.printStackTrace();
						}
					}
				}
				else
				{
					try
					{
						// Desktop.open reports an IOException when the file has no associated
						// application or cannot be launched.
						Desktop.getDesktop().open(new File(sAbsPath));
					}
					catch(IOException ioe)
					{
						System.err.println("Error in trying to open the file ("+sAbsPath+") in the default application.");
						if(CRhinoMainPanel.DEBUG == true)
						{
							ioe.printStackTrace();
						}
					}
				}
				
			}
		}
	}

	/** 
	 * Rename this current file to that of the one sent.
	 * @param sAbsRenameTo is the absolute file name 
	 **/
	public void Rename(Component rcEventSource, String sAbsRenameTo)
	{
		// A null target is ignored. Without a main panel nothing is sent and local state is left
		// unchanged.
		if(sAbsRenameTo != null)
		{
			// standard the rename to string
			// we are going to have the error of both back and forth slashes.  We want to get rid of this problem.
			sAbsRenameTo = CString.MakeForwardSlashes(sAbsRenameTo);
			// Both slash styles are reduced to the platform separator. For example, "C:\a/b"
			// becomes "C:/a/b" and then "C:\a\b" on Windows.
			sAbsRenameTo = CString.SwapChars(sAbsRenameTo,'/',File.separatorChar);
			
			// setup the calls
			if(CFVJVMainPanel.GET_APP() != null)
			{
				// copy the abs name we are renaming to content to our path
				// Path for sending a rename requrest - old path array
				CPath[] aFromPaths = { new CPath(GetAbsFileName(),IsDirectory(),GetSize()) };
				// path array, with it renamed properties - new path array
				CPath[] aToPaths = { new CPath(sAbsRenameTo,IsDirectory(),GetSize()) };

				// send the paths
				CFVJVMainPanel.GET_APP().SendRenamePaths(aFromPaths,aToPaths,true);


				// rename the file
				m_fFile = new File(sAbsRenameTo);
				// Local state takes the new name as soon as the request is sent, without waiting
				// for the result. RenameFailed restores the previous name if the request later
				// fails.
				super.SetAbsFileName(sAbsRenameTo);
				// now reset the display name
				InitDisplayName();
			}
		}
	}

	/**
	 * When a rename cannot be complete, revert back to the previous file name.
	 **/
	public void RenameFailed()
	{
		// get the old file name
		m_fFile = new File(GetPrevFileName());
		// set the abs file name
		super.SetAbsFileName(m_fFile.getAbsolutePath());
		// reinit the display name
		InitDisplayName();
	}

	/**
	 * @override CFile::NewFolder
	 **/
	public void NewFolder(Component rcEventSource)
	{
		File fNewJavaFolder = null;
		
		// attempt to create a folder in our current location
		try
		{
			// FileSystemView picks a default, non-clashing folder name and creates it on disk. The
			// result is null if creation fails.
			fNewJavaFolder = FileSystemView.getFileSystemView().createNewFolder(m_fFile);
		}
		catch(IOException ex)
		{
			if(DEBUG == true)
			{
				System.out.println("ASSERT:  file system error, could not create a new folder");
			}
		}


		// we were able to creat our folder
		if(fNewJavaFolder != null)
		{
			// create our CFile version of the file
			CLocalFile fNewFolder = CreateFile(fNewJavaFolder);
			// make sure that we were able to add this file
			if(fNewFolder != null)
			{
				// add the file to our list
				AddFileToList(fNewFolder);

				// post the event to the list for rename
				CRhinoEvent rPostEvent = new CRhinoEvent(rcEventSource,
														 2003,
														 fNewFolder.GetAbsFileName());
				// The new folder's path is posted so the list can start an in-place rename of the
				// default name.
				CRhinoEventQueue.PostEvent(rPostEvent);
			}
			else
			{
				if(DEBUG == true)
				{
					System.out.println("ASSERT:  memory alloc error");
				}
			}
		}
	}

	/** 
	 * delete the file from its position
	 * @param rcEventSource is the source of the event for aborts ect...
	 * @param afDelFiles is the array of files to delete
	 **/
	public void Delete(Component rcEventSource, ArrayList<CFile> afDelFiles)
	{
		// setup the calls
		if(CFVJVMainPanel.GET_APP() != null)
		{
			// items to delete
			CPath[] aDelPaths = CPath.CreatePaths(afDelFiles);
			// send the path to be delete
			CFVJVMainPanel.GET_APP().SendDeleteFiles(aDelPaths,true);
		}
	}

	/** 
	 * refresh the file list
	 **/
	public void Refresh(Component rcEventSource)
	{
		// refresh the info of this dir
		UpdateFileInfo(m_fFile);

		// sync the file list with the file system
		SynchFileListAdditions();
		// Additions run first, so existing entries are refreshed before missing ones are pruned.
		// Both results are ignored, and the event is posted whether or not anything changed.
		SynchFileListSubtractions();

		// post the event
		if(rcEventSource != null)
		{							
			// post the event to the list
			CRhinoEvent rEvent = new CRhinoEvent(rcEventSource,2517,this);
			CRhinoEventQueue.PostEvent(rEvent);

		}
		else
		{
			if(CRhinoMainPanel.GetDebugLogger() != null)
			{
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rcEventSource = null");
			}
		}
	}

	/**
	 * move up a dir
	 **/
	public void UpDir(Component rcEventSource)
	{
		if(m_fFile != null)
		{
			// A root has no parent, so nothing is posted there.
			File fParentJavaFile = m_fFile.getParentFile();
			if(fParentJavaFile != null)
			{
				// now create a file from the client wrapper
				CLocalFile fParent = CreateFile(fParentJavaFile);
                if(rcEventSource != null)
                {							
                    CRhinoEvent rEvent = new CRhinoEvent(rcEventSource,2517,fParent);
                    CRhinoEventQueue.PostEvent(rEvent);
					
                }
                else
                {
                    if(CRhinoMainPanel.GetDebugLogger() != null)
                    {
                        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rcEventSource = null");
                    }
                }
			}
			else
			{
				if(DEBUG == true)
				{
					System.out.println("ASSERT:  programming error, unexpected null pointer");
				}
			}

		}
		else
		{
			if(DEBUG == true)
			{
				System.out.println("ASSERT:  programming error, unexpected null pointer");
			}
		}
	}

	/** 
	 * transfer files to alternative location
	 * @param rcEventSource is the source of the event for aborts ect...
	 * @param afFiles - files that will be moved
	 **/
	public void TransferFiles(Component rcEventSource, ArrayList<CFile> afFiles)
	{
		if(rcEventSource != null)
		{
			// Nothing is transferred here. The destination folder and the file list are wrapped
			// and handed to whoever handles event 2500.
			CTransfer objTransfer = new CTransfer(this,afFiles);
			CRhinoEvent rEvent = new CRhinoEvent(rcEventSource,2500,objTransfer);
			CRhinoEventQueue.PostEvent(rEvent);
		}
		else
		{
			if(CRhinoMainPanel.GetDebugLogger() != null)
			{
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rcEventSource = null");
			}
		}
	}

	/**
	 * @override CRhinoFile::TransferFiles
	 **/
	public void TransferFiles(Component rcEventSource, int nAction, CFile fTransferTo, ArrayList<CFile> afFiles)
	{
		// skip when there is nothing to transfer or no destination
		if((afFiles != null) && (fTransferTo != null))
		{
			// set the flag if we are to move the files (action 2 is a move)
			boolean bMoveFiles = false;
			if(nAction == 2)
			{
				bMoveFiles = true;
			}

			// movement of files
			CPath[] aFromPaths = CPath.CreatePaths(afFiles);
			if(aFromPaths != null)
			{
				// a local destination is a copy/move, anything else is an upload
				if(fTransferTo instanceof CLocalFile)
				{
					// copy the paths
					int nSize = aFromPaths.length;
					// An empty selection sends nothing. A null source path leaves a null slot at
					// the same index in the destination array.
					if (nSize > 0)
					{
						// setup the array
						CPath[] aToPaths = new CPath[nSize];
						// sweep through each of the path elements
						for(int nIdx = 0; nIdx < nSize; nIdx++)
						{
							CPath rFromPath = aFromPaths[nIdx];
							if(rFromPath != null)
							{
								// we need to determine which location we need to go (dest path)
								String sDestination = CRemoteThread.FmtDestinationPath(GetAbsFileName(), rFromPath.GetPath(),
																					   fTransferTo.GetAbsFileName(),true);
								CPath rToPath = new CPath(sDestination,rFromPath.IsDir(),rFromPath.GetSize());
								aToPaths[nIdx] = rToPath;
							}
						}
						// now we are to see if we are movind files
						if(bMoveFiles == true)
						{
							// move the pathes
							if(CFVJVMainPanel.GET_APP() != null)
							{
								CFVJVMainPanel.GET_APP().SendRenamePaths(aFromPaths,aToPaths,true);
							}
						}
						else
						{ // just copy
							// send the copy request with the file list
							if(CFVJVMainPanel.GET_APP() != null)
							{
								CFVJVMainPanel.GET_APP().SendCopyPaths(aFromPaths,aToPaths,true);
							}
						}
					}
				}
				else
				{
					if(CFVJVMainPanel.GET_APP() != null)
					{
						// A non-local target becomes an upload from this folder. The move flag is
						// passed through, so a move removes the local copies.
						CFVJVMainPanel.GET_APP().SendUploadFiles(GetAbsFileName(),fTransferTo.GetAbsFileName(),aFromPaths,bMoveFiles);
					}
				}
			}
		}
	}

	/**
	 * show the properties for the CFile objects
	 * @param rcEventSource is the source of the event for aborts ect...
	 **/
	public void Properties(Component rcEventSource, ArrayList<CFile> afSelected)
	{
		if(rcEventSource != null)
		{
			CRhinoEvent rEvent = new CRhinoEvent(rcEventSource,2502,afSelected);
			CRhinoEventQueue.PostEvent(rEvent);
		}
		else
		{
			if(CRhinoMainPanel.GetDebugLogger() != null)
			{
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rcEventSource = null");
			}
		}
	}

	/**
	 * @return true if thumbnails are supported for this file
	 **/
	 public boolean IsThumbSupported()
	{
		boolean bIsSupported = false;
		// ask the file system utils about thumbnail support
		CFileSystemUtils fsu = CFileSystemUtils.GetFileSysUtils();
		if(fsu != null)
		{
			bIsSupported = fsu.IsThumbSupported(m_fFile);
		}
		return(bIsSupported);
	}

	/**
	 * apply the read-only attribute to the file on disk
	 **/
	public void UpdateFileAttrs()
	{
		boolean bIsReadOnly = IsReadOnly();
		if(GetFile() != null)
		{
			if(bIsReadOnly == true)
			{
				// Both branches act on the real file on disk. setWritable(true) grants write
				// access to the owner only.
				GetFile().setReadOnly();
			}
			else
			{
				GetFile().setWritable(true);
			}
		}
	}

	/**
	 * @return the file object which is a local file
	 **/
	private File GetFile()
	{
		return(m_fFile);
	}

/** 
 * icons for the file
 **/
	public Icon GetIcon16()
	{
		return(super.GetIcon(true,false));
	}
	
	public Icon GetIcon32()
	{
		// The second flag selects the 32-pixel icon. GetIcon16 passes false for the 16-pixel one.
		return(super.GetIcon(true,true));
	}
	
/** 
 * Get the file type from the file list class
 **/
	public String GetType()
	{
		return(super.GetType(true));
	}
}
