/*
 * Runs one background thread that takes messages off its queue, turns each into server requests
 * through CSUURLFactory, stores the HTTP code and result in the message, and reports to the main
 * panel with numbered events. Listing, password change, logout and NOOP are single requests; the
 * other operations walk the message's paths by index in Items, where a folder being transferred is
 * expanded by inserting its entries right after it. Quit, cancel and the stop and skip flags are
 * set from other threads and checked between items and between transfer chunks. The delete,
 * rename, copy and thumbnail steps are overridable, which lets CLocalThread run the same loop on
 * local files.
 */
package com.zenbelio.fvjv.threads;

import com.zenbelio.base.threads.CRhinoThread;
import com.zenbelio.client.CClientInfo;
import com.zenbelio.client.CFVJVMainPanel;
import com.zenbelio.file.CRemoteFile;
import com.zenbelio.fvjv.net.CSUURLFactory;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoEventQueue;
import com.zenbelio.rhino.util.CRhinoMainPanel;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Works through queued CRemoteThreadMsgs against the file server (see CSUURLFactory) and answers
 * with events to the main panel. After a failure or a question (3002, 3102, 4011, 4012, 4042, 4051,
 * 4061, 4101) the message waits until the main panel posts it back by PostMessage: the same index
 * retries, a higher one skips. The thread keeps serving its queue meanwhile. Worker threads (all
 * but the General and Thumb ones) end after their operation; the remote general thread sends a
 * keep-alive NOOP after a minute without requests.
 */
public class CRemoteThread extends CRhinoThread
{
	/**
	 * Idle time since the last connection opened in Connect before the keep-alive thread sends a
	 * NOOP.
	 */
	private static final long NOOP_INTERVAL_MS = 60000L;
	/**
	 * Minimum gap between 3103 progress events while bytes are pumped.
	 */
	private static final long PROGRESS_INTERVAL_MS = 250L;

	// Outcomes of one item
	private static final int NEXT = 0, PAUSE = 1, STOP = 2;

	/**
	 * The queue is unbounded, so offer never blocks. The Post methods fill it from any thread, and
	 * only RunThread takes messages out.
	 */
	private final LinkedBlockingQueue<CRemoteThreadMsg> m_aQueue = new LinkedBlockingQueue<CRemoteThreadMsg>();
	/**
	 * Without client info there is no base, so every URL is null and Connect fails with "no
	 * server".
	 */
	private final CSUURLFactory m_rURLs;
	private final boolean m_bWorker;
	private final boolean m_bKeepAlive;
	/**
	 * True only while List waits on the server; Cancel reads it to decide whether to drop the
	 * connection.
	 */
	private volatile boolean m_bListingDir;
	private volatile boolean m_bStopAtNextItem;
	private volatile boolean m_bMoveToNextItem;
	/**
	 * The connection last opened by Connect; it is volatile because Cancel reads it from another
	 * thread.
	 */
	private volatile HttpURLConnection m_rConn;
	/**
	 * The message waiting to be posted back; only this thread reads or writes it.
	 */
	private CRemoteThreadMsg m_rPaused;
	private long m_lLastRequest = System.currentTimeMillis();
	/**
	 * Set by a logout so that no further keep-alive NOOPs are sent.
	 */
	private boolean m_bLoggedOut;

	public CRemoteThread(CFVJVMainPanel rOwner, String sName, CClientInfo rInfo)
	{
		super(sName);

		if(rInfo != null)
		{
			m_rURLs = new CSUURLFactory(rInfo.IsSecure(), rInfo.GetHost(), rInfo.GetPort() );
			m_rURLs.SetSessionID(rInfo.GetEncSessionID() );
		}
		else
			m_rURLs = new CSUURLFactory(false, null, 0);

		// The name decides the role. For example, "RemoteGeneralThread" is not a worker, so it
		// keeps running after each operation, and it is the only thread that sends NOOPs.
		m_bWorker = !sName.endsWith("GeneralThread") && !sName.endsWith("ThumbThread");
		m_bKeepAlive = sName.equals("RemoteGeneralThread");
	}

	public boolean IsListingDir() { return(m_bListingDir); }
	public void SetStopAtNextItem(boolean bVal) { m_bStopAtNextItem = bVal; }
	public boolean GetStopAtNextItem() { return(m_bStopAtNextItem); }
	public void SetMoveToNextItem(boolean bVal) { m_bMoveToNextItem = bVal; }

	// Stop (2007) during a listing also closes its connection, so a silent server frees the pane at once
	public void Cancel(boolean bCancel)
	{
		super.Cancel(bCancel);
		// The connection is read once into a local, since Connect on the worker thread may replace
		// the field at any time.
		HttpURLConnection rConn = m_rConn;
		if(bCancel && m_bListingDir && (rConn != null) )
			rConn.disconnect();
	}

	/**
	 * Returns whether the list request was queued.
	 */
	public boolean PostListPath(CPath rDir) { return(m_aQueue.offer(NewMsg(CRemoteThreadMsg.LIST, new CPath[] { rDir }, null) ) ); }

	// nStartIdx: the first path to delete.
	public void PostDeleteFiles(CPath[] aPaths, int nStartIdx)
	{
		CRemoteThreadMsg rMsg = NewMsg(CRemoteThreadMsg.DELETE, aPaths, null);
		// Paths before nStartIdx are never deleted.
		rMsg.m_nPathIndex = nStartIdx;
		m_aQueue.offer(rMsg);
	}

