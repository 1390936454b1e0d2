// Stand-in for FML's ModContainer: a loaded mod, whose configs live in the game folder's config/.
package net.neoforged.fml;

import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final Path gameDir;

    public ModContainer(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Loads config/fileName, or makes it with the defaults. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        spec.load(gameDir.resolve("config").resolve(fileName));
    }
}
