package net.minecraft.network.chat;

/** Stand-in for Minecraft's chat Component: literal or translatable text with siblings and a style. */
public interface Component extends FormattedText {
    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }

    /** translatable */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }

    /** empty */
    static MutableComponent m_237119_() { return new MutableComponent("", null, new Object[0]); }

    /** getStyle */
    Style m_7383_();

    /** The text as shown, translations resolved through the loaded lang files. */
    @Override
    String getString();

    /** copy */
    MutableComponent m_6881_();

    /** getContents: the component's own content (literal text or lang key with args) */
    default ComponentContents m_214077_() { return new net.minecraft.network.chat.contents.LiteralContents(getString()); }

    /** getSiblings: the appended components */
    default java.util.List<Component> m_7360_() { return java.util.List.of(); }

    /** Stand-in for Minecraft 1.19.2 Component.Serializer: component JSON ({"text"}, {"translate","with"}, "extra", arrays, strings). */
    class Serializer {
        private Serializer() {
        }

        /** fromJson: throws (a RuntimeException) for malformed JSON; null for a JSON null */
        public static MutableComponent m_130701_(String json) {
            com.google.gson.JsonElement e = com.google.gson.JsonParser.parseString(json);
            return e.isJsonNull() ? null : parse(e);
        }

        /** toJson */
        public static String m_130703_(Component component) { return write(component).toString(); }

        private static MutableComponent parse(com.google.gson.JsonElement e) {
            if (e.isJsonPrimitive()) return Component.m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent first = null;
                for (com.google.gson.JsonElement part : e.getAsJsonArray()) {
                    MutableComponent c = parse(part);
                    if (first == null) first = c;
                    else first.m_7220_(c);
                }
                if (first == null) throw new com.google.gson.JsonParseException("Unexpected empty array of components");
                return first;
            }
            if (!e.isJsonObject()) throw new com.google.gson.JsonParseException("Don't know how to turn " + e + " into a Component");
            com.google.gson.JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            // Only text and translate objects are read here, and style keys such as color or bold
            // are ignored; Minecraft also reads selector, score, keybind and nbt objects and
            // applies the object's style.
            if (o.has("text")) {
                c = Component.m_237113_(o.get("text").getAsString());
            } else if (o.has("translate")) {
                String key = o.get("translate").getAsString();
                if (o.has("with")) {
                    java.util.List<Object> args = new java.util.ArrayList<>();
                    for (com.google.gson.JsonElement a : o.getAsJsonArray("with")) {
                        args.add(a.isJsonPrimitive() ? a.getAsString() : parse(a));
                    }
                    c = Component.m_237110_(key, args.toArray());
                } else {
                    c = Component.m_237115_(key);
                }
            } else {
                throw new com.google.gson.JsonParseException("Don't know how to turn " + e + " into a Component");
            }
            if (o.has("extra")) {
                for (com.google.gson.JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(parse(x));
            }
            return c;
        }

        /**
         * No style is written by this stub, while Minecraft writes the style's fields into the
         * object; any Component that is not a MutableComponent is written as its plain getString
         * text.
         */
        private static com.google.gson.JsonObject write(Component component) {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            if (component instanceof MutableComponent m) {
                if (m.getKey() != null) {
                    o.addProperty("translate", m.getKey());
                    if (m.getArgs().length > 0) {
                        com.google.gson.JsonArray with = new com.google.gson.JsonArray();
                        for (Object a : m.getArgs()) {
                            if (a instanceof Component c) with.add(write(c));
                            else with.add(String.valueOf(a));
                        }
                        o.add("with", with);
                    }
                } else {
                    o.addProperty("text", m.ownText());
                }
                if (!m.getSiblings().isEmpty()) {
                    com.google.gson.JsonArray extra = new com.google.gson.JsonArray();
                    for (Component s : m.getSiblings()) extra.add(write(s));
                    o.add("extra", extra);
                }
            } else {
                o.addProperty("text", component.getString());
            }
            return o;
        }
    }
}
