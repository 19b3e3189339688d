/*
 * Rewrites class files in place so that old support-library class names point at their new names.
 * It loads the name map, then handles each file in turn: it copies the header, walks the constant
 * pool entry by entry, rewrites only the UTF-8 entries, and copies everything after the pool
 * unchanged. The number and order of entries stay the same, so every pool index elsewhere in the
 * file still points at the same entry.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Pattern;

/** Tiny Jetifier: java Jetify.java MAP FILE.class...  rewrites android/support/... class names in each class
 *  file's constant pool using MAP (lines "old/Name new/Name", from jetifier-core's default.generated.config). */
public class Jetify {
    public static void main(String[] args) throws IOException {
        Map<String, String> map = new HashMap<>();
        // Each line is split on one space; a later line with the same old name replaces the
        // earlier mapping.
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] p = line.split(" ");
            map.put(p[0], p[1]);
        }
        // Inside a descriptor such as Landroid/support/x/Y; the match stops at the semicolon. A $
        // is not matched either, so for an inner class the outer name is looked up and the $
        // suffix is kept.
        Pattern ref = Pattern.compile("android/support/[\\w/]+");
        for (int i = 1; i < args.length; i++) {
            Path file = Path.of(args[i]);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(file)));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(in.readLong()); // magic, minor, major
            int count = in.readUnsignedShort();
            out.writeShort(count);
            // Pool indices run from 1 to count-1, and the tag alone says how many bytes follow, so
            // every tag must be read to its exact size or all later entries lose alignment.
            for (int c = 1; c < count; c++) {
                int tag = in.readUnsignedByte();
                out.writeByte(tag);
                switch (tag) {
                    // readUTF and writeUTF use the same modified UTF-8 and 2-byte length prefix as
                    // class files, so a replacement of a different length gets its new length
                    // written; names absent from the map stay as they were.
                    case 1: out.writeUTF(ref.matcher(in.readUTF()).replaceAll(m -> map.getOrDefault(m.group(), m.group()))); break;
                    case 5: case 6: out.writeLong(in.readLong()); c++; break; // long, double take two slots
                    case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                    case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                    default: out.writeInt(in.readInt()); // 3 int, 4 float, 9-12 refs, 17-18 dynamic
                }
            }
            // Fields, methods and attributes refer to strings only by pool index, so the rest of
            // the file is copied byte for byte.
            in.transferTo(out);
            // The whole file was read into memory first, so writing back to the same path loses
            // nothing.
            Files.write(file, bytes.toByteArray());
        }
    }
}
