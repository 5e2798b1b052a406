// Stand-in for net.minecraft.locale.Language (plain stand-in for the real host; only what catmod calls).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** en_us only: the translations each loaded namespace ships. */
public class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Reads /assets/<ns>/lang/en_us.json from the classpath, if there is one. */
    public static void loadNamespace(String namespace) {
        String path = "/assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = Language.class.getResourceAsStream(path)) {
            if (in == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (INSTANCE.entries) {
                for (Map.Entry<String, JsonElement> e : json.entrySet()) INSTANCE.entries.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(path, e);
        }
    }

    public String getOrDefault(String key) {
        // The game falls back to the key itself, but here a missing block.minecraft.oak_log reads
        // as Oak Log.
        return getOrDefault(key, vanillaName(key));
    }

    // The game's own language file isn't here: a vanilla block or item reads as its id in words.
    private static String vanillaName(String key) {
        if (!key.startsWith("block.minecraft.") && !key.startsWith("item.minecraft.")) return key;
        StringBuilder out = new StringBuilder();
        for (String word : key.substring(key.lastIndexOf('.') + 1).split("_")) {
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    public String getOrDefault(String key, String fallback) {
        synchronized (entries) {
            return entries.getOrDefault(key, fallback);
        }
    }

    public boolean has(String key) {
        synchronized (entries) {
            return entries.containsKey(key);
        }
    }
}
