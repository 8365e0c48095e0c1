package com.zenbelio.rhino.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A titled horizontal rule: the text (may be empty) followed by an etched line filling the rest
 * of the width.
 */
public class CSeparator extends JLabel
{
	private static final int GAP      = 4;   // between text and line
	private static final int MIN_LINE = 20;  // preferred line length beyond the text
	private static final int LINE_H   = 2;

	boolean HasText()
	{
		return( (getText() != null) && !getText().isEmpty() );
	}

	// x where the text ends (the left inset when there is none).
	int GetTextEnd()
	{
		int nX = getInsets().left;
		if(HasText())
			nX += SwingUtilities.computeStringWidth(getFontMetrics(getFont()), getText());
		return(nX);
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		if(!isPreferredSizeSet())
		{
			dim.width += GAP + MIN_LINE;
			dim.height = Math.max(dim.height, LINE_H + getInsets().top + getInsets().bottom);
		}
		return(dim);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Insets in = getInsets();
		int nX = GetTextEnd() + (HasText() ? GAP : 0);
		int nRight = getWidth() - in.right - 1;
		if(nX > nRight)
			return;

		int nY = in.top + (getHeight() - in.top - in.bottom - LINE_H) / 2;
		g.setColor(GetColor("Separator.foreground", Color.GRAY));
		g.drawLine(nX, nY, nRight, nY);
		g.setColor(GetColor("Separator.background", Color.WHITE));
		g.drawLine(nX, nY + 1, nRight, nY + 1);
	}

	private static Color GetColor(String sKey, Color rDefault)
	{
		Color rColor = UIManager.getColor(sKey);
		return( (rColor != null) ? rColor : rDefault );
	}
}
