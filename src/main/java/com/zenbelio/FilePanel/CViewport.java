package com.zenbelio.FilePanel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JViewport;

/**
 * Viewport for the list views. The area that the view does not cover is painted in the view's
 * background, not the viewport's (which is usually the darker control colour).
 */
class CViewport extends JViewport
{
	CViewport(JComponent rView)
	{
		setView(rView);
	}

	protected void paintComponent(Graphics g)
	{
		Component rView = getView();
		if(rView == null || !isOpaque())
		{
			super.paintComponent(g);
			return;
		}
		g.setColor(rView.getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
