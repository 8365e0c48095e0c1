package com.zenbelio.client;

import com.zenbelio.rhino.util.CString;

/**
 * Texts for the server's HTTP status codes and for the result codes of its XML answers. Both
 * methods always return a text, which callers append to their messages.
 */
public class CErrorCodes
{
	// Result codes 0..8 of <su result="N">; see the wire format.
	private static final int MAX_RESULT = 8;

	/**
	 * -1 means that no HTTP answer arrived at all.
	 */
	public String GetProtocolMsg(int nHTTPCode)
	{
		String sKey;

		switch(nHTTPCode)
		{
			case -1:	sKey = "IDS_ERR_HTTP_NO_CONNECTION";	break;
			case 400:
			case 403:
			case 404:
			case 500:	sKey = "IDS_ERR_HTTP_" + nHTTPCode;	break;
			default:	sKey = null;	break;
		}

		return(Load(sKey, "IDS_ERR_HTTP_FMT_OTHER", nHTTPCode));
	}

	public String GetCmdResultMsg(int nSUResult)
	{
		String sKey = null;

		if( (nSUResult >= 0) && (nSUResult <= MAX_RESULT) )
			sKey = "IDS_ERR_RESULT_" + nSUResult;

		return(Load(sKey, "IDS_ERR_RESULT_FMT_OTHER", nSUResult));
	}

	// Falls back to the generic text with the code when the key is unknown or has no text.
	private String Load(String sKey, String sFmtKey, int nCode)
	{
		String sMsg = (sKey != null) ? CString.LoadString(sKey) : null;

		if( (sMsg == null) || (sMsg.isEmpty()) )
		{
			String sFmt = CString.LoadString(sFmtKey);

			if( (sFmt == null) || (sFmt.isEmpty()) )
				sFmt = "Error %d.";

			sMsg = String.format(sFmt, nCode);
		}

		return(sMsg);
	}
}
