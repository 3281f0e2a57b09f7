/*
 * Small text helpers: zero-padded number formatting and whole-file reads, where loadTxtFile just
 * delegates to readToString, which decodes the file's bytes as UTF-8 and logs and returns null on
 * any IOException.
 */
package coustom.unity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class CurrentOption {

    /**
     * 三位数字，不足补零
     */
    public static String getThreeDigitNumber(int number) {
        // Width 3 is a minimum: 7 gives "007", 42 gives "042", 1234 stays "1234"; Locale.ROOT
        // keeps the digits ASCII whatever the device locale.
        return String.format(Locale.ROOT, "%03d", number);
    }

    /**
     * 读取文本文件
     */
    public static String loadTxtFile(String path) {
        return readToString(path);
    }

    /**
     * 文件的全部文本，读不到时为 null
     */
    public static String readToString(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e("readToString: " + e.getMessage());
            return null;
        }
    }
}
