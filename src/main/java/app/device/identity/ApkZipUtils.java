/*
 * Reads the ID-value pairs stored in an APK's signing block and checks whether named classes can
 * be loaded. readSigningBlockEntries opens the file and calls findApkSigningBlock, which walks
 * back from the end of the ZIP to the end-of-central-directory record and then to the block just
 * before the central directory. It passes that buffer to parseEntries, which cuts it into
 * length-prefixed pairs, and turns each value into a String. Pair carries the block buffer
 * together with its file offset, and ZipFormatException marks structural errors.
 */
package app.device.identity;

import android.text.TextUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApkZipUtils {


    /**
     * Returns null for a null or empty path, and otherwise always returns a map, possibly empty.
     * Any failure (unreadable file, no signing block, malformed pairs) is swallowed. A null block
     * from findApkSigningBlock throws on getFirst and is caught the same way, so the caller keeps
     * whatever entries were stored before the failure.
     */
    public static Map<Integer, String> readSigningBlockEntries(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Map<Integer, String> map = new HashMap<>();
        RandomAccessFile raf = null;
        try {
            String mode = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            raf = new RandomAccessFile(filePath, mode);
            // Only the buffer is used; the block's file offset in the pair's second slot is
            // ignored here.
            ByteBuffer block = findApkSigningBlock(raf.getChannel()).getFirst();
            Map<Integer, ByteBuffer> entries = parseEntries(block);
            Iterator<Map.Entry<Integer, ByteBuffer>> iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ByteBuffer> entry = iterator.next();
                if (entry != null && entry.getKey() != null) {

                    // 跳过 v2 签名块
                    if (entry.getKey() != 1896449818) {
                        try {

                            ByteBuffer valueBuffer = entry.getValue();
                            // The value slices share the block's backing array, so the bytes are
                            // copied from arrayOffset+position up to arrayOffset+limit rather than
                            // from the whole array.
                            byte[] bytes = valueBuffer.array();
                            int start = valueBuffer.arrayOffset() + valueBuffer.position();
                            int end = valueBuffer.arrayOffset() + valueBuffer.limit();
                            byte[] valueBytes = Arrays.copyOfRange
                                    (bytes, start, end);
                            // Decodes with the platform default charset, so binary values come
                            // through as lossy text.
                            String value = new String(valueBytes);
                            // A HashMap is used, so the file order kept by parseEntries is lost
                            // here.
                            map.put(entry.getKey(), value);
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Throwable e) {
                }
            }
        }
        return map;
    }

    /**
     * Returns the whole block with its offset, or null when the magic, the size bounds or the
     * repeated size check fails. Throws IOException if the file is shorter than the 22-byte
     * minimal end record or no record is found. Throws ZipFormatException when the central
     * directory offset is below 32.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel fileChannel) throws IOException, ZipFormatException {
        long fileSize = fileChannel.size();
        if (fileSize < 22L) {
            throw new IOException((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        } else {
            long FILE_EOF_RECORD_SIZE = 22L;
            long MAX_EOF_COMMENT_SIZE = 65535L;
            long max = fileSize - FILE_EOF_RECORD_SIZE;
            // The end record can be followed by a comment of at most 65535 bytes, so at most that
            // many start positions are tried, counting back from fileSize-22.
            long min = Math.min(max, MAX_EOF_COMMENT_SIZE);
            int delta = 0;
            while (delta <= min) {
                // With a 1000-byte file and no comment, the first probe is at 978 with delta 0;
                // each later probe moves one byte earlier.
                long headOffset = max - delta;
                ByteBuffer tagBuf = ByteBuffer.allocate(4);
                fileChannel.position(headOffset);
                fileChannel.read(tagBuf);
                tagBuf.order(ByteOrder.LITTLE_ENDIAN);
                // 中央目录结束记录的签名
                if (tagBuf.getInt(0) == 101010256) {
                    ByteBuffer eof = ByteBuffer.allocate(2);
                    // The 2-byte comment length sits 20 bytes into the end record.
                    fileChannel.position(headOffset + 18L + 2L);
                    fileChannel.read(eof);
                    eof.order(ByteOrder.LITTLE_ENDIAN);
                    short commentLength = eof.getShort(0);
                    // A matching signature only counts if the declared comment length equals the
                    // distance to the end of the file. This rejects signature bytes that happen to
                    // appear inside the comment.
                    if (commentLength == delta) {
                        tagBuf = ByteBuffer.allocate(4);
                        tagBuf.order(ByteOrder.LITTLE_ENDIAN);
                        // The 4-byte central directory offset is 16 bytes into the 22-byte record:
                        // fileSize - comment - 22 + 16 = fileSize - comment - 6.
                        fileChannel.position(fileChannel.size() - commentLength - 4L - 2L);
                        fileChannel.read(tagBuf);
                        long centralDirOffset = tagBuf.getInt(0);
                        if (centralDirOffset < 32L) {
                            throw new ZipFormatException(
                                    (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                        } else {
                            // The block ends with an 8-byte size and a 16-byte magic just before
                            // the central directory, so the last 24 bytes are read.
                            fileChannel.position(centralDirOffset - 16L - 8L);
                            ByteBuffer footer = ByteBuffer.allocate(24);
                            fileChannel.read(footer);
                            footer.order(ByteOrder.LITTLE_ENDIAN);
                            // APK 签名块的魔数
                            if (footer.getLong(8) == 2334950737559900225L
                                    && footer.getLong(16) == 3617552046287187010L) {
                                long blockSize = footer.getLong(0);
                                // The size must cover at least the 24-byte footer, and adding 8
                                // must still fit in an int for the allocation below.
                                if (blockSize >= footer.capacity() && blockSize <= 2147483639L) {
                                    // The size field excludes the 8-byte size field at the block's
                                    // start, so 8 is added to get the full length.
                                    int blockTotalSize = (int) (blockSize + 8L);
                                    long blockOffset = centralDirOffset - blockTotalSize;
                                    if (blockOffset < 0L) {
                                        return null;
                                    } else {
                                        fileChannel.position(blockOffset);
                                        tagBuf = ByteBuffer.allocate(blockTotalSize);
                                        fileChannel.read(tagBuf);
                                        tagBuf.order(ByteOrder.LITTLE_ENDIAN);
                                        // The block stores its size at both ends; if the leading
                                        // copy differs from the trailing one, the block is
                                        // rejected.
                                        return tagBuf.getLong(0) != blockSize ?
                                                null : Pair.of(tagBuf, blockOffset);
                                    }
                                } else {
                                    return null;
                                }
                            } else {
                                return null;
                            }
                        }
                    }
                }

                delta++;
            }

            throw new IOException((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        }
    }

    /**
     * Expects the buffer returned by findApkSigningBlock, in little-endian order. Leaves the
     * input's position and limit unchanged and returns slices that share its content, keyed by ID
     * in file order. A repeated ID keeps the later value.
     */
    public static Map<Integer, ByteBuffer> parseEntries(ByteBuffer data) throws ZipFormatException {
        if (data.order() != ByteOrder.LITTLE_ENDIAN) {
            throw
                    new IllegalArgumentException((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        } else {
            // The 8-byte leading size and the 24-byte trailing size+magic are cut off, so the
            // pairs lie in bytes 8 to capacity-24.
            int sectionOffset = data.capacity() - 24;
            if (sectionOffset < 8) {
                throw new IllegalArgumentException((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
            } else if (sectionOffset > data.capacity()) {
                throw new IllegalArgumentException((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
            } else {
                // The input's position and limit are saved and then restored in the finally block,
                // so the caller's view of it is not disturbed by the slicing.
                int oldLimit = data.limit();
                int oldPosition = data.position();

                ByteBuffer pairs;
                try {
                    ((Buffer) data).position(0);
                    ((Buffer) data).limit(sectionOffset);
                    ((Buffer) data).position(8);
                    pairs = data.slice();
                    pairs.order(data.order());
                } finally {
                    ((Buffer) data).position(0);
                    ((Buffer) data).limit(oldLimit);
                    ((Buffer) data).position(oldPosition);
                }

                Map<Integer, ByteBuffer> result = new LinkedHashMap<>();

                while (pairs.hasRemaining()) {
                    if (pairs.remaining() < 8) {
                        throw
                                new ZipFormatException((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                    }

                    // Each pair is an 8-byte length, then a 4-byte ID, then length-4 value bytes.
                    // For example, a length of 12 means an ID plus 8 value bytes, and the next
                    // pair starts 12 bytes after the length field.
                    long length = pairs.getLong();
                    // A length below 4 cannot hold the ID, and one above Integer.MAX_VALUE cannot
                    // be cast, so both are rejected as format errors.
                    if (length >= 4L && length <= 2147483647L) {
                        // Computed before the ID is read, so the position after the length field
                        // is the base.
                        int nextEntryOffset = pairs.position() + (int) length;
                        if (length > pairs.remaining()) {
                            throw new ZipFormatException((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                        }

                        int id = pairs.getInt();
                        int dataLen = (int) length - 4;
                        if (dataLen < 0) {
                            throw new IllegalArgumentException((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                        }

                        // The value is taken by narrowing the limit to its end and slicing. The
                        // limit is then restored, so the following pairs stay readable.
                        int oldLimit2 = pairs.limit();
                        int oldPosition2 = pairs.position();
                        int newLimit2 = oldPosition2 + dataLen;
                        if (newLimit2 >= oldPosition2 && newLimit2 <= oldLimit2) {
                            ((Buffer) pairs).limit(newLimit2);

                            ByteBuffer slice;
                            try {
                                slice = pairs.slice();
                                slice.order(pairs.order());
                                ((Buffer) pairs).position(newLimit2);
                            } finally {
                                ((Buffer) pairs).limit(oldLimit2);
                            }

                            result.put(id, slice);
                            ((Buffer) pairs).position(nextEntryOffset);
                        } else {
                            throw new BufferUnderflowException();
                        }
                    } else {
                        throw new ZipFormatException((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                    }

                }
                return result;
            }
        }
    }

    /**
     * True only when the single decoded class name can be loaded through Class.forName.
     */
    public static boolean hasSignatureClasses() {
        String className = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
        return classesPresent(className);
    }

    /**
     * Stops at the first name that fails to load. With no names it returns true.
     */
    private static boolean classesPresent(String... names) {
        boolean allPresent = true;

        for (String name : names) {
            boolean present = false;
            try {
                Class.forName(name);
                present = true;
            } catch (Exception e) {
            }

            allPresent &= present;
            if (!allPresent) {
                break;
            }
        }

        return allPresent;
    }

    /**
     * Same check as hasSignatureClasses, against a separately decoded class name.
     */
    public static boolean hasProviderClasses() {
        String className = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
        return classesPresent(className);
    }


    /**
     * Immutable holder; equality and hash treat a null in either slot as a value.
     */
    static final class Pair<A, B> {

        private final A first;
        private final B second;

        private Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        public static <A, B> Pair<A, B> of(A first, B second) {
            return new Pair<>(first, second);
        }

        public A getFirst() {
            return this.first;
        }


        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null) {
                return false;
            } else if (this.getClass() != obj.getClass()) {
                return false;
            } else {
                Pair other = (Pair) obj;
                if (this.first == null) {
                    if (other.first != null) {
                        return false;
                    }
                } else if (!this.first.equals(other.first)) {
                    return false;
                }

                if (this.second == null) {
                    if (other.second != null) {
                        return false;
                    }
                } else if (!this.second.equals(other.second)) {
                    return false;
                }

                return true;
            }
        }


        @Override
        public int hashCode() {
            int hash = (this.first == null ? 0 : this.first.hashCode());
            // Combines as (h(first)+31)*31 + h(second); for example, hashes 1 and 2 give 32*31+2 =
            // 994.
            int result = (hash + 31) * 31;
            hash = (this.second == null ? 0 : this.second.hashCode());
            return result + hash;
        }
    }

    public static class ZipFormatException extends Exception {

        public ZipFormatException(String message) {
            super(message);
        }
    }
}
