/*
 * Drives the running client through new folder, delete, rename, properties and open on both panes,
 * then checks how failed deletes and paths that vanished on the server are handled. Each test
 * writes its own files into the local home or the served folder. It calls Listed to refresh the
 * pane and select them, fires an action id, and answers the dialogs that follow with Answer or
 * TypeName. A window listener installed once before the tests records the class of every window
 * that opens, so a test can prove a dialog appeared even after it has closed again.
 */
package com.zenbelio.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.FilePanel.CFileCellEditor;
import com.zenbelio.FilePanel.CFilePanel;
import com.zenbelio.fvjv.gui.dialogs.CDeleteFailedDlg;
import com.zenbelio.fvjv.gui.dialogs.CDeleteProgressDlg;
import com.zenbelio.rhino.gui.CMsgBox;

import java.awt.AWTEvent;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** New folder, delete, rename, properties and open, each on both sides; then the failure rules. */
class CFileOpsTest extends CAppFixture
{
	/**
	 * Classes of windows opened since the last clear. It is a copy-on-write list because the AWT
	 * listener adds from the event thread while the test thread reads it.
	 */
	private static final List<Class<?>> s_aOpened = new CopyOnWriteArrayList<Class<?>>();

	@BeforeAll
	void RecordOpenedWindows()
	{
		// Registered once for the whole class and never removed. Only WINDOW_OPENED is recorded,
		// so a short-lived window is still seen after it has closed.
		Toolkit.getDefaultToolkit().addAWTEventListener(e ->
		{
			if(e.getID() == WindowEvent.WINDOW_OPENED)
				s_aOpened.add(e.getSource().getClass());
		}, AWTEvent.WINDOW_EVENT_MASK);
	}

	@Test
	void NewFolderLocalAndRemote() throws Exception
	{
		// The same action id serves both sides; the pane it works on follows the Select call made
		// just before it.
		Select(Remote());
		Action(2001);
		CNewFolderDlg dlg = WaitForWindow(CNewFolderDlg.class);
		OnEdt(() -> { FindAll(JTextField.class, dlg).get(0).setText("rnew"); return(null); });
		Click(dlg, "OK");
		// Both the pane's row and the directory on the server's disk are awaited, so this checks
		// the listing update as well as the real creation.
		WaitFor(() -> Names(Remote()).contains("rnew") && Files.isDirectory(s_pServer.resolve("rnew")), "the remote folder");

		// locally a folder with a made-up name is made at once, and its name is edited in place
		Select(Local());
		Action(2001);
		TypeName(Local(), "lnew");
		WaitFor(() -> Names(Local()).contains("lnew") && Files.isDirectory(s_pHome.resolve("lnew")), "the local folder");
	}

	@Test
	void DeleteLocalAndRemote() throws Exception
	{
		Files.writeString(s_pHome.resolve("d1.txt"), "1");
		Files.writeString(s_pHome.resolve("d2.txt"), "2");
		Listed(Local(), "d1.txt", "d2.txt");
		// Cleared right before the delete so that the check below only sees windows opened by this
		// delete.
		s_aOpened.clear();
		Action(2002);
		Answer(CMsgBox.class, "IDS_YES");
		WaitFor(() -> !Names(Local()).contains("d1.txt") && !Names(Local()).contains("d2.txt"), "the local rows gone");
		assertFalse(Files.exists(s_pHome.resolve("d1.txt")) || Files.exists(s_pHome.resolve("d2.txt")));
		// The progress dialog may open and close before the test could find it showing, so its
		// opening is checked from the recorded window classes.
		assertTrue(s_aOpened.contains(CDeleteProgressDlg.class));
		WaitFor(() -> !AnyShowing(CDeleteProgressDlg.class), "the progress dialog closed when done");

		// a read-only remote file asks again; Yes deletes it anyway
		Files.writeString(s_pServer.resolve("rd1.txt"), "1");
		// rd2.txt gets r--r--r--, so nobody can write it; the first Yes confirms the delete and
		// the second answers the extra read-only question.
		Files.setPosixFilePermissions(Files.writeString(s_pServer.resolve("rd2.txt"), "2"), PosixFilePermissions.fromString("r--r--r--"));
		Listed(Remote(), "rd1.txt", "rd2.txt");
		Action(2002);
		Answer(CMsgBox.class, "IDS_YES");
		// Answer returns the closed box, so its title can still be checked after it is gone.
		CMsgBox rAsk = Answer(CMsgBox.class, "IDS_YES");
		assertEquals(LoadString("IDS_CONFIRM_DEL_READ_ONLY_TITLE"), rAsk.getTitle());
		WaitFor(() -> !Names(Remote()).contains("rd1.txt") && !Names(Remote()).contains("rd2.txt"), "the remote rows gone");
		assertFalse(Files.exists(s_pServer.resolve("rd1.txt")) || Files.exists(s_pServer.resolve("rd2.txt")));
	}

