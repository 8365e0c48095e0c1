package com.zenbelio.client;

import com.zenbelio.fvjv.gui.dialogs.CBaseDlg;
import com.zenbelio.rhino.util.CString;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the name of a new remote folder. Exit code 0 = OK, 1 = cancelled.
 */
@SuppressWarnings("serial")
public class CNewFolderDlg extends CBaseDlg
{
	private String m_sAbsDir = "/";

	private final JLabel m_jDir = new JLabel();

	private final JTextField m_jName = new JTextField(CString.LoadString("IDS_NEW_FOLDER_GENERATED_NAME1"), 30);

	public CNewFolderDlg(Frame rOwner)
	{
		super(rOwner, true, -1L, 1);

		setTitle(CString.LoadString("IDS_NEW_FOLDER_DLG_TITLE") );

		JPanel jForm = new JPanel(new GridBagLayout() );
		AddFormRow(jForm, CString.LoadString("IDS_NEW_FOLDER_DLG_PARENT"), m_jDir);
		m_jName.setName("Name");
		m_jName.selectAll();
		AddFormRow(jForm, CString.LoadString("IDS_NEW_FOLDER_DLG_NAME"), m_jName);
		getContentPane().add(jForm, BorderLayout.CENTER);

		AddBtn("IDS_OK", "OK", 0);
		AddBtn("IDS_CANCEL", "Cancel", 1);
	}

	/**
	 * The folder that the new one goes into ('/'-separated).
	 */
	public void SetAbsNewDir(String sAbsDir)
	{
		if(sAbsDir != null)
			m_sAbsDir = sAbsDir;

		m_jDir.setText(m_sAbsDir);
	}

	/**
	 * The folder's path plus the entered name.
	 */
	public String GetAbsNewDir()
	{
		String sName = m_jName.getText().trim();

		return(m_sAbsDir.endsWith("/") ? m_sAbsDir + sName : m_sAbsDir + "/" + sName);
	}

	protected void OnBtn(int nExitCode)
	{
		String sName = m_jName.getText().trim();

		// a name is required and must not hold a path separator
		if( (nExitCode == 0) && (sName.isEmpty() || (sName.indexOf('/') >= 0) || (sName.indexOf('\\') >= 0) ) )
			Toolkit.getDefaultToolkit().beep();
		else
			super.OnBtn(nExitCode);
	}
}
