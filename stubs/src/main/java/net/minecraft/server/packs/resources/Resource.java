// Stand-in for Minecraft's resource (plain stand-in for the real host; only what catmod calls).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

/** One file of the resources: opened afresh on each call. */
public final class Resource {
    private final String path;
    private final IoSupplier opener;

    public Resource(String path, IoSupplier opener) {
        this.path = path;
        this.opener = opener;
    }

    public InputStream open() throws IOException {
        return opener.get();
    }

    @Override
    public String toString() {
        return path;
    }

    @FunctionalInterface
    public interface IoSupplier {
        InputStream get() throws IOException;
    }
}
