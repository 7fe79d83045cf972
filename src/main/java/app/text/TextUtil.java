/*
 * Small static string helpers that join a prefix or a builder with values taken from Android and
 * AndroidX objects, then return the resulting text.
 */
package app.text;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

public class TextUtil {
    /**
     * String.valueOf turns null into "null", so null text counts as 4 characters:
     * measureWithOffset(null, 2) returns 6.
     */
    public static int measureWithOffset(String textValue, int offset) {
        return offset + String.valueOf(textValue).length();
    }

    /**
     * The caller's builder is also modified; the returned string is its full contents, not just
     * the label.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder builder) {
        builder.append(recyclerView.exceptionLabel());
        return builder.toString();
    }

    public static String concatUri(String string, Uri uri) {
        // A null uri appears as "null" in the result.
        return string + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concat(String prefix, String value) {
        return prefix + value;
    }

    /**
     * Appends the parser's position, then the suffix, to the given builder and returns all of its
     * text.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder startBuilder(String value) {
        return new StringBuilder().append(value);
    }
}
