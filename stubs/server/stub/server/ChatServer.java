/*
 * Stand-in (stubs/): the customer-service chat socket, on Java-WebSocket's server, at port + 1 of
 * the HTTP server, path /websocket/{user id}. On connect it sends the numbered questions; each
 * message is stored and echoed, and answered from the catalogue (Shop.chatMessage).
 */
package stub.server;

import com.google.gson.Gson;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class ChatServer extends WebSocketServer {
    private static final Gson GSON = new Gson();
    private final Shop shop;
    private final CountDownLatch started = new CountDownLatch(1);

    ChatServer(int port, Shop shop) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.shop = shop;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    private static String userId(WebSocket socket) {
        String path = socket.getResourceDescriptor();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        socket.send(GSON.toJson(shop.chatQuestions()));
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        for (Object batch : shop.chatMessage(userId(socket), message)) {
            socket.send(GSON.toJson(batch));
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket socket, Exception ex) {
        StubServer.LOG.warning("chat: " + ex);
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
