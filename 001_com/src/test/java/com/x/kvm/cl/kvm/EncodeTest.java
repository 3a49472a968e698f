package com.x.kvm.cl.kvm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The full frame that the client re-encodes for the audit server, read back by the client's own
 * decoder as the audit side reads it.
 */
public class EncodeTest {

    @Test
    public void aReencodedFrameKeepsEachColourAcrossTheWholeWidth() {
        int width = 1366;
        int height = 768;
        int stride = 1376;
        // room for the padded picture, three bytes per pixel in B, G, R order
        byte[] bgr = new byte[stride * height * 3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width + x) * 3;
                if ((x >= 100 && x < 110) || x >= 1350) {
                    // dark red: packed 0x1000, one more than the green-blue beside it
                    bgr[i + 2] = 32;
                } else {
                    bgr[i] = (byte) 0xF8;
                    bgr[i + 1] = (byte) 0xF8;
                    bgr[i + 2] = 24;
                }
            }
        }
        Encode.IFrame frame = new Encode().outIFrame(width, height, bgr);
        byte[] ring = new byte[VideoDataVar.block_c * VideoDataVar.block_l];
        System.arraycopy(frame.data, 0, ring, 0, frame.length);
        int[] picture = new int[2048 * 1536];
        Decode decode = new Decode();
        decode.decode_init(width, height, ring, picture);
        decode.decode_single_frame(frame.length, 0, 8, true);
        for (int y : new int[] { 400, 767, 0 }) {
            assertEquals(0x18F8F8, picture[y * stride + 99] & 0xFFFFFF);
            assertEquals("the stripe beside the green-blue, row " + y, 0x200000, picture[y * stride + 105] & 0xFFFFFF);
            assertEquals(0x18F8F8, picture[y * stride + 1343] & 0xFFFFFF);
            assertEquals("the columns past the last whole block, row " + y, 0x200000, picture[y * stride + 1365] & 0xFFFFFF);
        }
    }
}
