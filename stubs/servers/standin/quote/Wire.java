package standin.quote;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.zip.Deflater;

/**
 * Stand-in for the real quote server: the little-endian byte helpers of its "2003" protocol
 * (frame = "2003", u32 body length, body; every body starts with a 16-byte DataHead).
 */
final class Wire {

    static final byte[] MAGIC = { 0x32, 0x30, 0x30, 0x33 };
    static final Charset GBK = Charset.forName("GBK");
    /** Bodies larger than this go inside a TransZip (0x8001) wrapper. */
    static final int ZIP_ABOVE = 64 * 1024;

    private byte[] buf = new byte[256];
    private int len;

    private void ensure(int n) {
        if (len + n > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(buf.length * 2, len + n));
        }
    }

    Wire u8(int v) {
        ensure(1);
        buf[len++] = (byte) v;
        return this;
    }

    Wire u16(int v) {
        ensure(2);
        buf[len++] = (byte) v;
        buf[len++] = (byte) (v >> 8);
        return this;
    }

    Wire u32(long v) {
        ensure(4);
        buf[len++] = (byte) v;
        buf[len++] = (byte) (v >> 8);
        buf[len++] = (byte) (v >> 16);
        buf[len++] = (byte) (v >> 24);
        return this;
    }

    /** An unsigned 32-bit count, clamped to the field's range. */
    Wire u32Clamped(double v) {
        return u32(v <= 0 ? 0 : v >= 4294967295.0 ? 0xFFFFFFFFL : Math.round(v));
    }

    Wire f32(float v) {
        return u32(Float.floatToIntBits(v) & 0xFFFFFFFFL);
    }

    Wire bytes(byte[] b) {
        ensure(b.length);
        System.arraycopy(b, 0, buf, len, b.length);
        len += b.length;
        return this;
    }

    Wire zeros(int n) {
        ensure(n);
        len += n;
        return this;
    }

    /** Text in GBK, cut or NUL-padded to n bytes. */
    Wire text(String s, int n) {
        byte[] b = s == null ? new byte[0] : s.getBytes(GBK);
        ensure(n);
        System.arraycopy(b, 0, buf, len, Math.min(n, b.length));
        len += n;
        return this;
    }

    /** CodeInfo: u16 code type, 6 bytes ASCII code. */
    Wire code(short codeType, String code) {
        u16(codeType);
        return text(code, 6);
    }

    int length() {
        return len;
    }

    byte[] toBytes() {
        return Arrays.copyOf(buf, len);
    }

    static int u16(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    static long u32(byte[] b, int off) {
        return (b[off] & 0xFFL) | (b[off + 1] & 0xFFL) << 8 | (b[off + 2] & 0xFFL) << 16
                | (b[off + 3] & 0xFFL) << 24;
    }

    /** The code text of a CodeInfo at off: trimmed and cut at the first NUL. */
    static String code(byte[] b, int off) {
        String s = new String(b, off + 2, 6, GBK);
        int nul = s.indexOf(0);
        if (nul >= 0) {
            s = s.substring(0, nul);
        }
        return s.trim();
    }

    /** A whole frame around body; large bodies are wrapped in TransZip. */
    static byte[] frame(byte[] body) {
        if (body.length > ZIP_ABOVE) {
            Deflater d = new Deflater();
            d.setInput(body);
            d.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream(body.length / 2);
            byte[] chunk = new byte[8192];
            while (!d.finished()) {
                int n = d.deflate(chunk);
                out.write(chunk, 0, n);
            }
            d.end();
            byte[] zipped = out.toByteArray();
            body = new Wire().u16(0x8001).u16(0).u32(zipped.length).u32(body.length).bytes(zipped)
                    .toBytes();
        }
        return new Wire().bytes(MAGIC).u32(body.length).bytes(body).toBytes();
    }
}
