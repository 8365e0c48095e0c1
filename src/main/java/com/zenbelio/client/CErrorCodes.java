package com.zenbelio.client;

import com.zenbelio.rhino.util.CString;

/**
 * Texts for the server's HTTP status codes and for the result codes of its XML answers. Both
 * methods always return a text, which callers append to their messages; a code with no text of
 * its own gets the generic text with the code.
 */
public class CErrorCodes
{
	/**
	 * -1 means that no HTTP answer arrived at all.
	 */
	public String GetProtocolMsg(int nHTTPCode)
	{
		return(Load( (nHTTPCode == -1) ? "IDS_ERR_HTTP_NO_CONNECTION" : "IDS_ERR_HTTP_" + nHTTPCode, "IDS_ERR_HTTP_FMT_OTHER", nHTTPCode));
	}

	public String GetCmdResultMsg(int nSUResult)
	{
		return(Load("IDS_ERR_RESULT_" + nSUResult, "IDS_ERR_RESULT_FMT_OTHER", nSUResult));
	}

	private String Load(String sKey, String sFmtKey, int nCode)
	{
		String sMsg = CString.LoadString(sKey);

		return(sMsg.isEmpty() ? String.format(CString.LoadString(sFmtKey), nCode) : sMsg);
	}
}
