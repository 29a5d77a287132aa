// Stand-in for NeoForge 21.1: only what the energymeter mod calls, written from its callers.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
