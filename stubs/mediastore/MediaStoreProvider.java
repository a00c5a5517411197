// Stand-in for Android's MediaStore images provider (authority "media", not present under
// Robolectric): a ContentProvider over the image files found recursively under one folder on disk
// (setRoot; external storage when unset). Each file is a row: _id (numbered in the order first
// seen, stable while the provider lives), _data (absolute path), _display_name, _size,
// date_added and date_modified (lastModified in seconds), bucket_id (hash of the lower-cased
// parent folder path) and bucket_display_name (the parent folder's name). It answers queries on
// the collection or on one item Uri, with the selections "<column>=?" and "<column> like ?"
// (any other selection gives every row) and ORDER BY "<column> [ASC|DESC]" terms. insert creates
// the file under root/RELATIVE_PATH/DISPLAY_NAME (with the MIME type's extension) and returns its
// item Uri, which openFile opens.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size", "date_added",
            "date_modified", "bucket_id", "bucket_display_name"};
    private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");
    private static final Pattern LIKE = Pattern.compile("\\s*(\\w+)\\s+like\\s+\\?\\s*", Pattern.CASE_INSENSITIVE);

    private static File root;

    private final Map<String, Long> ids = new HashMap<>();
    private long nextId = 1;

    /** Sets the folder whose images this provider serves; call it before the provider is used. */
    public static void setRoot(File folder) {
        root = folder;
    }

    private static File root() {
        return root != null ? root : Environment.getExternalStorageDirectory();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        Long id = itemId(uri);
        List<Object[]> rows = new ArrayList<>();
        for (File file : images()) {
            Object[] row = row(file);
            if ((id == null || id.equals(row[0])) && matches(selection, selectionArgs, row)) {
                rows.add(row);
            }
        }
        rows.sort(order(sortOrder));
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                values[c] = row[column(columns[c])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String mimeType = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        String extension = mimeType != null && mimeType.startsWith("image/")
                ? "." + mimeType.substring("image/".length()).replace("jpeg", "jpg") : "";
        if (name.toLowerCase(Locale.ROOT).endsWith(extension)) {
            name = name.substring(0, name.length() - extension.length());
        }
        File folder = relativePath != null ? new File(root(), relativePath) : root();
        folder.mkdirs();
        // Like MediaStore, a taken name gets a " (n)" suffix.
        File file = new File(folder, name + extension);
        for (int n = 1; file.exists(); n++) {
            file = new File(folder, name + " (" + n + ")" + extension);
        }
        try {
            if (!file.createNewFile()) return null;
        } catch (IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(uri, idOf(file));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        if (itemId(uri) == null) return "vnd.android.cursor.dir/image";
        try {
            return mimeType(fileOf(uri));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /** The id at the end of an item Uri (content://media/external/images/media/12), or null for a collection. */
    private static Long itemId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
    }

    private synchronized File fileOf(Uri uri) throws FileNotFoundException {
        Long id = itemId(uri);
        for (Map.Entry<String, Long> entry : ids.entrySet()) {
            if (entry.getValue().equals(id)) return new File(entry.getKey());
        }
        throw new FileNotFoundException("No media item for " + uri);
    }

    private long idOf(File file) {
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            id = nextId++;
            ids.put(path, id);
        }
        return id;
    }

    private List<File> images() {
        List<File> files = new ArrayList<>();
        collect(root(), files);
        return files;
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (mimeType(child) != null) {
                files.add(child);
            }
        }
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "webp":
            case "gif":
            case "bmp":
                return "image/" + extension;
            default:
                return null;
        }
    }

    /** One row in COLUMNS order. */
    private Object[] row(File file) {
        File folder = file.getParentFile();
        long modified = file.lastModified() / 1000;
        return new Object[]{idOf(file), file.getAbsolutePath(), file.getName(), file.length(), modified, modified,
                (long) folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode(), folder.getName()};
    }

    private static int column(String name) {
        for (int c = 0; c < COLUMNS.length; c++) {
            if (COLUMNS[c].equalsIgnoreCase(name.trim())) return c;
        }
        throw new IllegalArgumentException("Invalid column " + name);
    }

    private static boolean matches(String selection, String[] args, Object[] row) {
        if (selection == null) return true;
        Matcher equals = EQUALS.matcher(selection);
        if (equals.matches()) {
            return String.valueOf(row[column(equals.group(1))]).equals(args[0]);
        }
        Matcher like = LIKE.matcher(selection);
        if (like.matches()) {
            return likePattern(args[0]).matcher(String.valueOf(row[column(like.group(1))])).matches();
        }
        return true;
    }

    /** SQL LIKE as a regular expression: % any run, _ any one character, case-insensitive. */
    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        for (char ch : like.toCharArray()) {
            if (ch == '%') regex.append(".*");
            else if (ch == '_') regex.append('.');
            else regex.append(Pattern.quote(String.valueOf(ch)));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    /** ORDER BY terms "<column> [ASC|DESC]", separated by commas; ties (and no order) by _id. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparator<Object[]> order(String sortOrder) {
        Comparator<Object[]> order = null;
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            for (String term : sortOrder.split(",")) {
                String[] words = term.trim().split("\\s+");
                int c = column(words[0]);
                Comparator<Object[]> byColumn = (a, b) -> ((Comparable) a[c]).compareTo(b[c]);
                if (words.length > 1 && words[1].equalsIgnoreCase("DESC")) byColumn = byColumn.reversed();
                order = order == null ? byColumn : order.thenComparing(byColumn);
            }
        }
        Comparator<Object[]> byId = Comparator.comparing(row -> (Long) row[0]);
        return order == null ? byId : order.thenComparing(byId);
    }
}
