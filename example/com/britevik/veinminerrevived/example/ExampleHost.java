/*
 * Builds a game around the mod from its own metadata and configs, then drives that game with text
 * commands. The constructor checks that the mods.toml id matches the @Mod annotation and
 * constructs the mod so it registers its configs and handlers. It then loads each registered
 * config from the game folder and posts the common and client setup events, in that order. After
 * that, run turns each command into block changes, player state, events posted on the Forge bus or
 * calls on the open screen, and tick posts the server and client tick phases. One server, level
 * and client serve every command.
 */
package com.britevik.veinminerrevived.example;

import com.britevik.veinminerrevived.VeinMinerRevivedMod;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Plays the host's part around the mod: loads it as Forge does, then runs the game one typed
 * command a line, as an integrated server with its client in one process.
 */
public final class ExampleHost {

    /**
     * Printed after any command that throws one of the two exceptions run catches, so a user sees
     * every accepted form.
     */
    private static final String USAGE = "commands: place X Y Z BLOCK | fill X1 Y1 Z1 X2 Y2 Z2 BLOCK | join NAME [op]"
            + " | leave NAME | hold NAME ITEM [DAMAGE] | food NAME N | crouch NAME on|off | creative NAME on|off"
            + " | difficulty peaceful|easy|normal|hard | break NAME X Y Z | tick [N] | key | click X Y"
            + " | drag X1 Y1 X2 Y2 | scroll X Y DELTA | type TEXT | esc | render | count BLOCK | status NAME | configs";
    /** GLFW's code for right shift, the open-settings key's default. */
    private static final int RIGHT_SHIFT = 344;

    private final MinecraftServer server = new MinecraftServer();
    /**
     * The level is built on this server, so players created with it and the server's player list
     * refer to the same world.
     */
    private final ServerLevel level = new ServerLevel(server);
    private final Minecraft minecraft = Minecraft.m_91087_();
    /**
     * Set once in the constructor before any config loads; printConfigs lists this folder.
     */
    private final Path configDir;

