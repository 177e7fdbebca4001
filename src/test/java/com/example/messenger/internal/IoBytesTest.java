package com.example.messenger.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BufferSegment;
import unnamed.DataBuffer;
import unnamed.DeflaterSink;
import unnamed.ImmutableBytes;
import unnamed.IoTimeout;
import unnamed.ResponseHolder;
import unnamed.SegmentBuffer;
import unnamed.SegmentedByteString;
import unnamed.SinkTimeout;

@RunWith(RobolectricTestRunner.class)
public class IoBytesTest {
  /**
   * Fills segments directly rather than through buffer write methods, so the tests depend only on
   * the segment chain.
   */
  private static DataBuffer bufferOf(byte[] bytes) {
    DataBuffer buffer = new DataBuffer();
    int pos = 0;
    while (pos < bytes.length) {
      BufferSegment s = buffer.writableSegment(1);
      // Each round copies no more than the room left in the segment from writableSegment(1), so
      // input longer than BufferSegment.SIZE spans several segments.
      int n = Math.min(bytes.length - pos, BufferSegment.SIZE - s.limit);
      System.arraycopy(bytes, pos, s.data, s.limit, n);
      s.limit += n;
      // The buffer's size is kept in step by hand because its segments were filled directly.
      buffer.size += n;
      pos += n;
    }
    return buffer;
  }

  private static byte[] bytesOf(DataBuffer buffer) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BufferSegment s = buffer.head;
    // Stops when the buffer's size is used up rather than at a null link, reading each segment
    // from pos to limit.
    for (long left = buffer.size; left > 0; s = s.next) {
      out.write(s.data, s.pos, s.limit - s.pos);
      left -= s.limit - s.pos;
    }
    return out.toByteArray();
  }

  private static byte[] inflate(byte[] deflated, int expected) throws Exception {
    Inflater inflater = new Inflater();
    inflater.setInput(deflated);
    byte[] out = new byte[expected];
    int n = 0;
    // Ends once the expected count is reached or the inflater needs more input; the assertion then
    // catches a short stream.
    while (n < expected && !inflater.needsInput()) {
      n += inflater.inflate(out, n, expected - n);
    }
    assertEquals(expected, n);
    return out;
  }

  @Test
  public void deflaterSinkFlushesDecodableDataAndClosesToTheWholeStream() throws Exception {
    byte[] input = new byte[20000];
    new Random(7).nextBytes(input);
    DataBuffer sink = new DataBuffer();
    DeflaterSink deflaterSink = new DeflaterSink(sink, new Deflater());
    DataBuffer source = bufferOf(input);

    // Only 12000 of the 20000 bytes are taken, leaving 8000 in the source.
    deflaterSink.write(source, 12000);
    assertEquals(8000, source.size);
    deflaterSink.flush();
    // After a sync flush, everything written so far inflates.
    byte[] flushedPart = new byte[12000];
    System.arraycopy(input, 0, flushedPart, 0, 12000);
    // Inflating all 12000 bytes from an unfinished stream shows the flush emitted a decodable
    // prefix.
    assertArrayEquals(flushedPart, inflate(bytesOf(sink), 12000));

    deflaterSink.write(source, 8000);
    deflaterSink.close();
    assertEquals(0, source.size);
    Inflater inflater = new Inflater();
    inflater.setInput(bytesOf(sink));
    byte[] out = new byte[input.length];
    // After close, one inflate call returns every byte and finished() is true, so the stream
    // carries its final block.
    assertEquals(input.length, inflater.inflate(out));
    assertTrue(inflater.finished());
    assertArrayEquals(input, out);
  }

  @Test
  public void knownLengthSinkFailsAfterCloseAndDetachesItsTimeout() {
    DataBuffer target = new DataBuffer();
    ResponseHolder holder = new ResponseHolder(target);
    DeflaterSink sink = new DeflaterSink(holder);
    sink.write(bufferOf("abc".getBytes(StandardCharsets.UTF_8)), 3);
    assertEquals(3, target.size);
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> sink.write(bufferOf(new byte[2]), 3));

    sink.close();
    // After close the holder's state reads 3 and the sink's timeout is IoTimeout.NONE; a later
    // flush is expected not to throw, while a write is.
    assertEquals(3, holder.state);
    assertSame(IoTimeout.NONE, ((SinkTimeout) sink.timeout()).timeout);
    sink.flush();
    assertThrows(IllegalStateException.class, () -> sink.write(bufferOf(new byte[1]), 1));
  }

  @Test
  public void segmentedBytesEqualFlatBytesWhateverTheSplit() {
    ImmutableBytes flat = new ImmutableBytes("hello world".getBytes(StandardCharsets.UTF_8));
    // "hel" at offset 2 of its array, then "lo wor" and "ld" at offset 0.
    SegmentedByteString split = new SegmentedByteString(
        new byte[][] {"xxhel".getBytes(StandardCharsets.UTF_8), "lo wor".getBytes(StandardCharsets.UTF_8),
            "ld".getBytes(StandardCharsets.UTF_8)},
        new int[] {3, 9, 11, 2, 0, 0});
    // The int array lists each segment's cumulative end, then each segment's start offset in its
    // array: ends 6 and 11, offsets 0 and 0.
    SegmentedByteString other = new SegmentedByteString(
        new byte[][] {"hello ".getBytes(StandardCharsets.UTF_8), "world".getBytes(StandardCharsets.UTF_8)},
        new int[] {6, 11, 0, 0});

    assertEquals(flat, split);
    assertEquals(split, flat);
    assertEquals(split, other);
    assertEquals(flat.hashCode(), split.hashCode());
    assertEquals(flat.hashCode(), other.hashCode());
    // Index 6 falls in the second segment, which begins at position 3, so it reads index 3 of "lo
    // wor", which is 'w'.
    assertEquals('w', split.internalGet(6));
    assertEquals(flat.hex(), split.hex());
    assertEquals(flat.digest("SHA-256"), split.digest("SHA-256"));
    // Compares 5 bytes from index 8, which runs past the 11-byte string, so the result is false
    // even though the first three bytes agree.
    assertFalse(split.rangeEquals(8, 0, 5, "rldxx".getBytes(StandardCharsets.UTF_8)));
    assertNotEquals(split, new ImmutableBytes("hello worle".getBytes(StandardCharsets.UTF_8)));

    SegmentBuffer buffer = new SegmentBuffer();
    // Writing all 11 bytes must put the segments into the buffer in order, matching the flat
    // array.
    split.write(buffer, 11);
    assertArrayEquals(flat.data, bytesOf(buffer));
  }
}
