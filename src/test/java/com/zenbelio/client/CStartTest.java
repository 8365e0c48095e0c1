/*
 * Checks the window's first state against the listed folders: the frame is showing, the local pane
 * is at s_pHome and the remote pane at "/", each pane lists its entries, the transfer queue has no
 * rows, the menu bar has menus, and the title starts with the host address.
 */
package com.zenbelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The window opens with both panes listed and an empty transfer queue. */
class CStartTest extends CAppFixture
{
	@Test
	void WindowShowsBothSidesAndAnEmptyQueue()
	{
		assertTrue(OnEdt(() -> MainFrame().isShowing()));
		// The local check uses containsAll because the home folder may hold more entries. The
		// remote list must match exactly and in order.
		assertTrue(Names(Local()).containsAll(List.of("ldir", "l1.txt", "l2.txt")), "" + Names(Local()));
		assertEquals(List.of("rdir", "r1.txt", "r2.txt"), Names(Remote()));
		assertEquals("/", Remote().GetDisplayFile().GetAbsFileName());
		assertEquals(s_pHome.toString(), Local().GetDisplayFile().GetAbsFileName());
		assertEquals(0, OnEdt(() -> TransferTable().getRowCount()));
		assertTrue(OnEdt(() -> s_rApp.GetMainMenu().getMenuCount() > 0));
		assertTrue(OnEdt(() -> MainFrame().getTitle().startsWith("127.0.0.1")));
	}

	private static java.awt.Frame MainFrame() { return(com.zenbelio.rhino.util.CRhinoMainPanel.GetMainFrame()); }
}