    /** Loads the mod; Forge does this once a process, so make one host a process. */
    public ExampleHost(Path gameDir, boolean remote) throws IOException {
        String modId;
        try (InputStream in = ExampleHost.class.getResourceAsStream("/META-INF/mods.toml")) {
            // Only the first [[mods]] entry is read, so a descriptor naming several mods has only
            // its first checked.
            List<Config> mods = TomlFormat.instance().createParser().parse(in).get("mods");
            modId = mods.get(0).get("modId");
        }
        // Fails before anything loads if the descriptor and the annotation disagree, since the
        // config file names below are built from modId.
        if (!modId.equals(VeinMinerRevivedMod.class.getAnnotation(Mod.class).value())) {
            throw new IllegalStateException("mods.toml names " + modId + ", which no @Mod class is");
        }
        // Construction alone registers the client and server configs, the mod-bus listener and the
        // server handlers; the instance is not kept.
        new VeinMinerRevivedMod();

        configDir = Files.createDirectories(gameDir.resolve("config"));
        for (ModConfig config : ModLoadingContext.get().configs()) {
            // Each registered config is read from modId-type.toml, e.g.
            // veinminerrevived-client.toml and veinminerrevived-server.toml, the files the tests
            // read back.
            config.spec().load(configDir.resolve(modId + "-" + config.type().name().toLowerCase(Locale.ROOT) + ".toml"));
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Common setup goes first: the mod creates its packet channel there, and only then
        // registers the key and client handlers on client setup.
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        // With --remote the client is not the host; the settings tests set this same flag false to
        // see fields lock.
        minecraft.singleplayer = !remote;
    }

    /** Arguments: [game folder, default run] [--remote]; commands come from standard input. */
    public static void main(String[] args) throws IOException {
        // Sends log lines to standard out so they interleave with the echoed commands.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        List<String> argList = List.of(args);
        // The first argument not starting with "--" names the game folder: "--remote world" gives
        // folder world, remote true; no arguments give "run".
        Path gameDir = Path.of(argList.stream().filter(a -> !a.startsWith("--")).findFirst().orElse("run"));
        ExampleHost host = new ExampleHost(gameDir, argList.contains("--remote"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and not echoed.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            host.run(line);
        }
    }

    public ServerLevel level() {
        return level;
    }

    public ServerPlayer player(String name) {
        return online(name).orElseThrow(() -> new IllegalArgumentException("no player " + name + " is online"));
    }

    /** The player of that name in the server's player list. */
    private Optional<ServerPlayer> online(String name) {
        // Names match exactly and case-sensitively; the first match wins.
        return server.m_6846_().m_11314_().stream().filter(p -> p.m_7755_().getString().equals(name)).findFirst();
    }

    // ── Commands ──────────────────────────────────────────────────────────────

    /** Runs one command; a bad one prints why and the usage, and the game goes on. */
    public void run(String line) {
        // Missing arguments show up as ArrayIndexOutOfBoundsException when a[i] is read, which the
        // catch below reports like any other bad command.
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "place" -> level.setBlock(pos(a, 1), block(a[4]));
                case "fill" -> fill(pos(a, 1), pos(a, 4), block(a[7]));
                case "join" -> join(a[1], a.length > 2 && a[2].equals("op"));
                case "leave" -> leave(player(a[1]));
                case "hold" -> {
                    ItemStack stack = new ItemStack(item(a[2]), 1);
                    if (a.length > 3) stack.setDamageValue(Integer.parseInt(a[3]));
                    player(a[1]).mainHand = stack;
                }
                // The number is clamped to 0..20 before it is passed on, so "food alice 25" passes
                // 20 and "food alice -3" passes 0.
                case "food" -> player(a[1]).m_36324_().m_38705_(Math.max(0, Math.min(20, Integer.parseInt(a[2]))));
                case "crouch" -> player(a[1]).crouching = onOff(a[2]);
                case "creative" -> player(a[1]).creative = onOff(a[2]);
                // An unknown name makes valueOf throw IllegalArgumentException, reported below.
                case "difficulty" -> level.setDifficulty(Difficulty.valueOf(a[1].toUpperCase(Locale.ROOT)));
                case "break" -> breakBlock(player(a[1]), pos(a, 2));
                // With no count, "tick" runs exactly one tick.
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "key" -> KeyMapping.click(RIGHT_SHIFT);
                case "click" -> {
                    Screen screen = screen();
                    screen.m_6375_(num(a[1]), num(a[2]), 0);
                    screen.m_6348_(num(a[1]), num(a[2]), 0);
                }
                case "drag" -> {
                    Screen screen = screen();
                    screen.m_6375_(num(a[1]), num(a[2]), 0);
                    // The last two arguments are the movement from press to release: "drag 390 60
                    // 390 206" passes 0 and 146.
                    screen.m_7979_(num(a[3]), num(a[4]), 0, num(a[3]) - num(a[1]), num(a[4]) - num(a[2]));
                    screen.m_6348_(num(a[3]), num(a[4]), 0);
                }
                case "scroll" -> screen().m_6050_(num(a[1]), num(a[2]), num(a[3]));
                case "type" -> {
                    if (!(screen().getFocused() instanceof EditBox box)) throw new IllegalArgumentException("no box is focused");
                    // Takes everything after the word "type", trimmed, so inner spaces survive:
                    // "type Not An Id" types "Not An Id".
                    box.type(line.trim().substring(4).trim());
                }
                case "esc" -> screen().m_7379_();
                case "render" -> screen().m_6305_(new PoseStack(), 0, 0, 0f);
                case "count" -> System.out.println(level.count(block(a[1])) + " " + a[1]);
                case "status" -> status(player(a[1]));
                case "configs" -> printConfigs();
                default -> throw new IllegalArgumentException("unknown command " + a[0]);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("bad command (" + e.getMessage() + "); " + USAGE);
        }
    }

    private void fill(BlockPos from, BlockPos to, Block block) {
        // Corners may come in any order; bounds are inclusive, so "fill 0 0 0 1 1 1" sets 8
        // blocks.
        for (int x = Math.min(from.x(), to.x()); x <= Math.max(from.x(), to.x()); x++)
            for (int y = Math.min(from.y(), to.y()); y <= Math.max(from.y(), to.y()); y++)
                for (int z = Math.min(from.z(), to.z()); z <= Math.max(from.z(), to.z()); z++)
                    level.setBlock(new BlockPos(x, y, z), block);
    }

    /** The first player online is this client's player, who joins both sides. */
    private void join(String name, boolean op) {
        // A duplicate name is refused before any player object is made.
        if (online(name).isPresent()) throw new IllegalArgumentException(name + " is already online");
        ServerPlayer player = new ServerPlayer(level, name);
        // Level 2 is also the level status checks when it prints op.
        player.permissionLevel = op ? 2 : 0;
        // Only the first joiner becomes the client's player and gets the client login event; later
        // joiners exist on the server only.
        if (minecraft.f_91074_ == null) {
            minecraft.f_91074_ = new LocalPlayer(name);
            minecraft.f_91074_.permissionLevel = player.permissionLevel;
            // The client login event is posted before the server adds the player and posts its own
            // login event.
            post(new ClientPlayerNetworkEvent.LoggedInEvent());
        }
        server.m_6846_().add(player);
        post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void leave(ServerPlayer player) {
        // The logout event goes out while the player is still in the list, so handlers can still
        // look it up.
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().remove(player);
        LocalPlayer local = minecraft.f_91074_;
        // Players are matched by the same id the tests key server prefs on.
        if (local != null && local.m_142081_().equals(player.m_142081_())) {
            // Clearing the local player lets the next join create a fresh one and post a new
            // client login event.
            minecraft.m_91152_(null);
            minecraft.f_91074_ = null;
            post(new ClientPlayerNetworkEvent.LoggedOutEvent());
        }
    }

    /** As the game breaks a block: the event first, then the block goes and the tool wears. */
    private void breakBlock(ServerPlayer player, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // An air position is rejected rather than firing a break event for nothing.
        if (state.m_60734_() == Blocks.AIR) throw new IllegalArgumentException("no block at " + pos);
        // post returns true when a handler cancels the event; then nothing is removed and the tool
        // keeps its damage.
        if (post(new BlockEvent.BreakEvent(level, pos, state, player))) {
            System.out.println("break at " + pos + " was cancelled");
            return;
        }
        ItemStack tool = player.m_21205_();
        // Drops are asked for only when the player is not in the mode status prints as creative
        // and the held stack passes m_41735_ for this state.
        level.m_46953_(pos, !player.m_7500_() && tool.m_41735_(state), player);
        // One point of wear, skipped in that same mode; the callback receives the main hand.
        if (!player.m_7500_()) tool.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        System.out.println(player.m_7755_().getString() + " broke " + ForgeRegistries.BLOCKS.getKey(state.m_60734_()) + " at " + pos);
    }

    /** Game ticks at the game's 20 a second: server START and END, then client START and END. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and drops the remaining ticks.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void status(ServerPlayer p) {
        ItemStack held = p.m_21205_();
        System.out.printf("%s: food %d, holding %s damage %d/%d, crouching %s, creative %s, op %s%n",
                p.m_7755_().getString(), p.m_36324_().m_38702_(), ForgeRegistries.ITEMS.getKey(held.m_41720_()),
                held.m_41773_(), held.m_41776_(), p.m_6047_() ? "on" : "off", p.m_7500_() ? "on" : "off",
                p.m_20310_(2) ? "yes" : "no");
    }

    private void printConfigs() {
        // try-with-resources closes the directory stream; sorting by path keeps the output order
        // stable between runs.
        try (var files = Files.list(configDir)) {
            for (Path file : files.sorted().toList()) {
                System.out.println("--- " + file.getFileName());
                System.out.print(Files.readString(file));
            }
        } catch (IOException e) {
            // run does not catch this, so an unreadable config folder ends the command loop.
            throw new UncheckedIOException(e);
        }
    }

    // ── Arguments ─────────────────────────────────────────────────────────────

    private static boolean post(Event event) {
        // The boolean is the event's cancelled state after all handlers have run.
        return MinecraftForge.EVENT_BUS.post(event);
    }

    private Screen screen() {
        // Thrown as IllegalArgumentException so screen commands without a screen are reported, not
        // fatal.
        if (minecraft.f_91080_ == null) throw new IllegalArgumentException("no screen is open");
        return minecraft.f_91080_;
    }

    private static BlockPos pos(String[] a, int from) {
        // Reads three consecutive arguments starting at index from, so pos(a, 4) uses a[4], a[5]
        // and a[6].
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static Block block(String id) {
        // An id without a namespace, such as "stone", resolves in the minecraft namespace.
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        if (block == null) throw new IllegalArgumentException("unknown block " + id);
        return block;
    }

    private static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }

    private static boolean onOff(String text) {
        if (!text.equals("on") && !text.equals("off")) throw new IllegalArgumentException("on or off, not " + text);
        // Only the exact lowercase words are accepted; "ON" is refused.
        return text.equals("on");
    }
}
