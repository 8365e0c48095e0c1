package com.zenbelio.client;

import com.zenbelio.rhino.util.CRhinoDialog;
import com.zenbelio.rhino.util.CString;

import java.awt.Frame;
import java.util.Date;

/**
 * The about dialog: program and computer information pages. Its Close button is named "Cancel".
 */
@SuppressWarnings("serial")
public class CAboutDlg extends CRhinoDialog
{
	private final CAboutDlgMainPanel m_cMainPanel = new CAboutDlgMainPanel();

	public CAboutDlg(Frame rOwner, boolean bModal, long lDlgID)
	{
		super(rOwner, bModal, lDlgID);

		setTitle(CString.LoadString("IDS_ABOUT_DLG_TITLE") );
		m_cMainPanel.Install(this);
	}

	public void SetBuildDate(Date dtBuildDate) { m_cMainPanel.SetBuildDate(dtBuildDate); }
}