	public void PostRenamePaths(CPath[] aFrom, CPath[] aTo) { m_aQueue.offer(NewMsg(CRemoteThreadMsg.RENAME, aFrom, aTo) ); }
	public void PostCopyPaths(CPath[] aFrom, CPath[] aTo) { m_aQueue.offer(NewMsg(CRemoteThreadMsg.COPY, aFrom, aTo) ); }
	/**
	 * The same paths serve as source and target; Item reads only the target for a mkdir.
	 */
	public void PostCreatePaths(CPath[] aTo) { m_aQueue.offer(NewMsg(CRemoteThreadMsg.MKDIR, aTo, aTo) ); }

	public void PostDownloadFiles(String sAbsFromDir, String sAbsToDir, CPath[] aPaths, boolean bMove, boolean bOpen)
	{
		// Downloads get local destinations, with the platform separator, under sAbsToDir.
		CRemoteThreadMsg rMsg = NewMsg(CRemoteThreadMsg.DOWNLOAD, aPaths, Destinations(sAbsFromDir, sAbsToDir, aPaths, true) );
		rMsg.m_bMove = bMove;
		rMsg.m_bOpeningFiles = bOpen;
		m_aQueue.offer(rMsg);
	}

	// The transfer ID is not needed: rows are keyed by thread ID.
	public void PostUploadFiles(long lTransferID, String sAbsFromDir, String sAbsToDir, CPath[] aPaths, boolean bMove)
	{
		// Uploads get remote destinations joined with '/'.
		CRemoteThreadMsg rMsg = NewMsg(CRemoteThreadMsg.UPLOAD, aPaths, Destinations(sAbsFromDir, sAbsToDir, aPaths, false) );
		rMsg.m_bMove = bMove;
		m_aQueue.offer(rMsg);
	}

	public void PostDownloadThumbs(String sAbsFromDir, String sAbsToDir, CPath[] aPaths, int nWidth, int nHeight)
	{
		// Thumbnails reuse the download destination layout, though Item reads only the source path
		// and the sizes.
		CRemoteThreadMsg rMsg = NewMsg(CRemoteThreadMsg.THUMBS, aPaths, Destinations(sAbsFromDir, sAbsToDir, aPaths, true) );
		rMsg.m_nThumbWidth = nWidth;
		rMsg.m_nThumbHeight = nHeight;
		m_aQueue.offer(rMsg);
	}

	public void PostChangePword(String sOldPword, String sNewPword)
	{
		CRemoteThreadMsg rMsg = NewMsg(CRemoteThreadMsg.PASSWD, null, null);
		rMsg.m_sOldPword = sOldPword;
		rMsg.m_sNewPword = sNewPword;
		m_aQueue.offer(rMsg);
	}

	public void PostLogout() { m_aQueue.offer(NewMsg(CRemoteThreadMsg.LOGOUT, null, null) ); }

	// A paused message comes back: the same index retries it, a higher one skips.
	public void PostMessage(CRemoteThreadMsg rMsg) { m_aQueue.offer(rMsg); }

	/**
	 * absToDir plus absFromPath relative to absFromDir (or its name when it is not below it), with
	 * this machine's separator when bIsLocal, else '/'.
	 */
	public static String FmtDestinationPath(String sAbsFromDir, String sAbsFromPath, String sAbsToDir, boolean bIsLocal)
	{
		char cSep = bIsLocal ? File.separatorChar : '/';
		int nLen = sAbsFromDir.length();
		String sRel;
		// The relative part is kept only when sAbsFromDir is a whole-folder prefix. For example,
		// dir "/a/b" with path "/a/b/c/d.txt" gives "/c/d.txt", while "/a/bc/d.txt" fails the test
		// and falls back to the name "d.txt".
		if(sAbsFromPath.startsWith(sAbsFromDir) && (sAbsFromPath.length() > nLen) &&
			( (nLen == 0) || IsSep(sAbsFromDir.charAt(nLen - 1) ) || IsSep(sAbsFromPath.charAt(nLen) ) ) )
			sRel = sAbsFromPath.substring(nLen);
		else
			sRel = sAbsFromPath.substring(Math.max(sAbsFromPath.lastIndexOf('/'), sAbsFromPath.lastIndexOf(File.separatorChar) ) + 1);

		// Leading separators are stripped so Child does not double them, then the other separator
		// style becomes cSep. For example, "/c/d.txt" becomes "c/d.txt", or "c\d.txt" for a local
		// destination on a system whose separator is "\".
		while( (sRel.length() > 0) && IsSep(sRel.charAt(0) ) )
			sRel = sRel.substring(1);
		sRel = sRel.replace(bIsLocal ? '/' : File.separatorChar, cSep);

		return(Child(sAbsToDir, sRel, cSep) );
	}

	private static boolean IsSep(char c) { return( (c == '/') || (c == File.separatorChar) ); }

	private static String Child(String sDir, String sName, char cSep)
	{
		// The separator is added only when sDir is non-empty and does not already end in it: ("/",
		// "x") gives "/x" and ("/a", "x") gives "/a/x".
		return( (sDir.isEmpty() || (sDir.charAt(sDir.length() - 1) == cSep) ) ? sDir + sName : sDir + cSep + sName);
	}

