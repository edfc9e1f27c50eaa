// Part of the stand-in server (see StubServer).
package stub.server;

class MarRoutes {

    static void register(StubServer s) {
    }
}
