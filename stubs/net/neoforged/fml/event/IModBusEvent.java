// Stand-in for FML's IModBusEvent: marks the events that are posted on a mod's own bus rather than on
// NeoForge.EVENT_BUS.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
