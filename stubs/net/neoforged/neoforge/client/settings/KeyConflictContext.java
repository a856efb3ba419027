// Stand-in for NeoForge's KeyConflictContext: IN_GAME is active while no screen is open.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME
}
