// Part of the stand-in server (see StubServer).
package stub.server;

class UserCenterRoutes {

    static void register(StubServer s) {
    }
}
