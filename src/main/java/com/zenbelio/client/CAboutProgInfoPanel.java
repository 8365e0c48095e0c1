package com.zenbelio.client;

import com.zenbelio.rhino.gui.CLinkLabel;
import com.zenbelio.rhino.gui.CSeparator;
import com.zenbelio.rhino.gui.CSeparatorLink;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

@SuppressWarnings("serial")
public class CAboutProgInfoPanel extends CFVJVPrefsTreePanel {

	/**
	 * Fixed, non-localized text for the vendor column of the contact block and the developed-by
	 * link. Unlike the reseller column, these values do not come from the string resources.
	 */
	private static final String IDS_WWW_ZENBELIO_COM         = "www.vendor.example";

	private static final String IDS_ZENBELIO_COM             = "vendor.example";
	
	private static final String IDS_ADDRESS1                  = "P.O. Box 100";

	private static final String IDS_ADDRESS2                  = "Sampletown, ST  00000";
	
	/**
	 * This field and the others below stay null until OnCreate runs.
	 */
	private CLinkLabel m_cSmallLogo;
	
	private JLabel                           m_jlblName;

	private JLabel                           m_jlblVersion;

	private JLabel                           m_jlblBuildDate1;

	private JLabel                           m_jlblBuildDate2;

    /**
     * Holds a date set before OnCreate so that OnCreate can display it once the label exists.
     */
    private Date                             m_dtBuildDate;
	
	private CSeparatorLink                   m_cContactCtrl;
	
	private JLabel                           m_cCompanyName;

	private JLabel                           m_cCompanyAddress1;

	private JLabel                           m_cCompanyAddress2;

	private CLinkLabel                       m_cCompanyLink;

	private JLabel                           m_cResellerCompanyName;

	private JLabel                           m_cResellerCompanyAddress1;

	private JLabel                           m_cResellerCompanyAddress2;

	private CLinkLabel                       m_cResellerLink;
	
	private CSeparator                       m_cDevelopmentSep;

	private JLabel                           m_cDevelopedByTitle;

	private CLinkLabel                       m_cDevelopedByMsg;

	private JLabel                           m_cResellerDevelopedByTitle;

	private CLinkLabel                       m_cResellerDevelopedByMsg;
	
	private JLabel                           m_cCopyright;
	
	private CSeparator                       m_cLegalSep;

	private JScrollPane                      m_cLegal;

	private JTextArea                        m_cLegalEditor;
	
	/**
	 * Only passes its arguments to the base class. No controls are built until OnCreate.
	 */
	public CAboutProgInfoPanel(String sTitle, CRhinoMainPanel rMainPanel) {
		super(sTitle, rMainPanel);
	}

