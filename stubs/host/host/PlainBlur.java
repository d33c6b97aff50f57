// Host's part under Robolectric: RenderScript has no shadow, so its intrinsic blur is done here
// on the bitmaps themselves (a box blur of the given radius).
package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import static org.robolectric.shadow.api.Shadow.extract;

@Implements(RenderScript.class)
public class PlainBlur {

    @Implementation
    protected static RenderScript create(Context context) {
        return Shadow.newInstanceOf(RenderScript.class);
    }

    @Implements(Element.class)
    public static class Elements {
        @Implementation
        protected static Element U8_4(RenderScript rs) {
            return Shadow.newInstanceOf(Element.class);
        }
    }

    @Implements(Allocation.class)
    public static class Buffer {
        Bitmap bitmap;

        @Implementation
        protected static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
            Allocation a = Shadow.newInstanceOf(Allocation.class);
            ((Buffer) extract(a)).bitmap = b;
            return a;
        }

        @Implementation
        protected void copyTo(Bitmap b) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] px = new int[w * h];
            bitmap.getPixels(px, 0, w, 0, 0, w, h);
            b.setPixels(px, 0, w, 0, 0, w, h);
        }
    }

    @Implements(ScriptIntrinsicBlur.class)
    public static class Script {
        private int radius = 5;
        private Bitmap input;

        /**
         * The element is not checked here, whereas the real create throws unless the element is an
         * 8-bit one- or four-channel one.
         */
        @Implementation
        protected static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
            return Shadow.newInstanceOf(ScriptIntrinsicBlur.class);
        }

        /**
         * The real setRadius throws for a radius not greater than 0 or above 25, but this one
         * accepts any value and rounds it to whole pixels.
         */
        @Implementation
        protected void setRadius(float r) {
            radius = Math.round(r);
        }

        @Implementation
        protected void setInput(Allocation in) {
            input = ((Buffer) extract(in)).bitmap;
        }

        @Implementation
        protected void forEach(Allocation out) {
            int w = input.getWidth(), h = input.getHeight();
            int[] px = new int[w * h];
            input.getPixels(px, 0, w, 0, 0, w, h);
            px = pass(pass(px, w, h, 1, w), h, w, w, 1);
            ((Buffer) extract(out)).bitmap.setPixels(px, 0, w, 0, 0, w, h);
        }

        /** Averages each pixel with its neighbours within the radius along one axis. */
        private int[] pass(int[] px, int lines, int len, int lineStep, int step) {
            int[] out = new int[px.length];
            for (int l = 0; l < lines; l++) {
                for (int i = 0; i < len; i++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                        int c = px[l * lineStep + k * step];
                        a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                    }
                    out[l * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
                }
            }
            return out;
        }
    }
}
