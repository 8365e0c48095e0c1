/*
 * Exercises the transfer queue's row actions and the dialogs raised when a transfer fails.
 * UploadAndAct listens for the row inserted by a new upload and fires the action on it at once, so
 * a 40 MB file is still in transit. The failure tests make files vanish on the server after they
 * are listed, then answer the dialogs. Next waits for an answered dialog to close before finding
 * the next one. The cut-short test points the client at a local socket whose Serve answers one
 * request with a body shorter than its announced length. Each test that reads finished rows first
 * turns TransferRemoveDone off.
 */
package com.zenbelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.TransferPanel.CTransferFailedDlg;
import com.zenbelio.fvjv.gui.dialogs.CPrepTransferFailedDlg;
import com.zenbelio.fvjv.gui.dialogs.CFailedDlg;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.jupiter.api.Test;

/** The queue's row actions and the failed-transfer dialogs; the thread's retry, skip and cancel. */
class CTransferQueueTest extends CAppFixture
{
	/** Stop at next file, skip file and cancel act on a running upload of a 40 MB file and a small one; remove drops a row. */
	@Test
	void QueueStopSkipCancelRemove() throws Exception
	{
		s_rApp.GetUserProperties().SetValue("TransferRemoveDone", false, true);
		Path pBig = s_pHome.resolve("big.bin");
		// setLength makes a 40 << 20 = 41,943,040 byte file without writing its data, large enough
		// for the row action to land mid-transfer.
		try(RandomAccessFile f = new RandomAccessFile(pBig.toFile(), "rw")) { f.setLength(40L << 20); }
		for(String s : new String[] {"q1.txt", "q2.txt", "q3.txt"})
			Files.writeString(s_pHome.resolve(s), s);
		Refresh(Local(), "q3.txt");
		try
		{
			// Per the checks that follow, the big file still arrives whole and q1.txt is never
			// sent.
			int nRow = UploadAndAct(2702, "big.bin", "q1.txt");
			WaitFor(() -> "Stopped".equals(Cell(nRow, 6)), "stopped at the next file");
			assertTrue(Files.size(s_pServer.resolve("big.bin")) == (40L << 20));
			assertFalse(Files.exists(s_pServer.resolve("q1.txt")));
			// The big file is removed so the next round's absence check can only pass if the skip
			// dropped it.
			Files.delete(s_pServer.resolve("big.bin"));

			int nRow2 = UploadAndAct(2703, "big.bin", "q2.txt");
			WaitFor(() -> "Done".equals(Cell(nRow2, 6)), "the rest uploaded after the skip");
			assertEquals("q2.txt", Files.readString(s_pServer.resolve("q2.txt")));
			assertFalse(Files.exists(s_pServer.resolve("big.bin")));

			int nRow3 = UploadAndAct(2700, "big.bin", "q3.txt");
			WaitFor(() -> "Cancelled".equals(Cell(nRow3, 6)), "cancelled");
			// The pause gives a late write time to appear before checking that nothing was left
			// behind.
			Thread.sleep(300);
			assertFalse(Files.exists(s_pServer.resolve("big.bin")));
			assertFalse(Files.exists(s_pServer.resolve("q3.txt")));

			// The count is taken before removal; exactly one row fewer is expected afterwards.
			int nRows = OnEdt(() -> TransferTable().getRowCount());
			OnEdt(() -> { TransferTable().setRowSelectionInterval(nRow3, nRow3); return(null); });
			Action(2701);
			WaitFor(() -> TransferTable().getRowCount() == nRows - 1, "the row removed");
		}
		finally
		{
			// Runs even when an assertion fails, so no 40 MB file remains on either side for later
			// tests.
			Files.deleteIfExists(pBig);
			Files.deleteIfExists(s_pServer.resolve("big.bin"));
		}
	}

	/** A download whose source vanished: Retry fetches it once it is back, Skip goes on with the next, Cancel ends it. */
	@Test
	void FailedTransferRetrySkipCancel() throws Exception
	{
		s_rApp.GetUserProperties().SetValue("TransferRemoveDone", false, true);
		for(String s : new String[] {"fa.txt", "fb.txt", "fc.txt", "fd.txt", "fe.txt"})
			Files.writeString(s_pServer.resolve(s), s);
		// All five are listed while they exist; deleting three afterwards leaves the pane showing
		// files the server no longer has.
		Refresh(Remote(), "fe.txt");
		Files.delete(s_pServer.resolve("fa.txt"));
		Files.delete(s_pServer.resolve("fb.txt"));
		Files.delete(s_pServer.resolve("fd.txt"));

		// fa fails and is rewritten, so Retry fetches it. fb fails and is skipped. fc exists and
		// follows.
		Select(Remote(), "fa.txt", "fb.txt", "fc.txt");
		Action(2006);
		CFailedDlg dlg = WaitForWindow(CTransferFailedDlg.class);
		assertTrue(OnEdt(() -> QueueHas("Failed")), "the row shows the failure");
		Files.writeString(s_pServer.resolve("fa.txt"), "back");
		Click(dlg, "Retry");
		WaitFor(() -> Files.exists(s_pHome.resolve("fa.txt")), "fa downloaded on retry");
		Click(dlg = Next(dlg, CTransferFailedDlg.class), "Skip");
		WaitFor(() -> Files.exists(s_pHome.resolve("fc.txt")), "fc downloaded after the skip");
		assertEquals("back", Files.readString(s_pHome.resolve("fa.txt")));
		assertFalse(Files.exists(s_pHome.resolve("fb.txt")));
		WaitFor(() -> !Names(Remote()).contains("fb.txt"), "the vanished file's row dropped");

		// fd is missing and fe exists. Cancelling at fd's dialog must keep fe from ever arriving.
		Select(Remote(), "fd.txt", "fe.txt");
		Action(2006);
		Click(dlg = Next(dlg, CTransferFailedDlg.class), "Cancel");
		WaitFor(() -> QueueHas("Cancelled"), "the download cancelled");
		Thread.sleep(300);
		assertFalse(Files.exists(s_pHome.resolve("fe.txt")));
	}

