// Stand-in for the app's own back end (not part of this repository): parsing of the
// multipart/form-data bodies that Ion's setMultipartParameter / setMultipartFile send.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    static final class Part {
        String name = "", filename, contentType = "";
        byte[] data;

        boolean isFile() {
            return filename != null;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** Splits the body at the boundary named in the Content-Type header. */
    static List<Part> parse(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return parts;
        String boundary = "--" + b.group(1);
        byte[] separator = ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = {'\r', '\n', '\r', '\n'};
        int first = indexOf(body, boundary.getBytes(StandardCharsets.ISO_8859_1), 0);
        if (first < 0) return parts;
        int start = first + boundary.length();
        while (start + 1 < body.length && !(body[start] == '-' && body[start + 1] == '-')) {
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, separator, start);
            int headerEnd = indexOf(body, crlf2, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            Part part = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = PARAM.matcher(line);
                    while (m.find()) {
                        if (m.group(1).equals("name")) part.name = m.group(2);
                        if (m.group(1).equals("filename")) part.filename = m.group(2);
                    }
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.data = Arrays.copyOfRange(body, headerEnd + 4, next);
            parts.add(part);
            start = next + separator.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
