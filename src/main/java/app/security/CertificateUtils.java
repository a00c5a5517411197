/*
 * Tests whether a certificate's subject distinguished name has a given attribute whose text equals
 * a given value exactly. A scan of an uppercased copy finds where the attribute starts, and the
 * value is then cut from the original string so its case is kept. A null certificate, empty
 * arguments or an attribute not found all give false.
 */
package app.security;

import android.text.TextUtils;

import java.security.cert.X509Certificate;
import java.util.Locale;

public class CertificateUtils {

    public static boolean matchesSubjectField(X509Certificate x509Cert, String fieldName, String value) {
        if (x509Cert == null || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(value)) {
            return false;
        }

        final String distinguishedName = x509Cert.getSubjectDN().getName();
        // Matching runs against this uppercased copy with fieldName unchanged, so only an
        // uppercase fieldName can match.
        final String upper = distinguishedName.toUpperCase(Locale.getDefault());
        // A field name must be a whole attribute name at the start of an attribute: "C" is
        // skipped inside "DC=" and inside an earlier field's quoted or escaped value.
        int fieldPosition = -1;
        boolean quoted = false;
        // start marks where the current attribute begins; spaces there move it on. Outside quotes,
        // a comma or plus starts the next attribute, and a backslash skips the escaped character.
        // In "DC=X, C=US" with fieldName "C", the comma at 4 sets start to 5, the space moves it
        // to 6, and "C=" at 6 matches.
        for (int i = 0, start = 0; i < upper.length() && fieldPosition == -1; i++) {
            char c = upper.charAt(i);
            if (i == start && c == ' ') start++;
            else if (i == start && upper.startsWith(fieldName + "=", i)) fieldPosition = i;
            else if (c == '\\') i++;
            else if (c == '"') quoted = !quoted;
            else if ((c == ',' || c == '+') && !quoted) start = i + 1;
        }

        int valueEnd;
        String val = null;

        if (fieldPosition == -1) return false;

        // The value runs to the first comma after the attribute start, found with indexOf, or to
        // the end of the string. In "CN=App, O=Org" with fieldName "CN" it is "App".
        valueEnd = distinguishedName.indexOf(",", fieldPosition);
        int valueStart = fieldPosition + fieldName.length() + 1;
        if (valueEnd != -1) {
            val = distinguishedName.substring(valueStart, valueEnd);
        } else {
            val = distinguishedName.substring(valueStart);
        }

        // An exact, case-sensitive comparison with no trimming.
        return value.equals(val);
    }

}
