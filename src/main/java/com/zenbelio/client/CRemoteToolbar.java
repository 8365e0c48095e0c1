/*
 * Supplies CMachineToolbar with the remote pane's settings: the item ids, the property keys and
 * defaults for toolbar visibility, button layout, nav list and startup folder, and a remote file
 * combo box. UpdateDisplayFile turns a chosen path into a listing request instead of changing the
 * view directly.
 */
package com.zenbelio.client;

import com.zenbelio.fvjv.threads.CPath;
import com.zenbelio.rhino.util.CRhinoAction;
import com.zenbelio.rhino.util.filecombobox.CRemoteFileComboBox;

import java.util.HashMap;

import javax.swing.JComboBox;

// The remote pane's toolbar. A folder is shown by listing it; the listing (4000) reaches CRemotePanel.
public class CRemoteToolbar extends CMachineToolbar
{
	/**
	 * The same array serves both the created items and the layout items, so the two can never
	 * differ.
	 */
	private static final int[] ITEMS = { 43, 44, ID_COMBO, 45, 46, 36, 3, 4, 5, 6, 8 };

	public CRemoteToolbar(HashMap<Integer, CRhinoAction> aActionMap)
	{
		super(aActionMap);
	}

	@Override
	public void OnCreate()
	{
		super.OnCreate();
		// Runs after the base class has built the toolbar; the toolbar is shown unless the
		// property says otherwise.
		ApplyShowProp("ShowRemoteToolbar", true);
	}

	@Override
	protected int[] CreateToolbarItems() { return(ITEMS); }

	@Override
	protected int[] GetLayoutItems() { return(ITEMS); }

	@Override
	protected String GetKeyBtnLayout() { return("LayoutRemoteToolbar"); }

	@Override
	protected int GetDefBtnLayout() { return(103); }

	@Override
	protected String GetKeyShowNavList() { return("ShowRemoteNavList"); }

	@Override
	protected boolean GetDefShowNavList() { return(true); }

	@Override
	protected int GetFocusID() { return(CFVJVMainPanel.FOCUS_ID_REMOTE); }

	@Override
	protected JComboBox CreateComboBox() { return(new CRemoteFileComboBox()); }

	// The same key and default as the remote file panel; "~" is the login's home.
	@Override
	protected String GetStartupDirKey() { return("RemoteStartupDir"); }

	@Override
	protected String GetStartupDirDefault() { return("~"); }

	@Override
	protected void UpdateDisplayFile(String sAbsDir)
	{
		// Does nothing for a null path or when there is no main panel; otherwise the folder is
		// sent with size 0, as in CRemoteFile.UpDir, and the shown folder changes only once the
		// listing arrives.
		if( (sAbsDir != null) && (CFVJVMainPanel.GET_APP() != null) )
			CFVJVMainPanel.GET_APP().SendListPath(new CPath(sAbsDir, true, 0L));
	}
}
