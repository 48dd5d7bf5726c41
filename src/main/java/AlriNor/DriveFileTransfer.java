/*
 * Wraps a Drive v2 style REST service for files, permissions, changes, parent references and child
 * references, each reached through its own JsonFeedRequest that the constructor registers with the
 * base class and passes this object to. Metadata getters and setters read and write JSON fields of
 * whichever entry is currently selected on those requests. Operations such as listFiles, upload or
 * download first set resourceType and build their endpoint from the selected file's id.
 * onEntryLoaded then turns each loaded entry into a relay callback and into the changes, childRefs
 * or parentRefs vectors. Uploads open a session whose address comes from a Location header, then
 * send the bytes whole or in fragmentSize pieces, resuming from resumeOffset on 308 replies;
 * downloads can resume with a Range header. When a password, key or IV is set, data passes through
 * a temporary file that is encrypted before upload or decrypted after download.
 */
package AlriNor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Serves as the result listener for its five requests and as a TransferListener; it forwards
 * listener callbacks to the outer listener only when the object given as aListener also implements
 * TransferListener.
 */
public class DriveFileTransfer extends ResultListener implements TransferListener {

    /**
     * File entries request. The selected entry's id is the base from which the permission, parent
     * and child URLs are built, and this request also carries every upload and download.
     */
    protected JsonFeedRequest fileResource;

    /**
     * Permissions of the selected file; preparePermissionUrl repoints its entry URL on every
     * permission call, so it always targets the current file id.
     */
    protected JsonFeedRequest permissionResource;

    /**
     * Changes feed; reset gives it a fixed entry URL, and listChanges may rewrite the
     * startChangeId parameter for it.
     */
    protected JsonFeedRequest changeResource;

    /**
     * Parent references of the selected file; prepareParentUrl points it at the file's /parents
     * path before each use.
     */
    protected JsonFeedRequest parentResource;

    /**
     * Child references of the selected folder; prepareChildUrl points it at the file's /children
     * path before each use.
     */
    protected JsonFeedRequest childResource;

    private boolean includeFiles;

    private boolean includeFolders;

    /**
     * When true, listFiles adds a "'root' in parents" clause to the q query parameter.
     */
    private boolean listOnlyRootItems;

    /**
     * Chooses between convert=true and convert=false on the upload URLs built by upload and
     * uploadMedia.
     */
    private boolean convert;

    private boolean resumable;

    /**
     * Checked by download before writing over an existing local file when not resuming; it is also
     * passed on when a decrypted temp file is written to the local path.
     */
    private boolean overwrite;

    /**
     * Changes createFolder: when on, the fields of the selected entry and the parentRefs list go
     * into the new folder. It can only be changed through the IncludeFolderProperties parameter.
     */
    private boolean includeFolderProperties;

    /**
     * Passed to setChunked by writeContentRange for every body upload; the constructor sets it
     * true and nothing else in this class changes it.
     */
    private boolean useChunked;

    /**
     * Largest number of bytes sent per request by uploadChunks; reset puts it back to its default,
     * and the FragmentSize parameter changes it.
     */
    private int fragmentSize;

    /**
     * Index of the fragment just sent, reported through relayFragment; computed from resumeOffset
     * so a resumed upload reports the right position.
     */
    private int currentFragment;

    /**
     * Total number of fragments for the running chunked upload, rounded up; zeroed when the upload
     * finishes.
     */
    private int fragmentCount;

    /**
     * Code that picks key and IV lengths in deriveKeyAndIv and the decryptor class in
     * createDecryptor; reset sets it to 0.
     */
    private int encryptionAlgorithm;

    /**
     * ChangeItem objects filled by onEntryLoaded during listChanges; cleared at the start of each
     * listChanges call.
     */
    private Vector changes;

    /**
     * ParentRef objects for the selected file. They are rebuilt whenever the file index changes,
     * and prepareParentUrlForCopy turns them back into the parents array that gets sent.
     */
    private Vector parentRefs;

    /**
     * ChildItem objects filled by onEntryLoaded during listChildren; cleared at the start of each
     * listChildren call.
     */
    private Vector childRefs;

    /**
     * In-memory content: an upload source when non-empty, and the target of a download that has no
     * local path, temp file or stream.
     */
    private TextBuffer contentBuffer;

    /**
     * Local file path used as upload source or download target; a non-empty path takes the place
     * of any stream (see setLocalFilePath).
     */
    private LocalFileSpec localFile;

    private TextBuffer ownerNamesBuffer;

    /**
     * Framed request text built by appendRawLogs, filled only while the file request is in
     * transferred-request mode.
     */
    private TextBuffer rawRequest;

    /**
     * Framed response headers built by appendRawLogs, under the same condition as rawRequest.
     */
    private TextBuffer rawResponse;

    /**
     * Holds the upload session address taken from the Location header by parseLocationHeader;
     * every body send in uploadContent and uploadChunk goes to this address.
     */
    private TextBuffer chunkBuffer;

    private TextBuffer additionalRolesBuffer;

    private TextBuffer exportLinksBuffer;

    /**
     * Stored key text; decryptContent decodes it before use, so it is not used as raw key bytes.
     */
    private TextBuffer encryptionKeyBuffer;

    /**
     * Stored IV text, decoded the same way as the key.
     */
    private TextBuffer encryptionIvBuffer;

    /**
     * When non-empty, the key and IV come from this password instead of the stored key and IV.
     */
    private TextBuffer passwordBuffer;

    /**
     * Name of the temp file that holds encrypted download data. It is settable through
     * DownloadTempFile, reset leaves it untouched, and it is cleared after the download that used
     * it.
     */
    private TextBuffer downloadTempFileBuffer;

    /**
     * Directory handed to createTempFileIn by resolveTempFile.
     */
    private TextBuffer tempPathBuffer;

    /**
     * Outer listener that receives the forwarded callbacks; null when aListener does not implement
     * TransferListener.
     */
    private TransferListener listener;

    /**
     * Upload source stream; getUploadSize swaps it for an in-memory copy so its length is known
     * and it can still be read afterwards.
     */
    private InputStream inputStream;

    /**
     * Download target stream; for encrypted downloads it is wrapped in a DecryptingOutputStream.
     */
    private OutputStream outputStream;

    /**
     * Byte position of a resumed transfer. download sends it as a Range start, and uploads start
     * from it and update it from each 308 reply; it goes back to 0 when a chunked upload finishes.
     */
    private long resumeOffset;

    public DriveFileTransfer(Object aListener,
                             Object aTaskListener)
    {
        super(aListener, aTaskListener);
        changes = new Vector();
        parentRefs = new Vector();
        childRefs = new Vector();
        contentBuffer = new TextBuffer();
        localFile = new LocalFileSpec();
        rawRequest = new TextBuffer();
        rawResponse = new TextBuffer();
        chunkBuffer = new TextBuffer();
        additionalRolesBuffer = new TextBuffer();
        exportLinksBuffer = new TextBuffer();
        ownerNamesBuffer = new TextBuffer();
        encryptionKeyBuffer = new TextBuffer();
        encryptionIvBuffer = new TextBuffer();
        passwordBuffer = new TextBuffer();
        tempPathBuffer = new TextBuffer();
        downloadTempFileBuffer = new TextBuffer();
        listener = null;
        inputStream = null;
        outputStream = null;
        // Listener callbacks are forwarded only when aListener also has the TransferListener
        // interface; otherwise every relay and on* method below does nothing.
        if ((aListener instanceof TransferListener)) {
            listener = ((TransferListener)aListener);
        }
        try {
            useChunked = true;
            includeFiles = true;
            includeFolders = true;
            includeFolderProperties = false;
            listOnlyRootItems = false;
            fileResource = new JsonFeedRequest(aListener,
                                               aTaskListener,
                                               this);
            permissionResource = new JsonFeedRequest(aListener,
                                                     aTaskListener,
                                                     this);
            changeResource = new JsonFeedRequest(aListener,
                                                 aTaskListener,
                                                 this);
            parentResource = new JsonFeedRequest(aListener,
                                                 aTaskListener,
                                                 this);
            childResource = new JsonFeedRequest(aListener,
                                                 aTaskListener,
                                                 this);
            // Registers all five requests with the base class so settings and shared handling
            // there reach each of them.
            super.requests.add(fileResource);
            super.requests.add(permissionResource);
            super.requests.add(changeResource);
            super.requests.add(parentResource);
            super.requests.add(childResource);
            // reset must come after the requests exist, because it sets the entry URLs of
            // fileResource and changeResource.
            reset();
        }
        catch (FeedException ex) {
            // do nothing
        }
    }

    /**
     * Returns per-operation state to its defaults. The include and listing flags,
     * includeFolderProperties, the raw logs and downloadTempFileBuffer are left as they are.
     */
    private void reset() {
        resourceType = 0;
        convert = false;
        overwrite = false;
        resumable = false;
        encryptionAlgorithm = 0;
        // 10485760 bytes is 10 MiB, the default fragment size for chunked uploads.
        fragmentSize = 10485760;
        fragmentCount = 0;
        currentFragment = 0;
        resumeOffset = 0L;
        changes.clear();
        parentRefs.clear();
        childRefs.clear();
        contentBuffer.clear();
        localFile.clear();
        chunkBuffer.clear();
        additionalRolesBuffer.clear();
        exportLinksBuffer.clear();
        ownerNamesBuffer.clear();
        // Only the files and changes requests get a fixed base URL here; the permission, parent
        // and child URLs depend on the selected file id and are built per call.
        fileResource.setEntryUrl(
            "https://www.googleapis.com/drive/v" + "2" +
            "/files");
        changeResource.setEntryUrl(
            "https://www.googleapis.com/drive/v" + "2" +
            "/changes");
        encryptionKeyBuffer.clear();
        encryptionIvBuffer.clear();
        passwordBuffer.clear();
        tempPathBuffer.clear();
        inputStream = null;
        outputStream = null;
    }

    public boolean getIncludeFiles() {
        return includeFiles;
    }

    public void setIncludeFiles(boolean aIncludeFiles) {
        includeFiles = aIncludeFiles;
    }

    public boolean getIncludeFolders() {
        return includeFolders;
    }

    public void setIncludeFolders(boolean aIncludeFolders) {
        includeFolders = aIncludeFolders;
    }

    public boolean getListOnlyRootItems() {
        return listOnlyRootItems;
    }

    public void setListOnlyRootItems(boolean aListOnlyRootItems) {
        listOnlyRootItems = aListOnlyRootItems;
    }

    public boolean getConvert() {
        return convert;
    }

    public void setConvert(boolean aConvert) {
        convert = aConvert;
    }

    public int getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getEncryptionKey() {
        return encryptionKeyBuffer.getText();
    }

    public void setEncryptionKey(String aEncryptionKey) {
        encryptionKeyBuffer.set(aEncryptionKey);
    }

    public String getEncryptionIV() {
        return encryptionIvBuffer.getText();
    }

    public void setEncryptionIV(String aEncryptionIV) {
        encryptionIvBuffer.set(aEncryptionIV);
    }

    public String getPassword() {
        return passwordBuffer.getText();
    }

    public String getTempPath() {
        return tempPathBuffer.getText();
    }

