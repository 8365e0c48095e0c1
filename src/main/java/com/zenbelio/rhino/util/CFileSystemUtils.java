package com.zenbelio.rhino.util;

import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileSystemView;

import sun.awt.shell.ShellFolder;

// A utility class for handling all system specifics when accessing the file system.
public class CFileSystemUtils
{
  public static final int WINKEY_IDX_COMPUTER = 0;
  public static final int WINKEY_IDX_NETWORK_PLACES = 1;
  public static final int WINKEY_IDX_RECYCLE_BIN = 2;
  public static final int WINKEY_IDX_CONTROL_PANEL = 3;
  public static final int WINKEY_IDX_PRINTERS = 4;
  public static final int WINKEY_IDX_CONNECTIONS = 5;
  public static final int WINKEY_IDX_PUBLIC = 6;
  public static final int WINKEY_IDX_USER_FILES = 7;
  public static final int WINKEY_IDX_PERSONAL = 8;
  public static final int WINKEY_MAX_INDICES = 9;
  private static CFileSystemUtils m_jFileSysUtils = null;
  private boolean m_bUseShellFolder = false;
  private boolean m_bIsWindows = false;
  private Vector<String> m_asWindowsVirtualFolders;
  /**
   * A snapshot of a virtual folder's shell information, taken when the object is built.
   */
  private class CVirtualFile
  {
    private File m_fFile;
    private String m_sDisplayName;
    private String m_sDesc;
    private Icon m_ico16;
    public CVirtualFile(File fFile)
    {
      m_fFile = fFile;
      UpdateFileInfo(fFile);
    }
    
    private void UpdateFileInfo(File fFile)
    {
      FileSystemView fsv = FileSystemView.getFileSystemView();
      m_sDisplayName = fsv.getSystemDisplayName(fFile);
      m_ico16 = fsv.getSystemIcon(fFile);
      m_sDesc = fsv.getSystemTypeDescription(fFile);
    }
    
    public File GetFile()
    {
      return m_fFile;
    }
    
    public String GetDisplayName()
    {
      return m_sDisplayName;
    }
    
    public void SetDisplayName(String sDisplayName)
    {
      m_sDisplayName = sDisplayName;
    }

    public Icon GetIcon16()
    {
      return m_ico16;
    }
    
    public String GetDesc()
    {
      return m_sDesc;
    }
  }

  private HashMap<String,CVirtualFile> m_VirtualFiles;
  private MediaTracker m_MediaTracker = new MediaTracker(new JPanel());

  /**
   * Order matters here. The OS flag and the GUID list must be set before InitVirtualFolderMap,
   * because IsWindowsVirtualPath reads both, and the map keys come from that list.
   */
  private CFileSystemUtils()
  {
    InitOperatingSystemInfo();
    InitShellFolderInfo();
    InitWindowsVirtualFolders();
    InitVirtualFolderMap();
  }
  
  /**
   * The instance is built on the first call and reused after that. This method never returns null.
   */
  public static CFileSystemUtils GetFileSysUtils()
  {
    if (m_jFileSysUtils == null)
    {
      m_jFileSysUtils = new CFileSystemUtils();
    }
    
    return m_jFileSysUtils;
  }

  // Returns a 16X16 icon for a given file.
  public static Icon GetImage16(File fFile)
  {
    Icon rRet = null;
    CFileSystemUtils fsu = GetFileSysUtils();
    if (fsu != null)
    {
      rRet = fsu.GetShellIcon(fFile, false);
    }

    return rRet;
  }

  // Returns a 32X32 icon for a given file.
  public static Icon GetImage32(File fFile)
  {
    // GetFileSysUtils never returns null, so this 16x16 result is always replaced by the 32x32
    // icon.
    Icon rRet = GetImage16(fFile);

    CFileSystemUtils fsu = GetFileSysUtils();
    if (fsu != null)
    {
      rRet = fsu.GetShellIcon(fFile, true);
    }

    return rRet;
  }

  // Returns the user-friendly type name for a file as defined by the operating system.
  // NOTE: This operation forces the file to be retrieved, so it should only be used on files
  // that you know will exist.
  public static String GetType(File fFile)
  {
    String sType = "";

    FileSystemView fsv = FileSystemView.getFileSystemView();
    if ((fFile != null) && (fsv != null))
    {
      // A drive is replaced by its root object before the description is read.
      if (fsv.isDrive(fFile))
      {
        fFile = GetDrive(fFile.getAbsolutePath());
      }

      if ((fFile != null) && fFile.exists())
      {
        sType = fsv.getSystemTypeDescription(fFile);
      }
    }

    return sType;
  }

