// Stand-in for net.minecraftforge.eventbus.api.Event (host API), written for this project.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @Inherited
    public @interface HasResult {}

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {}

    public boolean isCancelable() { return getClass().isAnnotationPresent(Cancelable.class); }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Event " + getClass().getName() + " is not cancelable");
        canceled = cancel;
    }

    public boolean hasResult() { return getClass().isAnnotationPresent(HasResult.class); }

    public Result getResult() { return result; }

    public void setResult(Result value) { result = value; }
}
