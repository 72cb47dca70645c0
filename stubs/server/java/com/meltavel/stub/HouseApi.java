// Stand-in server for the app's servers: the handlers for linking and verifying houses.
package com.meltavel.stub;

final class HouseApi {

    private HouseApi() {
    }

    static void register() {
    }
}
