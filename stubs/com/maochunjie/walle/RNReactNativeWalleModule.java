package com.maochunjie.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for the Walle channel module, which no registry serves. It reads the channel that the
 * Walle tool writes into the installed APK: the APK Signing Block entry 0x71777777 holds a UTF-8
 * JSON object whose "channel" is the answer.
 */
public class RNReactNativeWalleModule {
    private static final int CHANNEL_ID = 0x71777777;
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private static final long MAGIC_LOW = 0x20676953204b5041L;  // "APK Sig "
    private static final long MAGIC_HIGH = 0x3234206b636f6c42L; // "Block 42"

    /** The channel, or null when the file, the block, the entry or the key is missing. */
    public static String getWalleChannel(Context context) {
        try (RandomAccessFile file = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            FileChannel channel = file.getChannel();
            long size = channel.size();
            ByteBuffer tail = read(channel, size - Math.min(size, 22 + 0xffff), (int) Math.min(size, 22 + 0xffff));
            int eocd = tail.capacity() - 22;
            while (eocd >= 0 && tail.getInt(eocd) != END_OF_CENTRAL_DIRECTORY) {
                eocd--;
            }
            if (eocd < 0) {
                return null;
            }
            long centralDirectory = tail.getInt(eocd + 16) & 0xffffffffL;
            ByteBuffer footer = read(channel, centralDirectory - 24, 24);
            if (footer.getLong(8) != MAGIC_LOW || footer.getLong(16) != MAGIC_HIGH) {
                return null;
            }
            // The block's size counts everything after its first size field.
            long blockSize = footer.getLong(0);
            ByteBuffer pairs = read(channel, centralDirectory - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                if (length < 4 || length - 4 > pairs.remaining()) {
                    return null;
                }
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
            }
        } catch (Exception e) {
            // no file, or not a zip file
        }
        return null;
    }

    private static ByteBuffer read(FileChannel channel, long position, int length) throws java.io.IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        channel.read(buffer, position);
        buffer.flip();
        return buffer;
    }
}
