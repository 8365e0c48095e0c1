/*
 * Transfer failure dialog: passes owner, modality, thread ID and the transfer-failed title key to
 * CFailedDlg.
 */
package com.zenbelio.TransferPanel;

import com.zenbelio.fvjv.gui.dialogs.CFailedDlg;

import java.awt.Frame;

@SuppressWarnings("serial")
public class CTransferFailedDlg extends CFailedDlg
{
	public CTransferFailedDlg(Frame rOwner, boolean bModal, long lThreadID)
	{
		super(rOwner, bModal, lThreadID, "IDS_TRANSFER_FAILED_TITLE");
	}
}
