/*
 * Checks the pane views, sorting and columns, the toolbars and the status bar, and that each
 * change is stored. Saved builds a new CUserProperties over UI.properties and this login's file
 * for every read, so each check sees the stored value. The sorting test reuses the browse helpers
 * from CBrowseTest. ClickHeader sends a click to the centre of a model column's header. ClickMenu
 * clicks a toolbar menu item, and Mouse sends enter and exit events so the status bar's hover text
 * can be checked.
 */
package com.zenbelio.client;

import static com.zenbelio.client.CBrowseTest.Open;
import static com.zenbelio.client.CBrowseTest.StartFolders;
import static com.zenbelio.client.CBrowseTest.WaitShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.rhino.util.CString;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

/** Views, sorting and columns, kept in the settings; toolbars; status bar. */
class CViewsTest extends CAppFixture
{
	@Test
	void ViewsSwitchAndTheViewsButtonCyclesThem()
	{
		Select(Local());
		// Each pair is an action ID and the view it must give. Only view 3 is a JTable; the list
		// views must hold one element per listed name. The sequence ends on view 3, where the
		// button cycle below starts.
		int[][] anViews = { {2034, 0}, {2035, 1}, {2036, 2}, {2038, 4}, {2037, 3} };
		for(int[] an : anViews)
		{
			Action(an[0]);
			WaitFor(() -> (Local().GetView() == an[1]) && (View() instanceof JTable == (an[1] == 3)), "view " + an[1]);
			if(an[1] != 3)
				assertEquals(Names(Local()).size(), OnEdt(() -> ((JList<?>) View()).getModel().getSize()));
		}

		// From the waits, each click advances the view: 3 goes to 4, then 4 wraps to 0.
		CViewsButton rViews = FindAll(CViewsButton.class, Find(CLocalPanel.class)).get(0);
		OnEdt(() -> { rViews.doClick(); return(null); });
		WaitFor(() -> Local().GetView() == 4 && View() instanceof JList, "thumbnails after details");
		OnEdt(() -> { rViews.doClick(); return(null); });
		WaitFor(() -> Local().GetView() == 0, "large icons after thumbnails");
		assertTrue(OnEdt(() -> ((JMenuItem) rViews.GetMenuItem(0)).isSelected()));
		assertEquals("0", Saved("LocalViewMode"));
		// Back to details for the checks that follow.
		Action(2037);
		WaitFor(() -> View() instanceof JTable, "details");
	}

	// A click on another column sorts it ascending; a click on the sort column turns the direction.
	// What the pane shows is what the settings keep, and so are the columns' widths and order.
	@Test
	void SortDirectionAndColumnsAreKeptInTheSettings() throws Exception
	{
		// getParent yields "sorts", created with the subfolder zdir inside it.
		Path pDir = Files.createDirectories(s_pHome.resolve("sorts").resolve("zdir")).getParent();
		Files.writeString(pDir.resolve("a.txt"), "x".repeat(30));
		Files.writeString(pDir.resolve("b.txt"), "x".repeat(5));
		Files.writeString(pDir.resolve("c.txt"), "x".repeat(10));
		StartFolders();
		Refresh(Local(), "sorts");
		Open(Local(), "sorts");
		WaitShown(Local(), pDir.toString());
		Action(2037);
		WaitFor(() -> View() instanceof JTable, "details");

		// The order follows the files' sizes (b 5, c 10, a 30); zdir stays first in both
		// directions. The stored direction is then 2 after the second click, and 1 after the click
		// on column 0.
		ClickHeader(1);
		assertEquals(List.of("zdir", "b.txt", "c.txt", "a.txt"), Names(Local()));
		ClickHeader(1);
		assertEquals(List.of("zdir", "a.txt", "c.txt", "b.txt"), Names(Local()));
		assertEquals(List.of("1", "2"), List.of(Saved("LocalSortCol"), Saved("LocalSortDir")));
		ClickHeader(0);
		assertEquals(List.of("zdir", "a.txt", "b.txt", "c.txt"), Names(Local()));
		assertEquals(List.of("0", "1"), List.of(Saved("LocalSortCol"), Saved("LocalSortDir")));

		OnEdt(() ->
		{
			JTable t = Local().GetTable();
			// Model index 0 is converted to its view position, since columns may have been moved.
			// The saved widths start with 151 even after the column moves, so they follow model
			// order. The saved indices show model column 0 at view position 2, then at 0 after the
			// move back.
			t.getColumnModel().getColumn(t.convertColumnIndexToView(0)).setPreferredWidth(151);
			t.moveColumn(t.convertColumnIndexToView(0), 2);
			return(null);
		});
		assertTrue(Saved("LocalColWidths").startsWith("151,"), Saved("LocalColWidths"));
		assertEquals("0", Saved("LocalColIndices").split(",")[2]);
		OnEdt(() -> { Local().GetTable().moveColumn(2, 0); return(null); });
		assertEquals("0", Saved("LocalColIndices").split(",")[0]);
	}

