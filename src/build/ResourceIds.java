/*
 * Keeps resource numbers in step with a hand-written R.java. parse reduces an R.java source to
 * class name, field name and value text, and number and resolve turn that text into ints. In pin
 * mode it walks the resource directory, finds each resource name per type, looks each up in R.java
 * and writes values/zz_public.xml, failing if any name has no field. In any other mode it parses
 * aapt's R.java as well and reports each field whose number differs.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step that keeps aapt's resource numbers equal to the hand-kept R.java.
 * <pre>
 *   java ResourceIds.java pin   R.java resDir    writes resDir/values/zz_public.xml pinning every resource
 *   java ResourceIds.java check R.java aaptR.java fails where aapt's R differs from R.java
 * </pre>
 */
public class ResourceIds {

    /**
     * There are three alternatives: a nested class header (group 1), an int array field with its
     * brace contents (groups 2 and 3), or a scalar int field with the text up to its semicolon
     * (groups 4 and 5). The single optional spaces work because parse collapses whitespace first.
     */
    private static final Pattern FIELD = Pattern.compile("public static final class (\\w+) ?\\{"
            + "|public static (?:final )?int\\[\\] (\\w+) ?= ?\\{([^}]*)\\}"
            + "|public static (?:final )?int (\\w+) ?= ?([^;]+);");
    /**
     * Group 1 is the tag and group 2 its attributes. A hyphen ends a word, so string and integer
     * would also match the start of string-array and integer-array, which is why the longer names
     * stay first in the alternation.
     */
    private static final Pattern VALUE = Pattern.compile("<(string-array|integer-array|string|color|dimen|bool|integer|array|style|attr|drawable|plurals|item|enum|flag)\\b([^>]*?)/?>");
    private static final Pattern NAME = Pattern.compile("\\bname\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern TYPE = Pattern.compile("\\btype\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    /**
     * args[1] is the hand-kept R.java in both modes. args[2] is the resource directory for pin and
     * aapt's R.java for any other first argument.
     */
    public static void main(String[] args) throws IOException {
        Map<String, Map<String, String>> r = parse(Path.of(args[1]));
        if ("pin".equals(args[0])) {
            pin(r, Path.of(args[2]));
        } else {
            check(r, parse(Path.of(args[2])));
        }
    }

    /** type -> name -> value expression, arrays as "{...}". */
    private static Map<String, Map<String, String>> parse(Path file) throws IOException {
        // Comments are removed and every whitespace run becomes one space, so a field split over
        // lines matches FIELD as one.
        String text = Files.readString(file, StandardCharsets.UTF_8)
                .replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "").replaceAll("\\s+", " ");
        Map<String, Map<String, String>> types = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(text);
        String type = null;
        while (m.find()) {
            if (m.group(1) != null) {
                type = m.group(1);
                types.put(type, new LinkedHashMap<>());
            } else if (type != null && m.group(2) != null) {
                types.get(type).put(m.group(2), "{" + m.group(3).trim() + "}");
            } else if (type != null) {
                types.get(type).put(m.group(4), m.group(5).trim());
            }
        }
        return types;
    }

    /**
     * Resolves an expression to an int, or returns null when it cannot. R.type.name follows that
     * field, and hex and decimal literals are parsed. A bare name is looked up in the same type,
     * so pin can pass a resource name straight in and get its field's value.
     */
    private static Integer number(Map<String, Map<String, String>> r, String type, String expr) {
        expr = expr.trim();
        if (expr.startsWith("R.")) {
            String[] p = expr.split("\\.");
            return number(r, p[1], r.get(p[1]).get(p[2]));
        }
        if (expr.matches("0x[0-9a-fA-F]+")) {
            // Parsing as a long lets hex above the int range wrap: 0x80000000 is 2147483648 as a
            // long and -2147483648 after the cast.
            return (int) Long.parseLong(expr.substring(2), 16);
        }
        if (expr.matches("-?\\d+")) {
            return Integer.valueOf(expr);
        }
        Map<String, String> sameType = r.get(type);
        return sameType != null && sameType.containsKey(expr) ? number(r, type, sameType.get(expr)) : null;
    }

