/*
 * Tests drag and drop between and within the two file panes and from outside the program, checking
 * the results on disk in the home folder and the server folder. Drag builds the Transferable the
 * table's own handler exports, Offer builds one as a desktop file manager would, and Drop or
 * DropAt feed it to the component's DropTarget on the event thread. Transfers finish
 * asynchronously, so each step waits for files to appear or vanish instead of asserting at once.
 */
package com.zenbelio.FilePanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.client.CAppFixture;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Drops driven through the panes' own export (CDragDropHandler) and drop code
 * (the DropTarget each table has), as a drag under a real window system would.
 */
class CDragDropTest extends CAppFixture
{
	/**
	 * Reset by the test thread and written on the event thread by dropComplete, hence volatile.
	 */
	private static volatile boolean m_bDropComplete;

	@Test
	void DragBetweenPanesUploadsDownloadsAndMovesByMenu() throws Exception
	{
		Write(s_pHome, "da1.txt", "da2.txt");
		Write(s_pServer, "db1.txt", "db2.txt", "dc1.txt");
		// Refresh waits for the last written name, so the panes list the new files before they are
		// dragged.
		Refresh(Local(), "da2.txt");
		Refresh(Remote(), "dc1.txt");

		// A null row drops below the rows, into the folder the other pane shows.
		Drop(Drag(Local(), false, "da1.txt", "da2.txt"), Remote(), null);
		WaitFor(() -> Files.exists(s_pServer.resolve("da1.txt")) && Files.exists(s_pServer.resolve("da2.txt")), "uploaded by drop");

		Drop(Drag(Remote(), false, "db1.txt", "db2.txt"), Local(), null);
		WaitFor(() -> Files.exists(s_pHome.resolve("db1.txt")) && Files.exists(s_pHome.resolve("db2.txt")), "downloaded by drop");

		// A right-button drag makes the drop open a menu instead of transferring at once;
		// ClickMenuItem then picks the move.
		Drop(Drag(Remote(), true, "dc1.txt"), Local(), null);
		ClickMenuItem("Move Here");
		WaitFor(() -> Files.exists(s_pHome.resolve("dc1.txt")) && !Files.exists(s_pServer.resolve("dc1.txt")), "moved by the drop menu");
	}

	@Test
	void DragWithinSideAndFromDesktop() throws Exception
	{
		Files.createDirectories(s_pHome.resolve("dldir"));
		Files.createDirectories(s_pServer.resolve("drdir"));
		Write(s_pHome, "dd1.txt", "dd2.txt");
		Write(s_pServer, "de1.txt");
		Refresh(Local(), "dd2.txt");
		Refresh(Remote(), "de1.txt");

		Drop(Drag(Local(), false, "dd1.txt", "dd2.txt"), Local(), "dldir");
		WaitFor(() -> Files.exists(s_pHome.resolve("dldir/dd1.txt")) && Files.exists(s_pHome.resolve("dldir/dd2.txt")), "copied into the folder");
		// A drop within the local side copies, so the source file stays.
		assertTrue(Files.exists(s_pHome.resolve("dd1.txt")));

		Drop(Drag(Remote(), false, "de1.txt"), Remote(), "drdir");
		// The same drop within the remote side moves, so the source is gone.
		WaitFor(() -> Files.exists(s_pServer.resolve("drdir/de1.txt")) && !Files.exists(s_pServer.resolve("de1.txt")), "moved on the server");

		Path pDesk = Files.createDirectories(s_pHome.getParent().resolve("desktop"));
		Write(pDesk, "desk1.txt", "desk2.txt");
		List<File> afFiles = List.of(pDesk.resolve("desk1.txt").toFile(), pDesk.resolve("desk2.txt").toFile());
		// Cleared first so the wait also sees the drop report success through dropComplete.
		m_bDropComplete = false;
		Drop(Offer(afFiles), Remote(), null);
		WaitFor(() -> Files.exists(s_pServer.resolve("desk1.txt")) && Files.exists(s_pServer.resolve("desk2.txt")) && m_bDropComplete, "uploaded from the desktop");
		// Write stores each file's name as its content, so this checks that desk2.txt arrived with
		// its bytes.
		assertEquals("desk2.txt", Files.readString(s_pServer.resolve("desk2.txt")));
	}

