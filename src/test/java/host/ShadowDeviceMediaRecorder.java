package host;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The device's microphone stand-in for the host. Robolectric's MediaRecorder records nothing and leaves no
 * file; this one, as a device does, writes what it recorded between start() and stop() to the output file:
 * silence (AAC frames with no spectral data) for the time that passed, as ADTS frames, or as an MPEG-4 file
 * holding them when that is the output format set.
 */
@Implements(MediaRecorder.class)
public class ShadowDeviceMediaRecorder extends ShadowMediaRecorder {
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = System.currentTimeMillis(); // the clock the app times its recordings by
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (getOutputPath() == null) return;
        int rateIndex = 4; // 44100 Hz, unless another rate of AAC's was set
        for (int i = 0; i < RATES.length; i++) if (RATES[i] == getAudioSamplingRate()) rateIndex = i;
        int rate = RATES[rateIndex];
        int channels = getAudioChannels() == 2 ? 2 : 1;
        int frames = (int) ((System.currentTimeMillis() - startedAt) * rate / 1024 / 1000);
        byte[] frame = silentFrame(channels);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean adts = getOutputFormat() == MediaRecorder.OutputFormat.AAC_ADTS;
        if (!adts) {
            write(out, box("ftyp", "M4A ".getBytes(StandardCharsets.US_ASCII), ints(0), "M4A mp42isom".getBytes(StandardCharsets.US_ASCII)),
                    ints(8 + frames * frame.length), "mdat".getBytes(StandardCharsets.US_ASCII));
        }
        int dataStart = out.size();
        for (int i = 0; i < frames; i++) {
            if (adts) out.write(adtsHeader(rateIndex, channels, 7 + frame.length), 0, 7);
            out.write(frame, 0, frame.length);
        }
        if (!adts) write(out, moov(rate, rateIndex, channels, frames, frame.length, dataStart));
        try (FileOutputStream file = new FileOutputStream(getOutputPath())) {
            out.writeTo(file);
        } catch (IOException e) {
            throw new IllegalStateException("the recording could not be written", e);
        }
    }

    /** One AAC-LC raw data block of silence: a channel element whose stream has no scale factor bands, then END. */
    private static byte[] silentFrame(int channels) {
        Bits bits = new Bits();
        bits.put(channels == 2 ? 1 : 0, 3).put(0, 4); // CPE or SCE, element tag 0
        if (channels == 2) bits.put(0, 1); // no common window
        for (int c = 0; c < channels; c++) {
            // global gain; ics_info: reserved, ONLY_LONG_SEQUENCE, window shape, max_sfb 0, no prediction;
            // then no pulse, TNS or gain control data
            bits.put(100, 8).put(0, 1).put(0, 2).put(0, 1).put(0, 6).put(0, 1).put(0, 3);
        }
        return bits.put(7, 3).bytes(); // END
    }

    private static byte[] adtsHeader(int rateIndex, int channels, int length) {
        return new Bits().put(0xFFF, 12).put(0, 1).put(0, 2).put(1, 1) // sync, MPEG-4, layer 0, no CRC
                .put(1, 2).put(rateIndex, 4).put(0, 1).put(channels, 3).put(0, 4) // AAC LC
                .put(length, 13).put(0x7FF, 11).put(0, 2).bytes();
    }

    private static byte[] moov(int rate, int rateIndex, int channels, int frames, int frameSize, int dataStart) {
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] config = new Bits().put(2, 5).put(rateIndex, 4).put(channels, 4).put(0, 3).bytes();
        byte[] esds = cat(ints(0), descriptor(3, cat(new byte[]{0, 1, 0},
                descriptor(4, cat(new byte[]{0x40, 0x15, 0, 0, 0}, ints(0, 0), descriptor(5, config))),
                descriptor(6, new byte[]{2}))));
        byte[] mp4a = cat(new byte[6], shorts(1), new byte[8], shorts(channels, 16, 0, 0), ints(rate << 16),
                box("esds", esds));
        int[] sizes = new int[3 + frames]; // no common size: each frame's size, as recorders write them
        sizes[2] = frames;
        java.util.Arrays.fill(sizes, 3, sizes.length, frameSize);
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), box("mp4a", mp4a)),
                box("stts", ints(0, 1, frames, 1024)), box("stsc", ints(0, 1, 1, frames, 1)),
                box("stsz", ints(sizes)), box("stco", ints(0, 1, dataStart)));
        byte[] minf = box("minf", box("smhd", ints(0, 0)),
                box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
        byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, rate, frames * 1024), shorts(0x55C4, 0)),
                box("hdlr", ints(0, 0), "soun".getBytes(StandardCharsets.US_ASCII), new byte[13]), minf);
        long duration = frames * 1024L * 1000 / rate;
        byte[] tkhd = box("tkhd", ints(7, 0, 0, 1, 0, (int) duration, 0, 0, 0), shorts(0x100, 0), matrix, ints(0, 0));
        return box("moov", box("mvhd", ints(0, 0, 0, 1000, (int) duration, 0x10000), shorts(0x100), new byte[10],
                matrix, new byte[24], ints(2)), box("trak", tkhd, mdia));
    }

    private static byte[] descriptor(int tag, byte[] content) {
        return cat(new byte[]{(byte) tag, (byte) content.length}, content);
    }

    private static byte[] box(String type, byte[]... content) {
        byte[] body = cat(content);
        return cat(ints(8 + body.length), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    private static void write(ByteArrayOutputStream out, byte[]... parts) {
        for (byte[] part : parts) out.write(part, 0, part.length);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, parts);
        return out.toByteArray();
    }

    private static byte[] ints(int... values) {
        Bits bits = new Bits();
        for (int v : values) bits.put(v, 32);
        return bits.bytes();
    }

    private static byte[] shorts(int... values) {
        Bits bits = new Bits();
        for (int v : values) bits.put(v, 16);
        return bits.bytes();
    }

    /** Writes values most significant bit first, as AAC and MPEG-4 lay them out. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current, used;

        Bits put(long value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                current = current << 1 | (int) (value >>> i & 1);
                if (++used == 8) {
                    out.write(current);
                    current = 0;
                    used = 0;
                }
            }
            return this;
        }

        /** The bytes, the last one filled with zero bits. */
        byte[] bytes() {
            if (used > 0) put(0, 8 - used);
            return out.toByteArray();
        }
    }
}
