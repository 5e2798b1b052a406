/*
 * Runs two scenes in one session. First it stands near The Cat for up to 400 ticks, watching the
 * client copy for a face texture in the hud and for the censor state, and collecting every
 * particle class the particle engine held. Then it hides in a freshly placed chest and reads the
 * horror post chain's Deep uniform rising with the breathing loop and falling again once out.
 */
package com.sytevia.catmod.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import com.sytevia.catmod.Session;
import com.sytevia.catmod.entity.TheCat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.cache.GeckoLibCache;

/** J16: the horror chain while hiding, The Cat's face and mouth censor, the mod's particles, the hiding loop. */
class HorrorRenderTest {
    /**
     * Returns the first value of the named uniform in the first pass of the first processed chain
     * whose name ends with the given suffix, or -1 when no chain matches.
     */
    private static float uniform(String chain, String name) {
        for (PostChain c : PostChain.STANDIN_PROCESSED) {
            if (c.getName().endsWith(chain)) return c.standinPasses().get(0).getEffect().getUniform(name).standinValues()[0];
        }
        return -1;
    }

    /**
     * Counts how many of the bones Censor0 to Censor2 in The Cat's GeckoLib model are not hidden;
     * orElseThrow fails if a bone is absent.
     */
    private static int censorsShown() {
        var model = GeckoLibCache.model(ResourceLocation.fromNamespaceAndPath("catmod", "geo/the_cat.geo.json"));
        int n = 0;
        for (int i = 0; i < 3; i++) if (!model.getBone("Censor" + i).orElseThrow().isHidden()) n++;
        return n;
    }

    @Test
    void theCatsFaceCensorAndParticlesThenHidingInAChest() {
        Session s = new Session();
        TheCat cat = s.player().serverLevel().getEntitiesOfClass(TheCat.class, new AABB(-64, 0, -64, 64, 128, 64)).get(0);
        float r = cat.getYRot() * Mth.DEG_TO_RAD;
        // Offsets HAT_SIDE against the cat's yaw, using its cosine and sine in radians; the
        // teleport then adds a further 3 blocks toward negative z.
        double hx = cat.getX() - TheCat.HAT_SIDE * Mth.cos(r), hz = cat.getZ() - TheCat.HAT_SIDE * Mth.sin(r);
        s.run(String.format(java.util.Locale.ROOT, "tp %.2f 64 %.2f", hx, hz - 3), "tick 1");
        assertEquals(0, censorsShown(), "not censored before he talks");
        Set<String> particles = new HashSet<>();
        boolean censored = false, face = false;
        // Stops early once the server-side cat has been removed.
        for (int t = 0; t < 400 && !cat.isRemoved(); t++) {
            String out = s.run("tick 1", "hud");
            Minecraft.getInstance().particleEngine.standinParticles().forEach(p -> particles.add(p.getClass().getSimpleName()));
            // The client level holds its own copy of the cat, looked up again each tick; a tick
            // without one is skipped.
            TheCat copy = Minecraft.getInstance().level.getEntitiesOfClass(TheCat.class, new AABB(-64, 0, -64, 64, 128, 64))
                    .stream().findFirst().orElse(null);
            if (copy == null) continue;
            // Becomes true once any tick shows a positive face index with that face's texture
            // drawn, and stays true.
            face |= copy.face() > 0 && out.contains("the_cat/face" + copy.face() + ".png");
            if (copy.censored()) {
                censored = true;
                // Checked on every censored tick, so exactly one bone must show the whole time.
                assertEquals(1, censorsShown(), "one of three Censor bones while censored");
            }
        }
        assertTrue(face, "a face texture while he talks");
        assertTrue(censored, "censored at some point");
        assertTrue(particles.containsAll(Set.of("Puff", "Confetti")), particles.toString());

        // Hidden in a chest, the world greys out (Deep toward 1) to the breathing loop; out again it lifts.
        String out = s.run("tp 0.5 64 0.5", "place chest 3 64 0", "look 3.5 64.5 0.5", "sneak on", "use", "sneak off", "tick 120", "hud");
        assertTrue(uniform("horror.json", "Deep") > 0.95f, out);
        assertTrue(out.contains("fx.hide_breath (loop)"), out);
        out = s.run("sneak on", "tick 5", "sneak off", "tick 80", "hud");
        assertTrue(uniform("horror.json", "Deep") < 0.2f, out);
        assertTrue(!out.contains("fx.hide_breath"), out);
    }
}
