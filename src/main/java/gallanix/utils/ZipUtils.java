/*
 * Packs a file or directory tree into a zip archive. zipPath opens the output stream and hands the
 * source to addFileToZip, which recurses through directories and writes one entry per regular
 * file, named by its path from the source item downward.
 */
package gallanix.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
    private static void addFileToZip(File file,
                                     ZipOutputStream zipOutputStream, String parentPath)
            throws FileNotFoundException, IOException {

        // Appends this item's name to the path built so far, so zipping "logs" that holds "a.txt"
        // gives the entry "logs" + separator + "a.txt"; the top call passes an empty string so no
        // leading separator appears.
        parentPath += (parentPath.trim().length() == 0 ? "" : File.separator)
                + file.getName();
        // Directories get no entry of their own, so an empty directory leaves nothing in the
        // archive.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File file2 : files) {
                addFileToZip(file2, zipOutputStream, parentPath);
            }
        } else {
            byte[] buffer = new byte[1024 * 1024];
            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(file),buffer.length);
            zipOutputStream.putNextEntry(new ZipEntry(parentPath));
            int len;
            while ((len = bis.read(buffer)) != -1) {
                zipOutputStream.write(buffer, 0, len);
            }
            bis.close();
            zipOutputStream.flush();
            zipOutputStream.closeEntry();
        }
    }

    public static boolean zipPath(String srcPath, File dstFile) {
        boolean iSuc = false;
        try {
            File srcFile = new File(srcPath);
            ZipOutputStream zipOutputStream = new ZipOutputStream(
                    new BufferedOutputStream(new FileOutputStream(dstFile),1024*1024));
            addFileToZip(srcFile, zipOutputStream, "");
            zipOutputStream.close();
            // Any exception is swallowed and leaves the result false; true is returned only after
            // the stream has been closed.
            iSuc = true;
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } catch (Exception e) {

        }
        return iSuc;
    }

    @Override
    public void finalize() throws Throwable {
    }

}
