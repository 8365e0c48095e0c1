/*
 * Builds the About dialog's content from the shared preferences-style dialog panel, reusing its
 * tree of pages for a program-info page and a computer-info page. After creation, the dialog shows
 * a single close button, and the user's last selected page is remembered under its own
 * user-property key. The build date can be set before or after the pages exist: it is kept in a
 * field for InitTreePanels and also pushed into a program-info page that already exists.
 */
package com.zenbelio.client;

import com.zenbelio.rhino.gui.CLinkLabel;
import com.zenbelio.rhino.gui.CTreeCtrlModel;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CString;

import java.awt.Dimension;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class CAboutDlgMainPanel extends CFVJVPrefsDlgMainPanel {

    /**
     * Kept so that InitTreePanels can hand the date to the program-info page when that page is
     * built after SetBuildDate.
     */
    private Date m_dtBuildDate;

	public CAboutDlgMainPanel() {
		InitVars();
	}

	private void InitVars() {
		// blank for the moment
	}
	
	/**
	 * Pages are added only when a main panel exists. The program-info page receives the stored
	 * build date before it is added, so a date set earlier is not lost.
	 */
	protected void InitTreePanels() {
		CRhinoMainPanel rMainPanel = GetRhinoMainPanel();
		if (rMainPanel != null) {
			CAboutProgInfoPanel rPanel;
			rPanel = new CAboutProgInfoPanel(CString.LoadString("IDS_PROGRAM_INFO"), rMainPanel);
			rPanel.SetBuildDate(m_dtBuildDate);
			AddTreePanel(CString.LoadString("IDS_PROGRAM_INFO"), rPanel);
			AddTreePanel(CString.LoadString("IDS_COMPUTER_INFO"), new CAboutComputerInfoPanel(CString.LoadString("IDS_COMPUTER_INFO"), rMainPanel));
		}
	}

	
	protected JLabel CreateLogoCtrl() {
		return new CLinkLabel(GetRhinoMainPanel(), "http://www.product.example/");
	}

	/**
	 * The OK button is hidden and Cancel is relabelled, so Close is the only exit. Making it the
	 * root pane's default button lets Enter close the dialog, but only once the panel sits inside
	 * a JDialog; otherwise the lookup returns null and this step is skipped.
	 */
	public void OnCreate() {
		super.OnCreate();
		
		// remove OK button
		if (null != GetOkBtn()) {
			GetOkBtn().setVisible(false);
		}
		
		// label the cancel btn as close
		SetBtnTxt(GetCancelBtn(), CString.LoadString("IDS_CLOSE", false));
		
		// set the default button for this dialog to be the cancel button
		JDialog rDlg = (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, this);
		if (null != rDlg) {
			rDlg.getRootPane().setDefaultButton(GetCancelBtn());
		}
		
		// set logo image
		if (GetRhinoMainPanel() != null) {
			SetResellerLogo(GetRhinoMainPanel().GetResellerLogo());
			SetLogo(GetRhinoMainPanel().GetJarImage("RhinoBanner-129x35.png"));
		}
		
		// default title string is loaded but not applied
		if (GetTreeCtrl() != null) {
			CString.LoadString("IDS_PROGRAM_INFO");
		}

		// update version of program
		if (GetFooterTitleCtrl() != null) {
			GetFooterTitleCtrl().setText(CFVJVMainPanel.APP_NAME_VERSION);
		}
	}

	/**
	 * Returns null when there is no main panel or no user properties. Otherwise it returns the
	 * saved path, falling back to the program-info page's root node.
	 */
	protected String GetStoredTreePath() {
		String sTreePath = null;
		if ((GetRhinoMainPanel() != null) && (GetRhinoMainPanel().GetUserProperties() != null)) {
			String sDefault = CTreeCtrlModel.FormatTreePath(CString.LoadString("IDS_PROGRAM_INFO"), "DEFAULT_ROOT");
			sTreePath = GetRhinoMainPanel().GetUserProperties().GetValue("StartupNodeAboutDlg", sDefault);
		}

		return(sTreePath);
	}
	
	protected void SetStoredTreePath(String sTreePath) {
		if ((GetRhinoMainPanel() != null) && (GetRhinoMainPanel().GetUserProperties() != null)) {
			String sDefault = CTreeCtrlModel.FormatTreePath(CString.LoadString("IDS_PROGRAM_INFO"), "DEFAULT_ROOT");
			GetRhinoMainPanel().GetUserProperties().SetValue("StartupNodeAboutDlg", sTreePath, sDefault);
		}
	}
	
	public void GetSmallestSize(Dimension dimSmallestSize) {
		super.GetSmallestSize(dimSmallestSize);
	}
	
    /**
     * The page is looked up by the same localized title it was added under, and cast to the
     * program-info type. If no pages exist yet, only the field is updated.
     */
    public void SetBuildDate(Date dtBuildDate) {

        // save build date
        m_dtBuildDate = dtBuildDate;
        
        // set the build date in the appropriate tree panel
        LinkedHashMap<String, CFVJVPrefsTreePanel> aTreePanels = GetTreePanels();
        if (null != aTreePanels) {
        	CAboutProgInfoPanel rTreePanel = (CAboutProgInfoPanel) aTreePanels.get(CString.LoadString("IDS_PROGRAM_INFO"));
        	if (null != rTreePanel) {
        		rTreePanel.SetBuildDate(dtBuildDate);
        	}
        }
    }

}
