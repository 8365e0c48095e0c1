package com.zenbelio.rhino.util;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A pane of the main panel that can hold the application's logical focus, shown by a border.
 * A mouse press anywhere inside it while it lacks focus sends 2514 (Integer GetFocusID()) to the
 * main panel, which moves the focus here, before the press itself is handled: a part that takes
 * the focus on a press (the path box) then keeps it. Events dispatched to it go to OnEvent.
 */
public abstract class CFocusPanel extends JPanel implements IFocusBorder
{
	protected static final boolean DEBUG = CRhinoMainPanel.DEBUG;
	protected static final boolean DEBUG_METHODS = CRhinoMainPanel.DEBUG_METHODS;

	private static final int BORDER_WIDTH = 2;

	private boolean m_bHasFocus = false;
	private final ArrayList<IFocusBorderListener> m_aListeners = new ArrayList<IFocusBorderListener>();
	private final AWTEventListener m_rPressListener = new AWTEventListener()
	{
		public void eventDispatched(AWTEvent e)
		{
			OnMousePressed(e);
		}
	};

	public CFocusPanel()
	{
		super();
		SetFocus(false);
	}

	// The ID the main panel knows this pane by.
	protected abstract int GetFocusID();

	public void OnCreate() {}

	public void OnInitialUpdate() {}

	// 2303 (a child reports new content) becomes 2302 (update the actions) for the subclass.
	public void OnEvent(CRhinoEvent rEvent)
	{
		if( (rEvent != null) && (rEvent.getID() == 2303) )
			OnEvent(new CRhinoEvent(this, 2302));
		else if( (rEvent != null) && DEBUG && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Finest(String.format("%s: unhandled event %d", getClass().getName(), rEvent.getID()));
	}

	protected void processEvent(AWTEvent rEvent)
	{
		if(rEvent instanceof CRhinoEvent)
			OnEvent( (CRhinoEvent) rEvent );
		else
			super.processEvent(rEvent);
	}

	public void SetFocus(boolean bHasFocus)
	{
		m_bHasFocus = bHasFocus;

		if(bHasFocus)
		{
			Color rColor = UIManager.getColor("List.selectionBackground");
			setBorder(BorderFactory.createLineBorder((rColor == null) ? Color.BLUE : rColor, BORDER_WIDTH));
		}
		else
			setBorder(BorderFactory.createEmptyBorder(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH));

		CFocusBorderEvent rEvent = new CFocusBorderEvent(this, bHasFocus);
		for(IFocusBorderListener rListener : m_aListeners)
		{
			if(bHasFocus)
				rListener.FocusBorderGained(rEvent);
			else
				rListener.FocusBorderLost(rEvent);
		}
	}

	public boolean HasFocus() { return(m_bHasFocus); }

	public void AddFocusBorderListener(IFocusBorderListener rListener) { m_aListeners.add(rListener); }

	protected CRhinoProperties GetUserProperties() { return(CRhinoMainPanel.GetMainPanel().GetUserProperties()); }

	// Posts CRhinoEvent(main panel, nID, obj), so it is handled later by the main panel.
	protected void PostEvent(int nID, Object rObj)
	{
		CRhinoEventQueue.PostEvent(new CRhinoEvent(CRhinoMainPanel.GetMainPanel(), nID, rObj));
	}

	private void OnMousePressed(AWTEvent e)
	{
		if( (e.getID() == MouseEvent.MOUSE_PRESSED) && !HasFocus() && (e.getSource() instanceof Component) &&
			SwingUtilities.isDescendingFrom( (Component) e.getSource(), this) )
			CRhinoMainPanel.GetMainPanel().dispatchEvent(new CRhinoEvent(CRhinoMainPanel.GetMainPanel(), 2514, Integer.valueOf(GetFocusID())));
	}

	public void addNotify()
	{
		super.addNotify();
		Toolkit.getDefaultToolkit().addAWTEventListener(m_rPressListener, AWTEvent.MOUSE_EVENT_MASK);
	}

	public void removeNotify()
	{
		Toolkit.getDefaultToolkit().removeAWTEventListener(m_rPressListener);
		super.removeNotify();
	}
}
