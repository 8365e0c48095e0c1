package com.zenbelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.FilePanel.CFilePanel;
import com.zenbelio.rhino.gui.CMsgBox;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/** Browse folders on either side, the back/forward history, stop a listing; select. */
class CBrowseTest extends CAppFixture
{
	@Test
	void OpenUpBackForwardRefreshAndComboOnBothSides() throws Exception
	{
		Path pTop = Files.createDirectories(s_pHome.resolve("bdir").resolve("bsub")).getParent();
		StartFolders();
		Refresh(Local(), "bdir");
		Open(Local(), "bdir");
		WaitShown(Local(), pTop.toString());
		Open(Local(), "bsub");
		WaitShown(Local(), pTop.resolve("bsub").toString());
		Action(2041);
		WaitShown(Local(), pTop.toString());
		Action(2039);
		WaitShown(Local(), pTop.resolve("bsub").toString());
		Action(2040);
		WaitShown(Local(), pTop.toString());
		Files.writeString(pTop.resolve("new.txt"), "new");
		Action(2042);
		WaitFor(() -> Names(Local()).equals(List.of("bsub", "new.txt")), "the local refresh");
		Combo(Local(), s_pHome.toFile());
		WaitShown(Local(), s_pHome.toString());

		Open(Remote(), "rdir");
		WaitShown(Remote(), "/rdir");
		assertEquals(List.of("inner.txt"), Names(Remote()));
		Files.writeString(s_pServer.resolve("rdir").resolve("inner2.txt"), "two");
		Action(2042);
		WaitFor(() -> Names(Remote()).equals(List.of("inner.txt", "inner2.txt")), "the remote refresh");
		Action(2041);
		WaitShown(Remote(), "/");
		Action(2039);
		WaitShown(Remote(), "/rdir");
		Action(2040);
		WaitShown(Remote(), "/");
		Action(2039);
		WaitShown(Remote(), "/rdir");
		Combo(Remote(), "/");
		WaitShown(Remote(), "/");
		assertEquals(List.of("rdir", "r1.txt", "r2.txt"), Names(Remote()));
	}

	// A path typed into either pane's path box opens with Enter; one that does not exist gets the
	// "could not be listed" box, and the pane and its box stay where they were.
	@Test
	void TypedPathOpensOnBothSides() throws Exception
	{
		StartFolders();
		TypePath(Local(), s_pHome.resolve("ldir").toString());
		WaitShown(Local(), s_pHome.resolve("ldir").toString());
		assertEquals(s_pHome.toString(), History(Find(CLocalPanel.class).GetToolbar().GetBackBtn()).get(0));
		TypePath(Remote(), "/rdir");
		WaitShown(Remote(), "/rdir");
		for(CFilePanel rPanel : new CFilePanel[] {Local(), Remote()})
		{
			String sShown = Shown(rPanel);
			JTextField jText = TypePath(rPanel, "/no/such/folder");
			CMsgBox box = WaitForWindow(CMsgBox.class);
			assertEquals("The folder '/no/such/folder' could not be listed.", OnEdt(() -> FindAll(JTextArea.class, box).get(0).getText()).split("\\R")[0]);
			Click(box, "IDS_OK");
			WaitFor(() -> !box.isShowing(), "box closed");
			assertEquals(sShown, Shown(rPanel));
			assertEquals(sShown, OnEdt(() -> jText.getText()));
		}
		// Back to the folder already shown moves nowhere; the next folder then clears the forward list
		Select(Remote());
		Action(2039);
		TypePath(Remote(), "/");
		WaitShown(Remote(), "/");
		assertEquals(List.of(), History(Find(CRemotePanel.class).GetToolbar().GetForwardBtn()));
	}

	// Back lists hold the most recent folder first; choosing an older one from the drop-down moves
	// the folders skipped over to the forward list, in the order forward then walks them.
	@Test
	void HistoryKeepsItsOrderThroughTheDropDowns() throws Exception
	{
		Path pA = Files.createDirectories(s_pHome.resolve("ha").resolve("hb").resolve("hc")).getParent().getParent();
		Path pB = pA.resolve("hb"), pC = pB.resolve("hc");
		StartFolders();
		Refresh(Local(), "ha");
		Open(Local(), "ha");
		WaitShown(Local(), pA.toString());
		Open(Local(), "hb");
		WaitShown(Local(), pB.toString());
		Open(Local(), "hc");
		WaitShown(Local(), pC.toString());
		CMachineToolbar rBar = Find(CLocalPanel.class).GetToolbar();
		assertEquals(List.of(pB.toString(), pA.toString(), s_pHome.toString()), History(rBar.GetBackBtn()).subList(0, 3));

		// choose "ha" from the back drop-down, skipping over "hb"
		OnEdt(() -> { ((JMenuItem) rBar.GetBackBtn().GetMenuItem(1)).doClick(); return(null); });
		WaitShown(Local(), pA.toString());
		assertEquals(List.of(pB.toString(), pC.toString()), History(rBar.GetForwardBtn()));
		assertEquals(s_pHome.toString(), History(rBar.GetBackBtn()).get(0));
		Action(2040);
		WaitShown(Local(), pB.toString());
		Action(2040);
		WaitShown(Local(), pC.toString());
		assertEquals(0, OnEdt(() -> rBar.GetForwardBtn().GetPopupMenuCount()));
		assertEquals(List.of(pB.toString(), pA.toString(), s_pHome.toString()), History(rBar.GetBackBtn()).subList(0, 3));

		// a new folder opened after going back clears the forward list
		Action(2039);
		WaitShown(Local(), pB.toString());
		Action(2041);
		WaitShown(Local(), pA.toString());
		assertEquals(0, OnEdt(() -> rBar.GetForwardBtn().GetPopupMenuCount()));
	}

