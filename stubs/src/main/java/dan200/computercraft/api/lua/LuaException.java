// Stand-in for the CC: Tweaked API: only what the energymeter mod calls, written from its callers.
package dan200.computercraft.api.lua;

public class LuaException extends Exception {
    public LuaException(String message) {
        super(message);
    }
}
