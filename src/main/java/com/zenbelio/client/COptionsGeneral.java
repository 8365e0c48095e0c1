/*
 * Options page that shows nine boolean user properties as check boxes and the thumbnail width and
 * height as spinners. OnCreate reads each value from the main panel's user properties, falling
 * back to the table default, and builds the layout; OnOK writes the values back and posts events
 * 2202 and 2204. Both methods index the control arrays by the same table positions, so OnCreate
 * must have run before OnOK. Without user properties, OnCreate shows the defaults and OnOK stores
 * nothing.
 */
package com.zenbelio.client;

import com.zenbelio.fvjv.gui.dialogs.CBaseDlg;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoEventQueue;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CRhinoProperties;
import com.zenbelio.rhino.util.CString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Options page with the user properties that the program reads: confirmations, transfer queue,
 * logout, date display and thumbnail size. The check boxes and spinners are named after their
 * property keys.
 */
@SuppressWarnings("serial")
public class COptionsGeneral extends CFVJVPrefsTreePanel
{
	// property key, string key, default
	private static final Object[][] BOOL_OPTS = {
			{"ConfirmFileDel", "IDS_OPT_CONFIRM_FILE_DEL", true},
			{"ConfirmFolderDel", "IDS_OPT_CONFIRM_FOLDER_DEL", true},
			{"ConfirmFileReadOnly", "IDS_OPT_CONFIRM_FILE_READ_ONLY", true},
			{"ConfirmUploadOverwrite", "IDS_OPT_CONFIRM_UPLOAD_OVERWRITE", true},
			{"ConfirmDownloadOverwrite", "IDS_OPT_CONFIRM_DOWNLOAD_OVERWRITE", true},
			{"TransferRemoveDone", "IDS_OPT_TRANSFER_REMOVE_DONE", true},
			{"Logout", "IDS_OPT_LOGOUT", true},
			{"DoNotShowLogoutDlg", "IDS_OPT_DO_NOT_SHOW_LOGOUT_DLG", false},
			{"ShowDST", "IDS_OPT_SHOW_DST", GetDefaultShowDST()},
	};

	/**
	 * The captions in OnCreate's asCaptions follow this order, width first, so the two arrays must
	 * stay aligned.
	 */
	private static final String[] THUMB_KEYS = {"ThumbImageWidth", "ThumbImageHeight"};

	/**
	 * One check box per BOOL_OPTS row at the same index; OnCreate fills the array and OnOK reads
	 * it back by that index.
	 */
	private final JCheckBox[] m_ajChecks = new JCheckBox[BOOL_OPTS.length];

	private final JSpinner[] m_ajThumbSizes = new JSpinner[THUMB_KEYS.length];

	public COptionsGeneral(String sTitle, CRhinoMainPanel rMainPanel)
	{
		super(sTitle, rMainPanel);
	}

	/**
	 * Static because the static BOOL_OPTS table calls it for ShowDST's default while the class
	 * loads.
	 */
	public static boolean GetDefaultShowDST() { return(true); }

	/**
	 * Null when the page has no main panel; OnCreate then shows the defaults and OnOK skips
	 * saving.
	 */
	private CRhinoProperties GetUserProps()
	{
		return( (GetRhinoMainPanel() != null) ? GetRhinoMainPanel().GetUserProperties() : null);
	}

	public void OnCreate()
	{
		super.OnCreate();

		CRhinoProperties rProps = GetUserProps();

		JPanel jChecks = new JPanel(new GridLayout(0, 1) );
		for(int nIdx = 0; nIdx < BOOL_OPTS.length; nIdx++)
		{
			String sKey = (String) BOOL_OPTS[nIdx][0];
			// The table's boxed default unboxes here and is replaced by the stored value when
			// there are user properties.
			boolean bVal = (Boolean) BOOL_OPTS[nIdx][2];
			if(rProps != null)
				bVal = rProps.GetValueBool(sKey, bVal);

			m_ajChecks[nIdx] = new JCheckBox();
			CBaseDlg.SetBtnText(m_ajChecks[nIdx], CString.LoadString( (String) BOOL_OPTS[nIdx][1], false) );
			m_ajChecks[nIdx].setName(sKey);
			m_ajChecks[nIdx].setSelected(bVal);
			jChecks.add(m_ajChecks[nIdx]);
		}

		JPanel jForm = new JPanel(new GridBagLayout() );
		String[] asCaptions = {"IDS_OPT_THUMB_WIDTH", "IDS_OPT_THUMB_HEIGHT"};
		for(int nIdx = 0; nIdx < THUMB_KEYS.length; nIdx++)
		{
			// A missing value falls back to 100, both with and without user properties.
			int nVal = (rProps != null) ? rProps.GetValueInt(THUMB_KEYS[nIdx], 100) : 100;
			// The stored value is clamped into the spinner's range, since SpinnerNumberModel
			// throws IllegalArgumentException for a value outside min..max: 600 shows as 512, 10
			// as 16.
			m_ajThumbSizes[nIdx] = new JSpinner(new SpinnerNumberModel(Math.max(16, Math.min(512, nVal) ), 16, 512, 8) );
			m_ajThumbSizes[nIdx].setName(THUMB_KEYS[nIdx]);
			CBaseDlg.AddFormRow(jForm, CString.LoadString(asCaptions[nIdx]), m_ajThumbSizes[nIdx]);
		}

		JPanel jBody = new JPanel(new BorderLayout(0, 10) );
		jBody.add(jChecks, BorderLayout.NORTH);
		// The left-aligned FlowLayout keeps the spinner form at its preferred width instead of
		// stretching it across the center.
		JPanel jThumbs = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0) );
		jThumbs.add(jForm);
		jBody.add(jThumbs, BorderLayout.CENTER);

		setLayout(new BorderLayout(0, 10) );
		add(GetTitleCtrl(), BorderLayout.NORTH);
		add(jBody, BorderLayout.CENTER);
	}

	public void OnOK()
	{
		CRhinoProperties rProps = GetUserProps();

		if(rProps != null)
		{
			// Each row's default is passed as the third argument, the same value OnCreate falls
			// back to.
			for(int nIdx = 0; nIdx < BOOL_OPTS.length; nIdx++)
				rProps.SetValue( (String) BOOL_OPTS[nIdx][0], m_ajChecks[nIdx].isSelected(), (Boolean) BOOL_OPTS[nIdx][2]);

			// The model was built from int values, so getValue returns an Integer and the cast
			// holds.
			for(int nIdx = 0; nIdx < THUMB_KEYS.length; nIdx++)
				rProps.SetValue(THUMB_KEYS[nIdx], (Integer) m_ajThumbSizes[nIdx].getValue(), 100);

			// both panes lay out their thumbnails and redraw their dates with the new values
			CRhinoEventQueue.PostEvent(new CRhinoEvent(GetRhinoMainPanel(), 2202) );
			CRhinoEventQueue.PostEvent(new CRhinoEvent(GetRhinoMainPanel(), 2204) );
		}
	}
}
