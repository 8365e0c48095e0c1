package com.zenbelio.FilePanel;

import com.zenbelio.file.CFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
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
	 * The name text of the cell, in list coordinates.
	 */
	public Rectangle GetEditorRect(JList rList, int nRow)
	{
		Rectangle rCell = rList.getCellBounds(nRow, nRow);
		if(rCell == null)
			return(null);

		getListCellRendererComponent(rList, rList.getModel().getElementAt(nRow), nRow, false, false);
		return(TextRect(this, rCell));
	}

	/**
	 * The part of rCell right of the icon of the label that has just drawn it, at least 80 px wide.
	 */
	static Rectangle TextRect(JLabel rLabel, Rectangle rCell)
	{
		int nOffset = rLabel.getInsets().left;
		if(rLabel.getIcon() != null)
			nOffset += rLabel.getIcon().getIconWidth() + rLabel.getIconTextGap();

		return(new Rectangle(rCell.x + nOffset, rCell.y, Math.max(80, rCell.width - nOffset), rCell.height));
	}

	public Component getListCellRendererComponent(JList<?> rList, Object objValue, int nIdx, boolean bSelected, boolean bHasFocus)
	{
		CFile fFile = objValue instanceof CFile ? (CFile) objValue : null;
		setText(fFile != null ? fFile.GetDisplayName() : "");
		setIcon(fFile != null ? fFile.GetIcon16() : null);
		setFont(rList.getFont());
		SetColors(this, rList, rList.getSelectionBackground(), rList.getSelectionForeground(), fFile, nIdx, bSelected, m_bDimSelectionColor);

		Border rFocus = bHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : null;
		setBorder(rFocus != null ? rFocus : NO_FOCUS_BORDER);
		return(this);
	}

	/**
	 * Selection colours for the list and table renderers; a folder under a drag ("DropRow") is
	 * drawn selected, and a dimmed selection is a pale tint. True when drawn selected.
	 */
	static boolean SetColors(JLabel rLabel, JComponent rView, Color rSelBack, Color rSelFore, CFile fFile, int nIdx, boolean bSelected, boolean bDim)
	{
		Object objDropRow = rView.getClientProperty("DropRow");
		boolean bSel = bSelected || (fFile != null && fFile.IsDirectory() && objDropRow instanceof Integer && (Integer) objDropRow == nIdx);

		Color rBack = rView.getBackground();
		Color rFore = rView.getForeground();
		if(bSel)
		{
			if(bDim)
			{
				rBack = Mix(rSelBack, rBack, 35);
			}
			else
			{
				rBack = rSelBack;
				rFore = rSelFore;
			}
		}
		rLabel.setBackground(rBack);
		rLabel.setForeground(rFore);
		return(bSel);
	}

	/**
	 * Mixes nPctA percent of rColorA with the rest of rColorB.
	 */
	static Color Mix(Color rColorA, Color rColorB, int nPctA)
	{
		int nPctB = 100 - nPctA;
		return(new Color(	(rColorA.getRed() * nPctA + rColorB.getRed() * nPctB) / 100,
							(rColorA.getGreen() * nPctA + rColorB.getGreen() * nPctB) / 100,
							(rColorA.getBlue() * nPctA + rColorB.getBlue() * nPctB) / 100));
	}
}
