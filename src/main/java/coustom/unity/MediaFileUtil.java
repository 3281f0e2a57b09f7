/*
 * Classifies a path as audio, video or text by its extension alone, looking the lowercased suffix
 * up in one of three fixed lists; file content is never read.
 */
package coustom.unity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 按扩展名判断文件类型
 */
public class MediaFileUtil {
    private static final List<String> AUDIO = Arrays.asList(
            "mp3", "m4a", "aac", "wav", "amr", "ogg", "flac", "wma", "mid", "midi", "3gpp");
    private static final List<String> VIDEO = Arrays.asList(
            "mp4", "m4v", "3gp", "3g2", "mkv", "webm", "avi", "mov", "wmv", "flv", "ts");
    private static final List<String> TEXT = Arrays.asList("txt", "pdf");

    private static String extension(String path) {
        // Takes everything after the last dot and lowercases it with Locale.ROOT: "Song.MP3" gives
        // "mp3"; a null path or one without a dot gives "", which no list contains, so all three
        // checks return false.
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isAudioFileType(String path) {
        return AUDIO.contains(extension(path));
    }

    public static boolean isVideoFileType(String path) {
        return VIDEO.contains(extension(path));
    }

    public static boolean isTextFileType(String path) {
        return TEXT.contains(extension(path));
    }
}
