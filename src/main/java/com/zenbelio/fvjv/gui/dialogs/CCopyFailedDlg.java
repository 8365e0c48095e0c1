/*
 * The Retry, Skip and Cancel dialog shown when a copy fails, with dialog ID -1.
 */
package com.zenbelio.fvjv.gui.dialogs;

import java.awt.Window;

@SuppressWarnings("serial")
public class CCopyFailedDlg extends CFailedDlg
{
	public CCopyFailedDlg(Window rOwner, boolean bModal)
	{
		super(rOwner, bModal, -1L, "IDS_COPY_FAILED_TITLE");
	}
}