    /**
     * found maps each type to a sorted, duplicate-free set of names, and the output follows that
     * order. declaredIds holds the ids already declared in values files.
     */
    private static void pin(Map<String, Map<String, String>> r, Path res) throws IOException {
        Map<String, TreeSet<String>> found = new LinkedHashMap<>();
        TreeSet<String> declaredIds = new TreeSet<>();
        List<Path> files = new ArrayList<>();
        try (Stream<Path> s = Files.walk(res)) {
            // Skips the generated file so that an earlier run's output is never read back as a
            // resource.
            s.filter(f -> Files.isRegularFile(f) && !f.endsWith("zz_public.xml")).forEach(files::add);
        }
        for (Path f : files) {
            // The type is the folder name before any qualifier, so values-zh reads as values and
            // drawable-hdpi as drawable.
            String dir = f.getParent().getFileName().toString().split("-")[0];
            String name = f.getFileName().toString();
            String text = name.endsWith(".xml") ? Files.readString(f, StandardCharsets.UTF_8) : "";
            if (dir.equals("values")) {
                Matcher m = VALUE.matcher(text);
                while (m.find()) {
                    Matcher n = NAME.matcher(m.group(2));
                    if (!n.find() || n.group(1).startsWith("android:")) {
                        continue;
                    }
                    String tag = m.group(1);
                    // Both array tags and array map to array, and enum and flag values are ids. An
                    // item takes its type attribute, and any other tag is its own type.
                    String type = tag.endsWith("array") ? "array"
                            : tag.equals("enum") || tag.equals("flag") ? "id"
                            : tag.equals("item") ? itemType(m.group(2)) : tag;
                    if (type == null) {
                        continue;
                    }
                    if (type.equals("id")) {
                        declaredIds.add(n.group(1));
                    }
                    found.computeIfAbsent(type, k -> new TreeSet<>()).add(n.group(1).replace('.', '_'));
                }
            } else {
                // The name is cut at the first dot, so icon.9.png and icon.png both become icon.
                found.computeIfAbsent(dir, k -> new TreeSet<>()).add(name.split("\\.")[0]);
            }
            Matcher m = NEW_ID.matcher(text);
            while (m.find()) {
                found.computeIfAbsent("id", k -> new TreeSet<>()).add(m.group(1));
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated by src/build/ResourceIds.java from R.java -->\n<resources>\n");
        List<String> unknown = new ArrayList<>();
        for (Map.Entry<String, TreeSet<String>> e : found.entrySet()) {
            for (String name : e.getValue()) {
                // A type R.java lacks, or a name with no field in it, leaves id null and is
                // collected rather than failing at once.
                Integer id = r.containsKey(e.getKey()) ? number(r, e.getKey(), name) : null;
                if (id == null) {
                    unknown.add(e.getKey() + "/" + name);
                    continue;
                }
                // An id seen only as @+id/ gets its own declaring item before its public line; ids
                // from values files already have one.
                if (e.getKey().equals("id") && !declaredIds.contains(name)) {
                    out.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
                }
                String style = e.getKey().equals("style") ? styleName(res, name) : name;
                out.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", e.getKey(), style, id));
            }
        }
        if (!unknown.isEmpty()) {
            throw new IllegalStateException("resources missing from R.java: " + unknown);
        }
        Files.createDirectories(res.resolve("values"));
        Files.writeString(res.resolve("values/zz_public.xml"), out.append("</resources>\n"), StandardCharsets.UTF_8);
    }

    private static String itemType(String attrs) {
        Matcher t = TYPE.matcher(attrs);
        return t.find() ? t.group(1) : null;
    }

    /** R.java names a style a.b as a_b; the resource keeps its dots. */
    private static String styleName(Path res, String name) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Iterating the stream through an Iterable keeps the loop body outside a lambda, so an
            // IOException from readString can propagate.
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                Matcher m = Pattern.compile("<style\\s+name=\"([^\"]+)\"").matcher(Files.readString(f, StandardCharsets.UTF_8));
                while (m.find()) {
                    if (m.group(1).replace('.', '_').equals(name)) {
                        return m.group(1);
                    }
                }
            }
        }
        return name;
    }

    /**
     * Walks aapt's entries only, so a field present only in R.java is not reported. Values are
     * compared as resolved numbers, so a hex literal and a reference to the same number count as
     * equal.
     */
    private static void check(Map<String, Map<String, String>> ours, Map<String, Map<String, String>> aapt) {
        List<String> diffs = new ArrayList<>();
        int count = 0;
        for (Map.Entry<String, Map<String, String>> type : aapt.entrySet()) {
            for (Map.Entry<String, String> e : type.getValue().entrySet()) {
                String key = type.getKey() + "." + e.getKey();
                String mine = ours.containsKey(type.getKey()) ? ours.get(type.getKey()).get(e.getKey()) : null;
                // resolve never returns null, because an unresolved number becomes the text
                // "null". So want.equals below cannot throw, and a field missing from R.java is
                // reported with got null.
                String want = resolve(aapt, type.getKey(), e.getValue());
                String got = mine == null ? null : resolve(ours, type.getKey(), mine);
                count++;
                if (!want.equals(got)) {
                    diffs.add(key + ": aapt " + want + ", R.java " + got);
                }
            }
        }
        if (!diffs.isEmpty()) {
            System.err.println("aapt's R differs from R.java:");
            diffs.forEach(d -> System.err.println("  " + d));
            System.exit(1);
        }
        System.out.println("aapt's R equals R.java in all " + count + " entries");
    }

    /**
     * A scalar becomes its decimal text. An array becomes each element's number followed by a
     * comma, so "{0x10, 0x20}" gives "16,32," and "{}" gives "".
     */
    private static String resolve(Map<String, Map<String, String>> r, String type, String expr) {
        if (!expr.startsWith("{")) {
            return String.valueOf(number(r, type, expr));
        }
        StringBuilder b = new StringBuilder();
        for (String part : expr.substring(1, expr.length() - 1).split(",")) {
            if (!part.isBlank()) {
                b.append(number(r, type, part)).append(',');
            }
        }
        return b.toString();
    }
}
