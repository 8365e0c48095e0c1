/*
 * Each tile is one reused label whose icon is a box of fixed size, so every tile's image area has
 * the same size whatever image is present or missing, and the name is centred under it.
 * getListCellRendererComponent resets text, colours, box icon and border on each call, since the
 * same label serves every cell. GetEditorRect repeats the tile geometry (top inset, box height,
 * icon/text gap) to place the rename field over the name line, so it has to change together with
 * the constructor settings and the insets.
 */
package com.zenbelio.FilePanel;

import com.zenbelio.file.CFile;
import com.zenbelio.rhino.util.CRhinoProperties;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Large icons (view 0) and thumbnails (view 4): a fixed image box with the name below it. The
 * panel sizes each tile as box + one text line + GetTotalInsets() on every side. Until a thumbnail
 * is there, and when none can be made, the file's own icon shows.
 */
public class CFileListCellImageRenderer extends JLabel implements ListCellRenderer<Object>
{
	// top + bottom (6) = border top 2 + icon/text gap 3 + border bottom 1
	private static final Insets TOTAL_INSETS = new Insets(2, 4, 4, 4);
	private static final int ICON_TEXT_GAP = 3;
	private static final Border PAD_BORDER = BorderFactory.createEmptyBorder(1, 3, 0, 3);
	/**
	 * Its 2 top and 1 bottom are the border parts counted in TOTAL_INSETS, so a tile without focus
	 * keeps the height the panel reserved for it.
	 */
	private static final Border NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(2, 4, 1, 4);

	/**
	 * Only 4 selects thumbnails; any other value draws 32x32 icons.
	 */
	private int m_nView;
	private final CRhinoProperties m_rProps;
	private boolean m_bDimSelectionColor;
	/**
	 * One box serves every cell: Set is called again before each cell is painted.
	 */
	private final CBoxIcon m_rBoxIcon = new CBoxIcon();

	public CFileListCellImageRenderer(int nView, CRhinoProperties rProps)
	{
		m_nView = nView;
		m_rProps = rProps;
		setOpaque(true);
		setHorizontalAlignment(CENTER);
		setVerticalAlignment(TOP);
		setHorizontalTextPosition(CENTER);
		setVerticalTextPosition(BOTTOM);
		setIconTextGap(ICON_TEXT_GAP);
	}

	public void SetView(int nView)
	{
		m_nView = nView;
	}

	public void SetDimSelectionColor(boolean bDim)
	{
		m_bDimSelectionColor = bDim;
	}

	public Insets GetTotalInsets()
	{
		// A copy, so a caller that changes the result does not change the shared constant.
		return((Insets) TOTAL_INSETS.clone());
	}

	/**
	 * The name line under the image box, in list coordinates.
	 */
	public Rectangle GetEditorRect(JList rList, int nRow)
	{
		Rectangle rCell = rList.getCellBounds(nRow, nRow);
		if(rCell == null)
			return(null);

		// The font height plus 4 px for the field, e.g. a 16 px font gives a 20 px tall editor.
		int nTextHeight = getFontMetrics(rList.getFont()).getHeight() + 4;
		// Worked example for view 0 with the cell at y 100: 100 + 2 + 32 + 3 - 2 = 135, two pixels
		// above where the text line starts.
		int nY = rCell.y + TOTAL_INSETS.top + GetBoxHeight() + ICON_TEXT_GAP - 2;
		return(new Rectangle(rCell.x + 1, nY, rCell.width - 2, nTextHeight));
	}

	public Component getListCellRendererComponent(JList<?> rList, Object objValue, int nIdx, boolean bSelected, boolean bHasFocus)
	{
		CFile fFile = objValue instanceof CFile ? (CFile) objValue : null;

		setText(fFile != null ? fFile.GetDisplayName() : "");
		setFont(rList.getFont());
		CFileListCellRenderer.SetColors(this, rList, rList.getSelectionBackground(), rList.getSelectionForeground(), fFile, nIdx,
											bSelected, m_bDimSelectionColor);

		// A non-CFile value keeps these 32x32 defaults, so an empty tile has the same box as a
		// large icon.
		int nWidth = 32;
		int nHeight = 32;
		Icon rIcon = null;
		if(fFile != null)
		{
			if(m_nView == 4)
			{
				nWidth = GetThumbSize("ThumbImageWidth");
				nHeight = GetThumbSize("ThumbImageHeight");
				rIcon = fFile.GetIconThumb(nWidth, nHeight);
			}
			else
			{
				rIcon = fFile.GetIcon32();
			}
		}
		// The box always takes the view's nominal size, not the image's own, so all tiles line up.
		m_rBoxIcon.Set(rIcon, nWidth, nHeight);
		setIcon(m_rBoxIcon);

		Border rFocus = bHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : null;
		// When the look and feel gives no focus border, a focused tile is drawn like an unfocused
		// one.
		setBorder(rFocus != null ? BorderFactory.createCompoundBorder(rFocus, PAD_BORDER) : NO_FOCUS_BORDER);
		return(this);
	}

	private int GetBoxHeight()
	{
		return(m_nView == 4 ? GetThumbSize("ThumbImageHeight") : 32);
	}

	private int GetThumbSize(String sKey)
	{
		// 100 is the fallback passed in, and it is also used when there are no properties.
		return(m_rProps != null ? m_rProps.GetValueInt(sKey, 100) : 100);
	}

	/**
	 * A fixed-size box with the image centred in it.
	 */
	private static class CBoxIcon implements Icon
	{
		private Icon m_rIcon;
		private int m_nWidth;
		private int m_nHeight;

		void Set(Icon rIcon, int nWidth, int nHeight)
		{
			m_rIcon = rIcon;
			m_nWidth = nWidth;
			m_nHeight = nHeight;
		}

		public int getIconWidth()
		{
			return(m_nWidth);
		}

		public int getIconHeight()
		{
			return(m_nHeight);
		}

		public void paintIcon(Component rComp, Graphics g, int x, int y)
		{
			// The clip to the box cuts a larger image at its edges; centring then uses negative
			// offsets, e.g. a 120 px wide image in a 100 px box is drawn at x -10.
			Graphics gBox = g.create(x, y, m_nWidth, m_nHeight);
			if(m_rIcon != null)
			{
				int nIconX = (m_nWidth - m_rIcon.getIconWidth()) / 2;
				int nIconY = (m_nHeight - m_rIcon.getIconHeight()) / 2;
				m_rIcon.paintIcon(rComp, gBox, nIconX, nIconY);
			}
			gBox.dispose();
		}
	}
}
