package com.zenbelio.file;

import com.zenbelio.client.CFVJVMainPanel;
import com.zenbelio.fvjv.threads.CPath;
import com.zenbelio.rhino.gui.CBaseModelItem;
import com.zenbelio.rhino.gui.CBaseModelItemEvent;
import com.zenbelio.rhino.util.CConversionUtils;
import com.zenbelio.rhino.util.CFileSystemUtils;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CRhinoProperties;
import com.zenbelio.rhino.util.CString;
import com.zenbelio.rhino.util.CUtils;

import java.awt.Component;
import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

 public abstract class CFile
    extends CBaseModelItem
    implements Serializable
{
    protected static final boolean DEBUG = CFVJVMainPanel.DEBUG;

    /** Master switch that enables / disables deleting local files. */
    protected static final boolean DEBUG_ENABLE_DELETE = false;

    public static final int DURATION_DELETE_PRE_CANCEL = 2000;

    public static final int DURATION_DELETE_LAST_UPDATE = 1000;     // One second

    protected String m_sAbsFileName;

    private long m_nSize;
    private Date m_tModifiedDate;

    private Vector<CFile> m_ajFileList;

    private boolean m_bIsDir;
    private boolean m_bIsReadOnly;
    private boolean m_bIsHidden;
    private boolean m_bIsArchived;
    private boolean m_bIsLink;
    private boolean m_bIsNormal;
    private HashMap<String, ImageIcon> m_aThumbs;
    private boolean m_bIsDrive;

    /** The previous value of m_sAbsFileName */
    private String m_sAbsPrevFileName;

    /****************************
    ** Constructors
    ****************************/

    /**
    ** Default Constructor
    */
    protected CFile()
    {
        InitVars();
    }

    /**
    ** Constructs the CFile object based on an existing CFile object
    **
    ** @param fCopyFrom is the CFile object to make a copy of
    */
    protected
    CFile(
        CFile fCopyFrom)
    {
        // InitVars must run before the copies because CopyDeep fills the fresh thumbnail map and
        // sub file list it creates. A null fCopyFrom leaves the defaults in place.
        super(fCopyFrom);
        this.InitVars();

        if (fCopyFrom != null) {
            // Initialize the files variables
            if (fCopyFrom.m_sAbsFileName != null) {
                this.m_sAbsFileName = new String(fCopyFrom.m_sAbsFileName);
            }
            if (fCopyFrom.m_tModifiedDate != null) {
                // The Date gets its own instance because SetModifiedDate changes it in place with
                // setTime. A shared Date would let one copy's update change the other's timestamp.
                this.m_tModifiedDate = new Date(fCopyFrom.m_tModifiedDate.getTime());
            }

            // Boolean / int/ long attributes
            this.m_nSize = fCopyFrom.m_nSize;
            this.m_bIsDir = fCopyFrom.m_bIsDir;
            this.m_bIsReadOnly = fCopyFrom.m_bIsReadOnly;
            this.m_bIsHidden = fCopyFrom.m_bIsHidden;
            this.m_bIsArchived = fCopyFrom.m_bIsArchived;
            this.m_bIsLink = fCopyFrom.m_bIsLink;
            this.m_bIsNormal = fCopyFrom.m_bIsNormal;
            this.m_bIsDrive = fCopyFrom.m_bIsDrive;
            this.m_sAbsPrevFileName = fCopyFrom.m_sAbsPrevFileName;
            // Images
            CUtils.CopyDeep(fCopyFrom.m_aThumbs, this.m_aThumbs);
            // Sub items
            CUtils.CopyDeep(fCopyFrom.m_ajFileList, this.m_ajFileList);
        }
    }

    public abstract void Open(Component rParent);

    /**
    ** Renames the file to the given name.
    **
    ** @param rParent is the parent window
    ** @param sNewName is the new name of the file
    */
    public abstract void Rename(Component rParent, String sNewName);
    public abstract void RenameFailed();

    public abstract void NewFolder(Component rParent);

    public abstract void Delete(Component rParent, ArrayList<CFile> afFiles);

    public abstract void Refresh(Component rParent);
    public abstract void UpDir(Component rParent);

    public abstract void TransferFiles(Component rParent, int nTransferMode, CFile fDest, ArrayList<CFile> afFiles);
    public abstract void TransferFiles(Component rParent, ArrayList<CFile> afFiles);

    public abstract void Properties(Component rParent, ArrayList<CFile> afFiles);

    @Override
    public abstract CFile clone();

    public abstract boolean IsUpDirEnabled();
    public abstract char GetFileSeparatorCharEx();
    public abstract String GetParentPath(boolean bIncludeSeparator);

    /**
    ** This method determines whether or not the CFile supports loading for thumbnails.
    */
    public abstract boolean IsThumbSupported();

    /**
    ** Starts loading the thumbnails.
    **
    ** @param rParent is the window making the method call
    **
    ** @param rProps is the client properties for the application
    */
    public abstract void StartLoadingThumbs(Component rParent,
                                            CRhinoProperties rProps);
    public abstract void LoadThumb();

    public abstract void UpdateFileAttrs();

    public abstract Icon GetIcon16();
    public abstract Icon GetIcon32();

    public abstract String GetType();

    /**
    ** Initializes the file class variables to default values.  (e.g. booleans = false,
    ** size = -1, and strings = "").
    */
    private void InitVars()
    {
        // Every field gets a non-null value so later methods can use the list, map and Date
        // without null checks. A size of -1 marks a size not yet read, and the modified date
        // starts at construction time.
        m_sAbsFileName = "";

        m_nSize = -1;
        m_tModifiedDate = new Date();

        m_ajFileList = new Vector<CFile>();

        m_bIsDir = false;
        m_bIsReadOnly = false;
        m_bIsHidden = false;
        m_bIsArchived = false;
        m_bIsLink = false;
        m_bIsNormal = false;
        m_aThumbs = new HashMap<String, ImageIcon>();
        m_bIsDrive = false;
        m_sAbsPrevFileName = "";
    }

    protected static File CreateJavaFile(
        String sAbsFileName)
    {
        File fFile = new File(sAbsFileName);

        // Prefer the virtual file when the file system utilities provide one
        CFileSystemUtils rFileUtils = CFileSystemUtils.GetFileSysUtils();
        if (rFileUtils != null) {
            File fVirtualFile = rFileUtils.GetVirtualFile(sAbsFileName);
            if (fVirtualFile != null) {
                fFile = fVirtualFile;
            }
        }

        return fFile;
    }

    /**
    ** Set the internal flags based on a Java file object
    **
    ** @param fFile is the file being used to update the flags
    **
    ** @return True if the CFile object is dirty and a refresh is necessary.  False, otherwise.
    */
    protected boolean UpdateFileInfo(File fFile)
    {
        // Every setter is called even after one has reported a change, so all fields are
        // refreshed. The result is true if any of them changed.
        boolean bNeedRefresh = false;

        if (fFile != null) {
            if (this.SetIsDir(fFile.isDirectory())) { bNeedRefresh = true; }

            // For a path that does not exist, File reports length 0 and lastModified 0, and these
            // are stored like real values.
            if (this.SetSize(fFile.length())) { bNeedRefresh = true; }
            if (this.SetModifiedDate(fFile.lastModified())) { bNeedRefresh = true; }

            // Read-only here means Java cannot write the file, not a file system attribute.
            if (this.SetIsReadOnly(!fFile.canWrite())) { bNeedRefresh = true; }
            if (this.SetIsHidden(fFile.isHidden())) { bNeedRefresh = true; }

            FileSystemView fsv = FileSystemView.getFileSystemView();
            if (this.SetIsDrive(fsv.isDrive(fFile))) { bNeedRefresh = true; }
        }

        return bNeedRefresh;
    }

    public String GetAbsFileName()
    {
        return (m_sAbsFileName);
    }

    protected void SetAbsFileName(String sAbsFileName)
    {
        // Only one previous name is kept, readable through GetPrevFileName. A second rename
        // overwrites the first.
        m_sAbsPrevFileName = m_sAbsFileName;
        m_sAbsFileName = sAbsFileName;
    }

    protected String GetType(boolean bIsLocal)
    {
        String sType = "";

        if (CFVJVMainPanel.GET_APP() != null) {
            sType = CFVJVMainPanel.GET_APP().GetFileType(bIsLocal,
                                                         this.IsDrive(),
                                                         this.IsDirectory(),
                                                         this.GetAbsFileName());
        }

        return (sType);
    }

    public final long GetSize()
    {
        return(m_nSize);
    }

    public boolean SetSize(long nSize)
    {
        boolean bDirty = false;

        if (m_nSize != nSize) {
            m_nSize = nSize;
            bDirty = true;
        }

        return(bDirty);
    }

    public Date GetModifiedDate()
    {
        // Drives always report the epoch, as a new Date each call, whatever time is stored.
        if (this.IsDrive()) {
            return(new Date(0));
        } else {
            return(m_tModifiedDate);
        }
    }

    public boolean SetModifiedDate(long nDateTime)
    {
        boolean bDirty = false;

        if (m_tModifiedDate.getTime() != nDateTime) {
            m_tModifiedDate.setTime(nDateTime);
            bDirty = true;
        }

        return(bDirty);
    }

    /**
    ** Adds the file to the internal list unless a file with the same name is already there
    **
    ** @param fAddFile is the CFile that should be added to the internal list
    **
    ** @return True if the CFile was added.  False, otherwise.
    */
    public boolean AddFile(CFile fAddFile)
    {
        boolean bRet = false;

        // Duplicates are found by exact, case-sensitive String comparison of absolute names, which
        // is stricter than equals(). A null fAddFile throws inside GetFile.
        CFile fFound = GetFile(fAddFile);
        if (fFound == null) {
            bRet = AddFileToList(fAddFile);
        }

        return(bRet);
    }

    /**
    ** Update the CFile object in the sub item list.  This is used to update information like size and timestamps.  The
    ** File in the list must match the absolute name exactly; if none matches, the file is added to the list.
    **
    ** @param fFile is the CFile which should update the entry in the sublist
    **
    ** @return True if the sub item list was updated to use the new CFile object.  False, otherwise.
    */
    public boolean UpdateFile(CFile fFile)
    {
        // Only the first entry with the same exact absolute name is replaced, and an item changed
        // event fires. With no match, or with a null or empty name, the file is appended through
        // AddFileToList and an added event fires instead.
        boolean bRet = false;

        if (fFile != null) {
            String sAbsFileName = fFile.GetAbsFileName();
            if ((sAbsFileName != null) && !sAbsFileName.isEmpty()) {
                for (int nIndex = 0; nIndex < m_ajFileList.size(); nIndex++) {
                    CFile fNextFile = m_ajFileList.get(nIndex);
                    if ((fNextFile != null) &&
                        sAbsFileName.equals(fNextFile.GetAbsFileName())) {

                        m_ajFileList.set(nIndex, fFile);
                        bRet = true;

                        // Fire item changed event
                        CBaseModelItemEvent rEvent = new CBaseModelItemEvent(this);
                        rEvent.SetItemChanged(fFile);
                        this.FireItemListener(rEvent);
                        break;
                    }
                }
            }
        }

        if (!bRet) {
            bRet = AddFileToList(fFile);
        }

        return(bRet);
    }

    /**
    ** Adds the file to the internal list
    **
    ** @param fAddFile is the CFile that should be added to the internal list
    **
    ** @return True if the CFile was added.  False, otherwise.
    */
    protected boolean AddFileToList(CFile fAddFile)
    {
        // Fire item added event
        CBaseModelItemEvent rEvent = new CBaseModelItemEvent(this);
        rEvent.SetItemAdded(fAddFile);
        this.FireItemListener(rEvent);

        return(m_ajFileList.add(fAddFile));
    }

    /**
    ** @param sFileName is either the complete absolute path (if bIsAbsPath == true) or the file
    **                  name relative to the GetAbsFileName() (if bIsAbsPath == false)
    **
    ** @param bIsAbsPath when true signifies that the first argument is an absolute path, all other
    **                   times treat "sFileName" as a filename that is relative to GetAbsFileName()
    */
    private
    CFile AddFile(
        String sFileName,
        boolean bIsAbsPath)
    {
        String sAbsFileName = sFileName;
        if (!bIsAbsPath) {
            String sAbsParent = this.GetAbsFileName();

            //-- Make sure the last character is a backslash
            sAbsFileName = CString.EnsureLastCharIsABackSlash(sAbsParent);

            //-- Append the filename to the parent
            sAbsFileName += sFileName;
        }

        return(null);
    }


    /**
    ** Returns the extension of the filename.
    **
    ** @param bIncludePeriod will cause the returned String to have the period (i.e. bIncludePeriod == true)
    **                       or exclude the period (i.e. bIncludePeriod == false)
    **
    ** @return The extension of the filename, not including or including the period depending on
    **         bIncludePeriod
    */
    public String GetExtension(boolean bIncludePeriod)
    {
        String sExtension = CString.GetFileExtension(this.GetAbsFileName(),
                                                     this.IsDirectory(),
                                                     bIncludePeriod);

        return(sExtension);
    }

    /**
    ** Fetches a file that this dir contains based on the index of that file in the sub item list
    **
    ** @param nIndex is the index location of the file to retrieve from the sublist
    **
    ** @return The file at the given index position or null if the index is invalid.
    */
    public CFile GetFile(int nIndex)
    {
        CFile fFile = null;

        if ((m_ajFileList != null) && (nIndex >= 0) && (nIndex < m_ajFileList.size())) {
            fFile = m_ajFileList.get(nIndex);
        }

        return(fFile);
    }

    public CFile GetFile(String sAbsFileName)
    {
        CFile fFile = null;

        // Null entries are skipped. A null sAbsFileName throws as soon as the list has a non-null
        // entry.
        for (int nIndex = 0; nIndex < m_ajFileList.size(); nIndex++) {
            CFile fNextFile = m_ajFileList.get(nIndex);
            if ((fNextFile != null) &&
                sAbsFileName.equals(fNextFile.GetAbsFileName())) {

                fFile = fNextFile;
                break;
            }
        }

        return(fFile);
    }

    /**
    ** Get a CFile object that is in the list of sub items
    **
    ** @param fGetFile is the CFile object to retreive
    **
    ** @return The matching CFile object in the sub file list that has the same GetAbsFileName() value or null, if none match
    */
    public CFile GetFile(CFile fGetFile)
    {
        return (this.GetFile(fGetFile.GetAbsFileName()));
    }

    public boolean RemoveFile(CFile fRemoveFile)
    {
        boolean bRemoved = false;

        // Vector.remove uses equals(), so an entry whose path differs only in case or slashes is
        // removed too. The event fires only when something was removed.
        if (m_ajFileList.remove(fRemoveFile)) {

            // Fire item removed event
            CBaseModelItemEvent rEvent = new CBaseModelItemEvent(this);
            rEvent.SetItemRemoved(fRemoveFile);
            this.FireItemListener(rEvent);

            fRemoveFile = null;
            bRemoved = true;
        }

        return(bRemoved);
    }

    protected void RemoveAllFiles()
    {
        // No removed events fire here, unlike RemoveFile.
        m_ajFileList.removeAllElements();
    }

    public int GetFileCount()
    {
        return(m_ajFileList.size());
    }

    /**
    ** Initializes the display name of the CFile.  For example, "C:\stuff\todo.txt" has a display name
    ** of "todo.txt".  All the characters after the last folder separated are used for the display name
    ** unless a file has no separator.
    */
    protected void InitDisplayName()
    {
        String sDisplayName = m_sAbsFileName;

        //-- Find the last separator
        int nFound = CString.ReverseFind(GetFileSeparatorCharEx(), sDisplayName);
        if (nFound > 0) {

            //-- Default to using everything after the last separator
            sDisplayName = m_sAbsFileName.substring(nFound, sDisplayName.length());
            sDisplayName = CString.EnsureNotFirstChar(GetFileSeparatorCharEx(), sDisplayName);
            sDisplayName = CString.EnsureNotLastChar(GetFileSeparatorCharEx(), sDisplayName);
        }

        this.SetDisplayName(sDisplayName);
    }

     /**
      * Two paths are equal when they match after turning slashes into backslashes, dropping one
      * trailing backslash and ignoring case. For example "C:/Temp/" equals "c:\temp". A String
      * argument is compared the same way, and any other type falls back to super.equals.
      */
     @Override
     public boolean equals(Object obj)
     {
        boolean bEqual = super.equals(obj);
        boolean bSupportedFormat = false;
        String sAbsPathTest = "";

        if (obj instanceof CFile) {
            CFile fFileTest = (CFile)obj;

            sAbsPathTest = fFileTest.GetAbsFileName();
            bSupportedFormat = true;
        } else if (obj instanceof String) {
            sAbsPathTest = (String)obj;

            bSupportedFormat = true;
        }

       // If we're comparing supported formats then we need to compare the absolute file names
        if (bSupportedFormat) {
            //-- Force different types of slashes to match
            sAbsPathTest = CString.MakeBackSlashes(sAbsPathTest);

            //-- Remove the last slash
            sAbsPathTest = CString.EnsureLastCharIsNotABackSlash(sAbsPathTest);

            String sAbsPath = this.GetAbsFileName();

            //-- Force different types of slashes to match
            sAbsPath = CString.MakeBackSlashes(sAbsPath);

            //-- Remove the last slash
            sAbsPath = CString.EnsureLastCharIsNotABackSlash(sAbsPath);

            bEqual = sAbsPath.equalsIgnoreCase(sAbsPathTest);
        }

        return (bEqual);
     }

     /**
     ** Provide hash information on the CFile object
     **
     ** @return The CFile object's hashcode, from the absolute file name as equals compares it:
     ** backslashes, no trailing one, and each character case folded as equalsIgnoreCase does
     */
     @Override
     public int hashCode()
     {
        String sAbsFileName = CString.EnsureLastCharIsNotABackSlash(CString.MakeBackSlashes(this.GetAbsFileName()));
        int nHash = 0;

        for (int nIdx = 0; nIdx < sAbsFileName.length(); nIdx++) {
            nHash = 31 * nHash + Character.toLowerCase(Character.toUpperCase(sAbsFileName.charAt(nIdx)));
        }

        return (nHash);
     }

    public static String FormatFileSize(long nFileSize)
    {
        NumberFormat Formatter = NumberFormat.getInstance();
        String       sStr;
        long         nConverted;

        // Each unit is used while its rounded value stays below 10000, and every conversion rounds
        // up. 10001 bytes is 9 KB plus 785 bytes, which shows as "10 KB". 10,240,000 bytes is
        // exactly 10000 KB, so it moves on to MB and shows as "10 MB" (9.77 rounded up). The
        // number text follows the default locale's grouping, for example "9,999".
        if(nFileSize < 10000) {
            sStr = Formatter.format(nFileSize);
        } else if((nConverted = ToKB(nFileSize)) < 10000) {
            sStr = Formatter.format(nConverted) + " KB";
        } else if((nConverted = ToMB(nFileSize)) < 10000) {
            sStr = Formatter.format(nConverted) + " MB";
        } else {
            sStr = Formatter.format(ToGB(nFileSize)) + " GB";
        }

        return(sStr);
    }

    /**
     * Rounds up to whole kilobytes: 1025 bytes gives 2, 1024 gives 1, 0 gives 0.
     */
    private static long ToKB(long nFileSize)
    {
        long nConverted = -1;

        nConverted = nFileSize / 1024;
        if(nFileSize % 1024 != 0) {
            ++nConverted;
        }

        return(nConverted);
    }

    private static long ToMB(long nFileSize)
    {
        long nConverted = -1;

        nConverted = nFileSize / 1048576;
        if(nFileSize % 1048576 != 0) {
            ++nConverted;
        }

        return(nConverted);
    }

    private static long ToGB(long nFileSize)
    {
        long nConverted = -1;

        nConverted = nFileSize / 1073741824;
        if(nFileSize % 1073741824 != 0) {
            ++nConverted;
        }

        return(nConverted);
    }

    /**
    ** Converts a size string with an optional "KB", "MB" or "GB" suffix to a number of bytes.
    */
    public static long NumerizeSize(String sSize)
    {
        long nSize;

        // FormatFileSize's text: the locale's grouping separators and the space before the unit go,
        // so "9,999 KB" reads as 9999 KB.
        sSize = sSize.replace(String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator()), "").replace(" ", "");
        if (sSize.endsWith("KB")) {
            sSize = sSize.substring(0, sSize.length() - 2);
            nSize = Long.parseLong(sSize) * 1024;
        } else if (sSize.endsWith("MB")) {
            sSize = sSize.substring(0, sSize.length() - 2);
            nSize = Long.parseLong(sSize) * 1024 * 1024;
        } else if (sSize.endsWith("GB")) {
            sSize = sSize.substring(0, sSize.length() - 2);
            nSize = Long.parseLong(sSize) * 1024 * 1024 * 1024;
        } else {
            nSize = Long.parseLong(sSize);
        }

        return(nSize);
    }

    public Object GetSource()
    {
        return(m_sAbsFileName);
    }

    public Vector CloneFileList(boolean bGetUpToDateFileList)
    {
        return((Vector) m_ajFileList.clone());
    }

    public boolean IsDirectory()
    {
        return(m_bIsDir);
    }

    protected boolean SetIsDir(boolean bVal)
    {
        boolean bDirty = false;

        if (m_bIsDir != bVal) {
            m_bIsDir = bVal;
            bDirty = true;
        }

        return(bDirty);
    }

    public boolean IsReadOnly()
    {
        return(m_bIsReadOnly);
    }

    public boolean SetIsReadOnly(boolean bVal)
    {
        boolean bIsDirty = false;

        if (m_bIsReadOnly != bVal) {
            m_bIsReadOnly = bVal;
            bIsDirty = true;
        }

        return(bIsDirty);
    }

    public boolean IsHidden()
    {
        return(m_bIsHidden);
    }

    public boolean SetIsHidden(boolean bVal)
    {
        boolean bIsDirty = false;

        if (m_bIsHidden != bVal) {
            m_bIsHidden = bVal;
            bIsDirty = true;
        }

        return(bIsDirty);
    }

    public boolean IsArchived()
    {
        return(m_bIsArchived);
    }

    public boolean SetIsArchived(boolean bVal)
    {
        boolean bIsDirty = false;

        if (m_bIsArchived != bVal) {
            m_bIsArchived = bVal;
            bIsDirty = true;
        }

        return(bIsDirty);
    }

    public boolean IsLink()
    {
        return(m_bIsLink);
    }

    public boolean SetIsLink(boolean bVal)
    {
        boolean bIsDirty = false;

        if (m_bIsLink != bVal) {
            m_bIsLink = bVal;
            bIsDirty = true;
        }

        return(bIsDirty);
    }

    public boolean IsNormal()
    {
        return(m_bIsNormal);
    }

    public boolean SetIsNormal(boolean bVal)
    {
        boolean bIsDirty = false;

        if (m_bIsNormal != bVal) {
            m_bIsNormal = bVal;
            bIsDirty = true;
        }

        return(bIsDirty);
    }

    /**
    ** Adds clones of the given files to the transfer info.
    */
    protected boolean LoadTransferItems(CTransferInfo rTransferInfo, ArrayList<CFile> afFiles)
    {
        boolean bLoaded = false;

        // Each non-null file is added as a clone, so the transfer holds its own copies. The result
        // is true even when every entry was null. A null or empty input only logs and returns
        // false.
        if (rTransferInfo != null && afFiles != null && afFiles.size() > 0) {
            Iterator<CFile> itr = afFiles.iterator();
            while (itr.hasNext()) {
                CFile fNextFile = itr.next();

                if (fNextFile != null) {
                    rTransferInfo.AddItem(fNextFile.clone());
                }
            }

            bLoaded = true;
        } else {
            if (CRhinoMainPanel.GetDebugLogger() != null) {
                CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, invalid method parameter(s)");
            }
        }

        return(bLoaded);
    }

    @Override
    public String toString()
    {
        String sRet = super.toString();

        // The extra details are added only when DEBUG is on.
        if (DEBUG) {
            sRet += String.format(" {Name=%s, sAbsName=%s, bIsDir=%s, sDisplayName=%s, nSize=%d}",
                                  this.getClass().getName(),
                                  this.GetAbsFileName(),
                                  Boolean.toString(this.IsDirectory()),
                                  this.GetDisplayName(),
                                  m_nSize);
        }

        return (sRet);
    }

    /*
    ** Gets the file's icon from the application, local or remote.
    */
    protected Icon GetIcon(boolean bIsLocal, boolean bIs32x32)
    {
        Icon rRet = null;

        if (CFVJVMainPanel.GET_APP() != null) {
            rRet = CFVJVMainPanel.GET_APP().GetFileImage(
                                                        bIsLocal,
                                                        bIs32x32,
                                                        this.IsDrive(),
                                                        this.IsDirectory(),
                                                        this.GetAbsFileName());
        }

        return (rRet);
    }

    private String GetKeyThumbs(int nImageWidth, int nImageHeight)
    {
        return (String.format("%dx%d", nImageWidth, nImageHeight));
    }

    public ImageIcon GetIconThumb(int nImageWidth, int nImageHeight)
    {
        // Thumbnails are cached per size under a "WxH" key, for example 96 by 96 gives "96x96".
        String sKey = this.GetKeyThumbs(nImageWidth, nImageHeight);

        // Attempt to get the thumbnail.
        ImageIcon rThumb = m_aThumbs.get(sKey);
        // Without a cached thumbnail, a new ImageIcon is built from the 32x32 icon on every call
        // and is not stored; a style that gives no icon gives null.
        if (rThumb == null && this.GetIcon32() != null) {
            // Fall back to the 32x32 icon
            rThumb = new ImageIcon(CFileSystemUtils.GetFileSysUtils().IconToImage(this.GetIcon32()));
        }

        return (rThumb);
    }

    public void SetIconThumb(ImageIcon rThumb, int nImageWidth, int nImageHeight)
    {
        String sKey = this.GetKeyThumbs(nImageWidth, nImageHeight);

        m_aThumbs.put(sKey, rThumb);
    }

    public boolean SetIsDrive(boolean bVal)
    {
        boolean bIsDirty = false;

        if (m_bIsDrive != bVal) {
            m_bIsDrive = bVal;
            bIsDirty = true;
        }

        return(bIsDirty);
    }

    public boolean IsDrive()
    {
        return(m_bIsDrive);
    }

    /**
    ** Sets up the vector based on this file's sublist
    */
    public Vector CreateSubFileVector()
    {
        // A new Vector that holds the same CFile objects, so later changes to this list do not
        // affect it, but changes to the files do.
        return(new Vector<CFile>(m_ajFileList));
    }

    protected String GetNewFolderName()
    {
        return GetNewFolderName(null);
    }

    /**
     * Builds a folder name that no sub file uses yet. The base name is taken from the string
     * resource unless sFolderName is given. If a sub file has exactly the base name, the result
     * gets " (n)", where n is the lowest number of 2 or more not already used in "(n)" after the
     * base. With "<base>", "<base> (2)" and "<base> (3)" present, the result is "<base> (4)". With
     * only "<base> (2)" present, the plain base is returned.
     */
    protected String GetNewFolderName(String sFolderName)
    {
        String sNewFolderName = CString.LoadString("IDS_NEW_FOLDER_GENERATED_NAME1");

        if (sFolderName != null) {
            sNewFolderName = sFolderName;
        }

        boolean bUseNewFolder = true;
        Vector<Integer> anExcludedIndices = new Vector<Integer>();

        //-- Loop through the sub files collecting the numbers already used by "New Folder (%d)"
        for (int nFileIdx = 0; nFileIdx < this.GetFileCount(); nFileIdx++) {
            CFile fFile = this.GetFile(nFileIdx);
            if (fFile != null) {
                String sFileName = fFile.GetAbsFileName();
                sFileName = CString.GetFileName(sFileName);
                // Any name that starts with the base counts, so a number in parentheses after a
                // longer name such as "<base>x (5)" is also excluded.
                if (sFileName.startsWith(sNewFolderName)) {
                    int nLastIdx = sFileName.indexOf(sNewFolderName)+sNewFolderName.length();
                    if (nLastIdx < sFileName.length()) {
                        // The text after the base folder name
                        String sExtra = sFileName.substring(nLastIdx, sFileName.length());

                        //-- Remove empty spaces
                        sExtra = sExtra.trim();

                        int nStart = sExtra.indexOf('(');
                        if (nStart >= 0) {
                            int nEnd = sExtra.indexOf(')', nStart);
                            if (nEnd > nStart) {
                                String sValue = sExtra.substring(nStart+1, nEnd);
                                int nValue = CConversionUtils.ConvertToInt(sValue);
                                if (CConversionUtils.IsValidInt(nValue)) {
                                    anExcludedIndices.add(nValue);
                                }
                            }
                        }
                    } else if (nLastIdx == sNewFolderName.length()) {
                        // The file without the "New Folder %d" extension exists, so we will need to include
                        // the extension
                        bUseNewFolder = false;
                    }
                }
            }
        }

        if (!bUseNewFolder) {
            //-- Find the lowest unused index, starting at 2
            int nValidIndex = -1;
            if (anExcludedIndices.size() > 0) {

                boolean bBreak = false;
                // Scans upward from 2. The inner loop sets bBreak only when it reaches the last
                // excluded value without a match, so the first candidate missing from the list
                // wins. Numbers below 2 never block a candidate.
                for (nValidIndex = 2; nValidIndex < Integer.MAX_VALUE; nValidIndex++) {
                    for (int nIdx2 = 0; nIdx2 < anExcludedIndices.size(); nIdx2++) {
                        Integer nExcluded = anExcludedIndices.get(nIdx2);
                        if ((nExcluded != null) && (nExcluded == nValidIndex)) {
                            break;
                        } else if (anExcludedIndices.size()-1 == nIdx2) {
                            bBreak = true;
                        }
                    }

                    if (bBreak) {
                        break;
                    }
                }
                
            } else {
                nValidIndex = 2;
            }

            if (nValidIndex > 0) {
                sNewFolderName += " (" +Integer.toString(nValidIndex) +")";
            }
        }

        return(sNewFolderName);
    }

    public boolean RemoveFile(String sAbsPath)
    {
        CFile fRemoveFile = this.GetFile(sAbsPath);

        return (this.RemoveFile(fRemoveFile));
    }

    public String GetPrevFileName()
    {
        return (m_sAbsPrevFileName);
    }

    /**
    ** Collects the paths of the sub files that support thumbnails.
    **
    ** @return An array of the paths that need thumbs loaded or null if there aren't any sub files.
    */
    protected CPath[] CreateThumbArray()
    {
        //-- Get all the paths
        Vector<CPath> aPaths = null;

        // Returns null when there are no sub files, and an empty array when sub files exist but
        // none support thumbnails.
        int nCount = this.GetFileCount();
        if (nCount > 0) {

        aPaths = new Vector<CPath>();
        for (int nIdx = 0; nIdx < nCount; nIdx++) {
            CFile fNext = this.GetFile(nIdx);

            if ((fNext != null) && (fNext.IsThumbSupported())) {
                aPaths.add(new CPath(fNext.GetAbsFileName(),
                                     fNext.IsDirectory(),
                                     fNext.GetSize()));
            }
        }
        }

        CPath aRetPaths[] = null;

        if (aPaths != null) {
            aRetPaths = new CPath[aPaths.size()];
            aRetPaths = aPaths.toArray(aRetPaths);
        }

        return(aRetPaths);
    }
}
