// Stand-in recorder of what the host would have drawn on screen (host stand-in, not the real game).
package standin;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.ArrayList;
import java.util.List;

public final class DrawLog {
    private static final List<String> frame = new ArrayList<>();
    private static final List<String> events = new ArrayList<>();
    private static List<String> last = List.of();

    private DrawLog() {}

    /** A draw in the current frame (mesh upload, gui draw, entity). */
    public static void draw(String line) { frame.add(line); }

    /** Something that happened (input reached a screen, click on a slot, swing, chat). */
    public static void event(String line) { events.add(line); }

    public static void endFrame() {
        last = List.copyOf(frame);
        frame.clear();
    }

    public static List<String> lastFrame() { return last; }
    public static List<String> currentFrame() { return List.copyOf(frame); }

    public static List<String> takeEvents() {
        List<String> out = List.copyOf(events);
        events.clear();
        return out;
    }

    public static void reset() {
        frame.clear();
        events.clear();
        last = List.of();
    }

    /** "target=main", "target=#<colorTextureId>" or "target=none" for the bound render target. */
    public static String target() { return "target=" + (RenderTarget.current() == null ? "none" : RenderTarget.current()); }

    /** A number for a log line: at most 3 decimals, no trailing zeros (1.0 -> "1", 0.3333 -> "0.333"). */
    public static String num(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) return String.valueOf(v);
        String s = String.format(java.util.Locale.ROOT, "%.3f", v);
        s = s.contains(".") ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
        return s.equals("-0") ? "0" : s;
    }
}
