// Stand-in for Minecraft's CommandSourceStack: who runs a command, and where its replies go. Each
// reply is handed to the output as text; a failure is marked "failure: ".
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Consumer<String> output;

    public CommandSourceStack(MinecraftServer server, Consumer<String> output) {
        this.server = server;
        this.output = output;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        this.output.accept(message.get().getString());
    }

    public void sendFailure(Component message) {
        this.output.accept("failure: " + message.getString());
    }
}
