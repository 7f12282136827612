package com.product.changephone;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import stub.server.StubServer;

/**
 * Robolectric, with the server stand-in started once on a free loopback port before any app
 * starts, and the app pointed at it through the "changephone.server" property. The stand-in's
 * classes are shared with the tests, outside Robolectric's sandbox.
 */
public class StubServerRunner extends RobolectricTestRunner {
    public static final List<String> serverLog = new ArrayList<>();
    public static final StubServer server = start();

    public StubServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    private static StubServer start() {
        try {
            Logger.getLogger("stub.server").addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    synchronized (serverLog) {
                        serverLog.add(record.getMessage());
                    }
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
            StubServer started = StubServer.start(freePort(), StubServer.readCatalogue());
            System.setProperty("changephone.server", started.getBase());
            return started;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A free port whose next port is free too, for the chat socket.
     */
    public static int freePort() throws Exception {
        for (int i = 0; i < 20; i++) {
            try (ServerSocket first = new ServerSocket(0)) {
                try (ServerSocket second = new ServerSocket(first.getLocalPort() + 1)) {
                    return first.getLocalPort();
                } catch (Exception busy) {
                    // try another pair
                }
            }
        }
        throw new IllegalStateException("no free ports");
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stub.server")
                .doNotAcquirePackage("com.google.gson")
                .doNotAcquireClass(StubServerRunner.class)
                .build();
    }
}
