package com.zenbelio.client;

import com.zenbelio.fvjv.gui.dialogs.CBaseDlg;
import com.zenbelio.rhino.util.CString;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * Asks whether to overwrite an existing file. Exit codes: 0 overwrite (Yes), 1 skip (No),
 * 2 cancel the whole operation (Cancel or the close box).
 */
@SuppressWarnings("serial")
public class COverwriteDlg extends CBaseDlg
{
	private final JButton m_jNoBtn;

	private final JButton m_jCancelBtn;

	public COverwriteDlg(Frame rOwner, boolean bModal, long lDlgID)
	{
		super(rOwner, bModal, lDlgID, 2);

		setTitle(CString.LoadString("IDS_OVERWRITE_DLG_TITLE") );
		AddMsgArea(UIManager.getIcon("OptionPane.questionIcon"), 3);

		AddBtn("IDS_YES", "Yes", 0);
		m_jNoBtn = AddBtn("IDS_SKIP", "No", 1);
		m_jCancelBtn = AddBtn("IDS_CANCEL", "Cancel", 2);
	}

	public void SetMainMsg(String sMsg) { SetMsgText(sMsg); }

	/**
	 * The text may hold the '&' mnemonic marker.
	 */
	public void SetNoBtnText(String sText) { SetBtnText(m_jNoBtn, sText); }

	public void HideCancelBtn() { m_jCancelBtn.setVisible(false); }
}
