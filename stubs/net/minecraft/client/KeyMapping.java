// Stand-in for Minecraft's KeyMapping: a named key binding that counts its clicks until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type inputType, int keyCode,
            Category category) {
        this.keyCode = keyCode;
    }

    /**
     * The host's key press: counts a click on each registered mapping bound to the key.
     */
    public static void click(int keyCode) {
        for (KeyMapping keyMapping : Minecraft.getInstance().keyMappings) {
            if (keyMapping.keyCode == keyCode) {
                keyMapping.clickCount++;
            }
        }
    }

    public boolean consumeClick() {
        if (this.clickCount == 0) {
            return false;
        }
        this.clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
