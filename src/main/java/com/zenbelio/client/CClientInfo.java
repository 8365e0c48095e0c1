/*
 * Holds the connection and session settings as plain mutable fields with setters and getters, and
 * nothing is checked when a value is set. HasMinimumRequirements is the only validation. toString
 * gives a one-line summary that shows whether a session ID is present but never its value.
 */
package com.zenbelio.client;

/**
 * The connection details taken from the program's arguments (see CFVJVMainPanel.CreateClientInfo).
 */
public class CClientInfo
{
	private String m_sHost;
	/**
	 * -1 marks an unset port, which HasMinimumRequirements rejects.
	 */
	private int m_nPort = -1;
	private String m_sEncSessionID;
	private String m_sLoginID;
	private String m_sLanguageCode;
	private String m_sCountryCode;
	private String m_sTechSupportURL;
	/**
	 * Both flags stay false until set.
	 */
	private boolean m_bIsSecure;
	private boolean m_bCanChangePassword;

	public void SetHost(String sHost) { m_sHost = sHost; }
	public String GetHost() { return(m_sHost); }

	public void SetPort(int nPort) { m_nPort = nPort; }
	public int GetPort() { return(m_nPort); }

	public void SetEncSessionID(String sID) { m_sEncSessionID = sID; }
	public String GetEncSessionID() { return(m_sEncSessionID); }

	public void SetLoginID(String sLoginID) { m_sLoginID = sLoginID; }
	public String GetLoginID() { return(m_sLoginID); }

	public void SetLanguageCode(String sCode) { m_sLanguageCode = sCode; }
	public String GetLanguageCode() { return(m_sLanguageCode); }

	public void SetCountryCode(String sCode) { m_sCountryCode = sCode; }
	public String GetCountryCode() { return(m_sCountryCode); }

	public void SetTechSupportURL(String sURL) { m_sTechSupportURL = sURL; }
	public String GetTechSupportURL() { return(m_sTechSupportURL); }

	public void SetIsSecure(boolean bIsSecure) { m_bIsSecure = bIsSecure; }
	public boolean IsSecure() { return(m_bIsSecure); }

	public void SetCanChangePassword(boolean bCan) { m_bCanChangePassword = bCan; }
	public boolean CanChangePassword() { return(m_bCanChangePassword); }

	/**
	 * A worker thread needs the host, a port and the session ID for every request.
	 */
	public boolean HasMinimumRequirements()
	{
		// Needs a non-empty host, a port from 1 to 65535 and a non-empty session ID; e.g. a host
		// and session with port 0 gives false, and the same with port 443 gives true. Login,
		// language, country, support URL and the flags are not checked.
		return( (m_sHost != null) && (!m_sHost.isEmpty()) &&
				(m_nPort > 0) && (m_nPort <= 65535) &&
				(m_sEncSessionID != null) && (!m_sEncSessionID.isEmpty()) );
	}

	// The session ID is not printed.
	public String toString()
	{
		// The session ID prints as "(set)" for any non-null value, even an empty one, and as
		// "(none)" for null; the other string fields print as stored, with "null" where unset.
		return(String.format("CClientInfo: host=%s port=%d session=%s login=%s lang=%s country=%s support=%s secure=%b changePassword=%b",
			m_sHost, m_nPort, (m_sEncSessionID != null) ? "(set)" : "(none)", m_sLoginID,
			m_sLanguageCode, m_sCountryCode, m_sTechSupportURL, m_bIsSecure, m_bCanChangePassword) );
	}
}
