package com.zenbelio.rhino.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.File;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JLabel;

// String utilities and the string table. Table texts mark a mnemonic with '&' before the letter
// ("&File").
public final class CString
{
	private static final String DEFAULT_TABLE = "com/zenbelio/client/Strings";

	private static ResourceBundle m_rTable;
	private static boolean m_bTableSet;
	private static JLabel m_rMeasurer;

	private CString() {}

	// Loads the table for the language and country (null or empty = default locale). A missing
	// table leaves every text empty.
	static synchronized void SetStringTable(String sBaseName, String sLang, String sCountry)
	{
		m_bTableSet = true;
		Locale rLocale = Locale.getDefault();
		if( (sLang != null) && !sLang.isEmpty() )
			rLocale = new Locale(sLang, (sCountry == null) ? "" : sCountry);

		try
		{
			m_rTable = ResourceBundle.getBundle(sBaseName.replace('/', '.'), rLocale);
		}
		catch(MissingResourceException e)
		{
			m_rTable = null;
			if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Warning("EXCEPTION:  string table not found: " + sBaseName);
		}
	}

	public static String LoadString(String sKey)
	{
		return(LoadString(sKey, true));
	}

	// Never null: a missing key gives "". With bRemoveMnemonic false the '&' marker is kept.
	public static String LoadString(String sKey, boolean bRemoveMnemonic)
	{
		String sText = "";
		ResourceBundle rTable;
		synchronized(CString.class)
		{
			if(!m_bTableSet)
				SetStringTable(DEFAULT_TABLE, null, null);
			rTable = m_rTable;
		}

		if( (rTable != null) && (sKey != null) && rTable.containsKey(sKey) )
			sText = rTable.getString(sKey);
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Fine("Missing string: " + sKey);

		return(bRemoveMnemonic ? RemoveMnemonic(sText) : sText);
	}

	// The character after the first '&', or null.
	public static Character GetMnemonic(String sText)
	{
		int nIdx = (sText != null) ? sText.indexOf('&') : -1;
		return( ((nIdx >= 0) && (nIdx + 1 < sText.length())) ? Character.valueOf(sText.charAt(nIdx + 1)) : null );
	}

	public static String RemoveMnemonic(String sText)
	{
		return( (sText != null) ? sText.replace("&", "") : null );
	}

	public static StringBuilder EnsureLastCharIsAFileSeparator(StringBuilder sb)
	{
		if( (sb.length() == 0) || (sb.charAt(sb.length() - 1) != File.separatorChar) )
			sb.append(File.separatorChar);
		return(sb);
	}

	public static String EnsureLastCharIsAFileSeparator(String s) { return(EnsureLastChar(File.separatorChar, s)); }

	public static String EnsureLastCharIsABackSlash(String s) { return(EnsureLastChar('\\', s)); }

	public static String EnsureLastCharIsAForwardSlash(String s) { return(EnsureLastChar('/', s)); }

	public static String EnsureLastCharIsNotABackSlash(String s) { return(EnsureNotLastChar('\\', s)); }

	// Strips a trailing '/' or '\', except from a root ("/", "\", "C:\", "C:/").
	public static String EnsureLastCharIsNotASlash(String s)
	{
		if( (s == null) || (s.length() == 1) || ( (s.length() == 3) && (s.charAt(1) == ':') ) )
			return(s);
		return(EnsureNotLastChar('/', EnsureNotLastChar('\\', s)));
	}

	public static String EnsureLastChar(char ch, String s)
	{
		if(s == null)
			s = "";
		return( (!s.isEmpty() && (s.charAt(s.length() - 1) == ch)) ? s : s + ch );
	}

	public static String EnsureNotFirstChar(char ch, String s)
	{
		return( ((s != null) && !s.isEmpty() && (s.charAt(0) == ch)) ? s.substring(1) : s );
	}

	public static String EnsureNotLastChar(char ch, String s)
	{
		return( ((s != null) && !s.isEmpty() && (s.charAt(s.length() - 1) == ch)) ? s.substring(0, s.length() - 1) : s );
	}

	public static int ReverseFind(char ch, String s)
	{
		return( (s == null) ? -1 : s.lastIndexOf(ch) );
	}

	public static int Find(String sFind, String s, boolean bIgnoreCase)
	{
		if( (sFind == null) || (s == null) )
			return(-1);
		if(bIgnoreCase)
			return(s.toLowerCase(Locale.ROOT).indexOf(sFind.toLowerCase(Locale.ROOT)));
		return(s.indexOf(sFind));
	}

	public static String MakeBackSlashes(String s) { return(SwapChars(s, '/', '\\')); }

	public static String MakeForwardSlashes(String s) { return(SwapChars(s, '\\', '/')); }

	public static String SwapChars(String s, char chFrom, char chTo)
	{
		return( (s == null) ? null : s.replace(chFrom, chTo) );
	}

	// Position of the last '/' or '\', ignoring one trailing separator.
	private static int LastSeparator(String s)
	{
		int nEnd = s.length() - 1;
		if( (nEnd > 0) && IsSeparator(s.charAt(nEnd)) )
			nEnd--;
		for(int nIdx = nEnd; nIdx >= 0; nIdx--)
		{
			if(IsSeparator(s.charAt(nIdx)))
				return(nIdx);
		}
		return(-1);
	}

	private static boolean IsSeparator(char ch) { return( (ch == '/') || (ch == '\\') ); }

	// The parent folder in the path's own separator style: "/a/b.txt" gives "/a/" (or "/a").
	// A parent at the root keeps its separator: "/b.txt" gives "/" either way. No parent gives "".
	public static String GetFilePath(String sPath, boolean bKeepTrailingSep)
	{
		if(sPath == null)
			return(null);
		int nSep = LastSeparator(sPath);
		if(nSep < 0)
			return("");
		return(sPath.substring(0, (bKeepTrailingSep || (nSep == 0)) ? nSep + 1 : nSep));
	}

	// The last path component, without a trailing separator.
	public static String GetFileName(String sPath)
	{
		if(sPath == null)
			return(null);
		String sName = sPath.substring(LastSeparator(sPath) + 1);
		return(EnsureNotLastChar('/', EnsureNotLastChar('\\', sName)));
	}

	// "" for folders and names without a period after their first character.
	public static String GetFileExtension(String sPath, boolean bIsDir, boolean bIncludePeriod)
	{
		String sName = GetFileName(sPath);
		if( bIsDir || (sName == null) )
			return("");
		int nDot = sName.lastIndexOf('.');
		if(nDot <= 0)
			return("");
		return(sName.substring(bIncludePeriod ? nDot : nDot + 1));
	}

	// Without a Graphics the font's screen metrics are used.
	public static synchronized Dimension GetTextSize(String sText, Font rFont, Graphics g)
	{
		if( (sText == null) || (rFont == null) )
			return(null);
		if( (g == null) && (m_rMeasurer == null) )
			m_rMeasurer = new JLabel();
		FontMetrics fm = (g != null) ? g.getFontMetrics(rFont) : m_rMeasurer.getFontMetrics(rFont);
		return(new Dimension(fm.stringWidth(sText), fm.getHeight()));
	}
}
