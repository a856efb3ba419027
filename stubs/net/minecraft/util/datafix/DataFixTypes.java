// Stand-in for Minecraft's DataFixTypes: which data fixer upgrades a saved data. None runs here.
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
