/*
 * The progress dialog of a copy worker thread, kept under that thread's ID, with the copy title
 * and message.
 */
package com.zenbelio.fvjv.gui.dialogs;

import java.awt.Frame;

@SuppressWarnings("serial")
public class CCopyProgressDlg extends CProgressDlg
{
	public CCopyProgressDlg(Frame rOwner, boolean bModal, long lThreadID)
	{
		super(rOwner, bModal, lThreadID, "IDS_COPY_PROGRESS_TITLE", "IDS_COPY_PROGRESS_MSG");
	}
}