	@Test
	void RenameInPlaceLocalAndRemote() throws Exception
	{
		Files.writeString(s_pHome.resolve("ren.txt"), "local");
		Listed(Local(), "ren.txt");
		Action(2003);
		TypeName(Local(), "ren2.txt");
		WaitFor(() -> Names(Local()).contains("ren2.txt") && !Names(Local()).contains("ren.txt"), "the local row renamed");
		WaitFor(() -> Files.exists(s_pHome.resolve("ren2.txt")) && !Files.exists(s_pHome.resolve("ren.txt")), "the local file renamed");

		// a refused rename (the name is taken) redraws the row under its old name
		Files.writeString(s_pHome.resolve("ren3.txt"), "taken");
		Listed(Local(), "ren3.txt");
		Select(Local(), "ren2.txt");
		List<Integer> aRedrawn = new CopyOnWriteArrayList<Integer>();
		// The listener records the first row of each model change; it is added on the event
		// thread, where the table model is used.
		OnEdt(() -> { Local().GetTable().getModel().addTableModelListener(e -> aRedrawn.add(e.getFirstRow())); return(null); });
		Action(2003);
		TypeName(Local(), "ren3.txt");
		Answer(CMsgBox.class, "IDS_OK");
		// Passes once the row now holding ren2.txt has been redrawn, which shows the refused
		// rename put the old name back on screen.
		WaitFor(() -> aRedrawn.contains(Names(Local()).indexOf("ren2.txt")), "the row redrawn");

		Files.writeString(s_pServer.resolve("rren.txt"), "remote");
		Listed(Remote(), "rren.txt");
		Action(2003);
		TypeName(Remote(), "rren2.txt");
		WaitFor(() -> Files.exists(s_pServer.resolve("rren2.txt")) && !Files.exists(s_pServer.resolve("rren.txt")), "the remote file renamed");
		// Checked once after the disk wait; the message shows the listed names if they differ.
		assertTrue(Names(Remote()).contains("rren2.txt") && !Names(Remote()).contains("rren.txt"), "" + Names(Remote()));
	}

	@Test
	void PropertiesSetReadOnlyOnLocalFiles() throws Exception
	{
		// a folder adds none of its own size: l1.txt ("local one") and ldir hold 9 bytes
		Select(Local(), "l1.txt", "ldir");
		Action(2004);
		CPropertiesDlg rSize = WaitForWindow(CPropertiesDlg.class);
		// The total size is found by matching the text "9" against every label in the dialog.
		assertTrue(OnEdt(() -> FindAll(JLabel.class, rSize).stream().anyMatch(l -> "9".equals(l.getText()))));
		Click(rSize, "Cancel");
		WaitFor(() -> !rSize.isShowing(), "the properties closed");

		Files.writeString(s_pHome.resolve("p1.txt"), "1");
		Files.writeString(s_pHome.resolve("p2.txt"), "2");
		Listed(Local(), "p1.txt", "p2.txt");
		Action(2004);
		CPropertiesDlg dlg = WaitForWindow(CPropertiesDlg.class);
		Click(dlg, "ReadOnly");
		Click(dlg, "OK");
		// Writable looks only at the owner's write bit, so this waits until that bit is cleared on
		// both files.
		WaitFor(() -> !Writable(s_pHome.resolve("p1.txt")) && !Writable(s_pHome.resolve("p2.txt")), "read-only on disk");

		// remote attributes are shown only
		Select(Remote(), "r1.txt", "r2.txt");
		Action(2004);
		CPropertiesDlg rRemote = WaitForWindow(CPropertiesDlg.class);
		assertFalse(OnEdt(() -> FindAll(JCheckBox.class, rRemote).get(0).isEnabled()));
		Click(rRemote, "Cancel");
	}

