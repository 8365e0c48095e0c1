/*
 * Builds a preferences dialog from pages that subclasses register in InitTreePanels. Install sets
 * up the dialog and calls OnCreate, which creates each page, adds it as a card and as a tree node
 * under its title, then selects the stored or first node. A tree selection shows the matching card
 * and records its title in m_sCurPage, which Help and Close read. Close runs every page's OnOK
 * when OK was pressed, stores the shown node and disposes the window.
 */
package com.zenbelio.client;

import com.zenbelio.fvjv.gui.dialogs.CBaseDlg;
import com.zenbelio.rhino.gui.CTreeCtrlModel;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CString;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Content of a preferences-style dialog: a tree of pages on the left, the selected page on the
 * right, logos, a footer title and Help, OK and Cancel below. The node shown last is stored
 * through Get/SetStoredTreePath, which subclasses override.
 */
@SuppressWarnings("serial")
public class CFVJVPrefsDlgMainPanel extends JPanel
{
	/**
	 * Keyed by title, in insertion order, which fixes the order of the tree nodes; a second page
	 * with the same title replaces the first and keeps its place, so one node shows it.
	 */
	private final LinkedHashMap<String, CFVJVPrefsTreePanel> m_aTreePanels = new LinkedHashMap<String, CFVJVPrefsTreePanel>();

	private JTree m_jTree;

	/**
	 * Each page is a card named by its title, so ShowPage can show it from the node's text.
	 */
	private final JPanel m_jPages = new JPanel(new CardLayout() );

	private JLabel m_jLogo;

	private final JLabel m_jResellerLogo = new JLabel();

	private final JLabel m_jFooterTitle = new JLabel();

	private final JButton m_jOkBtn = new JButton();

	private final JButton m_jCancelBtn = new JButton();

	/**
	 * Null until a node is selected; with no pages at all it stays null, and Help and Close then
	 * skip their page work.
	 */
	private String m_sCurPage;

