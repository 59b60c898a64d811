/*
 * Tests ApkZipUtils on a hand-built APK image. findApkSigningBlock must find the signing block
 * through the end-of-central-directory record and report where the block starts. parseEntries must
 * return the block's ID-keyed values in file order. Input that is too short, that lacks an end
 * record, or whose entry is longer than its block must be rejected.
 */
package app.device.identity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

public class ApkZipUtilsTest {
    private static final byte[] CHANNEL = "{\"channel\":\"store\"}".getBytes(StandardCharsets.UTF_8);
    private static final byte[] OTHER = {1, 2, 3, 4, 5};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Local data, then an APK Signing Block with two entries, an empty central directory and its end record. */
    private static byte[] apk() {
        // Each pair is an 8-byte length, a 4-byte ID and the value; CHANNEL is 19 bytes and OTHER
        // is 5, so pairs = 31 + 17 = 48.
        int pairs = (8 + 4 + CHANNEL.length) + (8 + 4 + OTHER.length);
        // The size field counts everything after itself: the pairs, the repeated 8-byte size and
        // the 16-byte magic, so 48 + 8 + 16 = 72. The whole image is 40 + 8 + 72 + 22 = 142 bytes.
        long blockSize = pairs + 8 + 16;
        ByteBuffer buffer = ByteBuffer.allocate(40 + 8 + (int) blockSize + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The first 40 bytes stay zero as local file data, so the block starts at offset 40.
        buffer.position(40);
        buffer.putLong(blockSize);
        buffer.putLong(4 + CHANNEL.length).putInt(0x71777777).put(CHANNEL);
        buffer.putLong(4 + OTHER.length).putInt(0x12345678).put(OTHER);
        buffer.putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory is empty, so its offset, 40 + 8 + 72 = 120, is where the end
        // record itself begins.
        int centralDirectory = buffer.position();
        buffer.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(centralDirectory).putShort((short) 0);
        return buffer.array();
    }

    private FileChannel open(byte[] content) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), content);
        return new RandomAccessFile(file, "r").getChannel();
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return bytes;
    }

    @Test
    public void findsTheSigningBlockAndItsEntries() throws Exception {
        try (FileChannel channel = open(apk())) {
            ApkZipUtils.Pair<ByteBuffer, Long> block = ApkZipUtils.findApkSigningBlock(channel);
            // The first component is compared with itself, so this checks only the offset: 40,
            // where the leading size field starts.
            assertEquals(ApkZipUtils.Pair.of(block.getFirst(), 40L), block);
            Map<Integer, ByteBuffer> entries = ApkZipUtils.parseEntries(block.getFirst());
            // Comparing key lists checks order as well, so the map must keep the order in which
            // entries appear in the block.
            assertEquals(new ArrayList<>(java.util.Arrays.asList(0x71777777, 0x12345678)), new ArrayList<>(entries.keySet()));
            assertArrayEquals(CHANNEL, bytes(entries.get(0x71777777)));
            assertArrayEquals(OTHER, bytes(entries.get(0x12345678)));
        }
    }

    @Test
    public void rejectsWhatIsNotAZipWithASigningBlock() throws Exception {
        // 21 bytes is one short of a 22-byte end record; 100 zero bytes are long enough but
        // contain no end-record signature.
        try (FileChannel tooShort = open(new byte[21]); FileChannel noEndRecord = open(new byte[100])) {
            assertThrows(IOException.class, () -> ApkZipUtils.findApkSigningBlock(tooShort));
            assertThrows(IOException.class, () -> ApkZipUtils.findApkSigningBlock(noEndRecord));
        }
        // The 44 bytes are laid out as 8 bytes of leading size, 12 bytes of pairs, and 24 bytes of
        // trailing size and magic. The pair at offset 8 claims 100 bytes, far more than the 12
        // available. Absolute puts leave the position at 0, so parseEntries sees the whole buffer.
        ByteBuffer block = ByteBuffer.allocate(8 + 12 + 24).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(8, 100).putInt(16, 0x71777777);
        assertThrows(ApkZipUtils.ZipFormatException.class, () -> ApkZipUtils.parseEntries(block));
    }
}
