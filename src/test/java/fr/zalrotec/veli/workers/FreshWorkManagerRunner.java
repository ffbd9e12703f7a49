package fr.zalrotec.veli.workers;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import fr.zalrotec.veli.VeliTestRunner;

/**
 * VeliTestRunner whose tests each start WorkManager anew, as a new process would: the sandbox keeps
 * androidx.startup's and WorkManager's singletons (its constraint trackers too) from one test to the next (bound to an earlier
 * test's application), so they are cleared before the application of the test is created.
 */
public class FreshWorkManagerRunner extends VeliTestRunner {

    public FreshWorkManagerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        String[][] singletons = {{"androidx.startup.AppInitializer", "sInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
                {"androidx.work.impl.constraints.trackers.Trackers", "sInstance"}};
        for (String[] singleton : singletons) {
            Field field = sandbox.getRobolectricClassLoader().loadClass(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
