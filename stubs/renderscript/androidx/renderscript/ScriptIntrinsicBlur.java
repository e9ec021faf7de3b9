/* Stand-in for androidx.renderscript (see RenderScript): a Gaussian blur of the input allocation
 * (standard deviation radius / 3, two one-dimensional passes, edges extended), in Java. */
package androidx.renderscript;

public class ScriptIntrinsicBlur {

    private Allocation input;
    private float radius = 5f;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation in) {
        input = in;
    }

    /** The radius must be in (0, 25]. */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        this.radius = radius;
    }

    public void forEach(Allocation out) {
        int w = input.width, h = input.height, r = (int) Math.ceil(radius);
        float[] kernel = new float[2 * r + 1];
        double sigma = radius / 3.0, sum = 0;
        for (int i = -r; i <= r; i++) sum += kernel[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
        for (int i = 0; i < kernel.length; i++) kernel[i] /= (float) sum;
        int[] rows = pass(input.pixels, w, h, kernel, 1, w);
        out.pixels = pass(rows, w, h, kernel, w, 1);
    }

    /** One pass along lines whose pixels are `step` apart; `next` leads from one line to the next. */
    private static int[] pass(int[] src, int w, int h, float[] kernel, int step, int next) {
        int[] dst = new int[src.length];
        int r = kernel.length / 2, lines = step == 1 ? h : w, length = step == 1 ? w : h;
        for (int line = 0; line < lines; line++) {
            int base = line * next;
            for (int i = 0; i < length; i++) {
                float a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int p = src[base + Math.min(length - 1, Math.max(0, i + k)) * step];
                    float f = kernel[k + r];
                    a += f * (p >>> 24);
                    red += f * ((p >> 16) & 0xff);
                    g += f * ((p >> 8) & 0xff);
                    b += f * (p & 0xff);
                }
                dst[base + i * step] = Math.round(a) << 24 | Math.round(red) << 16 | Math.round(g) << 8 | Math.round(b);
            }
        }
        return dst;
    }
}
