/*
 * Stands in for the file server that the client talks to: serves one folder over HTTP on 127.0.0.1.
 *
 *   java stubs/FileServerStub.java --root DIR --port N --login L --password P --session S
 *
 * The session ID S goes with every request as "sid". Requests: GET /su/<cmd>?sid=S&<params>
 * (upload: POST, body = the file's bytes); answers <su result="N" ...>...</su> (0 ok, 1 failed,
 * 2 bad request, 3 permission denied, 4 already exists, 5 read-only, 6 not found, 7 wrong password;
 * HTTP 403 + result 8 for a wrong or ended session, HTTP 404 for an unknown command).
 * Commands: list?path  download?path  upload?path&overwrite  delete?path&force  rename?from&to
 * copy?from&to  mkdir?path  thumb?path&w&h  passwd?old&new  logout  noop.
 * Paths are '/'-separated from the served root "/"; "~" (the login's home) is the root.
 * Help pages: GET /help/<file> from the help folder next to this file.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class FileServerStub
{
	static final String USAGE = "usage: java stubs/FileServerStub.java --root DIR --port N --login L --password P --session S";

	static Path m_pRoot;
	static Path m_pHelp;
	static volatile String m_sPassword;
	static volatile String m_sSession;	// null once logged out

	/** A request that ends with a result code other than 0 */
	static class CResult extends Exception
	{
		final int m_nCode;
		CResult(int nCode) { super(null, null, false, false); m_nCode = nCode; }
	}

	public static void main(String[] asArgs) throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		Map<String, String> aOpts = new HashMap<String, String>();
		for(int i = 0; i < asArgs.length; i++)
		{
			if(asArgs[i].equals("--help") || !asArgs[i].startsWith("--") || i + 1 >= asArgs.length)
				Exit(asArgs[i].equals("--help") ? 0 : 2);
			aOpts.put(asArgs[i].substring(2), asArgs[++i]);
		}
		for(String sKey : new String[] { "root", "port", "login", "password", "session" })
			if(!aOpts.containsKey(sKey))
				Exit(2);

		m_pRoot = Paths.get(aOpts.get("root")).toRealPath();
		if(!Files.isDirectory(m_pRoot))
			throw new IOException("not a folder: " + m_pRoot);
		String sSrc = System.getProperty("jdk.launcher.sourcefile");
		m_pHelp = (sSrc != null) ? Paths.get(sSrc).toAbsolutePath().resolveSibling("help") : Paths.get("stubs", "help");
		m_sPassword = aOpts.get("password");
		m_sSession = aOpts.get("session");

		HttpServer rServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(aOpts.get("port"))), 0);
		rServer.createContext("/su/", new HttpHandler()
		{
			public void handle(HttpExchange rEx) throws IOException { OnCommand(rEx); }
		});
		rServer.createContext("/help/", new HttpHandler()
		{
			public void handle(HttpExchange rEx) throws IOException { OnHelp(rEx); }
		});
		rServer.setExecutor(Executors.newCachedThreadPool());
		rServer.start();
		System.out.println("Serving " + m_pRoot + " for login " + aOpts.get("login") + " on http://127.0.0.1:" + rServer.getAddress().getPort() + "/ (help from " + m_pHelp + ")");
	}

	static void Exit(int nCode)
	{
		(nCode == 0 ? System.out : System.err).println(USAGE);
		System.exit(nCode);
	}

	static void OnCommand(HttpExchange rEx) throws IOException
	{
		try(rEx)
		{
			String sCmd = rEx.getRequestURI().getPath().substring(4);
			Map<String, String> aParams = ParseQuery(rEx.getRequestURI().getRawQuery());
			if(!List.of("list", "download", "upload", "delete", "rename", "copy", "mkdir", "thumb", "passwd", "logout", "noop").contains(sCmd))
			{
				Send(rEx, 404, "text/plain", ("unknown command: " + sCmd).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String sSession = m_sSession;
			if(sSession == null || !sSession.equals(aParams.get("sid")))
			{
				SendXml(rEx, 403, 8, "", "");
				return;
			}
			try
			{
				Run(rEx, sCmd, aParams);
			}
			catch(CResult r)
			{
				SendXml(rEx, 200, r.m_nCode, "", "");
			}
			catch(AccessDeniedException e)
			{
				SendXml(rEx, 200, 3, "", "");
			}
			catch(IOException | RuntimeException e)
			{
				System.err.println(sCmd + ": " + e);
				SendXml(rEx, 200, 1, "", "");
			}
		}
	}

	static void Run(HttpExchange rEx, String sCmd, Map<String, String> aParams) throws IOException, CResult
	{
		String sAttrs = "", sBody = "";
		switch(sCmd)
		{
			case "list":
			{
				Path pDir = Resolve(aParams, "path");
				Need(Files.isDirectory(pDir), Files.exists(pDir) ? 1 : 6);
				Need(Files.isReadable(pDir), 3);
				StringBuilder sb = new StringBuilder();
				try(Stream<Path> aChildren = Files.list(pDir))
				{
					for(Path p : aChildren.sorted().toList())
						sb.append(Entry(p));
				}
				sAttrs = " path=\"" + Esc(Virtual(pDir)) + "\"";
				sBody = sb.toString();
				break;
			}
			case "download":
			{
				Path pFile = Resolve(aParams, "path");
				Need(Files.exists(pFile), 6);
				Need(Files.isRegularFile(pFile), 1);
				Need(Files.isReadable(pFile), 3);
				rEx.getResponseHeaders().set("Content-Type", "application/octet-stream");
				rEx.sendResponseHeaders(200, Files.size(pFile) == 0 ? -1 : Files.size(pFile));
				try(OutputStream os = rEx.getResponseBody()) { Files.copy(pFile, os); }
				return;
			}
			case "upload":
			{
				Need(rEx.getRequestMethod().equals("POST"), 2);
				// The body is read first, so a refusal never breaks the client's write
				Path pTemp = Files.createTempFile(".upload", ".tmp");
				try
				{
					try(InputStream is = rEx.getRequestBody()) { Files.copy(is, pTemp, StandardCopyOption.REPLACE_EXISTING); }
					Path pFile = Resolve(aParams, "path");
					Need(!pFile.equals(m_pRoot), 3);
					Need(Files.isDirectory(pFile.getParent()), 6);
					if(Files.exists(pFile, LinkOption.NOFOLLOW_LINKS))
					{
						Need("1".equals(aParams.get("overwrite")) && Files.isRegularFile(pFile), 4);
						Need(!IsReadOnly(pFile), 3);
					}
					Files.move(pTemp, pFile, StandardCopyOption.REPLACE_EXISTING);
					sBody = Entry(pFile);
				}
				finally
				{
					Files.deleteIfExists(pTemp);
				}
				break;
			}
			case "delete":
			{
				Path pPath = Resolve(aParams, "path");
				Need(!pPath.equals(m_pRoot), 3);
				Need(Files.exists(pPath, LinkOption.NOFOLLOW_LINKS), 6);
				boolean bForce = "1".equals(aParams.get("force"));
				List<Path> aAll = Tree(pPath);
				for(Path p : aAll)
					Need(bForce || !Files.isRegularFile(p, LinkOption.NOFOLLOW_LINKS) || !IsReadOnly(p), 5);
				Collections.reverse(aAll);	// children before their folder
				for(Path p : aAll)
				{
					if(bForce && IsReadOnly(p))
						p.toFile().setWritable(true);
					try
					{
						Files.delete(p);
					}
					catch(IOException e)
					{
						throw new CResult(e instanceof NoSuchFileException ? 6 : 3);
					}
				}
				break;
			}
			case "rename":
			case "copy":
			{
				Path pFrom = Resolve(aParams, "from"), pTo = Resolve(aParams, "to");
				Need(!pFrom.equals(m_pRoot) && !pTo.equals(m_pRoot), 3);
				Need(Files.exists(pFrom, LinkOption.NOFOLLOW_LINKS), 6);
				Need(Files.isDirectory(pTo.getParent()), 6);
				Need(!Files.exists(pTo, LinkOption.NOFOLLOW_LINKS) || (sCmd.equals("rename") && Files.isSameFile(pFrom, pTo)), 4);
				Need(pFrom.equals(pTo) || !pTo.startsWith(pFrom), 2);	// not into itself
				if(sCmd.equals("rename"))
					Files.move(pFrom, pTo);
				else
					for(Path p : Tree(pFrom))
						Files.copy(p, pTo.resolve(pFrom.relativize(p).toString()), StandardCopyOption.COPY_ATTRIBUTES, LinkOption.NOFOLLOW_LINKS);
				break;
			}
			case "mkdir":
			{
				Path pDir = Resolve(aParams, "path");
				Need(!Files.exists(pDir, LinkOption.NOFOLLOW_LINKS), 4);
				Need(Files.isDirectory(pDir.getParent()), 6);
				Files.createDirectory(pDir);
				break;
			}
			case "thumb":
			{
				Path pFile = Resolve(aParams, "path");
				int nWidth = ToInt(aParams.get("w")), nHeight = ToInt(aParams.get("h"));
				Need(Files.exists(pFile), 6);
				Need(Files.isRegularFile(pFile), 1);
				Need(Files.isReadable(pFile), 3);
				BufferedImage rImage = ImageIO.read(pFile.toFile());
				Need(rImage != null, 1);
				double dScale = Math.min(1.0, Math.min((double) nWidth / rImage.getWidth(), (double) nHeight / rImage.getHeight()));
				int nW = Math.max(1, (int) Math.round(rImage.getWidth() * dScale)), nH = Math.max(1, (int) Math.round(rImage.getHeight() * dScale));
				BufferedImage rThumb = new BufferedImage(nW, nH, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = rThumb.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(rImage, 0, 0, nW, nH, null);
				g.dispose();
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				ImageIO.write(rThumb, "png", os);
				Send(rEx, 200, "image/png", os.toByteArray());
				return;
			}
			case "passwd":
			{
				String sOld = aParams.get("old"), sNew = aParams.get("new");
				Need(sOld != null && sNew != null && !sNew.isEmpty(), 2);
				Need(sOld.equals(m_sPassword), 7);
				m_sPassword = sNew;
				break;
			}
			case "logout":
				m_sSession = null;
				break;
			case "noop":
				break;
		}
		SendXml(rEx, 200, 0, sAttrs, sBody);
	}

	static void Need(boolean bOk, int nCode) throws CResult
	{
		if(!bOk)
			throw new CResult(nCode);
	}

	static int ToInt(String s) throws CResult
	{
		try
		{
			int n = Integer.parseInt(s);
			Need(n > 0 && n <= 4096, 2);
			return n;
		}
		catch(NumberFormatException e)
		{
			throw new CResult(2);
		}
	}

	/** The served path for a request path; "~" is the root, and nothing may leave the root (3). */
	static Path Resolve(Map<String, String> aParams, String sName) throws CResult, IOException
	{
		String sPath = aParams.get(sName);
		Need(sPath != null && !sPath.isEmpty() && sPath.indexOf('\0') < 0, 2);
		if(sPath.equals("~") || sPath.startsWith("~/"))
			sPath = sPath.substring(1);
		Path pPath = m_pRoot.resolve(sPath.replaceFirst("^/+", "")).normalize();
		Need(pPath.startsWith(m_pRoot), 3);
		// A link may not lead out of the root either
		Path pReal = pPath;
		while(pReal != null && !Files.exists(pReal, LinkOption.NOFOLLOW_LINKS))
			pReal = pReal.getParent();
		Need(pReal != null && pReal.toRealPath().startsWith(m_pRoot), 3);
		return pPath;
	}

	static String Virtual(Path pPath)
	{
		return "/" + m_pRoot.relativize(pPath).toString().replace('\\', '/');
	}

	/** The path and, for a folder, everything in it, parents first */
	static List<Path> Tree(Path pPath) throws IOException
	{
		if(!Files.isDirectory(pPath, LinkOption.NOFOLLOW_LINKS))
			return new ArrayList<Path>(List.of(pPath));
		try(Stream<Path> aAll = Files.walk(pPath))
		{
			return new ArrayList<Path>(aAll.toList());
		}
	}

	/** Owner write permission missing (POSIX) or the DOS read-only flag; not the caller's rights. */
	static boolean IsReadOnly(Path pPath) throws IOException
	{
		try
		{
			return !Files.readAttributes(pPath, PosixFileAttributes.class, LinkOption.NOFOLLOW_LINKS).permissions().contains(PosixFilePermission.OWNER_WRITE);
		}
		catch(UnsupportedOperationException e)
		{
			return Files.readAttributes(pPath, DosFileAttributes.class, LinkOption.NOFOLLOW_LINKS).isReadOnly();
		}
	}

	static String Entry(Path p) throws IOException
	{
		BasicFileAttributes a;
		try
		{
			a = Files.readAttributes(p, BasicFileAttributes.class);
		}
		catch(IOException e)	// a broken link
		{
			a = Files.readAttributes(p, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
		}
		return String.format("<file name=\"%s\" dir=\"%d\" size=\"%d\" modified=\"%d\" readonly=\"%d\" hidden=\"%d\"/>",
			Esc(p.getFileName().toString()), a.isDirectory() ? 1 : 0, a.isDirectory() ? 0 : a.size(), a.lastModifiedTime().toMillis(),
			IsReadOnly(p) ? 1 : 0, Files.isHidden(p) ? 1 : 0);
	}

	static String Esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	static Map<String, String> ParseQuery(String sQuery)
	{
		Map<String, String> aParams = new HashMap<String, String>();
		if(sQuery != null)
			for(String sPair : sQuery.split("&"))
			{
				int n = sPair.indexOf('=');
				if(n > 0)
					aParams.put(URLDecoder.decode(sPair.substring(0, n), StandardCharsets.UTF_8), URLDecoder.decode(sPair.substring(n + 1), StandardCharsets.UTF_8));
			}
		return aParams;
	}

	static void SendXml(HttpExchange rEx, int nStatus, int nResult, String sAttrs, String sBody) throws IOException
	{
		String sXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<su result=\"" + nResult + "\"" + sAttrs
			+ (sBody.isEmpty() ? "/>" : ">" + sBody + "</su>") + "\n";
		Send(rEx, nStatus, "text/xml; charset=UTF-8", sXml.getBytes(StandardCharsets.UTF_8));
	}

	static void Send(HttpExchange rEx, int nStatus, String sType, byte[] aBytes) throws IOException
	{
		rEx.getResponseHeaders().set("Content-Type", sType);
		rEx.sendResponseHeaders(nStatus, aBytes.length == 0 ? -1 : aBytes.length);
		try(OutputStream os = rEx.getResponseBody()) { os.write(aBytes); }
	}

	/** /help/<file>?node=..&lang=.. : a plain file of the help folder (no sub folders) */
	static void OnHelp(HttpExchange rEx) throws IOException
	{
		try(rEx)
		{
			String sName = rEx.getRequestURI().getPath().substring(6);
			if(sName.isEmpty())
				sName = "index.htm";
			Path pFile = m_pHelp.resolve(sName).normalize();
			if(sName.contains("/") || sName.contains("\\") || !pFile.getParent().equals(m_pHelp.normalize()) || !Files.isRegularFile(pFile))
				Send(rEx, 404, "text/plain", ("no help page: " + sName).getBytes(StandardCharsets.UTF_8));
			else
				Send(rEx, 200, "text/html; charset=UTF-8", Files.readAllBytes(pFile));
		}
	}
}