	/**
	 * The order matters here: every control must exist before it is added to the GroupLayout, and
	 * the build-date label must exist before SetBuildDate can write to it.
	 */
	public void OnCreate() {
		super.OnCreate();

		// create some controls
		m_cSmallLogo = new CLinkLabel(GetRhinoMainPanel(), "http://client.product.example/");
		if (GetSmallLogoCtrl() != null) {
			// Shows the icon on an opaque white tile with a lowered bevel, so it stands out from
			// the panel background.
			GetSmallLogoCtrl().setIcon(GetRhinoMainPanel().GetJarImage("FTPVoyagerJV_36x36.png"));
			GetSmallLogoCtrl().setBorder(BorderFactory.createLoweredBevelBorder());
			GetSmallLogoCtrl().setOpaque(true);
			GetSmallLogoCtrl().setBackground(new Color(0xFF, 0xFF, 0xFF));  // white
		}
		
		m_jlblName        = new JLabel();
		m_jlblVersion     = new JLabel();
		m_jlblBuildDate1  = new JLabel();
		m_jlblBuildDate2  = new JLabel();
		
		// ctrls for contact hyperlink
        m_cContactCtrl = new CSeparatorLink(GetRhinoMainPanel(), "http://www.vendor.example/contact.asp?prod=su", CString.LoadString("IDS_CONTACT_INFORMATION"));
        
        // ctrls for contact link
        m_cCompanyName         	      = new JLabel();
        m_cCompanyAddress1            = new JLabel();
        m_cCompanyAddress2            = new JLabel();
        m_cCompanyLink                = new CLinkLabel(GetRhinoMainPanel(), "http://www.vendor.example/", IDS_WWW_ZENBELIO_COM);
        // Each reseller label starts with its resource text. Any that are null or empty are hidden
        // at the end of OnCreate.
        m_cResellerCompanyName        = new JLabel(CString.LoadString("IDS_RESELLER_COMPANY_NAME"));
        m_cResellerCompanyAddress1    = new JLabel(CString.LoadString("IDS_RESELLER_COMPANY_ADDRESS1"));
        m_cResellerCompanyAddress2    = new JLabel(CString.LoadString("IDS_RESELLER_COMPANY_ADDRESS2"));
        m_cResellerLink               = new CLinkLabel(GetRhinoMainPanel(), 
        												CString.LoadString("IDS_RESELLER_COMPANY_URL"), 
        												CString.LoadString("IDS_RESELLER_COMPANY_NAME"));
	
	
		// ctrl for development separator
        m_cDevelopmentSep = new CSeparator();
        
        // ctrls for development link
        m_cDevelopedByTitle         = new JLabel();
        m_cDevelopedByMsg           = new CLinkLabel(GetRhinoMainPanel(), "http://www.vendor.example/", IDS_ZENBELIO_COM);
        m_cResellerDevelopedByTitle = new JLabel(CString.LoadString("IDS_RESELLER_TRANSLATEDBY_TITLE"));
        m_cResellerDevelopedByMsg   = new CLinkLabel(GetRhinoMainPanel(), CString.LoadString("IDS_RESELLER_TRANSLATEDBY_URL"), CString.LoadString("IDS_RESELLER_TRANSLATEDBY_MSG"));
        
        // ctrl for copyright notice
        m_cCopyright = new JLabel();
        
        // ctrls for legal link
        m_cLegalSep     = new CSeparator();
        m_cLegalEditor  = new JTextArea();
        m_cLegal        = new JScrollPane(m_cLegalEditor);
        AddEscapeKeyListener(m_cLegalEditor);

		// set default version 
		m_jlblName.setText("FTP Voyager JV");
		// The four version constants are joined with dots after the localized word. For example,
		// 5, 2, 0 and 1 give the word, a space and then 5.2.0.1.
		m_jlblVersion.setText(CString.LoadString("IDS_VERSION") + " " + String.format("%d.%d.%d.%d", CFVJVMainPanel.VERSION_MAJOR_1,
			CFVJVMainPanel.VERSION_MAJOR_2, CFVJVMainPanel.VERSION_MINOR_1, CFVJVMainPanel.VERSION_MINOR_2));
		
		// margins
		Border cMargin = BorderFactory.createEmptyBorder(0, 2, 0, 0);  // top, left, bottom, right
		m_jlblName.setBorder(cMargin);
		m_jlblVersion.setBorder(cMargin);
		m_jlblBuildDate1.setBorder(cMargin);
		m_jlblBuildDate2.setBorder(cMargin);
		
		// set build date string
		m_jlblBuildDate1.setText(CString.LoadString("IDS_BUILD_PANEL_BUILD_DATE"));
		// Applies any date set before OnCreate. With none set, the label shows the not-available
		// text.
		SetBuildDate(m_dtBuildDate);
		
		// update company information
		m_cCompanyName.setText(IDS_ZENBELIO_COM);
		m_cCompanyAddress1.setText(IDS_ADDRESS1);
		m_cCompanyAddress2.setText(IDS_ADDRESS2);
		
		// development section
		m_cDevelopmentSep.setText(CString.LoadString("IDS_DEVELOPMENT"));
		m_cDevelopedByTitle.setText(CString.LoadString("IDS_DEVELOPED_BY"));
		
		// setup copyright string
		Calendar          awtCalendar = new GregorianCalendar();
		int               nYear       = awtCalendar.get(Calendar.YEAR);
		String            sCopyright  = String.format(CString.LoadString("IDS_COPYRIGHT"), nYear);
		m_cCopyright.setText(sCopyright);

		// legal message
		m_cLegalSep.setText(CString.LoadString("IDS_LEGAL"));
		
		// setup the text area
		m_cLegal.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		m_cLegal.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// The height of 72 keeps the legal box short. Longer text scrolls vertically, and
		// horizontal scrolling is never needed because lines wrap at word boundaries.
		m_cLegal.setPreferredSize(new Dimension(100, 72));
		
		m_cLegalEditor.setEditable(false);
		m_cLegalEditor.setText(CString.LoadString("IDS_LEGAL_EXT"));
		// Read-only and painted in the panel's colour, so the legal text reads as text rather than
		// as an input field.
		m_cLegalEditor.setBackground(getBackground());
		m_cLegalEditor.setMargin(new Insets(1, 2, 0, 1));  // top, left, bottom, right
		m_cLegalEditor.setLineWrap(true);
		m_cLegalEditor.setWrapStyleWord(true);
		// Puts the caret at the start so the scroll pane opens at the top of the text.
		m_cLegalEditor.setCaretPosition(0);

		CFVJVMainPanel rMainPanel = GetRhinoMainPanel();
		if (null != rMainPanel) {
			// set font for text based on language
			String sLang = rMainPanel.GetLanguage();
			// Chinese and Japanese keep the default font
			if ((sLang != null) && !sLang.equals(Locale.CHINESE.getLanguage()) && !sLang.equals(Locale.JAPANESE.getLanguage())) {
				m_jlblName.setFont(new Font("Arial Bold", Font.PLAIN, 12));
				m_jlblVersion.setFont(new Font("Arial Bold", Font.PLAIN, 12));
				m_jlblBuildDate1.setFont(new Font("Arial", Font.PLAIN, 12));
				m_jlblBuildDate2.setFont(new Font("Arial Bold", Font.BOLD, 12));
				m_cLegalEditor.setFont(new Font("Arial", Font.PLAIN, 11));
			}
		}
		
		// prepare the description area
		CSeparator            cSep1   = new CSeparator();
		JPanel                cSpacer = new JPanel();
		
		if (GetSmallLogoCtrl() != null) {
			Dimension dimSize = GetSmallLogoCtrl().getMinimumSize();
			// Integer division comes before the multiply, so the spacer is three quarters of the
			// logo height, rounded down. For example, 40 gives 30, and 38 gives 9 times 3, which
			// is 27.
			dimSize.height = dimSize.height / 4 * 3;
			cSpacer.setMinimumSize(dimSize);
			
			dimSize = GetSmallLogoCtrl().getPreferredSize();
			dimSize.height = dimSize.height / 4 * 3;
			cSpacer.setPreferredSize(dimSize);
			
			dimSize = GetSmallLogoCtrl().getMaximumSize();
			dimSize.height = dimSize.height / 4 * 3;
			cSpacer.setMaximumSize(dimSize);
		}
		
		m_cLegal.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		////////////////////////////////////////////////////////////////
		// prepare layout
		GroupLayout cLayout = new GroupLayout(this);
		setLayout(cLayout);
		
		// The fixed vendor width makes every reseller entry start at the same x position, 150 plus
		// the 30-pixel gap. The developed-by titles get a fixed 100 pixels with half that gap,
		// which is 15.
		int nCompanyCtrlWidth = 150;
		int nDevelopedSize = 100;
		int nSpacer = 30;
		
		// Each visual row is a sequential group inside one parallel group. Only the components
		// with a maximum of Short.MAX_VALUE stretch to the panel width: the title, the header
		// message, the version label, the build-date value, the contact link, the separators and
		// the legal box.
		cLayout.setHorizontalGroup(
				cLayout.createParallelGroup()
					.addComponent(GetTitleCtrl(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
					.addGroup(cLayout.createSequentialGroup()
								.addComponent(GetHeaderIconCtrl(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(GetHeaderMsgCtrl(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
					)
					.addGroup(cLayout.createSequentialGroup()
								.addComponent(GetSmallLogoCtrl(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 10, 10)
								.addGroup(cLayout.createParallelGroup()
												.addComponent(m_jlblName, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(m_jlblVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
								)
					)
					.addGroup(cLayout.createSequentialGroup()
								.addComponent(cSpacer, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 10, 10)
								.addGroup(cLayout.createParallelGroup()
												.addGroup(cLayout.createSequentialGroup()
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 2, 2)
																.addComponent(cSep1, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
												)
												.addGroup(cLayout.createSequentialGroup()
																.addComponent(m_jlblBuildDate1, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 15, 15)
																.addComponent(m_jlblBuildDate2, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
												)
								)
					)
					.addComponent(GetContactCtrl(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
					.addGroup(cLayout.createSequentialGroup()
								.addComponent(m_cCompanyName, nCompanyCtrlWidth, nCompanyCtrlWidth, nCompanyCtrlWidth)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, nSpacer, nSpacer)
								.addComponent(m_cResellerCompanyName, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addGroup(cLayout.createSequentialGroup()
								.addComponent(m_cCompanyAddress1, nCompanyCtrlWidth, nCompanyCtrlWidth, nCompanyCtrlWidth)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, nSpacer, nSpacer)
								.addComponent(m_cResellerCompanyAddress1, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addGroup(cLayout.createSequentialGroup()
								.addComponent(m_cCompanyAddress2, nCompanyCtrlWidth, nCompanyCtrlWidth, nCompanyCtrlWidth)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, nSpacer, nSpacer)
								.addComponent(m_cResellerCompanyAddress2, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addGroup(cLayout.createSequentialGroup()
								.addComponent(m_cCompanyLink, nCompanyCtrlWidth, nCompanyCtrlWidth, nCompanyCtrlWidth)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, nSpacer, nSpacer)
								.addComponent(m_cResellerLink, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addComponent(m_cDevelopmentSep, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
					.addGroup(cLayout.createSequentialGroup()
								.addComponent(m_cDevelopedByTitle, nDevelopedSize, nDevelopedSize, nDevelopedSize)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, nSpacer / 2, nSpacer / 2)
								.addComponent(m_cDevelopedByMsg, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addGroup(cLayout.createSequentialGroup()
								.addComponent(m_cResellerDevelopedByTitle, nDevelopedSize, nDevelopedSize, nDevelopedSize)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, nSpacer / 2, nSpacer / 2)
								.addComponent(m_cResellerDevelopedByMsg, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addComponent(m_cCopyright, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(m_cLegalSep, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
					.addComponent(m_cLegal, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
											
		);
		
		int nSmallGap = 5;
		int nNormalGap = 8;
		
		// Rows stack top to bottom. The legal scroll pane is the only entry with an unbounded
		// maximum height, so it absorbs any extra vertical space.
		cLayout.setVerticalGroup(
				cLayout.createSequentialGroup()
					.addComponent(GetTitleCtrl(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(10)
					.addGroup(cLayout.createParallelGroup()
							.addComponent(GetHeaderIconCtrl(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(GetHeaderMsgCtrl(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addGroup(cLayout.createParallelGroup()
								.addComponent(GetSmallLogoCtrl(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGroup(cLayout.createSequentialGroup()
												.addComponent(m_jlblName, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 1, 1)
												.addComponent(m_jlblVersion, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								)
					)
					.addGroup(cLayout.createParallelGroup()
								.addComponent(cSpacer, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGroup(cLayout.createSequentialGroup()
												.addComponent(cSep1, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 2, 2)
												.addGroup(cLayout.createParallelGroup()
																.addComponent(m_jlblBuildDate1, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
																.addComponent(m_jlblBuildDate2, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
												)
								)
					)
					.addComponent(GetContactCtrl(), GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, nSmallGap, nSmallGap)
					.addGroup(cLayout.createParallelGroup()
									.addComponent(m_cCompanyName, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(m_cResellerCompanyName, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addGroup(cLayout.createParallelGroup()
									.addComponent(m_cCompanyAddress1, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(m_cResellerCompanyAddress1, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addGroup(cLayout.createParallelGroup()
									.addComponent(m_cCompanyAddress2, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(m_cResellerCompanyAddress2, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, nSmallGap, nSmallGap)
					.addGroup(cLayout.createParallelGroup()
									.addComponent(m_cCompanyLink, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(m_cResellerLink, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, nNormalGap, nNormalGap)
					.addComponent(m_cDevelopmentSep, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, nSmallGap, nSmallGap)
					.addGroup(cLayout.createParallelGroup()
										.addComponent(m_cDevelopedByTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(m_cDevelopedByMsg, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addGroup(cLayout.createParallelGroup()
										.addComponent(m_cResellerDevelopedByTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(m_cResellerDevelopedByMsg, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, nSmallGap, nSmallGap)
					.addComponent(m_cCopyright, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, nNormalGap, nNormalGap)
					.addComponent(m_cLegalSep, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, nSmallGap, nSmallGap)
					.addComponent(m_cLegal, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
		);
		
		// hide the strings which are blank
		JLabel[] aResellerCtrls = {
				                    m_cResellerCompanyName,
								    m_cResellerCompanyAddress1,
								    m_cResellerCompanyAddress2,
								    m_cResellerLink,
								    m_cResellerDevelopedByTitle,
								    m_cResellerDevelopedByMsg, 
		                          };

		// Every reseller control is a JLabel subtype, so one loop can check their text.
		// GroupLayout honours visibility by default, so hidden labels take no space in their rows.
		final int nNumResellerControls = aResellerCtrls.length;
		for (int nIdx = 0; nIdx < nNumResellerControls; nIdx++) {
			JLabel rNext = aResellerCtrls[nIdx];
			if (null != rNext) {
				String sTxt = rNext.getText();
				if ((null == sTxt) || (sTxt.isEmpty())) {
					rNext.setVisible(false);
				}
			}
		}
		
		// hide header ctrls no longer needed
		if (GetHeaderIconCtrl() != null) {
			GetHeaderIconCtrl().setVisible(false);
		}
		if (GetHeaderMsgCtrl() != null) {
			GetHeaderMsgCtrl().setVisible(false);
		}
	}

	protected CSeparatorLink GetContactCtrl() {
		return m_cContactCtrl;
	}

	protected JLabel GetSmallLogoCtrl() {
		return m_cSmallLogo;
	}
	
	/**
	 * Does nothing without a main panel. Otherwise it posts an event carrying the help page name
	 * and a second value to the system event queue, so the request is handled later on the event
	 * thread rather than inside this call.
	 */
	public void OnHelp() {
		if (GetRhinoMainPanel() != null) {
			// send event to open help topic
			String[] asInfo = new String[2];
			asInfo[0] = "Help-Overview.htm";
			asInfo[1] = "none";
			CRhinoEvent rEvent = new CRhinoEvent(GetRhinoMainPanel(), 2520, asInfo);
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(rEvent);
		}
	}

	/**
	 * May be called before or after OnCreate. The date is always stored, but the label is updated
	 * only once it exists.
	 */
	public void SetBuildDate(Date dtBuildDate) {
		
		// default string for build date
		String sDate = CString.LoadString("IDS_NOT_AVAILABLE");

		// convert date to string
        m_dtBuildDate = dtBuildDate;
        if (null != m_dtBuildDate) {
            // Gives a two-digit month, day and year, then a 12-hour hour and minutes with an AM/PM
            // marker. SimpleDateFormat uses the default locale, so the marker text follows that
            // locale.
            final String     DEFAULT_DATE_TIME_FORMAT_PATTERN = "MM/dd/yy hh:mm a";
            SimpleDateFormat dtFormatter                      = new SimpleDateFormat(DEFAULT_DATE_TIME_FORMAT_PATTERN);
            dtFormatter.applyPattern(DEFAULT_DATE_TIME_FORMAT_PATTERN);
            sDate = dtFormatter.format(m_dtBuildDate);
        }
        
        if (null != m_jlblBuildDate2) {
			m_jlblBuildDate2.setText(sDate);
		}
    }
}
