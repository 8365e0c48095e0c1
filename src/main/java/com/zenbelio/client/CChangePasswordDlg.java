/*
 * Modal dialog that collects the old password and a new one typed twice; the getters return the
 * fields' current text. OnBtn intercepts OK and keeps the dialog open, showing a red error line,
 * until the new password is non-empty and both new fields match. Cancel is passed on unchecked.
 */
package com.zenbelio.client;

import com.zenbelio.fvjv.gui.dialogs.CBaseDlg;
import com.zenbelio.rhino.util.CString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks for the old password and the new one twice. Exit code 0 = OK, 1 = cancelled. OK is
 * refused while the new password is empty or its confirmation differs.
 */
@SuppressWarnings("serial")
public class CChangePasswordDlg extends CBaseDlg
{
	private final JPasswordField m_jOld = new JPasswordField(20);

	private final JPasswordField m_jNew = new JPasswordField(20);

	private final JPasswordField m_jConfirm = new JPasswordField(20);

	/**
	 * Starts hidden; OnBtn shows it on a refused OK, whether the new password was empty or the two
	 * entries differ.
	 */
	private final JLabel m_jError = new JLabel(CString.LoadString("IDS_NEW_PASSWORDS_DIFFER_MSG") );

	public CChangePasswordDlg(Frame rOwner)
	{
		super(rOwner, true, -1L, 1);

		setTitle(CString.LoadString("IDS_CHANGE_PASSWORD_DLG_TITLE") );

		JPanel jForm = new JPanel(new GridBagLayout() );
		m_jOld.setName("OldPassword");
		m_jNew.setName("NewPassword");
		m_jConfirm.setName("ConfirmPassword");
		AddFormRow(jForm, CString.LoadString("IDS_OLD_PASSWORD"), m_jOld);
		AddFormRow(jForm, CString.LoadString("IDS_NEW_PASSWORD"), m_jNew);
		AddFormRow(jForm, CString.LoadString("IDS_CONFIRM_PASSWORD"), m_jConfirm);

		JPanel jCenter = new JPanel(new BorderLayout(0, 6) );
		jCenter.add(jForm, BorderLayout.CENTER);
		m_jError.setForeground(Color.RED);
		m_jError.setVisible(false);
		jCenter.add(m_jError, BorderLayout.SOUTH);
		getContentPane().add(jCenter, BorderLayout.CENTER);

		AddBtn("IDS_OK", "OK", 0);
		AddBtn("IDS_CANCEL", "Cancel", 1);
	}

	/**
	 * Builds a new String from the field's char array on each call.
	 */
	public String GetOldPassword() { return(new String(m_jOld.getPassword() ) ); }

	public String GetNewPassword() { return(new String(m_jNew.getPassword() ) ); }

	protected void OnBtn(int nExitCode)
	{
		String sNew = GetNewPassword();

		// Only exit code 0 is checked; e.g. new "abc" with confirmation "abd" is refused, and so
		// is an empty new password with an empty confirmation.
		if( (nExitCode == 0) && (sNew.isEmpty() || !sNew.equals(new String(m_jConfirm.getPassword() ) ) ) )
		{
			m_jError.setVisible(true);
			// Packing again resizes the dialog so the newly visible error line fits.
			pack();
			// Focus returns to the new-password field; none of the fields are cleared.
			m_jNew.requestFocusInWindow();
		}
		else
			super.OnBtn(nExitCode);
	}
}
