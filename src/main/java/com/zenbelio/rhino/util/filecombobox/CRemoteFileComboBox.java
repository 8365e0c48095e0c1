package com.zenbelio.rhino.util.filecombobox;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * The remote path combo box. Its items are '/'-separated folder paths (Strings): the chain from
 * the root "/" down to the current folder.
 */
public class CRemoteFileComboBox extends JComboBox<Object> implements IRhinoFileComboBox
{
	private static final int INDENT = 10;

	public CRemoteFileComboBox()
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
				if(rValue instanceof String)
				{
					// The closed box shows the whole path, the list one indented name per level:
					// the items are the chain from the root, so the index is the depth.
					String sPath = (String) rValue;
					if(nIndex > 0)
						setText(sPath.substring(sPath.lastIndexOf('/') + 1));
					setIcon(UIManager.getIcon("FileView.directoryIcon"));
					setBorder(BorderFactory.createEmptyBorder(1, 2 + Math.max(nIndex, 0) * INDENT, 1, 2));
				}
				return(this);
			}
		});
	}

	public void AddItemListener(ItemListener rListener) { addItemListener(rListener); }

	public void SetCurDir(String sAbsPath)
	{
		if(sAbsPath.isEmpty())
			return;

		ArrayList<Object> aItems = new ArrayList<Object>();
		if(sAbsPath.startsWith("/"))
		{
			aItems.add("/");
			for(int nSep = sAbsPath.indexOf('/', 1); nSep > 0; nSep = sAbsPath.indexOf('/', nSep + 1))
				aItems.add(sAbsPath.substring(0, nSep));
			if(sAbsPath.length() > 1)
				aItems.add(sAbsPath);
		}
		else
			aItems.add(sAbsPath);

		CLocalFileComboBox.Select(this, aItems, sAbsPath);
	}

	public String GetCurDir() { return( (String) getSelectedItem() ); }
}