    public void setTempPath(String aTempPath) {
        tempPathBuffer.set(aTempPath);
    }

    public int getItemCount() {
        // Counts the file entries held by the request after the last list or fetch.
        return fileResource.getEntryCount();
    }

    public String getCreatedDate() {
        // Metadata getters read the named field from the currently selected file entry, so they
        // reflect whichever index setResourceIndex or the last operation left selected.
        return fileResource.getString("createdDate");
    }

    public String getUrl() {
        return fileResource.getFeedUrl();
    }

    public void setUrl(String aURL) {
        fileResource.setFeedUrl(aURL);
    }

    public String getChangeUrl() {
        return changeResource.getFeedUrl();
    }

    public void setChangeUrl(String aChangeURL) {
        changeResource.setFeedUrl(aChangeURL);
    }

    public String getChildUrl() {
        return childResource.getFeedUrl();
    }

    public void setChildUrl(String aChildURL) {
        childResource.setFeedUrl(aChildURL);
    }

    public String getPermissionUrl() {
        return permissionResource.getFeedUrl();
    }

    public void setPermissionUrl(String aPermissionURL) {
        permissionResource.setFeedUrl(aPermissionURL);
    }

    public Vector getChildRefs() {
        return childRefs;
    }

    public Vector getChanges() {
        return changes;
    }

    public byte[] getContent() {
        return contentBuffer.getBytes();
    }

    public void setContent(byte[] aContent) {
        contentBuffer.setBytes(aContent);
    }

    public Vector getParentRefs() {
        return parentRefs;
    }

    public String getDescription() {
        return fileResource.getString("description");
    }

    public void setDescription(String aDescription) {
        // Setters only change the selected entry in memory; the value reaches the server when a
        // later operation sends the file entry, such as upload, createFolder or copyResource.
        fileResource.setString("description", aDescription, true);
    }

    public String getEtag() {
        return fileResource.getEtag();
    }

    public String getFileExtension() {
        return fileResource.getString("fileExtension");
    }

    public String getId() {
        return fileResource.getString("id");
    }

    public void setId(String aId) {
        fileResource.setString("id", aId, true);
    }

    public int getResourceIndex() {
        return fileResource.getIndex();
    }

    public void setResourceIndex(int aResourceIndex) {
        setResourceIndex(aResourceIndex, false);
    }

    public void setResourceIndex(int aResourceIndex,
                                 boolean aValidate) {
        // After the index moves, loadParents(false) rebuilds parentRefs from the new entry's
        // embedded parents array, so parentRefs always describe the selected file.
        fileResource.setIndex(aResourceIndex, aValidate);
        loadParents(false);
    }

    public int getFolderFlag() {
        // Returns 1 only when mimeType equals the folder MIME type exactly by compareText;
        // download uses this to refuse folders.
        if (compareText(getMimeType(),
                "application/vnd.google-apps.folder") == 0) {
            return 1;
        }
        return 0;
    }

    public String getExportLinks() {
        exportLinksBuffer.clear();
        int i, count;

        // Joins the names (keys) of the exportLinks object, not their URLs. Entries
        // "application/pdf" and "text/plain" give "application/pdf,text/plain", and each name is a
        // format that download accepts.
        JsonNode exportLinksArray = fileResource.getNode("exportLinks");
        if (exportLinksArray != null) {
            count = exportLinksArray.size();
            for (i = 0; i < count; i++) {
                JsonNode exportLinksItem = exportLinksArray.child(i);
                exportLinksBuffer.append(
                    exportLinksItem.getName());
                if (i != count - 1) {
                    exportLinksBuffer.append(",");
                }
            }
        }
        return exportLinksBuffer.getText();
    }

    public boolean getHidden() {
        // The label flags live in the nested labels object of the selected entry and are read and
        // written with the child boolean helpers.
        return fileResource.getChildBoolean("labels",
                                                  "hidden");
    }

    public boolean getRestricted() {
        return fileResource.getChildBoolean("labels",
                                                  "restricted");
    }

    public boolean getStarred() {
        return fileResource.getChildBoolean("labels",
                                                  "starred");
    }

    public boolean getTrashed() {
        return fileResource.getChildBoolean("labels",
                                                  "trashed");
    }

    public boolean getViewed() {
        return fileResource.getChildBoolean("labels",
                                                  "viewed");
    }

    public void setHidden(boolean aHidden) {
        fileResource.setChildBoolean("labels",
                                          "hidden",
                                          aHidden,
                                          true);
    }

    public void setRestricted(boolean aRestricted) {
        fileResource.setChildBoolean("labels",
                                          "restricted",
                                          aRestricted,
                                          true);
    }

    public void setStarred(boolean aStarred) {
        fileResource.setChildBoolean("labels",
                                          "starred",
                                          aStarred,
                                          true);
    }

    public void setTrashed(boolean aTrashed) {
        fileResource.setChildBoolean("labels",
                                          "trashed",
                                          aTrashed,
                                          true);
    }

    public void setViewed(boolean aViewed) {
        fileResource.setChildBoolean("labels",
                                          "viewed",
                                          aViewed,
                                          true);
    }

    public String getMd5Checksum() {
        return fileResource.getString("md5Checksum");
    }

    public String getMimeType() {
        return fileResource.getString("mimeType");
    }

    public void setMimeType(String aMimeType) {
        fileResource.setString("mimeType", aMimeType, true);
    }

    public String getModifiedDate() {
        return fileResource.getString("modifiedDate");
    }

    public String getOriginalFilename() {
        return fileResource.getString("originalFilename");
    }

    public String getOwnerNames() {
        ownerNamesBuffer.clear();
        int i, count;

        // Joins the string values of the ownerNames array with commas and no spaces; returns an
        // empty text when the array is missing.
        JsonNode ownerNamesArray = fileResource.getNode("ownerNames");
        if (ownerNamesArray != null) {
            count = ownerNamesArray.size();
            for (i = 0; i < count; i++) {
                JsonNode ownerNamesItem = ownerNamesArray.child(i);
                ownerNamesBuffer.append(
                    ownerNamesItem.getStringValue());
                if (i != count - 1) {
                    ownerNamesBuffer.append(",");
                }
            }
        }
        return ownerNamesBuffer.getText();
    }

    public long getFileSize() {
        // fileSize is stored as text in the entry, so it is copied into a TextBuffer and converted
        // with toLong.
        TextBuffer textBuffer = new TextBuffer();
        textBuffer.append(fileResource.getString("fileSize"));

        return textBuffer.toLong();
    }

    public String getTitle() {
        return fileResource.getString("title");
    }

    public void setTitle(String aTitle) {
        fileResource.setString("title", aTitle, true);
    }

    public String getAdditionalRoles() {
        additionalRolesBuffer.clear();
        int i, count;

        // Reads from the selected permission entry, not the file entry, and joins the role strings
        // with commas.
        JsonNode additionalRolesArray = permissionResource.getNode("additionalRoles");
        if (additionalRolesArray != null) {
            count = additionalRolesArray.size();
            for (i = 0; i < count; i++) {
                JsonNode additionalRolesItem = additionalRolesArray.child(i);
                additionalRolesBuffer.append(
                    additionalRolesItem.getStringValue());
                if (i != count - 1) {
                    additionalRolesBuffer.append(",");
                }
            }
        }
        return additionalRolesBuffer.getText();
    }

    public void setAdditionalRoles(String aAdditionalRoles) {
        IndexedList additionalRoles = new IndexedList();
        // Splits the comma list; for example "commenter,reader" becomes two string nodes in that
        // order.
        String[] additionalRolesArray = BinaryUtils.split(aAdditionalRoles, ",");
        int i;
        for (i = 0; i < additionalRolesArray.length; i++) {
            additionalRoles.add(additionalRolesArray[i]);
        }

        JsonNode additionalRolesArray_ = permissionResource.getOrCreateNode("additionalRoles", true);
        // Clearing the existing array first means the call replaces any roles already set rather
        // than adding to them.
        additionalRolesArray_.clear();
        for (i = 0; i < additionalRoles.size(); i++) {
            JsonNode newNode = new JsonNode();
            newNode.setValue(additionalRoles.get(i));
            additionalRolesArray_.add(newNode);
        }
    }

    public String getAuthKey() {
        return permissionResource.getString("authKey");
    }

    public int getPermissionItemCount() {
        return permissionResource.getEntryCount();
    }

    public String getPermissionEtag() {
        return permissionResource.getEtag();
    }

    public String getPermissionId() {
        return permissionResource.getString("id");
    }

    public void setPermissionId(String aPermissionId) {
        permissionResource.setString("id", aPermissionId, true);
    }

    public int getPermissionVersion() {
        // Returns the selected index of the permission request; setPermissionFlag below moves that
        // index.
        return permissionResource.getIndex();
    }

    public void setPermissionFlag(int aPermissionVersion) {
        setPermissionFlag(aPermissionVersion, false);
    }

    public void setPermissionFlag(int aPermissionVersion,
                                  boolean aValidate) {
        permissionResource.setIndex(aPermissionVersion, aValidate);
    }

    public String getPermissionName() {
        return permissionResource.getString("name");
    }

    public int getPermissionRole() {
        // Maps "owner" to 2, "writer" to 1, and every other value, including an empty or missing
        // role, to 0.
        String reg = permissionResource.getString("role");
        return parsePermissionRole(reg);
    }

    public void setPermissionRole(int aPermissionRole) {
        // Only 0, 1 and 2 are accepted; writePermissionRole then writes 2 as owner, 1 as writer
        // and 0 as reader.
        if ((aPermissionRole < 0) || (aPermissionRole > 2)) {
            throw new FeedException(
                623,
                "Invalid permission role value.");
        }
        TextBuffer reg;

        reg = new TextBuffer();

        writePermissionRole(aPermissionRole, reg);
        permissionResource.setString("role", reg.getText(), true);
    }

    public int getPermissionType() {
        String reg = permissionResource.getString("type");
        // Maps "anyone" to 3, "domain" to 2, "group" to 1, and any other text to 0.
        return parsePermissionType(reg);
    }

    public void setPermissionType(int aPermissionType) {
        // Only 0 to 3 are accepted; writePermissionType writes 0 as user.
        if ((aPermissionType < 0) || (aPermissionType > 3)) {
            throw new FeedException(
                624,
                "Invalid permission type value.");
        }
        TextBuffer reg;

        reg = new TextBuffer();

        writePermissionType(aPermissionType, reg);

        permissionResource.setString("type", reg.getText(), true);
    }

    public String getPermissionValue() {
        return permissionResource.getString("value");
    }

    public void setPermissionValue(String aPermissionValue) {
        permissionResource.setString("value", aPermissionValue, true);
    }

    public String getLocalFilePath() {
        return localFile.getPath();
    }

    public int getLocalFileSize() {
        // Callers treat a non-zero value as "a local path is set" and take the real byte count
        // from File.length when they need it.
        return localFile.getLength();
    }

    public LocalFileSpec getLocalFileSpec() {
        return localFile;
    }

