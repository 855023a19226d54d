/*
 * Extracts a ZIP archive into a folder and lists a folder tree in the log. UnZipFolder reads
 * entries one by one, creates directories for folder entries, and copies file entries through a 1
 * KB buffer. Each entry's canonical path is checked against the target directory before anything
 * is written. Errors are rethrown unchecked, and both streams are closed in finally.
 */
package tw.com.beltetia.sdk.libs;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
     
    /**
     * 解壓縮ZIP到指定路徑
     * 
     * @param zipFileString
     *            ZIP的名称
     * @param outPathString
     *            要解壓縮路徑
     * @throws Exception
     */
    public static void UnZipFolder(String zipFileString, String outPathString) {

        ZipInputStream inZip = null;
        FileOutputStream out = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(zipFileString));
            ZipEntry zipEntry;
            String szName = "";
            // Canonical form resolves "..", links and relative parts, so the prefix test below
            // compares real locations.
            String outCanonical = new File(outPathString).getCanonicalPath();
            zipEntry = inZip.getNextEntry();
            while (zipEntry != null) {
            szName = zipEntry.getName();
            // The trailing separator stops a sibling such as "/out2" from matching "/out". For
            // example, with target "/data/out", entry "../x" resolves to "/data/x" and is rejected
            // with SecurityException.
            if (!new File(outPathString + File.separator + szName).getCanonicalPath().startsWith(outCanonical + File.separator)) {
                throw new SecurityException("Entry is outside of the target dir: " + szName);
            }
            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outPathString + File.separator + szName);
                Log.i("outPathStringlocation", outPathString);
                Log.i("location", outPathString + File.separator + szName);
                //完成創建路徑中全部目錄
                folder.mkdirs();
            } else {
                File file = new File(outPathString + File.separator + szName);
                // Parent directories are not created here, so a file entry relies on its folder
                // entry having come earlier in the archive.
                file.createNewFile();
                // 獲取文件的輸出流
                out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // 讀取（字節）字節到緩衝區
                while ((len = inZip.read(buffer)) != -1) {
                  // 從緩衝區（0）位置寫入（字節）字節
                  out.write(buffer, 0, len);
                  out.flush();
                }
                out.close();
                out = null;
            }
            zipEntry = inZip.getNextEntry();
            }
            inZip.close();
        } catch (Throwable t) {
            // Checked exceptions escape unchanged without a throws clause; finally still closes
            // both streams.
            throw rethrow(t);
        } finally {
            closeQuietly(out);
            closeQuietly(inZip);
        }
    }

    /**
     * Null is allowed so the finally block can run whether or not a stream was opened; close
     * errors are ignored.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (java.io.IOException ignored) {
        }
    }

    public void traverseFolder2(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            // An empty folder is only logged; subfolders are visited recursively, depth first, and
            // each file's name and path are logged.
            if (files.length == 0) {
                Log.e("traverseFolder2","資料匣是空的!");
                return;
            } else {
                Log.e("ZipUtils traverseFolder2","files.length:"+files.length);
                for (File file2 : files) {
                    if (file2.isDirectory()) {
                        Log.e("traverseFolder2","資料匣:"+file2.getAbsolutePath());
                        traverseFolder2(file2.getAbsolutePath());
                    } else {
                        Log.e("traverseFolder2","file2.Name:"+file2.getName());
                        Log.e("traverseFolder2","檔案:"+file2.getAbsolutePath());
                    }
                }
            }
        } else {
            Log.e("traverseFolder2","檔案不存在!");
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
