package fr.zalrotec.veli;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Future;

import stub.ws.WebServiceStub;

/**
 * Robolectric runner that plays two parts of the device: it installs the manifest's content
 * providers (WorkManager's initialisation entry) in a fresh process state, and it starts the web
 * service stand-in once for the JVM, pointing WSConfig at it. The stand-in's classes (and Jackson, whose nodes tests hand to
 * it) are left to the JVM's class loader, so every sandbox talks to the same server. WorkManager's
 * classes are instrumented so that they read the device's clock, which the looper's time moves.
 */
public class VeliTestRunner extends RobolectricTestRunner {

    private static WebServiceStub server;

    public VeliTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    /** The stand-in server, shared by every sandbox (this class is left to the JVM's loader). */
    public static synchronized WebServiceStub server() {
        if (server == null) {
            try {
                server = WebServiceStub.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("veli.ws.host", server.getHost());
        }
        return server;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stub.ws")
                .doNotAcquirePackage("com.fasterxml.jackson")
                .doNotAcquireClass(VeliTestRunner.class)
                .addInstrumentedPackage("androidx.work.")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Each test's application starts WorkManager anew, as a new process would: the sandbox
        // would otherwise keep androidx.startup's and WorkManager's singletons (its constraint
        // trackers too) bound to an earlier test's application. The earlier work is cancelled, so
        // that no earlier worker runs during this test.
        Class<?> workManager = sandbox.getRobolectricClassLoader().loadClass("androidx.work.impl.WorkManagerImpl");
        Field instance = workManager.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            Object operation = workManager.getMethod("cancelAllWork").invoke(instance.get(null));
            ((Future<?>) operation.getClass().getMethod("getResult").invoke(operation)).get();
        }
        String[][] singletons = {{"androidx.startup.AppInitializer", "sInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
                {"androidx.work.impl.constraints.trackers.Trackers", "sInstance"}};
        for (String[] singleton : singletons) {
            Field field = sandbox.getRobolectricClassLoader().loadClass(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
