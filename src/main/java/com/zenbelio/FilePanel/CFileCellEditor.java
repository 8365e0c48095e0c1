package com.zenbelio.FilePanel;

import com.zenbelio.file.CFile;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CString;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * In-place rename: a text field laid over the name of a row, inside the visible table or list.
 * Enter or leaving the field commits, Escape cancels. The new name is sent as an absolute path
 * (parent + name) through CFile.Rename; the result comes back as event 4020 or 4021.
 */
public class CFileCellEditor extends JTextField implements KeyListener, FocusListener
{
	private JComponent m_rOwner;
	private CFile m_fFile;
	private String m_sOldName;
	private boolean m_bWarnOnReadOnly = true;

	public CFileCellEditor()
	{
		addKeyListener(this);
		addFocusListener(this);
	}

	/**
	 * The component the editor is laid into; a shown editor is cancelled when the owner changes.
	 */
	public void SetOwner(JComponent rOwner)
	{
		if(rOwner != m_rOwner)
		{
			HideEditor(false);
			m_rOwner = rOwner;
		}
	}

	public void SetWarnOnReadOnly(boolean bWarn)
	{
		m_bWarnOnReadOnly = bWarn;
	}

	/**
	 * The rectangle is in the owner's coordinates. A read-only file asks first, when the warning is
	 * on.
	 */
	public void ShowEditor(int x, int y, int nWidth, int nHeight, CFile fFile)
	{
		HideEditor(false);
		String sName = GetFileName(fFile);
		if(sName.isEmpty())
			return;

		if(m_bWarnOnReadOnly && fFile.IsReadOnly())
		{
			int nAnswer = JOptionPane.showConfirmDialog(m_rOwner,
								String.format(CString.LoadString("IDS_CONFIRM_RENAME_READ_ONLY_FMT_MSG"), sName),
								CString.LoadString("IDS_CONFIRM_RENAME_READ_ONLY_TITLE"),
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if(nAnswer != JOptionPane.YES_OPTION)
				return;
		}

		m_fFile = fFile;
		m_sOldName = sName;
		setText(sName);
		setFont(m_rOwner.getFont());
		m_rOwner.add(this);
		setBounds(x, y, nWidth, Math.max(nHeight, getPreferredSize().height));
		setVisible(true);
		requestFocusInWindow();

		// select the name without its extension, as a rename usually keeps it
		int nDot = sName.lastIndexOf('.');
		select(0, (nDot > 0 && !fFile.IsDirectory()) ? nDot : sName.length());
	}

	/**
	 * bCommit renames when the name was changed and is valid; either way the editor goes away.
	 */
	public void HideEditor(boolean bCommit)
	{
		CFile fFile = m_fFile;
		if(fFile == null)
			return;

		// cleared first: removing the field makes it lose the focus, which calls here again
		m_fFile = null;
		String sNewName = getText().trim();
		boolean bHadFocus = isFocusOwner();

		setVisible(false);
		m_rOwner.remove(this);
		m_rOwner.repaint();
		if(bHadFocus)
			m_rOwner.requestFocusInWindow();

		if(bCommit && !sNewName.isEmpty() && !sNewName.equals(m_sOldName))
		{
			String sParent = fFile.GetParentPath(true);
			if(sParent == null || sNewName.indexOf('/') > -1 || sNewName.indexOf(File.separatorChar) > -1)
			{
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			fFile.Rename(SwingUtilities.getAncestorOfClass(CRhinoMainPanel.class, m_rOwner), sParent + sNewName);
		}
	}

	/**
	 * The last part of the absolute path, not the display name, which may hide the extension.
	 */
	private static String GetFileName(CFile fFile)
	{
		String sPath = fFile.GetAbsFileName();
		if(sPath == null)
			return("");

		char cSep = fFile.GetFileSeparatorCharEx();
		while(sPath.length() > 1 && sPath.charAt(sPath.length() - 1) == cSep)
			sPath = sPath.substring(0, sPath.length() - 1);
		return(sPath.substring(sPath.lastIndexOf(cSep) + 1));
	}

	public void keyPressed(KeyEvent rEvent)
	{
		switch(rEvent.getKeyCode())
		{
			case KeyEvent.VK_ENTER:
				HideEditor(true);
				rEvent.consume();
				break;
			case KeyEvent.VK_ESCAPE:
				HideEditor(false);
				rEvent.consume();
				break;
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
				// kept from the table's ancestor key bindings, which would move the selection
				rEvent.consume();
				break;
		}
	}

	public void keyTyped(KeyEvent rEvent)
	{
	}

	public void keyReleased(KeyEvent rEvent)
	{
	}

	public void focusGained(FocusEvent rEvent)
	{
	}

	public void focusLost(FocusEvent rEvent)
	{
		if(!rEvent.isTemporary())
			HideEditor(true);
	}
}
