/*
 * Builds the preferences dialog: an anonymous CFVJVPrefsDlgMainPanel registers one tree page,
 * COptionsGeneral, and is then installed into this dialog.
 */
package com.zenbelio.client;

import com.zenbelio.rhino.util.CRhinoDialog;
import com.zenbelio.rhino.util.CString;

import java.awt.Frame;

/**
 * The preferences dialog; OK stores the pages' values in the user properties.
 */
@SuppressWarnings("serial")
public class COptionsDlg extends CRhinoDialog
{
	public COptionsDlg(Frame rOwner, boolean bModal, long lDlgID)
	{
		super(rOwner, bModal, lDlgID);

		setTitle(CString.LoadString("IDS_OPTIONS_DLG_TITLE") );

		new CFVJVPrefsDlgMainPanel()
		{
			protected void InitTreePanels()
			{
				String sTitle = CString.LoadString("IDS_OPTIONS_GENERAL");
				// The same title string goes both to the tree entry and to the page itself.
				AddTreePanel(sTitle, new COptionsGeneral(sTitle, GetRhinoMainPanel() ) );
			}
		}.Install(this);
	}
}
