/*
 * Part of the member server stand-in (stubs/server), written for this project from the app's call
 * sites: a tiny JSON writer, so that the stand-in needs nothing beyond the JDK.
 */
package memberserver;

import java.util.List;

/** A piece of JSON text. Values are a String (quoted), a Number, a Json or a List of these. */
final class Json {
    private final String text;

    private Json(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    /** An object from key, value pairs: obj("res", "1001", "id", 3). */
    static Json obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) b.append(',');
            b.append(quote((String) kv[i])).append(':').append(value(kv[i + 1]));
        }
        return new Json(b.append('}').toString());
    }

    static Json arr(List<?> items) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) b.append(',');
            b.append(value(items.get(i)));
        }
        return new Json(b.append(']').toString());
    }

    private static String value(Object v) {
        if (v instanceof String) return quote((String) v);
        if (v instanceof List) return arr((List<?>) v).text;
        if (v instanceof Number || v instanceof Json) return v.toString();
        throw new IllegalArgumentException("not a JSON value: " + v);
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
