// Stand-in for Minecraft's buffer source (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Hands out one counting buffer per render type; endBatch adds the counts to the frame's draw log. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Counter> open = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return open.computeIfAbsent(type, t -> new Counter());
        }

        public void endBatch(RenderType type) {
            Counter c = open.remove(type);
            if (c != null && c.vertices > 0) RenderSystem.standinRecordDraw(type.toString(), c.vertices);
        }

        public void endBatch() {
            for (RenderType type : open.keySet().toArray(new RenderType[0])) endBatch(type);
        }
    }

    /** Counts vertices; their data goes nowhere. */
    final class Counter implements VertexConsumer {
        int vertices;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices++;
            return this;
        }
    }
}
