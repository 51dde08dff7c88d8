/*
 * Checks that Pcm16KTo8KInputStream passes on the first 16-bit sample of every pair, as two bytes
 * in their input order, and drops the rest. Each test feeds a byte array through the stream and
 * compares what comes out, whether it is read in chunks of several sizes or one byte at a time.
 */
package com.zero.manager.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Pcm16KTo8KInputStreamTest {

    // 16-bit samples 0..n-1, each as the two bytes {i, -i}.
    private static byte[] samples(int n) {
        byte[] pcm = new byte[2 * n];
        for (int i = 0; i < n; i++) {
            pcm[2 * i] = (byte) i;
            pcm[2 * i + 1] = (byte) -i;
        }
        return pcm;
    }

    // Every second sample, from the first.
    private static byte[] everySecond(int n) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < n; i += 2) {
            // ByteArrayOutputStream.write(int) keeps only the low eight bits, so these bytes match
            // the (byte) casts in samples even once i passes 127.
            out.write(i);
            out.write(-i);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in, int chunk) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reading at offset 3 of a larger buffer checks that the stream writes where it is told
        // to, and the assert checks that it never returns more than it was asked for.
        byte[] buffer = new byte[chunk + 3];
        int n;
        while ((n = in.read(buffer, 3, chunk)) != -1) {
            assertEquals(true, n <= chunk);
            out.write(buffer, 3, n);
        }
        return out.toByteArray();
    }

    @Test
    public void everyReadSizeGivesEverySecondSampleInOrder() throws IOException {
        // Chunks of 1 and 3 bytes split samples across reads, and 2048 takes everything at once.
        // For 1001 samples, samples 0, 2, … 1000 are kept, which is 501 samples or 1002 bytes.
        for (int chunk : new int[]{1, 3, 4, 2048}) {
            byte[] read = readAll(new Pcm16KTo8KInputStream(new ByteArrayInputStream(samples(1001))), chunk);
            assertArrayEquals("chunk " + chunk, everySecond(1001), read);
        }
        assertArrayEquals(everySecond(10), readAll(new Pcm16KTo8KInputStream(new ByteArrayInputStream(samples(10)), 1), 5));
    }

    @Test
    public void singleByteReadsThenEndOfStream() throws IOException {
        // The samples are {10,11}, {20,21} and {200,31}, and the trailing 9 is half a sample. The
        // stream gives the first and third samples, then end of stream, so the odd byte is never
        // returned.
        InputStream in = new Pcm16KTo8KInputStream(new ByteArrayInputStream(new byte[]{10, 11, 20, 21, (byte) 200, 31, 9}));
        assertEquals(10, in.read());
        assertEquals(11, in.read());
        // read() gives the byte as 0..255, so (byte) 200 comes back as 200 and not as a negative
        // number.
        assertEquals(200, in.read());
        assertEquals(31, in.read());
        assertEquals(-1, in.read());
        // A read of zero bytes gives 0 and not -1, even once the input is at its end.
        assertEquals(0, in.read(new byte[4], 0, 0));
    }
}
