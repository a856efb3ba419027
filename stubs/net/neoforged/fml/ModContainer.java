// Stand-in for FML's ModContainer: the loader's handle on a loaded mod, handed to its constructor.
package net.neoforged.fml;

public class ModContainer {
}
