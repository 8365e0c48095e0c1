package com.zenbelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JSplitPane;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Layout, views, columns and toolbars are kept per host and login; two logins don't share. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CSettingsTest extends CAppFixture
{
	/**
	 * ALICE and OTHER_HOST are later compared with the whole file text, so any write to those
	 * files, even a reordering of keys, fails the test.
	 */
	private static final String ALICE = "RemoteViewMode=0\nShowMainToolbar=true\nLocalColWidths=300,300,300,300\n";
	private static final String OTHER_HOST = "RemoteViewMode=4\nShowMainToolbar=true\n";

	/** Settings left by earlier runs: bob's, alice's on this host, bob's on another host. */
	@Override
	protected CFVJVMainPanel CreatePanel()
	{
		try
		{
			// This login's file sets view 2 and 150 as the first column's width, the values the
			// first test expects. It has no ShowMainToolbar key, so a visible toolbar could only
			// come from another file.
			Files.writeString(File("127.0.0.1_" + LOGIN), "RemoteViewMode=2\nLocalColWidths=150,61,82,143\n");
			Files.writeString(File("127.0.0.1_alice"), ALICE);
			Files.writeString(File("10.0.0.1_" + LOGIN), OTHER_HOST);
		}
		catch(Exception e) { throw new RuntimeException(e); }
		// The panel is built only after every file is written, so its start sees all three.
		return(new CFVJVMainPanel());
	}

	@Test @Order(1)
	void StartUsesThisLoginsSettingsOnly()
	{
		assertEquals(2, Remote().GetView());
		assertEquals(150, OnEdt(() -> Local().GetTable().getColumnModel().getColumn(0).getPreferredWidth()));
		assertFalse(OnEdt(() -> Find(CMainToolbar.class).isVisible()), "alice's main toolbar stays hers");
	}

	@Test @Order(2)
	void ChangesAreKeptForThisLoginOnly() throws Exception
	{
		Select(Remote());
		Action(2037);
		WaitFor(() -> Remote().GetView() == 3, "details view");
		Action(2030);
		WaitFor(() -> Find(CMainToolbar.class).isVisible(), "main toolbar shown");
		OnEdt(() ->
		{
			// The vertical split pane's divider is moved to 333, the value expected as
			// InitialSplitLocVert in the file.
			FindAll(JSplitPane.class, s_rApp).stream().filter(s -> s.getOrientation() == JSplitPane.VERTICAL_SPLIT).findFirst().get().setDividerLocation(333);
			return(null);
		});
		// The file is read right after the changes, with no wait in between.
		List<String> aBob = Files.readAllLines(File("127.0.0.1_" + LOGIN));
		// containsAll ignores line order; the message prints the lines actually found.
		assertTrue(aBob.containsAll(List.of("RemoteViewMode=3", "ShowMainToolbar=true", "InitialSplitLocVert=333")), "" + aBob);
		assertEquals(ALICE, Files.readString(File("127.0.0.1_alice")));
		assertEquals(OTHER_HOST, Files.readString(File("10.0.0.1_" + LOGIN)));
	}

	private static Path File(String sHostLogin) throws Exception
	{
		// createDirectories returns the directory and does not fail if it already exists. Each
		// file is named host_login.properties.
		return(Files.createDirectories(Path.of(CFVJVMainPanel.GetFVJVUserDirectory())).resolve(sHostLogin + ".properties"));
	}
}
