// Stand-in only (no CC: Tweaked class): a computer that attaches to one peripheral, calls its Lua
// functions by name and records the events queued to it.
package dan200.computercraft.api.peripheral;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import org.jetbrains.annotations.Nullable;

public class StandInComputer implements IComputerAccess {
    public record QueuedEvent(String name, List<Object> arguments) {
    }

    public final List<QueuedEvent> queuedEvents = new ArrayList<>();
    private final String attachmentName;
    @Nullable
    private IPeripheral peripheral;

    public StandInComputer(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public void attach(IPeripheral peripheral) {
        detach();
        this.peripheral = peripheral;
        peripheral.attach(this);
    }

    public void detach() {
        if (peripheral != null) peripheral.detach(this);
        peripheral = null;
    }

    // A function answers to the names in its @LuaFunction, or else to its method name. Lua numbers
    // arrive as any Number and are narrowed to the parameter type.
    public Object[] call(String function, Object... args) throws LuaException {
        if (peripheral == null) throw new LuaException("No peripheral attached");
        // Only public methods, inherited ones included, are searched, and the first one whose
        // names match wins.
        for (Method method : peripheral.getClass().getMethods()) {
            LuaFunction annotation = method.getAnnotation(LuaFunction.class);
            if (annotation == null) continue;
            List<String> names = annotation.value().length > 0 ? Arrays.asList(annotation.value()) : List.of(method.getName());
            if (!names.contains(function)) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            // Arguments beyond the parameter count are dropped, and missing ones stay null.
            for (int i = 0; i < types.length && i < args.length; i++) {
                values[i] = args[i] instanceof Number n ? narrow(n, types[i]) : args[i];
            }
            try {
                method.setAccessible(true);
                Object result = method.invoke(peripheral, values);
                // A returned array becomes the results as they stand; any other value, null
                // included, becomes a single result.
                return result instanceof Object[] array ? array : new Object[] {result};
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof LuaException lua) throw lua;
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new LuaException("No such method " + function);
    }

    private static Object narrow(Number n, Class<?> type) {
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        return type == double.class || type == Double.class ? n.doubleValue() : n;
    }

    @Override
    public void queueEvent(String event, @Nullable Object... arguments) {
        queuedEvents.add(new QueuedEvent(event, arguments == null ? List.of() : Arrays.asList(arguments)));
    }

    @Override
    public String getAttachmentName() {
        return attachmentName;
    }
}
