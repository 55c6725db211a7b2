/*
 * Stores downloaded course material in the app's private files directory and reads it back for the
 * user held by SystemGlobal. PDFs and serialized text go under a userId/courseId subdirectory,
 * while page images are flat PNG files whose names join user, course, file and page with the
 * hyphen resource string. getFileData, downloadDatumImageFile, downloadPdf and
 * updateDatumFilePageCount take course, file name and page from the RequestParam given to the
 * constructor, so they need the constructor that takes one. After a PDF is written, PdfRenderer
 * reads its page count and the datum-file database class stores it, and the existence checks let
 * callers skip downloads already done.
 */
package jp.ne.talrorel.provider.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DBDatumFileApplication;
import jp.ne.talrorel.provider.database.datum.DBDatumFileApplicationImpl;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.exception.BasicException;
import jp.ne.talrorel.provider.util.BitmapUtil;
import jp.ne.talrorel.provider.util.IOUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.ThreadUtil;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class DatumDownloadApplicationImpl implements DatumDownloadApplication {

    private static final String TAG = DatumDownloadApplicationImpl.class.getSimpleName();
    /**
     * The singleton supplies context, user and activity on each call, so the user id is read fresh
     * every time instead of being cached here.
     */
    private SystemGlobal systemGlobal = SystemGlobal.getInstance();
    /**
     * Null when built with the no-argument constructor; read by getFileData,
     * downloadDatumImageFile, downloadPdf and updateDatumFilePageCount.
     */
    private RequestParam requestParam;
    /**
     * Separator for the flat image file names. Those names live directly in the files
     * directory.
     */
    private String hyphen;

    public DatumDownloadApplicationImpl() {
        // Resolved once per instance, so SystemGlobal must already hold a context when this object
        // is built.
        this.hyphen = systemGlobal.getContext().getString(R.string.hyphen);
    }

    public DatumDownloadApplicationImpl(RequestParam requestParam) {
        this.requestParam = requestParam;
        this.hyphen = systemGlobal.getContext().getString(R.string.hyphen);
    }

    /**
     * Reads the whole stream as text and writes it as one serialized String to userId/ink_file,
     * replacing any earlier copy; getInkData reads it back with readObject, and any failure
     * surfaces as BasicException.
     */
    @Override
    public void saveInkData(InputStream inputStream) {

        try {
            String inkData = IOUtil.inputStreamToString(inputStream);
            FileOutputStream fos = new FileOutputStream(
                    new File(systemGlobal.getContext().getFilesDir(), systemGlobal.getUser().getUserId() +File.separator+ "ink_file"));
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(inkData);
            oos.close();
        } catch (Exception e) {
            throw new BasicException(e);
        }
    }

    /**
     * Uses the same serialized-String format as saveInkData, stored at userId/courseId/filename;
     * the parent directory is not created here, so FileOutputStream fails unless downloadPdf or
     * updateDatumFilePageCount made it first, and that failure becomes a BasicException.
     */
    @Override
    public void saveFileData(InputStream inputStream,String filename, String courseId) {

        try {
            String inkData = IOUtil.inputStreamToString(inputStream);
            String out_filename =  systemGlobal.getUser().getUserId() +File.separator+ courseId+File.separator+ filename;
            FileOutputStream fos = new FileOutputStream(
                    getFileInFilesDir(out_filename));
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(inkData);
            oos.close();
        } catch (Exception e) {
            throw new BasicException(e);
        }
    }


    /**
     * Counterpart of saveInkData; a missing file makes the FileInputStream constructor throw
     * FileNotFoundException, which surfaces as BasicException, as does a stored object that is not
     * a String.
     */
    @Override
    public String getInkData() {
        String inkData = null;
        try {
            FileInputStream fis = new FileInputStream(
                    new File(systemGlobal.getContext().getFilesDir(), systemGlobal.getUser().getUserId() +File.separator+ "ink_file"));

            if (ObjectUtil.isNotEmpty(fis)) {
                ObjectInputStream ois = new ObjectInputStream(fis);
                inkData = (String) ois.readObject();
                ois.close();
            }
            return inkData.toString();

        } catch (Exception e) {
            throw new BasicException(e);
        }
    }

    /**
     * Counterpart of saveFileData: it finds the same file only when requestParam carries the
     * courseId and file name that were used to save it.
     */
    @Override
    public String getFileData() {
        try {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(getFileInFilesDir(systemGlobal.getUser().getUserId()
                    + File.separator + requestParam.getCourseId() + File.separator + requestParam.getFileName())));
            String fileData = (String) ois.readObject();
            ois.close();
            return fileData;
        } catch (Exception e) {
            throw new BasicException(e);
        }
    }

    /**
     * Decodes the stream, scales it to the display with factor 1f and stores it as PNG; the
     * quality value 100 does not matter for PNG, which is lossless.
     */
    @Override
    public void downloadDatumImageFile(InputStream inputStream) {
        try {
            Bitmap image = BitmapFactory.decodeStream(inputStream);
            image = BitmapUtil.resizeBitmapToDisplaySize(systemGlobal.getActivity(), image, 1f);
            String userId = systemGlobal.getUser().getUserId();
            String courseId = requestParam.getCourseId();
            String file = requestParam.getFileName();
            String page = requestParam.getPage();
            // For course c1, file a.pdf and page 3 the name is userId + hyphen + c1 + hyphen +
            // a.pdf + hyphen + 3.png, the same scheme isNotExistFile checks.
            String fileName = StringUtils.join(new String[]{userId, hyphen, courseId, hyphen, file, hyphen, page, ".png"});
            // Writing is skipped only when a decodable image already exists, so a partial or
            // undecodable file from an earlier attempt is overwritten.
            if (!isBitmap(fileName)) {
                // Opening the stream creates the file even if nothing is compressed into it
                // afterwards, and a later isBitmap check then decodes nothing from it.
                FileOutputStream fos = new FileOutputStream(
                        getFileInFilesDir(fileName));

                if (ObjectUtil.isNotEmpty(image)) {
                    image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                fos.close();
            }
        } catch (Exception e) {
            throw new BasicException(e);
        }
    }

    /**
     * Returns true only when the file exists and a full decode gives a non-empty bitmap;
     * getFileStreamPath rejects names that contain a path separator, so only the flat image names
     * work here.
     */
    private boolean isBitmap(String fileName) {
        boolean result = false;

        if (systemGlobal.getContext().getFileStreamPath(fileName).exists()) {
            boolean empty;
            try (InputStream datum = new BufferedInputStream(new FileInputStream(systemGlobal.getContext().getFileStreamPath(fileName)))) {
                empty = ObjectUtil.isEmpty(BitmapFactory.decodeStream(datum));
            } catch (IOException e) {
                throw new BasicException(e);
            }

            if (!empty) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public Bitmap getDatumBitmapWithFileName(String fileName) {
        // The calling thread is blocked for three seconds before any check, so calling this from
        // the UI thread stalls it for that long.
        ThreadUtil.sleep(3000L);
        Bitmap bitmap = null;
        // A file that fails isBitmap gives null at once with no retry; only a file that has
        // already decoded once enters the loop below.
        if(!isBitmap(fileName)) {
            bitmap = null;
        } else {
            // Keep reading the file until it decodes into a bitmap
            while (ObjectUtil.isEmpty(bitmap)){
                try (InputStream datum = new BufferedInputStream(new FileInputStream(systemGlobal.getContext().getFileStreamPath(fileName)))) {
                    bitmap = BitmapFactory.decodeStream(datum);
                } catch (IOException e) {
                    throw new BasicException(e);
                }
            }
        }

        return  bitmap;
    }


    @Override
    public boolean downloadPdf(InputStream inputStream, long serverDate) {

        String userId = systemGlobal.getUser().getUserId();
        String courseId = requestParam.getCourseId();
        String fileNameStr = requestParam.getFileName();

        Log.d(TAG,"downloadPdf file=" + fileNameStr );

        // Creating the userId/courseId tree here lets the PDF be written and lets saveFileData
        // later write beside it.
        String pathName = userId + File.separator + courseId;
        File filepath = getFileInFilesDir(pathName);
        if(!filepath.exists())
        {
            filepath.mkdirs();
        }


        String fileName = StringUtils.join(new String[]{pathName, File.separator, fileNameStr});
        File file = getFileInFilesDir(fileName);
        // 10 * 1024 * 1024 = 10,485,760 bytes are allocated as the copy buffer on every call; each
        // read fills up to that much and the loop writes only the len1 bytes actually read.
        int length = 10*1024*1024;
        byte[] buffer = new byte[length];
        try {
            // A null stream skips the copy but still counts the pages of whatever file already
            // sits at that path.
            if(inputStream!=null) {
                FileOutputStream pdfw = new FileOutputStream(file);
                try {
                    int len1 = 0;
                    while ((len1 = inputStream.read(buffer)) > 0) {
                        pdfw.write(buffer, 0, len1);
                    }
                } finally {
                    pdfw.close();
                }
            }
            // An IOException from the copy or from opening the PDF to count pages returns false;
            // any other exception is wrapped and thrown.
            updateDatumFilePageCount(file);

        } catch (IOException e) {
            Log.e(TAG,"Password Securtity Error");
            return false;
        } catch (Exception e) {
            Log.e(TAG,"Exception e=" + e.getMessage());
            throw new BasicException(e);
        }
        // -1 means no server time is known; otherwise the file's modification time becomes
        // serverDate, and this is only reached after the copy and page count have succeeded.
        if (serverDate != -1) {
            file.setLastModified(serverDate);
        }

        Log.d(TAG,"downloadPdf file=" + fileNameStr+" finish" );
        return true;
    }

    /**
     * Resolves the path canonically and refuses anything that leaves the files directory:
     * u1/c1/a.pdf passes, u1/../../x resolves above the base and throws, and the base itself is
     * allowed by the equality test.
     */
    private File getFileInFilesDir(String relativePath) {
        File baseDir = systemGlobal.getContext().getFilesDir();
        File file = new File(baseDir, relativePath);
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
                throw new BasicException("Path is outside of the files directory: " + relativePath);
            }
        } catch (IOException e) {
            throw new BasicException(e);
        }
        return file;
    }

    /**
     * Saves the page count of a PDF file. The descriptor, or the renderer that owns it, is closed
     * on every path.
     */
    private void updateDatumFilePageCount(File pdf) throws IOException {
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer;
        try {
            // Once built, PdfRenderer owns the descriptor and closes it in renderer.close(), so
            // the descriptor is closed by hand only when the constructor fails.
            renderer = new PdfRenderer(fd);
        } catch (IOException | RuntimeException e) {
            fd.close();
            throw e;
        }
        try {
            updateDatumFilePageCount(renderer);
        } finally {
            renderer.close();
        }
    }

    /**
     * The count is stored as a decimal string, so 12 pages become "12"; DBDatumFileApplicationImpl
     * chooses the record to update from requestParam.
     */
    private void updateDatumFilePageCount(PdfRenderer pdfReader)
    {
        String pageCount = String.valueOf(pdfReader.getPageCount());
        getDBDatumFileApplication().updatePageCount(pageCount);
    }

    /**
     * Uses the argument rather than the field and builds the same name as downloadDatumImageFile,
     * so true means that page image is absent or does not decode.
     */
    @Override
    public boolean isNotExistFile(RequestParam requestParam) {
        String userId = systemGlobal.getUser().getUserId();
        String courseId = requestParam.getCourseId();
        String fileNameStr = requestParam.getFileName();
        String page = requestParam.getPage();
        String fileName = StringUtils.join(new String[]{userId, hyphen, courseId, hyphen, fileNameStr, hyphen, page, ".png"});

        return !isBitmap(fileName);


    }

    /**
     * True when at least one listed PDF is absent; a null or empty array gives false, and only
     * existence is checked, not content.
     */
    @Override
    public boolean isNotExistPDFFile(RequestParam[] requestParams) {
        boolean result = false;

        if (!ArrayUtils.isEmpty(requestParams)) {
            // The set holds at most the two values false and true; for three params where only the
            // second file is missing it becomes {false, true} and the result is true.
            Set<Boolean> conditionSet = new HashSet<>();
            for (RequestParam requestParam : requestParams) {
                String userId = systemGlobal.getUser().getUserId();
                String courseId = requestParam.getCourseId();
                String fileNameStr = requestParam.getFileName();
                String fileName = StringUtils.join(new String[]{userId, File.separator, courseId, File.separator, fileNameStr});
                if (getFileInFilesDir(fileName).exists()) {
                    conditionSet.add(false);
                } else {
                    conditionSet.add(true);
                }
            }

            for (Boolean condition : conditionSet) {
                if (condition) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public void initDownloadFileList() {
    }

    private List<String> getDatumFileNameList(DatumFile datumFile) {
        List<String> datumFileNameList = new ArrayList<>();

        String pageCountStr = datumFile.getPageCount();
        if (!StringUtils.isBlank(pageCountStr)) {
            int pageCount = Integer.parseInt(pageCountStr);
            for (int i = 1; i <= pageCount; i++) {
                datumFileNameList.add(String.valueOf(i));
            }
        }

        return datumFileNameList;
    }

    /**
     * A new database object is built on each call from the current requestParam.
     */
    private DBDatumFileApplication getDBDatumFileApplication() {
        return new DBDatumFileApplicationImpl(requestParam);
    }

    /**
     * Recounts the pages of an already-downloaded PDF; if the file is missing,
     * ParcelFileDescriptor.open throws FileNotFoundException, an IOException, so the result is
     * false, and the course directory is created either way.
     */
    @Override
    public boolean updateDatumFilePageCount() {
        boolean result = true;
        String userId = systemGlobal.getUser().getUserId();
        String courseId = requestParam.getCourseId();
        String fileNameStr = requestParam.getFileName();

        String pathName = userId + File.separator + courseId;
        File filepath = getFileInFilesDir(pathName);
        if(!filepath.exists())
        {
            filepath.mkdirs();
        }

        String fileName = StringUtils.join(new String[]{pathName, File.separator, fileNameStr});
        try {
            updateDatumFilePageCount(getFileInFilesDir(fileName));

        } catch (IOException e) {
            result = false;
        } catch (Exception e) {
            throw new BasicException(e);
        }

        return result;

    }
}