	@Test
	void ToolbarsShowHideLabelsAndNavigationList()
	{
		JToolBar rMain = Find(CMainToolbar.class);
		CMachineToolbar rLocal = Find(CLocalPanel.class).GetToolbar(), rRemote = Find(CRemotePanel.class).GetToolbar();
		// The main toolbar's start state depends on the settings, so it is compared with what it
		// was rather than a fixed value.
		boolean bMain = OnEdt(() -> rMain.isShowing());
		Action(2030);
		Action(2031);
		Action(2032);
		WaitFor(() -> rMain.isShowing() != bMain && !rLocal.isShowing() && !rRemote.isShowing(), "toolbars toggled");
		assertEquals(List.of("" + !bMain, "false", "false"), List.of(Saved("ShowMainToolbar"), Saved("ShowLocalToolbar"), Saved("ShowRemoteToolbar")));
		Action(2030);
		Action(2031);
		Action(2032);
		WaitFor(() -> rMain.isShowing() == bMain && rLocal.isShowing() && rRemote.isShowing(), "toolbars back");

		AbstractButton rRefresh = rLocal.GetItem(46);
		// Menu item 101 clears the button's text, 102 puts the text below the icon, and 103
		// centres it on the trailing side; each choice is stored as LayoutLocalToolbar.
		ClickMenu(rLocal, 101);
		assertTrue(OnEdt(() -> (rRefresh.getText() == null) || rRefresh.getText().isEmpty()));
		assertEquals("101", Saved("LayoutLocalToolbar"));
		ClickMenu(rLocal, 102);
		assertEquals(List.of(CMainToolbar.GetItemText(46), SwingConstants.BOTTOM), OnEdt(() -> List.of(rRefresh.getText(), rRefresh.getVerticalTextPosition())));
		ClickMenu(rLocal, 103);
		assertEquals(List.of(CMainToolbar.GetItemText(46), SwingConstants.CENTER, SwingConstants.TRAILING),
			OnEdt(() -> List.of(rRefresh.getText(), rRefresh.getVerticalTextPosition(), rRefresh.getHorizontalTextPosition())));

		// 104 toggles only the local navigation list; the remote one stays shown.
		ClickMenu(rLocal, 104);
		assertEquals(List.of(false, true), OnEdt(() -> List.of(rLocal.GetComboBox().isShowing(), rRemote.GetComboBox().isShowing())));
		assertEquals("false", Saved("ShowLocalNavList"));
		ClickMenu(rLocal, 104);
		assertTrue(OnEdt(() -> rLocal.GetComboBox().isShowing()));
		assertEquals("true", Saved("ShowLocalNavList"));
	}

	@Test
	void StatusBarShowsTheFolderAndEachActionsDescription()
	{
		JLabel rStatus = FindAll(JLabel.class, Find(CFVJVStatusBar.class)).get(0);
		StartFolders();
		Select(Remote());
		// The remote root holds rdir, r1.txt and r2.txt, hence "3 items".
		WaitFor(() -> rStatus.getText().equals("3 items in /"), "the folder's status, not " + rStatus.getText());
		Select(Remote(), "r1.txt", "r2.txt");
		WaitFor(() -> rStatus.getText().equals("3 items, 2 selected, in /"), "the selection's status");

		AbstractButton rRefresh = Find(CRemotePanel.class).GetToolbar().GetItem(46);
		// Hovering shows the button's description; leaving restores the pane's status text.
		Mouse(rRefresh, MouseEvent.MOUSE_ENTERED);
		WaitFor(() -> rStatus.getText().equals(CString.LoadString("IDS_REFRESH_STATUS")), "the button's description");
		Mouse(rRefresh, MouseEvent.MOUSE_EXITED);
		WaitFor(() -> rStatus.getText().equals("3 items, 2 selected, in /"), "the pane's status again");

		JMenuItem rItem = MenuItem(2021);
		Mouse(rItem, MouseEvent.MOUSE_ENTERED);
		WaitFor(() -> rStatus.getText().equals(CString.LoadString("IDS_INVERT_SELECTION_STATUS")), "the menu item's description");
	}

	private static Component View() { return(Local().getViewport().getView()); }

	private static String Saved(String sKey)
	{
		String sDir = CFVJVMainPanel.GetFVJVUserDirectory();
		return(new CUserProperties(sDir + "UI.properties", sDir + "127.0.0.1_" + LOGIN + ".properties").GetValue(sKey, null));
	}

	private static void ClickHeader(int nModelCol)
	{
		OnEdt(() ->
		{
			JTableHeader h = Local().GetTable().getTableHeader();
			Rectangle r = h.getHeaderRect(Local().GetTable().convertColumnIndexToView(nModelCol));
			// A single left click at the centre of the header cell.
			h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			return(null);
		});
	}

	private static void ClickMenu(CCommonToolbar rBar, int nItem)
	{
		OnEdt(() -> { rBar.GetMenuItem(nItem).doClick(); return(null); });
	}

	private static void Mouse(Component c, int nID)
	{
		// An event at (1, 1) with no modifiers, sent on the event thread.
		OnEdt(() -> { c.dispatchEvent(new MouseEvent(c, nID, System.currentTimeMillis(), 0, 1, 1, 0, false)); return(null); });
	}
}
