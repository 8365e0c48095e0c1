package com.zenbelio.rhino.util;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

// Base of the application's dialogs; the main panel hides and disposes the ones it tracks when it
// shuts down. The owner may be null.
public class CRhinoDialog extends JDialog
{
	private final long m_lDlgID;

	public CRhinoDialog(Window rOwner, boolean bModal, long lDlgID)
	{
		super(rOwner, bModal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		m_lDlgID = lDlgID;
	}

	public long GetDlgID() { return(m_lDlgID); }

	/**
	 * Text that may hold the '&' mnemonic marker.
	 */
	public static void SetBtnText(AbstractButton jBtn, String sText)
	{
		Character chMnemonic = CString.GetMnemonic(sText);
		jBtn.setText(CString.RemoveMnemonic(sText) );
		if(chMnemonic != null)
			jBtn.setMnemonic(chMnemonic);
	}

	/**
	 * A read-only, wrapping message area in a borderless scroll pane.
	 */
	protected static JScrollPane CreateMsgScroll(JTextArea jMsg)
	{
		jMsg.setEditable(false);
		jMsg.setFocusable(false);
		jMsg.setOpaque(false);
		jMsg.setLineWrap(true);
		jMsg.setWrapStyleWord(true);
		jMsg.setFont(UIManager.getFont("Label.font") );

		JScrollPane jScroll = new JScrollPane(jMsg, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jScroll.setBorder(null);
		jScroll.setOpaque(false);
		jScroll.getViewport().setOpaque(false);
		return(jScroll);
	}
}
