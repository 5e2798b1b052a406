// Stand-in for FML's mod-bus event marker (plain stand-in for the real host; only what catmod calls).
package net.neoforged.fml.event;

/** Events of this kind are posted on the mod's own bus, not on NeoForge.EVENT_BUS. */
public interface IModBusEvent {
}
