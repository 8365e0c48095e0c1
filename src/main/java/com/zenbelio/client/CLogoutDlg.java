/*
 * Asks a yes-or-no question with a check box beside it, built in the constructor. OnBtn writes the
 * answer and the check box to the user properties, when there are any, before the base dialog
 * handles the button.
 */
package com.zenbelio.client;

import com.zenbelio.fvjv.gui.dialogs.CBaseDlg;
import com.zenbelio.rhino.util.CRhinoProperties;
import com.zenbelio.rhino.util.CString;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Asks whether to log out of the server. Yes (exit 0) or closing the window stores "Logout" true,
 * No (1) false; "DoNotShowLogoutDlg" gets the check box either way.
 */
@SuppressWarnings("serial")
public class CLogoutDlg extends CBaseDlg
{
	private final CRhinoProperties m_rUserProps;

	private final JCheckBox m_jDoNotShow = new JCheckBox();

	public CLogoutDlg(Frame rOwner, boolean bModal, long lDlgID, CRhinoProperties rUserProps)
	{
		super(rOwner, bModal, lDlgID, -1);

		m_rUserProps = rUserProps;

		setTitle(CString.LoadString("IDS_LOGOUT_DLG_TITLE") );
		getContentPane().add(new JLabel(CString.LoadString("IDS_LOGOUT_DLG_MSG"), UIManager.getIcon("OptionPane.questionIcon"), JLabel.LEADING), BorderLayout.NORTH);

		SetBtnText(m_jDoNotShow, CString.LoadString("IDS_LOGOUT_DLG_DO_NOT_SHOW", false) );
		m_jDoNotShow.setName("DoNotShow");
		getContentPane().add(m_jDoNotShow, BorderLayout.CENTER);

		AddBtn("IDS_YES", "Yes", 0);
		AddBtn("IDS_NO", "No", 1);
	}

	protected void OnBtn(int nExitCode)
	{
		// Without user properties nothing is stored, but the button is still handled.
		if(m_rUserProps != null)
		{
			// Only exit code 1 stores false; every other code stores true.
			m_rUserProps.SetValue("Logout", nExitCode != 1, true);
			m_rUserProps.SetValue("DoNotShowLogoutDlg", m_jDoNotShow.isSelected(), false);
		}

		// Called last, so both values are stored before the base dialog handles the button.
		super.OnBtn(nExitCode);
	}
}
