// Stand-in for FML's mod loading: finds each mod by the META-INF/neoforge.mods.toml in its class
// folder, constructs its @Mod class with a ModContainer, registers the classes of that folder that
// are marked @EventBusSubscriber for one of its mod ids on a new NeoForge bus, loads the mods'
// language files and posts RegisterPayloadHandlersEvent.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.minecraft.server.Bootstrap;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ModLoader {
    private ModLoader() {
    }

    public static void load(Path gameDir) {
        Bootstrap.bootStrap();
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        NetworkRegistry.clear();
        List<String> modIds = new ArrayList<>();
        try {
            for (URL descriptor : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                List<String> declared = declaredModIds(descriptor);
                modIds.addAll(declared);
                for (Class<?> type : classesBeside(Path.of(descriptor.toURI()).getParent().getParent())) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && declared.contains(mod.value())) {
                        // Requires a constructor taking just a ModContainer, where FML also
                        // accepts ones taking the mod's event bus or the Dist.
                        type.getConstructor(ModContainer.class).newInstance(new ModContainer(gameDir));
                    }
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    // The annotation's Dist list is ignored, so client-only subscribers load on a
                    // server too; FML registers only those naming the running side.
                    if (subscriber != null && declared.contains(subscriber.modid())) {
                        NeoForge.EVENT_BUS.register(type);
                    }
                }
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException failure) {
            throw new IllegalStateException("Could not load the mods", failure);
        }
        Language.load(modIds);
        // Posted on the game bus, where NeoForge posts it on each mod's own bus.
        NeoForge.EVENT_BUS.post(new RegisterPayloadHandlersEvent());
    }

    private static List<String> declaredModIds(URL descriptor) throws IOException {
        try (Reader reader = new InputStreamReader(descriptor.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = TomlFormat.instance().createParser().parse(reader).get("mods");
            return mods.stream().map(mod -> mod.<String>get("modId")).toList();
        }
    }

    private static List<Class<?>> classesBeside(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                if (!name.endsWith("module-info.class")) {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ModLoader.class.getClassLoader()));
                }
            }
        }
        return classes;
    }
}
