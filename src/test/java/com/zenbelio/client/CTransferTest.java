/*
 * Checks uploads and downloads of files and a folder through the queue, the answers to the
 * overwrite question, and transfers when both panes show the same path. Each test writes files,
 * refreshes a pane so they are listed, selects them and fires the transfer. It then waits on the
 * files and the other pane's names, and reads the queue. LastRow walks up from the last row to
 * find the latest row whose column 1 names the direction, or -1 if none. AssertDoneRow reads that
 * row's status, file count in column 5 and byte count in column 4.
 */
package com.zenbelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.FilePanel.CFilePanel;
import com.zenbelio.file.CLocalFile;
import com.zenbelio.file.CRemoteFile;
import com.zenbelio.fvjv.threads.CPath;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Upload and download through the queue; the overwrite question's answers. */
class CTransferTest extends CAppFixture
{
	@Test
	void UploadFilesAndFolderShowsInQueue() throws Exception
	{
		s_rApp.GetUserProperties().SetValue("TransferRemoveDone", false, true);
		Files.writeString(s_pHome.resolve("up1.txt"), "up one");
		Files.writeString(s_pHome.resolve("up2.txt"), "up two");
		Files.writeString(Files.createDirectories(s_pHome.resolve("updir")).resolve("deep.txt"), "deep");
		Refresh(Local(), "up2.txt");

		Select(Local(), "updir", "up1.txt", "up2.txt");
		Action(2005);
		WaitFor(() -> Names(Remote()).containsAll(List.of("updir", "up1.txt", "up2.txt")), "uploaded rows");
		assertEquals("up one", Files.readString(s_pServer.resolve("up1.txt")));
		assertEquals("up two", Files.readString(s_pServer.resolve("up2.txt")));
		WaitFor(() -> Files.exists(s_pServer.resolve("updir/deep.txt")), "folder contents uploaded");
		// Four items are counted: updir, deep.txt, up1.txt and up2.txt. The bytes are "up one" (6)
		// + "up two" (6) + "deep" (4) = 16.
		AssertDoneRow("Upload", "4 of 4", "16 of 16");
	}

	@Test
	void DownloadFilesAndFolderShowsInQueue() throws Exception
	{
		s_rApp.GetUserProperties().SetValue("TransferRemoveDone", false, true);
		Files.writeString(s_pServer.resolve("dn1.txt"), "down one");
		Files.writeString(s_pServer.resolve("dn2.txt"), "down two");
		Files.writeString(Files.createDirectories(s_pServer.resolve("dndir")).resolve("deep.txt"), "deep");
		Refresh(Remote(), "dndir");

		Select(Remote(), "dndir", "dn1.txt", "dn2.txt");
		Action(2006);
		WaitFor(() -> Names(Local()).containsAll(List.of("dndir", "dn1.txt", "dn2.txt")), "downloaded rows");
		assertEquals("down one", Files.readString(s_pHome.resolve("dn1.txt")));
		assertEquals("down two", Files.readString(s_pHome.resolve("dn2.txt")));
		WaitFor(() -> Files.exists(s_pHome.resolve("dndir/deep.txt")), "folder contents downloaded");
		// "down one" (8) + "down two" (8) + "deep" (4) = 20 bytes over the same four items.
		AssertDoneRow("Download", "4 of 4", "20 of 20");
	}

	/** Yes overwrites, Skip keeps the file and goes on, Cancel ends the transfer. */
	@Test
	void OverwriteQuestionAnswers() throws Exception
	{
		// Every name exists on both sides, "old" on the server and "new" locally, so each upload
		// asks the question.
		for(String s : new String[] {"ow1.txt", "ow2.txt", "ow3.txt", "ow4.txt"})
		{
			Files.writeString(s_pServer.resolve(s), "old");
			Files.writeString(s_pHome.resolve(s), "new");
		}
		Refresh(Local(), "ow4.txt");
		s_rApp.GetUserProperties().SetValue("TransferRemoveDone", false, true);
		Select(Local(), "ow1.txt", "ow2.txt", "ow3.txt", "ow4.txt");
		Action(2005);
		COverwriteDlg dlg = WaitForWindow(COverwriteDlg.class);
		// Yes makes ow1 "new". No keeps ow2 "old". Cancel at ow3 ends the upload, so ow3 and ow4
		// stay "old".
		Click(dlg, "Yes");
		Click(dlg = Next(dlg), "No");
		Click(dlg = Next(dlg), "Cancel");
		WaitFor(() -> "Cancelled".equals(Cell(LastRow("Upload"), 6)), "the upload cancelled");
		// Read gives null for a missing file, so a vanished file fails as a mismatch instead of an
		// exception.
		assertEquals("new", Read(s_pServer.resolve("ow1.txt")));
		assertEquals("old", Read(s_pServer.resolve("ow2.txt")));
		assertEquals("old", Read(s_pServer.resolve("ow3.txt")));
		assertEquals("old", Read(s_pServer.resolve("ow4.txt")));
	}

