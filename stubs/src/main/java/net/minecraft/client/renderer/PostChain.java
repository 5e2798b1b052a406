// Stand-in for Minecraft's post-processing chain (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Reads a post JSON (targets and passes) and each pass's program JSON; throws when a file is
 * missing or malformed. Processing runs the passes in order, recording each as a draw.
 */
public class PostChain implements AutoCloseable {
    private final RenderTarget screenTarget;
    private final String name;
    private final List<PostPass> passes = new ArrayList<>();
    private final Map<String, RenderTarget> customTargets = new HashMap<>();
    private final Map<String, int[]> fixedSizes = new HashMap<>();
    private int screenWidth;
    private int screenHeight;
    private float time;
    /** How many times process ran. */
    public int standinRuns;
    /** The chains processed since the host last cleared this list (once a frame). */
    public static final List<PostChain> STANDIN_PROCESSED = new ArrayList<>();

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screenTarget, ResourceLocation location)
            throws IOException, JsonSyntaxException {
        this.screenTarget = screenTarget;
        this.name = location.toString();
        this.screenWidth = screenTarget.width;
        this.screenHeight = screenTarget.height;
        JsonObject json;
        try (InputStream in = resources.getResourceOrThrow(location).open()) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (json.has("targets")) {
            for (JsonElement t : json.getAsJsonArray("targets")) {
                if (t.isJsonPrimitive()) {
                    addTempTarget(t.getAsString(), screenWidth, screenHeight);
                } else {
                    JsonObject o = t.getAsJsonObject();
                    String n = o.get("name").getAsString();
                    if (o.has("width") && o.has("height")) {
                        int w = o.get("width").getAsInt(), h = o.get("height").getAsInt();
                        fixedSizes.put(n, new int[]{w, h});
                        addTempTarget(n, w, h);
                    } else {
                        addTempTarget(n, screenWidth, screenHeight);
                    }
                }
            }
        }
        if (json.has("passes")) {
            for (JsonElement p : json.getAsJsonArray("passes")) {
                JsonObject o = p.getAsJsonObject();
                // A pass's auxtargets entries are never read here. Minecraft binds them as extra
                // samplers and fails when one names a target that does not exist.
                PostPass pass = new PostPass(resources, o.get("name").getAsString(),
                        target(o.get("intarget").getAsString()), target(o.get("outtarget").getAsString()),
                        o.has("use_linear_filter") && o.get("use_linear_filter").getAsBoolean());
                if (o.has("uniforms")) {
                    for (JsonElement u : o.getAsJsonArray("uniforms")) {
                        JsonObject uo = u.getAsJsonObject();
                        String un = uo.get("name").getAsString();
                        var uniform = pass.getEffect().getUniform(un);
                        if (uniform == null) throw new JsonSyntaxException("Uniform '" + un + "' does not exist for " + pass.getName());
                        var values = uo.getAsJsonArray("values");
                        float[] v = new float[values.size()];
                        for (int i = 0; i < v.length; i++) v[i] = values.get(i).getAsFloat();
                        uniform.set(v);
                    }
                }
                passes.add(pass);
            }
        }
    }

    private void addTempTarget(String name, int width, int height) {
        customTargets.put(name, new TextureTarget(width, height, true, false));
    }

    private RenderTarget target(String name) {
        if (name.equals("minecraft:main")) return screenTarget;
        RenderTarget t = customTargets.get(name);
        if (t == null) throw new JsonSyntaxException("Output target '" + name + "' does not exist");
        return t;
    }

    public String getName() {
        return name;
    }

    public void resize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        customTargets.forEach((n, t) -> {
            if (!fixedSizes.containsKey(n)) t.resize(width, height, false);
        });
    }

    public void setUniform(String name, float value) {
        for (PostPass pass : passes) pass.getEffect().safeGetUniform(name).set(value);
    }

    public void process(float partialTicks) {
        // Each call adds the whole partialTicks argument, so three calls with 0.5 advance time by
        // 1.5. Minecraft adds only how far the partial tick moved since the previous call,
        // wrapping past 1, so in Minecraft the same three calls advance it by 0.5.
        time += partialTicks;
        while (time > 20.0F) time -= 20.0F;
        for (PostPass pass : passes) pass.process(time / 20.0F);
        standinRuns++;
        STANDIN_PROCESSED.add(this);
    }

    public List<PostPass> standinPasses() {
        return passes;
    }

    @Override
    public void close() {
        customTargets.values().forEach(RenderTarget::destroyBuffers);
        passes.forEach(PostPass::close);
    }
}
