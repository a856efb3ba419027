// Stand-in for NeoForge's Dist: the physical side that a class is loaded on.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT
}
