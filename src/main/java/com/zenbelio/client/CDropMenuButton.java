package com.zenbelio.client;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A button with a drop-down arrow at its right edge. A press on the arrow shows the popup menu
 * below the button instead of firing the action.
 */
public class CDropMenuButton extends JButton
{
	private static final int ARROW_WIDTH = 12;

	private final ImageIcon m_DropArrow;
	private final JPopupMenu m_PopupMenu = new JPopupMenu();

	public CDropMenuButton(Action rAction, ImageIcon rDropArrow)
	{
		super(rAction);
		m_DropArrow = rDropArrow;
	}

	protected JPopupMenu GetPopupMenu() { return(m_PopupMenu); }

	public int GetPopupMenuCount() { return(m_PopupMenu.getComponentCount()); }

	// Null when there is no entry at nIdx.
	public JComponent GetMenuItem(int nIdx)
	{
		return( (nIdx < GetPopupMenuCount()) ? (JComponent) m_PopupMenu.getComponent(nIdx) : null);
	}

	// The arrow gets room of its own on the right, outside the icon and text.
	@Override
	public Insets getInsets()
	{
		Insets rInsets = super.getInsets();
		return(new Insets(rInsets.top, rInsets.left, rInsets.bottom, rInsets.right + ARROW_WIDTH));
	}

	@Override
	public Insets getInsets(Insets rInsets)
	{
		Insets rBase = super.getInsets(rInsets);
		return(new Insets(rBase.top, rBase.left, rBase.bottom, rBase.right + ARROW_WIDTH));
	}

	private int GetArrowLeft() { return(getWidth() - super.getInsets().right - ARROW_WIDTH); }

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		int nX = GetArrowLeft();
		int nY = getHeight() / 2;
		if( (m_DropArrow != null) && (m_DropArrow.getIconWidth() > 0) )
			m_DropArrow.paintIcon(this, g, nX + (ARROW_WIDTH - m_DropArrow.getIconWidth()) / 2, nY - m_DropArrow.getIconHeight() / 2);
		else
		{
			g.setColor(isEnabled() ? getForeground() : UIManager.getColor("Button.disabledText"));
			nX += ARROW_WIDTH / 2;
			g.fillPolygon(new int[] {nX - 3, nX + 4, nX}, new int[] {nY - 1, nY - 1, nY + 3}, 3);
		}
	}

	// A left press on the arrow never reaches the button model, so no action fires.
	@Override
	protected void processMouseEvent(MouseEvent e)
	{
		if( (e.getID() == MouseEvent.MOUSE_PRESSED) && SwingUtilities.isLeftMouseButton(e) && (e.getX() >= GetArrowLeft()) )
		{
			if(isEnabled() && (GetPopupMenuCount() > 0) )
				m_PopupMenu.show(this, 0, getHeight());
			e.consume();
		}
		else
			super.processMouseEvent(e);
	}

	@Override
	public void updateUI()
	{
		super.updateUI();
		if(m_PopupMenu != null)
			SwingUtilities.updateComponentTreeUI(m_PopupMenu);
	}
}
