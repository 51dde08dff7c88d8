package com.zero.manager.speech;

import java.io.IOException;
import java.io.InputStream;

/**
 * Halves the sample rate of 16-bit PCM by keeping every second 2-byte sample. For example, 8 input
 * bytes (samples 0 to 3) yield samples 0 and 2, which is 4 bytes.
 */
public class Pcm16KTo8KInputStream extends InputStream {
    private static final int DEFAULT_BUFFER_SIZE = 1024;

    private InputStream input_stream = null;
    private byte[]      local_buffer = null;
    private byte[]      one_byte     = new byte[1];
    /**
     * Kept across read calls, so the keep/skip alternation carries on from where the previous read
     * stopped.
     */
    private int         sample_count = 0;
    // The input bytes in local_buffer run from buffer_pos to buffer_end.
    private int         buffer_pos   = 0;
    private int         buffer_end   = 0;
    // The last kept sample; its bytes from kept_pos on are not yet returned.
    private byte[]      kept_sample  = new byte[2];
    private int         kept_pos     = 2;

    public Pcm16KTo8KInputStream(InputStream in_stream) {
        init(in_stream, DEFAULT_BUFFER_SIZE);
    }

    public Pcm16KTo8KInputStream(InputStream in_stream, int buffer_size)
    {
        init(in_stream, buffer_size);
    }

    private void init(InputStream in_stream, int buffer_size)
    {
        sample_count = 0;
        this.input_stream = in_stream;
        // A buffer size below 1 is raised to 1.
        this.local_buffer = new byte[(buffer_size < 1) ? 1 : buffer_size];
    }

    @Override
    public int read() throws IOException
    {
        int ret_code = read(one_byte, 0, 1);

        // Masking gives 0..255, so a data byte never looks like the -1 end marker.
        return (ret_code == 1) ? (one_byte[0] & 0xFF) : (-1);
    }

    @Override
    public int read(byte[] b) throws IOException
    {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int written = 0;

        while (written < len) {
            // A kept sample's bytes wait in kept_sample until the caller has room for them.
            if (kept_pos < kept_sample.length) {
                b[off + written++] = kept_sample[kept_pos++];
                continue;
            }
            // read 2 bytes for one sample; keep every second sample to halve the rate.
            int low = nextByte();
            int high = nextByte();
            if (high < 0) {
                break;
            }
            if (sample_count % 2 == 0) {
                kept_sample[0] = (byte) low;
                kept_sample[1] = (byte) high;
                kept_pos = 0;
            }
            sample_count += 1;
        }

        // If nothing was returned, -1 signals end of stream.
        return (written == 0 && len > 0) ? -1 : written;
    }

    // The next input byte (0..255) through local_buffer, or -1 at the end of the input.
    private int nextByte() throws IOException {
        if (buffer_pos == buffer_end) {
            buffer_end = input_stream.read(local_buffer, 0, local_buffer.length);
            buffer_pos = 0;
            if (buffer_end <= 0) {
                buffer_end = 0;
                return -1;
            }
        }
        return local_buffer[buffer_pos++] & 0xFF;
    }

    @Override
    public void close() throws IOException
    {
        try {
            if (input_stream != null) {
                input_stream.close();
            }
        } finally {
            // Nulling the stream makes a second close, for example from finalize, a no-op.
            input_stream = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        close();
    }

}
