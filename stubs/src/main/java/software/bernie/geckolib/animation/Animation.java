// Stand-in for a GeckoLib animation clip (plain stand-in for the real host; only what catmod calls).
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One clip from an animation file: its length, its own loop setting, and per bone the keyframes of
 * rotation (degrees), position (pixels) and scale. Keyframes are sampled linearly; values that are
 * Molang expressions rather than numbers read as 0.
 */
public final class Animation {
    public record Keyframe(double time, float x, float y, float z) {}

    /** The keyframes of one bone; empty lists mean that channel is not animated. */
    public record BoneTrack(List<Keyframe> rotation, List<Keyframe> position, List<Keyframe> scale) {}

    private final String name;
    private final double length;
    private final RawAnimation.LoopType loop;
    private final Map<String, BoneTrack> bones;

    public Animation(String name, double length, RawAnimation.LoopType loop, Map<String, BoneTrack> bones) {
        this.name = name;
        this.length = length;
        this.loop = loop;
        this.bones = bones;
    }

    public String name() { return name; }
    /** Length in seconds. */
    public double length() { return length; }
    /** The clip's own loop setting (used when a stage says PLAY). */
    public RawAnimation.LoopType loop() { return loop; }
    public Map<String, BoneTrack> bones() { return bones; }

    /** Reads every clip of an animation file ({"animations": {name: {...}}}). */
    public static Map<String, Animation> parseFile(JsonObject file) {
        Map<String, Animation> out = new LinkedHashMap<>();
        JsonObject anims = file.has("animations") ? file.getAsJsonObject("animations") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : anims.entrySet()) {
            JsonObject a = e.getValue().getAsJsonObject();
            RawAnimation.LoopType loop = RawAnimation.LoopType.PLAY_ONCE;
            if (a.has("loop")) {
                JsonElement l = a.get("loop");
                if (l.getAsJsonPrimitive().isBoolean()) {
                    if (l.getAsBoolean()) loop = RawAnimation.LoopType.LOOP;
                } else if ("hold_on_last_frame".equals(l.getAsString())) {
                    loop = RawAnimation.LoopType.HOLD_ON_LAST_FRAME;
                }
            }
            Map<String, BoneTrack> bones = new LinkedHashMap<>();
            double maxTime = 0;
            if (a.has("bones")) {
                for (Map.Entry<String, JsonElement> b : a.getAsJsonObject("bones").entrySet()) {
                    JsonObject bo = b.getValue().getAsJsonObject();
                    BoneTrack t = new BoneTrack(channel(bo.get("rotation")), channel(bo.get("position")), channel(bo.get("scale")));
                    for (List<Keyframe> ch : List.of(t.rotation(), t.position(), t.scale()))
                        for (Keyframe k : ch) maxTime = Math.max(maxTime, k.time());
                    bones.put(b.getKey(), t);
                }
            }
            double length = a.has("animation_length") ? a.get("animation_length").getAsDouble() : maxTime;
            out.put(e.getKey(), new Animation(e.getKey(), length, loop, bones));
        }
        return out;
    }

    private static List<Keyframe> channel(JsonElement el) {
        List<Keyframe> out = new ArrayList<>();
        if (el == null) return out;
        if (!el.isJsonObject()) {
            float[] v = vector(el);
            out.add(new Keyframe(0, v[0], v[1], v[2]));
            return out;
        }
        JsonObject o = el.getAsJsonObject();
        if (o.has("vector")) {
            float[] v = vector(o.get("vector"));
            out.add(new Keyframe(0, v[0], v[1], v[2]));
            return out;
        }
        for (Map.Entry<String, JsonElement> k : o.entrySet()) {
            float[] v = keyValue(k.getValue());
            out.add(new Keyframe(Double.parseDouble(k.getKey()), v[0], v[1], v[2]));
        }
        out.sort((a, b) -> Double.compare(a.time(), b.time()));
        return out;
    }

    private static float[] keyValue(JsonElement el) {
        if (el.isJsonObject()) {
            JsonObject o = el.getAsJsonObject();
            // With both pre and post, only post is kept, so the step at that key becomes a ramp.
            if (o.has("post")) return vector(o.get("post"));
            if (o.has("vector")) return vector(o.get("vector"));
            if (o.has("pre")) return vector(o.get("pre"));
            return new float[3];
        }
        return vector(el);
    }

    private static float[] vector(JsonElement el) {
        float[] v = new float[3];
        if (el.isJsonArray()) {
            JsonArray arr = el.getAsJsonArray();
            for (int i = 0; i < 3 && i < arr.size(); i++) v[i] = number(arr.get(i));
        } else {
            float f = number(el);
            v[0] = v[1] = v[2] = f;
        }
        return v;
    }

    private static float number(JsonElement el) {
        try {
            return Float.parseFloat(el.getAsString().trim());
        } catch (RuntimeException e) {
            return 0; // a Molang expression: not evaluated by the stand-in
        }
    }

    /** Linear sample of a channel at time t (seconds), or null when the channel is empty. */
    public static float[] sample(List<Keyframe> frames, double t) {
        if (frames.isEmpty()) return null;
        Keyframe first = frames.get(0);
        if (t <= first.time()) return new float[]{first.x(), first.y(), first.z()};
        for (int i = 1; i < frames.size(); i++) {
            Keyframe b = frames.get(i);
            if (t <= b.time()) {
                Keyframe a = frames.get(i - 1);
                float f = (float) ((t - a.time()) / Math.max(1e-9, b.time() - a.time()));
                return new float[]{a.x() + (b.x() - a.x()) * f, a.y() + (b.y() - a.y()) * f, a.z() + (b.z() - a.z()) * f};
            }
        }
        Keyframe last = frames.get(frames.size() - 1);
        return new float[]{last.x(), last.y(), last.z()};
    }
}