	/** A body cut short by the server fails that file: nothing under its name, and Retry fetches it whole. */
	@Test
	void DownloadCutShortFailsThatFile() throws Exception
	{
		Files.writeString(s_pServer.resolve("cut.txt"), "0123456789");
		Refresh(Remote(), "cut.txt");
		// Port 0 takes any free port; the server listens only on loopback with a backlog of one.
		try(ServerSocket rServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			// A new client info carrying this socket's port is installed, so the download connects
			// here; the finally block installs a fresh one.
			CClientInfo ci = s_rApp.CreateClientInfo();
			ci.SetPort(rServer.getLocalPort());
			OnEdt(() -> { s_rApp.SetClientInfo(ci); return(null); });
			Select(Remote(), "cut.txt");
			Action(2006);
			// The body is 5 bytes against an announced 10, so the transfer is short and no file
			// may exist under its name.
			Serve(rServer, "01234");
			CFailedDlg dlg = WaitForWindow(CTransferFailedDlg.class);
			assertFalse(Files.exists(s_pHome.resolve("cut.txt")));
			Click(dlg, "Retry");
			// Retry opens a second connection, answered this time with all 10 bytes.
			Serve(rServer, "0123456789");
			WaitFor(() -> Files.exists(s_pHome.resolve("cut.txt")), "cut.txt fetched on retry");
			assertEquals("0123456789", Files.readString(s_pHome.resolve("cut.txt")));
		}
		finally
		{
			OnEdt(() -> { s_rApp.SetClientInfo(s_rApp.CreateClientInfo()); return(null); });
		}
	}

	/** A folder that can't be listed on the server: the preparation-failed dialog, whose Skip goes on with the next file. */
	@Test
	void FolderThatCannotBeListedAsksPrepFailed() throws Exception
	{
		// gdir is listed with its content, then removed, so listing it for the download fails
		// during preparation.
		Files.writeString(Files.createDirectories(s_pServer.resolve("gdir")).resolve("g.txt"), "g");
		Files.writeString(s_pServer.resolve("gk.txt"), "gk");
		Refresh(Remote(), "gk.txt");
		Files.delete(s_pServer.resolve("gdir/g.txt"));
		Files.delete(s_pServer.resolve("gdir"));

		Select(Remote(), "gdir", "gk.txt");
		Action(2006);
		Click(WaitForWindow(CPrepTransferFailedDlg.class), "Skip");
		WaitFor(() -> Files.exists(s_pHome.resolve("gk.txt")), "the next file downloaded");
		assertFalse(Files.exists(s_pHome.resolve("gdir")));
	}

	// ---- helpers

	/**
	 * Uploads the named local files and runs a queue action on the new row as soon as it shows,
	 * so the big file is still on its way. Returns the row.
	 */
	private static int UploadAndAct(int nActionID, String... asNames)
	{
		JTable t = TransferTable();
		// The row is set on the event thread and read by the waiting test thread; -1 means no row
		// yet.
		AtomicInteger nRow = new AtomicInteger(-1);
		// A one-element array lets the lambda refer to itself so it can unregister.
		TableModelListener[] r = new TableModelListener[1];
		r[0] = e ->
		{
			if(e.getType() != TableModelEvent.INSERT)
				return;
			// Removed on the first insert, so only the new upload's row gets the action.
			t.getModel().removeTableModelListener(r[0]);
			// Selecting and acting are deferred until the model has finished notifying its
			// listeners of the insert.
			SwingUtilities.invokeLater(() ->
			{
				t.setRowSelectionInterval(e.getFirstRow(), e.getFirstRow());
				s_rApp.GetAction(nActionID).actionPerformed(new ActionEvent(s_rApp, ActionEvent.ACTION_PERFORMED, ""));
				// Set last, so the caller returns only after the action has run.
				nRow.set(e.getFirstRow());
			});
		};
		// Registered before the upload starts, so the insert cannot be missed.
		OnEdt(() -> { t.getModel().addTableModelListener(r[0]); return(null); });
		Select(Local(), asNames);
		Action(2005);
		WaitFor(() -> nRow.get() >= 0, "the transfer row");
		return(nRow.get());
	}

	/** Answers one request with a download announced as 10 bytes, whose body is sBody. */
	private static void Serve(ServerSocket rServer, String sBody) throws Exception
	{
		try(Socket s = rServer.accept(); BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream())))
		{
			while(!r.readLine().isEmpty());
			// The length is always 10: with "01234" the socket closes after five body bytes.
			s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: 10\r\n\r\n" + sBody).getBytes());
		}
	}

	/**
	 * Column 6 holds the status text the tests compare, such as "Done" or "Cancelled".
	 */
	private static String Cell(int nRow, int nCol) { return( (String) TransferTable().getModel().getValueAt(nRow, nCol)); }

	private static boolean QueueHas(String sStatus)
	{
		for(int i = 0; i < TransferTable().getRowCount(); i++)
			if(sStatus.equals(Cell(i, 6)))
				return(true);
		return(false);
	}

	private static <T extends CFailedDlg> T Next(CFailedDlg rPrev, Class<T> rClass)
	{
		// Waiting for the answered dialog to close keeps WaitForWindow from returning it a second
		// time.
		WaitFor(() -> !rPrev.isShowing(), "the answered dialog closed");
		return(WaitForWindow(rClass));
	}
}