    public void setLocalFilePath(String aLocalFilePath) {
        // Sets the path, then derives fileExtension and mimeType from its name; an empty path
        // removes both fields.
        localFile.setPath(aLocalFilePath);
        setMimeFromExtension();

        // A non-empty path drops both streams. Clearing a stream with null does not call back
        // here, because the setters only clear the path for a non-null stream, so the two setters
        // cannot loop.
        if (localFile.getLength() != 0) {
            setOutputStream((OutputStream)null);
            setInputStream((InputStream)null);
        }
    }

    public void setOverwrite(boolean aOverwrite) {
        overwrite = aOverwrite;
    }

    public boolean getOverwrite() {
        return overwrite;
    }

    public void relayEntry(String aMessage,
                           String aDetails,
                           String aURL,
                           String aResourceEtag,
                           int aPermissionVersion,
                           String aAction) {
        // Each relay method forwards its arguments unchanged when the outer listener exists and
        // does nothing otherwise.
        if (listener != null) {
            listener.relayEntry(aMessage,
                                aDetails,
                                aURL,
                                aResourceEtag,
                                aPermissionVersion,
                                aAction);
        }
    }

    public void relayFlag(String aMessage,
                          boolean aCancel) {
        if (listener != null) {
            listener.relayFlag(aMessage, aCancel);
        }
    }

    public void relayPair(String aMessage,
                          String aDetails) {
        if (listener != null) {
            listener.relayPair(aMessage, aDetails);
        }
    }

    public void relayNamedFlag(String aMessage,
                               String aServerCert,
                               boolean aServerCertAccepted) {
        if (listener != null) {
            listener.relayNamedFlag(aMessage,
                                    aServerCert,
                                    aServerCertAccepted);
        }
    }

    public void relayProgress(String aFileName,
                              String aStatus,
                              int aFilesTransferred,
                              int aFilesLogged,
                              String aSentEntries) {
        if (listener != null) {
            listener.relayProgress(aFileName,
                                   aStatus,
                                   aFilesTransferred,
                                   aFilesLogged,
                                   aSentEntries);
        }
    }

    public void relayFragment(int aFragment,
                              int aFragmentCount,
                              boolean[] aCancel) {
    }

    @Override
    public void onIntString(int aID,
                  String aMessage) {
        // The overridden listener callbacks follow the same rule: forward to the outer listener if
        // present, otherwise ignore.
        if (listener != null) {
            listener.onIntString(aID, aMessage);
        }
    }

    @Override
    public void onIntStringAfter(int aID,
                       String aMessage) {
        if (listener != null) {
            listener.onIntStringAfter(aID, aMessage);
        }
    }

    @Override
    public void onInt(int aSignatureValid) {
        if (listener != null) {
            listener.onInt(aSignatureValid);
        }
    }

    @Override
    public void onIntStringC(int aStage,
                    String aStatus) {
        if (listener != null) {
            listener.onIntStringC(aStage, aStatus);
        }
    }

    @Override
    public void onStringPair(String aMessage,
                      String aFileName) {
        if (listener != null) {
            listener.onStringPair(aMessage, aFileName);
        }
    }

    @Override
    public void onFiveStrings(String aUrl,
                                String aFileName,
                                String aNewDestinationPath,
                                String aOptions,
                                String aScriptUrl,
                                     boolean aCancel) {
        if (listener != null) {
            listener.onFiveStrings(
                aUrl, aFileName, aNewDestinationPath, aOptions, aScriptUrl, aCancel);
        }
    }

    @Override
    public void onIntOnly(int aNamedProxyParameter) {
        if (listener != null) {
            listener.onIntOnly(aNamedProxyParameter);
        }
    }

    @Override
    public void onStringIntString(String aFileName,
                                          int aTransferred,
                                          String aTransferType) {
        if (listener != null) {
            listener.onStringIntString(aFileName, aTransferred, aTransferType);
        }
    }

    @Override
    public void onLongBytes(int aItemID,
                                    long aBytelsTransferred,
                                    int aPercentDone,
                                    byte[] aData) {
        if (listener != null) {
            listener.onLongBytes(aItemID, aBytelsTransferred, aPercentDone, aData);
        }
    }

    @Override
    public void onString(String aUsername) {
        if (listener != null) {
            listener.onString(aUsername);
        }
    }

    @Override
    public void onBytesFlags(byte[] aDirInfo,
                                String aOperation,
                                String aDirPath,
                                String aOptions,
                                boolean[] aOutputRequested) {
        if (listener != null) {
            listener.onBytesFlags(aDirInfo, aOperation, aDirPath, aOptions, aOutputRequested);
        }
    }

    public String insertChild(String aId) {
        String result;

        // Needs the selected file's id; prepareChildUrl throws 626 when it is empty and points
        // childResource at that file's /children path.
        prepareChildUrl();

        resourceType = 4;

        // Index -1 is selected before kind and id are written, so the loaded child entries are not
        // changed; after the add, index 0 is selected and its id is returned.
        childResource.setIndex(-1, true);
        childResource.setString("kind","drive#childReference", true);
        childResource.setString("id", aId, true);

        childResource.addEntryToDefaultUrl(requestParams, requestBody);
        childResource.setIndex(0, true);

        result = childResource.getString("id");
        return result;
    }

    public String insertParent(String aId) {
        String result;

        // Same pattern as insertChild, but on the /parents path with a parentReference kind and
        // resourceType 3.
        prepareParentUrl();

        resourceType = 3;

        parentResource.setIndex(-1, true);
        parentResource.setString("kind","drive#parentReference", true);
        parentResource.setString("id", aId, true);

        parentResource.addEntryToDefaultUrl(requestParams, requestBody);
        parentResource.setIndex(0, true);

        result = parentResource.getString("id");
        return result;
    }

    public String createPermission() {
        String result;

        // Sends whatever role, type, value and other fields were set on the selected permission
        // entry, adding only kind, so those setters must be called first.
        preparePermissionUrl();

        resourceType = 1;

        permissionResource.setString("kind","drive#permission", true);
        permissionResource.addEntryToDefaultUrl(requestParams, requestBody);
        // Selecting index 0 afterwards makes getPermissionId return the id from the reply.
        setPermissionFlag(0, true);

        result = getPermissionId();
        return result;
    }

    public String copyResource(String aId) {
        // The source is the selected file's id; aId is written as the title of the copy.
        if (checkLocalFile(getId()) == 0) {
            throw new FeedException(
                    626,
                    "Resource id not specified.");
        }

        resourceType = 0;

        TextBuffer method;
        TextBuffer url;
        method = new TextBuffer();
        url = new TextBuffer();

        fileResource.buildEntryPath(getId(),
                            url);
        url.append("/copy");

        // Removes id and etag so the body describes a new file and does not repeat the source
        // identity.
        fileResource.removeNode("id");
        fileResource.setEtag("");

        fileResource.setString("title", aId, true);

        // Writes parentRefs into the parents array, so the copy goes to the same parents as the
        // source unless parentRefs were changed.
        prepareParentUrlForCopy();

        // Whichever URL is in use (entry URL when the feed URL is empty, otherwise the feed URL)
        // is swapped for the copy path and saved in method.
        if (checkLocalFile(fileResource.getFeedUrl()) == 0) {
            method.set(fileResource.getEntryUrl());
            fileResource.setEntryUrl(url.getText());
        }
        else {
            method.set(fileResource.getFeedUrl());
            fileResource.setFeedUrl(url.getText());
        }

        fileResource.addEntryToDefaultUrl(requestParams, requestBody);
        setResourceIndex(0, true);

        // Puts back the URL swapped out above, so later calls use the normal endpoint again.
        if (checkLocalFile(fileResource.getFeedUrl()) == 0) {
            fileResource.setEntryUrl(method.getText());
        }
        else {
            fileResource.setFeedUrl(method.getText());
        }

        return getId();
    }

    public String createFolder(String aTitle) {
        resourceType = 0;

        // With includeFolderProperties off, selecting index -1 moves off the current entry before
        // kind, title and mimeType are written, and the parents array is not rebuilt.
        if (!includeFolderProperties) {
            fileResource.selectIndex(-1);
        }

        fileResource.setString("kind", "drive#file", true);
        fileResource.setString("title", aTitle, true);
        fileResource.setString("mimeType",
                             "application/vnd.google-apps.folder",
                             true);

        if (includeFolderProperties) {
            prepareParentUrlForCopy();
        }

        fileResource.addEntryToDefaultUrl(requestParams, requestBody);
        // Selects the reply entry and reloads parentRefs from it before returning the new id.
        setResourceIndex(0, true);
        return getId();
    }

    public void deleteChild(String aId) {
        // aId names the child reference to delete under the selected folder.
        if (checkLocalFile(aId) == 0) {
            throw new FeedException(
                    627,
                    "Child id not specified.");
        }

        prepareChildUrl();

        resourceType = 4;

        childResource.deleteEntry(aId);
    }

    public void deleteFile() {
        if (checkLocalFile(getId()) == 0) {
            throw new FeedException(
                    626,
                    "Resource id not specified.");
        }

        resourceType = 0;

        // Deletes the currently selected file entry, identified by getId.
        fileResource.deleteCurrent();
    }

    public void deleteParent(String aId) {
        if (checkLocalFile(aId) == 0) {
            throw new FeedException(
                    627,
                    "Parent id not specified.");
        }

        prepareParentUrl();

        // Uses resourceType 4 and deletes the reference whose id is aId under the selected file's
        // /parents path.
        resourceType = 4;

        parentResource.deleteEntry(aId);
    }

    public void deletePermission() {
        preparePermissionUrl();

        resourceType = 1;

        // Deletes the currently selected permission entry under the selected file.
        permissionResource.deleteCurrent();
    }

