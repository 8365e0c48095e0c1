package com.zenbelio.fvjv.net;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds the file server's URLs. Wire format:
 *   http[s]://HOST:PORT/su/<cmd>?sid=<session>&<params>, params URL-encoded UTF-8. GET for all but
 *   upload (POST, body = the file's bytes). XML answers: <su result="N">...</su>, N = 0 success,
 *   1 failed, 2 bad request, 3 permission denied, 4 already exists, 5 read-only (needs force=1),
 *   6 path not found, 7 wrong password, 8 session not valid (with HTTP 403). Unknown command: 404.
 *   list?path=P           -> <su result="0" path="/resolved"><file name dir size modified(epoch ms)
 *                            readonly hidden/>...</su>  ("~" = the login's home)
 *   download?path=P       -> 200 application/octet-stream bytes, else XML
 *   upload?path=P&overwrite=0|1 -> <su result="0"><file .../></su>; 4 if it exists and overwrite=0
 *   delete?path=P&force=0|1 (recursive; 5 read-only, 3 cannot, 6 missing)
 *   rename?from=P&to=Q, copy?from=P&to=Q (recursive), mkdir?path=P (4 if it exists)
 *   thumb?path=P&w=W&h=H  -> 200 image/png scaled to fit WxH, else XML
 *   passwd?old=O&new=N (7 wrong old password), logout, noop
 *   Help pages: http[s]://HOST:PORT/help/<file>?node=<node>&lang=<lang>
 */
public class CSUURLFactory
{
	private String m_sBase;
	private String m_sSessionID = "";

	public CSUURLFactory(boolean bIsSecure, String sHost, int nPort)
	{
		if(sHost != null)
			m_sBase = (bIsSecure ? "https://" : "http://") + sHost + ":" + nPort;
	}

	public void SetSessionID(String sSessionID) { m_sSessionID = (sSessionID != null) ? sSessionID : ""; }

	public URL CreateList(String sPath) { return(CreateCmd("list", "path", sPath) ); }
	public URL CreateDownload(String sPath) { return(CreateCmd("download", "path", sPath) ); }
	public URL CreateUpload(String sPath, boolean bOverwrite) { return(CreateCmd("upload", "path", sPath, "overwrite", bOverwrite ? "1" : "0") ); }
	public URL CreateDelete(String sPath, boolean bForce) { return(CreateCmd("delete", "path", sPath, "force", bForce ? "1" : "0") ); }
	public URL CreateRename(String sFrom, String sTo) { return(CreateCmd("rename", "from", sFrom, "to", sTo) ); }
	public URL CreateCopy(String sFrom, String sTo) { return(CreateCmd("copy", "from", sFrom, "to", sTo) ); }
	public URL CreateMkdir(String sPath) { return(CreateCmd("mkdir", "path", sPath) ); }
	public URL CreateThumb(String sPath, int nWidth, int nHeight) { return(CreateCmd("thumb", "path", sPath, "w", "" + nWidth, "h", "" + nHeight) ); }
	public URL CreatePasswd(String sOld, String sNew) { return(CreateCmd("passwd", "old", sOld, "new", sNew) ); }
	public URL CreateLogout() { return(CreateCmd("logout") ); }
	public URL CreateNoop() { return(CreateCmd("noop") ); }

	public URL CreateHelp(String sFile, String sNode, String sLang)
	{
		return(Create("/help/" + Enc(sFile).replace("+", "%20") + "?node=" + Enc(sNode) + "&lang=" + Enc(sLang) ) );
	}

	// asParams holds name, value pairs.
	private URL CreateCmd(String sCmd, String... asParams)
	{
		StringBuilder sb = new StringBuilder("/su/").append(sCmd).append("?sid=").append(Enc(m_sSessionID) );
		for(int nIdx = 0; nIdx + 1 < asParams.length; nIdx += 2)
			sb.append('&').append(asParams[nIdx]).append('=').append(Enc(asParams[nIdx + 1]) );
		return(Create(sb.toString() ) );
	}

	private URL Create(String sPathAndQuery)
	{
		try
		{
			return( (m_sBase != null) ? new URL(m_sBase + sPathAndQuery) : null);
		}
		catch(MalformedURLException e)
		{
			return(null);
		}
	}

	private static String Enc(String sVal)
	{
		return(URLEncoder.encode( (sVal != null) ? sVal : "", StandardCharsets.UTF_8) );
	}
}
