// Stand-in for the game's launcher: loads the mod as NeoForge does, starts a singleplayer world
// with the player logged in, and plays it from typed lines (the table in the README), bumping the
// player's statistics and posting the game's events as the game would.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class Main {
    /**
     * Fixed here, where the game's launcher takes the player's name and UUID from its --username
     * and --uuid options.
     */
    public static final GameProfile PROFILE = new GameProfile(UUID.fromString("00000000-0000-4000-8000-000000000001"), "Player");

    private final Consumer<String> console;
    private final WorldData world = new WorldData();
    private final Minecraft minecraft;
    private MinecraftServer server;
    private ServerPlayer player;

    public Main(Path gameDir, Consumer<String> console) {
        this.console = console;
        ModLoader.load(gameDir);
        minecraft = new Minecraft(console);
        server = new MinecraftServer(world);
        login();
    }

    /**
     * Only the game directory is read, as the first argument, unlike the game's launcher, which
     * parses named options such as --gameDir.
     */
    public static void main(String[] args) throws IOException {
        Main game = new Main(Path.of(args.length > 0 ? args[0] : "run"), System.out::println);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                game.run(line);
            } catch (RuntimeException failure) {
                System.out.println("error: " + failure);
            }
        }
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (line.isBlank()) {
            return;
        }
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.trim());
            return;
        }
        switch (words[0]) {
            case "tick" -> tick(words.length > 1 ? Long.parseLong(words[1]) : 1);
            case "kill" -> {
                EntityType<?> type = lookup(BuiltInRegistries.ENTITY_TYPE, words[1]);
                player.awardStat(Stats.ENTITY_KILLED.get(type), 1);
                player.awardStat(Stats.CUSTOM.get(Stats.MOB_KILLS), 1);
                post(new LivingDeathEvent(new Entity(type), new DamageSource(player)));
            }
            case "break" -> {
                Block block = lookup(BuiltInRegistries.BLOCK, words[1]);
                post(new BlockEvent.BreakEvent(position(words), block.defaultBlockState(), player));
                player.awardStat(Stats.BLOCK_MINED.get(block), 1);
            }
            case "place" -> post(new BlockEvent.EntityPlaceEvent(
                    position(words), lookup(BuiltInRegistries.BLOCK, words[1]).defaultBlockState(), player));
            case "craft" -> {
                Item item = lookup(BuiltInRegistries.ITEM, words[1]);
                int count = words.length > 2 ? Integer.parseInt(words[2]) : 1;
                player.awardStat(Stats.ITEM_CRAFTED.get(item), count);
                post(new PlayerEvent.ItemCraftedEvent(player, new ItemStack(item, count)));
            }
            case "fish" -> {
                List<ItemStack> drops = new ArrayList<>();
                for (String id : Arrays.copyOfRange(words, 1, words.length)) {
                    Item item = lookup(BuiltInRegistries.ITEM, id);
                    player.awardStat(Stats.ITEM_PICKED_UP.get(item), 1);
                    drops.add(new ItemStack(item, 1));
                }
                player.awardStat(Stats.CUSTOM.get(Stats.FISH_CAUGHT), 1);
                post(new ItemFishedEvent(drops, player));
            }
            case "walk" -> walk(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "teleport" -> {
                double x = Double.parseDouble(words[1]);
                double z = Double.parseDouble(words[2]);
                ServerLevel destination = words.length > 3 ? server.getLevel(Identifier.tryParse(words[3])) : player.level();
                post(new EntityTeleportEvent(player, x, z));
                player.teleportTo(destination, x, z);
            }
            case "mode" -> player.setGameMode(GameType.valueOf(words[1].toUpperCase(Locale.ROOT)));
            case "op" -> player.setPermissionLevel(Permissions.COMMANDS_GAMEMASTER);
            case "deop" -> player.setPermissionLevel(0);
            case "logout" -> logout();
            case "login" -> login();
            case "restart" -> {
                logout();
                server.saveAll();
                server = new MinecraftServer(world);
                login();
            }
            case "key" -> {
                minecraft.press(words[1].equals("settings") ? InputConstants.KEY_K : InputConstants.KEY_H);
                minecraft.tick();
            }
            case "click" -> click(line.trim().substring("click".length()).trim());
            case "scroll" -> {
                // The screen has drawn a frame before the wheel turns, as in the game.
                minecraft.gui.render(new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT));
                openScreen().mouseScrolled(words.length > 3 ? Double.parseDouble(words[2]) : Gui.WIDTH / 2.0,
                        words.length > 3 ? Double.parseDouble(words[3]) : Gui.HEIGHT / 2.0, 0.0, Double.parseDouble(words[1]));
            }
            case "screen" -> screen(words.length > 1 ? Path.of(words[1]) : null);
            case "clipboard" -> minecraft.keyboardHandler.getClipboard().lines().forEach(text -> console.accept("[clipboard] " + text));
            default -> console.accept("unknown line: " + line);
        }
    }

    /** Each tick is one server tick, then one client tick. */
    public void tick(long ticks) {
        for (long tick = 0; tick < ticks; tick++) {
            server.tickServer();
            minecraft.tick();
        }
    }

    /** The client ticks once before it joins, as it does on the title screen. */
    private void login() {
        minecraft.tick();
        player = new ServerPlayer(server, PROFILE);
        minecraft.connect(player);
        server.getPlayerList().placeNewPlayer(player);
    }

    private void logout() {
        server.getPlayerList().remove(player);
        minecraft.disconnect();
    }

    /** At most one block a tick, one tick a step. */
    private void walk(double dx, double dz) {
        double startX = player.getX();
        double startZ = player.getZ();
        int steps = (int) Math.ceil(Math.hypot(dx, dz));
        for (int step = 1; step <= steps; step++) {
            player.teleportTo(player.level(), startX + dx * step / steps, startZ + dz * step / steps);
            player.awardStat(Stats.CUSTOM.get(Stats.WALK_ONE_CM), (int) Math.round(Math.hypot(dx, dz) * 100 / steps));
            tick(1);
        }
    }

    /** A label names the button; two numbers are a point that the mouse clicks. */
    private void click(String label) {
        String[] point = label.split(" ");
        boolean atPoint = label.matches("\\d+ \\d+");
        Button button = openScreen().buttons().stream()
                .filter(candidate -> candidate.active && (atPoint
                        ? candidate.isMouseOver(Double.parseDouble(point[0]), Double.parseDouble(point[1]))
                        : candidate.getMessage().getString().equals(label)))
                .findFirst().orElse(null);
        if (button == null) {
            console.accept("no active button '" + label + "'");
        } else {
            button.onPress();
        }
    }

    private void screen(Path png) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
        minecraft.gui.render(graphics);
        List<GuiGraphicsExtractor.Drawn> texts = graphics.drawn().stream()
                .filter(drawn -> drawn.kind() == GuiGraphicsExtractor.Kind.TEXT && !drawn.text().isEmpty()).toList();
        texts.forEach(text -> console.accept("[screen] " + text.x() + "," + text.y() + " " + text.text()));
        if (texts.isEmpty()) {
            console.accept("[screen] nothing drawn");
        }
        if (png != null) {
            try {
                graphics.writePng(png);
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
        }
    }

    private Screen openScreen() {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        return screen;
    }

    private static <T> T lookup(Registry<T> registry, String id) {
        T value = registry.getValue(Identifier.tryParse(id));
        if (value == null) {
            throw new IllegalArgumentException("unknown id " + id);
        }
        return value;
    }

    private static BlockPos position(String[] words) {
        return new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
    }

    private static void post(Event event) {
        NeoForge.EVENT_BUS.post(event);
    }
}
