// Stand-in for Minecraft's mutable text component (host stand-in, not the real game): either a
// literal text or a translation key with arguments, plus appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    @Override public List<Component> getSiblings() { return siblings; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? literal : format(Language.getInstance().getOrDefault(key), args));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /** %s, %n$s and %% as in TranslatableContents; arguments that are Components are resolved. */
    private static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            char n = pattern.charAt(i + 1);
            if (n == '%') { out.append('%'); i++; continue; }
            // Unknown specifiers are copied as text here, whereas the game rejects the pattern and
            // shows the raw translation.
            int j = i + 1, index = -1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                i = j + 1;
            } else if (n == 's') {
                index = next++;
                i++;
            } else { out.append(c); continue; }
            // An out-of-range index prints nothing here; the game treats that as an invalid
            // pattern too.
            if (index >= 0 && index < args.length) {
                Object a = args[index];
                out.append(a instanceof Component comp ? comp.getString() : String.valueOf(a));
            }
        }
        return out.toString();
    }

    @Override public String toString() { return getString(); }
}
