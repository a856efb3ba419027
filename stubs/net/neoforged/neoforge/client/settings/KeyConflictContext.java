// Stand-in for NeoForge's KeyConflictContext. In the game IN_GAME is active while no screen is open;
// the stand-in key press does not check it.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME
}
