// Stand-in for Minecraft's post-effect program (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * A post program read from shaders/program/<name>.json: its declared uniforms (with their default
 * values) are kept and remember what is set on them. The vertex and fragment files must exist.
 */
public class EffectInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY = new AbstractUniform();

    private final String name;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    public EffectInstance(ResourceManager resources, String name) throws IOException {
        this.name = name;
        JsonObject json;
        try (InputStream in = resources.getResourceOrThrow(programFile(name, ".json")).open()) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // The real host compiles both stages; here they only have to be present.
        resources.getResourceOrThrow(programFile(json.get("vertex").getAsString(), ".vsh"));
        resources.getResourceOrThrow(programFile(json.get("fragment").getAsString(), ".fsh"));
        if (json.has("uniforms")) {
            for (JsonElement e : json.getAsJsonArray("uniforms")) {
                JsonObject u = e.getAsJsonObject();
                String uname = u.get("name").getAsString();
                int count = u.has("count") ? u.get("count").getAsInt() : 1;
                Uniform uniform = new Uniform(uname, count);
                // The type is ignored and the value count is not checked against count; Minecraft
                // rejects a mismatch.
                if (u.has("values")) {
                    JsonArray values = u.getAsJsonArray("values");
                    float[] v = new float[values.size()];
                    for (int i = 0; i < v.length; i++) v[i] = values.get(i).getAsFloat();
                    uniform.set(v);
                }
                uniforms.put(uname, uniform);
            }
        }
    }

    /** "ns:name" or "name" (minecraft) to shaders/program/name + suffix in that namespace. */
    static ResourceLocation programFile(String name, String suffix) {
        int colon = name.indexOf(':');
        String ns = colon < 0 ? "minecraft" : name.substring(0, colon);
        String path = colon < 0 ? name : name.substring(colon + 1);
        return ResourceLocation.fromNamespaceAndPath(ns, "shaders/program/" + path + suffix);
    }

    public String getName() {
        return name;
    }

    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }

    public AbstractUniform safeGetUniform(String name) {
        Uniform u = uniforms.get(name);
        return u == null ? DUMMY : u;
    }

    public Map<String, Uniform> standinUniforms() {
        return uniforms;
    }

    /**
     * Frees nothing here; Minecraft releases its shader program.
     */
    @Override
    public void close() {
    }
}
