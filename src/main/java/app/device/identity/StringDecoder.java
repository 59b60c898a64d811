/*
 * Answers every decode call with the same empty string and ignores all five arguments; the private
 * constructor leaves the static method as the only way in.
 */
package app.device.identity;

/**
 * Stand-in: this package's hidden strings are not carried here, so nothing is decoded and every
 * call answers "".
 */
final class StringDecoder {

    private StringDecoder() {
    }

    static Object decode(int code, int index, long key, String text, byte[] data) {
        return "";
    }
}
