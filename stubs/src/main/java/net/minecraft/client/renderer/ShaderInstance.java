// Stand-in for Minecraft's core shader (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer;

/** A core shader known by name; no program is compiled here. */
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
