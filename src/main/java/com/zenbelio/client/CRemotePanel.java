package com.zenbelio.client;

import com.zenbelio.FilePanel.CFilePanel;
import com.zenbelio.FilePanel.CRemoteFilePanel;
import com.zenbelio.file.CFile;
import com.zenbelio.file.CRemoteFile;
import com.zenbelio.fvjv.threads.CRemoteThreadMsg;
import com.zenbelio.rhino.util.CRhinoEvent;

import javax.swing.SwingUtilities;

/**
 * The right pane: the server's files. Folders are shown by listing them; the result arrives as
 * 4000 (listed) or 4001 (failed, after the error box).
 */
public class CRemotePanel extends CMachinePanel
{
	@Override
	protected CMachineToolbar CreateToolbar()
	{
		CFVJVMainPanel rApp = (CFVJVMainPanel) SwingUtilities.getAncestorOfClass(CFVJVMainPanel.class, this);
		return(new CRemoteToolbar( (rApp == null) ? null : rApp.GetActionMap()));
	}

	@Override
	protected CFilePanel CreateFilePanel() { return(new CRemoteFilePanel()); }

	@Override
	protected int GetFocusID() { return(CFVJVMainPanel.FOCUS_ID_REMOTE); }

	@Override
	protected void LayoutMenus()
	{
		GetPopupMenu().ShowItems(-1, new int[] {2, -2, 8, -2, 3, 4, 5, -2, 46, -2, 6});
	}

	// Null until the first listing has arrived.
	public CFile GetDisplayFile()
	{
		return( (GetFilePanel() == null) ? null : GetFilePanel().GetDisplayFile());
	}

	@Override
	public void OnEvent(CRhinoEvent rEvent)
	{
		int nEventID = rEvent.getID();
		if( (nEventID == 4000) && (rEvent.GetEventObj() instanceof CRemoteThreadMsg) )
		{
			// The file panel's 2303 then puts the folder in the combo box.
			CRemoteFile fListFile = ((CRemoteThreadMsg) rEvent.GetEventObj()).GetListFile();
			if( (fListFile != null) && (GetFilePanel() != null) )
				GetFilePanel().SetDisplayFile(fListFile, false);
		}
		else if(nEventID == 4001)
		{
			// The combo box may have moved to the folder that failed: go back to the one shown.
			CLocalPanel.ShowInCombo(GetToolbar(), GetDisplayFile(), false);
		}
		else if(!CLocalPanel.OnPaneEvent(this, rEvent, "Help-Pane-Remote.htm"))
			super.OnEvent(rEvent);
	}
}
