/*
 * Small file helpers that report failure by return value instead of throwing: false when a
 * directory can't be made, and empty text when a file can't be read.
 */
package lu4399;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    // True when the directory exists or was made.
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        // isDirectory is checked first, because mkdirs returns false for a directory that already
        // exists. mkdirs also creates any missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDir(File parent, String name) {
        return ensureDir(new File(parent, name).getPath());
    }

    // The file's text, or "" when it can't be read.
    public static String readText(File file) {
        try {
            // Loads the whole file into memory and decodes it as UTF-8.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error("Read %s failed: %s", file, e.getMessage());
            return "";
        }
    }
}
