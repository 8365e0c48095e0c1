package com.zenbelio.client;

import com.zenbelio.Events.CFileAttrsEvent;
import com.zenbelio.file.CFile;
import com.zenbelio.file.CLocalFile;
import com.zenbelio.fvjv.gui.dialogs.CBaseDlg;
import com.zenbelio.rhino.util.CFileSystemUtils;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CString;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the selected files' name, type, location, size and date, and their read-only and hidden
 * attributes. OK sends changed read-only flags to the main panel as a CFileAttrsEvent (2206),
 * which puts them on the listed rows and so on the local files. Remote attributes and the hidden
 * flag are shown only. Exit code 0 = OK, 1 = cancelled.
 */
@SuppressWarnings("serial")
public class CPropertiesDlg extends CBaseDlg
{
	private final ArrayList<CFile> m_afFiles;

	private final JCheckBox m_jReadOnly = new JCheckBox();

	private final boolean m_bReadOnly;

	public CPropertiesDlg(JFrame rOwner, boolean bModal, ArrayList<CFile> afFiles, boolean bShowDST)
	{
		super(rOwner, bModal, -1L, 1);

		m_afFiles = afFiles;

		boolean bReadOnly = !afFiles.isEmpty();
		boolean bHidden = bReadOnly;
		boolean bAllLocal = true;
		long lSize = 0L;
		for(CFile fFile : afFiles)
		{
			bReadOnly &= fFile.IsReadOnly();
			bHidden &= fFile.IsHidden();
			bAllLocal &= (fFile instanceof CLocalFile);
			if(!fFile.IsDirectory() )
				lSize += fFile.GetSize();
		}
		m_bReadOnly = bReadOnly;

		CFile fFirst = afFiles.isEmpty() ? null : afFiles.get(0);
		boolean bOne = (afFiles.size() == 1);

		setTitle(CString.LoadString("IDS_PROPERTIES_DLG_TITLE") );

		JPanel jForm = new JPanel(new GridBagLayout() );
		if(bOne)
		{
			AddFormRow(jForm, CString.LoadString("IDS_PROPS_NAME"), new JLabel(fFirst.GetDisplayName(), fFirst.GetIcon32(), JLabel.LEADING) );
			AddFormRow(jForm, CString.LoadString("IDS_PROPS_TYPE"), new JLabel(fFirst.GetType() ) );
		}
		else
			AddFormRow(jForm, CString.LoadString("IDS_PROPS_NAME"), new JLabel(String.format(CString.LoadString("IDS_PROPS_FMT_ITEMS"), afFiles.size() ) ) );

		if(fFirst != null)
			AddFormRow(jForm, CString.LoadString("IDS_PROPS_LOCATION"), new JLabel(fFirst.GetParentPath(false) ) );
		AddFormRow(jForm, CString.LoadString("IDS_PROPS_SIZE"), new JLabel(CFile.FormatFileSize(lSize) ) );

		// ShowDST shifts the time as in the file list, which also leaves an unknown (0) date out.
		if(bOne && (fFirst.GetModifiedDate().getTime() > 0) )
		{
			Date dtModified = CFileSystemUtils.GetFileSysUtils().AdjustToLocal(fFirst.GetModifiedDate(), bShowDST);
			AddFormRow(jForm, CString.LoadString("IDS_PROPS_MODIFIED"), new JLabel(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(dtModified) ) );
		}

		SetBtnText(m_jReadOnly, CString.LoadString("IDS_PROPS_READ_ONLY", false) );
		m_jReadOnly.setName("ReadOnly");
		m_jReadOnly.setSelected(m_bReadOnly);
		m_jReadOnly.setEnabled(bAllLocal && (fFirst != null) );
		JCheckBox jHidden = new JCheckBox();
		SetBtnText(jHidden, CString.LoadString("IDS_PROPS_HIDDEN", false) );
		jHidden.setSelected(bHidden);
		jHidden.setEnabled(false);
		JPanel jAttrs = new JPanel(new BorderLayout() );
		jAttrs.add(m_jReadOnly, BorderLayout.WEST);
		jAttrs.add(jHidden, BorderLayout.CENTER);
		AddFormRow(jForm, CString.LoadString("IDS_PROPS_ATTRIBUTES"), jAttrs);

		getContentPane().add(jForm, BorderLayout.CENTER);

		AddBtn("IDS_OK", "OK", 0);
		AddBtn("IDS_CANCEL", "Cancel", 1);
	}

	protected void OnBtn(int nExitCode)
	{
		boolean bReadOnly = m_jReadOnly.isSelected();

		if( (nExitCode == 0) && (bReadOnly != m_bReadOnly) )
		{
			// copies carry the new flag; the rows' own files take it over
			ArrayList<CFile> afChanged = new ArrayList<CFile>();
			for(CFile fFile : m_afFiles)
			{
				if(fFile.IsReadOnly() != bReadOnly)
				{
					CFile fCopy = fFile.clone();
					fCopy.SetIsReadOnly(bReadOnly);
					afChanged.add(fCopy);
				}
			}

			CRhinoMainPanel rMainPanel = CRhinoMainPanel.GetMainPanel();
			if( (rMainPanel != null) && !afChanged.isEmpty() )
				rMainPanel.dispatchEvent(new CFileAttrsEvent(rMainPanel, afChanged) );
		}

		super.OnBtn(nExitCode);
	}
}
