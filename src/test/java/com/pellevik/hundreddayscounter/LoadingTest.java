/*
 * Checks what loading the mod registers, read straight from the host after one Game is built: the
 * client config file, the key mappings, the HUD layer, the network payloads and the command root.
 * The asserts use exact lists and sets, so anything extra, missing or, for the keys, reordered
 * fails.
 */
package com.pellevik.hundreddayscounter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellevik.hundreddayscounter.network.ChallengeNetwork;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {
    @Test
    void loadingRegistersConfigKeysHudLayerPayloadsAndCommand(@TempDir Path dir) {
        // Building the Game is all the loading needed; no lines are run before the checks.
        Game game = new Game(dir);

        // The temp dir starts empty, so the config file must be written by loading itself.
        assertTrue(Files.isRegularFile(dir.resolve("config/hundreddayscounter-client.toml")));
        // List equality also fixes the order: the settings key comes before the show key.
        assertEquals(List.of("key.hundreddayscounter.open_settings", "key.hundreddayscounter.show_counter"),
                game.host.minecraft().keyMappings.stream().map(KeyMapping::getName).toList());
        assertEquals(Set.of(Identifier.fromNamespaceAndPath("hundreddayscounter", "counter")),
                game.host.minecraft().gui.layers().keySet());
        // All four payload types must have codecs, and no other type may.
        assertEquals(Set.of(ChallengeNetwork.ChallengeStatePayload.TYPE, ChallengeNetwork.FinalReportPayload.TYPE,
                        ChallengeNetwork.ActiveChallengePayload.TYPE, ChallengeNetwork.ReportOpenedPayload.TYPE),
                NetworkRegistry.CODECS.keySet());
        // Of those four, only the report-opened payload may have a server handler; the other three
        // have none.
        assertEquals(Set.of(ChallengeNetwork.ReportOpenedPayload.TYPE), NetworkRegistry.SERVER_HANDLERS.keySet());
        // Only the root word "hundreddays" is checked here; its subcommands are covered by the
        // command tests.
        assertNotNull(game.host.server().getCommands().getDispatcher().getRoot().getChild("hundreddays"));
    }
}