	// Stop (2007) is offered while a listing runs and ends it at once, though the server does not answer.
	@Test
	void StopDropsTheListingInProgress() throws Exception
	{
		StartFolders();
		ProcessHandle rStub = ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("").contains("FileServerStub")).findFirst().get();
		Signal(rStub, "STOP");
		try
		{
			Open(Remote(), "rdir");
			WaitFor(() -> s_rApp.GetAction(2007).isEnabled(), "Stop offered");
			Action(2007);
			WaitFor(() -> !s_rApp.GetAction(2007).isEnabled(), "the listing ended");
		}
		finally
		{
			Signal(rStub, "CONT");
		}
		Thread.sleep(500);
		assertEquals("/", Shown(Remote()));
		assertEquals(List.of("rdir", "r1.txt", "r2.txt"), Names(Remote()));
	}

	// Select all, invert, find text and find next from the Edit menu (answering the prompt), type-ahead.
	@Test
	void SelectAllInvertFindAndTypeTheStartOfAName() throws Exception
	{
		Path pDir = Files.createDirectories(s_pHome.resolve("sel"));
		for(String s : new String[] {"apple.txt", "banana.txt", "cherry.txt", "grape.txt"})
			Files.writeString(pDir.resolve(s), s);
		StartFolders();
		Refresh(Local(), "sel");
		Open(Local(), "sel");
		WaitShown(Local(), pDir.toString());
		Select(Local(), "banana.txt");
		Action(2021);
		WaitFor(() -> Selected().equals(List.of("apple.txt", "cherry.txt", "grape.txt")), "the selection inverted");
		Action(2020);
		WaitFor(() -> Selected().size() == 4, "all selected");

		Select(Local(), "banana.txt");
		ClickMenu(2022);
		JDialog dlg = WaitForWindow(JDialog.class);
		OnEdt(() -> { FindAll(JTextField.class, dlg).get(0).setText("AP"); return(null); });
		Click(dlg, UIManager.getString("OptionPane.okButtonText"));
		WaitFor(() -> Selected().equals(List.of("grape.txt")), "found from the caret down");
		ClickMenu(2023);
		WaitFor(() -> Selected().equals(List.of("apple.txt")), "found next, round from the top");

		OnEdt(() ->
		{
			JTable t = Local().GetTable();
			for(char c : "ch".toCharArray())
				for(int nID : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED})
					t.dispatchEvent(new KeyEvent(t, nID, System.currentTimeMillis(), 0,
						(nID == KeyEvent.KEY_TYPED) ? KeyEvent.VK_UNDEFINED : KeyEvent.getExtendedKeyCodeForChar(c), c));
			return(null);
		});
		assertEquals(List.of("cherry.txt"), Selected());
	}

	private static List<String> Selected()
	{
		return(OnEdt(() ->
		{
			List<String> a = new ArrayList<String>();
			for(int i : Local().GetTable().getSelectedRows())
				a.add(Name(Row(Local(), i)));
			return(a);
		}));
	}

	private static void Signal(ProcessHandle rProc, String sSig) throws Exception
	{
		assertEquals(0, new ProcessBuilder("kill", "-" + sSig, "" + rProc.pid()).start().waitFor());
	}

	static void Open(CFilePanel rPanel, String sName)
	{
		Select(rPanel, sName);
		Action(2000);
	}

	// Both panes back on the folders they start with.
	static void StartFolders()
	{
		Combo(Local(), s_pHome.toFile());
		Combo(Remote(), "/");
		WaitShown(Local(), s_pHome.toString());
		WaitShown(Remote(), "/");
	}

	static String Shown(CFilePanel rPanel)
	{
		return(OnEdt(() -> (rPanel.GetDisplayFile() == null) ? null : rPanel.GetDisplayFile().GetAbsFileName()));
	}

	static void WaitShown(CFilePanel rPanel, String sPath)
	{
		WaitFor(() -> sPath.equals(Shown(rPanel)), sPath + " shown");
	}

	// Chooses a path in the pane toolbar's combo box, as a user picks it from the list.
	static void Combo(CFilePanel rPanel, Object rItem)
	{
		CMachinePanel rPane = (rPanel == Local()) ? Find(CLocalPanel.class) : Find(CRemotePanel.class);
		OnEdt(() -> { rPane.GetToolbar().GetComboBox().setSelectedItem(rItem); return(null); });
	}

	// Types into the pane's path box as a user does: the box can take the focus, then the text and Enter.
	private static JTextField TypePath(CFilePanel rPanel, String sPath)
	{
		CMachinePanel rPane = (rPanel == Local()) ? Find(CLocalPanel.class) : Find(CRemotePanel.class);
		JTextField jText = OnEdt(() -> FindAll(JTextField.class, rPane.GetToolbar().GetComboBox()).get(0));
		assertTrue(OnEdt(() -> jText.isFocusable() && rPane.GetToolbar().GetComboBox().isFocusable()));
		SwingUtilities.invokeLater(() ->
		{
			jText.setText(sPath);
			jText.postActionEvent();	// Enter; a key event would go to the focus owner, which a window that was under a dialog may lack here
		});
		return(jText);
	}

	private static List<String> History(CDropMenuPathBtn rBtn)
	{
		return(OnEdt(() ->
		{
			List<String> a = new ArrayList<String>();
			for(int i = 0; i < rBtn.GetPopupMenuCount(); i++)
				a.add((String) rBtn.GetMenuItem(i).getClientProperty("MenuItemAbsDir"));
			return(a);
		}));
	}
}
