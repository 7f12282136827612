package stub.server;

/**
 * The shop's back office, which the app does not reach: moves an order on in the server stand-in,
 * as staff do after checking it, seeing it paid or shipping it.
 */
public class BackOffice {

    public static void setOrderStatus(StubServer server, String orderId, int status) {
        synchronized (server.shop) {
            for (Shop.Order o : server.shop.orders) {
                if (!o.id.equals(orderId)) continue;
                o.orderStatus = status;
                if (status >= 2 && status != 10 && o.payTime == null) o.payTime = Shop.now();
                if (status >= 3 && status != 10 && o.sendTime == null) o.sendTime = Shop.now();
            }
        }
    }
}