	public CFVJVPrefsDlgMainPanel()
	{
		super(new BorderLayout(8, 8) );
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8) );
	}

	/**
	 * The dialog is outside the main panel's tree, so the registered main panel is used.
	 */
	public CFVJVMainPanel GetRhinoMainPanel()
	{
		CRhinoMainPanel rMainPanel = CRhinoMainPanel.GetMainPanel();

		// Null when the registered main panel is not a CFVJVMainPanel.
		return( (rMainPanel instanceof CFVJVMainPanel) ? (CFVJVMainPanel) rMainPanel : null);
	}

	/**
	 * Adds the pages with AddTreePanel; called by OnCreate.
	 */
	protected void InitTreePanels()
	{
	}

	public void AddTreePanel(String sTitle, CFVJVPrefsTreePanel rPanel)
	{
		m_aTreePanels.put(sTitle, rPanel);
	}

	public LinkedHashMap<String, CFVJVPrefsTreePanel> GetTreePanels() { return(m_aTreePanels); }

	protected JLabel CreateLogoCtrl() { return(new JLabel() ); }

	protected String GetStoredTreePath() { return(null); }

	protected void SetStoredTreePath(String sTreePath)
	{
	}

	/**
	 * Puts the panel into the dialog and builds it; the dialog's close box and Escape cancel.
	 */
	void Install(JDialog rDlg)
	{
		// The close box does not dispose the dialog directly but goes through Close(false), so the
		// shown node is still stored.
		rDlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		rDlg.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e) { Close(false); }
		});
		rDlg.getRootPane().registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) { Close(false); }
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		rDlg.setContentPane(this);
		// Enter in the dialog presses OK.
		rDlg.getRootPane().setDefaultButton(m_jOkBtn);

		OnCreate();

		// Packing after OnCreate sizes the dialog to the built controls; the minimum then keeps it
		// at least 480 by 320.
		rDlg.pack();
		Dimension dimSmallest = new Dimension();
		GetSmallestSize(dimSmallest);
		rDlg.setMinimumSize(dimSmallest);
		rDlg.setLocationRelativeTo(rDlg.getOwner() );
	}

	/**
	 * Builds the controls; the panel must be inside its dialog already.
	 */
	public void OnCreate()
	{
		// Must come first: the loop below only sees pages already in the map.
		InitTreePanels();

		DefaultMutableTreeNode rRoot = new DefaultMutableTreeNode(CTreeCtrlModel.DEFAULT_ROOT);
		for(Map.Entry<String, CFVJVPrefsTreePanel> rEntry : m_aTreePanels.entrySet() )
		{
			// Each page builds its controls before it becomes a card.
			rEntry.getValue().OnCreate();
			m_jPages.add(rEntry.getValue(), rEntry.getKey() );
			// The node holds the title string itself, which ShowPage turns back into the card
			// name.
			rRoot.add(new DefaultMutableTreeNode(rEntry.getKey() ) );
		}

		CTreeCtrlModel rModel = new CTreeCtrlModel(rRoot);
		m_jTree = new JTree(rModel);
		// With the root hidden and no handles, the pages show as a flat list.
		m_jTree.setRootVisible(false);
		m_jTree.setShowsRootHandles(false);
		m_jTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The listener is added before the selection at the end of OnCreate, so that selection
		// already shows its page.
		m_jTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e) { ShowPage(); }
		});
		JScrollPane jTreeScroll = new JScrollPane(m_jTree);
		// In the west slot only the preferred width of 170 counts; the height follows the dialog.
		jTreeScroll.setPreferredSize(new Dimension(170, 100) );
		add(jTreeScroll, BorderLayout.WEST);
		add(m_jPages, BorderLayout.CENTER);

		m_jLogo = CreateLogoCtrl();
		m_jResellerLogo.setVisible(false);
		JPanel jLeft = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0) );
		jLeft.add(m_jLogo);
		jLeft.add(m_jResellerLogo);
		jLeft.add(m_jFooterTitle);

		JButton jHelpBtn = new JButton();
		SetBtnTxt(jHelpBtn, CString.LoadString("IDS_HELP", false) );
		jHelpBtn.setName("Help");
		jHelpBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Help goes to the page on show and does nothing before any page was shown.
				if(m_sCurPage != null)
					m_aTreePanels.get(m_sCurPage).OnHelp();
			}
		});
		SetBtnTxt(m_jOkBtn, CString.LoadString("IDS_OK", false) );
		m_jOkBtn.setName("OK");
		m_jOkBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) { Close(true); }
		});
		SetBtnTxt(m_jCancelBtn, CString.LoadString("IDS_CANCEL", false) );
		m_jCancelBtn.setName("Cancel");
		m_jCancelBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) { Close(false); }
		});
		JPanel jBtns = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0) );
		jBtns.add(jHelpBtn);
		jBtns.add(m_jOkBtn);
		jBtns.add(m_jCancelBtn);

		JPanel jFooter = new JPanel(new BorderLayout() );
		jFooter.add(jLeft, BorderLayout.WEST);
		jFooter.add(jBtns, BorderLayout.EAST);
		add(jFooter, BorderLayout.SOUTH);

		// open on the stored node, else on the first
		TreePath rPath = rModel.FindTreePath(GetStoredTreePath() );
		// A null stored path, or one that FindTreePath cannot resolve, falls back to the first
		// page.
		if( (rPath == null) && (rRoot.getChildCount() > 0) )
			rPath = new TreePath( ( (DefaultMutableTreeNode) rRoot.getFirstChild() ).getPath() );
		if(rPath != null)
			m_jTree.setSelectionPath(rPath);
	}

	private void ShowPage()
	{
		TreePath rPath = m_jTree.getSelectionPath();

		if(rPath != null)
		{
			// The last path component is a DefaultMutableTreeNode, whose text is its user object,
			// the title.
			m_sCurPage = String.valueOf(rPath.getLastPathComponent() );
			( (CardLayout) m_jPages.getLayout() ).show(m_jPages, m_sCurPage);
		}
	}

	/**
	 * OK lets every page store its values. Either way the shown node is stored and the dialog
	 * closes.
	 */
	private void Close(boolean bOK)
	{
		if(bOK)
		{
			// Every page stores its values, including pages the user never opened, in tree order.
			for(CFVJVPrefsTreePanel rPanel : m_aTreePanels.values() )
				rPanel.OnOK();
		}

		// The title is turned into a path under DEFAULT_ROOT so that GetStoredTreePath can hand it
		// back next time; the base class stores nothing.
		if(m_sCurPage != null)
			SetStoredTreePath(CTreeCtrlModel.FormatTreePath(m_sCurPage, CTreeCtrlModel.DEFAULT_ROOT) );

		// Disposes whatever window holds the panel; outside any window nothing closes.
		Window rWnd = SwingUtilities.getWindowAncestor(this);
		if(rWnd != null)
			rWnd.dispose();
	}

	public JButton GetOkBtn() { return(m_jOkBtn); }

	public JButton GetCancelBtn() { return(m_jCancelBtn); }

	/**
	 * The text may hold the '&' mnemonic marker.
	 */
	public void SetBtnTxt(JButton jBtn, String sText)
	{
		CBaseDlg.SetBtnText(jBtn, sText);
	}

	public void SetResellerLogo(ImageIcon rIcon)
	{
		m_jResellerLogo.setIcon(rIcon);
		// A hidden label takes no room in the footer's FlowLayout, so no gap is left without a
		// reseller logo.
		m_jResellerLogo.setVisible(rIcon != null);
	}

	public void SetLogo(ImageIcon rIcon)
	{
		// Only after OnCreate, which creates m_jLogo.
		m_jLogo.setIcon(rIcon);
	}

	/**
	 * Null until OnCreate has built the tree.
	 */
	public JTree GetTreeCtrl() { return(m_jTree); }

	public JLabel GetFooterTitleCtrl() { return(m_jFooterTitle); }

	public void GetSmallestSize(Dimension dimSmallestSize)
	{
		Dimension dimMin = getMinimumSize();

		// For example a layout minimum of 400 by 350 gives 480 by 350.
		dimSmallestSize.setSize(Math.max(dimMin.width, 480), Math.max(dimMin.height, 320) );
	}
}