    public void download(String aFormat) {
        // Decides the target and append mode, builds the URL and optional Range header, sends the
        // request, then restores headers and, for encrypted data, decrypts the temp file into its
        // final place.
        if (getFolderFlag() == 1) {
            throw new FeedException(
                    636,
                    "The specified resource is a folder and cannot be downloaded.");
        }

        // A fresh download refuses to replace an existing local file unless overwrite is set;
        // resumed downloads skip this check because they add to the partial file.
        if (resumeOffset == 0) {
            if ((!overwrite) && (new File(getLocalFilePath()).exists())) {
                throw new FeedException(
                    610,
                    "LocalFile exists and Overwrite is set to False.");
            }
        }
        else if (passwordBuffer.length() == 0
                    &&
                 encryptionKeyBuffer.length() == 0
                    &&
                 encryptionIvBuffer.length() == 0) {
            // Resuming without encryption appends to the partial local file, so the bytes from
            // resumeOffset on land after the part already written.
            if (getLocalFileSize() > 0) {
                fileResource.setAppendMode(true);
            }
        }
        else {
            // An encrypted resume needs the partial ciphertext on disk, so a stream target is
            // rejected with 642 and the download appends to the named temp file.
            if (outputStream != null) {
                throw new FeedException(
                    642,
                    "Resuming a download of an encrypted file to a stream is not supported.");
            }
            if (downloadTempFileBuffer.length() > 0) {
                fileResource.setAppendMode(true);
            }
        }

        TextBuffer downloadUrl;
        downloadUrl = new TextBuffer();

        // An empty format takes the entry's downloadUrl; otherwise the export link with that name
        // is used, and an unknown name throws 628 "Invalid file format."
        appendDownloadUrl(aFormat, downloadUrl);
        // Covers an entry whose downloadUrl is empty, which happens when the file can only be
        // fetched through an export format.
        if (downloadUrl.length() == 0) {
            throw new FeedException(
                628,
                "The download URL could not be generated because a file format is required.");
        }
        TextBuffer rangeHeader;
        TextBuffer savedReqHeaders;
        rangeHeader = new TextBuffer();
        savedReqHeaders = new TextBuffer();

        // The existing extra headers are copied twice: once to extend with the Range line and once
        // to restore after the send. A resumeOffset of 1048576 adds "Range: bytes=1048576-".
        if (resumeOffset > 0) {
            rangeHeader.set(getOtherHeaders());
            savedReqHeaders.set(getOtherHeaders());
            // Adds a CRLF if needed so the Range line does not run into the last existing header.
            if (rangeHeader.length() > 0 && !rangeHeader.endsWith("\r\n")) {
                rangeHeader.append("\r\n");
            }
            rangeHeader.append("Range: bytes=");
            rangeHeader.append(resumeOffset);
            rangeHeader.append("-\r\n");

            setOtherHeaders(rangeHeader.getText());
        }

        if (passwordBuffer.length() != 0
                ||
            encryptionKeyBuffer.length() != 0
                ||
            encryptionIvBuffer.length() != 0) {
            // Encrypted data going to a stream is decrypted on the fly by wrapping the stream with
            // a decryptor built from the derived key and IV.
            if (outputStream != null) {
                Decryptor decryptor;
                decryptor = createDecryptor();
                OutputStream os;
                os = outputStream;
                DecryptingOutputStream stream;
                stream =
                    new DecryptingOutputStream(os, decryptor);
                fileResource.setOutputStream(stream);
            }
            else {
                // Encrypted data going to a file or memory is first saved as ciphertext in a temp
                // file. When resuming, that file must already be named (643) because the earlier
                // part is in it; otherwise resolveTempFile picks a new path.
                if (downloadTempFileBuffer.length() == 0) {
                    if (resumeOffset > 0) {
                        throw new FeedException(
                            643,
                            "DownloadTempFile must be specified when resuming download of an encrypted file.");
                    }
                    else {
                        resolveTempFile(
                                downloadTempFileBuffer);
                    }
                }
                fileResource.setStateLabel(
                     downloadTempFileBuffer.getText());
            }
        }
        else if (outputStream != null) {
            fileResource.setOutputStream(
                             outputStream);
        }
        else if (getLocalFileSize() > 0) {
            // Without encryption or a stream, the local file spec becomes the request's target.
            fileResource.setRequestState(getLocalFileSpec());
        }

        fileResource.setRequestType(
                2);

        fileResource.sendText(downloadUrl.getText(),
                            1,
                            1,
                            "");

        // With no temp file, local path or stream, the body stays in the request and is copied
        // into contentBuffer, where getContent returns it.
        if (downloadTempFileBuffer.length() == 0
                && getLocalFileSize() == 0
                && outputStream == null) {

            byte[] responseBytes;

            responseBytes = fileResource.getBodyBytes();

            contentBuffer.setBytes(responseBytes);
        }

        // Detaches the caller's stream so later requests on fileResource do not write into it.
        if (outputStream != null) {
            fileResource.setOutputStream((OutputStream)null);
        }

        if (getLocalFileSize() > 0) {
            fileResource.setStateLabel("");
        }

        // Restores the extra headers saved before the Range line was added, so the Range does not
        // leak into later requests.
        if (resumeOffset > 0) {
            setOtherHeaders(savedReqHeaders.getText());
        }

        // The ciphertext in the temp file is decrypted into the local path, or into contentBuffer
        // when no path is set. The temp file is then deleted and its name cleared so the next
        // download starts fresh.
        if (downloadTempFileBuffer.length() > 0) {
            uploadMediaContent(
                downloadTempFileBuffer.getText(),
                false,
                null,
                0,
                null);
            deleteTempFileIfPresent(
                downloadTempFileBuffer.getText());
            downloadTempFileBuffer.clear();
        }
    }

    public void listChildren() {
        prepareChildUrl();

        resourceType = 4;

        // Cleared before the fetch because onEntryLoaded appends one ChildItem per loaded entry.
        childRefs.clear();

        childResource.fetchFeedWithParams(requestParams, getAlternateBody());
    }

    public void getFile(String aId) {
        resourceType = 0;

        // Checks aId, not the selected id, because this call is what selects the file.
        if (checkLocalFile(aId) == 0) {
            throw new FeedException(
                    627,
                    "Resource id not specified.");
        }

        fileResource.fetchEntry(aId);

        // Selects the fetched entry and rebuilds parentRefs from its embedded parents array.
        setResourceIndex(0, true);
    }

    public void listParents() {
        prepareParentUrl();

        resourceType = 3;

        parentResource.fetchFeed();

        // Rebuilds parentRefs from the fetched parent feed instead of the file's embedded array.
        loadParents(true);
    }

    public void listChanges(String aStartChangeId) {
        resourceType = 2;

        // Cleared first because onEntryLoaded adds one ChangeItem per loaded change.
        changes.clear();

        Vector headers;

        headers = new Vector();

        // With a start id, a copy of requestParams is sent in which startChangeId is one more than
        // aStartChangeId (for example "41" gives "42"); requestParams itself is not changed.
        if (checkLocalFile(aStartChangeId) != 0) {
            NameValuePair2 entry;
            TextBuffer value;
            boolean found;
            int i;
            found = false;
            value = new TextBuffer();

            value.setNumber(parseNumber(aStartChangeId) + 1);

            for (i = 0; i < requestParams.size(); i++) {
                entry = (NameValuePair2)requestParams.get(i);

                if (compareText(entry.getName(), "startChangeId") == 0) {
                    entry = new NameValuePair2();
                    entry.setName("startChangeId");
                    entry.setValue(value.getText());
                    headers.add(entry);

                    found = true;
                }
                else {
                    headers.add(entry);
                }
            }

            // When requestParams has no startChangeId, the new value is added at the end of the
            // copied list.
            if (!found) {
                entry = new NameValuePair2();
                entry.setName("startChangeId");
                entry.setValue(value.getText());
                headers.add(entry);
            }
            changeResource.fetchFeedWithParams(headers, getAlternateBody());
        }
        else {
            // With no start id, the caller's parameters go out as they are.
            changeResource.fetchFeedWithParams(requestParams, getAlternateBody());
        }
    }

    public void listFiles() {
        resourceType = 0;

        // With both off nothing could match, so the call is refused with 605.
        if (!includeFiles && !includeFolders) {
            throw new FeedException(
                    605,
                    "The IncludeFiles and IncludeFolders configuration "
                            + "settings should not both be set to false.");
        }

        // Only the default settings send requestParams unchanged; any other setting rewrites the q
        // parameter in a copied list.
        if (includeFiles && includeFolders && !listOnlyRootItems) {
            fileResource.fetchFeedWithParams(requestParams, getAlternateBody());
        }
        else {
            NameValuePair2 entry;
            Vector headers;
            TextBuffer value;
            boolean found;
            int i;
            found = false;
            headers = new Vector();
            value = new TextBuffer();
            for (i = 0; i < requestParams.size(); i++) {
                entry = (NameValuePair2)requestParams.get(i);

                // An existing q keeps its text and gains clauses joined with " and ". For example
                // "title contains 'a'" with includeFolders off becomes "title contains 'a' and
                // mimeType != 'application/vnd.google-apps.folder'".
                if (compareText(entry.getName(), "q") == 0) {
                    entry = new NameValuePair2();
                    entry.setName("q");

                    value.set(((NameValuePair2)requestParams.get(i)).getValue());

                    if (!includeFiles) {
                        if (value.length() > 0) {
                            value.append(" and mimeType = 'application/vnd.google-apps.folder'");
                        }
                        else {
                            value.append("mimeType = 'application/vnd.google-apps.folder'");
                        }
                    }
                    else if (!includeFolders) {
                        if (value.length() > 0) {
                            value.append(" and mimeType != 'application/vnd.google-apps.folder'");
                        }
                        else {
                            value.append("mimeType != 'application/vnd.google-apps.folder'");
                        }
                    }
                    if (listOnlyRootItems) {
                        if (value.length() > 0) {
                            value.append(" and 'root' in parents");
                        }
                        else {
                            value.append("'root' in parents");
                        }
                    }

                    entry.setValue(value.getText());

                    headers.add(entry);

                    found = true;
                }
                else {
                    headers.add(entry);
                }
            }

            // With no q in requestParams one is built. For example includeFiles off with
            // listOnlyRootItems on gives "mimeType = 'application/vnd.google-apps.folder' and
            // 'root' in parents".
            if (!found) {
                entry = new NameValuePair2();
                value = new TextBuffer();
                entry.setName("q");

                if (!includeFiles) {
                    value.set("mimeType = 'application/vnd.google-apps.folder'");
                }
                else if (!includeFolders) {
                    value.set("mimeType != 'application/vnd.google-apps.folder'");
                }
                if (listOnlyRootItems) {
                    if (value.length() > 0) {
                        value.append(" and 'root' in parents");
                    }
                    else {
                        value.append("'root' in parents");
                    }
                }
                entry.setValue(value.getText());

                headers.add(entry);
            }
            fileResource.fetchFeedWithParams(headers, getAlternateBody());
        }

        // Selects the first loaded file so the getters and parentRefs refer to it.
        setResourceIndex(0, true);
    }

    public void listPermissions() {
        preparePermissionUrl();

        resourceType = 1;

        permissionResource.fetchFeed();
        // Selects the first permission so the permission getters read it.
        setPermissionFlag(0, true);
    }

    public void trashFile() {
        if (checkLocalFile(getId()) == 0) {
            throw new FeedException(
                    626,
                    "Resource id not specified.");
        }

        resourceType = 0;

        TextBuffer trashUrl;
        trashUrl = new TextBuffer();

        fileResource.buildEntryPath(getId(),
                            trashUrl);
        trashUrl.append("/trash");

        fileResource.setRequestType(2);

        fileResource.sendText(trashUrl.getText(),
                    8,
                    2,
                    "");
    }

    public void untrashFile() {
        if (checkLocalFile(getId()) == 0) {
            throw new FeedException(
                    626,
                    "Resource id not specified.");
        }

        resourceType = 0;

        TextBuffer untrashUrl;
        untrashUrl = new TextBuffer();

        fileResource.buildEntryPath(getId(),
                            untrashUrl);
        untrashUrl.append("/untrash");

        fileResource.setRequestType(2);

        fileResource.sendText(untrashUrl.getText(),
                    9,
                    2,
                    "");
    }

