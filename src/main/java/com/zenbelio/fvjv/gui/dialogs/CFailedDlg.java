package com.zenbelio.fvjv.gui.dialogs;

import com.zenbelio.rhino.util.CString;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * Base of the failed-operation dialogs: Retry (result 1), Skip (2) and Cancel (3). Closing the
 * window cancels too.
 */
@SuppressWarnings("serial")
public class CFailedDlg extends CBaseDlg
{
	private final JButton m_jSkipBtn;

	public CFailedDlg(Window rOwner, boolean bModal, long lDlgID, String sTitleKey)
	{
		super(rOwner, bModal, lDlgID, 3);

		setTitle(CString.LoadString(sTitleKey) );
		AddMsgArea(UIManager.getIcon("OptionPane.errorIcon"), 6);

		AddBtn("IDS_RETRY", "Retry", 1);
		m_jSkipBtn = AddBtn("IDS_SKIP", "Skip", 2);
		AddBtn("IDS_CANCEL", "Cancel", 3);
	}

	public void SetMsg(String sMsg) { SetMsgText(sMsg); }

	/**
	 * The centre button is Skip; it is hidden for the last path.
	 */
	public void SetCenterBtnVisible(boolean bVisible) { m_jSkipBtn.setVisible(bVisible); }

	public int GetResult() { return(GetExitCode() ); }
}