	/** Under Xvfb no program is registered, so the platform's refusal to open (logged) marks the boundary. */
	@Test
	void OpenLocalAndRemote() throws Exception
	{
		// When the platform cannot open files, no refusal is logged, so the waits below then check
		// only the download into the temp folder.
		boolean bDesktop = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
		String sTmp = System.getProperty("java.io.tmpdir");
		// The nanosecond clock makes the name unique, so a temp copy left from an earlier run
		// cannot satisfy the wait.
		String sName = "open" + System.nanoTime() + ".zzq";
		Files.write(s_pHome.resolve(sName), new byte[] {0, 1, 2});
		// The two sides get different bytes (3 and 4 of them), so the assertion below can tell the
		// downloaded copy from the local file.
		Files.write(s_pServer.resolve(sName), new byte[] {0, 9, 8, 7});
		ByteArrayOutputStream rErr = new ByteArrayOutputStream();
		PrintStream rOldErr = System.err;
		// Tees System.err: each byte goes to the buffer and on to the old stream. Writes lock the
		// buffer because they may come from other threads, and Err reads under the same lock. The
		// finally block puts the old stream back.
		System.setErr(new PrintStream(new OutputStream()
		{
			public void write(int b) { synchronized(rErr) { rErr.write(b); } rOldErr.write(b); }
		}, true));
		try
		{
			Listed(Local(), sName);
			Action(2000);
			// The logged refusal is expected to carry the path in parentheses, which ties the log
			// line to this very file.
			WaitFor(() -> !bDesktop || Err(rErr).contains("(" + s_pHome.resolve(sName) + ")"), "the local file handed to its program");

			Listed(Remote(), sName);
			Action(2000);
			// The remote file is expected under its own name in java.io.tmpdir before it is handed
			// on to be opened.
			Path pTemp = Path.of(sTmp, sName);
			WaitFor(() -> Files.exists(pTemp) && (!bDesktop || Err(rErr).contains("(" + pTemp + ")")), "the downloaded file handed to its program");
			assertArrayEquals(new byte[] {0, 9, 8, 7}, Files.readAllBytes(pTemp));
		}
		finally
		{
			System.setErr(rOldErr);
		}
	}

	// ---- rules

	/** Result 3 (a link out of the served folder, refused by the server) and the failed dialog's answers. */
	@Test
	void DeleteFailureRetrySkipCancel() throws Exception
	{
		// outside.txt lies beside the served folder, not in it, so x1 and x2 are links that point
		// out of it, while x3 is a plain file.
		Path pOutside = Files.writeString(s_pServer.resolveSibling("outside.txt"), "keep");
		for(String s : new String[] {"x1.txt", "x2.txt"})
			Files.createSymbolicLink(s_pServer.resolve(s), pOutside);
		Files.writeString(s_pServer.resolve("x3.txt"), "3");
		Listed(Remote(), "x1.txt", "x2.txt", "x3.txt");
		Action(2002);
		Answer(CMsgBox.class, "IDS_YES");
		CDeleteFailedDlg dlg = WaitForWindow(CDeleteFailedDlg.class);
		// The first failure reported is for x1, named by its server path /x1.txt inside the
		// permission-denied text.
		assertEquals(String.format(LoadString("IDS_NOTIFY_DEL_FAILED_PERM_DENIED"), "/x1.txt"),
			OnEdt(() -> FindAll(JTextArea.class, dlg).get(0).getText()));

		// Retry after the cause is gone deletes it; Skip leaves x2 and goes on to x3
		Files.delete(s_pServer.resolve("x1.txt"));
		Files.writeString(s_pServer.resolve("x1.txt"), "now deletable");
		Click(dlg, "Retry");
		WaitFor(() -> !dlg.isShowing(), "retry");
		Answer(CDeleteFailedDlg.class, "Skip");
		WaitFor(() -> !Names(Remote()).contains("x3.txt") && !Names(Remote()).contains("x1.txt"), "x1 and x3 deleted");
		assertFalse(Files.exists(s_pServer.resolve("x1.txt")) || Files.exists(s_pServer.resolve("x3.txt")));
		// NOFOLLOW_LINKS tests the link itself, not the file it points to.
		assertTrue(Names(Remote()).contains("x2.txt") && Files.exists(s_pServer.resolve("x2.txt"), LinkOption.NOFOLLOW_LINKS));

		// Cancel ends the whole delete: x4 after it stays
		Files.writeString(s_pServer.resolve("x4.txt"), "4");
		// x2 is still the failing link, so the dialog opens again; Cancel there must stop the
		// delete before x4.
		Listed(Remote(), "x2.txt", "x4.txt");
		Action(2002);
		Answer(CMsgBox.class, "IDS_YES");
		Answer(CDeleteFailedDlg.class, "Cancel");
		WaitFor(() -> !AnyShowing(CDeleteProgressDlg.class), "the progress dialog closed");
		// Nothing signals that no more deletes will come, so a fixed pause gives a late one time
		// to show before x4 is checked.
		Thread.sleep(500);
		assertTrue(Files.exists(s_pServer.resolve("x4.txt")) && Names(Remote()).containsAll(List.of("x2.txt", "x4.txt")), "" + Names(Remote()));
		// The target the links point to must be untouched by every delete above.
		assertEquals("keep", Files.readString(pOutside));
	}

