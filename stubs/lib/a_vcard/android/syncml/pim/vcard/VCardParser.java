/*
 * Stands in for a_vcard's VCardParser (a_vcard.android.syncml.pim.vcard), which no registry serves:
 * reads vCard 2.1 and 3.0 text (folded lines, groups, TYPE parameters, quoted-printable values with
 * soft line breaks, backslash escapes) into a VDataBuilder. Records nested inside a record (AGENT)
 * are skipped.
 */
package a_vcard.android.syncml.pim.vcard;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VCardParser {

    /**
     * @param charset charset of quoted-printable values that name none
     * @return false when the text holds no vCard record
     * @throws VCardException when a record is left open, or a value names an unknown charset
     */
    public boolean parse(String data, String charset, VDataBuilder builder) throws VCardException {
        List<String> lines = unfold(data);
        int depth = 0;
        boolean found = false;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.trim().isEmpty()) {
                continue;
            }
            int colon = line.indexOf(':');
            if (colon < 0) {
                // e.g. unindented base64 lines of a photo
                continue;
            }
            String[] head = line.substring(0, colon).split(";");
            String name = head[0].substring(head[0].lastIndexOf('.') + 1).trim().toUpperCase(Locale.ROOT);
            String value = line.substring(colon + 1);
            if ("BEGIN".equals(name)) {
                if (depth++ == 0) {
                    builder.startRecord(value.trim().toUpperCase(Locale.ROOT));
                }
                continue;
            }
            if ("END".equals(name)) {
                if (depth > 0 && --depth == 0) {
                    builder.endRecord();
                    found = true;
                }
                continue;
            }
            if (depth != 1) {
                continue;
            }
            PropertyNode property = new PropertyNode();
            property.propName = name;
            String encoding = null;
            String valueCharset = charset;
            for (int p = 1; p < head.length; p++) {
                String param = head[p].trim();
                int eq = param.indexOf('=');
                String key = eq < 0 ? null : param.substring(0, eq).trim().toUpperCase(Locale.ROOT);
                String paramValue = (eq < 0 ? param : param.substring(eq + 1)).trim();
                if ("ENCODING".equals(key) || (key == null && isEncoding(paramValue))) {
                    encoding = paramValue.toUpperCase(Locale.ROOT);
                } else if ("CHARSET".equals(key)) {
                    valueCharset = paramValue;
                } else if ("TYPE".equals(key) || key == null) {
                    for (String type : paramValue.replace("\"", "").split(",")) {
                        property.paramTypes.add(type.trim().toUpperCase(Locale.ROOT));
                    }
                }
            }
            if ("QUOTED-PRINTABLE".equals(encoding)) {
                // A trailing '=' is a soft line break: the value goes on in the next line.
                while (value.endsWith("=") && i + 1 < lines.size()) {
                    value = value.substring(0, value.length() - 1) + lines.get(++i);
                }
                value = decodeQuotedPrintable(value, valueCharset);
            }
            property.propValueList = splitStructured(value);
            property.propValue = unescape(value);
            builder.addProperty(property);
        }
        if (depth > 0) {
            throw new VCardException("vCard record not closed by END");
        }
        return found;
    }

    private static boolean isEncoding(String value) {
        String upper = value.toUpperCase(Locale.ROOT);
        return upper.equals("QUOTED-PRINTABLE") || upper.equals("BASE64") || upper.equals("B")
                || upper.equals("8BIT") || upper.equals("7BIT");
    }

    /**
     * Splits the text into lines and joins each line that starts with a space or tab to the one
     * before it, without that first blank.
     */
    private static List<String> unfold(String data) {
        List<String> lines = new ArrayList<>();
        for (String line : data.split("\r\n|\r|\n")) {
            if (!lines.isEmpty() && !line.isEmpty() && (line.charAt(0) == ' ' || line.charAt(0) == '\t')) {
                int last = lines.size() - 1;
                lines.set(last, lines.get(last) + line.substring(1));
            } else {
                lines.add(line);
            }
        }
        return lines;
    }

    private static String decodeQuotedPrintable(String value, String charset) throws VCardException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '=' && i + 2 < value.length() && isHex(value.charAt(i + 1)) && isHex(value.charAt(i + 2))) {
                bytes.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.write(ch);
            }
        }
        try {
            return new String(bytes.toByteArray(), charset);
        } catch (UnsupportedEncodingException e) {
            throw new VCardException("Unknown charset " + charset);
        }
    }

    private static boolean isHex(char ch) {
        return Character.digit(ch, 16) >= 0;
    }

    private static List<String> splitStructured(String value) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '\\') {
                i++;
            } else if (ch == ';') {
                parts.add(unescape(value.substring(start, i)));
                start = i + 1;
            }
        }
        parts.add(unescape(value.substring(start)));
        return parts;
    }

    private static String unescape(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                out.append(next == 'n' || next == 'N' ? '\n' : next);
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }
}