	private static CPath[] Destinations(String sAbsFromDir, String sAbsToDir, CPath[] aPaths, boolean bIsLocal)
	{
		// Each destination sits at its source's index and keeps its folder flag and size.
		CPath[] aTo = new CPath[aPaths.length];
		for(int nIdx = 0; nIdx < aTo.length; nIdx++)
			aTo[nIdx] = new CPath(FmtDestinationPath(sAbsFromDir, aPaths[nIdx].GetPath(), sAbsToDir, bIsLocal), aPaths[nIdx].IsDir(), aPaths[nIdx].GetSize() );
		return(aTo);
	}

	/**
	 * Every message is tagged with this thread's ID, the key under which progress dialogs and
	 * transfer rows are kept.
	 */
	private CRemoteThreadMsg NewMsg(int nMsgID, CPath[] aFrom, CPath[] aTo) { return(new CRemoteThreadMsg(getId(), nMsgID, aFrom, aTo) ); }

	private void Post(int nEventID, Object rObj) { CRhinoEventQueue.PostEvent(new CRhinoEvent(this, nEventID, rObj) ); }

	protected void RunThread()
	{
		boolean bEnd = false;
		// The 200 ms poll timeout lets quit, cancel and the keep-alive timer be checked even when
		// nothing arrives.
		while(!bEnd && !IsQuitting() )
		{
			CRemoteThreadMsg rMsg = null;
			try
			{
				rMsg = m_aQueue.poll(200, TimeUnit.MILLISECONDS);
			}
			catch(InterruptedException e)
			{
				continue;
			}

			if(rMsg != null)
			{
				// A posted-back paused message keeps a pending cancel, so Aborted stops it at
				// once; any other message clears the cancel first.
				if(rMsg == m_rPaused)
					m_rPaused = null;
				else
					Cancel(false);	// a cancel given before this message was for earlier work
				// A worker ends once a message finishes, but not while it is paused, because
				// Process then returns false.
				bEnd = Process(rMsg) && m_bWorker;
			}
			else if(IsCancelled() )
			{
				// Cancelled while waiting on a paused message
				Cancel(false);
				// With nothing queued, a cancel aimed at a paused message ends it here with 3001
				// instead of waiting for it to come back.
				if(m_rPaused != null)
				{
					Post(3001, m_rPaused);
					m_rPaused = null;
					bEnd = m_bWorker;
				}
			}
			else if(m_bKeepAlive && !m_bLoggedOut && (System.currentTimeMillis() - m_lLastRequest >= NOOP_INTERVAL_MS) )
				Process(NewMsg(CRemoteThreadMsg.NOOP, null, null) );
		}

		// A logout queued just before Quit (the window closing) still ends the session
		for(CRemoteThreadMsg rMsg : m_aQueue)
		{
			// Only logouts run after the loop; any other queued message is dropped.
			if(rMsg.m_nMsgID == CRemoteThreadMsg.LOGOUT)
				Process(rMsg);
		}
	}

