/*
 * Resolves a shortcut file to the path it points at once, when constructed, and keeps it for
 * GetPath. ReadTarget walks the little-endian sections in file order, skipping each one the flags
 * mark as present, and hands the LinkInfo to ReadLinkInfo, which reads its NUL-terminated strings
 * through ReadZString. A read that fails or finds no path gives null, and the link's own absolute
 * path is kept instead.
 */
package com.zenbelio.rhino.util;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the target of a Windows shortcut (.lnk, the binary shell-link format): the LinkInfo's
 * local or network path, else the relative path against the link's folder. Anything else gives
 * the file's own path.
 */
public class CWindowsLink
{
	private static final int HEADER_SIZE = 0x4C;
	private static final int LINK_CLSID_START = 0x00021401;
	private static final int HAS_ID_LIST = 0x01, HAS_LINK_INFO = 0x02, HAS_NAME = 0x04, HAS_RELATIVE_PATH = 0x08, IS_UNICODE = 0x80;

	private final String m_sPath;

	public CWindowsLink(File fLink)
	{
		String sTarget = ReadTarget(fLink);
		m_sPath = (sTarget != null) ? sTarget : fLink.getAbsolutePath();
	}

	public String GetPath() { return(m_sPath); }

	private static String ReadTarget(File fLink)
	{
		try
		{
			// Non-files and files over 1 MiB (1 << 20 bytes) are not parsed, so the whole file can
			// be read into memory.
			if( !fLink.isFile() || (fLink.length() > (1 << 20)) )
				return(null);

			ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(fLink.toPath())).order(ByteOrder.LITTLE_ENDIAN);
			// Checks the header-size field and the first four bytes of the class ID; any other
			// file is not treated as a shell link.
			if( (b.getInt(0) != HEADER_SIZE) || (b.getInt(4) != LINK_CLSID_START) )
				return(null);

			int nFlags = b.getInt(0x14);
			boolean bUnicode = (nFlags & IS_UNICODE) != 0;
			int nPos = HEADER_SIZE;
			if( (nFlags & HAS_ID_LIST) != 0 )
				nPos += 2 + (b.getShort(nPos) & 0xFFFF);
			if( (nFlags & HAS_LINK_INFO) != 0 )
			{
				String sPath = ReadLinkInfo(b, nPos);
				if( (sPath != null) && !sPath.isEmpty() )
					return(sPath);
				// The LinkInfo begins with its own total size, which skips it when it gave no
				// path.
				nPos += b.getInt(nPos);
			}
			if( (nFlags & HAS_NAME) != 0 )
				nPos += 2 + (b.getShort(nPos) & 0xFFFF) * (bUnicode ? 2 : 1);
			if( (nFlags & HAS_RELATIVE_PATH) != 0 )
			{
				int nLen = (b.getShort(nPos) & 0xFFFF) * (bUnicode ? 2 : 1);
				String sRel = new String(b.array(), nPos + 2, nLen, bUnicode ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
				File fDir = fLink.getAbsoluteFile().getParentFile();
				// Example: "..\docs\a.txt" in a link under /home/u/links becomes
				// /home/u/docs/a.txt on a '/' system.
				return(fDir.toPath().resolve(sRel.replace('\\', File.separatorChar)).normalize().toString());
			}
		}
		catch(Exception e)
		{
			// Reads past the end of a truncated file throw and land here as well; the constructor
			// then keeps the link's own path.
			if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Info(String.format("Not a readable shell link: %s (%s)", fLink, e));
		}
		return(null);
	}

	// Offsets are relative to the LinkInfo start; the Unicode ones exist when the header is 0x24+.
	private static String ReadLinkInfo(ByteBuffer b, int nStart)
	{
		int nHeaderSize = b.getInt(nStart + 4);
		int nInfoFlags = b.getInt(nStart + 8);
		// Headers of 0x24 bytes or more carry the Unicode offsets at 0x1C and 0x20, which win when
		// nonzero.
		boolean bUni = nHeaderSize >= 0x24;

		String sSuffix = (bUni && (b.getInt(nStart + 0x20) != 0)) ?
			ReadZString(b, nStart + b.getInt(nStart + 0x20), true) : ReadZString(b, nStart + b.getInt(nStart + 0x18), false);

		if( (nInfoFlags & 0x1) != 0 )
		{
			String sBase = (bUni && (b.getInt(nStart + 0x1C) != 0)) ?
				ReadZString(b, nStart + b.getInt(nStart + 0x1C), true) : ReadZString(b, nStart + b.getInt(nStart + 0x10), false);
			return(sBase + sSuffix);
		}
		// Network case: the net name is joined to the suffix with a backslash, or stands alone
		// when the suffix is empty.
		if( (nInfoFlags & 0x2) != 0 )
		{
			int nNet = nStart + b.getInt(nStart + 0x14);
			String sNetName = ReadZString(b, nNet + b.getInt(nNet + 8), false);
			return(sSuffix.isEmpty() ? sNetName : sNetName + "\\" + sSuffix);
		}
		return(null);
	}

	private static String ReadZString(ByteBuffer b, int nPos, boolean bUnicode)
	{
		int nStep = bUnicode ? 2 : 1;
		int nEnd = nPos;
		// Stops at a NUL of one byte, or two when Unicode, and leaves the terminator out.
		while( (bUnicode ? b.getShort(nEnd) : b.get(nEnd)) != 0 )
			nEnd += nStep;
		Charset rCharset = bUnicode ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1;
		// Absolute positions work with b.array() because the buffer wraps the whole file from
		// offset 0.
		return(new String(b.array(), nPos, nEnd - nPos, rCharset));
	}
}