  // Returns the corresponding File to a drive (as indicated by the given path) exists.
  // NOTE: This operation forces the drive to be retrieved, so it should only be used for
  // drive paths that you know will exist.
  public static File GetDrive(String sAbsPath)
  {
    File fDrive = null;

    File fFile = new File(sAbsPath);
    if (FileSystemView.getFileSystemView().isDrive(fFile))
    {
      File[] afRoots = FileSystemView.getFileSystemView().getRoots();
      // With one root or none, drives are searched for in the shell folder combo box list instead
      // of in getRoots().
      if (afRoots.length <= 1)
      {
        afRoots = (File[]) ShellFolder.get("fileChooserComboBoxFolders");
      }
      for (int nIdx = 0; nIdx < afRoots.length; nIdx++)
      {
        File fRoot = afRoots[nIdx];
        // File.equals compares path names. The result is null when nothing matches or when the
        // path is not a drive.
        if (fFile.equals(fRoot))
        {
          fDrive = fRoot;
          break;
        }
      }
    }
    
    return fDrive;
  }


  // Prints the properties of the given file.
  public void DebugPrintFile(File fFile)
  {
    if (fFile != null)
    {
      System.out.println("--- File ---");
      System.out.println("Path = " + fFile.getAbsolutePath());
      System.out.println("Exists = " + Boolean.toString(fFile.exists()));
      System.out.println("IsAbsolute = " +  Boolean.toString(fFile.isAbsolute()));
      System.out.println("IsDir = " + Boolean.toString(fFile.isDirectory()));
      System.out.println("IsFile = " + Boolean.toString(fFile.isFile()));
      System.out.println("IsHidden = " + Boolean.toString(fFile.isHidden()));
      
      FileSystemView fsv = FileSystemView.getFileSystemView();
      if (fsv != null)
      {
        System.out.println("IsComputerNode = " + Boolean.toString(fsv.isComputerNode(fFile)));
        System.out.println("IsDrive = " + Boolean.toString(fsv.isDrive(fFile)));
        System.out.println("IsFileSystem = " + Boolean.toString(fsv.isFileSystem(fFile)));
        System.out.println("IsFileSystemRoot = " + Boolean.toString(fsv.isFileSystemRoot(fFile)));
        System.out.println("IsRoot = " + Boolean.toString(fsv.isRoot(fFile)));
        System.out.println("Display name = " + fsv.getSystemDisplayName(fFile));
      }

      try
      {
        System.out.println("Canonical Path = " + fFile.getCanonicalPath());
      }
      catch(Exception e)
      {
        if (CRhinoMainPanel.GetDebugLogger() != null)
        {
          CRhinoMainPanel.GetDebugLogger().Warning(String.format(
              "EXCEPTION:  failed to get file's canonical path (%s)", e.getMessage()));
        }
      }
    }
  }

  // Returns true if the operating system is Windows.
  public boolean IsWindows()
  {
    return m_bIsWindows;
  }
  
  private void InitOperatingSystemInfo()
  {
    m_bIsWindows = false;
    String sOS = System.getProperty("os.name");
    // The OS counts as Windows when os.name contains "windows". This is read once, at
    // construction.
    if (CString.Find( "windows", sOS, true) > -1)
    {
      m_bIsWindows = true;
    }
  }

  // Queries for the Macintosh OS X variant
  public boolean IsMac()
  {
    boolean bIsMac = false;
    String sOS = System.getProperty("os.name");
    if(sOS != null){
      sOS = sOS.toLowerCase();
      // The name is lower-cased first, so only names starting with "mac os x" count. A missing
      // os.name gives false.
      if(sOS.startsWith("mac os x")) bIsMac = true;
    }
    return bIsMac;
  }
    
  // Known Windows shell folder GUIDs, indexed by the WINKEY_IDX_ constants.
  private void InitWindowsVirtualFolders()
  {
    m_asWindowsVirtualFolders = new Vector<String>(WINKEY_MAX_INDICES);
    m_asWindowsVirtualFolders.add(WINKEY_IDX_COMPUTER, "::{20D04FE0-3AEA-1069-A2D8-08002B30309D}");
    m_asWindowsVirtualFolders.add(WINKEY_IDX_NETWORK_PLACES, "::{F02C1A0D-BE21-4350-88B0-7367FC96EF3C}");
    m_asWindowsVirtualFolders.add(WINKEY_IDX_RECYCLE_BIN, "::{645FF040-5081-101B-9F08-00AA002F954E}");
    m_asWindowsVirtualFolders.add(WINKEY_IDX_CONTROL_PANEL, "::{21EC2020-3AEA-1069-A2DD-08002B30309D}");
    m_asWindowsVirtualFolders.add(WINKEY_IDX_PRINTERS, "::{2227A280-3AEA-1069-A2DE-08002B30309D}");
    m_asWindowsVirtualFolders.add(WINKEY_IDX_CONNECTIONS, "::{7007ACC7-3202-11D1-AAD2-00805FC1270E}");
    m_asWindowsVirtualFolders.add(WINKEY_IDX_PUBLIC, "::{4336a54d-038b-4685-ab02-99bb52d3fb8b}");
    m_asWindowsVirtualFolders.add(WINKEY_IDX_USER_FILES, "::{59031a47-3f72-44a7-89c5-5595fe6b30ee}");
    m_asWindowsVirtualFolders.add( WINKEY_IDX_PERSONAL, "{FDD39AD0-238F-46AF-ADB4-6C85480369C7}");

  }

