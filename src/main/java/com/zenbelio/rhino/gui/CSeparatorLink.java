/*
 * Makes a CSeparator's caption a link: sURL is parsed by CLinkLabel.ToURL and, when it parses, the
 * label goes through CLinkLabel.MakeLink and gets one listener for both press and motion events
 * that shows a hand cursor and opens the URL via the main panel only over the caption text.
 */
package com.zenbelio.rhino.gui;

import com.zenbelio.rhino.util.CRhinoMainPanel;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * A CSeparator whose caption is a link opening sURL, as CLinkLabel does.
 */
public class CSeparatorLink extends CSeparator
{
	private final CRhinoMainPanel m_rMainPanel;
	private final URL             m_rURL;

	public CSeparatorLink(CRhinoMainPanel rMainPanel, String sURL, String sText)
	{
		super();
		setText(sText);
		m_rMainPanel = rMainPanel;
		m_rURL = CLinkLabel.ToURL(sURL);

		// An unparsable URL leaves a plain titled rule with no listeners.
		if(m_rURL == null)
			return;

		CLinkLabel.MakeLink(this);

		// Only the caption is the link, not the rule after it.
		MouseAdapter rMouse = new MouseAdapter()
		{
			@Override
			public void mouseMoved(MouseEvent jEvent)
			{
				setCursor(IsOverText(jEvent) ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
			}

			@Override
			public void mouseClicked(MouseEvent jEvent)
			{
				if(SwingUtilities.isLeftMouseButton(jEvent) && IsOverText(jEvent))
					m_rMainPanel.LaunchURL(m_rURL);
			}
		};
		addMouseListener(rMouse);
		addMouseMotionListener(rMouse);
	}

	private boolean IsOverText(MouseEvent jEvent)
	{
		// The caption spans from the left inset to GetTextEnd, so the gap and etched line after it
		// never count.
		return(HasText() && (jEvent.getX() >= getInsets().left) && (jEvent.getX() < GetTextEnd()) );
	}
}
