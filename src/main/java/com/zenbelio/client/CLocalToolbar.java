package com.zenbelio.client;

import com.zenbelio.file.CLocalFile;
import com.zenbelio.rhino.util.CRhinoAction;
import com.zenbelio.rhino.util.CString;
import com.zenbelio.rhino.util.filecombobox.CLocalFileComboBox;

import java.io.File;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

// The local pane's toolbar: navigation, the folder combo box and the local commands.
public class CLocalToolbar extends CMachineToolbar
{
	private static final int[] ITEMS = { 43, 44, ID_COMBO, 45, 46, 36, 3, 4, 5, 6, 7 };

	public CLocalToolbar(HashMap<Integer, CRhinoAction> aActionMap)
	{
		super(aActionMap);
	}

	@Override
	public void OnCreate()
	{
		super.OnCreate();
		ApplyShowProp("ShowLocalToolbar", true);
	}

	@Override
	protected int[] CreateToolbarItems() { return(ITEMS); }

	@Override
	protected int[] GetLayoutItems() { return(ITEMS); }

	@Override
	protected String GetKeyBtnLayout() { return("LayoutLocalToolbar"); }

	@Override
	protected int GetDefBtnLayout() { return(103); }

	@Override
	protected String GetKeyShowNavList() { return("ShowLocalNavList"); }

	@Override
	protected boolean GetDefShowNavList() { return(true); }

	@Override
	protected int GetFocusID() { return(CFVJVMainPanel.FOCUS_ID_LOCAL); }

	@Override
	protected JComboBox CreateComboBox() { return(new CLocalFileComboBox()); }

	// The same key and default as the local file panel, which stores every folder it shows.
	@Override
	protected String GetStartupDirKey() { return("LocalStartupDir"); }

	@Override
	protected String GetStartupDirDefault()
	{
		return(FileSystemView.getFileSystemView().getHomeDirectory().getAbsolutePath());
	}

	@Override
	protected void UpdateDisplayFile(String sAbsDir)
	{
		CMachinePanel rPanel = (CMachinePanel) SwingUtilities.getAncestorOfClass(CMachinePanel.class, this);
		if( (sAbsDir == null) || (rPanel == null) || (rPanel.GetFilePanel() == null) )
			return;

		if(new File(sAbsDir).isDirectory())
			rPanel.GetFilePanel().SetDisplayFile(CLocalFile.CreateFile(sAbsDir));
		else
		{
			// As a remote listing that fails: the box goes back to the folder shown, then the error box.
			CLocalPanel.ShowInCombo(this, rPanel.GetFilePanel().GetDisplayFile(), false);
			if(CFVJVMainPanel.GET_APP() != null)
				CFVJVMainPanel.GET_APP().ShowFailedDlg(-1L, CString.LoadString("IDS_NOTIFY_LIST_FAILED_TITLE"), null,
					String.format(CString.LoadString("IDS_NOTIFY_LIST_FAILED_FMT_MSG"), sAbsDir));
		}
	}
}