  // Determines and stores to the class data member whether or not the operation system
  // that we are on will work with the Sun built in Shell Folder support for Windows.
  // NOTE: JFileChooser sets the JFileChooser client property "FileChooser.useShellFolder"
  // to indicate to UI elements that need to know if JFileChooser instances will be using
  // FileSystemView.getRoots() or ShellFolder.get("fileChooserComboBoxFolders"). It is created
  // based on a JVM and OS specific setting. "ShellFolder.get("fileChooserComboBoxFolders") is the
  // recommended way on Windows when the sun.awt.shell.ShellFolder class is supported by the
  // Java Vendor. Otherwise, FileSystemView.getRoots() is recommended.
  private void InitShellFolderInfo()
  {
    FileSystemView fsv = FileSystemView.getFileSystemView();
    JFileChooser jFileChooser = new JFileChooser(fsv);
    if (jFileChooser != null)
    {
      // If the chooser sets the client property, its value wins and the root heuristic below is
      // skipped.
      Boolean bFound = (Boolean)jFileChooser.getClientProperty("FileChooser.useShellFolder");
      if (bFound != null)
      {
        m_bUseShellFolder = bFound;
      }
      else
      {
        m_bUseShellFolder = false;
        File[] afRoots = fsv.getRoots();
        if (afRoots != null)
        {
          if (afRoots.length == 1)
          {
            File[] cbFolders = (File[])ShellFolder.get("fileChooserComboBoxFolders");
            if ((cbFolders != null) && (cbFolders.length > 0))
            {
              // This compares references, not paths. Shell folders are used only when there is
              // exactly one root and it is the same object as the first combo box folder.
              if (afRoots[0] == cbFolders[0])
              {
                m_bUseShellFolder = true;
              }
            }
          }
        }
      }
    }
  }

  // Returns an array of File objects for the 'first level' of folders. What this really means
  // all depends on what operating system is being used. To write multi-platform code this method
  // isolates the code which will handle the various implementations. Returns null if no root
  // folders were found.
  public File[] GetFileChooserComboDirs()
  {
    File[] afRootDirs = null;

    if (m_bUseShellFolder)
    {
      afRootDirs = (File[])ShellFolder.get("fileChooserComboBoxFolders");
    }
    else
    {
      FileSystemView fsv = FileSystemView.getFileSystemView();
      afRootDirs = fsv.getRoots();
    }

    return afRootDirs;
  }

  // Returns true if the given absolute directory path matches one of the root directories.
  // Returns false if the given directory path is null or is not a root directory as defined
  // by the operating system.
  public boolean GetFileChooserComboRootDir(String sAbsPath)
  {
    boolean bIsRootDir = false;
    File[] afFiles = GetFileChooserComboDirs();
    for (int nIdx = 0; nIdx < afFiles.length; nIdx++)
    {
      File fRootFile = afFiles[nIdx];
      String sRootPath = fRootFile.getAbsolutePath();
      sRootPath = CString.MakeBackSlashes(sRootPath);
      sRootPath = CString.EnsureLastCharIsNotABackSlash(sRootPath);
      // Both paths are converted to backslashes without a trailing one and then compared ignoring
      // case, so "C:/" matches "c:\".
      sAbsPath = CString.MakeBackSlashes(sAbsPath);
      sAbsPath = CString.EnsureLastCharIsNotABackSlash(sAbsPath);
      if (sAbsPath.equalsIgnoreCase(sRootPath))
      {
        bIsRootDir = true;
        break;
      }
    }

    return bIsRootDir;
  }

  // Returns the given File's canonical (discarding the possible '.' and '..', symbolic links, or
  // drive letter symbols). The preferred way to determine if 2 File objects are equal.
  public File GetCanonicalFile(File fFile)
  {
    File fCanonical = null;
    try
    {
      // On IOException the input file is returned unchanged, so a non-null argument never gives
      // null.
      fCanonical = fFile.getCanonicalFile();
    }
    catch (IOException ex)
    {
      fCanonical = fFile;
    }
    return fCanonical;
  }

  // Returns the java.io.File object that represents a Windows shell folder. This is the method
  // to call when you want to get the implementation of a File (or directory).
  public File GetShellFile(File fFile)
  {
    File fCanonical = GetCanonicalFile(fFile);
    File rShellFile = fCanonical;

    try
    {
      // Files are wrapped as ShellFolder only when shell folder support was detected. If the
      // lookup fails, the canonical file is returned.
      rShellFile = m_bUseShellFolder ? ShellFolder.getShellFolder(fCanonical) : rShellFile;
    }
    catch (FileNotFoundException fnfe)
    {
      if (CRhinoMainPanel.GetDebugLogger() != null)
      {
        CRhinoMainPanel.GetDebugLogger().Warning(String.format(
            "EXCEPTION:  failed to get shell folder (%s)", fnfe.getMessage()));
      }
    }

    return rShellFile;
  }

