package com.zenbelio.FilePanel;

import com.zenbelio.file.CFile;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Exports drags from a file panel's table or list. Drops never come here: the panel installs its
 * own DropTargets. Moves are carried out by the drop side (CFile.TransferFiles), so exportDone
 * deletes nothing.
 */
public class CDragDropHandler extends TransferHandler
{
	public int getSourceActions(JComponent rComp)
	{
		return(COPY_OR_MOVE);
	}

	protected Transferable createTransferable(JComponent rComp)
	{
		// The flag marks this one drag only; it is cleared so a later left drag is plain again.
		boolean bRightClick = Boolean.TRUE.equals(rComp.getClientProperty(CFilePanel.DND_KEY_RIGHT_CLICK));
		rComp.putClientProperty(CFilePanel.DND_KEY_RIGHT_CLICK, null);

		CFilePanel rPanel = (CFilePanel) SwingUtilities.getAncestorOfClass(CFilePanel.class, rComp);
		if(rPanel.GetDisplayFile() == null)
			return(null);

		ArrayList<CFile> afSelFiles = rPanel.GetSelectedFiles();
		if(afSelFiles.isEmpty())
			return(null);

		CDragDropInfo rInfo = new CDragDropInfo();
		rInfo.SetTransferFrom(rPanel.GetDisplayFile());
		rInfo.SetRightClick(bRightClick);
		for(CFile fFile : afSelFiles)
			rInfo.AddFile(fFile);

		return(new CDragDropTransferable(rInfo));
	}
}