    public void upload() {
        resourceType = 0;

        // Throws 638 when a local path is set but the file does not exist, before any request is
        // made.
        checkLocalFileExists();
        clearRawBuffers();

        fileResource.setString("kind", "drive#file", true);

        long uploadSize;
        uploadSize = 0;
        boolean tempContent;
        tempContent = false;
        TextBuffer tempFile;
        tempFile = new TextBuffer();
        // Only a local path, in-memory content or a stream produces a body; otherwise the call
        // updates metadata only and uploadSize stays 0.
        if (getLocalFileSize() != 0
                || contentBuffer.length() != 0
                || inputStream != null) {

            uploadSize = getUploadSize();
            if (uploadSize != 0) {
                // With encryption, the source is encrypted into a temp file first, and the upload
                // size becomes that file's length, which can differ from the plain size.
                if (passwordBuffer.length() > 0
                || encryptionKeyBuffer.length() > 0
                || encryptionIvBuffer.length() > 0) {
                    tempContent = true;
                    resolveTempFile(tempFile);
                    uploadMediaContent(tempFile.getText(),
                            true,
                            contentBuffer.getBytes(),
                            contentBuffer.length(),
                            inputStream);
                    uploadSize = getFileLength(tempFile.getText());
                }

                // Adds the X-Upload headers that go with the metadata request opening the upload
                // session.
                writeUploadHeaders(uploadSize);
            }
        }

        TextBuffer method;
        method = new TextBuffer();

        // A set feed URL sends to the file's entry path; otherwise a body goes to the upload
        // endpoint with "/<id>", and a metadata-only update goes to the entry path.
        if (checkLocalFile(fileResource.getFeedUrl()) != 0) {
            fileResource.buildEntryPath(getId(),
                                 method);
        }
        else if (uploadSize > 0) {
            method.set(
                "https://www.googleapis.com/upload/drive/v" + "2" +
                "/files");
            method.append("/");
            method.append(getId());
        }
        else {
            fileResource.buildEntryPath(getId(),
                                 method);
        }

        // A body needs the resumable upload type so the reply carries a Location address for the
        // bytes.
        if (uploadSize > 0) {
            method.append("?uploadType=resumable");
            if (getConvert()) {
                method.append("&convert=true");
            }
            else {
                method.append("&convert=false");
            }
        }
        // Writes parentRefs into the parents array so the update keeps or changes the parents they
        // list.
        prepareParentUrlForCopy();

        fileResource.updateEntry(method.getText(),
                            false,
                            requestParams,
                            requestBody);

        appendRawLogs();
        // Stores the session address from the reply; uploadContent sends the bytes there.
        parseLocationHeader(chunkBuffer);

        // Does nothing when uploadSize is 0; otherwise sends the whole body to the session
        // address, reading the temp file when there is one.
        uploadContent(uploadSize, tempFile.getText());

        setResourceIndex(0, true);

        // The encrypted temp file is removed only after the body has been sent.
        if (tempContent) {
            deleteTempFileIfPresent(tempFile.getText());
        }
    }

    public void updatePermission() {
        preparePermissionUrl();

        resourceType = 1;

        permissionResource.setString("kind","drive#permission", true);
        // Sends the selected permission entry as an update, with kind added, and selects the first
        // entry of the reply.
        permissionResource.updateCurrentEntry(false, requestParams, requestBody);

        setPermissionFlag(0, true);
    }

    public String uploadMedia(String aTitle) {
        resourceType = 0;

        if (resumable) {
            if (passwordBuffer.length() == 0
                    &&
                encryptionKeyBuffer.length() == 0
                    &&
                encryptionIvBuffer.length() == 0
               ) {
                // Without encryption a resumable upload would read chunks straight from the
                // source, and uploadChunk can read only a file or contentBuffer, so a stream is
                // refused with 637.
                if (inputStream != null) {
                    throw new FeedException(
                        637,
                        "Resumable uploads are not support with streams.");
                }
            }
        }

        TextBuffer optionsUrl;
        TextBuffer exportLinks;

        optionsUrl = new TextBuffer();
        exportLinks = new TextBuffer();

        checkLocalFileExists();

        // The content type and extra headers are saved here and restored at the end, because the
        // upload steps overwrite both.
        exportLinks.set(fileResource.getContentType());
        optionsUrl.set(getOtherHeaders());

        clearRawBuffers();

        fileResource.setString("kind", "drive#file", true);
        setTitle(aTitle);

        boolean tempContent;
        tempContent = false;
        TextBuffer tempFile;
        TextBuffer method;
        tempFile = new TextBuffer();
        method = new TextBuffer();

        // With encryption and a non-empty source, the data is encrypted into a temp file, which
        // then becomes the upload source.
        if (getUploadSize() > 0
        &&
                (passwordBuffer.length() > 0
                    ||
                encryptionKeyBuffer.length() > 0
                    ||
                encryptionIvBuffer.length() > 0)) {
            tempContent = true;
            resolveTempFile(tempFile);
            uploadMediaContent(tempFile.getText(),
                        true,
                        contentBuffer.getBytes(),
                        contentBuffer.length(),
                        inputStream);
        }

        long uploadSize;
        // The size comes from the temp file when one was written, otherwise from the plain source.
        uploadSize = (tempContent) ? getFileLength(tempFile.getText()) : getUploadSize();
        prepareParentUrlForCopy();

        // Always targets the upload endpoint with the resumable upload type; the difference
        // between the two paths below is only how the body is sent.
        method.set(
            "https://www.googleapis.com/upload/drive/v" + "2" +
            "/files");

        method.append("?uploadType=resumable");
        if (getConvert()) {
            method.append("&convert=true");
        }
        else {
            method.append("&convert=false");
        }

        try {
            if (resumable) {
                int currentHeader;
                // The timeout is set to 0 for the length of the chunked upload and put back
                // afterwards.
                currentHeader = getTimeout();
                setTimeout(0);

                uploadChunks(tempFile.getText(),
                             method.getText(),
                             uploadSize);

                setTimeout(currentHeader);
            }
            else{
                // Opens the session and sends the whole body in one request.
                uploadAtOnce(tempFile.getText(),
                            method.getText(),
                            uploadSize);
            }
        }
        finally {
            // The temp file is deleted even when the upload throws.
            if (tempContent) {
                deleteTempFileIfPresent(tempFile.getText());
            }
        }

        setResourceIndex(0, true);

        // Clears upload-only request state so the next request on fileResource starts without a
        // body source.
        fileResource.setChunked(false);
        fileResource.setInputStream((InputStream)null);
        fileResource.setUploadFile("");
        fileResource.setContentType(exportLinks.getText());
        setOtherHeaders(optionsUrl.getText());

        return getId();
    }

    public void setInputStream(InputStream aInputStream) throws FeedException {
        inputStream = aInputStream;
        // A non-null stream clears the local path, which also removes the fileExtension and
        // mimeType fields from the selected entry.
        if (aInputStream != null) {
            setLocalFilePath("");
        }
    }

    public void setOutputStream(OutputStream aOutputStream) throws FeedException {
        outputStream = aOutputStream;
        // Same as setInputStream: a stream target replaces the local path.
        if (aOutputStream != null) {
            setLocalFilePath("");
        }
    }

    @Override
    public void onEntryLoaded(int aResourceIndex) {
        ChildItem childItem;
        ChangeItem changeItem;

        // Called once per loaded entry; resourceType, set by the operation that started the load,
        // decides which request the index refers to.
        if (resourceType == 0) {
            // For files, selecting the index also rebuilds parentRefs. The relay then gets id,
            // etag, title, description, folder flag and file extension in that order.
            setResourceIndex(aResourceIndex);
            relayEntry(getId(),
                    getEtag(),
                    getTitle(),
                    getDescription(),
                    getFolderFlag(),
                    getFileExtension());
        }
        else if (resourceType == 3) {
            parentResource.selectIndex(aResourceIndex);
            relayFlag(parentResource.getString("id"),
                parentResource.getBoolean("isRoot"));
        }
        else if (resourceType == 2) {
            // Each change is both kept in changes and reported with its id, file id and deleted
            // flag.
            changeItem = new ChangeItem();
            changeResource.selectIndex(aResourceIndex);
            changeItem.setId(
                changeResource.getString("id"));
            changeItem.setFileId(
                changeResource.getString("fileId"));
            changeItem.setDeleted(
                changeResource.getBoolean("deleted"));
            changes.add(changeItem);
            relayNamedFlag(changeItem.getId(),
                changeItem.getFileId(),
                changeItem.isDeleted());
        }
        else if (resourceType == 1) {
            // For permissions, the relay gets id, etag, role code, type code and value of the
            // selected permission.
            setPermissionFlag(aResourceIndex);
            relayProgress(getPermissionId(),
                getPermissionEtag(),
                getPermissionRole(),
                getPermissionType(),
                getPermissionValue());
        }
        else if (resourceType == 4) {
            // Each child reference is kept in childRefs and reported with its id and selfLink.
            childItem = new ChildItem();
            childResource.selectIndex(aResourceIndex);
            childItem.setId(
                childResource.getString("id"));
            childItem.setSelfLink(
                childResource.getString("selfLink"));
            childRefs.add(childItem);
            relayPair(childItem.getId(),
                childItem.getSelfLink());
        }
    }

    public void deleteTempFileIfPresent(String aTempFilePath) {
        try {
            // A null or empty path is skipped; any exception from the delete is caught, so cleanup
            // never ends the caller's operation.
            if (aTempFilePath == null || aTempFilePath.length() == 0) {
                return;
            }
            File f;
            f = new File(aTempFilePath);
            f.delete();
        }
        catch (Exception ex) {
        }
    }

    // Encrypts into aTempFile (aUpload) or decrypts aTempFile into the local file or the content buffer.
    private void uploadMediaContent(String aTempFile,
                            boolean aUpload,
                            byte[] aContent,
                            int aSize,
                            InputStream aInputStream) {
        UploadRequest uploadRequest;
        // A fresh request object per call, sharing fileResource's settings.
        uploadRequest = new UploadRequest(null, fileResource.settings);
        // For encryption the source order is stream, then in-memory bytes when aSize is positive,
        // then the local file; the output is always the temp file.
        if (aUpload) {
            if (aInputStream != null) {
                uploadRequest.setInputStream(aInputStream);
                uploadRequest.setOutputFile(aTempFile);
            }
            else if (aSize > 0) {
                uploadRequest.setInputBytes(aContent);
                uploadRequest.setOutputFile(aTempFile);
            }
            else {
                uploadRequest.setInputFile(getLocalFilePath());
                uploadRequest.setOutputFile(aTempFile);
            }
        }
        else {
            // For decryption the temp file is the input; a set local path becomes the output and
            // follows the overwrite setting, otherwise no output file is given.
            uploadRequest.setInputFile(aTempFile);
            if (checkLocalFile(getLocalFilePath()) > 0) {
                uploadRequest.setOverwrite(getOverwrite());
                uploadRequest.setOutputFile(getLocalFilePath());
            }
        }

        uploadRequest.setAlgorithm(getEncryptionAlgorithm());
        // A password takes priority; otherwise the stored IV and key are decoded and passed as raw
        // bytes.
        if (passwordBuffer.length() > 0) {
            uploadRequest.setPassword(getPassword());
        }
        else {
            TextBuffer iV;
            TextBuffer privateKey;
            iV = new TextBuffer();
            privateKey = new TextBuffer();
            decryptContent(encryptionIvBuffer.getBytes(), iV);
            decryptContent(encryptionKeyBuffer.getBytes(), privateKey);
            uploadRequest.setIV(iV.getBytes());
            uploadRequest.setKey(privateKey.getBytes());
        }

        if (aUpload) {
            uploadRequest.encrypt();
        }
        else {
            uploadRequest.decrypt();
            // With no local path, the decrypted bytes are taken from the request and stored in
            // contentBuffer.
            if (checkLocalFile(getLocalFilePath()) == 0) {
                contentBuffer.setBytes(uploadRequest.getOutputBytes());
            }
        }
        uploadRequest.setOverwrite(false);
    }