	/** In the list view a drop on blank space beside a folder goes to the shown folder, not into that folder. */
	@Test
	void DropOnBlankSpaceInListViewGoesToShownFolder() throws Exception
	{
		Path pDesk = Files.createDirectories(s_pHome.getParent().resolve("desktop2"));
		Write(pDesk, "blank.txt");
		Select(Local());
		Action(2036);
		// The finally block switches the pane back and waits for the table, so later tests find
		// the details view even when this one fails.
		try
		{
			JList<?> l = Local().GetList();
			WaitFor(() -> l.isShowing() && (l.getModel().getSize() > 0), "the list view");
			Point pt = OnEdt(() ->
			{
				// Scans every 4 pixels for a point that locationToIndex maps to a folder row but
				// that lies outside that row's cell bounds, that is, blank space beside it.
				for(int y = 0; y < l.getHeight(); y += 4)
					for(int x = 0; x < l.getWidth(); x += 4)
					{
						Point p = new Point(x, y);
						int i = l.locationToIndex(p);
						if( (i >= 0) && Row(Local(), i).IsDirectory() && !l.getCellBounds(i, i).contains(p) )
							return(p);
					}
				return(null);
			});
			assertTrue(pt != null, "blank space beside a folder");
			// The file must land in the home folder, not inside the folder nearest the point.
			DropAt(Offer(List.of(pDesk.resolve("blank.txt").toFile())), l, pt);
			WaitFor(() -> Files.exists(s_pHome.resolve("blank.txt")), "copied into the shown folder");
		}
		finally
		{
			Select(Local());
			Action(2037);
			WaitFor(() -> Local().GetTable().isShowing(), "the details view again");
		}
	}

	// ---- helpers

	private static void Write(Path pDir, String... asNames) throws Exception
	{
		for(String s : asNames)
			Files.writeString(pDir.resolve(s), s);
	}

	/** What the pane's handler exports for a drag of the named rows (right button: the drop menu). */
	private static Transferable Drag(CFilePanel rPanel, boolean bRightButton, String... asNames)
	{
		Select(rPanel, asNames);
		return(OnEdt(() ->
		{
			JTable t = rPanel.GetTable();
			// Marks the drag as right-button, which makes the drop show its menu.
			if(bRightButton)
				t.putClientProperty(CFilePanel.DND_KEY_RIGHT_CLICK, true);
			return(((CDragDropHandler) t.getTransferHandler()).createTransferable(t));
		}));
	}

	/** Drops on the named folder row, or below the rows (the shown folder) when sOnRow is null. */
	private static void Drop(Transferable rData, CFilePanel rPanel, String sOnRow)
	{
		JTable t = rPanel.GetTable();
		// indexOf(null) is -1, so a null sOnRow picks a point 20 pixels below the last row: 5 rows
		// of 16 pixels give y = 100.
		int nRow = Names(rPanel).indexOf(sOnRow);
		DropAt(rData, t, OnEdt(() -> new Point(5, (nRow < 0) ? t.getRowCount() * t.getRowHeight() + 20 : t.getCellRect(nRow, 0, true).y + t.getRowHeight() / 2)));
	}

	/** Drops at a point of a table or list, through the DropTarget the pane gave it. */
	private static void DropAt(Transferable rData, JComponent c, Point pt)
	{
		// Posted with invokeLater so the test thread never waits on the drop itself; it polls the
		// results instead.
		SwingUtilities.invokeLater(() -> c.getDropTarget().drop(new DropTargetDropEvent(c.getDropTarget().getDropTargetContext(), pt,
			DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE)
		{
			// The data calls are answered from rData, since no drag source stands behind the
			// context.
			public Transferable getTransferable() { return(rData); }
			public DataFlavor[] getCurrentDataFlavors() { return(rData.getTransferDataFlavors()); }
			public boolean isDataFlavorSupported(DataFlavor f) { return(rData.isDataFlavorSupported(f)); }
			public void dropComplete(boolean bSuccess) { m_bDropComplete = bSuccess; }
		}));
	}

	/** Files as a file manager on Linux offers them in a drag: text/uri-list first, then the Java file list. */
	private static Transferable Offer(List<File> afFiles) throws Exception
	{
		DataFlavor[] aFlavors = {new DataFlavor("text/uri-list;class=java.lang.String"), DataFlavor.javaFileListFlavor};
		return(new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors() { return(aFlavors); }
			public boolean isDataFlavorSupported(DataFlavor f) { return(List.of(aFlavors).contains(f)); }
			// The URI list holds one file URI per line, each ended by CRLF as text/uri-list
			// requires; the file-list flavor returns the list itself.
			public Object getTransferData(DataFlavor f) { return(f.equals(aFlavors[0]) ? afFiles.stream().map(x -> x.toURI() + "\r\n").collect(Collectors.joining()) : afFiles); }
		});
	}

	private static void ClickMenuItem(String sText)
	{
		// The drop menu shows asynchronously, so this waits until the menu selection path is
		// non-empty.
		WaitFor(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0, "the drop menu");
		OnEdt(() ->
		{
			// The first element of the selected path is the open popup; its items are matched by
			// contained text.
			MenuElement rMenu = MenuSelectionManager.defaultManager().getSelectedPath()[0];
			for(MenuElement e : rMenu.getSubElements())
				if(((JMenuItem) e).getText().contains(sText))
				{
					((JMenuItem) e).doClick();
					return(null);
				}
			// Thrown on the event thread, it reaches the test wrapped by OnEdt in a
			// RuntimeException.
			throw new AssertionError("no menu item " + sText);
		});
	}
}
