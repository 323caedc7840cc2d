package unnamed;

import android.content.Context;

import java.util.Collection;

/**
 * Stand-in for the analytics service's exception parser: describes an exception by its class,
 * where it was thrown and on which thread.
 */
public final class ExceptionParser {

    /**
     * Both arguments are ignored: the top frame is always described, not one from the given
     * packages.
     */
    public ExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable throwable) {
        StringBuilder description = new StringBuilder(throwable.getClass().getSimpleName());
        StackTraceElement[] trace = throwable.getStackTrace();
        if (trace.length > 0) {
            StackTraceElement top = trace[0];
            description.append(" (@").append(top.getClassName()).append(':')
                    .append(top.getMethodName()).append(':').append(top.getLineNumber()).append(')');
        }
        return description.append(" {").append(threadName).append('}').toString();
    }
}
