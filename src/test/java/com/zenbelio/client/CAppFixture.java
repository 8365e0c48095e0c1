package com.zenbelio.client;

import com.zenbelio.FilePanel.CFilePanel;
import com.zenbelio.TransferPanel.CTransferScrollPane;
import com.zenbelio.file.CFile;
import com.zenbelio.rhino.util.CRhinoEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.Timeout;

/**
 * Starts the stand-in file server (stubs/) on a temporary folder and the program against it,
 * through CFVJVMain as a user runs it. Each test class runs in a JVM of its own (surefire
 * reuseForks=false), since the program keeps its main panel in static fields.
 */
@Timeout(120)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public abstract class CAppFixture
{
	protected static final String LOGIN = "bob", PASSWORD = "pw", SESSION = "S1";
	protected static Path s_pServer, s_pHome;
	protected static int s_nPort;
	protected static CFVJVMainPanel s_rApp;
	private static Process s_rStub;

	/** The panel the program is started with; a test class may hand in a subclass. */
	protected CFVJVMainPanel CreatePanel() { return(new CFVJVMainPanel()); }

	@BeforeAll
	void StartApp() throws Exception
	{
		Path pBase = Files.createTempDirectory("job");
		s_pServer = Files.createDirectories(pBase.resolve("server"));
		s_pHome = Files.createDirectories(pBase.resolve("home"));
		System.setProperty("user.home", s_pHome.toString());
		Files.writeString(s_pServer.resolve("r1.txt"), "remote one");
		Files.writeString(s_pServer.resolve("r2.txt"), "remote two");
		Files.createDirectories(s_pServer.resolve("rdir"));
		Files.writeString(s_pServer.resolve("rdir").resolve("inner.txt"), "inner");
		Files.writeString(s_pHome.resolve("l1.txt"), "local one");
		Files.writeString(s_pHome.resolve("l2.txt"), "local two");
		Files.createDirectories(s_pHome.resolve("ldir"));

		try(ServerSocket rSocket = new ServerSocket(0)) { s_nPort = rSocket.getLocalPort(); }
		String sJava = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		s_rStub = new ProcessBuilder(sJava, "stubs/FileServerStub.java", "--root", s_pServer.toString(),
			"--port", "" + s_nPort, "--login", LOGIN, "--password", PASSWORD, "--session", SESSION)
			.redirectErrorStream(true).redirectOutput(pBase.resolve("stub.log").toFile()).start();
		WaitFor(() -> { try(Socket s = new Socket("127.0.0.1", s_nPort)) { return(true); } catch(Exception e) { return(false); } }, "the stand-in");

		final String[] asArgs = {"127.0.0.1", "" + s_nPort, SESSION, "x," + LOGIN, "en,US",
			"x,http://127.0.0.1:" + s_nPort + "/help/index.htm", "-", "0", "1"};
		SwingUtilities.invokeAndWait(() -> s_rApp = CFVJVMain.Start(CreatePanel(), asArgs));
		WaitFor(() -> Names(Local()).contains("l1.txt") && Names(Remote()).contains("r1.txt"), "both panes listed");
	}

	@AfterAll
	void StopApp() throws Exception
	{
		for(Window w : Window.getWindows())
			SwingUtilities.invokeLater(w::dispose);
		if(s_rStub != null)
			s_rStub.destroy();
	}

	// ---- the program's parts, found as a user sees them: in the window

	protected static <T> T Find(Class<T> rClass)
	{
		List<T> a = FindAll(rClass, s_rApp.getRootPane());
		return(a.isEmpty() ? null : a.get(0));
	}

	protected static <T> List<T> FindAll(Class<T> rClass, Component rComp)
	{
		List<T> a = new ArrayList<T>();
		if(rClass.isInstance(rComp))
			a.add(rClass.cast(rComp));
		if(rComp instanceof Container)
			for(Component c : ((Container) rComp).getComponents())
				a.addAll(FindAll(rClass, c));
		return(a);
	}

	protected static CFilePanel Local() { return(Find(CLocalPanel.class).GetFilePanel()); }
	protected static CFilePanel Remote() { return(Find(CRemotePanel.class).GetFilePanel()); }
	protected static CTransferScrollPane Transfers() { return(Find(CTransferScrollPane.class)); }
	protected static JTable TransferTable() { return(FindAll(JTable.class, Transfers()).get(0)); }

	/** The names the pane shows, in row order. */
	protected static List<String> Names(CFilePanel rPanel)
	{
		return(OnEdt(() ->
		{
			List<String> a = new ArrayList<String>();
			JTable t = rPanel.GetTable();
			for(int i = 0; t != null && i < t.getRowCount(); i++)
				a.add(Name(Row(rPanel, i)));
			return(a);
		}));
	}

	/** The CFile shown at a row. */
	protected static CFile Row(CFilePanel rPanel, int nRow)
	{
		return(OnEdt(() -> (CFile) rPanel.GetTable().getModel().getValueAt(nRow, 0)));
	}

	protected static String Name(CFile f)
	{
		String s = f.GetAbsFileName();
		return(s.substring(s.lastIndexOf('/') + 1));
	}

	/** Selects the named rows of a pane and gives that pane the focus. */
	protected static void Select(CFilePanel rPanel, String... asNames)
	{
		OnEdt(() ->
		{
			s_rApp.OnEvent(new CRhinoEvent(s_rApp, 2514, Integer.valueOf(rPanel == Local() ? CFVJVMainPanel.FOCUS_ID_LOCAL : CFVJVMainPanel.FOCUS_ID_REMOTE)));
			JTable t = rPanel.GetTable();
			t.clearSelection();
			for(int i = 0; i < t.getRowCount(); i++)
				for(String s : asNames)
					if(s.equals(Name(Row(rPanel, i))))
						t.addRowSelectionInterval(i, i);
			return(null);
		});
	}

	/** Lists the pane's folder again (2042) until it shows the named file. */
	protected static void Refresh(CFilePanel rPanel, String sName)
	{
		Select(rPanel);
		Action(2042);
		WaitFor(() -> Names(rPanel).contains(sName), sName + " listed");
	}

	/** Runs an action as its menu item or button does; later, so that a modal dialog can't block the test. */
	protected static void Action(int nEventID)
	{
		SwingUtilities.invokeLater(() -> s_rApp.GetAction(nEventID).actionPerformed(
			new ActionEvent(s_rApp, ActionEvent.ACTION_PERFORMED, "" + nEventID)));
	}

	/** The main menu's item for an action, as laid out in its menus, or null when no menu holds one. */
	protected static JMenuItem MenuItem(int nEventID)
	{
		return(OnEdt(() ->
		{
			for(int i = 0; i < s_rApp.GetMainMenu().getMenuCount(); i++)
				for(Component c : s_rApp.GetMainMenu().getMenu(i).getMenuComponents())
					if( (c instanceof JMenuItem) && !(c instanceof JMenu) && ((JMenuItem) c).getAction() == s_rApp.GetAction(nEventID) )
						return((JMenuItem) c);
			return(null);
		}));
	}

	/** Chooses a main menu item as a user does; later, so that a modal dialog can't block the test. */
	protected static void ClickMenu(int nEventID)
	{
		JMenuItem rItem = MenuItem(nEventID);
		if(rItem == null)
			throw new AssertionError("no menu item for " + nEventID);
		SwingUtilities.invokeLater(() -> rItem.doClick());
	}

	// ---- dialogs, answered by code

	protected static <T extends Window> T WaitForWindow(Class<T> rClass)
	{
		AtomicReference<T> r = new AtomicReference<T>();
		WaitFor(() ->
		{
			for(Window w : Window.getWindows())
				if(rClass.isInstance(w) && w.isShowing())
					r.set(rClass.cast(w));
			return(r.get() != null);
		}, rClass.getSimpleName());
		return(r.get());
	}

	/** Clicks the button with that name (or text) in a window. */
	protected static void Click(Window rWindow, String sName)
	{
		SwingUtilities.invokeLater(() ->
		{
			for(AbstractButton b : FindAll(AbstractButton.class, rWindow))
				if(b.isShowing() && (sName.equals(b.getName()) || sName.equals(b.getText())))
				{
					b.doClick();
					return;
				}
			throw new AssertionError("no button " + sName + " in " + rWindow);
		});
	}

	// ---- waiting

	protected static <T> T OnEdt(Supplier<T> r)
	{
		if(SwingUtilities.isEventDispatchThread())
			return(r.get());
		AtomicReference<T> rResult = new AtomicReference<T>();
		try { SwingUtilities.invokeAndWait(() -> rResult.set(r.get())); }
		catch(Exception e) { throw new RuntimeException(e); }
		return(rResult.get());
	}

	protected static void WaitFor(BooleanSupplier rCond, String sWhat)
	{
		long lEnd = System.currentTimeMillis() + 30000;
		while(!OnEdt(() -> rCond.getAsBoolean()))
		{
			if(System.currentTimeMillis() > lEnd)
				throw new AssertionError("timed out waiting for " + sWhat);
			try { Thread.sleep(50); } catch(InterruptedException e) { throw new RuntimeException(e); }
		}
	}
}