	/** Result 6: a path removed on the server meanwhile loses its row, on rename and on a skipped or cancelled delete. */
	@Test
	void VanishedRemotePathsLeaveThePane() throws Exception
	{
		Files.writeString(s_pServer.resolve("gone1.txt"), "1");
		Listed(Remote(), "gone1.txt");
		// Deleted on disk after the listing, so the row is stale; the rename is refused with a
		// message box and the row is dropped instead of renamed.
		Files.delete(s_pServer.resolve("gone1.txt"));
		Action(2003);
		TypeName(Remote(), "gone1b.txt");
		Answer(CMsgBox.class, "IDS_OK");
		WaitFor(() -> !Names(Remote()).contains("gone1.txt") && !Names(Remote()).contains("gone1b.txt"), "the renamed row gone");

		Files.writeString(s_pServer.resolve("gone2.txt"), "2");
		Files.writeString(s_pServer.resolve("gone3.txt"), "3");
		Listed(Remote(), "gone2.txt", "gone3.txt");
		Files.delete(s_pServer.resolve("gone2.txt"));
		// Both files are gone before the delete starts, so each one fails in turn: Skip answers
		// the first and Cancel the second.
		Files.delete(s_pServer.resolve("gone3.txt"));
		Action(2002);
		Answer(CMsgBox.class, "IDS_YES");
		Answer(CDeleteFailedDlg.class, "Skip");
		CDeleteFailedDlg rLast = Answer(CDeleteFailedDlg.class, "Cancel");
		// The dialog for the last item offers no visible Skip button.
		assertFalse(OnEdt(() -> FindAll(AbstractButton.class, rLast).stream().anyMatch(b -> "Skip".equals(b.getName()) && b.isVisible())));
		// Rows go both for the skipped path and for the one whose delete was cancelled.
		WaitFor(() -> !Names(Remote()).contains("gone2.txt") && !Names(Remote()).contains("gone3.txt"), "the deleted rows gone");
	}

	// ---- helpers

	/** Refreshes the pane and selects the files; one of them at least must be new, so that seeing them means the listing is done. */
	private static void Listed(CFilePanel rPanel, String... asNames)
	{
		// Select with no names aims the refresh at this pane; the wait then passes only once every
		// given name is listed.
		Select(rPanel);
		Action(2042);
		WaitFor(() -> Names(rPanel).containsAll(List.of(asNames)), "listed " + List.of(asNames));
		Select(rPanel, asNames);
	}

	/** Types a name into the in-place editor and presses Enter. */
	private static void TypeName(CFilePanel rPanel, String sName)
	{
		// The editor appears only after the action has been handled on the event thread, so the
		// test polls for a showing one first.
		WaitFor(() -> FindAll(CFileCellEditor.class, rPanel).stream().anyMatch(e -> e.isShowing()), "the name editor");
		OnEdt(() ->
		{
			CFileCellEditor e = FindAll(CFileCellEditor.class, rPanel).get(0);
			e.setText(sName);
			// keyPressed is called directly rather than dispatched, so Enter reaches the editor
			// whether or not it owns the focus.
			e.keyPressed(new KeyEvent(e, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			return(null);
		});
	}

	/** Answers the next dialog of that class and waits until it is gone. */
	private static <T extends Window> T Answer(Class<T> rClass, String sButton)
	{
		// The window is returned even though it has closed, so callers can still read it, as with
		// the title check above.
		T w = WaitForWindow(rClass);
		Click(w, sButton);
		WaitFor(() -> !w.isShowing(), sButton + " in " + rClass.getSimpleName());
		return(w);
	}

	private static boolean AnyShowing(Class<?> rClass)
	{
		// Window.getWindows also lists windows that are hidden or disposed, so isShowing filters
		// those out.
		for(Window w : Window.getWindows())
			if(rClass.isInstance(w) && w.isShowing())
				return(true);
		return(false);
	}

	private static String LoadString(String sKey) { return(com.zenbelio.rhino.util.CString.LoadString(sKey)); }

	/**
	 * Reads under the same lock the tee writes under, so no half-written byte sequence is seen.
	 */
	private static String Err(ByteArrayOutputStream rErr) { synchronized(rErr) { return(rErr.toString()); } }

	private static boolean Writable(Path p)
	{
		// Wraps the checked exception so that this can be called inside WaitFor lambdas.
		try { return(Files.getPosixFilePermissions(p).contains(PosixFilePermission.OWNER_WRITE)); }
		catch(Exception e) { throw new RuntimeException(e); }
	}
}
