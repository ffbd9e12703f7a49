package fr.zalrotec.veli;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.IOException;
import java.lang.reflect.Method;

import stub.ws.WebServiceStub;

/**
 * Robolectric runner that plays two parts of the device: it installs the manifest's content
 * providers (WorkManager's initialisation entry), and it starts the web service stand-in once for
 * the JVM, pointing WSConfig at it. The stand-in's classes (and Jackson, whose nodes tests hand to
 * it) are left to the JVM's class loader, so every sandbox talks to the same server.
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
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
