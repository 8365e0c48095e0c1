/*
 * Sets options in the preferences dialog and checks they take effect at once, are written to the
 * per-host, per-login properties file, and are shown again when the dialog reopens. The thumbnail
 * size must resize the tiles of the view already shown. Turning off the upload overwrite question
 * must let an upload replace the server's files without a dialog.
 */
package com.zenbelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/** The preferences dialog stores the options, and the program uses them. */
class COptionsTest extends CAppFixture
{
	@Test
	void OptionsAreStoredAndUsed() throws Exception
	{
		Action(2038);
		// The thumbnails view is turned on first, so the new tile size can be seen as soon as the
		// options are saved.
		WaitFor(() -> Local().GetView() == 4, "thumbnails view");
		Action(2024);
		COptionsDlg dlg = WaitForWindow(COptionsDlg.class);
		OnEdt(() ->
		{
			// Controls are found by component name, not by label text.
			Check(dlg, "ConfirmUploadOverwrite").setSelected(false);
			Check(dlg, "ShowDST").setSelected(false);
			Spinner(dlg, "ThumbImageWidth").setValue(64);
			Spinner(dlg, "ThumbImageHeight").setValue(48);
			return(null);
		});
		Click(dlg, "OK");
		WaitFor(() -> !dlg.isShowing(), "options closed");
		// the thumbnails view shown sizes its tiles from the new size at once (64 + 4 + 4 insets)
		WaitFor(() -> FindAll(JList.class, Local()).get(0).getFixedCellWidth() == 72, "the new tile size");
		// The file name is built from the host address and LOGIN in the user directory; only these
		// four lines are required, in any order.
		assertTrue(Files.readAllLines(Path.of(CFVJVMainPanel.GetFVJVUserDirectory(), "127.0.0.1_" + LOGIN + ".properties")).containsAll(
			List.of("ConfirmUploadOverwrite=false", "ShowDST=false", "ThumbImageWidth=64", "ThumbImageHeight=48")));

		// no overwrite question any more: the upload replaces the server's files
		Files.writeString(s_pServer.resolve("op1.txt"), "old");
		Files.writeString(s_pServer.resolve("op2.txt"), "old");
		Files.writeString(s_pHome.resolve("op1.txt"), "new1");
		Files.writeString(s_pHome.resolve("op2.txt"), "new2");
		Select(Local());
		Action(2042);
		WaitFor(() -> Names(Local()).contains("op2.txt"), "refreshed");
		Select(Local(), "op1.txt", "op2.txt");
		Action(2005);
		// Read gives null on any failure, so the wait keeps polling while the upload is still
		// writing.
		WaitFor(() -> "new2".equals(Read("op2.txt")) && "new1".equals(Read("op1.txt")), "overwritten without a question");
		assertFalse(OnEdt(() -> java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof COverwriteDlg && w.isShowing())));

		// the dialog shows the stored values again
		Action(2024);
		COptionsDlg dlg2 = WaitForWindow(COptionsDlg.class);
		assertFalse(OnEdt(() -> Check(dlg2, "ConfirmUploadOverwrite").isSelected()));
		// getValue returns a boxed Integer, so it compares with 48 through equals.
		assertEquals(48, OnEdt(() -> Spinner(dlg2, "ThumbImageHeight").getValue()));
		Click(dlg2, "Cancel");
	}

	private static JCheckBox Check(Window w, String sName) { return(FindAll(JCheckBox.class, w).stream().filter(c -> sName.equals(c.getName())).findFirst().get()); }

	private static JSpinner Spinner(Window w, String sName) { return(FindAll(JSpinner.class, w).stream().filter(c -> sName.equals(c.getName())).findFirst().get()); }

	private static String Read(String sName)
	{
		try { return(Files.readString(s_pServer.resolve(sName))); } catch(Exception e) { return(null); }
	}
}
