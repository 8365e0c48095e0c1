package com.zenbelio.FilePanel;

import com.zenbelio.file.CFile;
import com.zenbelio.rhino.util.CRhinoProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Large icons (view 0) and thumbnails (view 4): a fixed image box with the name below it. The
 * panel sizes each tile as box + one text line + GetTotalInsets() on every side. While a thumbnail
 * is still on its way, a four-frame waiting animation runs under the file's icon.
 */
public class CFileListCellImageRenderer extends JLabel implements ListCellRenderer<Object>
{
	private static final int TIMER_DELAY = 500;
	private static final int MAX_THUMB_ANI_PICS = 4;
	// a thumbnail that has not come within this time is taken as failed
	private static final long MAX_THUMB_WAIT = 60000L;

	// top + bottom (6) = border top 2 + icon/text gap 3 + border bottom 1
	private static final Insets TOTAL_INSETS = new Insets(2, 4, 4, 4);
	private static final int ICON_TEXT_GAP = 3;
	private static final Border PAD_BORDER = BorderFactory.createEmptyBorder(1, 3, 0, 3);
	private static final Border NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(2, 4, 1, 4);

	private int m_nView;
	private final CRhinoProperties m_rProps;
	private boolean m_bDimSelectionColor;
	private final CBoxIcon m_rBoxIcon = new CBoxIcon();

	private final Timer m_Timer = new Timer(TIMER_DELAY, e -> OnAniTimer());
	private int m_nAniPic;
	private boolean m_bWaiting;
	private JList<?> m_rList;
	private CFile m_fListFolder;
	private final HashMap<CFile, Long> m_aWaitSince = new HashMap<CFile, Long>();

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
		m_aWaitSince.clear();
	}

	public void SetDimSelectionColor(boolean bDim)
	{
		m_bDimSelectionColor = bDim;
	}

	public Insets GetTotalInsets()
	{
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

		int nTextHeight = getFontMetrics(rList.getFont()).getHeight() + 4;
		int nY = rCell.y + TOTAL_INSETS.top + GetBoxHeight() + ICON_TEXT_GAP - 2;
		return(new Rectangle(rCell.x + 1, nY, rCell.width - 2, nTextHeight));
	}

	public Component getListCellRendererComponent(JList<?> rList, Object objValue, int nIdx, boolean bSelected, boolean bHasFocus)
	{
		CFile fFile = objValue instanceof CFile ? (CFile) objValue : null;

		// a new folder restarts the wait clocks
		CFile fFolder = ((CFileModel) rList.getModel()).GetDisplayFile();
		if(fFolder != m_fListFolder)
		{
			m_fListFolder = fFolder;
			m_aWaitSince.clear();
		}
		m_rList = rList;

		setText(fFile != null ? fFile.GetDisplayName() : "");
		setFont(rList.getFont());
		CFileListCellRenderer.SetColors(this, rList, rList.getSelectionBackground(), rList.getSelectionForeground(), fFile, nIdx,
											bSelected, m_bDimSelectionColor);

		int nWidth = 32;
		int nHeight = 32;
		Icon rIcon = null;
		int nAniPic = -1;
		if(fFile != null)
		{
			if(m_nView == 4)
			{
				nWidth = GetThumbSize("ThumbImageWidth");
				nHeight = GetThumbSize("ThumbImageHeight");
				rIcon = fFile.GetIconThumb(nWidth, nHeight);
				if(IsWaiting(fFile, rIcon, nWidth, nHeight))
					nAniPic = m_nAniPic;
			}
			else
			{
				rIcon = fFile.GetIcon32();
			}
		}
		m_rBoxIcon.Set(rIcon, nWidth, nHeight, nAniPic);
		setIcon(m_rBoxIcon);

		Border rFocus = bHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : null;
		setBorder(rFocus != null ? BorderFactory.createCompoundBorder(rFocus, PAD_BORDER) : NO_FOCUS_BORDER);
		return(this);
	}

	/**
	 * Each tick moves the animation on and repaints the list; with nothing waiting any more the
	 * timer stops.
	 */
	private void OnAniTimer()
	{
		if(!m_bWaiting || !m_rList.isShowing())
		{
			m_Timer.stop();
			return;
		}
		m_bWaiting = false;
		m_nAniPic = (m_nAniPic + 1) % MAX_THUMB_ANI_PICS;
		m_rList.repaint();
	}

	/**
	 * A cached thumbnail comes back as the same object each time; the fallback icon is built anew
	 * on every call.
	 */
	private boolean IsWaiting(CFile fFile, Icon rIcon, int nWidth, int nHeight)
	{
		if(!fFile.IsThumbSupported() || rIcon == fFile.GetIconThumb(nWidth, nHeight))
		{
			m_aWaitSince.remove(fFile);
			return(false);
		}

		long lNow = System.currentTimeMillis();
		Long lSince = m_aWaitSince.get(fFile);
		if(lSince == null)
		{
			lSince = lNow;
			m_aWaitSince.put(fFile, lSince);
		}
		if(lNow - lSince > MAX_THUMB_WAIT)
			return(false);

		m_bWaiting = true;
		if(!m_Timer.isRunning())
			m_Timer.start();
		return(true);
	}

	private int GetBoxHeight()
	{
		return(m_nView == 4 ? GetThumbSize("ThumbImageHeight") : 32);
	}

	private int GetThumbSize(String sKey)
	{
		return(m_rProps != null ? m_rProps.GetValueInt(sKey, 100) : 100);
	}

	/**
	 * A fixed-size box with the image centred in it, and the waiting dots under the image.
	 */
	private static class CBoxIcon implements Icon
	{
		private Icon m_rIcon;
		private int m_nWidth;
		private int m_nHeight;
		private int m_nAniPic;

		void Set(Icon rIcon, int nWidth, int nHeight, int nAniPic)
		{
			m_rIcon = rIcon;
			m_nWidth = nWidth;
			m_nHeight = nHeight;
			m_nAniPic = nAniPic;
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
			Graphics gBox = g.create(x, y, m_nWidth, m_nHeight);
			int nBottom = m_nHeight / 2;
			if(m_rIcon != null)
			{
				int nIconX = (m_nWidth - m_rIcon.getIconWidth()) / 2;
				int nIconY = (m_nHeight - m_rIcon.getIconHeight()) / 2;
				m_rIcon.paintIcon(rComp, gBox, nIconX, nIconY);
				nBottom = nIconY + m_rIcon.getIconHeight();
			}
			if(m_nAniPic > -1)
			{
				int nDotY = Math.min(nBottom + 4, m_nHeight - 5);
				int nDotX = (m_nWidth - MAX_THUMB_ANI_PICS * 8) / 2;
				for(int nDot = 0; nDot < MAX_THUMB_ANI_PICS; nDot++)
				{
					gBox.setColor(nDot == m_nAniPic ? rComp.getForeground() : Color.LIGHT_GRAY);
					gBox.fillOval(nDotX + nDot * 8 + 1, nDotY, 5, 5);
				}
			}
			gBox.dispose();
		}
	}
}
