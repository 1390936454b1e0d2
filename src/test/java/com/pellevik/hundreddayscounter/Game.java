package com.pellevik.hundreddayscounter;

import com.pellevik.hundreddayscounter.data.ChallengeSavedData;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;

/**
 * Plays the host's example from typed lines, as a player would, and keeps what it prints.
 */
public final class Game {
    public final Main host;
    private final List<String> output = new ArrayList<>();

    public Game(Path gameDir) {
        host = new Main(gameDir, output::add);
    }

    /** Runs the lines and returns what they printed. */
    public List<String> run(String... lines) {
        // Output from earlier calls is skipped, so each result holds only what these lines
        // printed.
        int start = output.size();
        for (String line : lines) {
            host.run(line);
        }
        // Copied because the sublist is a view of the growing output, which later runs would
        // invalidate.
        return List.copyOf(output.subList(start, output.size()));
    }

    /** The texts that the open screen, else the HUD, draws now. */
    public List<String> screen() {
        // Drops the "[screen] x,y " prefix, where coordinates may be negative; "[screen] nothing
        // drawn" has no coordinates and stays whole.
        return run("screen").stream().map(line -> line.replaceFirst("^\\[screen] -?\\d+,-?\\d+ ", "")).toList();
    }

    public ChallengeSavedData data() {
        return host.server().getDataStorage().computeIfAbsent(ChallengeSavedData.TYPE);
    }
}
