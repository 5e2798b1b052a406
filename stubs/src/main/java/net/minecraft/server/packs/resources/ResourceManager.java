// Stand-in for Minecraft's resource manager (plain stand-in for the real host; only what catmod calls).
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Finds resources; the stand-in has one pack: the class path, under /assets/<namespace>/<path>. */
public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation location);

    default Resource getResourceOrThrow(ResourceLocation location) throws FileNotFoundException {
        return getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
    }

    /** The class-path pack, read through the given loader. */
    static ResourceManager standinClasspath(ClassLoader loader) {
        return location -> {
            String id = location.toString();
            int colon = id.indexOf(':');
            String path = "assets/" + id.substring(0, colon) + "/" + id.substring(colon + 1);
            URL url = loader.getResource(path);
            if (url == null) return Optional.empty();
            return Optional.of(new Resource(path, () -> {
                InputStream in = url.openStream();
                return in;
            }));
        };
    }
}