    private int decryptContent(byte[] aContent,
                               TextBuffer aTempFile) {
        Transcoder writer;
        // Decodes aContent with the Transcoder in format 8 and appends the decoded bytes to
        // aTempFile; it always returns 0.
        writer = new Transcoder();
        writer.setEncodedData(aContent);

        writer.setFormat(8);

        writer.decode();

        aTempFile.append(
            writer.getDecodedData()
        );

        return 0;
    }

    private void deriveKeyAndIv(TextBuffer aKey,
                                TextBuffer aIv) {
        KeyDeriver keyDeriver;
        keyDeriver = new KeyDeriver();

        byte[] tempKey, tempIv;
        tempKey = null;
        tempIv = null;

        // Both a key and an IV must be stored to use them; otherwise both are derived from the
        // password.
        if (encryptionKeyBuffer.length() > 0
                && encryptionIvBuffer.length() > 0) {
            decryptContent(
                encryptionKeyBuffer.getBytes(),
                aKey);

            decryptContent(
                encryptionIvBuffer.getBytes(),
                aIv);
        }
        else {
            keyDeriver.setPassword(passwordBuffer.getText());
            // Each algorithm code fixes the lengths of the key and IV buffers that deriveKey
            // fills; for code 0 these are 32 and 16 bytes.
            if (encryptionAlgorithm == 0) {
                tempKey = new byte[32];
                tempIv = new byte[16];
            }
            else if (encryptionAlgorithm == 1) {
                tempKey = new byte[56];
                tempIv = new byte[8];
            }
            else if (encryptionAlgorithm == 2) {
                tempKey = new byte[16];
                tempIv = new byte[8];
            }
            else if (encryptionAlgorithm == 3) {
                tempKey = new byte[8];
                tempIv = new byte[8];
            }
            else if (encryptionAlgorithm == 4) {
                tempKey = new byte[16];
                tempIv = new byte[8];
            }
            else if (encryptionAlgorithm == 5) {
                tempKey = new byte[16];
                tempIv = new byte[8];
            }
            else if (encryptionAlgorithm == 6) {
                tempKey = new byte[128];
                tempIv = new byte[0];
            }
            else if (encryptionAlgorithm == 7) {
                tempKey = new byte[16];
                tempIv = new byte[8];
            }
            else if (encryptionAlgorithm == 8) {
                tempKey = new byte[24];
                tempIv = new byte[8];
            }
            else if (encryptionAlgorithm == 9) {
                tempKey = new byte[32];
                tempIv = new byte[16];
            }

            try {
                // deriveKey is called with 10 and false and fills the two buffers; any exception
                // becomes FeedException 2801.
                keyDeriver.deriveKey(
                            10,
                            tempKey,
                            tempIv,
                            false);

                aKey.append(tempKey);
                aIv.append(tempIv);
            }
            catch (Exception ex) {
                throw new FeedException(2801,"Error when get key and iv.");
            }
        }
    }

    private Decryptor createDecryptor() {
        TextBuffer privateKey;
        TextBuffer iV;

        privateKey = new TextBuffer();
        iV = new TextBuffer();

        // Key and IV come from deriveKeyAndIv, so the stored key and IV or the password apply here
        // as for uploads.
        deriveKeyAndIv(privateKey, iV);

        // The algorithm code chooses the decryptor class; all get the key, the IV and the
        // arguments 1 and 2, and code 7 also gets 64 and 0.
        if (encryptionAlgorithm == 0) {
            return new DecryptorVariant0(privateKey.getBytes(),
                                         iV.getBytes(),
                                         1,
                                         2);
        }
        if (encryptionAlgorithm == 1) {
            return new BlowfishCipher(privateKey.getBytes(),
                                         iV.getBytes(),
                                         1,
                                         2);
        }
        else if (encryptionAlgorithm == 2) {
            return new CipherBlockStream(privateKey.getBytes(),
                                         iV.getBytes(),
                                         1,
                                         2);
        }
        else if (encryptionAlgorithm == 3) {
            return new DecryptorVariant3(privateKey.getBytes(),
                                         iV.getBytes(),
                                         1,
                                         2);

        }
        else if (encryptionAlgorithm == 4) {
            return new DecryptingEngine(privateKey.getBytes(),
                                         iV.getBytes(),
                                         1,
                                         2);

        }
        else if (encryptionAlgorithm == 5) {
            return new DecryptorVariant5(privateKey.getBytes(),
                                         iV.getBytes(),
                                         1,
                                         2);

        }
        else if (encryptionAlgorithm == 6) {
            return new DecryptorVariant6(privateKey.getBytes(),
                                         iV.getBytes(),
                                         1,
                                         2);

        }
        else if (encryptionAlgorithm == 7) {
            return new HmacVerifier(privateKey.getBytes(),
                                         iV.getBytes(),
                                         1,
                                         2,
                                         64, 0);
        }
        else if (encryptionAlgorithm == 8) {
            return new TripleDesCipher(privateKey.getBytes(),
                                         iV.getBytes(),
                                         1,
                                         2);

        }
        else if (encryptionAlgorithm == 9) {
            return new DecryptorVariant9(privateKey.getBytes(),
                                         iV.getBytes(),
                                         1,
                                         2);

        }
        else {
            // Codes other than 0 to 9 have no decryptor and raise 2801.
            throw new FeedException(2801, "Error when get decryptor.");
        }
    }

    public
    void resolveTempFile(TextBuffer aTempFile) {
        String result;
        File f;
        // A temp file is created in tempPath only to obtain a unique name; its absolute path is
        // kept and the file itself is deleted, so the later writer creates it.
        f = new SocketFileUtils().createTempFileIn(
                tempPathBuffer.getText());
        result = f.getAbsolutePath();

        f.delete();

        aTempFile.set(result);
    }

    @Override
    protected String resolveParameter(ConfigReader aParam) throws
            FeedException {
        String result;
        result = "";

        // Handles the names this class knows; a get returns text, a set applies the value, and any
        // other name goes to the base class.
        if (aParam.isNamed("PermissionAuthKey")) {
            if (aParam.isGet()) {
                result = getAuthKey();
            }
        }
        else if (aParam.isNamed("PermissionName")) {
            if (aParam.isGet()) {
                result = getPermissionName();
            }
        }
        else if (aParam.isNamed("IncludeFiles")) {
            if (aParam.isGet()) {
                // Boolean values become "true" or "false" through string concatenation.
                result = "" +
                         getIncludeFiles();
            }
            else {
                setIncludeFiles(aParam.getBooleanValue());
            }
        }
        else if (aParam.isNamed("IncludeFolders")) {
            if (aParam.isGet()) {
                result = "" +
                         getIncludeFolders();
            }
            else {
                setIncludeFolders(aParam.getBooleanValue());
            }
        }
        else if (aParam.isNamed("ListOnlyRootItems")) {
            if (aParam.isGet()) {
                result = "" +
                         getListOnlyRootItems();
            }
            else {
                setListOnlyRootItems(aParam.getBooleanValue());
            }
        }
        else if (aParam.isNamed("IncludeFolderProperties")) {
            if (aParam.isGet()) {
                result = "" + includeFolderProperties;
            }
            else {
                includeFolderProperties = aParam.getBooleanValue();
            }
        }
        else if (aParam.isNamed("RawRequest")) {
            // RawRequest and RawResponse are read-only, and both require transferred-request mode,
            // otherwise 631.
            if (!fileResource.isTransferredRequest()) {
                throw new FeedException(
                631,
                    "You must set TransferredRequest to On first.");
            }
            if (aParam.isGet()) {
                result = rawRequest.getText();
            }
        }
        else if (aParam.isNamed("RawResponse")) {
            if (!fileResource.isTransferredRequest()) {
                throw new FeedException(
                631,
                    "You must set TransferredRequest to On first.");
            }
            if (aParam.isGet()) {
                result = rawResponse.getText();
            }
        }
        else if (aParam.isNamed("EncryptionKey")) {
            if (aParam.isGet()) {
                result = getEncryptionKey();
            }
            else {
                setEncryptionKey(aParam.getValue());
            }
        }
        else if (aParam.isNamed("EncryptionIV")) {
            if (aParam.isGet()) {
                result = getEncryptionIV();
            }
            else {
                setEncryptionIV(aParam.getValue());
            }
        }
        else if (aParam.isNamed("TempPath")) {
            if (aParam.isGet()) {
                result = getTempPath();
            }
            else {
                setTempPath(aParam.getValue());
            }
        }
        else if (aParam.isNamed("FragmentSize")) {
            if (aParam.isGet()) {
                result = "" + fragmentSize;
            }
            else {
                // A new fragment size takes effect on the next chunked upload, because
                // uploadChunks reads it when computing fragmentCount.
                fragmentSize = aParam.getIntValue();
            }
        }
        else if (aParam.isNamed("DownloadTempFile")) {
            if (aParam.isGet()) {
                result = downloadTempFileBuffer.getText();
            }
            else {
                // Naming a temp file here lets a later download resume an encrypted transfer into
                // that file.
                downloadTempFileBuffer.set(aParam.getValue());
            }
        }
        else if (aParam.isNamed("Interrupt")) {
            if (aParam.isGet()) {
                // Interrupt acts on a get: it interrupts the request chosen by resourceType, which
                // is the one the last operation used.
                getActiveResource().interrupt();
                result = "";
            }
        }
        else {
            return super.resolveParameter(aParam);
        }
        return result;
    }

    // resourceType: 0 files, 1 permissions, 2 changes, 3 parents, 4 children
    @Override
    protected JsonFeedRequest getActiveResource() {
        // Any value not listed falls back to fileResource.
        if (resourceType == 0) {
            return fileResource;
        }
        else if (resourceType == 1) {
            return permissionResource;
        }
        else if (resourceType == 2) {
            return changeResource;
        }
        else if (resourceType == 4) {
            return childResource;
        }
        else if (resourceType == 3) {
            return parentResource;
        }
        return fileResource;
    }

    private void clearRawBuffers() {
        // Raw logs are kept only in transferred-request mode; otherwise this and appendRawLogs do
        // nothing.
        if (!fileResource.isTransferredRequest()) {
            return;
        }
        rawRequest.clear();
        rawResponse.clear();
    }

    private void appendRawLogs() {
        if (!fileResource.isTransferredRequest()) {
            return;
        }
        // Appends rather than replaces, so one upload that sends several requests builds one log
        // with a framed block per request.
        rawRequest.append("*********BEGIN REQUEST*********\r\n");
        fileResource.writeRequest(rawRequest);
        rawRequest.append("\r\n*********END REQUEST*********\r\n");
        rawResponse.append("*********BEGIN RESPONSE*********\r\n");
        fileResource.writeHeaders(rawResponse);
        rawResponse.append("\r\n*********END RESPONSE*********\r\n");
    }

    private int parsePermissionRole(String aRole) {
        if (compareText(aRole, "owner") == 0) {
            return 2;
        }
        else if (compareText(aRole, "writer") == 0) {
            return 1;
        }
        else {
            return 0;
        }
    }

