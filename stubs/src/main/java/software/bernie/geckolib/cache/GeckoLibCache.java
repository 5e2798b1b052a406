// Stand-in for GeckoLib's resource cache (plain stand-in for the real host; only what catmod calls).
package software.bernie.geckolib.cache;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Reads geo and animation files from the classpath (assets/<namespace>/<path>) once each.
 * A missing geo file throws, as the real loader does; a missing animation file gives no clips.
 */
public final class GeckoLibCache {
    private static final Map<String, BakedGeoModel> MODELS = new HashMap<>();
    private static final Map<String, Map<String, Animation>> ANIMATIONS = new HashMap<>();

    /**
     * Files are read on the first request for a location and kept until clear, unlike GeckoLib,
     * which reads every geo and animation file at resource reload.
     */
    public static synchronized BakedGeoModel model(ResourceLocation location) {
        return MODELS.computeIfAbsent(location.toString(), key -> {
            JsonObject json = read(key);
            if (json == null) throw new IllegalStateException("Unable to find model file: " + key);
            return bake(json, key);
        });
    }

    public static synchronized Map<String, Animation> animations(ResourceLocation location) {
        return ANIMATIONS.computeIfAbsent(location.toString(), key -> {
            JsonObject json = read(key);
            if (json == null) {
                System.out.println("[geckolib] no animation file " + key);
                return Collections.emptyMap();
            }
            return Animation.parseFile(json);
        });
    }

    /** Forgets everything read, so a resource reload reads the files again. */
    public static synchronized void clear() {
        MODELS.clear();
        ANIMATIONS.clear();
    }

    /**
     * Reads straight from the classpath, trying the thread's context class loader and then this
     * class's loader, not the game's resource manager as GeckoLib does, so resource packs never
     * reach it.
     */
    private static JsonObject read(String location) {
        int colon = location.indexOf(':');
        String path = "assets/" + location.substring(0, colon) + "/" + location.substring(colon + 1);
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        InputStream in = cl == null ? null : cl.getResourceAsStream(path);
        if (in == null) in = GeckoLibCache.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return null;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to read " + location, e);
        }
    }

    /** Builds the bone tree from the first geometry of a geo file. */
    private static BakedGeoModel bake(JsonObject file, String key) {
        JsonObject geometry = null;
        if (file.has("minecraft:geometry")) {
            geometry = file.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        } else {
            for (Map.Entry<String, JsonElement> e : file.entrySet())
                if (e.getKey().startsWith("geometry.")) geometry = e.getValue().getAsJsonObject();
        }
        if (geometry == null) throw new IllegalStateException("No geometry in " + key);
        Map<String, JsonObject> jsonBones = new LinkedHashMap<>();
        if (geometry.has("bones"))
            for (JsonElement b : geometry.getAsJsonArray("bones"))
                jsonBones.put(b.getAsJsonObject().get("name").getAsString(), b.getAsJsonObject());

        Map<String, GeoBone> made = new LinkedHashMap<>();
        List<GeoBone> top = new ArrayList<>();
        for (String name : jsonBones.keySet()) make(name, jsonBones, made, top);
        return new BakedGeoModel(top);
    }

    private static GeoBone make(String name, Map<String, JsonObject> json, Map<String, GeoBone> made, List<GeoBone> top) {
        GeoBone done = made.get(name);
        if (done != null) return done;
        JsonObject b = json.get(name);
        String parentName = b.has("parent") ? b.get("parent").getAsString() : null;
        GeoBone parent = parentName != null && json.containsKey(parentName) ? make(parentName, json, made, top) : null;
        float[] pivot = vec(b.get("pivot"));
        float[] rot = vec(b.get("rotation"));
        // The geo file's X axis is mirrored against the game's: X positions flip, and rotations
        // (stored in radians) flip about X and Y.
        GeoBone bone = new GeoBone(parent, name, -pivot[0], pivot[1], pivot[2],
                (float) Math.toRadians(-rot[0]), (float) Math.toRadians(-rot[1]), (float) Math.toRadians(rot[2]));
        if (b.has("cubes")) {
            for (JsonElement c : b.getAsJsonArray("cubes")) {
                JsonObject co = c.getAsJsonObject();
                float[] o = vec(co.get("origin"));
                float[] s = vec(co.get("size"));
                float inflate = co.has("inflate") ? co.get("inflate").getAsFloat() : 0;
                bone.getCubes().add(new GeoBone.Cube(-(o[0] + s[0]), o[1], o[2], s[0], s[1], s[2], inflate));
            }
        }
        made.put(name, bone);
        if (parent != null) parent.getChildBones().add(bone);
        else top.add(bone);
        return bone;
    }

    private static float[] vec(JsonElement el) {
        float[] v = new float[3];
        if (el instanceof JsonArray arr)
            for (int i = 0; i < 3 && i < arr.size(); i++) v[i] = arr.get(i).getAsFloat();
        return v;
    }

    private GeckoLibCache() {}
}
