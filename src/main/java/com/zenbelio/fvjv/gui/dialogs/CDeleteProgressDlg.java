/*
 * The progress dialog of a delete worker thread, kept under that thread's ID, with the delete
 * title and message.
 */
package com.zenbelio.fvjv.gui.dialogs;

import java.awt.Frame;

@SuppressWarnings("serial")
public class CDeleteProgressDlg extends CProgressDlg
{
	public CDeleteProgressDlg(Frame rOwner, boolean bModal, long lThreadID)
	{
		super(rOwner, bModal, lThreadID, "IDS_DELETE_PROGRESS_TITLE", "IDS_DELETE_PROGRESS_MSG");
	}
}