    private void writePermissionRole(int aRole,
                                     TextBuffer aWriter) {
        if (aRole == 2) {
            aWriter.set("owner");
        }
        else if (aRole == 1) {
            aWriter.set("writer");
        }
        else {
            aWriter.set("reader");
        }
    }

    private int parsePermissionType(String aType) {
        if (compareText(aType, "anyone") == 0) {
            return 3;
        }
        else if (compareText(aType, "domain") == 0) {
            return 2;
        }
        else if (compareText(aType, "group") == 0) {
            return 1;
        }
        else {
            return 0;
        }
    }

    private void writePermissionType(int aType,
                                     TextBuffer aWriter) {
        if (aType == 3) {
            aWriter.set("anyone");
        }
        else if (aType == 2) {
            aWriter.set("domain");
        }
        else if (aType == 1) {
            aWriter.set("group");
        }
        else {
            aWriter.set("user");
        }
    }

    private void prepareChildUrl() {
        if (checkLocalFile(getId()) == 0) {
            throw new FeedException(
                    626,
                    "Resource id not specified.");
        }

        TextBuffer method;
        method = new TextBuffer();

        fileResource.buildEntryPath(getId(),
                            method);
        method.append("/children");
        childResource.setEntryUrl(method.getText());
    }

    private void prepareParentUrl() {
        if (checkLocalFile(getId()) == 0) {
            throw new FeedException(
                    626,
                    "Resource id not specified.");
        }

        TextBuffer method;
        method = new TextBuffer();

        fileResource.buildEntryPath(getId(),
                            method);
        method.append("/parents");
        parentResource.setEntryUrl(method.getText());
    }

    private void preparePermissionUrl() {
        if (checkLocalFile(getId()) == 0) {
            throw new FeedException(626,
                                          "Resource id not specified.");
        }

        TextBuffer method;
        method = new TextBuffer();

        fileResource.buildEntryPath(getId(),
                            method);
        method.append("/permissions");

        permissionResource.setEntryUrl(method.getText());
    }

    private void loadParents(boolean aFromList) {
        // Always cleared first, so a file without parents leaves parentRefs empty.
        parentRefs.clear();

        int count, i;
        // From a list, each parent entry's id and isRoot are read; otherwise the selected file's
        // embedded parents array is scanned field by field for id and isRoot.
        if (aFromList) {
            count = parentResource.getEntryCount();
            for (i = 0; i < count; i++) {
                ParentRef parent = new ParentRef();
                parentResource.selectIndex(i);
                parent.setId(parentResource.getString("id"));
                parent.setRoot(parentResource.getBoolean("isRoot"));
                parentRefs.add(parent);
            }
        }
        else {
            JsonNode parentsArray;
            parentsArray = fileResource.getNode("parents");
            if (parentsArray == null) {
                return;
            }

            count = parentsArray.size();
            for (i = 0; i < count; i++) {
                JsonNode parentNode;

                ParentRef parent;
                parent = new ParentRef();

                parentNode = parentsArray.child(i);
                int j, innerCount;
                innerCount = parentNode.size();
                for (j = 0; j < innerCount; j++) {
                    JsonNode node;
                    node = parentNode.child(j);
                    if (compareText(node.getName(), "id") == 0) {
                        parent.setId(node.getStringValue());
                    }
                    else if (compareText(node.getName(), "isRoot") == 0) {
                        parent.setRoot(node.getBooleanValue());
                    }
                }
                parentRefs.add(parent);
            }
        }
    }

    private void prepareParentUrlForCopy() {
        JsonNode parentsArray;
        // Rebuilds the parents array of the selected file from parentRefs, replacing its contents;
        // an empty parentRefs gives an empty array.
        parentsArray = fileResource.getOrCreateNode("parents", true);
        parentsArray.setType(1);
        parentsArray.clear();

        int i, count;
        count = parentRefs.size();
        for (i = 0; i < count; i++) {
            ParentRef parent;
            parent = (ParentRef)(parentRefs.get(i));

            JsonNode reference;
            reference = new JsonNode();

            reference.setType(2);

            reference.putString("kind" ,
                                "drive#parentReference");
            reference.putString("id",
                                parent.getId());
            reference.addProperty("isiRoot",
                                parent.isRoot());

            parentsArray.add(reference);
        }
    }

    private void appendDownloadUrl(String aFormat,
                                   TextBuffer aUrl) {
        int i, count;

        // An empty format means the plain downloadUrl; a named format must match an exportLinks
        // key as compareText sees it.
        if (checkLocalFile(aFormat) == 0) {
            aUrl.set(fileResource.getString("downloadUrl"));
            return;
        }

        JsonNode exportLinksArray;
        exportLinksArray = fileResource.getNode("exportLinks");

        if (exportLinksArray != null) {
            count = exportLinksArray.size();
            for (i = 0; i < count; i++) {
                JsonNode exportLinksItem = exportLinksArray.child(i);
                if (compareText(exportLinksItem.getName(), aFormat) == 0) {
                    aUrl.set(exportLinksItem.getStringValue());
                    return;
                }
            }
        }

        throw new FeedException(
            628,
            "Invalid file format.");
    }

    private long getUploadSize() {
        // Source order is stream, then contentBuffer, then local file. A missing local file gives
        // 0, and so does having no source.
        if (inputStream != null) {
            try {
                // Reads the whole stream into memory and keeps the copy as the new source, so
                // available() gives the full length and the data can still be sent later; a read
                // failure becomes 639.
                inputStream = new ByteArrayInputStream(inputStream.readAllBytes());
                return inputStream.available();
            }
            catch (IOException e) {
                throw new FeedException(639, "Error when reading stream: " + FeedException.describe(e));
            }
        }
        if (contentBuffer.length() != 0) {
            return contentBuffer.length();
        }
        if (getLocalFileSize() != 0) {

            File uploadFile;
            uploadFile = new File(getLocalFilePath());
            if (!uploadFile.exists()) {
                return 0;
            }
            return uploadFile.length();
        }
        return 0;
    }

    private void checkLocalFileExists() {
        String filename;

        filename = getLocalFilePath();
        // Only a non-empty path is checked; with no path there is nothing to open.
        if (checkLocalFile(filename) > 0) {
            File uploadFile;
            uploadFile = new File(filename);
            if (!uploadFile.exists()) {
                throw new FeedException(
                        638,
                        "Cannot open file \"" + filename +
                        "\" for reading.");
            }
        }
    }

    private long getFileLength(String aFilePath) {
        // Returns 0 for an empty path or a missing file, and the file's byte length otherwise.
        if (checkLocalFile(aFilePath) > 0) {
            File uploadFile;
            uploadFile = new File(aFilePath);
            if (!uploadFile.exists()) {
                return 0;
            }

            return uploadFile.length();
        }
        return 0;
    }

    private void parseLocationHeader(TextBuffer aUploadUrl) {
        // Scans all reply header text. For "Location: X\r\n..." it keeps what follows the colon up
        // to the next CR and trims it, leaving X; with no Location header the buffer is emptied.
        aUploadUrl.set(fileResource.headerFields.getText());

        int i;
        i = aUploadUrl.indexOf("Location:");
        if (i == -1) {
            aUploadUrl.clear();
            return;
        }
        aUploadUrl.keepRange(
            i + "Location:".length(), aUploadUrl.length());
        aUploadUrl.keepRange(
            0,
            aUploadUrl.indexOfChar('\r'));
        aUploadUrl.trim();
    }

    private void writeUploadHeaders(long aUploadSize) {
        TextBuffer uploadHeaders;
        uploadHeaders = new TextBuffer();

        // Appends to the existing extra headers. With a size of 2048 and no mime type this adds,
        // in resumable mode, "X-Upload-Content-Length: 2048" and always "X-Upload-Content-Type:
        // application/octet-stream".
        uploadHeaders.set(getOtherHeaders());
        if (resumable) {
            uploadHeaders.append("X-Upload-Content-Length");
            uploadHeaders.append(": ");
            uploadHeaders.append(aUploadSize);
            uploadHeaders.append("\r\n");
        }
        uploadHeaders.append("X-Upload-Content-Type");
        uploadHeaders.append(": ");
        // An empty mimeType is first set on the entry as application/octet-stream, so the metadata
        // sent has the same type as the header.
        if (checkLocalFile(getMimeType()) == 0) {
            setMimeType("application/octet-stream");
        }
        uploadHeaders.append(getMimeType());
        uploadHeaders.append("\r\n");
        setOtherHeaders(uploadHeaders.getText());
    }

    private void uploadContent(long aUploadSize,
                               String aUploadUrl) {
        // Sends the whole body in one request to the session address in chunkBuffer; aUploadUrl
        // receives the temp file path from both callers.
        if (aUploadSize == 0) {
            return;
        }
        TextBuffer uploadHeaders;
        TextBuffer savedHeaders;
        uploadHeaders = new TextBuffer();
        savedHeaders = new TextBuffer();
        // Content type and extra headers are saved because writeContentRange replaces both; they
        // are restored at the end.
        savedHeaders.set(fileResource.getContentType());
        uploadHeaders.set(getOtherHeaders());

        // The range covers the whole body; for 2048 bytes it is "Content-Range: bytes 0-2047/2048"
        // with Content-Length 2048.
        writeContentRange(aUploadSize,
                aUploadSize, 0, aUploadSize - 1);

        // Source order is temp file, local file, contentBuffer, stream; the temp file comes first
        // so encrypted data is sent instead of the plain source.
        if (checkLocalFile(aUploadUrl) > 0) {
            fileResource.setUploadFile(aUploadUrl);
            fileResource.sendText(
                chunkBuffer.getText(), 4, 5, new String(""));
        }
        else if (getLocalFileSize() > 0) {
            fileResource.setUploadFile(getLocalFilePath());
            fileResource.sendText(
                chunkBuffer.getText(), 4, 5, new String(""));
        }
        else if (contentBuffer.length() > 0) {
            fileResource.sendBytes(
                chunkBuffer.getText(),  4, 5, contentBuffer.getBytes());
        }
        else if (inputStream != null) {
            fileResource.setInputStream(inputStream);
            fileResource.sendText(
                chunkBuffer.getText(),  4, 5, new String(""));
        }
        appendRawLogs();

        fileResource.setChunked(false);
        fileResource.setInputStream((InputStream)null);
        fileResource.setUploadFile("");
        fileResource.setContentType(savedHeaders.getText());

        setOtherHeaders(uploadHeaders.getText());
    }

    private void writeContentRange(long aUploadSize,
                                   long aChunkSize,
                                   long aStartPos,
                                   long aEndPos) {
        TextBuffer headerText;
        headerText = new TextBuffer();
        // Replaces all extra headers with Content-Length and Content-Range, and sets the content
        // type to the entry's mimeType along with the chunked flag; callers must save and restore
        // the earlier headers.
        headerText.append(
                    "Content-Length: ");
        headerText.append(aChunkSize);
        headerText.append(
                        "\r\n");

        headerText.append(
                        "Content-Range: bytes ");
        headerText.append(aStartPos);
        headerText.appendChar('-');
        headerText.append(aEndPos);
        headerText.appendChar('/');
        headerText.append(aUploadSize);
        headerText.append(
                        "\r\n");

        setOtherHeaders(headerText.getText());
        fileResource.setContentType(getMimeType());
        fileResource.setChunked(useChunked);
    }

