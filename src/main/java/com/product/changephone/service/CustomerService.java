/*
 * onCreate builds the socket address from RetrofitFactory.serverAddress and the stored user id,
 * then opens a WebSocketClient. It keeps the client and its open state in static fields that other
 * classes can read, and onDestroy closes and clears both. Each text frame is parsed with Gson and
 * posted on RxBus, where it reaches the subscribers of CustomerMessageBean. onBind returns null,
 * so the service can only be started, not bound.
 */
package com.product.changephone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.product.changephone.bean.CustomerMessageBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.utils.SPUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * Holds the customer-service chat socket while CustomerActivity runs. The socket listens on the
 * server's host at the server's port plus one, path /websocket/{user id}; each batch of messages
 * that arrives is posted on RxBus as a CustomerMessageBean.
 */
public class CustomerService extends Service {
    private static final String TAG = "CustomerService";
    /**
     * Static so other classes can send through it; it is null before onCreate and after onDestroy.
     */
    public static WebSocketClient webSocketClient;
    /**
     * True from onOpen until onClose or onDestroy.
     */
    public static boolean isOpen;

    @Override
    public void onCreate() {
        super.onCreate();
        URI server = URI.create(RetrofitFactory.serverAddress());
        URI socket = URI.create("ws://" + server.getHost() + ":" + (server.getPort() + 1) + "/websocket/" + SPUtil.getString("id"));
        webSocketClient = new WebSocketClient(socket) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                isOpen = true;
            }

            @Override
            public void onMessage(String message) {
                // RxBus's subject delivers on the calling thread, so subscribers receive the
                // message on the socket's thread, not the main thread.
                RxBus.getDefault().post(new Gson().fromJson(message, CustomerMessageBean.class));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                isOpen = false;
            }

            @Override
            public void onError(Exception ex) {
                // Errors are only logged; isOpen changes only if onClose follows.
                Log.i(TAG, "onError: " + ex.getMessage());
            }
        };
        webSocketClient.connect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isOpen = false;
        if (webSocketClient != null) {
            // Closed, then cleared, so later readers of the static field see null rather than a
            // closed client.
            webSocketClient.close();
            webSocketClient = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
