package e8

/** Callbacks from the item screen's modules to the screen. */
interface ModuleCallbacks
