// Stand-in for NeoForge's ModConfigSpec (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of config values. The loader binds it to a file of plain "key = value" lines
 * ("#" lines are comments); save() writes the current values back.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
        for (ConfigValue<?> v : values) v.spec = this;
    }

    public boolean isLoaded() {
        return file != null;
    }

    /** Writes every value to the bound file; does nothing before the spec is loaded. */
    public synchronized void save() {
        if (file == null) return;
        StringBuilder out = new StringBuilder();
        for (ConfigValue<?> v : values) {
            if (v.comment != null) for (String line : v.comment.split("\n")) out.append("# ").append(line).append('\n');
            // Plain "key = value" lines, not the TOML that NeoForge writes through NightConfig.
            out.append(v.path).append(" = ").append(v.value).append('\n');
        }
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, out.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Stub-internal: reads the values from the file (keeping defaults for missing or bad entries),
     * marks the spec loaded and writes the file back so it lists every value.
     */
    public synchronized void standinLoad(Path file) {
        List<String> lines = List.of();
        try {
            if (Files.exists(file)) lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ConfigValue<?> v : values) v.reset();
        for (String raw : lines) {
            String line = raw.strip();
            int eq = line.indexOf('=');
            if (line.isEmpty() || line.startsWith("#") || eq < 0) continue;
            String key = line.substring(0, eq).strip();
            String text = line.substring(eq + 1).strip();
            for (ConfigValue<?> v : values) if (v.path.equals(key)) v.parse(text);
        }
        this.file = file;
        save();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue v = new BooleanValue(path, defaultValue, comment);
            comment = null;
            values.add(v);
            return v;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        final String path;
        final T defaultValue;
        final String comment;
        ModConfigSpec spec;
        T value;

        ConfigValue(String path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.value = defaultValue;
        }

        /** The loaded value; throws before the config is loaded, as the real one does. */
        public T get() {
            if (spec == null || !spec.isLoaded())
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(T value) {
            if (spec == null || !spec.isLoaded())
                throw new IllegalStateException("Cannot set config value before config is loaded: " + path);
            this.value = value;
        }

        void reset() {
            value = defaultValue;
        }

        void parse(String text) {
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        void parse(String text) {
            // Case is ignored. Other text keeps the default, which the save after loading writes
            // back.
            if (text.equalsIgnoreCase("true")) value = true;
            else if (text.equalsIgnoreCase("false")) value = false;
        }
    }
}