    private void uploadChunks(
                String aTempFile,
                String aUploadUrl,
                long aUploadSize) {
        if (aUploadSize == 0) {
            return;
        }
        // A positive resumeOffset means a session was already opened, so its address in
        // chunkBuffer is reused and no new session starts.
        if (resumeOffset <= 0) {
            uploadSinglePart(aUploadUrl, aUploadSize);
        }

        FileInputStream reader = null;
        String localFilePath;
        // For file sources, the file is opened once and moved past resumeOffset so the first chunk
        // starts at the resume point; a missing file gives 638.
        if (getLocalFileSize() > 0
                ||
            checkLocalFile(aTempFile) > 0) {
            localFilePath =
            (
              checkLocalFile(aTempFile) > 0
              ?
              aTempFile
              :
              getLocalFilePath()
            );
            File uploadFile;
            uploadFile = new File(localFilePath);
            if (!uploadFile.exists()) {
                throw new FeedException(
                        638,
                        "Cannot open file \"" + localFilePath +
                        "\" for reading.");
            }

            try {
                reader = new FileInputStream(localFilePath);
                if (resumeOffset > 0) {
                    reader.skip(resumeOffset);
                }
            }
            catch (java.lang.Exception e) {
                throw new FeedException(638,
                                              "Cannot open file \"" +
                                              localFilePath + "\" for reading.");
            }
        }

        // Rounds up: 26214400 bytes with 10485760-byte fragments gives 2 + 1 = 3.
        fragmentCount = (int)
                (aUploadSize /
                 fragmentSize +
                 (aUploadSize %
                  fragmentSize == 0
                  ? 0
                  : 1));
        // A resume at 10485760 starts the count at fragment 1.
        currentFragment = (int)
                          (resumeOffset /
                           fragmentSize);

        // Each pass sends one fragment. uploadChunk moves resumeOffset to the end on a completed
        // send, or to the next byte from a 308 reply, and the loop ends when it reaches the upload
        // size.
        while (resumeOffset <
                aUploadSize) {
            try {
                uploadChunk(reader,
                            aUploadSize,
                            aTempFile);
            }
            catch (FeedException ex) {
                // The reader is closed before the error is passed on.
                if (reader != null) {
                    try {
                        reader.close();
                    }
                    catch (IOException e) {
                        // do nothing
                    }
                }
                throw ex;
            }

            currentFragment++;

            boolean[] cancel;
            cancel = new boolean[2];
            cancel[0] = false;
            // The fragment hook can set cancel[0]; that aborts with 640 only when a local path is
            // set.
            relayFragment(
                currentFragment,
                fragmentCount,
                cancel);

            if (cancel[0] &&
                            getLocalFileSize() > 0) {
                try {
                    reader.close();
                }
                catch (IOException ex3) {
                }
                throw new FeedException(640,
                    "Upload was aborted by user.");
            }
        }
        // Counters return to zero so the next upload opens a new session from the start.
        resumeOffset = 0;
        currentFragment = 0;
        fragmentCount = 0;
        if (reader != null) {
            try {
                reader.close();
            }
            catch (IOException ex3) {
                throw new FeedException(638,
                        "Error when closing file: " + FeedException.describe(ex3));
            }
        }
    }

    private void uploadAtOnce(String aTempFile,
                              String aUploadUrl,
                              long aUploadSize) {
        // Opens the session, then sends the whole body in one request.
        uploadSinglePart(aUploadUrl, aUploadSize);
        uploadContent(aUploadSize, aTempFile);
    }

    private void uploadSinglePart(String aUploadUrl,
                                  long aUploadSize) {
        // The session is opened by posting the metadata with the X-Upload headers; the reply's
        // Location becomes the address in chunkBuffer.
        writeUploadHeaders(aUploadSize);

        fileResource.addEntry(aUploadUrl,
                            requestParams,
                            requestBody);
        appendRawLogs();

        parseLocationHeader(chunkBuffer);
    }

    private void uploadChunk(FileInputStream reader,
                             long aUploadSize,
                             String aTempFile) {
        int fragmentSize;

        // The piece is the fragment size or what remains, whichever is smaller; with 26214400
        // bytes and resumeOffset 20971520, the remainder 5242880 is used.
        fragmentSize = (int)
            ((aUploadSize - resumeOffset
              >
              this.fragmentSize) ? this.fragmentSize : aUploadSize - resumeOffset);

        TextBuffer chunk;
        int n;
        int offset;
        chunk = new TextBuffer();

        n = fragmentSize;

        if (getLocalFileSize() > 0
            ||
            checkLocalFile(aTempFile) > 0)
        {
            // Reads until the piece is full, because one read may return fewer bytes than asked;
            // each read's count is appended and subtracted from n.
            offset = 0;
            while (n > 0) {
                byte[] buffer;
                buffer = new byte[fragmentSize];

                try {
                    offset = reader.read(buffer, 0, buffer.length);
                }
                catch (IOException ex) {
                    throw new FeedException(639,
                            "Error when reading file: " +
                             FeedException.describe(ex));
                }

                chunk.appendBytes(buffer, offset);

                n -= offset;
            }
        }
        else
            chunk.setBytes(contentBuffer.bytesFrom((int)(resumeOffset)),
                        fragmentSize);

        // For resumeOffset 20971520 and a 5242880-byte chunk this gives "bytes
        // 20971520-26214399/26214400".
        writeContentRange(aUploadSize,
                    fragmentSize,
                    resumeOffset,
                    resumeOffset + chunk.length() - 1);

        try {
            fileResource.sendBytesLength(
                    chunkBuffer.getText(),
                    4,
                    5,
                    chunk.getBytes(),
                    chunk.length());
                // A send without error means the server accepted the whole file, so the offset
                // jumps to the end and the loop in uploadChunks stops.
                resumeOffset = aUploadSize;
        }
        catch (FeedException ex) {
            // a 308 answer carries the next offset and is not an error
            if (checkResumeRange() > 0) {
                throw ex;
            }
        }
        appendRawLogs();
    }

    // Reads the next resume offset from the Range header of a 308 response.
    private int checkResumeRange() {
        TextBuffer tempStr;
        TextBuffer statusLine;
        tempStr = new TextBuffer();
        statusLine = new TextBuffer();

        // The status line is read from the raw header bytes; only a reply containing 308 with a
        // Range header counts as progress.
        statusLine.set(
            ByteUtil2.toText(fileResource.headerData));

        if (statusLine.indexOf("308") > 0) {
            tempStr.set(
                fileResource.headerFields.getText());

            int i;
            i = tempStr.indexOf("Range:");
            if (i > 0) {
                tempStr.keepRange(
                    i + "Range:".length(), tempStr.length());
                int j;
                j = tempStr.indexOf("-");
                if (j > 0) {
                    tempStr.keepRange(
                        j + 1,
                        tempStr.indexOfChar('\r'));
                    // After "Range:" the text is cut from just past the dash to the CR. "
                    // bytes=0-10485759" gives 10485759, so resumeOffset becomes 10485760 and 0 is
                    // returned.
                    resumeOffset = tempStr.toLong() + 1;
                    return 0;
                }
            }
        }
        // The non-zero result tells uploadChunk that this was not a resume reply, so the original
        // exception is thrown again.
        return 605;
    }

    private void setMimeFromExtension() {
        // An empty path removes both fields so a previous file's type does not carry over.
        if (localFile.getLength() == 0) {
            fileResource.removeNode("fileExtension");
            fileResource.removeNode("mimeType");
        }
        else {
            TextBuffer extension;
            extension = new TextBuffer();

            extension.set(
                localFile.getFileName());

            int i;
            // The text after the dot found by searchChar becomes fileExtension; for "report.PDF"
            // that is "PDF".
            i = extension.searchChar('.');
            if (i != -1) {
                extension.keepRange(0, i);
                extension.set(
                    localFile.getFileName());
                extension.keepFrom(i + 1);

                fileResource.setString("fileExtension",
                    extension.getText(),
                    true);

                extension.set(
                    localFile.getFileName());
                // MIME matching uses the upper-cased full name, so case does not matter;
                // "report.PDF" gives application/pdf and an unlisted ending gives
                // application/octet-stream.
                extension.toUpperCase();

                if (extension.endsWith(".CSV")) {
                    setMimeType("text/csv");
                }
                else if (extension.endsWith(".TSV")) {
                    setMimeType("text/tab-separated-values");
                }
                else if (extension.endsWith(".TAB")) {
                    setMimeType("text/tab-separated-values");
                }
                else if (extension.endsWith(".HTML")) {
                    setMimeType("text/html");
                }
                else if (extension.endsWith(".HTM")) {
                    setMimeType("text/html");
                }
                else if (extension.endsWith(".DOC")) {
                    setMimeType("application/msword");
                }
                else if (extension.endsWith(".DOCX")) {
                    setMimeType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                }
                else if (extension.endsWith(".ODS")) {
                    setMimeType("application/x-vnd.oasis.opendocument.spreadsheet");
                }
                else if (extension.endsWith(".ODT")) {
                    setMimeType("application/vnd.oasis.opendocument.text");
                }
                else if (extension.endsWith(".RTF")) {
                    setMimeType("application/rtf");
                }
                else if (extension.endsWith(".SXW")) {
                    setMimeType("application/vnd.sun.xml.writer");
                }
                else if (extension.endsWith(".TXT")) {
                    setMimeType("text/plain");
                }
                else if (extension.endsWith(".XLS")) {
                    setMimeType("application/vnd.ms-excel");
                }
                else if (extension.endsWith(".XLSX")) {
                    setMimeType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                }
                else if (extension.endsWith(".PDF")) {
                    setMimeType("application/pdf");
                }
                else if (extension.endsWith(".PPT")) {
                    setMimeType("application/vnd.ms-powerpoint");
                }
                else if (extension.endsWith(".PPS")) {
                    setMimeType("application/vnd.ms-powerpoint");
                }
                else if (extension.endsWith(".PPTX")) {
                    setMimeType("application/vnd.openxmlformats-officedocument.presentationml.presentation");
                }
                else if (extension.endsWith(".WMF")) {
                    setMimeType("image/x-wmf");
                }
                else if (extension.endsWith(".PNG")) {
                    setMimeType("image/png");
                }
                else if (extension.endsWith(".GIF")) {
                    setMimeType("image/gif");
                }
                else if (extension.endsWith(".JPG")) {
                    setMimeType("image/jpeg");
                }
                else if (extension.endsWith(".JPEG")) {
                    setMimeType("image/jpeg");
                }
                else if (extension.endsWith(".BMP")) {
                    setMimeType("image/bmp");
                }
                else {
                    setMimeType("application/octet-stream");
                }
            }
            else {
                // A name with no dot removes fileExtension but keeps whatever mimeType was already
                // set.
                fileResource.removeNode("fileExtension");
            }
        }
    }

    private static int checkLocalFile(String aText) {
        // Returns the text length, so callers use zero to mean an empty or unset value.
        return textLength(aText);
    }
}
