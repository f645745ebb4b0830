package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's EventBus Event: a posted value that a @Cancelable subclass may cancel. */
public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) return true;
        }
        return false;
    }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        // Throws the same exception type as Forge, but the message wording differs from Forge's.
        if (!isCancelable()) throw new UnsupportedOperationException("Evento no cancelable: " + getClass().getName());
        canceled = cancel;
    }

    public Result getResult() { return result; }

    public void setResult(Result value) { result = value; }
}
