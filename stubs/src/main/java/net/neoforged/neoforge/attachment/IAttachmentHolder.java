// Stand-in for NeoForge's IAttachmentHolder (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.attachment;

/** Something that carries data attachments (entities); the holder keeps the values itself. */
public interface IAttachmentHolder {
}
