/*
 * Extracts a zip archive into a new directory on whatever thread runs the Runnable that
 * getRunnable builds, and reports progress to an optional listener. The Runnable first validates
 * the parameter through isInvalid, which also opens the archive into the shared mZipFile field, so
 * validation must come before the entries are read. Each entry then goes through unzipEachFile,
 * which creates directories and copies file bytes, while isInsideDirectory keeps every output path
 * under the target directory. Listener events carry this process and a null progress message:
 * INIT_FAILED on bad input, UPDATE_PROGRESS per extracted entry, and FINISHED after the archive is
 * closed.
 */
package com.selnevio.rzportnav.down.zip;

import com.selnevio.rzportnav.down.streamprogress.StreamProcess;
import com.selnevio.rzportnav.down.streamprogress.StreamProcessListener;
import com.selnevio.rzportnav.down.streamprogress.StreamProcessStatus;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipProcess implements StreamProcess {

    private static final Logger L = new Logger(false);

    private StreamProcessListener mStreamProgressListener;
    /**
     * Opened by isInvalid, then read and closed by the Runnable; it is held per instance, not per
     * Runnable.
     */
    private ZipFile mZipFile;

    public UnzipProcess(StreamProcessListener listener) {
        mStreamProgressListener = listener;
    }

    /**
     * Only builds the Runnable; no validation or file work happens until run is called, and every
     * step then reads the parameter passed here.
     */
    public Runnable getRunnable(final UnzipParameter unzipParameter) {
        L.iStart();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Bad input ends the run with INIT_FAILED and no FINISHED event.
                if (isInvalid(unzipParameter)) {
                    if (mStreamProgressListener != null) {
                        mStreamProgressListener.onStatus(UnzipProcess.this, StreamProcessStatus.INIT_FAILED, null);
                    }
                    return;
                }
                //开始解压 进度
                Enumeration enumeration = mZipFile.entries();
                ZipEntry zipEntry;
                boolean isUnzipSucceed;
                while (enumeration.hasMoreElements()) {
                    zipEntry = (ZipEntry) enumeration.nextElement();
                    isUnzipSucceed = unzipEachFile(mZipFile, zipEntry, unzipParameter.getUnzipDirectory());
                    L.i("un zip Each File Succeed = " + isUnzipSucceed);
                    // A failed entry is logged and skipped without an event, and extraction
                    // continues with the next entry.
                    if (isUnzipSucceed && mStreamProgressListener != null) {
                        mStreamProgressListener.onStatus(UnzipProcess.this, StreamProcessStatus.UPDATE_PROGRESS, null);
                    }
                }
                try {
                    mZipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // FINISHED is sent whenever validation passed, even if some entries failed or
                // closing threw.
                if (mStreamProgressListener != null) {
                    mStreamProgressListener.onStatus(UnzipProcess.this, StreamProcessStatus.FINISHED, null);
                }

            }
        };
        L.iEnd();
        return runnable;
    }

    /**
     * Returns true for an empty path, a missing archive or an already existing target directory.
     * The archive is opened only when all of those checks pass, and an IOException while opening
     * it also counts as invalid.
     */
    private boolean isInvalid(final UnzipParameter unzipParameter) {
        boolean isInvalid = StringUtil.isEmpty(unzipParameter.getZipFilePath())
                || StringUtil.isEmpty(unzipParameter.getUnzipDirectory())
                || !new File(unzipParameter.getZipFilePath()).exists()
                || new File(unzipParameter.getUnzipDirectory()).exists();
        if (isInvalid) {
            return isInvalid;
        }
        try {
            mZipFile = new ZipFile(unzipParameter.getZipFilePath());
        } catch (IOException e) {
            mZipFile = null;
            e.printStackTrace();
        }
        isInvalid = isInvalid || mZipFile == null;
        return isInvalid;
    }

    /**
     * Extracts one entry under unzipAbsolutePath and returns whether it succeeded; each path is
     * checked with isInsideDirectory before anything is created there.
     */
    private boolean unzipEachFile(final ZipFile zipFile, final ZipEntry entry, final String unzipAbsolutePath) {
        String entryName = entry.getName();
        L.i("entry Name" + entryName);
        boolean isSucceed;
        //isDirectory
        if (entry.isDirectory()) {
            File entryDirectory = new File(unzipAbsolutePath + File.separator + entryName);
            if (!isInsideDirectory(unzipAbsolutePath, entryDirectory)) {
                return false;
            }
            // An already existing directory counts as success; otherwise the result of mkdirs
            // decides.
            isSucceed = (entryDirectory.exists()) ? true : entryDirectory.mkdirs();
        } else {
            //Files
            int position = entryName.lastIndexOf(File.separator);
            String entryFileName;
            String entryDirectoryName = "";
            if (position != -1) {
                entryFileName = entryName.substring(position, entryName.length());
                entryDirectoryName = entryName.substring(0, position);
                File entryDirectory = new File(unzipAbsolutePath + File.separator + entryDirectoryName);
                if (!isInsideDirectory(unzipAbsolutePath, entryDirectory)) {
                    return false;
                }
                isSucceed = (entryDirectory.exists()) ? true : entryDirectory.mkdirs();
            } else {
                //entry只包含文件名字
                entryFileName = entryName;
                File unzipDirectory = new File(unzipAbsolutePath);
                isSucceed = unzipDirectory.exists() || unzipDirectory.mkdirs();
            }
            if (!isSucceed) {
                new File(unzipAbsolutePath).delete();
                return false;
            }
            File entryFile = new File(unzipAbsolutePath + File.separator + entryDirectoryName + entryFileName);
            // The final file path is checked too, since the name part itself, such as "..", can
            // resolve outside the base.
            if (!isInsideDirectory(unzipAbsolutePath, entryFile)) {
                return false;
            }
            L.i("entry File name = " + entryFile.getAbsolutePath());
            //文件输入流 数据
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                 is = zipFile.getInputStream(entry);
                isSucceed = is != null;
                // An existing file is kept and overwritten by the FileOutputStream below; a null
                // stream or a failed creation aborts the entry.
                if (!entryFile.exists()) {
                    isSucceed = isSucceed && entryFile.createNewFile();
                }
                if (!isSucceed) {
                    new File(unzipAbsolutePath).delete();
                    return false;
                }
                //  解压逻辑
                byte[] bytes = new byte[10240];
                int i;
                fos = new FileOutputStream(entryFile);
                while ((i = is.read(bytes)) > 0) {
                    fos.write(bytes, 0, i);
                }
            } catch (IOException e) {
                isSucceed = false;
                e.printStackTrace();
            }
            // Both streams are closed after the copy whether or not it threw, and a close failure
            // turns the result false.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                isSucceed = false;
                new File(unzipAbsolutePath).delete();
                ex.printStackTrace();
            }
        }
        return isSucceed;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The separator
     * is appended to the base before the prefix test, so with base /data/out a target
     * /data/outside does not match while /data/out/x does. The base itself also counts as inside,
     * and any IOException returns false.
     */
    private static boolean isInsideDirectory(final String directoryPath, final File file) {
        try {
            String base = new File(directoryPath).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


}
