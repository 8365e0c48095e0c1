package com.zenbelio.rhino.util.filecombobox;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.filechooser.FileSystemView;

/**
 * The local path combo box. Its items are java.io.File folders: the file-system roots, with the
 * chain from the current folder's root down to the current folder under its root.
 */
public class CLocalFileComboBox extends JComboBox<Object> implements IRhinoFileComboBox
{
	private static final int INDENT = 10;

	public CLocalFileComboBox()
	{
		super();
		// A path typed into the box and Enter reach the item listeners as a String.
		setEditable(true);
		setMaximumRowCount(16);
		setRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> jList, Object rValue, int nIndex, boolean bSelected, boolean bFocus)
			{
				super.getListCellRendererComponent(jList, rValue, nIndex, bSelected, bFocus);
				if(rValue instanceof File)
				{
					File fFolder = (File) rValue;
					FileSystemView rView = FileSystemView.getFileSystemView();
					String sName = rView.getSystemDisplayName(fFolder);
					// The closed box shows the whole path, the list one indented name per level.
					if( (nIndex < 0) || (sName == null) || sName.isEmpty() )
						sName = fFolder.getAbsolutePath();
					setText(sName);
					setIcon(rView.getSystemIcon(fFolder));
					setBorder(BorderFactory.createEmptyBorder(1, 2 + ( (nIndex < 0) ? 0 : GetDepth(fFolder) * INDENT), 1, 2));
				}
				return(this);
			}
		});
	}

	private static int GetDepth(File fFolder)
	{
		int nDepth = 0;
		for(File fParent = fFolder.getParentFile(); fParent != null; fParent = fParent.getParentFile())
			nDepth++;
		return(nDepth);
	}

	public void AddItemListener(ItemListener rListener) { addItemListener(rListener); }

	public void SetCurDir(String sAbsPath)
	{
		if(sAbsPath.isEmpty())
			return;

		File fCurDir = new File(sAbsPath).getAbsoluteFile();
		ArrayList<File> afChain = new ArrayList<File>();
		for(File fNext = fCurDir; fNext != null; fNext = fNext.getParentFile())
			afChain.add(0, fNext);

		ArrayList<Object> aItems = new ArrayList<Object>();
		for(File fRoot : File.listRoots())
		{
			aItems.add(fRoot);
			if(fRoot.equals(afChain.get(0)) )
				aItems.addAll(afChain.subList(1, afChain.size()));
		}
		// A folder outside the listed roots (a network share, say) gets its chain at the end.
		if(!aItems.contains(fCurDir))
			aItems.addAll(afChain);

		Select(this, aItems, fCurDir);
	}

	/**
	 * Puts in the new items and selects rSel. A new model that still holds the old selection is
	 * set first (setModel fires no item events), so the switch to rSel then fires DESELECTED for
	 * the old item and SELECTED for the new one, synchronously, and nothing when they are equal.
	 * A typed path (a String in the local box) has had its events: the switch from it fires none.
	 */
	static void Select(JComboBox<Object> jCombo, ArrayList<Object> aItems, Object rSel)
	{
		DefaultComboBoxModel<Object> rModel = new DefaultComboBoxModel<Object>(aItems.toArray());
		rModel.setSelectedItem( ( (rSel instanceof File) && (jCombo.getSelectedItem() instanceof String) ) ? rSel : jCombo.getSelectedItem());
		jCombo.setModel(rModel);
		rModel.setSelectedItem(rSel);
	}

	public String GetCurDir()
	{
		Object rSel = getSelectedItem();
		return( (rSel instanceof File) ? ((File) rSel).getAbsolutePath() : null);
	}
}
