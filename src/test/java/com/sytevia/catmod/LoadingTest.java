/*
 * Loads the mod once and checks what ended up in each registry and which event bus each subscriber
 * was put on. Entity types, items and attachment types are pinned as exact sets, while sounds and
 * particles get looser checks. The listener loop then requires each listener to sit on the mod bus
 * exactly when its event type implements IModBusEvent.
 */
package com.sytevia.catmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.StandinLoader;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/** J1: loading the mod through the stand-in's loader. */
class LoadingTest {

    /**
     * Gives the registered ids of one registry as strings such as "catmod:bat"; a registry with no
     * entries gives an empty set, so an equality check then reports the whole expected set as
     * missing.
     */
    private static Set<String> ids(Map<ResourceKey<?>, Map<ResourceLocation, Object>> all, ResourceKey<?> registry) {
        return all.getOrDefault(registry, Map.of()).keySet().stream().map(ResourceLocation::toString).collect(Collectors.toSet());
    }

    @Test
    void registersEverythingAndRoutesSubscribersByBus() {
        StandinLoader loader = StandinLoader.load(false);
        var all = loader.registries();
        assertEquals(Set.of("catmod:the_cat", "catmod:visiting_cat", "catmod:seeker_cat", "catmod:hide_seat",
                "catmod:pinata_body", "catmod:gift_cat", "catmod:stalker_cat"), ids(all, Registries.ENTITY_TYPE));
        // The item registry key is built from its name here instead of being taken from
        // Registries.
        assertEquals(Set.of("catmod:house_blueprint", "catmod:house_key", "catmod:bat"), ids(all, ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("item"))));
        // containsAll, so other sounds may be registered besides these two.
        assertTrue(ids(all, Registries.SOUND_EVENT).containsAll(Set.of("catmod:hs.one", "catmod:voice.rps")));
        // Only the number of particle types is pinned, not their names.
        assertEquals(4, ids(all, Registries.PARTICLE_TYPE).size());
        assertEquals(Set.of("catmod:house_quest"), ids(all, NeoForgeRegistries.Keys.ATTACHMENT_TYPES));

        // A lower bound, so adding subscribers keeps it passing.
        assertTrue(loader.listeners().size() > 40);
        for (StandinLoader.Listener l : loader.listeners()) {
            // The listener's own text is the failure message; a mod-bus event listened for on the
            // game bus, or the reverse, fails here.
            assertEquals(IModBusEvent.class.isAssignableFrom(l.eventType()), l.modBus(), l.toString());
        }
        // The loop alone would also pass if no listener were on the mod bus at all, so at least
        // one is required.
        assertTrue(loader.listeners().stream().anyMatch(l -> l.modBus()), "payload and attribute listeners");
    }
}
