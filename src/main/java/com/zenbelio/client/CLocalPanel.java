package com.zenbelio.client;

import com.zenbelio.FilePanel.CFilePanel;
import com.zenbelio.FilePanel.CLocalFilePanel;
import com.zenbelio.file.CFile;
import com.zenbelio.file.CLocalFile;
import com.zenbelio.fvjv.threads.CPath;
import com.zenbelio.fvjv.threads.CRemoteThreadMsg;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoEventQueue;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CString;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The left pane: this machine's files. A folder to show arrives as 2517 (a CLocalFile, from
 * Open, Refresh and Up). The static helpers here serve CRemotePanel as well.
 */
public class CLocalPanel extends CMachinePanel
{
	// The text of the last Find, shared by both panes.
	private static String m_sFindText = null;

	@Override
	protected CMachineToolbar CreateToolbar()
	{
		CFVJVMainPanel rApp = (CFVJVMainPanel) SwingUtilities.getAncestorOfClass(CFVJVMainPanel.class, this);
		return(new CLocalToolbar( (rApp == null) ? null : rApp.GetActionMap()));
	}

	@Override
	protected CFilePanel CreateFilePanel() { return(new CLocalFilePanel()); }

	@Override
	protected int GetFocusID() { return(CFVJVMainPanel.FOCUS_ID_LOCAL); }

	@Override
	protected void LayoutMenus()
	{
		GetPopupMenu().ShowItems(-1, new int[] {2, -2, 7, -2, 3, 4, 5, -2, 46, -2, 6});
	}

	@Override
	public void OnEvent(CRhinoEvent rEvent)
	{
		if(rEvent.getID() == 2517)
		{
			if( (rEvent.GetEventObj() instanceof CLocalFile) && (GetFilePanel() != null) )
				GetFilePanel().SetDisplayFile( (CLocalFile) rEvent.GetEventObj());
		}
		else if(!OnPaneEvent(this, rEvent, "Help-Pane-Local.htm"))
			super.OnEvent(rEvent);
	}

	/**
	 * Events both panes handle alike; returns false for any other. 2303 (the file panel shows a
	 * new folder) puts the folder in the combo box, then goes on to update the actions.
	 */
	static boolean OnPaneEvent(CMachinePanel rPanel, CRhinoEvent rEvent, String sHelpFile)
	{
		boolean bHandled = true;
		switch(rEvent.getID())
		{
			case 2303:
			{
				if(rPanel.GetFilePanel() != null)
					ShowInCombo(rPanel.GetToolbar(), rPanel.GetFilePanel().GetDisplayFile(), true);
				bHandled = false;
				break;
			}
			case 2050:
				if(CRhinoMainPanel.GetMainPanel() != null)
					CRhinoEventQueue.PostEvent(new CRhinoEvent(CRhinoMainPanel.GetMainPanel(), 2520, new String[] {sHelpFile, "none"}));
				break;
			case 2022:
			case 2023:
				OnFind(rPanel.GetFilePanel(), rEvent.getID() == 2022);
				break;
			case 4042:
			case 4060:
			{
				// After a failed download or a copy, show the destination folder again if it is
				// this pane's.
				CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();
				CFile fDisplayFile = (rPanel.GetFilePanel() == null) ? null : rPanel.GetFilePanel().GetDisplayFile();
				CPath rToPath = (rMsg == null) ? null : rMsg.GetToPath(rMsg.GetPathIndex());
				if( (fDisplayFile != null) && (rToPath != null) && !rMsg.IsThumb() &&
					( (rEvent.getID() == 4042) || (rMsg.GetPathIndex() + 1 >= rMsg.GetFromPathSize()) ) &&
					fDisplayFile.GetAbsFileName().equals(CString.GetFilePath(rToPath.GetPath(), false)) )
					fDisplayFile.Refresh(rPanel);
				break;
			}
			default:
				bHandled = false;
				break;
		}
		return(bHandled);
	}

	/**
	 * Selects the folder in the toolbar's combo box without showing it again (the UPDIR change
	 * source). With bRecord the folder left goes onto the back list; without, the history is
	 * left as it is.
	 */
	static void ShowInCombo(CMachineToolbar rToolbar, CFile fFolder, boolean bRecord)
	{
		if( (rToolbar == null) || (fFolder == null) )
			return;

		JComboBox jCombo = rToolbar.GetComboBox();
		if(!bRecord && (jCombo != null) )
			jCombo.removeItemListener(rToolbar);

		rToolbar.SetComboChangeSource(CMachineToolbar.COMBO_CHANGE_SOURCE.UPDIR);
		rToolbar.SetFile(fFolder);
		// Reset even when the combo box already showed the folder and fired nothing.
		rToolbar.SetComboChangeSource(CMachineToolbar.COMBO_CHANGE_SOURCE.UNKNOWN);

		if(!bRecord && (jCombo != null) )
			jCombo.addItemListener(rToolbar);
	}

	/**
	 * Find text (2022) asks for a text, Find next (2023) reuses it. The search runs from the
	 * caret row (Find next: the row after it) down and round, and selects the first file whose
	 * name holds the text, ignoring case.
	 */
	private static void OnFind(CFilePanel rFilePanel, boolean bAsk)
	{
		JTable jTable = (rFilePanel == null) ? null : rFilePanel.GetTable();
		if(jTable == null)
			return;

		if(bAsk || (m_sFindText == null) )
		{
			Object rText = JOptionPane.showInputDialog(CRhinoMainPanel.GetMainFrame(), CString.LoadString("IDS_FIND_TEXT_PROMPT"),
				CMainToolbar.GetItemText(23), JOptionPane.QUESTION_MESSAGE, null, null, m_sFindText);
			if( (rText == null) || rText.toString().isEmpty() )
				return;
			m_sFindText = rText.toString();
			bAsk = true;
		}

		ListSelectionModel rSelModel = jTable.getSelectionModel();
		int nRows = jTable.getModel().getRowCount();
		int nFirst = Math.max(rSelModel.getLeadSelectionIndex() + (bAsk ? 0 : 1), 0);
		String sFind = m_sFindText.toLowerCase();
		for(int nIdx = 0; nIdx < nRows; nIdx++)
		{
			int nRow = (nFirst + nIdx) % nRows;
			if( ((CFile) jTable.getModel().getValueAt(nRow, 0)).GetDisplayName().toLowerCase().contains(sFind) )
			{
				rSelModel.setSelectionInterval(nRow, nRow);
				jTable.scrollRectToVisible(jTable.getCellRect(nRow, 0, true));
				return;
			}
		}

		if(CFVJVMainPanel.GET_APP() != null)
			CFVJVMainPanel.GET_APP().ShowFailedDlg(-1L, CMainToolbar.GetItemText(23), null,
				String.format(CString.LoadString("IDS_FIND_TEXT_NOT_FOUND"), m_sFindText));
	}
}
