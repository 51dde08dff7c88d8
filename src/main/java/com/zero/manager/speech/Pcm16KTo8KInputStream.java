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
        int amountRead = 0;
        int remain_bytes = len;

        // target index when writing conversion result.
        int target_offset = 0;

        // A skipped sample is written to the same offset as the next one and then overwritten.
        // Only kept samples advance target_offset.
        while ((remain_bytes > 0) && ((amountRead = input_stream.read(local_buffer, target_offset, 2)) >= 2)) {
            // read 2 bytes for one sample; keep every second sample to halve the rate.
            if (sample_count % 2 == 0) {
                target_offset += 2;
                remain_bytes -= amountRead;
            }

            sample_count += 1;
        }

        // If no sample was kept, -1 signals end of stream.
        if (target_offset == 0) {
            return -1;
        }

        System.arraycopy(local_buffer, 0, b, off, target_offset);

        return target_offset;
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
