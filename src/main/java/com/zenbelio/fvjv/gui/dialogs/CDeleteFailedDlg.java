/*
 * The Retry, Skip and Cancel dialog shown when a delete fails, with dialog ID -1.
 */
package com.zenbelio.fvjv.gui.dialogs;

import java.awt.Window;

@SuppressWarnings("serial")
public class CDeleteFailedDlg extends CFailedDlg
{
	public CDeleteFailedDlg(Window rOwner, boolean bModal)
	{
		super(rOwner, bModal, -1L, "IDS_DELETE_FAILED_TITLE");
	}
}