	/** The remote pane at a folder whose path reads like the local one's: each pane shows its own side's result. */
	@Test
	void TransfersBetweenFoldersOfTheSamePath() throws Exception
	{
		// Under the server folder, the home path without its leading "/" is created, so the remote
		// folder's path reads the same as the local one.
		Path pMirror = Files.createDirectories(s_pServer.resolve(s_pHome.toString().substring(1)));
		Files.writeString(pMirror.resolve("mf2.txt"), "mirror two");
		Files.writeString(pMirror.resolve("mf3.txt"), "mirror three");
		Files.writeString(s_pHome.resolve("mf1.txt"), "mirror one");
		Files.writeString(s_pHome.resolve("mf3.txt"), "mirror three");
		Refresh(Local(), "mf3.txt");
		s_rApp.GetUserProperties().SetValue("TransferRemoveDone", false, true);
		try
		{
			OnEdt(() -> s_rApp.SendListPath(new CPath(s_pHome.toString(), true, 0L)));
			WaitFor(() -> Names(Remote()).contains("mf2.txt"), "the remote folder listed");
			Select(Local(), "mf1.txt");
			Action(2005);
			WaitFor(() -> Names(Remote()).contains("mf1.txt"), "the upload shown in the remote pane");

			Select(Remote(), "mf2.txt");
			Action(2006);
			WaitFor(() -> Names(Local()).contains("mf2.txt"), "the download shown in the local pane");
			// Even with matching paths, every remote row must stand for a server file.
			for(int i = 0; i < Names(Remote()).size(); i++)
				assertTrue(Row(Remote(), i) instanceof CRemoteFile, "a remote row stands for a server file: " + Names(Remote()).get(i));

			// A failed upload (the local file vanished) hands the server's entry only to the remote pane
			Files.delete(s_pHome.resolve("mf3.txt"));
			Select(Local(), "mf3.txt");
			Action(2005);
			// Cancel at the failure dialog ends the upload, and the wait then reads that row's
			// status.
			Click(WaitForWindow(com.zenbelio.TransferPanel.CTransferFailedDlg.class), "Cancel");
			WaitFor(() -> "Cancelled".equals(Cell(LastRow("Upload"), 6)), "the upload cancelled");
			for(int i = 0; i < Names(Local()).size(); i++)
				assertTrue(Row(Local(), i) instanceof CLocalFile, "a local row stands for a local file: " + Names(Local()).get(i));
		}
		finally
		{
			// Lists the remote root again even after a failure, so later tests start at "/".
			OnEdt(() -> s_rApp.SendListPath(new CPath("/", true, 0L)));
			WaitFor(() -> Names(Remote()).contains("r1.txt"), "the remote root listed again");
		}
	}

	// ---- helpers

	/** The queue's last row of that direction shows the transfer done: files and bytes. */
	private static void AssertDoneRow(String sDirection, String sFiles, String sBytes)
	{
		WaitFor(() -> "Done".equals(Cell(LastRow(sDirection), 6)), "a done " + sDirection + " row");
		// The row index is read on the event thread, after the wait found a done row.
		int nRow = OnEdt(() -> LastRow(sDirection));
		assertEquals(sFiles, OnEdt(() -> Cell(nRow, 5)));
		assertEquals(sBytes, OnEdt(() -> Cell(nRow, 4)));
	}

	private static int LastRow(String sDirection)
	{
		int i = TransferTable().getRowCount() - 1;
		while( (i >= 0) && !sDirection.equals(Cell(i, 1)) )
			i--;
		return(i);
	}

	private static String Cell(int nRow, int nCol) { return( (String) TransferTable().getModel().getValueAt(nRow, nCol)); }

	/** The next overwrite question, once the one answered has closed. */
	private static COverwriteDlg Next(COverwriteDlg rPrev)
	{
		WaitFor(() -> !rPrev.isShowing(), "the answered question closed");
		return(WaitForWindow(COverwriteDlg.class));
	}

	private static String Read(Path p)
	{
		try { return(Files.readString(p)); } catch(Exception e) { return(null); }
	}
}
