// Stand-in for NeoForge's RegisterPayloadHandlersEvent: posted on the mod bus so that mods register
// their payload types, codecs and handlers.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    /**
     * Client and server run in one process here, so both sides always agree on the version.
     */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
