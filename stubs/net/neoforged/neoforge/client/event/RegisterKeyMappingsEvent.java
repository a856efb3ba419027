// Stand-in for NeoForge's RegisterKeyMappingsEvent: posted on the mod bus so that mods add their key
// mappings to the client's options.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public void register(KeyMapping keyMapping) {
        Minecraft.getInstance().keyMappings.add(keyMapping);
    }
}
