// Stand-in for Minecraft's Component: a chat or screen text.
package net.minecraft.network.chat;

public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    /**
     * No language is loaded here, so a translatable text reads as its key.
     */
    public static Component translatable(String key) {
        return new Component(key);
    }

    public String getString() {
        return this.text;
    }
}
