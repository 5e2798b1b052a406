// Stand-in for FML's ModContainer (plain stand-in for the real host; only what catmod calls).
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** The loaded mod: its id and the configs it registered. */
public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    /** Stub-internal: made by the loader. */
    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    /** Registers a config under the default file name "modid-type.toml". */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.add(new ModConfig(type, spec, this, modId + "-" + type.extension() + ".toml"));
    }

    /** Stub-internal: the configs registered so far. */
    public List<ModConfig> standinConfigs() {
        return Collections.unmodifiableList(configs);
    }
}
