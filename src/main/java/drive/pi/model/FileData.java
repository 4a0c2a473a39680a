/*
 * Plain holder for one file's name, id, path, two MIME types, parent id.
 */
package drive.pi.model;

public class FileData {
    public String mFileName;
    public String mFileId;
    public String mFilePath;
    public String mMimeType;
    public String mMimeType2;
    public String mParentId;
}
