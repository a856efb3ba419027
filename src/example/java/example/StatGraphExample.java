package example;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.valvoza.statgraphmod.StatGraphMod;
import com.valvoza.statgraphmod.client.StatGraphClientModEvents;
import com.valvoza.statgraphmod.client.StatGraphClientNetwork;
import com.valvoza.statgraphmod.client.StatGraphKeyMappings;
import com.valvoza.statgraphmod.stats.BlockStatsClientCache;
import com.valvoza.statgraphmod.stats.CombatStatsStore;
import com.valvoza.statgraphmod.stats.CraftStatsClientCache;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Plays NeoForge's part for StatGraph on the stand-in host in stubs/: it loads the mod, plays on a
 * server over several days, runs typed commands, asks for stats over the network, saves and loads
 * the world, and opens and draws the screen with the K key. It prints one line per step.
 */
public final class StatGraphExample {
    public static final int GUI_SCALE = 2;
    /**
     * One log makes 4 planks.
     */
    public static final CraftingRecipe PLANKS = new CraftingRecipe(List.of("oak_log"), new ItemStack("oak_planks", 4));

    private StatGraphExample() {
    }

    public static void main(String[] args) throws IOException {
        startMod();
        System.out.println("1. Loaded: K key registered = "
                + Minecraft.getInstance().keyMappings.contains(StatGraphKeyMappings.OPEN_STATS));

        Map<Identifier, Object> worldSave = new HashMap<>();
        Server server = startServer(worldSave);
        ServerPlayer player = server.player();
        setDay(server, 1);
        killZombie(player, player);
        post(new LivingDeathEvent(new LivingEntity(player.level())));
        killZombie(player, new Zombie(player.level()));
        System.out.println("2. Day 1: a zombie killed by the player, a pig and a zombie that died otherwise: "
                + server.run("statgraph debug").get(0));
        setDay(server, 2);
        post(new LivingDeathEvent(player));
        System.out.println("3. Day 2: the player died: " + server.run("statgraph combat").get(0));
        setDay(server, 3);
        for (int i = 0; i < 3; i++) {
            post(new BreakBlockEvent(player));
        }
        System.out.println("4. Day 3: 3 blocks broken: " + server.run("statgraph block").get(0));
        post(new BlockEvent.EntityPlaceEvent(player));
        post(new BlockEvent.EntityPlaceEvent(player));
        System.out.println("5. Day 3: 2 blocks placed: " + server.run("statgraph block").get(0));
        craft(player, new ItemStack("oak_planks", 8), new ItemStack("oak_log", 2));
        System.out.println("6. Day 3: 8 planks taken from a grid of 2 logs: " + server.run("statgraph craft").get(0));

        server.server().saveAll();
        Server loaded = startServer(worldSave);
        setDay(loaded, 3);
        System.out.println("7. Saved, then loaded into a fresh server: " + loaded.run("statgraph debug").get(0));

        for (String command : List.of("statgraph combat 3", "statgraph combat 2", "statgraph combat 8",
                "statgraph block 7", "statgraph craft 3")) {
            System.out.println("8-10. /" + command + " -> " + String.join(" / ", loaded.run(command)));
        }

        StatGraphClientNetwork.requestBlockStats(3);
        StatGraphClientNetwork.requestCraftStats(5);
        System.out.println("11. Asked for blocks at 3d: placed=" + Arrays.toString(BlockStatsClientCache.latest().blocksPlaced())
                + "; asked for crafts at 5d: answered at " + CraftStatsClientCache.latest().grainDays() + "d");

        KeyMapping.click(GLFW.GLFW_KEY_K);
        post(new ClientTickEvent.Post());
        System.out.println("12. Pressed K: open screen = " + Minecraft.getInstance().screen.getClass().getSimpleName());
        List<String> combat = draw(new File("target/statgraph-combat.png"), 170, 120);
        System.out.println("13. Combat page at 1d, day 1 hovered: " + combat.subList(combat.size() - 9, combat.size()));
        // On the 427-pixel-wide screen the Blocks button is centred on x 141 and the 7d button on x 349.
        Minecraft.getInstance().screen.mouseClicked(140, 37);
        Minecraft.getInstance().screen.mouseClicked(350, 37);
        List<String> blocks = draw(new File("target/statgraph-blocks.png"), 0, 0);
        System.out.println("13. Blocks page at 7d: " + blocks.subList(blocks.size() - 8, blocks.size())
                + "; drawn to target/statgraph-combat.png and target/statgraph-blocks.png");
    }

    /**
     * Builds the mod bus, constructs the mod, registers the client subscriber's methods each on its
     * event's bus, and posts the registration events, as NeoForge does on loading the mod.
     */
    public static void startMod() {
        IEventBus modBus = BusBuilder.builder().build();
        new StatGraphMod(modBus, new ModContainer());
        for (Method method : StatGraphClientModEvents.class.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class)) {
                Class<? extends Event> type = method.getParameterTypes()[0].asSubclass(Event.class);
                subscribe(IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS, type, method);
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent());
    }

    /**
     * Starts a server on the world save with the planks recipe, registers its commands, and connects
     * a player, who is then the client's player.
     */
    public static Server startServer(Map<Identifier, Object> worldSave) {
        MinecraftServer server = new MinecraftServer(worldSave, new RecipeManager(List.of(PLANKS)));
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        ServerPlayer player = new ServerPlayer(server.overworld());
        Minecraft.getInstance().player = player;
        return new Server(server, player, dispatcher);
    }

    public static void setDay(Server server, long day) {
        server.server().overworld().setGameTime(day * CombatStatsStore.TICKS_PER_MC_DAY + 100L);
    }

    public static void post(Event event) {
        NeoForge.EVENT_BUS.post(event);
    }

    public static void killZombie(ServerPlayer player, LivingEntity killer) {
        Zombie zombie = new Zombie(player.level());
        zombie.setLastHurtByMob(killer);
        post(new LivingDeathEvent(zombie));
    }

    /**
     * The player takes the crafted stack from a grid of the given slots.
     */
    public static void craft(ServerPlayer player, ItemStack taken, ItemStack... grid) {
        post(new PlayerEvent.ItemCraftedEvent(player, taken, new CraftingContainer(List.of(grid))));
    }

    /**
     * Draws the open screen with the mouse at the given point into a PNG file and returns the texts
     * drawn.
     */
    public static List<String> draw(File file, int mouseX, int mouseY) throws IOException {
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH * GUI_SCALE, Minecraft.GUI_HEIGHT * GUI_SCALE,
                BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor guiGraphics = new GuiGraphicsExtractor(image, GUI_SCALE);
        guiGraphics.fill(0, 0, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 0xFF30343C);
        Minecraft.getInstance().screen.extractRenderState(guiGraphics, mouseX, mouseY, 0.0F);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return guiGraphics.texts();
    }

    private static <T extends Event> void subscribe(IEventBus bus, Class<T> type, Method method) {
        bus.addListener(type, event -> {
            try {
                method.invoke(null, event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * A started server with its connected player and its commands.
     */
    public record Server(MinecraftServer server, ServerPlayer player, CommandDispatcher<CommandSourceStack> dispatcher) {
        /**
         * Runs a typed command as the player and returns the lines the player receives; a command
         * that does not parse gives one "syntax error: " line.
         */
        public List<String> run(String command) {
            List<String> lines = new ArrayList<>();
            try {
                this.dispatcher.execute(command, new CommandSourceStack(this.server, lines::add));
            } catch (CommandSyntaxException e) {
                lines.add("syntax error: " + e.getMessage());
            }
            return lines;
        }
    }
}
