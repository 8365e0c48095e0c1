/*
 * Tests account actions against the test server in a fixed order, since each test builds on the
 * state the one before left: the password changed to pw2, and at the end a logged-out session. The
 * panel subclass records every event ID it handles in s_aEvents, which tests clear and then poll
 * to see that a request finished. Get checks the server side directly over HTTP, reducing each
 * reply to its status code and its result attribute.
 */
package com.zenbelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.rhino.gui.CMsgBox;
import com.zenbelio.rhino.util.CRhinoEvent;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Change password, the keep-alive NOOP, and exit with logout (last: it ends the session). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CAccountTest extends CAppFixture
{
	/**
	 * Concurrent queue: filled on the event thread, cleared and counted on the test thread.
	 */
	private static final Queue<Integer> s_aEvents = new ConcurrentLinkedQueue<Integer>();

	@Override
	protected CFVJVMainPanel CreatePanel()
	{
		return(new CFVJVMainPanel()
		{
			public void OnEvent(CRhinoEvent rEvent)
			{
				s_aEvents.add(rEvent.getID());
				// Records first, then handles the event as usual, so the panel's behaviour is
				// unchanged.
				super.OnEvent(rEvent);
			}
		});
	}

	@Test @Order(1)
	void ChangePasswordThenOnlyTheNewOneWorks() throws Exception
	{
		ChangePassword(PASSWORD, "pw2");
		CMsgBox box = WaitForWindow(CMsgBox.class);
		assertEquals("Your password has been changed.", Msg(box));
		Click(box, "IDS_OK");
		WaitFor(() -> !box.isShowing(), "box closed");
		// Only the new password passes the server's check: the old one gets result 7, pw2 gets
		// result 0.
		assertEquals("200 7", Get("passwd?old=" + PASSWORD + "&new=x"));
		assertEquals("200 0", Get("passwd?old=pw2&new=pw2"));
	}

	/** A wrong old password shows the error box, then the dialog again until cancelled. */
	@Test @Order(2)
	void WrongOldPasswordShowsError() throws Exception
	{
		ChangePassword("wrong", "pw3");
		CMsgBox box = WaitForWindow(CMsgBox.class);
		assertTrue(Msg(box).contains("The password is wrong."), Msg(box));
		Click(box, "IDS_OK");
		CChangePasswordDlg dlg = WaitForWindow(CChangePasswordDlg.class);
		Click(dlg, "Cancel");
		WaitFor(() -> !dlg.isShowing(), "dialog cancelled");
		// The password is still pw2 after the failed and cancelled change.
		assertEquals("200 0", Get("passwd?old=pw2&new=pw2"));
	}

	/** The general thread sends a NOOP after 60 s idle; the idle clock is set back instead of waiting. */
	@Test @Order(3)
	void IdleSessionIsKeptAliveWithNoop() throws Exception
	{
		// The keep-alive runs on the thread named RemoteGeneralThread; its idle timestamp is set
		// 61 s back by reflection, so the 60 s limit has already passed.
		Thread t = Thread.getAllStackTraces().keySet().stream().filter(x -> x.getName().equals("RemoteGeneralThread")).findFirst().get();
		Field f = t.getClass().getDeclaredField("m_lLastRequest");
		f.setAccessible(true);
		s_aEvents.clear();
		f.setLong(t, System.currentTimeMillis() - 61000);
		WaitFor(() -> s_aEvents.contains(4080), "a successful NOOP");
		// The extra second gives a second NOOP time to show up if the idle clock did not restart.
		Thread.sleep(1000);
		assertEquals(1, s_aEvents.stream().filter(n -> n == 4080).count(), "one NOOP, then the idle clock restarts");
	}

	/** As the window close does: CanExit (asks while a transfer runs), Logout (dialog), OnDestroy. */
	@Test @Order(4)
	void ExitAsksWhileTransferringThenLogsOut() throws Exception
	{
		Files.writeString(s_pServer.resolve("ex1.txt"), "old");
		Files.writeString(s_pHome.resolve("ex1.txt"), "new");
		Select(Local());
		Action(2042);
		WaitFor(() -> Names(Local()).contains("ex1.txt"), "refresh");
		Select(Local(), "ex1.txt");
		Action(2005);
		// The overwrite question holds the upload open, so a transfer counts as running while
		// CanExit asks.
		COverwriteDlg ow = WaitForWindow(COverwriteDlg.class);	// the upload waits for the answer
		// Starts at a value distinct from the answers checked below.
		AtomicInteger nExit = new AtomicInteger(-5);
		// CanExit shows a modal box, so it runs later on the event thread and its answer comes
		// back through nExit.
		SwingUtilities.invokeLater(() -> nExit.set(s_rApp.CanExit()));
		CMsgBox box = WaitForWindow(CMsgBox.class);
		assertEquals("Transfers Running", box.getTitle());
		Click(box, "IDS_NO");
		WaitFor(() -> nExit.get() == 1, "CanExit answered No");
		Click(ow, "No");
		WaitFor(() -> s_rApp.GetNumOfTransferThreads() == 0, "the transfer ended");
		// With no transfer left, CanExit answers 0 at once.
		assertEquals(0, OnEdt(() -> s_rApp.CanExit()));

		s_aEvents.clear();
		SwingUtilities.invokeLater(() -> s_rApp.Logout());
		CLogoutDlg dlg = WaitForWindow(CLogoutDlg.class);
		// Ticking the dialog's first check box before Yes is what puts DoNotShowLogoutDlg=true in
		// the properties file checked below.
		OnEdt(() -> { FindAll(JCheckBox.class, dlg).get(0).setSelected(true); return(null); });
		Click(dlg, "Yes");
		WaitFor(() -> s_aEvents.contains(4090), "logout done");
		// After logout the server refuses the session with 403.
		assertEquals("403 8", Get("noop"));
		Path p = Path.of(CFVJVMainPanel.GetFVJVUserDirectory(), "127.0.0.1_" + LOGIN + ".properties");
		assertTrue(Files.readAllLines(p).containsAll(List.of("DoNotShowLogoutDlg=true", "Logout=true")));

		OnEdt(() -> { s_rApp.OnDestroy(); return(null); });
		// OnDestroy must stop the general thread.
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("RemoteGeneralThread")));
		OnEdt(() -> { s_rApp.Logout(); return(null); });	// "do not show again": returns without a dialog
	}

	private static void ChangePassword(String sOld, String sNew)
	{
		Action(2008);
		CChangePasswordDlg dlg = WaitForWindow(CChangePasswordDlg.class);
		List<JPasswordField> a = OnEdt(() -> FindAll(JPasswordField.class, dlg));
		OnEdt(() -> { a.get(0).setText(sOld); a.get(1).setText(sNew); a.get(2).setText(sNew); return(null); });
		Click(dlg, "OK");
	}

	private static String Msg(CMsgBox box) { return(OnEdt(() -> FindAll(JTextArea.class, box).get(0).getText())); }

	/** "HTTP-code result" of a request to the stand-in. */
	static String Get(String sCmd) throws Exception
	{
		// The session id is appended with & or ? depending on whether the command already has a
		// query.
		String s = "http://127.0.0.1:" + s_nPort + "/su/" + sCmd + (sCmd.contains("?") ? "&" : "?") + "sid=" + SESSION;
		HttpURLConnection c = (HttpURLConnection) new URL(s).openConnection();
		int nCode = c.getResponseCode();
		String sBody = new String((nCode < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), "UTF-8");
		// The regex keeps only the digits of result="…": a body holding result="7" with code 200
		// gives "200 7"; a body without that attribute is kept whole.
		return(nCode + " " + sBody.replaceAll("(?s).*result=\"(\\d+)\".*", "$1"));
	}
}
