// Stand-in for the server's cache tooling: packs archives of groups and files into the containers,
// reference tables and master table the client reads, keyed (archive << 16) + group.
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

final class CacheBuilder {

   static final int NONE = 0;
   static final int BZIP2 = 1;
   static final int GZIP = 2;
   static final int ARCHIVES = 16;

   final Archive[] archives = new Archive[ARCHIVES];

   CacheBuilder() {
      for (int a = 0; a < ARCHIVES; a++) {
         archives[a] = new Archive();
      }
   }

   Archive archive(int id) {
      return archives[id];
   }

   static final class Archive {
      /** 0 writes a format 5 table; any other value a format 6 table carrying it. */
      int revision;
      int indexCompression = GZIP;
      final TreeMap<Integer, Group> groups = new TreeMap<Integer, Group>();

      Group group(int id, String name, int compression) {
         if (id < 0 || id > 65535 || groups.containsKey(id)) {
            throw new IllegalArgumentException("group " + id);
         }
         Group group = new Group(name, compression);
         groups.put(id, group);
         return group;
      }
   }

   static final class Group {
      final String name;
      final int compression;
      int version = 1;
      final TreeMap<Integer, byte[]> files = new TreeMap<Integer, byte[]>();
      final Map<Integer, String> fileNames = new HashMap<Integer, String>();

      Group(String name, int compression) {
         this.name = name;
         this.compression = compression;
      }

      Group file(int id, String name, byte[] data) {
         files.put(id, data);
         if (name != null) {
            fileNames.put(id, name);
         }
         return this;
      }

      byte[] unpacked() throws IOException {
         if (files.size() == 1) {
            return files.firstEntry().getValue();
         }
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         for (byte[] file : files.values()) {
            out.writeInt(file.length);
         }
         for (byte[] file : files.values()) {
            out.write(file);
         }
         return bytes.toByteArray();
      }
   }

   static int nameHash(String name) {
      return name == null ? 0 : name.toLowerCase().hashCode();
   }

   static int crc(byte[] data) {
      CRC32 crc = new CRC32();
      crc.update(data, 0, data.length);
      return (int) crc.getValue();
   }

   static byte[] pack(byte[] data, int compression) throws IOException {
      byte[] payload = data;
      if (compression != NONE) {
         ByteArrayOutputStream packed = new ByteArrayOutputStream();
         OutputStream out = compression == GZIP ? new GZIPOutputStream(packed) : new BZip2CompressorOutputStream(packed);
         out.write(data);
         out.close();
         payload = packed.toByteArray();
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(compression);
      out.writeInt(payload.length);
      if (compression != NONE) {
         out.writeInt(data.length);
      }
      out.write(payload);
      return bytes.toByteArray();
   }

   /** Every container the update server hands out: groups, archive indexes (255/a) and the master table (255/255). */
   Map<Integer, byte[]> build() throws IOException {
      Map<Integer, byte[]> containers = new HashMap<Integer, byte[]>();
      ByteArrayOutputStream master = new ByteArrayOutputStream();
      DataOutputStream masterOut = new DataOutputStream(master);
      for (int a = 0; a < ARCHIVES; a++) {
         Archive archive = archives[a];
         boolean named = false;
         for (Group group : archive.groups.values()) {
            if (group.files.isEmpty()) {
               throw new IllegalStateException("empty group in archive " + a);
            }
            named |= group.name != null || !group.fileNames.isEmpty();
         }
         ByteArrayOutputStream table = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(table);
         out.writeByte(archive.revision == 0 ? 5 : 6);
         if (archive.revision != 0) {
            out.writeInt(archive.revision);
         }
         out.writeByte(named ? 1 : 0);
         out.writeShort(archive.groups.size());
         int last = 0;
         for (int id : archive.groups.keySet()) {
            out.writeShort(id - last);
            last = id;
         }
         if (named) {
            for (Group group : archive.groups.values()) {
               out.writeInt(nameHash(group.name));
            }
         }
         for (Map.Entry<Integer, Group> entry : archive.groups.entrySet()) {
            byte[] container = pack(entry.getValue().unpacked(), entry.getValue().compression);
            containers.put(a << 16 | entry.getKey(), container);
            out.writeInt(crc(container));
         }
         for (Group group : archive.groups.values()) {
            out.writeInt(group.version);
         }
         for (Group group : archive.groups.values()) {
            out.writeShort(group.files.size());
         }
         for (Group group : archive.groups.values()) {
            last = 0;
            for (int id : group.files.keySet()) {
               out.writeShort(id - last);
               last = id;
            }
         }
         if (named) {
            for (Group group : archive.groups.values()) {
               for (int id : group.files.keySet()) {
                  out.writeInt(nameHash(group.fileNames.get(id)));
               }
            }
         }
         byte[] index = pack(table.toByteArray(), archive.indexCompression);
         containers.put(255 << 16 | a, index);
         masterOut.writeInt(crc(index));
         masterOut.writeInt(archive.revision);
      }
      containers.put(255 << 16 | 255, pack(master.toByteArray(), NONE));
      return containers;
   }
}