  // Returns the default file icon. Usually this is the icon of a blank page.
  private Icon GetSystemIcon(File fFile)
  {
    Icon rRet = null;

    FileSystemView fsv = FileSystemView.getFileSystemView();
    if (fsv != null)
    {
      Icon icoTemp = fsv.getSystemIcon(fFile);
      if (icoTemp != null)
      {
        if (icoTemp instanceof ImageIcon)
        {
          rRet = icoTemp;
        }
        else
        {
          try
          {
            // Icons that are not ImageIcons are painted into an ARGB image of the icon's own size,
            // so callers always get an ImageIcon or null.
            BufferedImage bufferedImg = new BufferedImage(icoTemp.getIconWidth(),
                icoTemp.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            icoTemp.paintIcon(new JLabel(), bufferedImg.createGraphics(), 0, 0);
            rRet = new ImageIcon(bufferedImg);
          }
          catch(ClassCastException cce)
          {
            if (CRhinoMainPanel.DEBUG)
            {
              cce.printStackTrace();
            }
            rRet = null;
          }
        }
      }
    }

    return rRet;
  }

  // Returns the specific file icon if file exists and the exact icon is found. Used only
  // for files that already have an custom icon. The difference between calling this and
  // GetSystemIcon is that GetIcon is called only for specifc files, while GetSystemfIcon
  // is used when it defaults to the generic default system file icon that looks like
  // a blank gray page.
  private Icon GetShellIcon(File fFile, boolean b32x32)
  {
    // The system icon is the default. The scaled 32x32 icon replaces it when asked for, and a
    // shell folder icon, if available, overrides both.
    Icon rRet = GetSystemIcon(fFile);

    if (fFile != null)
    {
      if (b32x32)
      {
        rRet = GetScaledImage(fFile.getPath(), 32, 32);
      }

      // A drive is swapped for the matching root object, so the shell folder is built from that
      // instance.
      if (FileSystemView.getFileSystemView().isDrive(fFile))
      {
        fFile = GetDrive(fFile.getAbsolutePath());
      }

      if ((fFile != null) && fFile.exists())
      {
        fFile = GetShellFile(fFile);
        if ((fFile != null) && (fFile instanceof ShellFolder))
        {
          ShellFolder fShellFile = (ShellFolder)fFile;
          // Icon availability is tested with the large icon, even when the small one is requested.
          if ((fShellFile.getIcon(true) != null))
          {
            rRet = new ImageIcon(fShellFile.getIcon(b32x32));
          }
          else
          {
            if (CRhinoMainPanel.GetDebugLogger() != null)
            {
              CRhinoMainPanel.GetDebugLogger().Info(
                  "ASSERT:  Programming error, rShellFile.getIcon(true) = null");
            }
          }
        }
      }
    }

    return rRet;
  }

  // Converts an icon to an image.
  public Image IconToImage(Icon icon)
  {
    Image rRet = null;
    if (icon != null)
    {
      if (icon instanceof ImageIcon)
      {
        rRet = ((ImageIcon)icon).getImage();
      }
      else
      {
        // Non-image icons are painted into an ARGB image. The graphics context is disposed once
        // painting is done.
        BufferedImage image = new BufferedImage(icon.getIconWidth(),
            icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        icon.paintIcon(new JLabel(), g2, 0, 0);
        g2.dispose();
        rRet = image;
      }
    }
    
    return rRet;
  }

  // Returns an icon for a given file, scaled.
  public Icon GetScaledImage(String sAbsPath, int nWidth, int nHeight)
  {
    Icon icon = null;
    Image rScaledImage;
    // Forward slashes are used before the File is built, whatever the input separators are.
    sAbsPath = CString.MakeForwardSlashes(sAbsPath);
    icon = FileSystemView.getFileSystemView().getSystemIcon(new File(sAbsPath));
    if (icon != null)
    {
      Image rImage = IconToImage(icon);
      // Tracker ID 1 is shared. The image is removed again afterwards, so isErrorAny refers only
      // to the current image.
      m_MediaTracker.addImage(rImage, 1);
      m_MediaTracker.checkID(1, true);
      try
      {
        m_MediaTracker.waitForID(1);
      }
      catch (InterruptedException ex){/*do nothing*/}
      // On a load error, the unscaled system icon is returned.
      if (!m_MediaTracker.isErrorAny())
      {
        rScaledImage = CUtils.CreateScaledImage(null, rImage, nWidth, nHeight, CUtils.SCALE_OPTION.FIT_TO_TARGET);
        icon = new ImageIcon(rScaledImage);
      }
      m_MediaTracker.removeImage(rImage, 1);
    }

    return icon;
  }

  // Returns the a file in the given directory that has the same absolute path as the given
  // file path, or null if this operation fails.
  public File GetFileFromDir(File fFromDir, String sAbsFilePath)
  {
    File fFoundFile = null;

    if ((fFromDir != null) && (sAbsFilePath != null))
    {
      String sAbsTest = sAbsFilePath;
      sAbsTest = CString.MakeBackSlashes(sAbsTest);
      sAbsTest = CString.EnsureLastCharIsNotABackSlash(sAbsTest);
      File[] faFiles = fFromDir.listFiles();
      // An unreadable or non-directory fFromDir gives null.
      if (faFiles == null)
      {
        return fFoundFile;
      }
      for (File fNextFile : faFiles)
      {
        if (fNextFile != null)
        {
          String sAbsSubFilePath = fNextFile.getAbsolutePath();
          sAbsSubFilePath = CString.MakeBackSlashes(sAbsSubFilePath);
          sAbsSubFilePath = CString.EnsureLastCharIsNotABackSlash(sAbsSubFilePath);
          // Only direct children are searched. The normalized paths are compared with case, unlike
          // GetFileChooserComboRootDir.
          if (sAbsTest.equals(sAbsSubFilePath))
          {
            fFoundFile = fNextFile;
            break;
          }
        }
      }
    }

    return fFoundFile;
  }

  // This is a map of all of the Virtual Folders on the system.
  private void InitVirtualFolderMap()
  {
    m_VirtualFiles = new HashMap<String, CVirtualFile>();
    FileSystemView fsv = FileSystemView.getFileSystemView();
    File fHome = fsv.getHomeDirectory();
    if (fHome != null)
    {
      File[] afFiles = fHome.listFiles();
      // Only the direct children of the home directory are mapped. Each is keyed by the GUID it
      // contains, and a later child with the same GUID replaces an earlier one.
      for (File fNextFile : afFiles)
      {
        StringBuilder sbVirtualFolderID = new StringBuilder();
        if ((fNextFile != null) &&
            IsWindowsVirtualPath(fNextFile.getAbsolutePath(), sbVirtualFolderID))
        {
          if ((sbVirtualFolderID != null) && (sbVirtualFolderID.length() > 0))
          {
            // The display name, icon and description are read once here and stay cached for the
            // life of the singleton.
            CVirtualFile jVirtualFile = new CVirtualFile(fNextFile);
            m_VirtualFiles.put(sbVirtualFolderID.toString(), jVirtualFile);
          }
        }
      }
    }
  }
  
  private boolean IsWindowsVirtualPath(String sAbsPath, StringBuilder sbRetVirtualFolderID)
  {
    boolean bIsVirtual = false;
    // On systems other than Windows, no path is virtual.
    if ((sAbsPath != null) && m_bIsWindows)
    {
      Vector<String> asVirtualFolders = m_asWindowsVirtualFolders;
      Iterator itVirtualFolders = asVirtualFolders.iterator();
      while (itVirtualFolders.hasNext())
      {
        String sVirtualID = (String)itVirtualFolders.next();
        // The first GUID found in the path wins, in WINKEY_IDX order. The ID is appended to the
        // builder, so callers pass an empty one.
        int nFoundAt = CString.Find(sVirtualID, sAbsPath, true);
        if (nFoundAt > -1)
        {
          bIsVirtual = true;
          if (sbRetVirtualFolderID != null)
          {
            sbRetVirtualFolderID.append(sVirtualID);
          }
          break;
        }
      }
    }
    return bIsVirtual;
  }

  public boolean IsVirtualPath(String sAbsPath)
  {
    return IsWindowsVirtualPath(sAbsPath, null);
  }

  public File GetVirtualFile(String sAbsPath)
  {
    File fRet = null;
    
    StringBuilder sbKeyID = new StringBuilder();
    if (IsWindowsVirtualPath(sAbsPath, sbKeyID))
    {
      CVirtualFile jVirtualFile = m_VirtualFiles.get(sbKeyID.toString());
      if (jVirtualFile != null)
      {
        fRet = jVirtualFile.GetFile();
      }
    }
    
    return fRet;
  }

  public String GetVirtualFileAbsPath(String sAbsPath)
  {
    String sRetAbsPath = sAbsPath;
    if (IsVirtualPath(sRetAbsPath))
    {
      String sDisplayName = GetVirtualFileDisplayName(sRetAbsPath);
      // The last path component is replaced by the cached display name of the virtual folder.
      String sParentPath = CString.GetFilePath(sRetAbsPath, true);
      sRetAbsPath = sParentPath + sDisplayName;
    }

    return sRetAbsPath;
  }

  public String GetVirtualFileDisplayName(String sAbsPath)
  {
    String sDisplayName = null;
    StringBuilder sbKeyID = new StringBuilder();
    if (IsWindowsVirtualPath(sAbsPath, sbKeyID))
    {
      CVirtualFile jVirtualFile = m_VirtualFiles.get(sbKeyID.toString());
      if (jVirtualFile != null)
      {
        sDisplayName = jVirtualFile.GetDisplayName();
      }
    }
    
    return sDisplayName;
  }

  public String GetVirtualFileDesc(String sAbsPath)
  {
    // When no entry is found this returns "", while GetVirtualFileDisplayName returns null.
    String sDesc = "";
    StringBuilder sbKeyID = new StringBuilder();
    if (IsWindowsVirtualPath(sAbsPath, sbKeyID))
    {
      CVirtualFile jVirtualFile = m_VirtualFiles.get(sbKeyID.toString());
      if (jVirtualFile != null)
      {
        sDesc = jVirtualFile.GetDesc();
      }
    }
    
    return sDesc;
  }

  /**
   * Recycling is reported as possible exactly when the OS is Windows.
   */
  public boolean CanRecycle()
  {
    return IsWindows();
  }
  
  // Returns the parent path of the given directory, taking Windows virtual paths into account.
  // Returns null for the home directory.
  public String GetParentPath(String sAbsDir)
  {
    String sAbsParent = null;
    if ((sAbsDir != null) && (!sAbsDir.isEmpty()))
    {
      sAbsParent = CString.GetFilePath(sAbsDir, true);
      File fChild = new File(sAbsDir);
      FileSystemView fsv = FileSystemView.getFileSystemView();
      if (fsv != null)
      {
        File fHomeDir = fsv.getHomeDirectory();
        if (fHomeDir != null)
        {
          // For the home directory there is no parent, so the result is null.
          if (fHomeDir.getAbsolutePath().equals(fChild.getAbsolutePath()))
          {
            sAbsParent = null;
          }
          else if (fsv.isDrive(fChild))
          {
            // The Computer folder's GUID is passed as the path, so it matches itself
            // and gives the mapped Computer folder as the parent of a drive. If that folder is not
            // mapped, the textual parent is kept.
            File fParent = GetVirtualFile(m_asWindowsVirtualFolders.get(WINKEY_IDX_COMPUTER));
            if (fParent != null)
            {
              sAbsParent = fParent.getAbsolutePath();
            }
          }
          else if (IsVirtualPath(sAbsDir))
          {
            // Every other virtual folder is treated as a direct child of home.
            sAbsParent = fHomeDir.getAbsolutePath();
          }
        }
      }
    }
    
    return sAbsParent;
  }
  
  // Returns false if the given path is a top level directory (the home directory on Windows,
  // a file system root elsewhere), true otherwise.
  public boolean IsNotTopLevelComboDir(String sAbsPath)
  {
    boolean bEnabled = true;
    
    if ((sAbsPath != null) && (!sAbsPath.isEmpty()))
    {
      FileSystemView fsv = FileSystemView.getFileSystemView();
      if (fsv != null)
      {
        if (IsWindows())
        {
          File fHomeDir = fsv.getHomeDirectory();
          // On Windows only the exact home path string, with case, counts as top level. A null or
          // empty path returns true.
          if ((fHomeDir != null) && (fHomeDir.getAbsolutePath().equals(sAbsPath)))
          {
            bEnabled = false;
          }
        }
        else
        {
          File fFile = new File(sAbsPath);
          if (fFile != null)
          {
            // Elsewhere, any file system root counts as top level.
            boolean bIsSysRoot = fsv.isFileSystemRoot(fFile);
            if (bIsSysRoot)
            {
              bEnabled = false;
            }
          }
          else
          {
            bEnabled = false;
          }
          fFile = null;
        }
      }
    }

    return bEnabled;
  }

  // Gets the temp file folder on the system. This folder can be used by processes that want
  // to work with files during the life of the program. If the "java.io.tmpdir" folder does not
  // exist, the folder of a newly created temp file is used instead.
  public static File GetTempFolder()
  {
    File fTempFolder = null;

    String sTempDir = System.getProperty("java.io.tmpdir");
    
    fTempFolder = new File(sTempDir);
    if ((fTempFolder == null) || (!fTempFolder.exists()))
    {
    
      File fTemp = null;
      try
      {
        // This runs only if java.io.tmpdir does not exist. The folder of a newly created temp file
        // is used, and that file is deleted again.
        fTemp = File.createTempFile("Temp", ".txt");
      }
      catch (IOException ioe)
      {
        if (CRhinoMainPanel.GetDebugLogger() != null)
        {
          CRhinoMainPanel.GetDebugLogger().Warning(String.format(
              "EXCEPTION:  failed to create temp file (%s)", ioe.getMessage()));
        }
      }
        
      if ((fTemp != null) && fTemp.exists())
      {
        fTempFolder = fTemp.getParentFile();
        fTemp.deleteOnExit();
        fTemp.delete();
      }
    }
    
    return fTempFolder;
  }

  // Returns the absolute path of the most distant existing subdirectory in the given full path,
  // or null if not found.
  private String GetLastExistingDir(String sAbsPath, boolean bEnsureLastSlash)
  {
    String sRet = null;
    
    String sTest = sAbsPath;
    sTest = CString.MakeForwardSlashes(sTest);

    String[] asDirs = sTest.split("/");
    if (asDirs != null)
    {
      String sAbsNext = "";
      File fAbsNext = null;
      File fAbsPrev = null;
      // This walks the prefixes one component at a time and stops at the first missing one after
      // an existing prefix. Example: for "C:/Data/New/x" where only C:\Data exists, the result is
      // C:\Data.
      for (int nIdx = 0; nIdx < asDirs.length; nIdx++)
      {
        sAbsNext += asDirs[nIdx];
        sAbsNext = CString.EnsureLastChar(File.separatorChar, sAbsNext);
        fAbsNext = new File(sAbsNext);
        if (!fAbsNext.exists())
        {
          if ((fAbsPrev != null) && (fAbsPrev.exists()))
          {
            break;
          }
          else
          {
            if (CRhinoMainPanel.GetDebugLogger() != null)
            {
              CRhinoMainPanel.GetDebugLogger().Info(
                  "ASSERT:  Programming error, previous java.io.file is invalid");
            }
          }
        }
        fAbsPrev = fAbsNext;
      }
      
      if ((sRet == null) && (fAbsPrev != null) && fAbsPrev.exists())
      {
        sRet = fAbsPrev.getAbsolutePath();
        if (bEnsureLastSlash)
        {
          sRet = CString.EnsureLastCharIsAFileSeparator(sRet);
        }
      }
    }
    
    return sRet;
  }

  // Tries to create the full path, no matter how deep the full path is.
  public File CreateFullPath(String sAbsFullPath)
  {
    String sTest = sAbsFullPath;
    sTest = CString.MakeForwardSlashes(sTest);

    FileSystemView fsv = FileSystemView.getFileSystemView();
    if (fsv != null)
    {
      String[] asDirs = sTest.split("/");
      if (asDirs != null)
      {
        String sAbsNext = "";
        File fAbsNext = null;
        File fAbsPrev = null;
        // For "/a/b" the first split element is empty, so the walk starts from the separator
        // alone, which is the root.
        for (int nIdx = 0; nIdx < asDirs.length; nIdx++)
        {
          sAbsNext += asDirs[nIdx];
          sAbsNext = CString.EnsureLastCharIsAFileSeparator(sAbsNext);
          fAbsNext = new File(sAbsNext);
          if (!fAbsNext.exists())
          {
            if ((fAbsPrev == null) || (!fAbsPrev.exists()))
            {
              if (CRhinoMainPanel.GetDebugLogger() != null)
              {
                CRhinoMainPanel.GetDebugLogger().Info(
                    "ASSERT:  Programming error, previous java.io.file is invalid");
              }
            }
            else
            {
              File fNewFolder = null;
              try
              {
                // createNewFolder makes a new folder under the existing parent, and renaming it to
                // the wanted name creates this level. Each level is created only if its parent
                // already exists, so one failure stops the deeper levels from being created.
                fNewFolder = fsv.createNewFolder(fAbsPrev);
              }
              catch (IOException ex)
              {
                ex.printStackTrace();
              }
              if ((fNewFolder != null) && fNewFolder.exists())
              {
                fNewFolder.renameTo(fAbsNext);
              }
            }
          }
          fAbsPrev = fAbsNext;
        }
      }
    }
      
    // The returned File uses platform separators whether or not the folders were created, so
    // callers must check exists().
    sTest = CString.SwapChars(sTest, '/', File.separatorChar);
    return new File(sTest);
  }
  
  // Recursively deletes all files and folders of given File. Returns true if successful,
  // false otherwise.
  public boolean DeleteFile(File fFile)
  {
    boolean bDeleted = false;

    if ((fFile != null) && fFile.exists())
    {
      // A link to a folder is deleted as a link: its target's files stay.
      if (fFile.isDirectory() && !Files.isSymbolicLink(fFile.toPath()))
      {
        File[] afFiles = fFile.listFiles();
        if ((afFiles != null) && (afFiles.length > 0))
        {
          for (int nIdx = 0; nIdx < afFiles.length; nIdx++)
          {
            File fNext = afFiles[nIdx];
            // Deletion is depth first and stops at the first child that cannot be deleted.
            bDeleted = DeleteFile(fNext);
            if (!bDeleted)
            {
              break;  // not successful, so bail outta the loop
            }
          }
          // The directory is re-listed, and it is deleted only when the new listing is empty. A
          // partial failure therefore leaves it in place and returns false.
          afFiles = fFile.listFiles();
        }
        if ((afFiles != null) && (afFiles.length < 1))
        { 
          bDeleted = fFile.delete();  // either an empty folder or deep recursion had occurred
        }
      }
      else // file is a single file
      {
        bDeleted = fFile.delete();
      }
    }
    else
    {
      // A null or missing file returns false.
      if (CRhinoMainPanel.GetDebugLogger() != null)
      {
        CRhinoMainPanel.GetDebugLogger().Info(
            "ASSERT:  Programming error, invalid method parms");
      }
    }

    return bDeleted;
  }
  
  // Only Images create thumbs.
  public boolean IsThumbSupported(File fFile)
  {
    boolean bIsSupported = false;
    
    if ((fFile != null) && !fFile.isDirectory())
    {
      String sExt = CString.GetFileExtension(fFile.getAbsolutePath(),
          fFile.isDirectory(), false);
      if (sExt != null)
      {
        // Matching ignores case, so "photo.JPG" is supported. Directories never are.
        String[] asSupportedExts = {"jpg", "jpeg", "png", "gif"};
        for (int nIdx = 0; nIdx < asSupportedExts.length; nIdx++)
        {
          if (sExt.equalsIgnoreCase(asSupportedExts[nIdx]))
          {
            bIsSupported = true;
          }
        }
      }
    }
    
    return bIsSupported;
  }

  //  Is Daylight Savings Time active?
  public boolean IsDST(Date dt)
  {
    boolean bIsDST = false;
    
    TimeZone tz = TimeZone.getDefault();
    // This uses the default time zone at the time of the call, not the one in effect when the
    // instance was created.
    bIsDST = tz.inDaylightTime(dt);
    
    return bIsDST;
  }

  // Does the current Timezone use Daylight Savings Time?
  public boolean UseDST()
  {
    boolean bUseDST = false;
    TimeZone tz = TimeZone.getDefault();
    bUseDST = tz.useDaylightTime();
    
    return bUseDST;
  }

  // What is the number of milliseconds to add (if +, subtract if -) to times
  // due to Daylight Savings Time?
  public int GetDSTAmount()
  {
    int nAmt = 0;
    TimeZone tz = TimeZone.getDefault();
    // This is in milliseconds, for example 3600000 in a zone with a one-hour shift, or 0 in a zone
    // without DST.
    nAmt = tz.getDSTSavings();
    
    return nAmt;
  }

  // Adjusts the given GMT date/time for a Daylight Savings Time difference between that
  // date/time and the current time.
  public Date AdjustToLocal(Date dtGMT, boolean bAdjustDST )
  {
    Date dtAdjusted = dtGMT;
    if (dtGMT != null)
    {
      dtAdjusted = new Date(dtGMT.getTime());
      // Negative times (before 1970) are logged and returned as an unshifted copy. A null date is
      // returned as null.
      if ((dtAdjusted != null) && (dtAdjusted.getTime() > -1))
      {
        int nAmt = GetDSTAmount();
        boolean bIsCurDST = IsDST(Calendar.getInstance().getTime());
        // Only DST is adjusted, never the zone offset. The shift happens only when the DST state
        // of the date differs from the current one. Example: a winter date, read in summer with
        // nAmt = 3600000, moves 1 hour later. When bAdjustDST is false, a plain copy is returned.
        if (bAdjustDST)
        {
          if (!IsDST(dtGMT))
          {
            if (bIsCurDST)
            {
              dtAdjusted = new Date(dtGMT.getTime() + nAmt);
            }
          }
          else
          {
            if (!bIsCurDST)
            {
              dtAdjusted = new Date(dtGMT.getTime() - nAmt);
            }
          }
        }
      }
      else 
      {
        if (CRhinoMainPanel.GetDebugLogger() != null)
        {
          CRhinoMainPanel.GetDebugLogger().Info(
              "ASSERT:  Programming error, invalid method parms");
        }
      }
    }
    
    return dtAdjusted;
  }
  
  public void ShowURLInBrowser(String sURL)
  {
    try
    {
      // A malformed URL throws MalformedURLException, which is an IOException, so the first catch
      // handles it as well.
      Desktop.getDesktop().browse(new URL(sURL).toURI());
    }
    catch (IOException ioe)
    {
      System.err.println("Error in trying to show the URL (" + sURL + ") in the default browser.");
      if (CRhinoMainPanel.DEBUG)
      {
        ioe.printStackTrace();
      }
    }
    catch (URISyntaxException UriSE)
    {
      System.err.println("Error in trying to show the URL (" + sURL + ") in the default browser.");
      if (CRhinoMainPanel.DEBUG)
      {
        UriSE.printStackTrace();
      }
    }
  }
  
  // Truncates the given existing file to zero length.
  public void ClearContents(File fFile)
  {
    FileOutputStream rOutStream = null;
    if ((fFile != null) && fFile.exists())
    {
      try
      {
        // Opening a stream without append truncates the file to zero length. The stream is then
        // closed at once. Files that do not exist are left alone.
        rOutStream = new FileOutputStream(fFile);
      }
      catch (IOException ioe)
      {
        if (CRhinoMainPanel.DEBUG)
        {
          System.out.println("ASSERT:  Failed to clear out the response list file.");
          ioe.printStackTrace();
        }
      }
      if (rOutStream != null)
      {
        try
        {
          rOutStream.close();
        }
        catch (IOException ioe)
        {
          if (CRhinoMainPanel.DEBUG)
          {
            System.out.println("ASSERT:  Failed to close the OutputStream.");
            ioe.printStackTrace();
          }
        }
      }
    }

  }
  
}
