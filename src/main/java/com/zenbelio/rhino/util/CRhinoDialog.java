package com.zenbelio.rhino.util;

import java.awt.Window;

import javax.swing.JDialog;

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
}
