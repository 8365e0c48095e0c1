package com.zenbelio.FilePanel;

import com.zenbelio.file.CFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Small icons and list views: the 16x16 icon and the name on one line.
 */
public class CFileListCellRenderer extends JLabel implements ListCellRenderer<Object>
{
	private static final Border NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

	private boolean m_bDimSelectionColor;

	public CFileListCellRenderer()
	{
		setOpaque(true);
	}

	public void SetDimSelectionColor(boolean bDim)
	{
		m_bDimSelectionColor = bDim;
	}

	/**
	 * The name text of the cell, in list coordinates, at least 80 px wide.
	 */
	public Rectangle GetEditorRect(JList rList, int nRow)
	{
		Rectangle rCell = rList != null ? rList.getCellBounds(nRow, nRow) : null;
		if(rCell == null)
			return(null);

		getListCellRendererComponent(rList, rList.getModel().getElementAt(nRow), nRow, false, false);
		Insets rInsets = getInsets();
		int nOffset = rInsets.left;
		if(getIcon() != null)
			nOffset += getIcon().getIconWidth() + getIconTextGap();

		return(new Rectangle(rCell.x + nOffset, rCell.y, Math.max(80, rCell.width - nOffset), rCell.height));
	}

	public Component getListCellRendererComponent(JList<?> rList, Object objValue, int nIdx, boolean bSelected, boolean bHasFocus)
	{
		CFile fFile = objValue instanceof CFile ? (CFile) objValue : null;
		setText(fFile != null ? fFile.GetDisplayName() : "");
		setIcon(fFile != null ? fFile.GetIcon16() : null);
		setFont(rList.getFont());
		SetColors(this, rList, fFile, nIdx, bSelected, m_bDimSelectionColor);

		Border rFocus = bHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : null;
		setBorder(rFocus != null ? rFocus : NO_FOCUS_BORDER);
		return(this);
	}

	/**
	 * Selection colours for both list renderers; a folder under a drag ("DropRow") is drawn
	 * selected, and a dimmed selection is a pale tint.
	 */
	static void SetColors(JLabel rLabel, JList<?> rList, CFile fFile, int nIdx, boolean bSelected, boolean bDim)
	{
		Object objDropRow = rList.getClientProperty("DropRow");
		boolean bDrop = fFile != null && fFile.IsDirectory() && objDropRow instanceof Integer && (Integer) objDropRow == nIdx;

		Color rBack = rList.getBackground();
		Color rFore = rList.getForeground();
		if(bSelected || bDrop)
		{
			if(bDim)
			{
				rBack = CViewport.Mix(rList.getSelectionBackground(), rBack, 35);
			}
			else
			{
				rBack = rList.getSelectionBackground();
				rFore = rList.getSelectionForeground();
			}
		}
		rLabel.setBackground(rBack);
		rLabel.setForeground(rFore);
	}
}
