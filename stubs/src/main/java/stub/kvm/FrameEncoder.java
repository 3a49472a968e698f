package stub.kvm;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

/**
 * The stand-in device's own small video encoder: a whole picture as slices of 16 blocks of
 * 32x32 pixels, each block as 15-bit pixels followed by repeat runs ("001nnnnn", with further
 * 5-bit groups in following bytes of the same kind).
 */
public class FrameEncoder {

    public static byte[] encode(BufferedImage img) {
        int w = img.getWidth();
        int h = img.getHeight();
        int bx = (w + 31) / 32;
        int by = (h + 31) / 32;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = 0; b < bx * by; b++) {
            int col = b % bx;
            int row = b / bx;
            if (b % 16 == 0) {
                out.write('O');
                out.write('N');
                out.write('L');
                out.write(col + 1);
                out.write(row + 1);
                out.write(0);
                out.write(0);
                out.write(0);
            }
            encodeBlock(img, col * 32, row * 32, out);
        }
        return out.toByteArray();
    }

    private static void encodeBlock(BufferedImage img, int x0, int y0, ByteArrayOutputStream out) {
        int prev = -1;
        int run = 0;
        for (int i = 0; i < 1024; i++) {
            int x = x0 + i % 32;
            int y = y0 + i / 32;
            int rgb = x < img.getWidth() && y < img.getHeight() ? to15(img.getRGB(x, y)) : 0;
            if (rgb == prev) {
                run++;
                continue;
            }
            writeRun(run, out);
            run = 0;
            prev = rgb;
            out.write(0x80 | (rgb >> 8));
            out.write(rgb & 0xFF);
        }
        writeRun(run, out);
    }

    private static void writeRun(int run, ByteArrayOutputStream out) {
        if (run > 0) {
            out.write(0x20 | (run & 0x1F));
            if (run >= 32) {
                out.write(0x20 | ((run >> 5) & 0x1F));
            }
        }
    }

    private static int to15(int rgb) {
        int r = (rgb >> 19) & 0x1F;
        int g = (rgb >> 11) & 0x1F;
        int b = (rgb >> 3) & 0x1F;
        return (r << 10) | (g << 5) | b;
    }
}
