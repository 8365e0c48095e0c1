/*
 * The Retry, Skip and Cancel dialog for a failed transfer, titled from the transfer-failure
 * string.
 */
package com.zenbelio.fvjv.gui.dialogs;

import java.awt.Window;

@SuppressWarnings("serial")
public class CPrepTransferFailedDlg extends CFailedDlg
{
	public CPrepTransferFailedDlg(Window rOwner, boolean bModal)
	{
		super(rOwner, bModal, -1L, "IDS_TRANSFER_FAILED_TITLE");
	}
}
