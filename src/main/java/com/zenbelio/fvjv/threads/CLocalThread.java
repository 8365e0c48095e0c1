/*
 * Runs the per-path delete, rename, copy and thumbnail steps of CRemoteThread on local files, so
 * the inherited queue, pausing and events stay the same. Each override stores HTTP code 200 and a
 * server-style result in the message (0 success, 1 failed, 2 bad request, 3 denied, 4 exists, 5
 * read-only, 6 missing) and returns whether that result is 0. Deletes and copies walk trees
 * recursively and check for quit or cancel at each entry.
 */
package com.zenbelio.fvjv.threads;

import com.zenbelio.client.CClientInfo;
import com.zenbelio.client.CFVJVMainPanel;

import java.io.File;
import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * The same operations as CRemoteThread on this machine's files: delete, rename/move, copy and
 * thumbnails, with the same events and result codes (HTTP code 200).
 */
public class CLocalThread extends CRemoteThread
{
	/**
	 * Existence and folder tests look at a symbolic link itself, not at its target, so a link to a
	 * folder is deleted as a link, not emptied.
	 */
	private static final LinkOption NOFOLLOW = LinkOption.NOFOLLOW_LINKS;

	public CLocalThread(CFVJVMainPanel rOwner, String sName, CClientInfo rInfo)
	{
		super(rOwner, sName, rInfo);
	}

	// Recursive; a read-only file answers 5 unless SetConfirmDelReadOnly was given.
	protected boolean Delete(CRemoteThreadMsg rMsg, String sPath)
	{
		File fFile = new File(sPath);
		rMsg.SetResult(200, Files.exists(fFile.toPath(), NOFOLLOW) ? DeleteTree(fFile, rMsg.m_bConfirmDelReadOnly, true) : 6);
		return(rMsg.GetSUResult() == 0);
	}

	/**
	 * Children go before their folder, and the first non-zero result returns at once, leaving the
	 * rest in place. Cleanup after a failed copy passes bAbortable false, because the cancel that
	 * caused the failure would otherwise stop the cleanup at once.
	 */
	private int DeleteTree(File fFile, boolean bForce, boolean bAbortable)
	{
		if(bAbortable && (IsQuitting() || IsCancelled() ) )
			return(1);

		if(Files.isDirectory(fFile.toPath(), NOFOLLOW) )
		{
			// listFiles gives null for an unreadable folder, which is reported as 3.
			File[] afFiles = fFile.listFiles();
			if(afFiles == null)
				return(3);
			for(File fChild : afFiles)
			{
				int nRc = DeleteTree(fChild, bForce, bAbortable);
				if(nRc != 0)
					return(nRc);
			}
		}
		else if(!Files.isSymbolicLink(fFile.toPath() ) && !fFile.canWrite() )
		{
			// A read-only file answers 5 unless forced; when forced, it is made writable before
			// the delete.
			if(!bForce)
				return(5);
			fFile.setWritable(true);
		}
		return(fFile.delete() ? 0 : 3);
	}

	protected boolean Rename(CRemoteThreadMsg rMsg, String sFrom, String sTo)
	{
		File fFrom = new File(sFrom), fTo = new File(sTo);
		int nRc = 0;
		try
		{
			// Checks run in order: a missing source gives 6, then an existing different target
			// gives 4. isSameFile lets a target that is the source itself pass, such as a
			// case-only rename on a case-insensitive file system.
			if(!Files.exists(fFrom.toPath(), NOFOLLOW) )
				nRc = 6;
			else if(Files.exists(fTo.toPath(), NOFOLLOW) && !Files.isSameFile(fFrom.toPath(), fTo.toPath() ) )
				nRc = 4;
			else if(!fFrom.renameTo(fTo) )
				Files.move(fFrom.toPath(), fTo.toPath() );	// e.g. to another file system
		}
		catch(AccessDeniedException e)
		{
			nRc = 3;
		}
		catch(IOException e)
		{
			nRc = 1;
		}
		rMsg.SetResult(200, nRc);
		return(nRc == 0);
	}

	// Recursive; the destination must not exist. A partial copy is removed again.
	protected boolean Copy(CRemoteThreadMsg rMsg, String sFrom, String sTo)
	{
		Path pFrom = new File(sFrom).toPath(), pTo = new File(sTo).toPath();
		int nRc = 0;
		// Checks run in order: a missing source gives 6, an existing destination 4, and a
		// destination inside the source 2. For example, copying /a to /a/b gives 2.
		if(!Files.exists(pFrom, NOFOLLOW) )
			nRc = 6;
		else if(Files.exists(pTo, NOFOLLOW) )
			nRc = 4;
		else if(pTo.toAbsolutePath().normalize().startsWith(pFrom.toAbsolutePath().normalize() ) )
			nRc = 2;	// into itself
		else
		{
			try
			{
				CopyTree(pFrom, pTo);
			}
			catch(IOException e)
			{
				// An access error maps to 3 and any other error to 1, and what was copied is
				// removed.
				nRc = (e instanceof AccessDeniedException) ? 3 : 1;
				DeleteTree(pTo.toFile(), true, false);
			}
		}
		rMsg.SetResult(200, nRc);
		return(nRc == 0);
	}

	private void CopyTree(Path pFrom, Path pTo) throws IOException
	{
		// A quit or cancel becomes an IOException, so Copy's catch reports 1 and removes the
		// partial copy.
		if(IsQuitting() || IsCancelled() )
			throw new IOException("aborted");

		// The entry is copied first (a folder arrives empty, a link as a link), then its children
		// into it.
		Files.copy(pFrom, pTo, StandardCopyOption.COPY_ATTRIBUTES, NOFOLLOW);
		if(Files.isDirectory(pFrom, NOFOLLOW) )
		{
			try(DirectoryStream<Path> aChildren = Files.newDirectoryStream(pFrom) )
			{
				for(Path pChild : aChildren)
					CopyTree(pChild, pTo.resolve(pChild.getFileName().toString() ) );
			}
		}
	}

	protected ImageIcon Thumb(CRemoteThreadMsg rMsg, String sPath, int nWidth, int nHeight)
	{
		File fFile = new File(sPath);
		try
		{
			// A folder or a missing path reads as null, which ToIcon turns into result 1 and no
			// icon.
			return(ToIcon(rMsg, fFile.isFile() ? ImageIO.read(fFile) : null, nWidth, nHeight) );
		}
		catch(IOException e)
		{
			rMsg.SetResult(200, 1);
			return(null);
		}
	}
}
