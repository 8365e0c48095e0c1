/*
 * Checks help, technical support and the about dialog without starting a browser, by swapping
 * LaunchURL for a method that records each URL it is given. Launched runs an action and returns
 * the first URL recorded after it started. Help URLs are then fetched from the fixture's local
 * server to show the pages really exist. The about tests compare labels with the version, the
 * build date read from BuildDate.txt and system properties, and check that the dialog reopens on
 * the page shown last.
 */
package com.zenbelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.rhino.gui.CLinkLabel;
import com.zenbelio.rhino.gui.CMsgBox;
import com.zenbelio.rhino.util.CRhinoEvent;

import java.awt.event.MouseEvent;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** Help pages and tech support open through LaunchURL (recorded here); the about dialog. */
class CHelpAboutTest extends CAppFixture
{
	/**
	 * Shared by all tests in the class; copy-on-write because LaunchURL may be called on the event
	 * thread while the test thread reads.
	 */
	private static final List<URL> s_aURLs = new CopyOnWriteArrayList<URL>();

	@Override
	protected CFVJVMainPanel CreatePanel()
	{
		// Only LaunchURL is overridden; everything else in the panel runs as normal.
		return(new CFVJVMainPanel() { public void LaunchURL(URL rURL) { s_aURLs.add(rURL); } });
	}

	/** Help in each pane opens that pane's page, the overview its own; every page is served. */
	@Test
	void HelpOpensServedPages() throws Exception
	{
		String[] asPages = {"Help-Pane-Local.htm", "Help-Pane-Remote.htm", "Help-Pane-Transfer.htm"};
		// asPages needs one page per index up to FOCUS_MAX_ITEMS; the event 2514 carrying index n
		// is sent first, and the help then launched must be pane n's page.
		for(int nPane = 0; nPane < CFVJVMainPanel.FOCUS_MAX_ITEMS; nPane++)
		{
			int n = nPane;
			OnEdt(() -> { s_rApp.OnEvent(new CRhinoEvent(s_rApp, 2514, n)); return(null); });
			assertEquals(Help(asPages[n]), Launched(() -> Action(2050)).toString());
		}
		assertEquals(Help("Help-Overview.htm"), Launched(() -> Action(2051)).toString());
		for(URL rURL : s_aURLs)
			assertEquals(200, ((HttpURLConnection) rURL.openConnection()).getResponseCode(), rURL.toString());
	}

	/** Tech support opens the URL from the arguments, or says that there is none. */
	@Test
	void TechSupportOpensUrlOrSaysNone() throws Exception
	{
		URL u = Launched(() -> Action(2052));
		assertEquals("http://127.0.0.1:" + s_nPort + "/help/index.htm", u.toString());
		assertEquals(200, ((HttpURLConnection) u.openConnection()).getResponseCode());

		CClientInfo ci = s_rApp.CreateClientInfo();
		// With no tech support URL, the action must show a notice and launch nothing, which the
		// count taken beforehand proves.
		ci.SetTechSupportURL(null);
		OnEdt(() -> { s_rApp.SetClientInfo(ci); return(null); });
		int nLaunched = s_aURLs.size();
		Action(2052);
		CMsgBox box = WaitForWindow(CMsgBox.class);
		assertEquals("Technical Support", box.getTitle());
		Click(box, "IDS_OK");
		WaitFor(() -> !box.isShowing(), "notice closed");
		assertEquals(nLaunched, s_aURLs.size());
		// Fresh client info brings the URL back for the tests that run after this one.
		OnEdt(() -> { s_rApp.SetClientInfo(s_rApp.CreateClientInfo()); return(null); });
	}

	@Test
	void AboutShowsProgramAndComputerInfo() throws Exception
	{
		Action(2053);
		CAboutDlg dlg = WaitForWindow(CAboutDlg.class);
		String sLine = new String(getClass().getResourceAsStream("/bin/BuildDate.txt").readAllBytes()).trim();
		// The line is split at its first '=' and the rest at commas into year, month, day, hour,
		// minute and second; the file's month is 1-based, so 12 becomes Calendar's 11.
		String[] a = sLine.substring(sLine.indexOf('=') + 1).split(",");
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("CST"), Locale.US);
		c.set(Integer.parseInt(a[0]), Integer.parseInt(a[1]) - 1, Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5]));
		// Only minutes are formatted, so the milliseconds that Calendar keeps from now do not
		// matter.
		String sDate = new SimpleDateFormat("MM/dd/yy hh:mm a").format(c.getTime());

		List<String> aTexts = OnEdt(() -> FindAll(JLabel.class, dlg).stream().filter(JLabel::isShowing).map(JLabel::getText).collect(Collectors.toList()));
		assertTrue(aTexts.stream().anyMatch(s -> s != null && s.contains("7.2.0.1")), "" + aTexts);
		assertTrue(aTexts.contains(sDate), sDate + " in " + aTexts);

		URL u = Launched(() -> OnEdt(() ->
		{
			// The first showing link label that has a mouse listener is clicked with a synthetic
			// left click.
			CLinkLabel l = FindAll(CLinkLabel.class, dlg).stream().filter(x -> x.isShowing() && x.getMouseListeners().length > 0).findFirst().get();
			l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			return(null);
		}));
		assertTrue(u.toString().startsWith("http://"), u.toString());

		// Selecting tree row 1 switches to the page with the Java version and the home folder.
		OnEdt(() -> { FindAll(javax.swing.JTree.class, dlg).get(0).setSelectionRow(1); return(null); });
		List<String> aInfo = OnEdt(() -> FindAll(JLabel.class, dlg).stream().filter(JLabel::isShowing).map(JLabel::getText).collect(Collectors.toList()));
		assertTrue(aInfo.stream().anyMatch(s -> s != null && s.contains(System.getProperty("java.version"))), "" + aInfo);
		assertTrue(aInfo.contains(System.getProperty("user.home")), "" + aInfo);
		Click(dlg, "Cancel");
		WaitFor(() -> !dlg.isShowing(), "about closed");

		Action(2053);	// opens again on the page shown last
		CAboutDlg dlg2 = WaitForWindow(CAboutDlg.class);
		assertTrue(OnEdt(() -> FindAll(JLabel.class, dlg2).stream().anyMatch(l -> l.isShowing() && System.getProperty("user.home").equals(l.getText()))));
		Click(dlg2, "Cancel");
	}

	/**
	 * The expected help URL: the page under /help plus a fixed query whose lang value holds an
	 * encoded comma.
	 */
	private static String Help(String sFile) { return("http://127.0.0.1:" + s_nPort + "/help/" + sFile + "?node=none&lang=en%2CUS"); }

	/** The URL handed to LaunchURL by what r does. */
	private static URL Launched(Runnable r)
	{
		// The size is taken before r runs, so the URL returned is the first one r added.
		int n = s_aURLs.size();
		r.run();
		WaitFor(() -> s_aURLs.size() > n, "LaunchURL");
		return(s_aURLs.get(n));
	}
}