	// Returns false while the message waits to be posted back.
	private boolean Process(CRemoteThreadMsg rMsg)
	{
		if(CRhinoMainPanel.DEBUG_LOG_THREAD_LIFE && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Finest(String.format("%40s %s-%d message %d at %d", "<<< DEBUG_LOG_THREAD_LIFE >>>", getName(), getId(), rMsg.m_nMsgID, rMsg.m_nPathIndex) );

		// These single requests finish here and never pause; every other ID goes through the
		// per-path loop in Items.
		switch(rMsg.m_nMsgID)
		{
			case CRemoteThreadMsg.LIST:
				List(rMsg);
				return(true);
			case CRemoteThreadMsg.PASSWD:
				Call(rMsg, m_rURLs.CreatePasswd(rMsg.m_sOldPword, rMsg.m_sNewPword) );
				// IsOK needs both HTTP 200 and result 0 for the success event.
				Post(IsOK(rMsg) ? 4070 : 4071, rMsg);
				return(true);
			case CRemoteThreadMsg.LOGOUT:
				// This is set before the call, so the keep-alive stops even if the logout fails.
				m_bLoggedOut = true;
				Call(rMsg, m_rURLs.CreateLogout() );
				Post(IsOK(rMsg) ? 4090 : 4091, rMsg);
				return(true);
			case CRemoteThreadMsg.NOOP:
				Call(rMsg, m_rURLs.CreateNoop() );
				Post(IsOK(rMsg) ? 4080 : 4081, rMsg);
				return(true);
		}
		return(Items(rMsg) );
	}

	/**
	 * A transport failure stores HTTP -1, so it never counts as success.
	 */
	private static boolean IsOK(CRemoteThreadMsg rMsg) { return( (rMsg.m_nHTTPCode == 200) && (rMsg.m_nSUResult == 0) ); }

	// Ends in exactly one of 4000 (GetListFile), 4001 or 4002 (stopped).
	private void List(CRemoteThreadMsg rMsg)
	{
		m_bListingDir = true;
		// A 4003 with TRUE and a later one with FALSE bracket the request however it ends.
		Post(4003, Boolean.TRUE);

		CPath rDir = rMsg.GetFromPath(0);
		String sPath = (rDir != null) ? rDir.GetPath() : "";
		CAnswer rAnswer = Call(rMsg, m_rURLs.CreateList(sPath) );

		// This is cleared before the cancel check, so a later Cancel no longer disconnects
		// anything.
		m_bListingDir = false;
		Post(4003, Boolean.FALSE);

		// A cancel wins over the answer, because disconnecting makes the call fail anyway.
		// Clearing it keeps it from affecting the next message.
		if(IsCancelled() )
		{
			Cancel(false);
			Post(4002, rMsg);
		}
		else if(IsOK(rMsg) )
		{
			// The server's resolved path (for example for "~") names the folder when the answer
			// gives one.
			rMsg.m_fListFile = Folder( (rAnswer.m_sPath != null) ? rAnswer.m_sPath : sPath, rAnswer, null);
			Post(4000, rMsg);
		}
		else
			Post(4001, rMsg);
	}

	private boolean Items(CRemoteThreadMsg rMsg)
	{
		int nMsgID = rMsg.m_nMsgID;
		boolean bTransfer = (nMsgID == CRemoteThreadMsg.DOWNLOAD) || (nMsgID == CRemoteThreadMsg.UPLOAD);

		// If a returning paused message's index has moved on, the item was skipped: the operation
		// is no longer all OK and its confirmations are dropped. The same index keeps them for the
		// retry.
		if(rMsg.m_nPausedIdx >= 0)
		{
			if(rMsg.m_nPathIndex != rMsg.m_nPausedIdx)
			{
				rMsg.m_bAllOK = false;
				rMsg.m_bConfirmOverwrite = rMsg.m_bConfirmDelReadOnly = false;
			}
			rMsg.m_nPausedIdx = -1;
		}
		else if(bTransfer)
		{
			// A fresh transfer announces its start with two snapshots; a resumed one does not.
			Post(3100, rMsg.Snapshot() );
			Post(3101, rMsg.Snapshot() );
		}

		// The size is read again on each pass, because expanded folders insert entries during the
		// loop.
		while(rMsg.m_nPathIndex < rMsg.GetFromPathSize() )
		{
			int nRc = Aborted(rMsg);
			// "Stop at next file" lets the file shown as current (the first, at the start) finish
			if( (nRc < 0) && bTransfer && m_bStopAtNextItem && (rMsg.m_nPathIndex > 0) )
			{
				Post(3003, rMsg);
				return(true);
			}
			// No abort applies, so the item runs.
			if(nRc < 0)
				nRc = Item(rMsg);
			// PAUSE leaves the index on this item, so a post-back with the same index retries it.
			if(nRc == PAUSE)
				return(false);
			if(nRc == STOP)
				return(true);

			// A confirmation counts for its item only
			rMsg.m_bConfirmOverwrite = rMsg.m_bConfirmDelReadOnly = false;
			rMsg.m_nPathIndex++;
		}

		// Only delete and copy signal completion with 4111, which closes their progress dialog.
		if( (nMsgID == CRemoteThreadMsg.DELETE) || (nMsgID == CRemoteThreadMsg.COPY) )
			Post(4111, rMsg);
		return(true);
	}

	// Quit, Cancel or "skip file" (transfers); -1 when none applies.
	private int Aborted(CRemoteThreadMsg rMsg)
	{
		// A quit stops without an event. A cancel clears itself and, for workers, reports 3001. A
		// skip pauses with 3002, for transfers only.
		if(IsQuitting() )
			return(STOP);

		if(IsCancelled() )
		{
			Cancel(false);
			if(m_bWorker)
				Post(3001, rMsg);
			return(STOP);
		}

		// The skip request is used up here, so it applies to one item.
		if(m_bMoveToNextItem && ( (rMsg.m_nMsgID == CRemoteThreadMsg.DOWNLOAD) || (rMsg.m_nMsgID == CRemoteThreadMsg.UPLOAD) ) )
		{
			m_bMoveToNextItem = false;
			return(Pause(rMsg, 3002) );
		}
		return(-1);
	}

	private int Pause(CRemoteThreadMsg rMsg, int nEventID)
	{
		// The recorded index lets Items tell a retry from a skip when the message returns, and
		// RunThread matches the message against m_rPaused.
		rMsg.m_nPausedIdx = rMsg.m_nPathIndex;
		m_rPaused = rMsg;
		Post(nEventID, rMsg);
		return(PAUSE);
	}

	private int Failed(CRemoteThreadMsg rMsg, int nEventID)
	{
		// A failure during a quit or cancel stops the operation instead of asking.
		int nRc = Aborted(rMsg);
		return( (nRc >= 0) ? nRc : Pause(rMsg, nEventID) );
	}

	private int Item(CRemoteThreadMsg rMsg)
	{
		int nIdx = rMsg.m_nPathIndex;
		CPath rFrom = rMsg.GetFromPath(nIdx);
		CPath rTo = rMsg.GetToPath(nIdx);

		switch(rMsg.m_nMsgID)
		{
			case CRemoteThreadMsg.RENAME:
				// Rename and mkdir report each item and move on; they never pause.
				Post(Rename(rMsg, rFrom.GetPath(), rTo.GetPath() ) ? 4020 : 4021, rMsg.Snapshot() );
				return(NEXT);
			case CRemoteThreadMsg.MKDIR:
				Call(rMsg, m_rURLs.CreateMkdir(rTo.GetPath() ) );
				Post(IsOK(rMsg) ? 4030 : 4031, rMsg.Snapshot() );
				return(NEXT);
			case CRemoteThreadMsg.DELETE:
				if(Delete(rMsg, rFrom.GetPath() ) )
					return(ItemDone(rMsg, 4010, null) );
				// A read-only refusal (HTTP 200, result 5) asks with 4012 so the user can force
				// it; anything else posts 4011.
				return(Failed(rMsg, ( (rMsg.m_nHTTPCode == 200) && (rMsg.m_nSUResult == 5) ) ? 4012 : 4011) );
			case CRemoteThreadMsg.COPY:
				return(Copy(rMsg, rFrom.GetPath(), rTo.GetPath() ) ? ItemDone(rMsg, 4060, null) : Failed(rMsg, 4061) );
			case CRemoteThreadMsg.THUMBS:
			{
				ImageIcon rIcon = Thumb(rMsg, rFrom.GetPath(), rMsg.m_nThumbWidth, rMsg.m_nThumbHeight);
				// A thumbnail that cannot be made pauses the message with 4042.
				if(rIcon == null)
					return(Pause(rMsg, 4042) );
				CRemoteThreadMsg rSnap = rMsg.Snapshot();
				rSnap.m_rThumbImage = rIcon;
				Post(4041, rSnap);
				return(NEXT);
			}
		}

		// Per-file counters restart here. The total starts from the listed size, and a download
		// replaces it with the Content-Length when one is sent.
		rMsg.m_lFileRead = 0;
		rMsg.m_lFileTotal = rFrom.GetSize();
		return( (rMsg.m_nMsgID == CRemoteThreadMsg.DOWNLOAD) ? Download(rMsg, rFrom, rTo) : Upload(rMsg, rFrom, rTo) );
	}

	// The item's event (a snapshot); before the last item's, a move removes the moved folders.
	private int ItemDone(CRemoteThreadMsg rMsg, int nEventID, CRemoteFile fListFile)
	{
		// On a move, once the last item is done and nothing was skipped, folders are removed from
		// the last index backward. Subfolders, inserted after their parent, therefore go before
		// it; files were already removed as each one finished.
		if(rMsg.m_bMove && rMsg.m_bAllOK && (rMsg.m_nPathIndex >= rMsg.GetFromPathSize() - 1) )
		{
			for(int nIdx = rMsg.GetFromPathSize() - 1; nIdx >= 0; nIdx--)
			{
				CPath rPath = rMsg.GetFromPath(nIdx);
				if(rPath.IsDir() )
					RemoveSource(rMsg, nIdx);
			}
		}

		CRemoteThreadMsg rSnap = rMsg.Snapshot();
		rSnap.m_fListFile = fListFile;
		Post(nEventID, rSnap);
		return(NEXT);
	}

	// A moved path is deleted at its source (remote for a download, local for an upload) and
	// announced with 4010, so the pane showing it drops the row.
	private void RemoveSource(CRemoteThreadMsg rMsg, int nIdx)
	{
		// Remote sources are deleted with force, so read-only files go too. A local folder is
		// removed by File.delete only once it is empty.
		String sPath = rMsg.GetFromPath(nIdx).GetPath();
		CRemoteThreadMsg rSnap = rMsg.Snapshot();
		rSnap.m_nPathIndex = nIdx;
		if(rMsg.m_nMsgID == CRemoteThreadMsg.DOWNLOAD)
			Call(rSnap, m_rURLs.CreateDelete(sPath, true) );
		else
			rSnap.SetResult(200, new File(sPath).delete() ? 0 : 3);

		// A failed removal posts nothing and does not fail the item.
		if(IsOK(rSnap) )
			Post(4010, rSnap);
	}

	private int Download(CRemoteThreadMsg rMsg, CPath rFrom, CPath rTo)
	{
		File fTo = new File(rTo.GetPath() );
		// A folder is listed and created locally, and its entries are queued right after it, so
		// its own 4041 comes before theirs.
		if(rFrom.IsDir() )
		{
			CAnswer rAnswer = Call(rMsg, m_rURLs.CreateList(rFrom.GetPath() ) );
			if(!IsOK(rMsg) )
				return(Failed(rMsg, 3102) );
			// mkdirs also returns false for an existing folder, so the isDirectory test decides.
			fTo.mkdirs();
			if(!fTo.isDirectory() )
			{
				rMsg.SetResult(200, 3);
				return(Failed(rMsg, 4042) );
			}

			ArrayList<CPath> aFrom = new ArrayList<CPath>(), aTo = new ArrayList<CPath>();
			for(Attributes rAttrs : rAnswer.m_aFiles)
			{
				String sName = rAttrs.getValue("name");
				boolean bDir = "1".equals(rAttrs.getValue("dir") );
				// A missing or bad size counts as 0.
				long lSize = ToLong(rAttrs.getValue("size"), 0);
				aFrom.add(new CPath(Child(rFrom.GetPath(), sName, '/'), bDir, lSize) );
				aTo.add(new CPath(new File(fTo, sName).getPath(), bDir, lSize) );
			}
			Insert(rMsg, aFrom, aTo);
			return(ItemDone(rMsg, 4041, null) );
		}

		// An existing local file asks first with 4101, unless overwrite was confirmed or the files
		// are being opened.
		if(fTo.exists() && !rMsg.m_bConfirmOverwrite && !rMsg.m_bOpeningFiles)
			return(Pause(rMsg, 4101) );

		// Into a side file first, so a failed download leaves no partial file behind
		File fPart = new File(fTo.getPath() + ".part");
		try
		{
			HttpURLConnection rConn = Connect(m_rURLs.CreateDownload(rFrom.GetPath() ) );
			String sType = rConn.getContentType();
			// Only a 200 octet-stream answer is file data; any other answer is parsed for its XML
			// result.
			if( (rConn.getResponseCode() == 200) && (sType != null) && sType.startsWith("application/octet-stream") )
			{
				long lLen = rConn.getContentLengthLong();
				if(lLen >= 0)
					rMsg.m_lFileTotal = lLen;
				try(InputStream rIn = rConn.getInputStream(); OutputStream rOut = Files.newOutputStream(fPart.toPath() ) )
				{
					Pump(rIn, rOut, rMsg);
				}
				// A known length that was not fully received fails as a network error (-1).
				if( (lLen >= 0) && (rMsg.m_lFileRead != lLen) )
					throw new IOException("cut short");
				// Only a complete file replaces the destination.
				Files.move(fPart.toPath(), fTo.toPath(), StandardCopyOption.REPLACE_EXISTING);
				rMsg.SetResult(200, 0);
			}
			else
				Answer(rConn, rMsg, new CAnswer() );
		}
		catch(FileSystemException e)
		{
			// Local file system errors keep HTTP 200 with 3 or 1; other I/O errors mean no answer
			// (-1).
			rMsg.SetResult(200, (e instanceof AccessDeniedException) ? 3 : 1);
		}
		catch(IOException e)
		{
			rMsg.SetResult(-1, 1);
		}
		// The side file is deleted in every case; after a successful move it no longer exists.
		fPart.delete();

		if(!IsOK(rMsg) )
			return(Failed(rMsg, 4042) );

		// On a move, each file's source is removed as soon as its download succeeds.
		if(rMsg.m_bMove)
			RemoveSource(rMsg, rMsg.m_nPathIndex);
		return(ItemDone(rMsg, 4041, null) );
	}

	private int Upload(CRemoteThreadMsg rMsg, CPath rFrom, CPath rTo)
	{
		File fFrom = new File(rFrom.GetPath() );
		String sTo = rTo.GetPath();
		String sDir = Parent(sTo);

		if(fFrom.isDirectory() )
		{
			// An existing remote folder (result 4) counts as created.
			Call(rMsg, m_rURLs.CreateMkdir(sTo) );
			if( (rMsg.m_nHTTPCode == 200) && (rMsg.m_nSUResult == 4) )
				rMsg.SetResult(200, 0);
			if(!IsOK(rMsg) )
				return(UploadFailed(rMsg, sTo) );

			// listFiles gives null for an unreadable local folder, which is reported as 3 with
			// 3102.
			File[] afFiles = fFrom.listFiles();
			if(afFiles == null)
			{
				rMsg.SetResult(200, 3);
				return(Failed(rMsg, 3102) );
			}
			ArrayList<CPath> aFrom = new ArrayList<CPath>(), aTo = new ArrayList<CPath>();
			for(File fFile : afFiles)
			{
				boolean bDir = fFile.isDirectory();
				// Folders carry size 0, so only files add to the byte counts.
				aFrom.add(new CPath(fFile.getPath(), bDir, bDir ? 0 : fFile.length() ) );
				aTo.add(new CPath(Child(sTo, fFile.getName(), '/'), bDir, bDir ? 0 : fFile.length() ) );
			}
			Insert(rMsg, aFrom, aTo);

			// 4050 carries the created remote folder as a list entry.
			CRemoteFile fDir = CRemoteFile.CreateFile(sTo, null);
			fDir.SetIsDir(true);
			return(ItemDone(rMsg, 4050, fDir) );
		}

		CAnswer rAnswer = new CAnswer();
		try
		{
			// setFixedLengthStreamingMode needs the length before sending, and the server's
			// overwrite flag follows the user's confirmation.
			rMsg.m_lFileTotal = Files.size(fFrom.toPath() );
			try(InputStream rIn = Files.newInputStream(fFrom.toPath() ) )
			{
				HttpURLConnection rConn = Connect(m_rURLs.CreateUpload(sTo, rMsg.m_bConfirmOverwrite) );
				rConn.setRequestMethod("POST");
				rConn.setDoOutput(true);
				rConn.setFixedLengthStreamingMode(rMsg.m_lFileTotal);
				rConn.setRequestProperty("Content-Type", "application/octet-stream");
				try(OutputStream rOut = rConn.getOutputStream() )
				{
					Pump(rIn, rOut, rMsg);
				}
				Answer(rConn, rMsg, rAnswer);
			}
		}
		catch(FileSystemException e)
		{
			// Local read errors map to 6, 3 or 1 with HTTP 200; a network error leaves -1.
			rMsg.SetResult(200, (e instanceof NoSuchFileException) ? 6 : (e instanceof AccessDeniedException) ? 3 : 1);
		}
		catch(IOException e)
		{
			rMsg.SetResult(-1, 1);
		}

		// Without confirmation, an "already exists" answer asks with 4101; a confirmed retry sends
		// overwrite=1.
		if( (rMsg.m_nHTTPCode == 200) && (rMsg.m_nSUResult == 4) && !rMsg.m_bConfirmOverwrite)
			return(Pause(rMsg, 4101) );
		// A success answer without a file entry also counts as a failure.
		if(!IsOK(rMsg) || rAnswer.m_aFiles.isEmpty() )
			return(UploadFailed(rMsg, sTo) );

		if(rMsg.m_bMove)
			RemoveSource(rMsg, rMsg.m_nPathIndex);
		// The 4050 entry is built from the server's first file element, placed under the
		// destination folder.
		return(ItemDone(rMsg, 4050, Entry(sDir, rAnswer.m_aFiles.get(0) ) ) );
	}

	// 4051 carries the destination folder holding the server's entry of the file, if it has one.
	private int UploadFailed(CRemoteThreadMsg rMsg, String sTo)
	{
		// A quit or cancel stops before any extra request is made.
		int nRc = Aborted(rMsg);
		if(nRc >= 0)
			return(nRc);

		String sDir = Parent(sTo);
		// A separate message receives the listing's result, so the upload keeps its own. A failed
		// listing still yields the folder, just empty.
		CRemoteThreadMsg rTemp = NewMsg(CRemoteThreadMsg.LIST, null, null);
		CAnswer rAnswer = Call(rTemp, m_rURLs.CreateList(sDir) );
		rMsg.m_fListFile = Folder(sDir, IsOK(rTemp) ? rAnswer : null, Name(sTo) );
		return(Pause(rMsg, 4051) );
	}

	// The entries of an expanded folder go right after it.
	private static void Insert(CRemoteThreadMsg rMsg, ArrayList<CPath> aFrom, ArrayList<CPath> aTo)
	{
		synchronized(rMsg.m_aFromPaths)
		{
			// The entries go right after the current index so they run next, at matching positions
			// in both lists. Readers that synchronize on the lists see each change whole.
			rMsg.m_aFromPaths.addAll(rMsg.m_nPathIndex + 1, aFrom);
		}
		synchronized(rMsg.m_aToPaths)
		{
			rMsg.m_aToPaths.addAll(rMsg.m_nPathIndex + 1, aTo);
		}
	}

	private void Pump(InputStream rIn, OutputStream rOut, CRemoteThreadMsg rMsg) throws IOException
	{
		byte[] ab = new byte[65536];
		long lNext = System.currentTimeMillis() + PROGRESS_INTERVAL_MS;
		for(int nRead; (nRead = rIn.read(ab) ) != -1; )
		{
			// A quit, cancel or skip between chunks throws, so the caller takes its failure path,
			// which Failed or UploadFailed turns into a stop or a skip pause.
			if(IsQuitting() || IsCancelled() || m_bMoveToNextItem)
				throw new IOException("aborted");
			rOut.write(ab, 0, nRead);
			rMsg.m_lFileRead += nRead;
			rMsg.m_lOverallRead += nRead;
			if(System.currentTimeMillis() >= lNext)
			{
				Post(3103, rMsg.Snapshot() );
				lNext = System.currentTimeMillis() + PROGRESS_INTERVAL_MS;
			}
		}
		// A final 3103 always reports the last count.
		Post(3103, rMsg.Snapshot() );
	}

	// The single-path operations; CLocalThread does them on this machine.
	protected boolean Delete(CRemoteThreadMsg rMsg, String sPath)
	{
		// The force flag is the confirmed read-only delete.
		Call(rMsg, m_rURLs.CreateDelete(sPath, rMsg.m_bConfirmDelReadOnly) );
		return(IsOK(rMsg) );
	}

	protected boolean Rename(CRemoteThreadMsg rMsg, String sFrom, String sTo)
	{
		Call(rMsg, m_rURLs.CreateRename(sFrom, sTo) );
		return(IsOK(rMsg) );
	}

	protected boolean Copy(CRemoteThreadMsg rMsg, String sFrom, String sTo)
	{
		Call(rMsg, m_rURLs.CreateCopy(sFrom, sTo) );
		return(IsOK(rMsg) );
	}

	// The image scaled to fit nWidth x nHeight, or null.
	protected ImageIcon Thumb(CRemoteThreadMsg rMsg, String sPath, int nWidth, int nHeight)
	{
		try
		{
			HttpURLConnection rConn = Connect(m_rURLs.CreateThumb(sPath, nWidth, nHeight) );
			String sType = rConn.getContentType();
			// Only a 200 image answer is decoded; for any other answer the XML result is stored
			// and null is returned.
			if( (rConn.getResponseCode() == 200) && (sType != null) && sType.startsWith("image/") )
			{
				try(InputStream rIn = rConn.getInputStream() )
				{
					return(ToIcon(rMsg, ImageIO.read(rIn), nWidth, nHeight) );
				}
			}
			Answer(rConn, rMsg, new CAnswer() );
		}
		catch(IOException e)
		{
			rMsg.SetResult(-1, 1);
		}
		return(null);
	}

	protected static ImageIcon ToIcon(CRemoteThreadMsg rMsg, BufferedImage rImage, int nWidth, int nHeight)
	{
		// The result is 0 with an image and 1 when none could be decoded.
		rMsg.SetResult(200, (rImage != null) ? 0 : 1);
		if(rImage == null)
			return(null);

		// The scale fits both limits and never enlarges. For example, 800x600 into 100x100 gives
		// 0.125, so the thumbnail is 100x75.
		double dScale = Math.min(1.0, Math.min( (double) nWidth / rImage.getWidth(), (double) nHeight / rImage.getHeight() ) );
		// At least 1 pixel each way, so a very thin image still gets a valid size.
		int nW = Math.max(1, (int) Math.round(rImage.getWidth() * dScale) );
		int nH = Math.max(1, (int) Math.round(rImage.getHeight() * dScale) );
		if(dScale < 1.0)
		{
			BufferedImage rThumb = new BufferedImage(nW, nH, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = rThumb.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(rImage, 0, 0, nW, nH, null);
			g.dispose();
			rImage = rThumb;
		}
		return(new ImageIcon(rImage) );
	}

	private HttpURLConnection Connect(URL rURL) throws IOException
	{
		if(rURL == null)
			throw new IOException("no server");
		HttpURLConnection rConn = (HttpURLConnection) rURL.openConnection();
		// 15 s to connect and 60 s between reads before an IOException. Each connection also
		// resets the keep-alive timer.
		rConn.setConnectTimeout(15000);
		rConn.setReadTimeout(60000);
		rConn.setUseCaches(false);
		// Recorded so that Cancel can disconnect it.
		m_rConn = rConn;
		m_lLastRequest = System.currentTimeMillis();
		return(rConn);
	}

	// A request whose XML answer sets the message's HTTP code and result (-1 without an answer).
	private CAnswer Call(CRemoteThreadMsg rMsg, URL rURL)
	{
		CAnswer rAnswer = new CAnswer();
		try
		{
			Answer(Connect(rURL), rMsg, rAnswer);
		}
		catch(IOException e)
		{
			rMsg.SetResult(-1, 1);
		}
		return(rAnswer);
	}

	private static void Answer(HttpURLConnection rConn, CRemoteThreadMsg rMsg, CAnswer rAnswer) throws IOException
	{
		int nCode = rConn.getResponseCode();
		String sType = rConn.getContentType();
		// For codes of 400 and up, HttpURLConnection serves the body only through getErrorStream,
		// for example the 403 XML of a session that is no longer valid.
		try(InputStream rIn = (nCode >= 400) ? rConn.getErrorStream() : rConn.getInputStream() )
		{
			// Only XML bodies are parsed; anything else leaves result 1.
			if( (rIn != null) && (sType != null) && sType.contains("xml") )
			{
				SAXParserFactory rFactory = SAXParserFactory.newInstance();
				// A document with a DOCTYPE fails to parse, which sets result 1.
				rFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				rFactory.newSAXParser().parse(rIn, rAnswer);
			}
		}
		catch(ParserConfigurationException | SAXException e)
		{
			rAnswer.m_nResult = 1;
		}
		// The HTTP code is stored even when the body was not XML.
		rMsg.SetResult(nCode, rAnswer.m_nResult);
	}

	// The folder sDir with the answer's entries (only the one named sOnly, if given).
	private static CRemoteFile Folder(String sDir, CAnswer rAnswer, String sOnly)
	{
		// The folder is returned even with no answer. When sOnly is given, only that entry is
		// kept, as the 4051 event needs.
		CRemoteFile fDir = CRemoteFile.CreateFile(sDir, null);
		fDir.SetIsDir(true);
		if(rAnswer != null)
		{
			for(Attributes rAttrs : rAnswer.m_aFiles)
			{
				if( (sOnly == null) || sOnly.equals(rAttrs.getValue("name") ) )
					fDir.AddFile(Entry(sDir, rAttrs) );
			}
		}
		return(fDir);
	}

	private static CRemoteFile Entry(String sDir, Attributes rAttrs)
	{
		// Flags not equal to "1" read as false and bad numbers as 0.
		CRemoteFile fFile = CRemoteFile.CreateFile(Child(sDir, rAttrs.getValue("name"), '/'), null);
		fFile.SetIsDir("1".equals(rAttrs.getValue("dir") ) );
		fFile.SetSize(ToLong(rAttrs.getValue("size"), 0) );
		fFile.SetModifiedDate(ToLong(rAttrs.getValue("modified"), 0) );
		fFile.SetIsReadOnly("1".equals(rAttrs.getValue("readonly") ) );
		fFile.SetIsHidden("1".equals(rAttrs.getValue("hidden") ) );
		return(fFile);
	}

	private static String Parent(String sPath)
	{
		// "/a/b" gives "/a", while "/a" and a path with no '/' give "/".
		int nFound = sPath.lastIndexOf('/');
		return( (nFound > 0) ? sPath.substring(0, nFound) : "/");
	}

	/**
	 * The text after the last '/', or the whole string when there is none.
	 */
	private static String Name(String sPath) { return(sPath.substring(sPath.lastIndexOf('/') + 1) ); }

	private static long ToLong(String sVal, long lDefault)
	{
		try
		{
			// parseLong(null) also throws NumberFormatException, so a missing attribute gives the
			// default.
			return(Long.parseLong(sVal) );
		}
		catch(NumberFormatException e)
		{
			return(lDefault);
		}
	}

	// <su result="N" path="..."> with <file .../> children
	private static class CAnswer extends DefaultHandler
	{
		/**
		 * Stays 1 until an su element says otherwise, so an empty or non-XML body counts as
		 * failed.
		 */
		int m_nResult = 1;
		String m_sPath;
		/**
		 * These are copies, because SAX may reuse the Attributes object after startElement
		 * returns.
		 */
		ArrayList<Attributes> m_aFiles = new ArrayList<Attributes>();

		public void startElement(String sURI, String sLocalName, String sQName, Attributes rAttrs)
		{
			if(sQName.equals("su") )
			{
				m_sPath = rAttrs.getValue("path");
				// A missing or bad result attribute counts as 1.
				m_nResult = (int) ToLong(rAttrs.getValue("result"), 1);
			}
			else if(sQName.equals("file") )
				m_aFiles.add(new AttributesImpl(rAttrs) );
		}
	}
}
