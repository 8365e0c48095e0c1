/*
 * Checks that the chosen look and feel is stored in the shared UI.properties, not the per-login
 * file, and is applied at start. CreatePanel writes Nimbus with the Ocean theme into UI.properties
 * before the panel is built. The look and feel is global, so tests run by method name: the start
 * check runs first, then the switch to Metal, then CDE/Motif. CLookAndFeels maps a class name and
 * theme name to an action ID. Selected reads that action's SELECTED_KEY to tell whether the menu
 * marks a style as current. Load returns an empty Properties when the file is absent.
 */
package com.zenbelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Styles: the look and feel is kept in the shared UI.properties and read back at start. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class CStylesTest extends CAppFixture
{
	private static final String NIMBUS = "javax.swing.plaf.nimbus.NimbusLookAndFeel";

	/** The settings a previous run left: Nimbus. */
	@Override
	protected CFVJVMainPanel CreatePanel()
	{
		try
		{
			Path p = Files.createDirectories(Path.of(CFVJVMainPanel.GetFVJVUserDirectory()));
			Files.writeString(p.resolve("UI.properties"), "LookAndFeelInfo=" + NIMBUS + ",javax.swing.plaf.metal.OceanTheme\n");
		}
		catch(Exception e) { throw new RuntimeException(e); }
		return(new CFVJVMainPanel());
	}

	@Test
	void StoredStyleIsUsedAtStart()
	{
		// Nimbus is looked up with an empty theme name; the same pair is used again when checking
		// it is no longer selected.
		int nNimbus = new CLookAndFeels().GetEventID(NIMBUS, "");
		WaitFor(() -> UIManager.getLookAndFeel().getClass().getName().equals(NIMBUS), "Nimbus from the settings");
		assertTrue(OnEdt(() -> Selected(nNimbus)));
		// Nimbus is built on Synth, so a Synth UI delegate on the local table shows the running
		// window was updated, not just UIManager.
		assertTrue(OnEdt(() -> Local().GetTable().getUI().getClass().getName().contains("Synth")), "the window uses it");
	}

	@Test
	void SwitchStyleIsStoredForTheNextStart() throws Exception
	{
		CLookAndFeels rLnFs = new CLookAndFeels();
		int nSteel = rLnFs.GetEventID(MetalLookAndFeel.class.getName(), DefaultMetalTheme.class.getName());
		Action(nSteel);
		WaitFor(() -> UIManager.getLookAndFeel() instanceof MetalLookAndFeel && Selected(nSteel), "Metal");
		assertEquals(DefaultMetalTheme.class, OnEdt(() -> MetalLookAndFeel.getCurrentTheme().getClass()));
		// Metal's delegates are not Synth ones, so this fails if the table kept the Nimbus UI.
		assertFalse(OnEdt(() -> Local().GetTable().getUI().getClass().getName().contains("Synth")), "the window follows");
		assertFalse(OnEdt(() -> Selected(rLnFs.GetEventID(NIMBUS, ""))));

		Properties ui = Load("UI.properties");
		// The stored value is "class,theme". Looking the pair up again must give the same ID:
		// Metal with DefaultMetalTheme gives back nSteel.
		String[] as = ui.getProperty("LookAndFeelInfo").split(",");
		assertEquals(nSteel, rLnFs.GetEventID(as[0], as[1]), "read back as the same style");
		// The key must not appear in this login's own file; Load gives an empty set if that file
		// does not exist.
		assertFalse(Load("127.0.0.1_" + LOGIN + ".properties").containsKey("LookAndFeelInfo"), "not a per-login setting");
	}

	/** CDE/Motif gives no system icon: a file without a thumbnail must still draw in the thumbnails view. */
	@Test
	void ThumbnailsDrawUnderCdeMotif() throws Exception
	{
		String sMotif = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
		Action(new CLookAndFeels().GetEventID(sMotif, ""));
		WaitFor(() -> UIManager.getLookAndFeel().getClass().getName().equals(sMotif), "CDE/Motif");
		// A .png name with text content, so no image can be read from it.
		Files.writeString(s_pHome.resolve("text.png"), "not an image");
		Refresh(Local(), "text.png");
		Action(2038);
		WaitFor(() -> Local().GetView() == 4, "thumbnails view");
		OnEdt(() ->
		{
			JList<?> jList = FindAll(JList.class, Local()).get(0);
			// The list is painted into an offscreen image the size of the list; the test passes if
			// painting throws nothing.
			jList.paint(new BufferedImage(jList.getWidth(), jList.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
			return(null);
		});
	}

	/**
	 * Boolean.TRUE.equals treats a missing value as not selected.
	 */
	private static boolean Selected(int nEventID) { return(Boolean.TRUE.equals(s_rApp.GetAction(nEventID).getValue(Action.SELECTED_KEY))); }

	private static Properties Load(String sFile) throws Exception
	{
		Properties p = new Properties();
		Path f = Path.of(CFVJVMainPanel.GetFVJVUserDirectory(), sFile);
		if(Files.exists(f))
			try(BufferedReader r = Files.newBufferedReader(f)) { p.load(r); }
		return(p);
	}
}
