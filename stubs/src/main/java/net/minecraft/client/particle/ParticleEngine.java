// Stand-in for Minecraft's particle engine (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;

/**
 * Particle providers and sprite sets per particle type, and the live particles: created, ticked,
 * dropped when removed, drawn as quads counted per render type and sprite.
 */
public class ParticleEngine {
    private static final TextureAtlasSprite MISSING =
            new TextureAtlasSprite(ResourceLocation.withDefaultNamespace("missingno"));

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();
    private final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new LinkedHashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    @Nullable
    private ClientLevel level;

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(type, sprites);
        providers.put(type, registration.create(sprites));
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Fills each sprite set from particles/<name>.json ("textures": sprite names) in the type's namespace. */
    public void standinLoadSprites(ResourceManager resources) throws IOException {
        for (Map.Entry<ParticleType<?>, MutableSpriteSet> e : spriteSets.entrySet()) {
            String id = e.getKey().toString();
            int colon = id.indexOf(':');
            if (colon < 0) continue;
            ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.substring(0, colon),
                    "particles/" + id.substring(colon + 1) + ".json");
            Resource res = resources.getResourceOrThrow(file);
            JsonObject json;
            try (InputStream in = res.open()) {
                json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            for (JsonElement t : json.getAsJsonArray("textures")) {
                sprites.add(new TextureAtlasSprite(ResourceLocation.parse(t.getAsString())));
            }
            e.getValue().sprites = sprites;
        }
    }

    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        if (provider == null || level == null) return null;
        Particle p = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (p != null) add(p);
        return p;
    }

    public void add(Particle particle) {
        // The particle joins the live list at once, with no cap. Minecraft queues added particles
        // and moves them in during the next tick, into a per-render-type queue that evicts the
        // oldest past its limit.
        particles.add(particle);
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    /** Draws every sprite particle into the buffers keyed by its render type and sprite. */
    public void render(MultiBufferSource.BufferSource buffers, Camera camera, float partialTick) {
        for (Particle p : particles) {
            // Only sprite particles are drawn here; any other Particle subclass is skipped.
            // Minecraft calls render on every live particle of each render type.
            if (p instanceof TextureSheetParticle t) {
                ResourceLocation sprite = t.standinSprite() == null ? MISSING.standinName() : t.standinSprite().standinName();
                t.render(buffers.getBuffer(RenderType.standinParticle(p.getRenderType().toString(), sprite)), camera, partialTick);
            }
        }
        buffers.endBatch();
    }

    public List<Particle> standinParticles() {
        return particles;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** The frames of one particle type, filled when the resources load. */
    static class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            // An empty set gives the missing sprite here, in both get methods. Minecraft's sprite
            // set would throw on an empty list.
            if (sprites.isEmpty()) return MISSING;
            // The division is guarded by Math.max(1, lifetime) and the index is clamped, so
            // lifetime 0 or an age past lifetime still gives a valid frame. Minecraft divides by
            // lifetime directly, so lifetime 0 throws. For example, with 4 sprites, age 5 and
            // lifetime 10, the index is 5 * 3 / 10 = 1.
            int i = age * (sprites.size() - 1) / Math.max(1, lifetime);
            return sprites.get(Math.max(0, Math.min(sprites.size() - 1, i)));
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            if (sprites.isEmpty()) return MISSING;
            return sprites.get(random.nextInt(sprites.size()));
        }
    }
}
